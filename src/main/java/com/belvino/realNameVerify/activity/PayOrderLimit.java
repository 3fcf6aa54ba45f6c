/*
 * Tells the user that the number of top-up orders has reached its limit. The sure button closes
 * the notice, and back is ignored.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.common.ResourcesManager;

/**
 * 充值订单达到限制的提示界面
 */
public class PayOrderLimit extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this,"jd_payorderlimit"));
        Button sureButton = ResourcesManager.getViewTypeId(this,"sure");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without a result, so an opener that started it for a result gets
                // RESULT_CANCELED.
                PayOrderLimit.this.finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
