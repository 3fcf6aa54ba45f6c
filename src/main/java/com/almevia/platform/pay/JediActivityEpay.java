/*
 * Builds a payment request from the current order plus app and device identifiers, posts it to the
 * web-pay endpoint, and on a success code loads the returned pay page in a WebView. The server's
 * order id goes to JediThirdPay, and the pay URL's host is kept so later script calls can be
 * matched against it. Each page start arms a timeout timer, which the progress callback cancels at
 * 100%; if the timer fires first, the activity shows a timeout toast and closes. The page reports
 * payment through js.onSuccess(), which closes this screen and JediActivityPayHome and reports
 * code 1 through doCpPayCallback.
 */
package com.almevia.platform.pay;

import static com.almevia.platform.pay.JediPlatformConst.*;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almevia.jedidata.JediData;
import com.almevia.platform.PlatformLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JediActivityEpay extends Activity {
	private WebView mWebView;
	private Dialog mDialog;

	/**
	 * Order values copied from JediThirdPay's current order in onCreate; cp_pay_fee is sent as its
	 * decimal string.
	 */
	private String cp_order_id;
	private String cp_product_name;
	private String cp_product_desc;
	private int cp_pay_fee;
	private String cp_uid;

	/**
	 * Milliseconds a page may keep loading before the timeout check closes the activity: 20000 is
	 * 20 seconds.
	 */
	private long mTimeout = 20000;
	/**
	 * Replaced on every page start, after the previous timer is cancelled, so only the newest
	 * page's check is pending.
	 */
	private Timer mTimer = null;

	/**
	 * Volatile because the JavaScript bridge method reads these on a WebView background thread,
	 * while the UI thread writes them.
	 */
	private volatile String mPayHost;
	private volatile String mPageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int viewId = JediResourcesManager.getLayoutId(this,
				"jd_activity_epay");
		setContentView(viewId);
		// The order must already be set on JediThirdPay, since its fields are read with no null
		// check.
		JediOrder order = JediThirdPay.getInstance().getOrder();

		cp_order_id = order.cpOrderId;
		cp_product_name = order.cpProductName;
		cp_product_desc = order.cpProductDesc;
		cp_pay_fee = order.cpPayFee;
		cp_uid = order.cpUid;

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair(URL_POST_FIELDS_KEY_APP_ID,
				JediThirdPay.getInstance().getAppId()));
		nameValuePair.add(new BasicNameValuePair(URL_POST_FIELDS_KEY_APP_KEY,
				JediThirdPay.getInstance().getAppKey()));
		nameValuePair.add(new BasicNameValuePair(URL_POST_FIELDS_KEY_CHANNEL,
				JediThirdPay.getInstance().getChannel()));
		nameValuePair
				.add(new BasicNameValuePair(URL_POST_FIELDS_KEY_PACKAGE_NAME,
						JediPlatformHelper.getPackageName(this)));
		nameValuePair.add(new BasicNameValuePair(URL_POST_FIELDS_KEY_OS,
				"android"));
		nameValuePair.add(new BasicNameValuePair(
				URL_POST_FIELDS_KEY_CP_PRODUCT_ID, order.cpProductId));
		nameValuePair.add(new BasicNameValuePair(URL_POST_FIELDS_KEY_CP_UID,
				cp_uid));
		nameValuePair
				.add(new BasicNameValuePair(URL_POST_FIELDS_KEY_TOKEN, "0"));
		nameValuePair.add(new BasicNameValuePair(
				URL_POST_FIELDS_KEY_CP_ORDER_ID, cp_order_id));
		String appName = JediPlatformHelper.getApplicationName(this);
		// The product name sent to the server is the app label, a hyphen and the order's product
		// name, e.g. label Foo and product Gem give Foo-Gem.
		String productTitle = appName + "-" + cp_product_name;
		nameValuePair.add(new BasicNameValuePair(
				URL_POST_FIELDS_KEY_CP_PRODUCT_NAME, productTitle));
		nameValuePair.add(new BasicNameValuePair(
				URL_POST_FIELDS_KEY_CP_PRODUCT_DESC, cp_product_desc));
		nameValuePair.add(new BasicNameValuePair(
				URL_POST_FIELDS_KEY_CP_PAY_FEE, String.valueOf(cp_pay_fee)));
		nameValuePair.add(new BasicNameValuePair(
				URL_POST_FIELDS_KEY_CP_SERVER_ID, order.cpServerId));
		nameValuePair.add(new BasicNameValuePair(
				URL_POST_FIELDS_KEY_CP_SERVER_NAME, order.cpServerName));
		nameValuePair.add(new BasicNameValuePair(URL_POST_FIELDS_KEY_CP_LEVEL,
				String.valueOf(order.cpLevel)));
		nameValuePair.add(new BasicNameValuePair(URL_POST_FIELDS_KEY_CP_VIP,
				String.valueOf(order.cpVip)));
		nameValuePair.add(new BasicNameValuePair(
				URL_POST_FIELDS_KEY_DEVICE_ID, JediData.getDeviceId(this)));
		nameValuePair.add(new BasicNameValuePair(
				URL_POST_FIELDS_KEY_CP_GOLD_NUM, String.valueOf(order.cpGoldNum)));
		String imei = JediPlatformHelper
				.getImei();
		// With a non-empty IMEI, a device type of "0" and a second device-id pair holding the IMEI
		// are appended after the JediData device id.
		if (imei!=null && !imei.isEmpty()) {
			nameValuePair.add(new BasicNameValuePair(
					URL_POST_FIELDS_KEY_DEVICE_TYPE, "0"));
			nameValuePair.add(new BasicNameValuePair(
					URL_POST_FIELDS_KEY_DEVICE_ID, imei));
		}
		// The reply is JSON with an integer code: 1 carries url and order_id, and any other code
		// carries msg, shown as a toast. A missing key makes getInt or getString throw
		// JSONException, which onSuccess declares.
		JediHttpRequest.doPost(this, URL_EPAY_REQUEST, nameValuePair,
				new IRequestCallback() {

					@Override
					public void onSuccess(final String result)throws JSONException {
						PlatformLogger.doLogger(result);
						JSONObject jsonObj = new JSONObject(result);
						int code = jsonObj.getInt("code");
						if (code == 1) {
							final String url = jsonObj.getString("url");
							String orderId = jsonObj.getString("order_id");
							JediThirdPay.getInstance().setOrderId(orderId);
							// WebView work is posted to the UI thread, and the finishing check
							// keeps a page from loading into an activity that is already closing.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (!isFinishing()) {
										doLoadUrl(url);
									}
								}
							});
						} else {
							String msg = jsonObj.getString("msg");
							JediPlatformHelper.showToast(JediActivityEpay.this, msg);
						}
					}

					@Override
					public void onError(String msg) {
						// Errors are only logged, so the activity stays open with no page loaded.
						PlatformLogger.doLogger(msg);
					}
				});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void doLoadUrl(String url) {
		mWebView = (WebView) JediResourcesManager.getViewTypeId(this,
				"jd_epay_webview");
		// Host of the server-given URL; isPayPage compares later pages against it.
		mPayHost = Uri.parse(url).getHost();
		// Exposes this activity to page script as the object js, so pages can call onSuccess().
		mWebView.addJavascriptInterface(this, "js");
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					final String url) {
				// Every navigation is loaded in this same WebView and reported as handled, so no
				// outside app opens links.
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(final WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Records the page in flight so a later js.onSuccess() call can be checked against
				// its host.
				mPageUrl = url;
				if(mTimer != null){
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
				}
				mTimer = new Timer();
				TimerTask task = new TimerTask() {
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								int progress = mWebView.getProgress();
								if (progress < 100) {
									mTimer.cancel();
									mTimer.purge();
									mDialog.dismiss();
									JediPlatformHelper.showToast(JediActivityEpay.this,
													"请求超时,请重新尝试");
									JediActivityEpay.this.finish();
								}
							}
						});
					}
				};
				// The first check runs mTimeout ms after the page starts, then every 100 ms until
				// cancelled. A check that finds progress below 100 dismisses the loading dialog,
				// shows the toast and finishes the activity.
				mTimer.schedule(task, mTimeout, 100);
			}
			
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Full progress ends the wait: the loading dialog closes and the pending timeout
				// check is cancelled.
				if (newProgress == 100) {
					mDialog.dismiss();
					mTimer.cancel();
					mTimer.purge();
				}
			}
		});
		mWebView.loadUrl(url);
		// The page callbacks that dismiss this dialog run on the UI thread after this method
		// returns, so mDialog is set by then.
		mDialog = JediPlatformHelper.createLoadingDialog(this,"");
		mDialog.show();
	}

	/**
	 * Returns true only when both values are present and the page host equals the pay host
	 * ignoring case. A null host, as from a URL with no authority part, gives false, and so does a
	 * page on any other host.
	 */
	private boolean isPayPage(String pageUrl) {
		String payHost = mPayHost;
		if (pageUrl == null || payHost == null) {
			return false;
		}
		String host = Uri.parse(pageUrl).getHost();
		return host != null && host.equalsIgnoreCase(payHost);
	}

	/**
	 * Called from page script and ignored unless the current page is on the pay host. It closes
	 * the pay chooser and this screen, then reports code 1 "success".
	 */
	@JavascriptInterface
	public void onSuccess() {
		if (!isPayPage(mPageUrl)) {
			return;
		}
		if (JediActivityPayHome.sInstance != null) {
			JediActivityPayHome.sInstance.finish();
		}
		this.finish();
		JediThirdPay.getInstance().doCpPayCallback(
				1, "success");
	}
	
	/**
	 * Back stops the timeout timer and closes both this screen and the pay chooser without calling
	 * the default handler.
	 */
	@Override
	public void onBackPressed() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		this.finish();
		if (JediActivityPayHome.sInstance != null) {
			JediActivityPayHome.sInstance.finish();
		}
	}
}
