/*
 * Starts password recovery. The user enters a game account and the activity posts a findPwdSendSms
 * request. On code 0 it records the account in the static sAccount and opens ActivityNewPwd. The
 * static sInstance points at this activity from onCreate until finish() clears it. Both statics
 * can be read within the package.
 */
package com.almevia.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvino.realNameVerify.common.ResourcesManager;
import com.almevia.platform.pay.IRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFindPwd extends Activity {
	
	/**
	 * 当前Activity实例
	 */
	static Activity sInstance;
	
	/**
	 * 游戏账号
	 */
	static String sAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourcesManager.getLayoutId(this, "jd_activity_find_pwd"));
		
		sInstance = this;
		
		Button btnGetVerifyCode = (Button) ResourcesManager.getViewTypeId(this, "jd_btnGetVerifyCode");
		btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doGetVerifyCode();
			}
		});
		
		Button btnClose = (Button) ResourcesManager.getViewTypeId(this, "btnClose");
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String forgetPwdTip = "提示：点击<font color='#3399ff'>“获取验证码”</font>，系统将发送验证码至您所绑定的手机，用于找回您的密码。未绑定手机号的用户请与客服取得联系。";
		TextView textViewForgetPwd = (TextView) ResourcesManager.getViewTypeId(this, "textViewForgetPwd");
		textViewForgetPwd.setText(Html.fromHtml(forgetPwdTip));
	}

	/**
	 * 获取验证码
	 */
	private void doGetVerifyCode() {
		String account = PlatformHelper.getEditText(this, "jd_editTextAccount");

		// Only an empty account is rejected; any other text is sent unchanged.
		if(account.length() == 0) {
			PlatformHelper.showToast(this, "请输入游戏账号!");
			return;
		}

		List<NameValuePair> aListParams = new ArrayList<NameValuePair>();
		aListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_FUNC, "findPwdSendSms"));
		aListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_ACCOUNT, account));
		HttpRequest.doPost(this, PlatformConst.URL_LOGIN, aListParams, new IRequestCallback() {
			
			@Override
			public void onSuccess(String jsonResult) throws JSONException {
				PlatformLogger.doLogger(jsonResult);
				JSONObject jObj = new JSONObject(jsonResult);
				int code = jObj.getInt("code");
				if(code == 0) {
					// Assigned before startActivity, so the account is already in place when
					// ActivityNewPwd is created.
					ActivityFindPwd.sAccount = account;
					Intent intent = new Intent(ActivityFindPwd.this, ActivityNewPwd.class);
					startActivity(intent);
				}
				// The server message is shown whether or not the code was sent.
				String msg = jObj.getString("msg");
				PlatformHelper.showToast(ActivityFindPwd.this, msg);
			}

			@Override
			public void onError(String msg) {
				PlatformLogger.doLogger(msg);
			}
		});
	}
	
	@Override
	public void finish() {
		// Cleared here so that after finish() sInstance no longer points at this activity.
		sInstance = null;
		super.finish();
	}
}
