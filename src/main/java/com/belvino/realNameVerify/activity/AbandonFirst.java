/*
 * A second abandon confirmation on the same layout, for the first entry into the game. Confirm
 * fires the host's abandon callback and returns RESULT_EXIT_ENTRY. Cancel only closes the dialog
 * and changes no background. Back is ignored.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.common.CommonUtils;
import com.belvino.realNameVerify.common.ResourcesManager;

/**
 * 一次进入游戏时跳出认证界面时，放弃认证的回调
 */
public class AbandonFirst extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this, "jd_abandon"));
        initClick();
    }

    public void initClick() {
        Button sure = ResourcesManager.getViewTypeId(this, "sure");
        Button cancel = ResourcesManager.getViewTypeId(this, "cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set, so an opener that waits for a result gets RESULT_CANCELED and
                // stays open.
                AbandonFirst.this.finish();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JediPlatformVerify.getInstance().doVerifyAbandonCallback();
                // RESULT_EXIT_ENTRY is the code EntryActivity's onActivityResult needs, together
                // with EXIT_ENTRY, before it closes itself.
                AbandonFirst.this.setResult(CommonUtils.RESULT_EXIT_ENTRY);
                AbandonFirst.this.finish();
            }
        });
    }

    /**
     * Back is ignored, as in the other dialogs.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
