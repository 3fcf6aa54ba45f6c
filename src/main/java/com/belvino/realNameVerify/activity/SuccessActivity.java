/*
 * Shows that verification succeeded. Its sure button returns RESULT_EXIT_VERIFY to the opener and
 * closes the screen, and back is ignored.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.common.CommonUtils;
import com.belvino.realNameVerify.common.ResourcesManager;

/**
 * 验证成功结果的提示界面
 */
public class SuccessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this,"jd_success"));
        Button btn = ResourcesManager.getViewTypeId(this,"sure");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable background = getResources().getDrawable(ResourcesManager.getDrawableId(SuccessActivity.this, "jd_real_input")).mutate();
                background.setColorFilter(null);//取消滤镜
                // The same code that AbandonActivity returns on confirm, so an opener that checks
                // only this code reacts to success and to abandoning in the same way.
                setResult(CommonUtils.RESULT_EXIT_VERIFY);
                finish();
            }
        });
    }
    /**
     * Back is ignored so the result is always delivered through the sure button.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
