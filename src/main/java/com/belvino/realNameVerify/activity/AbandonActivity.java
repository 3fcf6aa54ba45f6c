/*
 * Asks the user to confirm abandoning verification. Confirm tells the host through the shared
 * instance, returns RESULT_EXIT_VERIFY to the opener and closes. Cancel clears the tint on the
 * opener's input image and closes. The back key is ignored, so the dialog can only be closed with
 * one of its two buttons.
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
 * 放弃认证的确认弹窗界面
 */
public class AbandonActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this, "jd_abandon"));
        initClick();
    }
    /**
     * Cancel restores the input background without the tint, through the static imageView of the
     * screen that opened this dialog (VerifyActivity or VerifiedLogin).
     */
    public void initClick(){
        Button sureButton = ResourcesManager.getViewTypeId(this, "sure");
        Button cancel = ResourcesManager.getViewTypeId(this,"cancel");
        //取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取drawable
                Drawable background = getResources().getDrawable(ResourcesManager.getDrawableId(AbandonActivity.this,"jd_real_input")).mutate();
                background.setColorFilter(null);//取消滤镜
                (VerifiedLogin.class.getName().equals(getCallingActivity().getClassName())
                        ? VerifiedLogin.imageView : VerifyActivity.imageView).setBackground(background);
                AbandonActivity.this.finish();
            }
        });
        //确定
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host's abandon callback runs before the result is set, so the host is told
                // before the opener handles the result.
                JediPlatformVerify.getInstance().doVerifyAbandonCallback();
                // Cancel sets no result, so the opener gets Android's default RESULT_CANCELED and
                // can tell the two buttons apart.
                AbandonActivity.this.setResult(CommonUtils.RESULT_EXIT_VERIFY);
                AbandonActivity.this.finish();
            }
        });
    }
    /**
     * Back is ignored so the dialog can only be left through its buttons.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
