/*
 * A top-up prompt for guests. Go-verify opens VerifyActivity and closes the prompt. Ignore only
 * closes it. Back is ignored.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.common.ResourcesManager;

/**
 * 游客模式充值提示界面
 */
public class GuestPay extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this,"jd_guest_pay"));
        //去认证
        Button sure = ResourcesManager.getViewTypeId(this,"sure");
        //忽略
        Button cancel = ResourcesManager.getViewTypeId(this,"cancel");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到VerifyActivity认证界面
                Intent intent = new Intent(GuestPay.this, VerifyActivity.class);
                startActivity(intent);
                GuestPay.this.finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without starting anything and without setting a result.
                GuestPay.this.finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
