/*
 * Opens a screen showing the choose-pay layout. It sets up no listeners, data or other behaviour.
 */
package com.almevia.platform;

import android.app.Activity;
import android.os.Bundle;

import com.belvino.realNameVerify.common.ResourcesManager;

public class ActivityUserGameForum extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesManager.getLayoutId(this, "jd_activity_choose_pay"));
	}
}
