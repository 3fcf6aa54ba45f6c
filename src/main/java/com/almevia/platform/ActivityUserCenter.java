/*
 * Shows the signed-in account, the game name, a security level and a settings list whose rows open
 * password change, phone binding or phone unbinding. Each row is a map with its title under "a",
 * which is bound to the row's text view, and a numeric target id under "b". Clicking a row passes
 * that id to goTarget, which picks the activity to start. onResume recomputes the security level
 * and refills the list in place, so changes made in the opened screens show on return.
 */
package com.almevia.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belvino.realNameVerify.common.ResourcesManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityUserCenter extends Activity {

	/**
	 * This is the same list instance the adapter holds. reloadData changes its contents rather
	 * than replacing it, so notifyDataSetChanged picks up the new rows.
	 */
	private ArrayList<HashMap<String, String>> listData;
	private SimpleAdapter simpleAdpater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesManager.getLayoutId(this, "jd_activity_user_center"));
		Button btnClose = (Button) ResourcesManager.getViewTypeId(this, "jd_btnClose");
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setTitleText("jd_text_account", JediPlatform.getInstance().mUserInfo.getUserAccount());

		setTitleText("jd_text_gamename", PlatformHelper.getApplicationName(this));
		
		// 列表
		ListView listSettings = (ListView) ResourcesManager.getViewTypeId(this, "jd_list_settings");
		// The row layout and the text view that receives each row's "a" value are looked up by
		// name.
		int res = ResourcesManager.getLayoutId(this, "jd_list_setting");
		int viewid = ResourcesManager.getViewId(this, "jd_text_item_settting");
		String[] from = new String[] { "a" };
		int[] to = new int[] { viewid };
		this.listData = getData();
		simpleAdpater = new SimpleAdapter(this, listData, res, from, to);
		listSettings.setAdapter(simpleAdpater);
		listSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) simpleAdpater.getItem(position);
				String targetId = map.get("b");
				goTarget(targetId);
			}
		});
	}

	private void goTarget(String id) {
		Class<?> clazz = null;
		// Ids come from createListSettings, and a non-numeric id makes Integer.valueOf throw
		// NumberFormatException. Ids 4 to 6 do nothing, 7 opens customer service, and any other
		// unlisted id shows a not-yet-open toast.
		switch (Integer.valueOf(id)) {
		case 1: // 修改密码
			clazz = ActivityUserChangePwd.class;
			break;
		case 2: // 解绑手机

			String phone = JediPlatform.getInstance().mUserInfo.getUserPhone();
			// A phone counts as bound only at 11 or more characters. Otherwise the toast replaces
			// navigation.
			if (phone != null && phone.length() >= 11) {
				clazz = ActivityUserUnbindPhone.class;
			} else {
				PlatformHelper.showToast(this, "你还未绑定手机号!");
				return;
			}
			break;
		case 3: // 绑定手机
			clazz = ActivityUserbindPhone.class;
			break;
		case 4:
			return;
		case 5:
			return;
		case 6:
			return;
		case 7: // 客服
			clazz = ActivityGmCenter.class;
			break;
		default:
			PlatformHelper.showToast(this, "暂未开放,尽请期待");
			return;
		}
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	private void setTitleText(String resName, String text) {
		TextView textTitle = (TextView) ResourcesManager.getViewTypeId(this, resName);
		// The layout's current text is used as a format template, so its placeholder receives the
		// value, and the result is rendered as HTML.
		String strText = String.format(textTitle.getText().toString(), text);
		textTitle.setText(Html.fromHtml(strText));
	}

	private ArrayList<HashMap<String, String>> getData() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		list.add(createListSettings("修改登录密码", "1"));
		String phone = JediPlatform.getInstance().getUserPhone();
		// The phone values "0" and "1" are treated as no bound phone and offer binding (id 3). Any
		// other value offers unbinding (id 2).
		if (phone.equals("0") || phone.equals("1")) {
			list.add(createListSettings("绑定手机", "3"));
		} else {
			list.add(createListSettings("解绑手机", "2"));
		}
		return list;
	}

	/**
	 * Produces the same rows as getData, but writes them into the existing listData.
	 */
	private ArrayList<HashMap<String, String>> reloadData() {
		listData.clear();

		listData.add(createListSettings("修改登录密码", "1"));
		String phone = JediPlatform.getInstance().getUserPhone();
		if (phone.equals("0") || phone.equals("1")) {
			listData.add(createListSettings("绑定手机", "3"));
		} else {
			listData.add(createListSettings("解绑手机", "2"));
		}
		return listData;
	}

	private HashMap<String, String> createListSettings(String title, String targetId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("a", title);
		map.put("b", targetId);
		return map;
	}
	

	@Override
	public void onResume() {
		super.onResume();

		String phone = JediPlatform.getInstance().mUserInfo.getUserPhone();
		String safeLevel = "<font color='#00ff00'>高</font>";
		// A null phone or one with 10 or fewer characters gives a red low level. For example, an
		// 11-character value gives a green high level.
		if (phone == null || phone.length() <= 10) {
			safeLevel = "<font color='#ff0000'>低</font>";
		}
		TextView textSafeLevel = (TextView) ResourcesManager.getViewTypeId(this, "jd_text_safelevel");
		String strSafeLevel = ResourcesManager.getString(this, "jd_label_text38");
		// The string resource is a format with one slot, which receives the coloured HTML level.
		textSafeLevel.setText(Html.fromHtml(String.format(strSafeLevel, safeLevel)));

		listData = reloadData();
		simpleAdpater.notifyDataSetChanged();
	}
}
