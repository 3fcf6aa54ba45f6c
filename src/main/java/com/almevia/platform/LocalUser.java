/*
 * Keeps saved accounts and passwords as one JSON array string in the activity's preferences,
 * mirrored in the static sLocalUsers, along with the last-login account, the auto-login flag and
 * the device activation and registration flags. readLocalUser has to run before writeLocalUser or
 * delLocalUser, since those use sLocalUsers directly and it is created only there. Each writer
 * updates its static field first and then commits the matching preference key.
 */
package com.almevia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalUser {
	private static final String ACCOUNTS_INFO_KEY = "userAccountsInfo";
	static final String ACCOUNT_KEY = "account";
	static final String PWD_KEY = "pwd";
	static final String AUTO_LOGIN_KEY = "autoLogin";
	static final String LAST_LOGIN_KEY = "lastLogin";
	static final String LAST_LOGIN_TS = "lastLoginTs";
	static final String DEVICE_ACTIVE_KEY = "deviceActivate";
	static final String DEVICE_REGIST_KEY = "deviceRegist";
	/**
	 * Each element is an object holding ACCOUNT_KEY and PWD_KEY; null until readLocalUser runs.
	 */
	static JSONArray sLocalUsers = null;
	/**
	 * Filled from LAST_LOGIN_KEY, or from the first saved account when that key is missing.
	 */
	public static String sLastLoginAccount = null;
	public static String sLastLoginPwd = null;
	public static boolean sAutoLogin = true;
	static boolean sDeviceActivate = false;
	static boolean sDeviceRegist = false;
	
	/**
	 * When no last login is cached, the new account becomes the last login in memory only; the
	 * check at the end then finds the two equal and does not write LAST_LOGIN_KEY.
	 */
	public static void writeLocalUser(Activity activity, String account, String pwd)
	{
		if(sLastLoginAccount == null)
		{
			sLastLoginAccount = account;
			sLastLoginPwd = pwd;			
		}
		/*
		 *1.是否有当前账号，无则保存账号
		 *2.是有账号，密码是否改动，有改动则保存密码
		 *3.更新本地最新账户
		 * */
		boolean flagSave = false;		
		try {
			 int len = sLocalUsers.length();
			 JSONObject obj = null;
			 boolean found = false;
			 boolean eqPWD = false;	
			for(int i = 0; i < len; i++)
			{
				obj = sLocalUsers.getJSONObject(i);				
				// Matches the exact account string and stops at the first match, so a duplicate
				// entry further on is not updated.
				if(((String)obj.get(ACCOUNT_KEY)).equals(account) )
				{
					eqPWD = ((String)obj.get(PWD_KEY)).equals(pwd);
					found = true;
					break;
				}
			}
			// For a saved account stored with p1 and called with p2, only the stored password
			// changes; called again with p1 unchanged, nothing is saved.
			if(found && !eqPWD)
			{
				flagSave = true;
				obj.put(PWD_KEY, pwd);
			}
			if(!found)
			{
				flagSave = true;
				obj = new JSONObject();
				obj.put(ACCOUNT_KEY, account);
				obj.put(PWD_KEY, pwd);	
				sLocalUsers.put(obj);
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		// Rewrites the whole array only when it changed.
		if(flagSave)
			saveLocalUser(activity);
		// Switching accounts persists the new last login; the password has no key of its own, and
		// readLocalUser looks it up in the array.
		if(!sLastLoginAccount.equals(account))
			writeLastLogin(activity, account);
		sLastLoginPwd = pwd;//password always is the newest.
	}
	private static void saveLocalUser(Activity activity) {
		String json = sLocalUsers.toString();
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(ACCOUNTS_INFO_KEY, json);
		editor.commit();
	}
	
	/**
	 * Rebuilds the array without any entry for the account, so duplicates all go. An entry that
	 * fails to parse is dropped too, but the preferences are rewritten only when the account was
	 * found.
	 */
	public static void delLocalUser(Activity activity, String account)
	{
		boolean flagSave = false;
		int len = sLocalUsers.length();
		JSONArray array = new JSONArray();
		JSONObject obj =null;
		for(int i = 0;i< len ; i++)
		{
			try {
				obj = sLocalUsers.getJSONObject(i);
				if(!((String)obj.get(ACCOUNT_KEY)).equals(account) )				
				{
					array.put(obj);
				}
				else
				{
					flagSave = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		sLocalUsers = array;
		if(flagSave)
			saveLocalUser(activity);
	}
	
	static void readLocalSetting(SharedPreferences preferences) 
	{
		// A fresh install gets auto-login on and both device flags off.
		sAutoLogin = preferences.getBoolean(LocalUser.AUTO_LOGIN_KEY, true);
		sLastLoginAccount = preferences.getString(LAST_LOGIN_KEY, null);
		sDeviceActivate = preferences.getBoolean(DEVICE_ACTIVE_KEY, false);
		sDeviceRegist = preferences.getBoolean(DEVICE_REGIST_KEY, false);
	}
	public static boolean readLocalUser(Activity activity)
	{
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		readLocalSetting(preferences);
		// A missing key yields the default, which gives an empty array below.
		String usersInfo = preferences.getString(ACCOUNTS_INFO_KEY, "");
		int len = 0;
		try {
			if(!usersInfo.equals(""))
				sLocalUsers = new JSONArray(usersInfo);
			else
			{
				sLocalUsers = new JSONArray();
			}
			len = sLocalUsers.length();
			
			if(len > 0)
			{
			    // With a saved last login, its password is looked up in the array and stays
			    // unchanged if that account is no longer listed; without one, the first saved
			    // entry supplies both the account and the password.
			    if(sLastLoginAccount != null)
			    {	
			    for(int i=0; i < len ; i++)
				{
					String account = ((JSONObject)sLocalUsers.get(i)).getString(ACCOUNT_KEY);
					if(sLastLoginAccount.equals(account) )
					{
						sLastLoginPwd = ((JSONObject)sLocalUsers.get(i)).getString(PWD_KEY);
						break;
					}
				}
			    }
			    else
			    {
			    	sLastLoginAccount= ((JSONObject)sLocalUsers.get(0)).getString(ACCOUNT_KEY);
			    	sLastLoginPwd= ((JSONObject)sLocalUsers.get(0)).getString(PWD_KEY);	
			    }
				
			}			
		} catch (JSONException e) 
		{
			e.printStackTrace();	
		}
		// Tells JediPlatform whether any account is saved.
		return len > 0 ? true:false;
		
	}
	public static void writeLastLogin(Activity activity, String lastLogin)
	{
		sLastLoginAccount = lastLogin;
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(LAST_LOGIN_KEY, lastLogin);
		editor.commit();
	}
	public static void writeAutoLogin(Activity activity, boolean autologin)
	{
		// Skips the disk write when the value is unchanged.
		if(sAutoLogin == autologin)
			return ;
		sAutoLogin = autologin;
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(AUTO_LOGIN_KEY, autologin);
		editor.commit();
	}
	/**
	 * PlatformAnalyse calls this once the server accepts the activation report, and later
	 * activation reports are then skipped.
	 */
	public static void writeDeviceActivate(Activity activity, boolean active)
	{	
		sDeviceActivate = active;
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();		
		editor.putBoolean(DEVICE_ACTIVE_KEY, active);
		editor.commit();
	}	
	public static void writeDeviceRegist(Activity activity, boolean regist)
	{
			sDeviceRegist = regist;
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();		
		editor.putBoolean(DEVICE_REGIST_KEY, regist);		
		editor.commit();
	}
}
