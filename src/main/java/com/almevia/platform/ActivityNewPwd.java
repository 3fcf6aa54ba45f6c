/*
 * Sets a new password after recovery: the user enters a verification code and the new password
 * twice. After local checks it posts "doForgetNewPwd" with the account held in
 * ActivityFindPwd.sAccount. On code 0 it closes the find-password and login screens through their
 * static sInstance fields, stores the new credentials, hands the reply to JediPlatform, finishes,
 * shows a toast and runs the CP login callback; otherwise it shows the server's "msg".
 */
package com.almevia.platform;

import android.app.Activity;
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

public class ActivityNewPwd extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesManager.getLayoutId(this, "jd_activity_new_pwd"));
		
		Button jd_btnChangePwd = (Button)ResourcesManager.getViewTypeId(this, "jd_btnChangePwd");
		jd_btnChangePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityNewPwd.this.doChangePwd();
			}
		});
	} 
	
	/**
	 * The checks run in order: code length of at least 6, password length of at least 6, then both
	 * passwords equal. The first failure shows a toast and returns, so a 5-character code stops
	 * with the code prompt even when the passwords differ.
	 */
	private void doChangePwd(){
		String verifyCode = PlatformHelper.getEditText(this, "jd_editTextVerifyCode");
		String strPwd1 = PlatformHelper.getEditText(this, "jd_editTextPwd1");
		String strPwd2 = PlatformHelper.getEditText(this, "jd_editTextPwd2");

		if (verifyCode.length() < 6) {
			PlatformHelper.showToast(this, "请输入验证码");
			return;
		}
		
		if(strPwd1.length() < 6){
			PlatformHelper.showToast(this, "密码至少需要6位");
			return;
		}
		
		//检查两次密码是否一致
		if (!strPwd1.equals(strPwd2)) {
			PlatformHelper.showToast(this, "两次密码不一致，请重新输入!");
			return;
		}
		
		// The account comes from a static field on ActivityFindPwd, so that screen must have set
		// it before this one runs.
		final String strAccount = ActivityFindPwd.sAccount;

		// 保存设置新密码Action中所有的post字段。
		final List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_FUNC, "doForgetNewPwd"));
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_APP_ID, JediPlatform.getInstance().getAppId()));
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_APP_KEY, JediPlatform.getInstance().getAppKey()));
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_CHANNEL, JediPlatform.getInstance().getChannel()));
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_ACCOUNT, strAccount));
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_CODE, verifyCode));
		// Only the first password is sent; the second is used only for the equality check.
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_PWD, strPwd1));
		
		
		// 设置新密码
		HttpRequest.doPost(this, PlatformConst.URL_LOGIN, params,
				new IRequestCallback() {
					@Override
					public void onSuccess(String msg) throws JSONException {
						PlatformLogger.doLogger(msg);
						JSONObject jsonObject = new JSONObject(msg);
						final int nCode = jsonObject.getInt("code");
						
						// 修改密码成功。
						if (nCode == 0) {
							// 关闭找回密码
							if (ActivityFindPwd.sInstance != null){
								ActivityFindPwd.sInstance.finish();
							}
							
							
							// 关闭登录
							if (ActivityLogin.sInstance != null){
								ActivityLogin.sInstance.finish();
							}
							
							// 把登录成功的账号和密码写入本地文件，用于快捷登录。
							LocalUser.writeLocalUser(JediPlatform.sActivity, strAccount, strPwd1);

							// 回调cp的登录callback，
							JediPlatform.getInstance().loginCallback(jsonObject);
							
							// 关闭当前界面。
							ActivityNewPwd.this.finish();
							
							PlatformHelper.showToast(ActivityNewPwd.this, "密码修改成功!");
							
							// The CP login callback runs last, after the other screens are closed
							// and the credentials are saved.
							JediPlatform.getInstance().doCpLoginCallback();
						} else { // 修改密码失败。
							String strMsg = jsonObject.getString("msg");
							PlatformHelper.showToast(ActivityNewPwd.this, strMsg);
						}
					}

					@Override
					public void onError(String msg) {
						PlatformLogger.doLogger(msg);
					}
				});
	}
}
