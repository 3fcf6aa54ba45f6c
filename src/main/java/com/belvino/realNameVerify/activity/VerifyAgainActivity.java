/*
 * Shows a two-button dialog screen from the jd_verify_again layout and reports the choice to the
 * JediPlatformVerify singleton. Each button first forwards its callback and then closes the
 * screen. The back key is swallowed, so the user must press one of the two buttons.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.common.ResourcesManager;

/**
 * 二次验证弹框
 */
public class VerifyAgainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesManager.getLayoutId(this, "jd_verify_again"));
		// This must run after setContentView, because the button lookup searches the views that
		// layout just created.
		initClicks();
	}

	public void onBackPressed() {
	}
	
	public void initClicks() {
		Button btReal = ResourcesManager.getViewTypeId(this, "renzhen");
		Button btCancel = ResourcesManager.getViewTypeId(this, "cancel");
		btReal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JediPlatformVerify.getInstance().doVerifyAgainEnsureCallback();
				finish();
			}
		});
		btCancel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JediPlatformVerify.getInstance().doVerifyAgainCancelCallback();
				finish();
			}
		});
	}
}
