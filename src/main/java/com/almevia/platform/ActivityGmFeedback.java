/*
 * Collects user feedback: a phone number, sent as entered, and content of at least 10 characters.
 * Both are appended to PlatformHelper's logged-in parameter list for an addFeedback request sent
 * with doPostWithoutLoading. The server's msg is shown whatever the result, and code 0 also closes
 * the screen.
 */
package com.almevia.platform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.common.ResourcesManager;
import com.almevia.platform.pay.IRequestCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 客户反馈
 * 
 *
 */
public class ActivityGmFeedback extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourcesManager.getLayoutId(this, "jd_activity_gm_feedback"));
		
		Button btn = (Button) ResourcesManager.getViewTypeId(this, "jd_btnClose");
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		getIntent();
		
		Button btnConfirm=(Button)ResourcesManager.getViewTypeId(this, "jd_btn_submit");
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doSubmitInfo();
			}
		});
	}
	
	/**
	 * 执行反馈请求
	 */
	private void doSubmitInfo() {
		String phone = PlatformHelper.getEditText(this, "jd_text_phoneNumber");
		String content = PlatformHelper.getEditText(this, "jd_text_content");
		// length() counts UTF-16 chars, so ten Chinese characters pass. Any 9 characters show the
		// hint and send nothing.
		if(!(content.length() >= 10)) {
			PlatformHelper.showToast(this, "请输入至少10个字符。");
			return;
		}
		// The base list comes from getLoginedListParams with func addFeedback. Phone and content
		// are added to it.
		List<NameValuePair> aListParams = PlatformHelper.getLoginedListParams("addFeedback");
		aListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_PHONE, phone));
		aListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_CONTENT, content));
		HttpRequest.doPostWithoutLoading(PlatformConst.URL_LOGIN, aListParams,new IRequestCallback() {

			@Override
			public void onSuccess(String jsonResult) throws JSONException {
				PlatformLogger.doLogger(jsonResult);
				JSONObject jObj = new JSONObject(jsonResult);
				if(jObj.getInt("code") == 0) {
					String msg = jObj.getString("msg");
					PlatformHelper.showToast(ActivityGmFeedback.this, msg);
					// The screen closes only on code 0. After a failure it stays open with the
					// typed content still in place.
					ActivityGmFeedback.this.finish();
				} else {
					String message = jObj.getString("msg");
					PlatformHelper.showToast(ActivityGmFeedback.this, message);
				}
			}

			@Override
			public void onError(String msg) {
				PlatformLogger.doLogger(msg);
			}});
	}

}
