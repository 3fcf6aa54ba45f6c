/*
 * Builds the GM help center. Header texts are filled from the current user info and the app name.
 * A safety level shows as high or low depending on the stored phone. A grid lists nine help
 * topics. Tapping a grid item passes its index to onTargetClick, which opens ActivityGmQuestion
 * with that index. Index 4 only shows a not-yet-available toast, as do the two question buttons.
 */
package com.almevia.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belvino.realNameVerify.common.ResourcesManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @description GM中心用户帮助类
 *
 */
public class ActivityGmCenter extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourcesManager.getLayoutId(this, "jd_activity_gm_center"));
		
		Button btn = (Button) ResourcesManager.getViewTypeId(this, "jd_btnClose");
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// setTitleText uses the view's current layout text as the format string. The account only
		// appears if that text holds a specifier such as %s.
		setTitleText("jd_text_account",JediPlatform.getInstance().mUserInfo.getUserAccount());
		setTitleText("jd_text_gamename",PlatformHelper.getApplicationName(this));
		String phone = JediPlatform.getInstance().mUserInfo.getUserPhone();
		String safeLevel = "<font color='#ff0000'>低</font>";
		// A phone longer than 10 characters counts as bound. For example, an 11-digit number gives
		// the green high level, while null or shorter gives the red low level.
		if(phone != null && phone.length() > 10 ){
			safeLevel = "<font color='#00ff00'>高</font>";
		}
		TextView label_title=(TextView)ResourcesManager.getViewTypeId(this, "jd_text_safelevel");
		// The jd_label_text38 string is a format string that receives the coloured level HTML,
		// which Html.fromHtml then renders.
		label_title.setText(Html.fromHtml(String.format(ResourcesManager.getString(this, "jd_label_text38"),safeLevel)));

		GridView gridView = (GridView) ResourcesManager.getViewTypeId(this, "jd_gm_grid_view");

		ArrayList<HashMap<String, Object>> data = getData();
		int gmImageId = ResourcesManager.getViewId(this, "jd_gm_image");
		int gmTextId = ResourcesManager.getViewId(this, "jd_gm_text");
		int gmGridItemViewId = ResourcesManager.getLayoutId(this, "jd_grid_btn_item");
		// Each item's ItemImage (a drawable id) and ItemText (display string) go into the image
		// and text views of jd_grid_btn_item, paired by position in the two arrays.
		SimpleAdapter simpleAdapter = new SimpleAdapter(

		ActivityGmCenter.this,

		data,

		gmGridItemViewId,

		new String[] { "ItemImage", "ItemText" },

		new int[] { gmImageId, gmTextId });

		gridView.setAdapter(simpleAdapter);

		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(

			AdapterView<?> parent,

			View view,

			int position,

			long id

			) {

				// Items are the maps from createListSettings. index picks the target, and text
				// holds the string resource name, not the displayed label.
				HashMap<String, Object> item=(HashMap<String, Object>) parent

				.getItemAtPosition(position);

				int clickIndex=(Integer)item.get("index");
				String clickText = (String)item.get("text");
				onTargetClick(clickIndex,clickText);

			}

		});

		
		Button questionBtn = (Button) ResourcesManager.getViewTypeId(this,"jd_btn_question_past");
		questionBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlatformHelper.showToast(JediPlatform.sActivity, "暂未开放，敬请期待!");
			}
		});
		
		Button questionBtn2 = (Button) ResourcesManager.getViewTypeId(this,"jd_btn_question_hot");
		questionBtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlatformHelper.showToast(JediPlatform.sActivity, "暂未开放，敬请期待!");
			}
		});
	}
	
	/**
	 * Opens ActivityGmMyQuestion only when flag is true; false does nothing.
	 */
	private void showQuestion(boolean flag) {
		if(flag) {
			startActivity(new Intent(ActivityGmCenter.this, ActivityGmMyQuestion.class));
		}
	}
	
	/**
	 * 跳转提交或者查看问题
	 * @param clickIndex
	 */
	private void onTargetClick(int clickIndex,String clickText){
		// Index 4 is the jd_gm_4 / jd_label_text67 topic, and tapping it opens no screen.
		if(4 == clickIndex){
			PlatformHelper.showToast(JediPlatform.sActivity, "暂未开放，敬请期待!");
		}else{
			Intent intent = new Intent(this, ActivityGmQuestion.class);
			// The question screen receives the topic as an int extra under "index": 0 to 8, never
			// 4.
			intent.putExtra("index", clickIndex);
			
			startActivity(intent);
		}
	}

	private void setTitleText(String typeLabelName,String rep){
        TextView label_title=(TextView)ResourcesManager.getViewTypeId(this, typeLabelName);
        // With no specifier the text comes back unchanged and rep is ignored. The result goes
        // through Html.fromHtml, so layout text may contain markup.
        String text=String.format(label_title.getText().toString(), rep);
        label_title.setText(Html.fromHtml(text));
    }


	/**
	 * 生成数据
	 * @return
	 */
	private ArrayList<HashMap<String, Object>> getData() {

		// Nine topics in a fixed order. Each index equals the item's list position and the numeric
		// suffix of its icon name.
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		list.add(createListSettings("jd_gm_0", "jd_label_text63",0));

		list.add(createListSettings("jd_gm_1", "jd_label_text64",1));

		list.add(createListSettings("jd_gm_2", "jd_label_text65",2));

		list.add(createListSettings("jd_gm_3", "jd_label_text66",3));

		list.add(createListSettings("jd_gm_4", "jd_label_text67",4));

		list.add(createListSettings("jd_gm_5", "jd_label_text68",5));

		list.add(createListSettings("jd_gm_6", "jd_label_text69",6));

		list.add(createListSettings("jd_gm_7", "jd_label_text70",7));

		list.add(createListSettings("jd_gm_8", "jd_label_text71",8));

		return list;

	}



	/**
	 * 为Gridview提供数据

	 * @param iconName
	 *            图标资源名
	 * @param text
	 *            标题资源名

	 * @param index
	 * 			索引
	 * @return
	 */

	private HashMap<String, Object> createListSettings(String iconName, String text,int index) {
		// Resources are resolved once, when the map is built. The map keeps both the resolved
		// label (ItemText) and the resource name (text).
		String textStr =  ResourcesManager.getString(this, text);
		int iconId = ResourcesManager.getDrawableId(this, iconName);
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("ItemImage", iconId);

		map.put("ItemText", textStr);

		map.put("index", index);
		map.put("text", text);

		return map;

	}

}
