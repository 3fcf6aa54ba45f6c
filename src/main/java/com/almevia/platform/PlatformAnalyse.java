/*
 * Posts analytics events to URL_LOGIN without a loading dialog. Each event carries the app id,
 * key, channel and a func name, plus its own fields. Activation and registration are sent only
 * while their LocalUser flags are false, and a reply with code 0 sets the flag so that later calls
 * skip them. getBaseParams depends on JediPlatform.init having stored the credentials and the
 * activity first.
 */
package com.almevia.platform;

import com.almevia.platform.pay.IRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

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
		if(!LocalUser.sDeviceActivate)
			report("deviceActivate", PlatformConst.URL_POST_FIELDS_KEY_DEVICE_ID, getDeviceId());
	}
	public static void deviceRegist()
	{
		if(!LocalUser.sDeviceRegist)
			report("deviceRegist", PlatformConst.URL_POST_FIELDS_KEY_DEVICE_ID, getDeviceId());
	}
	public static void enterGame(String roleId,String serverId)
	{
		report("enterGame", PlatformConst.URL_POST_FIELDS_KEY_ROLE_ID, roleId,
				PlatformConst.URL_POST_FIELDS_KEY_SERVER_ID, serverId);
	}
	public static void paySuccess(String orderId, String payStage) 
	{
		report("paySuccess", PlatformConst.URL_POST_FIELDS_KEY_CP_ORDER_ID, orderId,
				PlatformConst.URL_POST_FIELDS_KEY_EVENT, payStage);
	}
	private static String getDeviceId()
	{
		String deviceId = PlatformHelper.getDeviceId();
		// Falls back to a generated unique id when no device id is returned.
		return deviceId != null ? deviceId : PlatformHelper.getUniqueId(JediPlatform.sActivity);
	}
	//fields为字段名和值交替；激活和注册在服务器收到后记下，每次安装只上报一次
	private static void report(final String func, String... fields)
	{
		// fields are read in pairs, so enterGame("r1","s1") adds role_id=r1 and server_id=s1; an
		// odd count throws.
		List<NameValuePair> params = getBaseParams(func);
		for(int i = 0; i < fields.length; i += 2)
			params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		HttpRequest.doPostWithoutLoading(PlatformConst.URL_LOGIN, params, new IRequestCallback() {
			@Override
			public void onSuccess(String msg) throws JSONException {
				// Runs on the request's worker thread; a body that is not JSON throws
				// JSONException, which HttpRequest catches and passes to onError.
				PlatformLogger.doLogger(msg);
				// Only code 0 counts as accepted, and only the two device events set a flag after
				// that.
				if(new JSONObject(msg).getInt(PlatformConst.URL_POST_FIELDS_KEY_CODE) != 0)
					return;
				if(func.equals("deviceActivate"))
					LocalUser.writeDeviceActivate(JediPlatform.sActivity, true);
				else if(func.equals("deviceRegist"))
					LocalUser.writeDeviceRegist(JediPlatform.sActivity, true);
			}

			@Override
			public void onError(String msg) {
				PlatformLogger.doLogger(msg);
			}
		});
	}
}
