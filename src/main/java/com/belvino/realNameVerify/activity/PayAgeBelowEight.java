/*
 * Tells the user that top-up is not allowed for players under eight. The sure button closes the
 * notice, and back is ignored.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.common.ResourcesManager;

/**
 * 8岁以下未成年人充值提示
 */
public class PayAgeBelowEight extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this,"jd_agebelow8"));
        Button sureButton = ResourcesManager.getViewTypeId(this,"sure");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without setting a result, so an opener waiting for a result gets
                // RESULT_CANCELED.
                PayAgeBelowEight.this.finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
