package com.almevia.platform;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlatformAnalyse {
	static List<NameValuePair> getBaseParams(String func)
	{
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_APP_ID,JediPlatform.getInstance().getAppId()));
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_APP_KEY,JediPlatform.getInstance().getAppKey()));
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_CHANNEL,JediPlatform.getInstance().getChannel()));
		params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_FUNC,func));
		return params;
	}
	public static void deviceActivate()
	{
	}
	public static void deviceRegist()
	{
	}
	public static void enterGame(String roleId,String serverId)
	{
	}
	public static void paySuccess(String orderId, String payStage) 
	{
	}	
}
