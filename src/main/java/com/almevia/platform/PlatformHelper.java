/*
 * Static helpers for the platform layer: a loading dialog built from named resources, toasts,
 * device identifiers, manifest meta-data, request parameters, and opening web pages with login
 * details appended. Several methods read JediPlatform.sActivity or the JediPlatform singleton's
 * app id, key, channel and mUserInfo, so that state must be set before they run.
 * getLoginedListParams and getParseParams pack the same account, uid and token values: the first
 * as POST pairs, the second as the URL query that referToUrl appends. getDeviceUUID and
 * getUniqueId derive identifiers by hashing device values instead of returning them directly.
 */
package com.almevia.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvino.realNameVerify.common.ResourcesManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 平台帮助类
 */
public class PlatformHelper {

    /**
     * Builds the dialog but does not show it; the caller shows and later dismisses it. Views,
     * animation and style are found by resource name through ResourcesManager, so every name used
     * here must exist in the host app's resources.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(ResourcesManager.getLayoutId(context, "jd_loading"), null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(ResourcesManager.getViewId(context, "jd_loading_dialog"));// 加载布局
        ImageView loadingImage = (ImageView) v
                .findViewById(ResourcesManager.getViewId(context, "jd_loading_img"));

        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(context,
                ResourcesManager.getAnimId(context, "jd_loading_animation"));
        // 使用ImageView显示动画
        loadingImage.startAnimation(loadingAnimation);
        Dialog loadingDialog = new Dialog(context, ResourcesManager.getStyleId(context, "jd_loading_dialog"));
        // Not cancelable, so the back key and outside touches do not close it; only an explicit
        // dismiss removes it.
        loadingDialog.setCancelable(false);

        loadingDialog.setContentView(layout);

        return loadingDialog;
    }

    /**
     * Posts to the UI thread of JediPlatform.sActivity, so it can be called from a worker thread,
     * but sActivity must be non-null; the toast itself uses the context passed in.
     */
    public static void showToast(final Context context, final String msg) {
        JediPlatform.sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the hashed UUID from getDeviceUUID rather than a raw telephony id, so it is null
     * whenever that method fails.
     */
    public static String getDeviceId() {
        return getDeviceUUID();
    }

    /**
     * 获取IMEI
     * 
     * @return 设备IMEI号
     */
    public static String getImei() {
        // Reads through the base context of JediPlatform.sActivity; TelephonyManager.getDeviceId
        // needs the READ_PHONE_STATE permission.
        TelephonyManager tm = (TelephonyManager) JediPlatform.sActivity.getBaseContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 获取机器的mac值
     * 
     * @return 设备MAC
     */
    public static String getMac() {
        final WifiManager wifiManager = (WifiManager) JediPlatform.sActivity.getSystemService(Context.WIFI_SERVICE);
        final WifiInfo winfo = wifiManager.getConnectionInfo();
        return winfo.getMacAddress();
    }

    /**
     * 功能描述：获取设备唯一标识符<br>
     * 允许权限：android.permission.READ_PHONE_STATE<br>
     * 调用方法：PlatformHelper.getDeviceUUID()
     * 
     * @return 设备UUID
     */
    public static String getDeviceUUID() {
        // Any exception, such as a missing permission, makes the method return null instead of a
        // partial id.
        try {
            final TelephonyManager tm = (TelephonyManager) JediPlatform.sActivity.getBaseContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            // Prefixing "" turns a null result into the text "null", so hashCode never meets a
            // null and an absent value still yields a repeatable hash.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = ""
                    + android.provider.Settings.Secure.getString(JediPlatform.sActivity.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);

            // The Android id hash forms the high 64 bits, and the low 64 bits combine the device
            // id hash shifted left by 32 with the SIM serial hash. The same three inputs give the
            // same string, but since these are hashes, different devices can collide.
            final UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
                    | tmSerial.hashCode());
            return deviceUuid.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks the field up by name in the current layout through ResourcesManager and returns its
     * text as a plain string.
     */
    public static String getEditText(Context context, String viewId) {
        EditText editText = (EditText) ResourcesManager.getViewTypeId(context, viewId);
        return editText.getText().toString();
    }

    /**
     * Returns "default" when the key is absent or empty, when the app declares no meta-data, or when
     * the package cannot be found.
     */
    public static String getMetaData(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();

        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. Bundle.getString also
            // returns null when the entry is not a string, so a value such as 123, which the
            // manifest stores as a number, falls back to "default" too.
            String value = info.metaData == null ? null : info.metaData.getString(key);
            if (value == null || value.isEmpty()) {
                value = "default";
            }
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "default";
    }

    /**
     * Same lookup as getMetaData for the JEDI_PLATFORM key, but the fallback in all three cases is
     * "luobo".
     */
    public static String getPlatform(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String value = info.metaData == null ? null : info.metaData.getString("JEDI_PLATFORM");
            if (value == null || value.isEmpty()) {
                value = "luobo";
            }
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "luobo";
    }

    /**
     * Same lookup for JEDI_CHANNEL with "default" as the fallback, so a numeric channel value also
     * reads as "default".
     */
    public static String getChannel(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String value = info.metaData == null ? null : info.metaData.getString("JEDI_CHANNEL");
            if (value == null || value.isEmpty()) {
                value = "default";
            }
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "default";
    }

    /**
     * Returns only the language code of the default locale, e.g. "en" for an en_US locale, without
     * country or variant.
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * 获取应用程序名称
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            // Flags 0 is enough because only the label is read.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Returns seven pairs in a fixed order: func, app id, app key, channel, account, uid and
     * token. The user fields are read from mUserInfo at call time, so they reflect whichever user
     * the singleton holds when the request is built.
     */
    public static List<NameValuePair> getLoginedListParams(String func) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // 功能
        params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_FUNC, func));

        params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_APP_ID, JediPlatform.getInstance()
                .getAppId()));

        // appkey
        params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_APP_KEY, JediPlatform.getInstance()
                .getAppKey()));

        // 用户渠道号
        params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_CHANNEL, JediPlatform.getInstance()
                .getChannel()));
        // 用户账号
        params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_ACCOUNT, JediPlatform.getInstance().mUserInfo
                .getUserAccount()));
        // 用户id
        params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_UID, JediPlatform.getInstance().mUserInfo
                .getUserId()));
        // 登录token
        params.add(new BasicNameValuePair(PlatformConst.URL_POST_FIELDS_KEY_TOKEN, JediPlatform.getInstance().mUserInfo
                .getUserToken()));

        return params;
    }

    /**
     * 判断当前程序是否在后台
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the one in front; an empty list counts as not in the
        // background.
        final List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            final ComponentName topActivity = tasks.get(0).topActivity;
            // True only when the front task's top activity belongs to another package.
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Opens url in whichever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if none does.
     */
    public static void referToUrl(Activity activity, String url) {
        // A url of "host/page" becomes "host/page?account=…", while "host/page?x=1" becomes
        // "host/page?x=1&account=…".
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The query is joined with '&' when url already carries one.
        intent.setData(Uri.parse(url + (url.indexOf('?') < 0 ? "?" : "&") + getParseParams()));
        activity.startActivity(intent);
    }

    /**
     * Uri.encode percent-encodes each value, so a token such as "a&b" is sent as "a%26b" and
     * cannot split the query.
     */
    private static String getParseParams() {
        // The placeholders follow the argument order: account, app_id, app_key, uid, token; each value is encoded.
        return String.format("account=%s&app_id=%s&app_key=%s&uid=%s&token=%s",
                Uri.encode(JediPlatform.getInstance().mUserInfo
                .getUserAccount()), Uri.encode(JediPlatform.getInstance()
                .getAppId()), Uri.encode(JediPlatform.getInstance().getAppKey()),
                Uri.encode(JediPlatform.getInstance().mUserInfo.getUserId()), Uri.encode(JediPlatform.getInstance().mUserInfo
                .getUserToken()));

    }

    /**
     * Returns the MD5 of the Android id joined with Build.SERIAL as 32 lowercase hex characters.
     * If MD5 is unavailable, the raw concatenation is returned instead, so callers can receive
     * either form.
     */
    public static String getUniqueId(Context context) {
        // A missing Android id becomes the text "null" rather than failing.
        String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        String serial = Build.SERIAL;

        String unique = androidId + serial;

        try {
            unique = toMD5(unique);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return unique;
    }

    private static String toMD5(String unique) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");

        // getBytes uses the platform default charset, so for non-ASCII input the digest depends on
        // that encoding.
        byte[] uniqueByte = unique.getBytes();

        byte[] md5Byte = md5.digest(uniqueByte);

        StringBuilder strBuild = new StringBuilder();

        for (int i = 0; i < md5Byte.length; i++) {
            // Masking with 0xFF makes the byte unsigned, e.g. -1 becomes 255 and prints as "ff".
            int b = (0xFF & md5Byte[i]);
            // Values 0 to 15 would print as a single hex digit, so a leading 0 keeps each byte at
            // two characters: 10 becomes "0a", and the 16-byte digest always yields 32 characters.
            if (b <= 0xF) {
                strBuild.append(0);
            }
            strBuild.append(Integer.toHexString(b));
        }

        return strBuild.toString();
    }
}
