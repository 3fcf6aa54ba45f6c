/*
 * The first screen opened by doVerify, where the user chooses to verify now or later. If the host
 * set the timeout flag, the later button only shows a toast and a closed-looking background.
 * Otherwise it tints the entry image and opens WarnActivity for a result, and a RESULT_EXIT_ENTRY
 * reply closes this screen. Verify-now replaces this screen with VerifyActivity.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.common.CommonUtils;
import com.belvino.realNameVerify.common.ResourcesManager;

public class EntryActivity extends Activity {
    /**
     * Static reference to the most recently created instance; set in onCreate and used by the
     * toast and by onActivityResult.
     */
    public static Activity sActivity = null;
    /**
     * Static so other screens can reach the entry image; it is reassigned each time
     * initButtonClick runs.
     */
    public static ImageView imageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this, "jd_activity_entry"));
        sActivity = this;
        initButtonClick();
    }
    /**
     * 初始化控件
     */
    public void initButtonClick() {
        imageView = ResourcesManager.getViewTypeId(this, "entry");
        //点击暂不验证按钮
        Button verifyLaterBtn = ResourcesManager.getViewTypeId(this, "verifyLater");
        // Read once per onCreate, so changing the flag later does not update the buttons of a
        // screen already on display.
        if (JediPlatformVerify.getInstance().IsVeryfyLater_timeOut()) {
            verifyLaterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.showToast(sActivity, "您游客体验时长已到，完成实名认证即可进入游戏");
                }
            });
            verifyLaterBtn.setBackgroundResource(ResourcesManager.getDrawableId(this, "jd_later_close"));
        }else {
            verifyLaterBtn.setEnabled(true);
            verifyLaterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //改变ImageView颜色
                    Drawable background = getResources().getDrawable(ResourcesManager.getDrawableId(EntryActivity.this, "jd_real_entry")).mutate();
                    // MULTIPLY with 0xD9 (217) in each channel scales every color channel to about
                    // 217/255, roughly 85%, which darkens the image slightly.
                    int shallowColor = Color.parseColor("#D9D9D9");
                    background.setColorFilter(shallowColor, PorterDuff.Mode.MULTIPLY);
                    imageView.setBackground(background);
                    Intent intent = new Intent(EntryActivity.this, WarnActivity.class);
                    // The request code EXIT_ENTRY pairs with the check in onActivityResult.
                    startActivityForResult(intent, CommonUtils.EXIT_ENTRY);
                }
            });
        }
        //点击立即验证按钮
        Button verifyNowBtn = ResourcesManager.getViewTypeId(this, "verifyNow");
        verifyNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EntryActivity.this, VerifyActivity.class);
                startActivity(intent);
                // Finishing removes the choice screen, so leaving VerifyActivity does not return
                // here.
                finish();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match; any other result, including a cancel, keeps this screen open with
        // its image still tinted.
        if (requestCode == CommonUtils.EXIT_ENTRY && resultCode == CommonUtils.RESULT_EXIT_ENTRY)
            sActivity.finish();
    }
    /**
     * Back is ignored so the user must pick one of the buttons.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

}
