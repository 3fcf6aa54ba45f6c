/*
 * Holds the server endpoints and the form field names that requests and replies share across the
 * SDK. All of them are mutable statics, and setUrlPrefix rewrites all three endpoints at once, so
 * it has to run before any request reads them.
 */
package com.almevia.platform;

public class PlatformConst {
	public final static String SDK_VERSION = "2.1";
	public static String URL_LOGIN = "https://sdk.example/platform/v1/entry1.php";
	public static String URL_WEB_NEWS ="https://sdk.example/platform/v1/app_news.php";
	public static String URL_AGREEMENT = "https://sdk.example/platform/v1/agreementProtocal.html";
//post 公共参数
	public static String URL_POST_FIELDS_KEY_FUNC = "func"; 
	public static String URL_POST_FIELDS_KEY_APP_ID = "app_id"; 
	public static String URL_POST_FIELDS_KEY_APP_KEY = "app_key"; 
	public static String URL_POST_FIELDS_KEY_DEVICE_TYPE = "device_type"; 
	public static String URL_POST_FIELDS_KEY_CHANNEL = "channel";
	public static String URL_POST_FIELDS_KEY_DEVICE_ID = "device_id";
	public static String URL_POST_FIELDS_KEY_COUNT = "count";	
//post 变量参数
	public static String URL_POST_FIELDS_KEY_EVENT = "event"; 
	public static String URL_POST_FIELDS_KEY_ROLE_ID = "role_id";
	public static String URL_POST_FIELDS_KEY_SERVER_ID = "server_id";
	public static String URL_POST_FIELDS_KEY_MIN_NID = "min_nid";
	public static String URL_POST_FIELDS_KEY_PHONE = "phone";
	public static String URL_POST_FIELDS_KEY_ID_CARD = "idcard";
	public static String URL_POST_FIELDS_KEY_IS_GUEST = "is_guest"; 
	public static String URL_POST_FIELDS_KEY_REAL_NAME = "real_name";
	public static String URL_POST_FIELDS_KEY_ACCOUNT ="account";
	public static String URL_POST_FIELDS_KEY_PWD ="pwd";
	public static String URL_POST_FIELDS_KEY_PWD_NEW = "pwdnew";
//pay专用
	public static String URL_POST_FIELDS_KEY_CP_ORDER_ID = "cp_order_id";
	public static String URL_POST_FIELDS_KEY_CP_PAY_FEE = "cp_pay_fee";
	public static String URL_POST_FIELDS_KEY_CP_PRODUCT_NAME = "cp_product_name";
	public static String URL_POST_FIELDS_KEY_CP_PRODUCT_DESC = "cp_product_desc";
//返回包参数
	public static String URL_POST_FIELDS_KEY_CODE = "code";
	public static String URL_POST_FIELDS_KEY_TOKEN = "token";
	public static String URL_POST_FIELDS_KEY_UID = "uid";
	public static String URL_POST_FIELDS_KEY_CONTENT = "content";
	
	/**
	 * replaceAll reads the default prefix as a regular expression and the new prefix as a
	 * replacement string, so '$' or '\' in the new prefix is interpreted instead of copied. With
	 * prefix p, the login endpoint becomes p followed by entry1.php, so p needs its trailing
	 * slash. After the first call the default prefix is gone, and a second call changes nothing.
	 */
	public static void setUrlPrefix(String prefix){
		URL_LOGIN = URL_LOGIN.replaceAll("https://sdk.example/platform/v1/", prefix);
		URL_WEB_NEWS = URL_WEB_NEWS.replaceAll("https://sdk.example/platform/v1/", prefix);
		URL_AGREEMENT = URL_AGREEMENT.replaceAll("https://sdk.example/platform/v1/", prefix);
	}
}
