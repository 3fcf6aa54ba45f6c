/*
 * Stand-in for the AppsFlyer attribution SDK (ad attribution is not rebuilt here): it records
 * the settings, the start of tracking and each event in standin.Recorder.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

import standin.Recorder;

public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private String mDevKey;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void setCollectOaid(boolean collect) {
        Recorder.record("AppsFlyer.setCollectOaid " + collect);
    }

    public void setCollectIMEI(boolean collect) {
        Recorder.record("AppsFlyer.setCollectIMEI " + collect);
    }

    /**
     * The listener and context are ignored here, so no conversion data ever arrives, unlike
     * AppsFlyer, which reports conversion results to the listener.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mDevKey = devKey;
        Recorder.record("AppsFlyer.init " + devKey);
        return this;
    }

    public void startTracking(Application application) {
        Recorder.record("AppsFlyer.startTracking " + mDevKey + " " + application.getPackageName());
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Recorder.record("AppsFlyer.trackEvent " + eventName
                + (eventValues == null ? "" : " " + new TreeMap<String, Object>(eventValues)));
    }
}
