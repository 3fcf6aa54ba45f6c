/*
 * Posts the current order, with app and device identifiers, to the WeChat pay endpoint and opens
 * the returned URL through an ACTION_VIEW intent so another app handles the payment. The returned
 * order id is stored on JediThirdPay before the hand-off. When the user comes back, through
 * onResume after a pause or through onNewIntent, a one-time dialog asks them to finish paying in
 * WeChat. Its confirm button closes this screen and the chooser and reports code 2 "finish"
 * through doCpPayCallback, while a request error simply closes this screen.
 */
package com.almevia.platform.pay;

import static com.almevia.platform.pay.JediPlatformConst.*;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

public class JediActivityPayWeixin extends Activity {
	private WebView mWebView;
	private Dialog mDialog;
	private boolean paySuccess = false;
	/**
	 * Non-null once the return dialog has been built; onResume and onNewIntent both check it, so
	 * the dialog is shown at most once per activity instance.
	 */
	private AlertDialog mAlertDialog;
	
	private String cp_order_id;
	private String cp_product_name;
	private String cp_product_desc;
	private int cp_pay_fee;
	private String cp_uid;
	
	/**
	 * Becomes true at the first pause and is never reset, so onResume shows the dialog only after
	 * the activity has left the foreground at least once.
	 */
	private boolean paused = false;
	
	private long mTimeout = 20000;
	private Timer mTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int viewId = JediResourcesManager.getLayoutId(this, "jd_activity_epay");
		setContentView(viewId);
		// Starts null so the first return from the payment app builds the dialog.
		mAlertDialog = null;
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
				URL_POST_FIELDS_KEY_PACKAGE_NAME,
				JediPlatformHelper.getPackageName(JediActivityPayWeixin.this)));
		nameValuePair.add(new BasicNameValuePair(
				URL_POST_FIELDS_KEY_CP_ORDER_ID, cp_order_id));
		String appName = JediPlatformHelper.getApplicationName(this);
		// The product name sent is the app label, a hyphen and the order's product name.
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

		// A reply code of 1 carries order_id and url; any other code carries msg, shown as a toast
		// while the screen stays open.
		JediHttpRequest.doPost(this, URL_WEIXIN_REQUEST, nameValuePair, new IRequestCallback() {
			
			@Override
			public void onSuccess(String result) throws JSONException {
				PlatformLogger.doLogger(result);
				JSONObject jsonObj = new JSONObject(result);
				int code = jsonObj.getInt("code");
				if (code == 1) {
					String orderId = jsonObj.getString("order_id");
					JediThirdPay.getInstance().setOrderId(orderId);
					final String url = jsonObj.getString("url");
					// The hand-off is posted to the UI thread. The URL goes to whichever app
					// resolves the ACTION_VIEW intent, which pauses this activity and sets paused
					// for onResume. If no app can handle the URL, startActivity throws
					// ActivityNotFoundException.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Intent i = new Intent(Intent.ACTION_VIEW);    
							Uri uri=Uri.parse(url);    
							i.setData(uri);    
							startActivity(i);   
						}
					});
					
				} else {
					String msg = jsonObj.getString("msg");
					JediPlatformHelper.showToast(JediActivityPayWeixin.this, msg);
				}
			}
			
			@Override
			public void onError(String msg) {
				// Unlike a non-1 code, a request error closes this screen after logging.
				PlatformLogger.doLogger(msg);
				JediActivityPayWeixin.this.finish();
			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void doLoadUrl(String url) {
		mWebView = (WebView) JediResourcesManager.getViewTypeId(this,"jd_epay_webview");
		mWebView.addJavascriptInterface(this, "js");
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					final String url) {
				view.loadUrl(url);
				return true;
			}
			
			public void onPageStarted(final WebView view, String url,
					Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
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
										JediPlatformHelper.showToast(JediActivityPayWeixin.this,
														"请求超时,请重新尝试");
										JediActivityPayWeixin.this.finish();
									}
								}
							});
						}
					};
					mTimer.schedule(task, mTimeout, 100);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					mDialog.dismiss();
					mTimer.cancel();
					mTimer.purge();
				}
			}

		});
		mWebView.loadUrl(url);
		mDialog = JediPlatformHelper.createLoadingDialog(this,"");
		mDialog.show();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the activity has left the foreground; onResume uses this to tell a return
		// from the first resume.
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after onCreate has paused still false and shows nothing. A later resume
		// with no dialog built yet shows it.
		if (mAlertDialog == null && paused){
			paySuccess = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请在微信内完成支付");
			builder.setTitle("微信支付");
			builder.setPositiveButton("已完成", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					JediActivityPayWeixin.this.finish();
					
					if (JediActivityPayHome.sInstance != null) {
						JediActivityPayHome.sInstance.finish();
					}
					// Reports code 2 "finish" on the user's tap alone; no payment result is
					// checked here.
					JediThirdPay.getInstance().doCpPayCallback(2, "finish");
				}
			});
			mAlertDialog = builder.create();
			mAlertDialog.show();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to this running activity shows the same dialog when none exists.
		// The onResume that follows then finds mAlertDialog set and skips building a second one.
		if (mAlertDialog == null){
			paySuccess = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请在微信内完成支付");
			builder.setTitle("微信支付");
			builder.setPositiveButton("已完成", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					JediActivityPayWeixin.this.finish();
					if (JediActivityPayHome.sInstance!=null) {
						JediActivityPayHome.sInstance.finish();
					}
					JediThirdPay.getInstance().doCpPayCallback(2, "finish");
				}
			});
			mAlertDialog = builder.create();
			mAlertDialog.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes this screen and the chooser without showing the dialog or sending any pay
		// callback.
		this.finish();
		if (JediActivityPayHome.sInstance != null) {
			JediActivityPayHome.sInstance.finish();
		}
	}
}
