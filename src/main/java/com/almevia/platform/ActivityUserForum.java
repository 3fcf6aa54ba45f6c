/*
 * Hosts a WebView page with a load timeout. Each page start restarts a timer, and if loading has
 * not reached 100 percent when the timer fires, the loading dialog closes, a timeout toast appears
 * and the activity finishes. The activity is exposed to page scripts under the name "js", and its
 * onSuccess closes the screen.
 */
package com.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvino.realNameVerify.common.ResourcesManager;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityUserForum extends Activity {
	
	private String cp_order_id;
	private String cp_product_name;
	private String cp_product_desc;
	
	private int cp_pay_fee;
	
	private WebView mWebView;
	private Dialog mDialog;
	private Timer mTimer = null;
	
	/**
	 * Milliseconds before the first timeout check, which is 20 seconds.
	 */
	private long mTimeout = 20000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesManager.getLayoutId(this, "jd_activity_epay"));
	}
	
	
	
	private void doLoadUrl(String url){
		mWebView = (WebView) ResourcesManager.getViewTypeId(this, "jd_epay_webview");
		mWebView.addJavascriptInterface(this, "js");
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(false);
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every followed link inside this WebView, so each new page also goes
				// through onPageStarted and its timer.
				view.loadUrl(url);
				return true;
		  	}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
				// Cancels the timer left by a previous page, so only the latest load is timed.
				if(mTimer != null){
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
				}
				
				// 超时仍未加载完成则关闭页面
				mTimer = new Timer();
				TimerTask task = new TimerTask(){

					@Override
					public void run() {
						// The check runs on the UI thread because it reads WebView progress and
						// touches the dialog.
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if(mWebView.getProgress() < 100){
									mTimer.cancel();
									mTimer.purge();
									mDialog.dismiss();
									PlatformHelper.showToast(ActivityUserForum.this, "请求超时,请重新尝试");
									finish();
								}
							}
							
						});
					}
					
				};
				
				// The first check runs after mTimeout, then every 100 ms until progress reaches
				// 100 or the timeout path cancels the timer.
				mTimer.schedule(task, mTimeout, 100);
				
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 percent the dialog closes and the pending timeout is cancelled.
				if(newProgress == 100){
					mDialog.dismiss();
					
					mTimer.cancel();
					mTimer.purge();
				}
			}
		});
		
		
		mWebView.loadUrl(url);
		
		mDialog = PlatformHelper.createLoadingDialog(this, "");
		mDialog.show();
	}
	
	public void onSuccess(){
		finish();
	}
}
