/*
 * Process-wide singleton. init sets the host activity, the app id and key, and the pay server
 * prefix. doPay then stores the order and callback and starts JediActivityPayHome. The getters
 * hand out the stored values, and doCpPayCallback reports the result back to the game on the UI
 * thread.
 */
package com.almevia.platform.pay;

import android.app.Activity;
import android.content.Intent;

import com.almevia.PayCallback;

/**
 * 第三方支付入口：保存订单和回调，打开支付首页。
 */
public class JediThirdPay {
	/**
	 * Static and public; doPay, getChannel and doCpPayCallback all go through this activity, so
	 * init must run first.
	 */
	public static Activity sActivity;
	private static JediThirdPay sInstance;
	private String mAppId;
	private String mAppKey;
	private String mOrderId;
	private JediOrder mOrder;
	private PayCallback mPayCallback;

	public static JediThirdPay getInstance() {
		if (sInstance == null) {
			sInstance = new JediThirdPay();
		}
		return sInstance;
	}

	/**
	 * @param urlPrefix 支付服务器的地址前缀
	 */
	public void init(Activity activity, String appId, String appKey, String urlPrefix) {
		sActivity = activity;
		mAppId = appId;
		mAppKey = appKey;
		JediPlatformConst.setPrefixUrl(urlPrefix);
	}

	public void doPay(JediOrder order, PayCallback callback) {
		mOrder = order;
		mPayCallback = callback;
		Intent intent = new Intent(sActivity, JediActivityPayHome.class);
		sActivity.startActivity(intent);
	}

	public JediOrder getOrder() {
		return mOrder;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public String getChannel() {
		return JediPlatformHelper.getChannel(sActivity);
	}

	public void setOrderId(String orderId) {
		mOrderId = orderId;
	}

	/**
	 * With no stored callback the result is dropped; otherwise runOnUiThread runs it at once on
	 * the UI thread or posts it from any other thread.
	 */
	public void doCpPayCallback(final int code, final String msg) {
		if (mPayCallback != null)
			sActivity.runOnUiThread(new Runnable() {
				public void run() {
					mPayCallback.callback(code, msg);
				}
			});
	}
}
