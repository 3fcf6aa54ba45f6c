/*
 * Debug-gated logging: doLogger writes to the fixed jedi_platform_sdk tag only while debug mode,
 * which starts on, stays enabled.
 */
package com.almevia.platform;

import android.util.Log;

public class PlatformLogger {

	private static final String TAG_JEDI_PLATFORM = "jedi_platform_sdk";

	private static boolean sIsDebugMode = true;

	public static void setDebug(boolean isDebug) {
		sIsDebugMode = isDebug;
	}

	public static void doLogger(String msg) {
		if(sIsDebugMode){
			Log.d(TAG_JEDI_PLATFORM, msg);
		}
	}
}
