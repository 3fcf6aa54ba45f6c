/*
 * Lets the logged-in user unbind their phone number in two steps: first ask the server to send an
 * SMS code to an entered phone, then submit that code. Each step posts the logged-in parameters
 * plus an action name and shows the server's msg as a toast. Only a code of 0 from the unbind
 * request closes the screen and stores "0" as the user's phone. The local checks look only at
 * length, not at what the characters are.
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

public class ActivityUserUnbindPhone extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The account text view's layout text is the format template that setTitleText fills with
		// the account name.
		setContentView(ResourcesManager.getLayoutId(this,
				"jd_activity_user_unbind_phone"));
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

		((Button) ResourcesManager.getViewTypeId(this, "jd_btnUnbind"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doUnbind();
					}
				});
	}

	/**
	 * Rejects a null entry or one shorter than 11 characters before any request; for example, a
	 * 10-character entry only shows the toast.
	 */
	private void doGetCode() {
		String phone = PlatformHelper.getEditText(this, "jd_editPhone");
		if (phone == null || phone.length() < 11) {
			PlatformHelper.showToast(ActivityUserUnbindPhone.this, "请输入正确的手机号码");
			return;
		}
		// Sends the unbindSendSms action with the entered phone under the phone key.
		List<NameValuePair> postParams = PlatformHelper
				.getLoginedListParams("unbindSendSms");
		postParams.add(new BasicNameValuePair(
				PlatformConst.URL_POST_FIELDS_KEY_PHONE, phone));
		HttpRequest.doPost(ActivityUserUnbindPhone.this,
				PlatformConst.URL_LOGIN, postParams, new IRequestCallback() {

					@Override
					public void onSuccess(String response) throws JSONException {
						PlatformLogger.doLogger(response);
						JSONObject resultObj = new JSONObject(response);
						// The msg is shown whatever the code is; a response without msg throws
						// JSONException out of onSuccess.
						String msg = resultObj.getString("msg");
						PlatformHelper.showToast(ActivityUserUnbindPhone.this,
								msg);
					}

					@Override
					public void onError(String error) {
						PlatformLogger.doLogger(error);
					}
				});
	}

	/**
	 * Sends only the verification code, not the phone, and rejects a null code or one shorter than
	 * 6 characters before any request.
	 */
	private void doUnbind() {
		// 提交解绑验证码
		String verifyCode = PlatformHelper.getEditText(this,
				"jd_editVerifyCode");
		if (verifyCode == null || verifyCode.length() < 6) {
			PlatformHelper.showToast(ActivityUserUnbindPhone.this, "请输入正确的验证码");
			return;
		}

		List<NameValuePair> postParams = PlatformHelper
				.getLoginedListParams("doUnbindPhone");
		postParams.add(new BasicNameValuePair(
				PlatformConst.URL_POST_FIELDS_KEY_CODE, verifyCode));
		HttpRequest.doPost(ActivityUserUnbindPhone.this,
				PlatformConst.URL_LOGIN, postParams, new IRequestCallback() {

					@Override
					public void onSuccess(String response) throws JSONException {
						PlatformLogger.doLogger(response);
						JSONObject resultObj = new JSONObject(response);
						String msg = resultObj.getString("msg");
						PlatformHelper.showToast(ActivityUserUnbindPhone.this,
								msg);

						int code = resultObj.getInt("code");
						// finish() does not stop this callback, so the stored phone is still set
						// to "0" after the screen starts closing.
						if (code == 0) {
							finish();
							JediPlatform.getInstance().mUserInfo.setUserPhone("0");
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
