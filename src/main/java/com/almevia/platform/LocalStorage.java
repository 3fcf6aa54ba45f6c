/*
 * Thin wrappers that read and write single values in the given activity's private preferences.
 * Each setter commits synchronously, so the value is on disk when it returns, and getters fall
 * back to null, false or 0 for missing keys. getPreferences is per activity, so a value written
 * through one activity is not seen through another.
 */
package com.almevia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorage {
	public static void setString(Activity activity, String key, String value) 
	{
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit blocks the calling thread until the disk write finishes.
		editor.commit();
	}	
	public static String getString(Activity activity, String key)
	{
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		return preferences.getString(key, null);
	}
	public static void setBoolean(Activity activity, String key, boolean value) 
	{
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	public static boolean getBoolean(Activity activity, String key)
	{
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}
	public static void setInt(Activity activity, String key, int value) 
	{
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public static int getInt(Activity activity, String key)
	{
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		return preferences.getInt(key, 0);
	}
}
