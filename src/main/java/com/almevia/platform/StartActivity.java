/*
 * Test activity that starts the platform SDK and wires buttons for login, logout followed by a
 * fresh login, and reporting a payment through PlatformAnalyse. onCreate sets the layout before
 * looking up buttons by resource name, calls JediPlatform init, then checks whether this instance
 * is the task root. onResume and onPause forward to the platform singleton. The login callback
 * does not inspect its code, so every result it delivers produces the same toast.
 */
package com.almevia.platform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.belvino.realNameVerify.common.ResourcesManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试开始类
 */
public class StartActivity extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A JSONException here is printed and does not stop onCreate.
            JSONObject jsonObject = new JSONObject(
                    "{\"a\":100,\"b\":\"100\"}");
            String value = jsonObject.getString("a");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The layout must be set before the buttons below are looked up by name.
        setContentView(ResourcesManager.getLayoutId(this, "jd_activity_start"));

        // 登录按钮
        Button startButton = (Button) ResourcesManager
                .getViewTypeId(this, "btnStart");
        // init runs before the isTaskRoot check, so it still happens on a launch that then
        // finishes.
        JediPlatform.getInstance().init(this, "YOUR_APP_ID",
                "YOUR_APP_KEY",
                null, false);

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        // 登出按钮
        Button logoutButton = (Button) ResourcesManager
                .getViewTypeId(this, "btnLogout");

        logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out and immediately starts a new login flow.
                JediPlatform.getInstance().doLogout();

                doLogin();
            }
        });

        // 支付按钮
        Button payButton = (Button) ResourcesManager
                .getViewTypeId(this, "btnPay");

        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject json;
                try {
                    // A parse failure is caught and printed, so it does not crash the click
                    // handler.
                    json = new JSONObject("{'name'=>'aaabbb'}");

                    String name = json.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // When this instance is not the root of its task, it finishes and returns, so the buttons
        // below are not wired.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // 进入游戏按钮
        Button enterButton = (Button) ResourcesManager
                .getViewTypeId(this, "btnEnterGame");

        enterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 购买成功按钮
        Button paySuccessbtn = (Button) ResourcesManager.getViewTypeId(this,
                "btnPaySuccess");

        paySuccessbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a payment to PlatformAnalyse with two fixed arguments.
                PlatformAnalyse.paySuccess("123456", "2服 开天辟地");
            }
        });

        Button lianJieButton = (Button) ResourcesManager.getViewTypeId(this,
                "btnAddLink");
        lianJieButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void doLogin() {
        JediPlatform.getInstance().doLogin(new IJediCallback() {

            @Override
            public void callback(int code, String msg, String info) {
                // 登陆成功
                PlatformHelper.showToast(StartActivity.this, "登录成功，点击进入游戏!");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded after super, so the platform sees each resume and pause of this activity.
        JediPlatform.getInstance().onResume();
    };

    @Override
    public void onPause() {
        super.onPause();
        JediPlatform.getInstance().onPause();
    }
}
