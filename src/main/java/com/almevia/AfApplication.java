/*
 * Sets up the AppsFlyer SDK once when the process starts and keeps a static reference to itself
 * for code that has no Context. Android calls attachBaseContext before onCreate, so getAppInstance
 * returns this object before any SDK call in onCreate runs. onCreate sets the SDK's OAID and IMEI
 * collection flags, then calls init with the key and a conversion listener, and then calls
 * startTracking.
 */
package com.almevia;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AfApplication extends Application {
    private String AF_DEV_KEY = "YOUR_AF_DEV_KEY";

    private static AfApplication instance;

    /**
     * Runs once per process. The order is fixed: collection flags first, then init with the key
     * and listener, then startTracking.
     */
    public void onCreate() {
        super.onCreate();
        AppsFlyerLib.getInstance().setCollectOaid(true);
        // collect devices IMEI
        AppsFlyerLib.getInstance().setCollectIMEI(true);

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                }

            }

            public void onAttributionFailure(String errorMessage) {
            }
        };

        // init gets the application context and the listener, and startTracking follows it with
        // this Application as the argument.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());

        AppsFlyerLib.getInstance().startTracking(this);
    }



    @Override
    protected void attachBaseContext(Context context) {
        AfApplication.instance = this;
        super.attachBaseContext(context);
    }

    /**
     * Returns null if called before attachBaseContext has run, because the static field starts out
     * null.
     */
    public static synchronized AfApplication getAppInstance() {
        return instance;
    }
}
