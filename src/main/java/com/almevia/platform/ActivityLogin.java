/*
 * Shows the account-and-password login screen, prefilled from LocalUser's last login, with buttons
 * that open registration, password recovery, real-name verification or the pre-login screen.
 * doLogin reads both fields and posts a "login" request. On code 0 it saves the account locally
 * and hands the reply to JediPlatform. It then either runs the CP login callback or opens phone
 * binding at most once per calendar day. When auto-login is on and JediPlatform.isFirstLogin is
 * set, onCreate hides the window and logs in at once, and a failure reply shows it again. A popup
 * list built from LocalUser.sLocalUsers lets the user pick or delete a saved account. sInstance
 * points at the live screen so other screens, such as the new-password screen, can close it.
 */
package com.almevia.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvino.realNameVerify.common.ResourcesManager;
import com.almevia.platform.pay.IRequestCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends Activity {
	/**
	 * Created on the first showAccountsChoose call, then reused and only toggled between shown and
	 * dismissed.
	 */
	private PopupWindow pop;
	/**
	 * The list handed to the adapter; deleteCallback removes from it by position and then notifies
	 * the adapter.
	 */
	private List<AccountInfo> listAccount;
	private DropdownAdapter adapter;
	private EditText jd_editTextAccount;
	private EditText jd_editTextPwd;
	private ImageView imageView3;
	
	/**
	 * Holds whatever sInstance held when this screen's onCreate ran, or null if that screen had
	 * already finished.
	 */
	static Activity sPrevInstance = null;
			
	static Activity sInstance = null;
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The old value must be read before sInstance is overwritten on the next line.
		sPrevInstance = sInstance;
		sInstance = this;
		
		super.onCreate(savedInstanceState);
		final Activity activity = this;
		setContentView(ResourcesManager.getLayoutId(activity, "jd_activity_login"));
			
		Button btnClose = (Button)ResourcesManager.getViewTypeId(activity, "btnClose"); // 关闭按钮。
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityLogin.this.finish();
			}
		});
		
		Button btnQuickRegister = (Button)ResourcesManager.getViewTypeId(activity, "btnQuickRegister"); // 注册。
		btnQuickRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ActivityLogin.this, ActivityRegist.class);
				startActivity(intent);
			}
		});
		
		Button button = (Button)ResourcesManager.getViewTypeId(activity, "btnLogin"); // 登录。
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityLogin.this.doLogin();
			}
		});
		
		TextView textViewForgetPwd = (TextView)ResourcesManager.getViewTypeId(activity, "textViewForgetPwd"); // 忘记密码。
		textViewForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ActivityLogin.this, ActivityFindPwd.class);
				ActivityLogin.this.startActivity(intent);
			}
		});
		
		TextView textViewRealVerify = (TextView) ResourcesManager.getViewTypeId(activity, "textViewRealVerify");
		textViewRealVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ActivityLogin.this, ActivityRealVerify.class);
				Bundle bundle = new Bundle();
				// Passes the account field's current text to the verify screen, which prefills its
				// own account field from the "account" extra.
				bundle.putString("account", PlatformHelper.getEditText(ActivityLogin.this, "jd_editTextAccount"));
				intent.putExtras(bundle);
				ActivityLogin.this.startActivity(intent);
				// Login closes here; ActivityRealVerify opens a new ActivityLogin after a
				// successful verification.
				ActivityLogin.this.finish();
			}
		});
		
		Button btnListAccount = (Button)ResourcesManager.getViewTypeId(activity, "btnListAccount"); // 账号列表。
		btnListAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityLogin.this.showAccountsChoose();
			}
		});
		
		ImageView btnBack = (ImageView)ResourcesManager.getViewTypeId(activity, "jd_btnBack"); // 返回。
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ActivityLogin.this, ActivityPreLogin.class);
				startActivity(intent);
				finish();
			}
		});
		
		// 自动登录复选框
		CheckBox checkBox = (CheckBox)ResourcesManager.getViewTypeId(activity, "jd_checkbox_auto_login"); 
		// Shows the stored flag; the listener persists each change through
		// LocalUser.writeAutoLogin, using JediPlatform.sActivity as the context.
		checkBox.setChecked(LocalUser.sAutoLogin);
		
		checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LocalUser.writeAutoLogin(JediPlatform.sActivity, isChecked);
			}
		});

		
		jd_editTextAccount = (EditText) ResourcesManager.getViewTypeId(activity, "jd_editTextAccount");
		jd_editTextPwd = (EditText) ResourcesManager.getViewTypeId(activity, "jd_editTextPwd");

		// 上一次的登录账号。
		if (null != LocalUser.sLastLoginAccount)
			jd_editTextAccount.setText(LocalUser.sLastLoginAccount);

		// The saved password is restored too, so the auto-login below can post without any input
		// from the user.
		if (null != LocalUser.sLastLoginPwd)
			jd_editTextPwd.setText(LocalUser.sLastLoginPwd);

		// 第一次登录，并且是自动登录。
		if (LocalUser.sAutoLogin && JediPlatform.isFirstLogin && null != LocalUser.sLastLoginAccount) {
			// The window stays hidden while the auto-login request runs; the failure branch in
			// doLogin's callback makes it visible again.
			ActivityLogin.this.setVisible(false);
			doLogin();
		} 

		// Used only on click, as both the anchor and the width of the account popup.
		imageView3 = (ImageView) ResourcesManager.getViewTypeId(activity, "imageView3");

	}

	/**
	 * Builds one AccountInfo for each entry in LocalUser.sLocalUsers, casting its "account" and
	 * "pwd" values to String. An entry whose read throws JSONException is skipped with a printed
	 * stack trace, so the list can be shorter than the stored array.
	 */
	private List<AccountInfo> getData() {
		listAccount = new ArrayList<AccountInfo>();
		int len = LocalUser.sLocalUsers.length();

		for (int i = 0; i < len; i++) {
			try {
				JSONObject item = LocalUser.sLocalUsers.getJSONObject(i);
				String account = (String) item.get("account");
				String pwd = (String) item.get("pwd");

				listAccount.add(new AccountInfo(account, pwd));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return listAccount;
	}

	/**
	 * Sizes the popup to at most five rows, each the account field's height plus 10. For example,
	 * 3 accounts with an 80 px field give 3 * 90 = 270; 7 accounts are capped at 5 * 90 = 450; no
	 * accounts gives height 0.
	 */
	private void updatePopHeight(){
		int len = listAccount.size();

		if (len > 5)
			len = 5;

		pop.setHeight(len * (jd_editTextAccount.getHeight() + 10));
	}
	
	// 显示和隐藏账号列表。
	protected void showAccountsChoose() {
		// The account data is read only here, on the first open; later calls only toggle the same
		// popup.
		if (pop == null) {
			ListView listView = new ListView(this);

			List<AccountInfo> data = getData();
			adapter = new DropdownAdapter(ActivityLogin.this, data);

			DropdownListCallback callback = new DropdownListCallback (){
				@Override
				public void chooseCallback(String account, String pwd) {
					// Picking an account closes the list and fills both fields with that account's
					// stored values.
					pop.dismiss();
					jd_editTextAccount.setText(account);
					jd_editTextPwd.setText(pwd);
				}

				@Override
				public void deleteCallback(String account, int pos) {
					// 更新适配器中的数据。
					listAccount.remove(pos);
					// The in-memory row and the stored account are both removed, and the height is
					// recomputed so the popup shrinks with the list.
					adapter.notifyDataSetChanged();
					
					// 删除此账号。
					LocalUser.delLocalUser(JediPlatform.sActivity, account);
					
					// 更新高度
					updatePopHeight();
					
				}
			};
			
			adapter.setCallback(callback);
			listView.setAdapter(adapter);
			
			listView.setBackgroundResource(ResourcesManager.getDrawableId(
					ActivityLogin.this, "jd_cbox"));

			// 设置popWindow的大小
			pop = new PopupWindow(listView,
					imageView3.getWidth(), 0);
			
			updatePopHeight();

			pop.showAsDropDown(imageView3);

		} else {
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAsDropDown(imageView3);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void doLogin() {
		String strAccount = PlatformHelper.getEditText(this, "jd_editTextAccount");
		final String strPwd = PlatformHelper.getEditText(this, "jd_editTextPwd");
				
		// 保存登录Action中所有的post字段。
		final List<NameValuePair> params = new ArrayList<NameValuePair>();

		// The request carries func "login", the app id, key and channel from the JediPlatform
		// singleton, and the typed account and password.
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_FUNC, "login"));
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_APP_ID, JediPlatform.getInstance().getAppId()));
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_APP_KEY, JediPlatform.getInstance().getAppKey()));
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_CHANNEL, JediPlatform.getInstance().getChannel()));
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_ACCOUNT, strAccount));
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_PWD, strPwd));
		
		// 登录
		HttpRequest.doPost(this, PlatformConst.URL_LOGIN, params,
				new IRequestCallback() {
					@Override
					public void onSuccess(String msg) throws JSONException {
						PlatformLogger.doLogger(msg);
						JSONObject jsonObject = new JSONObject(msg);
						// Only code 0 counts as success; any other value takes the failure branch
						// and shows the server's "msg".
						final int nCode = jsonObject.getInt("code");

						// 登录成功。
						if (nCode == 0) {
							// 把登录成功的账号和密码写入本地文件，用于快捷登录。
							LocalUser.writeLocalUser(JediPlatform.sActivity, strAccount, strPwd);

							// 回调cp的登录callback，
							JediPlatform.getInstance().loginCallback(jsonObject);
							
							// 有手机号，并且绑定过
							String strPhoneNumber = JediPlatform.getInstance().mUserInfo.getUserPhone();
							// A phone number of at least 11 characters counts as bound, so the CP
							// login callback runs at once.
							if (strPhoneNumber != null && strPhoneNumber.length() >= 11) { 
								JediPlatform.getInstance().doCpLoginCallback();
							}
							else {
								// 是否绑定手机号的日期。
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
								String date = simpleDateFormat.format(new Date());
								
								// 今天已经提示过绑定
								if (LocalStorage.getBoolean(ActivityLogin.this, date)) {
									JediPlatform.getInstance().doCpLoginCallback();
								} else { // 今天还未提示过，弹出绑定手机。
									doBindPhoneActivity();
									
									// The date flag is written right after the binding screen
									// starts, so the next login today skips the prompt.
									LocalStorage.setBoolean(ActivityLogin.this, date, true);
								}
							}
							
							// 关闭当前登录界面。
							ActivityLogin.this.finish();

						} else { // 登录失败。
							// 登录失败，刷新界面，显示此界面。
							JediPlatform.sActivity.runOnUiThread (new Runnable() {
								@Override
								public void run() {
									ActivityLogin.this.setVisible(true);
								}
							});
							
							String strMsg = jsonObject.getString("msg");
							PlatformHelper.showToast(ActivityLogin.this, strMsg);
						}
					}

					@Override
					public void onError(String msg) {
						// Network errors are only logged; the window keeps whatever visibility it
						// had.
						PlatformLogger.doLogger(msg);
					}
				});
	}
	
	private void doBindPhoneActivity(){
		Intent intent = new Intent(ActivityLogin.this, ActivityBindPhone.class);
		startActivity(intent); 
	}

	@Override
	public void finish() {
		// sInstance is cleared first, so screens that check ActivityLogin.sInstance for null will
		// not finish this one again.
		sInstance = null;
		super.finish(); 
	} 
}
