/*
 * Stand-in for the JediData analytics SDK (the maker's own SDK, not served here): it records
 * each event in standin.Recorder and computes the device id from the device itself.
 */
package com.almevia.jedidata;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import standin.Recorder;

public class JediData {
    public static void init(Activity activity, String merchantCode, String gameCode, boolean outland) {
        Recorder.record("JediData.init " + merchantCode + " " + gameCode + " " + outland);
    }

    public static void JediDataPlatformLogin(String playerId) {
        Recorder.record("JediData.platformLogin " + playerId);
    }

    public static void JediDataCreateRole(String playerId, String server, String playerName, String level,
            String language) {
        Recorder.record("JediData.createRole " + playerId + " " + server + " " + playerName + " " + level
                + " " + language);
    }

    public static void JediDataEnterGame(String playerId, String server, String playerName, String level,
            String gender, String vocation, String language) {
        Recorder.record("JediData.enterGame " + playerId + " " + server + " " + playerName + " " + level
                + " " + gender + " " + vocation + " " + language);
    }

    public static void JediDataUpdateLevel(String playerId, String server, String playerName, String level,
            String language) {
        Recorder.record("JediData.updateLevel " + playerId + " " + server + " " + playerName + " " + level
                + " " + language);
    }

    public static void setPushId(String pushId) {
        Recorder.record("JediData.setPushId " + pushId);
    }

    /** The same id for the same device: a name-based UUID of its Android id, serial and model. */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String device = androidId + "|" + Build.SERIAL + "|" + Build.MODEL;
        return UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
