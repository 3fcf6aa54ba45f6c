/*
 * Reads and writes single string and boolean values in the calling activity's private preferences,
 * committing each write synchronously. getPreferences names the file after the activity class, so
 * data saved through one activity is not seen through another. The "2" boolean pair writes the
 * same way and differs only in its default.
 */
package com.belvino.realNameVerify.common;

import android.app.Activity;
import android.content.SharedPreferences;

public class LocalStorage {
	/**
	 * 保存到当前Activity的私有存储
	 */
	public static void setString(Activity activity, String key, String value) {
		activity.getPreferences(Activity.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/**
	 * 从当前Activity的私有存储读取，默认返回null
	 */
	public static String getString(Activity activity, String key) {
		return activity.getPreferences(Activity.MODE_PRIVATE).getString(key,
				null);
	}

	/**
	 * 保存到当前Activity的私有存储
	 */
	public static void setBoolean(Activity activity, String key, boolean value) {
		activity.getPreferences(Activity.MODE_PRIVATE).edit()
				.putBoolean(key, value).commit();
	}

	/**
	 * 从当前Activity的私有存储读取，默认返回false
	 */
	public static boolean getBoolean(Activity activity, String key) {
		return activity.getPreferences(Activity.MODE_PRIVATE).getBoolean(key,
				false);
	}
	
	/**
	 * 保存到当前Activity的私有存储
	 */
	public static void setBoolean2(Activity activity, String key, boolean value) {
		activity.getPreferences(Activity.MODE_PRIVATE).edit()
				.putBoolean(key, value).commit();
	}

	/**
	 * 从当前Activity的私有存储读取，默认返回true
	 */
	public static boolean getBoolean2(Activity activity, String key) {
		// An absent key reads as true here, whereas getBoolean returns false for the same missing
		// key.
		return activity.getPreferences(Activity.MODE_PRIVATE).getBoolean(key,
				true);
	}
}
