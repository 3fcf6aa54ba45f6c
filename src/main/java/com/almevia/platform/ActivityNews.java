/*
 * Shows a web page in a WebView. It loads URL_WEB_NEWS with the app_id query parameter taken from
 * JediPlatform, and its close button finishes the screen.
 */
package com.almevia.platform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.belvino.realNameVerify.common.ResourcesManager;

public class ActivityNews extends Activity {

	private WebView mWebView; // 浏览器	
	private Button mButtonClose; // 关闭按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesManager.getLayoutId(this, "jd_activity_news"));
		
		mWebView = (WebView)ResourcesManager.getViewTypeId(this, "jd_web_view");
		
		// The close button is found under the id name jd_btnChangePwd.
		mButtonClose = (Button)ResourcesManager.getViewTypeId(this, "jd_btnChangePwd");
		mButtonClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityNews.this.doClose();
			}
		});
		
		// 请求网址。
		getViewContent();
	}
	
	// 请求网址。
	private void getViewContent(){
		// For app id 123 the loaded address is URL_WEB_NEWS followed by "?app_id=123".
		final String strNewUrl = String.format("%s?app_id=%s", PlatformConst.URL_WEB_NEWS,
				JediPlatform.getInstance().getAppId());
		
		mWebView.loadUrl(strNewUrl);
	}
	
	// 关闭当前浏览器。
	private void doClose(){
		finish();
	}
}
