/*
 * Holds the server endpoint URLs, all built from one prefix, and the field names shared by the
 * request forms and the JSON replies of the pay flow. The endpoints exist only after setPrefixUrl
 * has run.
 */
package com.almevia.platform.pay;

public class JediPlatformConst {

	/**
	 * All five stay null until setPrefixUrl is called.
	 */
	public static String URL_GET_PAY_TYPE;
	public static String URL_EPAY_REQUEST;
	public static String URL_ALIPAY_REQUEST;
	public static String URL_WEIXIN_REQUEST;
	public static String URL_QUERY_ORDER_INFO;

	/**
	 * Appends fixed paths to the prefix exactly as given, so a prefix P yields P +
	 * "/alipay/alipay_1.php", and a prefix ending in "/" produces a double slash. URL_ANALYSE and
	 * URL_ALIPAY_NOTIFY are not set here.
	 */
	public static void setPrefixUrl(String url) {
		URL_GET_PAY_TYPE = url + "/get_pay_type.php";
		URL_EPAY_REQUEST = url + "/epay/epay_1.php";
		URL_WEIXIN_REQUEST = url + "/weixin_new/weixin_1.php";
		URL_ALIPAY_REQUEST = url + "/alipay/alipay_1.php";
		URL_QUERY_ORDER_INFO = url + "/query_order_info.php";
	}

	/**
	 * The field names are public and not final, so any code can reassign them; client and server
	 * must agree on these strings.
	 */
	public static String URL_POST_FIELDS_KEY_ACCOUNT = "account";
	public static String URL_POST_FIELDS_KEY_PWD = "pwd";
	public static String URL_POST_FIELDS_KEY_PHONE = "phone";
	/**
	 * Also read as a key of the JSON reply, where JediAlipayManager treats 1 as success.
	 */
	public static String URL_POST_FIELDS_KEY_CODE = "code";
	public static String URL_POST_FIELDS_KEY_VERSION_CODE = "version_code";
	public static String URL_POST_FIELDS_KEY_VERSION_NAME = "version_name";
	public static String URL_POST_FIELDS_KEY_APP_ID = "app_id";
	public static String URL_POST_FIELDS_KEY_APP_KEY = "app_key";
	public static String URL_POST_FIELDS_KEY_CHANNEL = "channel";
	public static String URL_POST_FIELDS_KEY_UID = "uid";
	public static String URL_POST_FIELDS_KEY_COUNT = "count";
	public static String URL_POST_FIELDS_KEY_CONTENT = "content";
	public static String URL_POST_FIELDS_KEY_EVENT = "event";
	public static String URL_POST_FIELDS_KEY_DEVICE_TYPE = "device_type";
	public static String URL_POST_FIELDS_KEY_CP_PRODUCT_ID = "cp_product_id";
	public static String URL_POST_FIELDS_KEY_CP_UID = "cp_uid";
	/**
	 * Also read from the reply JSON as the platform order id.
	 */
	public static String URL_POST_FIELDS_KEY_ORDER_ID = "order_id";
	public static String URL_POST_FIELDS_KEY_TOKEN = "token";
	public static String URL_POST_FIELDS_KEY_PWD_NEW = "pwdnew";
	public static String URL_POST_FIELDS_KEY_CP_ORDER_ID = "cp_order_id";
	public static String URL_POST_FIELDS_KEY_CP_PRODUCT_NAME = "cp_product_name";
	public static String URL_POST_FIELDS_KEY_CP_PRODUCT_DESC = "cp_product_desc";
	public static String URL_POST_FIELDS_KEY_CP_PAY_FEE = "cp_pay_fee";
	public static String URL_POST_FIELDS_KEY_CP_SERVER_ID = "cp_server_id";
	public static String URL_POST_FIELDS_KEY_CP_SERVER_NAME = "cp_server_name";
	public static String URL_POST_FIELDS_KEY_CP_LEVEL = "cp_level";
	public static String URL_POST_FIELDS_KEY_CP_VIP = "cp_vip";
	public static String URL_POST_FIELDS_KEY_PACKAGE_NAME = "package_name";
	public static String URL_POST_FIELDS_KEY_OS = "os";
	public static String URL_POST_FIELDS_KEY_DEVICE_ID = "device_id";
	public static String URL_POST_FIELDS_KEY_IS_GUEST = "is_guest";
	public static String URL_POST_FIELDS_KEY_FUNC = "func";
	public static String URL_POST_FIELDS_KEY_MIN_NID = "min_nid";
	public static String URL_POST_FIELDS_KEY_ROLE_ID = "role_id";
	public static String URL_POST_FIELDS_KEY_SERVER_ID = "server_id";
	public static String URL_POST_FIELDS_KEY_CP_GOLD_NUM = "cp_gold_num";

	public static final String SDK_VERSION = "2.0";

	public static String URL_ANALYSE;

	public static String URL_ALIPAY_NOTIFY;
}
