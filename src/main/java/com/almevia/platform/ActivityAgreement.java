/*
 * Shows the user agreement page in a WebView with a loading dialog and closes the screen if a load
 * stalls. Every page start replaces the shared mTimer with a new check. Page finish dismisses the
 * dialog and stops the timer, and onDestroy stops it too.
 */
package com.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.belvino.realNameVerify.common.ResourcesManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @description 用户协议 {@link PlatformConst#URL_AGREEMENT}
 * 
 *
 */
public class ActivityAgreement extends Activity {
	
	/**
	 * Delay in milliseconds before the first stall check. 20000 means a page still under 100%
	 * progress 20 s after it started closes the activity.
	 */
	private long mTimeout = 20000;
	
	private WebView mWebView;
	
	private Dialog mDialog;
	
	private Timer mTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourcesManager.getLayoutId(this, "jd_activity_agreement"));
		Button btn = (Button) ResourcesManager.getViewTypeId(this, "jd_btnClose");
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mWebView = (WebView) ResourcesManager.getViewTypeId(this, "jd_webView1");
		mWebView.getSettings().setSupportZoom(false);
		mWebView.setWebViewClient(new WebViewClient() {  
			
			@Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                // Followed links load in this same WebView. Returning true marks the navigation as
                // handled.
                view.loadUrl(url);  
                return true;  
            }  
			
			@Override
			public void onPageFinished(WebView view, String url) {
				mDialog.dismiss();
				// 加载完成，停止计时
				stopTimer();
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
				// 每次开始加载时重新计时, 超时后仍未加载完成则关闭页面
				if(mTimer != null) {
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
				}
				mTimer = new Timer();
				TimerTask task = new TimerTask() {
					
					@Override
					public void run() {
						// TimerTask runs on the timer's own thread, so the dialog, toast and
						// finish are posted to the UI thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// At 100 the check does nothing and runs again a second later
								// until stopTimer cancels it.
								if(mWebView.getProgress() < 100) {
									mTimer.cancel();
									mTimer.purge();
									mDialog.dismiss();
									PlatformHelper.showToast(ActivityAgreement.this, "请求超时,请重新尝试");
									finish();
								}
							}
						});
						
					}
				};
				// First check after mTimeout ms, then one every 1000 ms.
				mTimer.schedule(task, mTimeout, 1 * 1000L);
			}
			
		});
		mWebView.loadUrl(PlatformConst.URL_AGREEMENT);
		
		mDialog = PlatformHelper.createLoadingDialog(this, "");
		mDialog.show();
	}

	private void stopTimer() {
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopTimer();
		super.onDestroy();
	}

}
