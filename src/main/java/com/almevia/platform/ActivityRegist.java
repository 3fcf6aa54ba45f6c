/*
 * Registers a new account. The form checks the agreement box, empty fields, field lengths and the
 * password confirmation, then posts a "regist" request carrying the app's id, key and channel. A
 * zero reply code closes the login screen if one is open, hands the JSON to the platform's login
 * callback, stores the credentials locally, closes this screen and notifies the game's login
 * callback. Any other code shows the server's message.
 */
package com.almevia.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvino.realNameVerify.common.ResourcesManager;
import com.almevia.platform.pay.IRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegist extends Activity {

	private CheckBox jd_checkBoxUserAgree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesManager.getLayoutId(this, "jd_activity_regist"));

		// 注册按钮
		Button btnRegist = (Button) ResourcesManager.getViewTypeId(this, "jd_btnRegist");
		btnRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRegist();
			}
		});
		// 返回按钮
		Button btnBack = (Button) ResourcesManager.getViewTypeId(this, "jd_btnBack");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The agreement box starts checked, so doRegist goes ahead unless the user unticks it.
		jd_checkBoxUserAgree = (CheckBox) ResourcesManager.getViewTypeId(this, "jd_checkBoxUserAgree");
		jd_checkBoxUserAgree.setChecked(true);

		TextView tv = (TextView) ResourcesManager.getViewTypeId(this, "jd_agreement");
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ActivityRegist.this, ActivityAgreement.class);
				startActivity(intent);
			}
		});
	}

	private void doRegist() {
		// The agreement check comes before any field is read, so an unticked box always wins over
		// other input errors.
		if (!jd_checkBoxUserAgree.isChecked()) {
			PlatformHelper.showToast(this, "请先同意用户协议。");
			return;
		}
		final String account = PlatformHelper.getEditText(this, "jd_editTextAccount");
		final String pwd1 = PlatformHelper.getEditText(this, "jd_editTextPwd1");
		final String pwd2 = PlatformHelper.getEditText(this, "jd_editTextPwd2");

		if (account.isEmpty() || pwd1.isEmpty() || pwd2.isEmpty()) {
			PlatformHelper.showToast(this, "账号密码不能为空");
			return;
		}

		// Both bounds are inclusive: 6 and 14 characters pass, while 5 or 15 fail.
		if (account.length() < 6 || account.length() > 14) {
			PlatformHelper.showToast(this, "账号必须为6-14位");
			return;
		}
		// Only pwd1 is length-checked. pwd2 must equal it, so it ends up in the same range.
		if (pwd1.length() < 6 || pwd1.length() > 14) {
			PlatformHelper.showToast(this, "密码必须为6-14位");
			return;
		}

		if (!pwd1.equals(pwd2)) {
			PlatformHelper.showToast(this, "确认密码不一致");
			return;
		}

		// Request fields for registration. The account and the first password are sent, but the
		// confirmation is not.
		List<NameValuePair> mListParams = new ArrayList<NameValuePair>();
		mListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_FUNC, "regist"));
		mListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_APP_ID, JediPlatform.getInstance().getAppId()));
		mListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_APP_KEY, JediPlatform.getInstance().getAppKey()));
		mListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_CHANNEL, JediPlatform.getInstance().getChannel()));
		mListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_ACCOUNT, account));
		mListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_PWD, pwd1));

		// Registration uses the login endpoint, and the func value "regist" selects the action.
		HttpRequest.doPost(ActivityRegist.this, PlatformConst.URL_LOGIN, mListParams, new IRequestCallback() {
			@Override
			public void onSuccess(String body) {
				try {
					PlatformLogger.doLogger(body);
					JSONObject obj = new JSONObject(body);
					int code = obj.getInt("code");
					// The login screen is closed and login state set before the credentials are
					// saved and this screen finishes. The game is told last.
					if (code == 0) {
						if (ActivityLogin.sInstance != null) {
							ActivityLogin.sInstance.finish();
						}

						JediPlatform.getInstance().loginCallback(obj);

						// Uses the platform-wide activity as context rather than this one, which
						// is finished on the next line.
						LocalUser.writeLocalUser(JediPlatform.sActivity, account, pwd1);

						ActivityRegist.this.finish();

						JediPlatform.getInstance().doCpLoginCallback();
					} else {
						String msg = obj.getString("msg");
						PlatformHelper.showToast(ActivityRegist.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String body) {
				PlatformLogger.doLogger(body);

				// Shows the same network-failure toast whatever the error body contains.
				PlatformHelper.showToast(ActivityRegist.this, "网络连接失败,请重新尝试!");
			}
		});
	}

}
