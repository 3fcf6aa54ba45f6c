/*
 * Stand-in for the TalkingData game analytics SDK's mission reports (analytics is not rebuilt
 * here): it records each call in standin.Recorder.
 */
package com.tendcloud.tenddata;

import standin.Recorder;

public class TDGAMission {
    public static void onBegin(String missionId) {
        Recorder.record("TDGAMission.onBegin " + missionId);
    }

    public static void onCompleted(String missionId) {
        Recorder.record("TDGAMission.onCompleted " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        Recorder.record("TDGAMission.onFailed " + missionId + " " + cause);
    }
}
