/*
 * The notice opened by doFinishGuest when guest mode ends. Its sure button forwards back-to-login
 * to the host and closes the notice half a second later. Back is ignored.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.common.ResourcesManager;

/**
 * 点击游客模式或点击时长已到
 */
public class GuestFinish extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this, "jd_guest_finish"));
        Button btn = ResourcesManager.getViewTypeId(this, "sure");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host callback runs first, while this notice is still visible, and the close
                // follows after the delay.
                JediPlatformVerify.getInstance().doCpBackLoginCallback();
                // A no-argument Handler binds to the looper of the current thread, here the UI
                // thread, so finish() runs on that thread.
                Handler handler = new Handler();
                // 延迟 500 毫秒后执行
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuestFinish.this.finish();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
