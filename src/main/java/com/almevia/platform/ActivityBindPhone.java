/*
 * Lets a logged-in user bind a phone number in two steps: request a verification code, then submit
 * it. Both requests post to PlatformConst.URL_LOGIN with a func name plus the user id and token
 * from JediPlatform's current user info. Both show the server's msg as a toast. Each step rereads
 * the phone input into the shared phoneNumber field. A successful bind stores the number in the
 * user info and closes the screen, and every finish() runs the platform's CP login callback.
 */
package com.almevia.platform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvino.realNameVerify.common.ResourcesManager;
import com.almevia.platform.pay.IRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 账号绑定手机
 * 
 *
 */
public class ActivityBindPhone extends Activity {
	
	/**
	 * Set by each button press. The bind success callback stores this field, so it holds the
	 * number read by the most recent press.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourcesManager.getLayoutId(this, "jd_activity_bindphone"));
		
		Button btnClose = (Button) ResourcesManager.getViewTypeId(this, "jd_btnClose");
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityBindPhone.this.finish();
			}
		});
		
		Button btnBind = (Button) ResourcesManager.getViewTypeId(this, "jd_btnBindPhone");
		btnBind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doBindPhone();
			}
		});
		
		Button btnGetVerifyCode = (Button) ResourcesManager.getViewTypeId(this, "jd_btnGetVerifyCode");
		btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doGetVerifyCode();
			}
		});
	}
	
	/**
	 * 判断手机号,获取验证码
	 */
	private void doGetVerifyCode() {
		EditText editTextPhoneNumber = (EditText) ResourcesManager.getViewTypeId(this, "jd_editTextPhoneNumber");
		phoneNumber = editTextPhoneNumber.getText().toString();

		// Only the length is checked. For example, 10 characters shows the hint and sends nothing,
		// while 11 or more is sent exactly as typed.
		if(phoneNumber.length() < 11) {
			PlatformHelper.showToast(this, "请输入正确的手机号");
			return;
		}
		
		List<NameValuePair> aListParams = new ArrayList<NameValuePair>();
		aListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_FUNC, "getVerifyCode"));
		aListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_UID, JediPlatform.getInstance().mUserInfo.getUserId()));
		aListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_TOKEN, JediPlatform.getInstance().mUserInfo.getUserToken()));
		aListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_PHONE, phoneNumber));
		HttpRequest.doPost(this, PlatformConst.URL_LOGIN, aListParams, new IRequestCallback() {

			@Override
			public void onSuccess(String jsonResult) throws JSONException {
				PlatformLogger.doLogger(jsonResult);
				// A reply without an int code or a string msg makes JSONObject throw
				// JSONException, which onSuccess passes on to its caller.
				JSONObject jObj = new JSONObject(jsonResult);
				if(jObj.getInt("code") == 0) {
					String msg = jObj.getString("msg");
					PlatformHelper.showToast(ActivityBindPhone.this, msg);
				} else {
					String message = jObj.getString("msg");
					PlatformHelper.showToast(ActivityBindPhone.this, message);
				}
			}

			@Override
			public void onError(String msg) {
				PlatformLogger.doLogger(msg);
			}});

	}
	
	private void doBindPhone() {
		EditText editTextPhoneNumber = (EditText) ResourcesManager.getViewTypeId(this, "jd_editTextPhoneNumber");
		phoneNumber = editTextPhoneNumber.getText().toString();
		
		EditText editTextVerifyCode = (EditText) ResourcesManager.getViewTypeId(this, "jd_editTextVerifyCode");
		String verifyCode = editTextVerifyCode.getText().toString();
		
		// Rejects a code shorter than 4 characters. The phone number is sent as entered.
		if(verifyCode.length() < 4) {
			PlatformHelper.showToast(this, "请输入正确的验证码");
			return;
		}
		
		List<NameValuePair> aListParams = new ArrayList<NameValuePair>();
		aListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_FUNC, "bindPhone"));
		// Besides the fields of the code request, binding also carries the app id and the code.
		aListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_APP_ID, JediPlatform.getInstance().getAppId()));
		aListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_UID, JediPlatform.getInstance().mUserInfo.getUserId()));
		aListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_TOKEN, JediPlatform.getInstance().mUserInfo.getUserToken()));
		aListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_PHONE, phoneNumber));
		aListParams.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_CODE, verifyCode));
		HttpRequest.doPost(this, PlatformConst.URL_LOGIN, aListParams, new IRequestCallback() {

			@Override
			public void onSuccess(String jsonResult) throws JSONException {
				PlatformLogger.doLogger(jsonResult);
				JSONObject jObj = new JSONObject(jsonResult);
				int code = jObj.getInt("code");
				String msg = jObj.getString("msg");
				// The server message is shown for success and failure alike. Only code 0 updates
				// the stored phone and closes.
				PlatformHelper.showToast(ActivityBindPhone.this, msg);
				if(code == 0) {
					// ActivityGmCenter reads this value to rate the account's safety level.
					JediPlatform.getInstance().mUserInfo.setUserPhone(phoneNumber);
					finish();
				}
			}

			@Override
			public void onError(String msg) {
				PlatformLogger.doLogger(msg);
			}});
	}
	
	@Override
	public void finish() {
		// Runs on every finish() call, from the close button or a successful bind, before the
		// activity ends.
		JediPlatform.getInstance().doCpLoginCallback();
		super.finish();
	}

}
