/*
 * Static helpers for the pay flow: building the loading dialog from resources found by name,
 * posting toasts onto the UI thread of JediThirdPay.sActivity, reading package data such as
 * channel, label and version, and deriving a device id as an MD5 hex string. Resource lookups go
 * through JediResourcesManager, so the named layouts, ids, anims and styles must exist in the host
 * app's package. getChannel and the package and version readers fall back to "default" or ""
 * instead of throwing.
 */
package com.almevia.platform.pay;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class JediPlatformHelper {

	/**
	 * Inflates jd_loading, starts the image animation, and wraps the inner jd_loading_dialog
	 * layout in a Dialog styled jd_loading_dialog. The dialog is not cancelable, so the back key
	 * does not close it and the caller must dismiss it, as doPost does.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(JediResourcesManager.getLayoutId(context,"jd_loading"), null);
		LinearLayout layout = (LinearLayout) v.findViewById(JediResourcesManager.getViewId(context, "jd_loading_dialog"));
		ImageView spaceshipImage = (ImageView) v.findViewById(JediResourcesManager
				.getViewId(context, "jd_loading_img"));
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,
				JediResourcesManager.getAnimId(context, "jd_loading_animation"));
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		Dialog loadingDialog = new Dialog(context,
				JediResourcesManager.getStyleId(context, "jd_loading_dialog"));
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout);
		return loadingDialog;
	}

	public static void showToast(final Context context, final String msg) {
		// Always posts through JediThirdPay.sActivity whatever context is passed, so worker
		// threads such as doPost's can call this; sActivity must be set first.
		JediThirdPay.sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();;
			}
		});
	}

	/**
	 * Returns getUniqueId for JediThirdPay.sActivity; no telephony value is read.
	 */
	public static String getImei() {
		return JediPlatformHelper.getUniqueId(JediThirdPay.sActivity);
	}

	/**
	 * id is a view resource name; the context must be an Activity and the view an EditText, or a
	 * cast fails.
	 */
	public static String getEditText(Context ctx,String id){
		EditText et = (EditText)JediResourcesManager.getViewTypeId(ctx, id);
		return et.getText().toString();
	}

	public static String getChannel(Context context){
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle, a missing JEDI_CHANNEL key or an empty value all give
			// "default".
			String channel = info.metaData == null ? null : info.metaData.getString("JEDI_CHANNEL");
			if(channel==null||channel.isEmpty()){
				channel = "default";
			}
			return channel;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "default";
	}

	public static String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext()
								.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		// The label is a CharSequence cast to String; JediAlipayManager puts it in front of the
		// product name.
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the top task: returns true when its top activity belongs to another
		// package, and false for an empty list.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static String getPackageName(Activity activity) {
		String packageName = "";
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			packageName = pi.packageName;
			// A null or empty package name returns ""; an exception is logged and also yields "".
			if (packageName != null && packageName.length() > 0) {
				return packageName;
			}
			return "";
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return packageName;
	}

	public static String getVersionName(Activity activity) {
		String versionName = "";
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName != null && versionName.length() > 0) {
				return versionName;
			}
			return "";
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	public static String getVersionCode(Activity activity) {
		String versionCode = "";
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			// String.valueOf of the int code is never null or empty, e.g. 12 gives "12", so "" is
			// returned only after an exception.
			versionCode = String.valueOf(pi.versionCode);
			if (versionCode != null && versionCode.length() > 0) {
				return versionCode;
			}
			return "";
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionCode;
	}

	public static String getUniqueId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// String concatenation turns a null ANDROID_ID into the text "null", so the input is never
		// null; if MD5 is unavailable, the raw concatenation is returned unhashed.
		String txt = id + Build.SERIAL;
		try {
			return toMD5(txt);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return txt;
	}

	private static String toMD5(String text) throws NoSuchAlgorithmException {
		// 获取摘要器 MessageDigest
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		// 通过摘要器对字符串的二进制字节数组进行hash计算
		byte[] digest = messageDigest.digest(text.getBytes());
		// The MD5 digest is 16 bytes, so the result is 32 lowercase hex characters.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			// 收到hash之后的byte数组，进行运算
			int num = digest[i] & 0xFF;
			// Masking with 0xFF first maps signed bytes to 0..255, e.g. -1 becomes 255 and gives
			// "ff"; values below 16 give one digit, so 10 gives "a", which is padded to "0a".
			String hexString = Integer.toHexString(num);
			if (hexString.length() < 2) {
				sb.append(0);
			}
			sb.append(hexString);
		}
		return sb.toString();
	}
}
