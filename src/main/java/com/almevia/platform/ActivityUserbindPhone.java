/*
 * Lets the logged-in user bind a phone number in two steps: first request an SMS code for the
 * entered phone, then submit the code together with that phone. Each step posts the logged-in
 * parameters plus an action name and shows the server's msg as a toast. A code of 0 from the bind
 * request stores the phone in the user info and closes the screen. The local checks look only at
 * the length of the input.
 */
package com.almevia.platform;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvino.realNameVerify.common.ResourcesManager;
import com.almevia.platform.pay.IRequestCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUserbindPhone extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourcesManager.getLayoutId(this,
				"jd_activity_user_bind_phone"));
		// 设置用户名
		setTitleText("jd_textview_account", JediPlatform.getInstance().mUserInfo
				.getUserAccount());
		((Button) ResourcesManager.getViewTypeId(this, "jd_btnClose"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		((Button) ResourcesManager.getViewTypeId(this, "jd_btnGetCode"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doGetCode();
					}
				});

		((Button) ResourcesManager.getViewTypeId(this, "jd_bindPhone"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doBind();
					}
				});
	}

	/**
	 * Rejects a null phone or one shorter than 11 characters without sending anything, then sends
	 * the getVerifyCode action with the phone.
	 */
	private void doGetCode() {
		String phone = PlatformHelper.getEditText(this, "jd_editPhone");
		if (phone == null || phone.length() < 11) {
			PlatformHelper.showToast(ActivityUserbindPhone.this, "请输入正确的手机号码");
			return;
		}
		List<NameValuePair> postParams = PlatformHelper
				.getLoginedListParams("getVerifyCode");
		postParams.add(new BasicNameValuePair(
				PlatformConst.URL_POST_FIELDS_KEY_PHONE, phone));
		HttpRequest.doPost(ActivityUserbindPhone.this,
				PlatformConst.URL_LOGIN, postParams, new IRequestCallback() {

					@Override
					public void onSuccess(String response) throws JSONException {
						PlatformLogger.doLogger(response);
						JSONObject resultObj = new JSONObject(response);
						// The msg is shown whatever the code is; a response without msg throws
						// JSONException out of onSuccess.
						String msg = resultObj.getString("msg");
						PlatformHelper.showToast(
								ActivityUserbindPhone.this, msg);
					}

					@Override
					public void onError(String error) {
						PlatformLogger.doLogger(error);
					}
				});
	}

	/**
	 * Rejects a null code or one shorter than 6 characters, then sends the bindPhone action with
	 * both the code and the phone.
	 */
	private void doBind() {
		// 验证码
		String verifyCode = PlatformHelper.getEditText(this,
				"jd_editVerifyCode");
		if (verifyCode == null || verifyCode.length() < 6) {
			PlatformHelper.showToast(ActivityUserbindPhone.this, "请输入正确的验证码");
			return;
		}

		List<NameValuePair> postParams = PlatformHelper
				.getLoginedListParams("bindPhone");
		postParams.add(new BasicNameValuePair(
				PlatformConst.URL_POST_FIELDS_KEY_CODE, verifyCode));

		// The phone is read again at submit time and is not length-checked here, so it is whatever
		// the field holds now, not necessarily the number the code was sent to.
		final String phone = PlatformHelper.getEditText(this,
				"jd_editPhone");
		postParams.add(new BasicNameValuePair(
				PlatformConst.URL_POST_FIELDS_KEY_PHONE, phone));
		HttpRequest.doPost(ActivityUserbindPhone.this,
				PlatformConst.URL_LOGIN, postParams, new IRequestCallback() {

					@Override
					public void onSuccess(String response) throws JSONException {
						PlatformLogger.doLogger(response);
						JSONObject resultObj = new JSONObject(response);
						String msg = resultObj.getString("msg");
						PlatformHelper.showToast(
								ActivityUserbindPhone.this, msg);

						int code = resultObj.getInt("code");
						if (code == 0) {
							// The phone sent in the request is the one stored locally, and only
							// after the server answers with code 0.
							JediPlatform.getInstance().mUserInfo.setUserPhone(phone);
							finish();
						}

					}

					@Override
					public void onError(String error) {
						// Network errors are only logged, and no message is shown to the user.
						PlatformLogger.doLogger(error);
					}
				});

	}

	/**
	 * Fills the view's layout text, used as a format template, with text and renders it as HTML.
	 */
	private void setTitleText(String clId, String text) {
		TextView textView = (TextView) ResourcesManager.getViewTypeId(this,
				clId);
		textView.setText(Html.fromHtml((String.format(textView.getText()
				.toString(), text))));
	}

}
