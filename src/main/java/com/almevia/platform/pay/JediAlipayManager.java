/*
 * Starts an Alipay payment in two stages. doStartPay posts the current JediOrder plus app and
 * device fields to URL_ALIPAY_REQUEST through JediHttpRequest.doPost; a reply with code 1 has its
 * order id stored on JediThirdPay and its data string handed to doAlipay. doAlipay runs the
 * blocking PayTask.payV2 call on a new thread and forwards the result map to the static mHandler.
 * On status 9000 the handler closes JediActivityPayHome.sInstance and reports success through
 * JediThirdPay.doCpPayCallback. JediPlatformConst.setPrefixUrl must have run first, or the request
 * URL is null.
 */
package com.almevia.platform.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.almevia.jedidata.JediData;
import com.almevia.platform.PlatformLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JediAlipayManager {

	/**
	 * Tag set on the result Message; handleMessage does not check it.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Handler() with no Looper binds to the Looper of the thread that first initializes this
	 * class, so handleMessage runs on that thread even though the results come from the pay
	 * thread.
	 */
	static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the map returned by payV2 in doAlipay; the cast is unchecked.
			PayResult payResult = new PayResult((Map<String, String>) msg.obj);

			String resultStatus = payResult.getResultStatus();

			// Only status "9000" closes the pay screen and reports success; no callback is made
			// here for any other status.
			if (resultStatus.equals("9000")) {

				JediActivityPayHome.sInstance.finish();

				JediThirdPay.getInstance().doCpPayCallback(1, "success");
			}
		}
	};

	public static void doStartPay(Activity activity) {
		// The order must already be held by the JediThirdPay singleton; its fields fill the cp_*
		// parameters below.
		final JediOrder jediOrder = JediThirdPay.getInstance().getOrder();
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_APP_ID, JediThirdPay
						.getInstance().getAppId()));
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_APP_KEY, JediThirdPay
						.getInstance().getAppKey()));
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_CHANNEL, JediThirdPay
						.getInstance().getChannel()));
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_PACKAGE_NAME,
				JediPlatformHelper.getPackageName(activity)));
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_OS, "android"));
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_CP_PRODUCT_ID,
				jediOrder.cpProductId));
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_CP_UID, jediOrder.cpUid));
		// The token field is always sent as "0".
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_TOKEN, "0"));
		// The product name sent to the server is the app label and the order's name joined by a
		// dash, e.g. label "Foo" and name "Gem" give "Foo-Gem".
		String productName = JediPlatformHelper
				.getApplicationName(activity) + "-" + jediOrder.cpProductName;
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_CP_ORDER_ID,
				jediOrder.cpOrderId));
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_CP_PRODUCT_NAME,
				productName));
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_CP_PRODUCT_DESC,
				jediOrder.cpProductDesc));
		// Numeric order fields are sent as their decimal strings via String.valueOf.
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_CP_PAY_FEE, String
						.valueOf(jediOrder.cpPayFee)));
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_CP_SERVER_ID,
				jediOrder.cpServerId));
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_CP_SERVER_NAME,
				jediOrder.cpServerName));
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_CP_LEVEL, String
						.valueOf(jediOrder.cpLevel)));
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_CP_VIP, String
						.valueOf(jediOrder.cpVip)));
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_DEVICE_ID, JediData
						.getDeviceId(activity)));
		/*获取元宝数量*/
		postParams.add(new BasicNameValuePair(
				JediPlatformConst.URL_POST_FIELDS_KEY_CP_GOLD_NUM, String
						.valueOf(jediOrder.cpGoldNum)));
		// onSuccess and onError run on doPost's worker thread, not the UI thread.
		JediHttpRequest.doPost(activity,
				JediPlatformConst.URL_ALIPAY_REQUEST, postParams,
				new IRequestCallback() {

					@Override
					public void onSuccess(String content) throws JSONException {
						PlatformLogger.doLogger(content);
						JSONObject jsonObject = new JSONObject(content);
						int code = jsonObject
								.getInt(JediPlatformConst.URL_POST_FIELDS_KEY_CODE);
						// Only code 1 goes on to the Alipay SDK: the reply's order_id is saved
						// before paying, and data is passed unchanged as the order string to
						// payV2. Any other code shows the reply's msg on the pay home screen and
						// stops. A missing key makes getInt or getString throw JSONException,
						// which doPost's catch turns into onError.
						if (code == 1) {
							String orderId = jsonObject
									.getString(JediPlatformConst.URL_POST_FIELDS_KEY_ORDER_ID);
							JediThirdPay.getInstance().setOrderId(orderId);
							String data = jsonObject
									.getString("data");

							doAlipay(activity, data);
						} else {
							String message = jsonObject
									.getString("msg");
							JediPlatformHelper.showToast(
									JediActivityPayHome.sInstance, message);
						}
					}

					@Override
					public void onError(String errorMsg) {
						// Errors are only logged here; the pay screen stays open and no CP
						// callback is made.
						PlatformLogger.doLogger(errorMsg);
					}
				});
	}

	// 支付宝支付
	private static void doAlipay(final Activity activity, final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderInfo, true);
				// The map is handed to mHandler, so the result is handled on the handler's thread
				// rather than on this pay thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
