/*
 * Runs real-name verification. The account is prefilled from the "account" extra, and the user
 * enters a name and an 18-character ID number. doRegist posts "realNameAuth" and shows the
 * server's "msg" in a dialog. After a success, pressing OK opens ActivityLogin and finishes this
 * screen.
 */
package com.almevia.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvino.realNameVerify.common.ResourcesManager;
import com.almevia.platform.pay.IRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRealVerify extends Activity {
	/**
	 * Set only when a reply has code 0; read when the dialog's OK button is pressed.
	 */
	private boolean mIsRealNameAuthSuccess;
	private CheckBox jd_checkBoxUserAgree;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourcesManager.getLayoutId(this,
				"jd_activity_real_verify"));

		// 获取相关的view
		Button btnRegist = (Button) ResourcesManager
				.getViewTypeId(this, "jd_btnRegist");

		btnRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityRealVerify.this.doRegist();
			}
		});

		Button btnBack = (Button) ResourcesManager
				.getViewTypeId(this, "jd_btnBack");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityRealVerify.this.finish();
			}
		});

		EditText editAccount = (EditText)ResourcesManager.getViewTypeId(this, "jd_editTextAccount");
		// Callers must supply extras; ActivityLogin always puts the "account" key.
		String account = getIntent().getExtras().getString("account");
		if (account != null) {
			editAccount.setText(account)	;
		}
		
		// The field named jd_editTextPwd1 holds the real name and gets focus first.
		EditText editRealName = (EditText)ResourcesManager.getViewTypeId(this, "jd_editTextPwd1");
		editRealName.requestFocus();
	}

	private void doRegist() {
		String account = PlatformHelper.getEditText(this, "jd_editTextAccount");
		String realName = PlatformHelper.getEditText(this, "jd_editTextPwd1");
		String idCard = PlatformHelper.getEditText(this, "jd_editTextPwd2");

		// Checks run in order: account not empty, name not empty, ID not empty, and ID exactly 18
		// characters. Only the length of the ID is checked, so a 15-character ID stops with the
		// invalid-ID toast.
		if (account.isEmpty()) {
			PlatformHelper.showToast(this, "账号不能为空");
			return;

		} else {
			// 验证账号、名字和身份证号。
			if (realName.isEmpty()) {
				PlatformHelper.showToast(this, "姓名不能为空");
				return;

			} else if (idCard.isEmpty()) {
				PlatformHelper.showToast(this, "身份证号码不能为空");
				return;
			} else if (idCard.length() != 18) {
				PlatformHelper.showToast(this, "非法身份证号");
				return;
			}

			// 保存实名认证Action中所有的post字段。
			final List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair(
					PlatformConst.URL_POST_FIELDS_KEY_FUNC,
					"realNameAuth"));
			params.add(new BasicNameValuePair(
					PlatformConst.URL_POST_FIELDS_KEY_APP_ID, JediPlatform
							.getInstance().getAppId()));
			params.add(new BasicNameValuePair(
					PlatformConst.URL_POST_FIELDS_KEY_APP_KEY, JediPlatform
							.getInstance().getAppKey()));
			params.add(new BasicNameValuePair(
					PlatformConst.URL_POST_FIELDS_KEY_CHANNEL, JediPlatform
							.getInstance().getChannel()));
			params.add(new BasicNameValuePair(
					PlatformConst.URL_POST_FIELDS_KEY_ACCOUNT, account));
			params.add(new BasicNameValuePair(
					PlatformConst.URL_POST_FIELDS_KEY_REAL_NAME, realName));
			params.add(new BasicNameValuePair(
					PlatformConst.URL_POST_FIELDS_KEY_ID_CARD, idCard));

			// 请求实名认证。
			HttpRequest.doPost(this, PlatformConst.URL_LOGIN, params,
					new IRequestCallback() {
						@Override
						public void onSuccess(String msg) {
							try {
								PlatformLogger.doLogger(msg);
								JSONObject jsonObject = new JSONObject(msg);
								int nCode = jsonObject.getInt("code");

								// The server message is shown for success and failure alike; only
								// code 0 sets the flag.
								if (nCode == 0) {
									mIsRealNameAuthSuccess = true;
								}
								
								// showAlert builds and shows the dialog inside runOnUiThread.
								showAlert(jsonObject.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String msg) {
							PlatformLogger.doLogger(msg);
							// A failed request shows a toast asking the user to retry.
							PlatformHelper.showToast(
									ActivityRealVerify.this, "网络连接失败,请重新尝试!");
						}
					});
		}
	}

	private void showAlert(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(
						ActivityRealVerify.this)
						.setTitle("提示")
						.setMessage(msg)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// After success, OK opens a new login screen and closes
										// this one. After failure, the dialog just closes so the
										// user can correct the input.
										if (mIsRealNameAuthSuccess == true) {
											 Intent intent = new Intent(
													 JediPlatform.sActivity,
													 ActivityLogin.class);
											 startActivity(intent);
											 finish();
										}

									}
								}).create();
				dialog.show();
			}
		});

	}
}
