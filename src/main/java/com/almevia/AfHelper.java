/*
 * Sends game milestone and purchase events to AppsFlyer through a singleton that is created on
 * first use and bound to one Activity. init must run before any track method, because every track
 * method reads sActivity for the application context and for LocalStorage. Registration and
 * tutorial events are sent only once: each checks a boolean flag in LocalStorage first and saves
 * it after sending. Level events are sent only when the level is higher than the highest one
 * stored.
 */
package com.almevia;

import android.app.Activity;

import com.almevia.platform.LocalStorage;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AfHelper {

    private Activity sActivity;
    private static AfHelper sInstance;
    /**
     * LocalStorage keys that hold the two "already sent" flags and the last level reported.
     */
    private String key_regist = "af_regist";
    private String key_tutorial = "af_tutorial";
    private String key_level = "af_level";


    /**
     * Creates the instance on the first call, and later calls return that same instance.
     */
    public static AfHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AfHelper();
        }

        return sInstance;
    }

    /**
     * 应用的启动的时候调用初始化
     */
    public void init(Activity activity) {
        sActivity = activity;
    }

    /**
     * 注册账号
     */
    public void trackRegister() {
        if (LocalStorage.getBoolean(sActivity, key_regist)) {
            return;
        }

        AppsFlyerLib.getInstance().trackEvent(sActivity.getApplicationContext(), "af_complete_registration", null);
        // The flag is stored only after trackEvent returns, so if that call throws, the event is
        // tried again on the next call.
        LocalStorage.setBoolean(sActivity, key_regist, true);
    }

    /**
     * 登录
     */
    public void trackLogin() {
        AppsFlyerLib.getInstance().trackEvent(sActivity.getApplicationContext(), "af_login", null);
    }

    /**
     * 完成教程
     */
    public void trackTutorialCompletion() {
        if (LocalStorage.getBoolean(sActivity, key_tutorial)) {
            return;
        }

        AppsFlyerLib.getInstance().trackEvent(sActivity.getApplicationContext(), "af_tutorial_completion", null);
        LocalStorage.setBoolean(sActivity, key_tutorial, true);
    }

    /**
     * 到达等级
     * 这个会在玩家到达每一个新的等级时显示
     * @param level
     */
    public void trackLevel(int level) {
        // Example: with 5 stored, trackLevel(5) returns at once and trackLevel(7) sends the event
        // and stores 7. A later trackLevel(6) is then skipped.
        if (LocalStorage.getInt(sActivity, key_level) >= level) {
            return;
        }

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // %03d pads the level to three digits: 7 becomes "007" and 12 becomes "012", while 1000
        // stays "1000".
        eventValue.put("af_level", String.format("%03d", level));
        AppsFlyerLib.getInstance().trackEvent(sActivity.getApplicationContext(), "af_level_achieved", eventValue);
        LocalStorage.setInt(sActivity, key_level, level);
    }

    public void trackUnlockedAchieveMent() {
        AppsFlyerLib.getInstance().trackEvent(sActivity.getApplicationContext(), "af_achievement_unlocked", null);
    }

    /**
     * 购买记录
     * @param price 钱数
     * @param currency 货币
     * @param order_id 订单号
     */
    public void trackPurchase(int price, String currency, String order_id) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The price goes in as the caller's int, the content type is always "1", and the order id
        // is sent as the content id.
        eventValue.put("af_revenue", price);
        eventValue.put("af_content_type", "1"); // 内容类型
        eventValue.put("af_content_id", order_id); // 订单号
        eventValue.put("af_currency", currency);
        AppsFlyerLib.getInstance().trackEvent(sActivity.getApplicationContext(), "af_purchase", eventValue);
    }

    public void trackEvents(String key, String value) {
        // A null value sends the event with no parameter map; otherwise the value goes under the
        // single key "value".
        Map<String, Object> eventValue = null;

        if (value != null) {
            eventValue = new HashMap<String, Object>();
            eventValue.put("value", value);
        }

        AppsFlyerLib.getInstance().trackEvent(sActivity.getApplicationContext(), key, eventValue);
    }
}
