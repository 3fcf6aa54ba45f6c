/*
 * Offers one-tap login, a switch to account login, or close. One-tap login posts
 * "quickDeviceRegist" with a device id from PlatformHelper.getDeviceId, or from getUniqueId when
 * that id is empty. On code 0 the reply's "account" and "pwd" are saved locally and the reply goes
 * to JediPlatform. The screen then finishes and runs the CP login callback; otherwise it shows the
 * server's "msg".
 */
package com.almevia.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.common.ResourcesManager;
import com.almevia.platform.pay.IRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPreLogin extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourcesManager.getLayoutId(this,
				"jd_activity_login_pre"));

		Button btnQuickLogin = (Button) ResourcesManager.getViewTypeId(this,
				"btnQuickLogin");
		btnQuickLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 保存登录Action中所有的post字段。
				final List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair(
						PlatformConst.URL_POST_FIELDS_KEY_FUNC,
						"quickDeviceRegist"));
				params.add(new BasicNameValuePair(
						PlatformConst.URL_POST_FIELDS_KEY_APP_ID, JediPlatform
								.getInstance().getAppId()));
				params.add(new BasicNameValuePair(
						PlatformConst.URL_POST_FIELDS_KEY_APP_KEY,
						JediPlatform.getInstance().getAppKey()));
				params.add(new BasicNameValuePair(
						PlatformConst.URL_POST_FIELDS_KEY_CHANNEL,
						JediPlatform.getInstance().getChannel()));

				// 快捷登录未注册状态，执行注册。
				String device_id = PlatformHelper.getDeviceId();
				// A null or empty device id falls back to getUniqueId; if that is also null, a
				// permission toast is shown and no request is sent.
				if (null != device_id && !device_id.isEmpty()) {
					params.add(new BasicNameValuePair(
							PlatformConst.URL_POST_FIELDS_KEY_DEVICE_ID,
							device_id));
				} else  {
					String uniqueId = PlatformHelper.getUniqueId(ActivityPreLogin.this);
					if (uniqueId == null) {
						PlatformHelper.showToast(ActivityPreLogin.this,"无读取手机信息权限，无法一键登录，请打开此权限后重试。");
						return;
					}
					params.add(new BasicNameValuePair(
							PlatformConst.URL_POST_FIELDS_KEY_DEVICE_ID,
							uniqueId));
				}

				// 请求登录。
				HttpRequest.doPost(ActivityPreLogin.this,
						PlatformConst.URL_LOGIN, params,
						new IRequestCallback() {
							@Override
							public void onSuccess(String msg) {
								try {
									PlatformLogger.doLogger(msg);
									JSONObject jsonObject = new JSONObject(msg);
									// Malformed JSON is caught and printed, and no message is
									// shown to the user.
									int nCode = jsonObject.getInt("code");

									if (nCode == 0) {
										// 回调cp注册成功。
										JediPlatform.getInstance()
												.loginCallback(jsonObject);

										// 获取账户信息，原始密码。
										String strAccount = jsonObject
												.getString("account");
										String strPwd = jsonObject
												.getString("pwd");

										// 把登录成功的账号和密码写入本地文件，用于快捷登录。
										LocalUser.writeLocalUser(
												JediPlatform.sActivity,
												strAccount, strPwd);

										// 关闭当前窗口。
										ActivityPreLogin.this.finish();

										// The CP login callback runs after the screen has
										// finished.
										JediPlatform.getInstance()
												.doCpLoginCallback();
									} else {
										// 注册失败，提示错误信息。
										String strMsg = jsonObject
												.getString("msg");
										PlatformHelper.showToast(
												ActivityPreLogin.this, strMsg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(String msg) {
								// Network errors are only logged.
								PlatformLogger.doLogger(msg);
							}
						});
			}
		});

		Button btnSignLogin = (Button) ResourcesManager.getViewTypeId(this,
				"btnSignLogin");
		btnSignLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ActivityPreLogin.this,
						ActivityLogin.class);
				startActivity(intent);
				// This screen finishes when account login opens, and ActivityLogin's back button
				// reopens it, so the two replace each other instead of stacking.
				finish();
			}
		});

		Button btnClose = (Button) ResourcesManager.getViewTypeId(this, "btnClose");
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

}
