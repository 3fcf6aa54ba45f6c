/*
 * Stand-in for the TalkingData game analytics SDK (analytics is not rebuilt here): it records
 * each call in standin.Recorder.
 */
package com.tendcloud.tenddata;

import android.app.Activity;

import standin.Recorder;

public class TalkingDataGA {
    public static void init(Activity activity, String appId, String channel) {
        Recorder.record("TalkingDataGA.init " + appId + " " + channel);
    }

    public static void onResume(Activity activity) {
        Recorder.record("TalkingDataGA.onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Recorder.record("TalkingDataGA.onPause " + activity.getClass().getSimpleName());
    }
}
