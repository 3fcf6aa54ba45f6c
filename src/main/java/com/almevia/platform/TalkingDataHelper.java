/*
 * Static wrapper around TalkingDataGA SDK calls for session, account, payment, item and mission
 * events; each call returns early unless the isTdOpen flag is set. init stores that flag, so
 * passing false turns every later call into a no-op, while before init runs the flag is true and
 * calls reach the SDK. setAccount must come before setAccountName, setGameServer and setLevel,
 * which act on the account object it stores.
 */
package com.almevia.platform;

import android.app.Activity;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

public class TalkingDataHelper {
	/**
	 * Starts true, so calls made before init are not suppressed.
	 */
	private static boolean isTdOpen = true;
	public static TDGAAccount sTDGAAccount;

	public static void init(Activity activity, String appid, String channel,
			boolean open) {
		// The flag is stored before the early return, so disabling also skips the SDK's own init.
		isTdOpen = open;
		if (!isTdOpen) {
			return;
		}
		
		TalkingDataGA.init(activity, appid, channel);
	}

	public static void onResume(Activity activity) {
		if (!isTdOpen) {
			return;
		}
		TalkingDataGA.onResume(activity);
	}

	public static void onPause(Activity activity) {
		if (!isTdOpen) {
			return;
		}
		TalkingDataGA.onPause(activity);
	}

	public static void setAccount(String aId) {
		if (!isTdOpen) {
			return;
		}
		// Kept for the setters below; while it is still null, those setters throw a
		// NullPointerException when the flag is on.
		sTDGAAccount = TDGAAccount.setAccount(aId);
	}

	public static void setAccountName(String name) {
		if (!isTdOpen) {
			return;
		}
		sTDGAAccount.setAccountName(name);
	}

	public static void setGameServer(String server) {
		if (!isTdOpen) {
			return;
		}
		sTDGAAccount.setGameServer(server);
	}
	
	public static void setLevel(int level) {
		if (!isTdOpen) {
			return;
		}
		sTDGAAccount.setLevel(level);
	}

	public static void doChargeRequest(String orderId, String iapId,
			int currencyAmount, int virtualCurrencyAmount, String paymentType) {
		if (!isTdOpen) {
			return;
		}
		// The currency type is fixed to "USD" whatever paymentType is passed.
		TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount,
				"USD", virtualCurrencyAmount, paymentType);
	}

	// 充值成功
	public static void onChargeSuccess(String orderId) {
		if (!isTdOpen) {
			return;
		}
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}

	public static void onReward(int currencyAmount, String reason) {
		if (!isTdOpen) {
			return;
		}
		TDGAVirtualCurrency.onReward(currencyAmount, reason);
	}

	public static void onPurchase(String item, int itemnumber, int priceInVirtualCurrency) {
		if (!isTdOpen) {
			return;
		}
		TDGAItem.onPurchase(item, itemnumber, priceInVirtualCurrency);
	}

	public static void onUse(String item, int itemnumber) {
		if (!isTdOpen) {
			return;
		}
		TDGAItem.onUse(item, itemnumber);
	}

	public static void onMissionBegin(String missionId) {
		if (!isTdOpen) {
			return;
		}
		TDGAMission.onBegin(missionId);
	}

	public static void onMissionComplete(String missionId) {
		if (!isTdOpen) {
			return;
		}
		TDGAMission.onCompleted(missionId);
	}

	public static void onMissionFailed(String missionId, String cause) {
		if (!isTdOpen) {
			return;
		}
		TDGAMission.onFailed(missionId, cause);
	}
}
