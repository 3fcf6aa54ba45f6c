/*
 * Passes through static calls to JediData for SDK init, platform login, the push id and player
 * events. setEvents adds the language code of the default Locale and sends the level as a string.
 */
package com.almevia;

import android.app.Activity;

import com.almevia.jedidata.JediData;

import java.util.Locale;

public class JediDataHelper {
	public static void init(Activity activity, String merchantCode, String gameCode, boolean outland) {
		JediData.init(activity, merchantCode, gameCode, outland);
	}

	public static void loginPlat(String playerId) {
		JediData.JediDataPlatformLogin(playerId);
	}

	/**
	 * eventType 0 creates a role, 1 enters the game and is the only call that uses gender and
	 * vocation, and 2 updates the level. Any other value sends nothing.
	 */
	public static void setEvents(int eventType, String playerId, String server, String playerName, int playerLevel, String gender, String vocation) {
		String language = Locale.getDefault().getLanguage();

		if (eventType == 0) {
			JediData.JediDataCreateRole(playerId, server, playerName, String.valueOf(playerLevel), language);
		} else if (eventType == 1) {
			JediData.JediDataEnterGame(playerId, server, playerName, String.valueOf(playerLevel), gender, vocation, language);
		} else if (eventType == 2) {
			JediData.JediDataUpdateLevel(playerId, server, playerName, String.valueOf(playerLevel), language);
		}
	}

	public static void setPushId(String pushId) {
		JediData.setPushId(pushId);
	}
}
