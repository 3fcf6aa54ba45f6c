/*
 * Displays the jd_warn notice with a single confirm button. Pressing it notifies the
 * JediPlatformVerify singleton, sets EntryActivity's static image background to a fresh copy of
 * jd_real_entry with no color filter, returns RESULT_EXIT_ENTRY and closes the screen. The back
 * key is ignored, so the button is the only way out.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.common.CommonUtils;
import com.belvino.realNameVerify.common.ResourcesManager;

/**
 * 弹框提示
 */
public class WarnActivity extends Activity {
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesManager.getLayoutId(this, "jd_warn"));
		Button btSure = ResourcesManager.getViewTypeId(this, "sure");
		btSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JediPlatformVerify.getInstance().doVerifyLaterCallback();
				
				// mutate() gives this drawable its own state, so clearing the color filter here
				// does not change other drawables loaded from the same resource.
				Drawable background = getResources().getDrawable(ResourcesManager.getDrawableId(WarnActivity.this, "jd_real_entry")).mutate();
				background.setColorFilter(null);
				EntryActivity.imageView.setBackground(background);
				
				// A caller that used startActivityForResult receives result code 2.
				setResult(CommonUtils.RESULT_EXIT_ENTRY);
				finish();
			}
		});
    }
	
	public void onBackPressed() {
	}
}
