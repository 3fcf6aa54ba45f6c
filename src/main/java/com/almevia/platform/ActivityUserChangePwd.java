/*
 * Changes the signed-in user's password. It checks the old and new password fields, then posts a
 * "changePwd" request built on the logged-in parameter list with the old and new passwords added.
 * A zero code saves the new password locally and closes the screen. The server's msg is shown
 * after every parsed reply, whether it succeeded or not.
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

public class ActivityUserChangePwd extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesManager.getLayoutId(this, "jd_activity_user_change_pwd"));
		Button btnClose = (Button) ResourcesManager.getViewTypeId(this, "jd_btnClose");
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		Button btnChangePwd = (Button) ResourcesManager.getViewTypeId(this, "jd_btnChangePwd");
		btnChangePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doChangePwd();
			}
		});
	}
	
	private void doChangePwd(){
		String pwd = PlatformHelper.getEditText(this, "jd_editTextOldPwd");
		String newPwd1 = PlatformHelper.getEditText(this, "jd_editNewPwd1");
		String newPwd2 = PlatformHelper.getEditText(this, "jd_editNewPwd2");
		
		// Only a non-empty value is required here, with no length range as in registration.
		if(pwd == null || pwd.length() < 1){
			PlatformHelper.showToast(this, "请输入旧密码");
			return;
		}
		
		if(newPwd1 == null || newPwd1.length() < 1){
			PlatformHelper.showToast(this, "请输入新密码");
			return;
		}
		
		// This also catches an empty confirmation, since newPwd1 is already known to be non-empty.
		if(!newPwd1.equals(newPwd2)){
			PlatformHelper.showToast(this, "两次密码不一致,请重新输入");
			return;
		}
		
		// Captured before posting, because the callback stores the new password under this
		// account.
		final String account = JediPlatform.getInstance().mUserInfo.getUserAccount();
		
		List<NameValuePair> mListParams = PlatformHelper.getLoginedListParams("changePwd");
		mListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_PWD, pwd));
		mListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_PWD_NEW, newPwd1));
		
		HttpRequest.doPost(ActivityUserChangePwd.this, PlatformConst.URL_LOGIN, mListParams, new IRequestCallback() {
			
			@Override
			public void onSuccess(String body) throws JSONException {
				PlatformLogger.doLogger(body);
				JSONObject ret  = new JSONObject(body);

				if(ret.getInt("code") == 0){
					// The new password replaces the stored one, keeping the saved login in step
					// with the server.
					LocalUser.writeLocalUser(JediPlatform.sActivity, account, newPwd1);
					finish();
				}
				
				String msg = ret.getString("msg");
				PlatformHelper.showToast(ActivityUserChangePwd.this, msg);
			}

			@Override
			public void onError(String body) {
				PlatformLogger.doLogger(body);
				
			}
		});
	}
	
}
