/*
 * Shows an error notice for wrong user information. Its sure button closes it, and the back key is
 * ignored.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.common.ResourcesManager;

/**
 * 用户信息错误提示
 */
public class FailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this,"jd_fail"));
        Button btn = ResourcesManager.getViewTypeId(this,"sure");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable background = getResources().getDrawable(ResourcesManager.getDrawableId(FailActivity.this,"jd_real_input")).mutate();
                background.setColorFilter(null);//取消滤镜
                finish();
            }
        });
    }
    /**
     * Back is ignored, so the sure button is the only way to close this notice.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
