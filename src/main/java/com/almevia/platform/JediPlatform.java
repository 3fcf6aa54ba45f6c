/*
 * Holds the SDK's shared state: the host activity, app credentials, login state, the logged-in
 * user and the floating icon windows. init has to run first, because it stores sActivity, loads
 * saved accounts through LocalUser and reports device activation. doLogin then opens the pre-login
 * or login screen, depending on whether an account is saved. loginCallback stores the server's
 * user JSON, which doCpLoginCallback reads afterwards to pass the user id and token to the game
 * before it shows or creates the floating icon on the UI thread. onResume and onPause show and
 * hide that icon along with the host activity.
 */
package com.almevia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import org.json.JSONObject;

public class JediPlatform {
    /**
     * Set by init and used across the package as the context for preferences, toasts and UI-thread
     * posts.
     */
    public static Activity sActivity = null;
    /**
     * Static, so a second init call in the same process is ignored, even from another activity.
     */
    static boolean isInited = false;
    static boolean isLogined = false;
    /**
     * True when at least one account is saved locally; it picks the screen doLogin opens and is
     * set by loginCallback.
     */
    boolean mHaveAccount = false;
    static boolean isFirstLogin = true;
    private IJediCallback mLoginCallback;
    private IJediCallback mPayCallback;
    private String mAppId;
    private String mAppKey;
    private FloatView mViewFloatIcon = null;
    UserInfo mUserInfo;
    private static JediPlatform sInstance = null;
	static boolean isBroughtToBackground = false;
	private String mRoleId = "";
	private String mServerId = "";
	/**
	 * Cleared by hideFloatIcon so that onResume keeps the icon hidden; doLogout hides the icon but
	 * leaves this flag unchanged.
	 */
	boolean isFloatViewVisible;

    /**
     * Creates the instance on the first call, without any locking.
     */
    public static JediPlatform getInstance() {
        if (sInstance == null)
            sInstance = new JediPlatform();
        return sInstance;
    }

    public void init(final Activity act, String appId, String appKey, String url_prefix, boolean tdOpen) {
        // Returning early keeps the first activity and keys; later calls with other values change
        // nothing.
        if(isInited)
            return;
        mViewFloatIcon = null;
        isFloatViewVisible = true;
        isLogined = false;
        sActivity = act;
        // Loads saved settings and accounts before deviceActivate below, which reads the
        // activation flag they fill.
        mHaveAccount = LocalUser.readLocalUser(sActivity);
        mAppId = appId;
        mAppKey = appKey;
        PlatformLogger.doLogger("init with appId:" + appId);
        isInited = true;
        // A null prefix keeps the default endpoints; the prefix is applied before deviceActivate
        // below posts to URL_LOGIN.
        if(url_prefix != null)
            PlatformConst.setUrlPrefix(url_prefix);
        PlatformAnalyse.deviceActivate();
        initTalkingData(act, tdOpen);
        initJediData(act, appId);
    }

    private void initTalkingData(Activity act, boolean tdOpen) {
        String appId = PlatformHelper.getMetaData(act, "TD_APP_ID");
        String channel = PlatformHelper.getChannel(act);
        TalkingDataHelper.init(act, appId, channel, tdOpen);
    }

    private void initJediData(Activity act, String appId) {
        PlatformHelper.getChannel(act);
        PlatformHelper.getPlatform(act);
    }

    public static void setDebug(boolean isDebug) {
        PlatformLogger.setDebug(isDebug);
    }

    public void doLogin(IJediCallback callback) {

        // Rejects calls made before init.
        if (sActivity == null) {
            PlatformHelper.showToast(sActivity, "初始化未完成");
            return;
        }
        mLoginCallback = callback;
        Intent intent;
        if (!mHaveAccount)
            intent = new Intent(sActivity, ActivityPreLogin.class);
        else
            intent = new Intent(sActivity, ActivityLogin.class);
        sActivity.startActivity(intent);
    }

    public void doLogout() {
        isLogined = false;
        mUserInfo = null;
        if(mViewFloatIcon != null)
        mViewFloatIcon.setVisibility(View.INVISIBLE);
    }
    public void hideFloatIcon(){
    	if(mViewFloatIcon != null)
    	{
    		mViewFloatIcon.setVisibility(View.INVISIBLE);
    		isFloatViewVisible = false;
    	}
    }

    public void submitRoleInfo(RoleInfo role){
        TalkingDataHelper.setAccount(role.cpServerId+"_" + role.cpUid);
        TalkingDataHelper.setAccountName(role.cpUserName);
        TalkingDataHelper.setGameServer(role.cpServerName);
        TalkingDataHelper.setLevel(role.cpUserLevel);
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getChannel() {
        return PlatformHelper.getChannel(sActivity);
    }

    /**
     * Adds two overlay windows, the icon and its menu, with the menu starting hidden. From Android
     * O on the window type is TYPE_APPLICATION_OVERLAY; below that it is TYPE_PHONE. NOT_FOCUSABLE
     * together with NOT_TOUCH_MODAL lets touches outside the icon reach the game and leaves key
     * focus with it.
     */
    void createFloatView() {
        mViewFloatIcon = new FloatView(sActivity);
        WindowManager windowManager = (WindowManager) sActivity.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The static params object from FloatView is changed in place and passed to both addView
        // calls, so the icon and the menu get the same layout values.
        WindowManager.LayoutParams params = FloatView.windowManagerParams;
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(mViewFloatIcon, params);
        View menuView = mViewFloatIcon.getMenuView();
        menuView.setVisibility(View.INVISIBLE);
        windowManager.addView(menuView, params);
    }

    public void doEnterGame(String roleId, String serverId) {
        PlatformAnalyse.enterGame(roleId, serverId);
        mRoleId = roleId;
        mServerId = serverId;
    }

    /**
     * Needs loginCallback to have set mUserInfo first, because the posted runnable reads the user
     * id and token from it; the game's callback always receives code 0.
     */
    void doCpLoginCallback() {
        PlatformAnalyse.deviceRegist();
        JediPlatform.isFirstLogin = false;
        isLogined = true;
        if (mLoginCallback != null)
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mLoginCallback.callback(0, mUserInfo.getUserId(),
                            mUserInfo.getUserToken());
                }
            });

        // The first login creates the icon windows; later logins only make the existing icon
        // visible again.
        if (mViewFloatIcon == null)
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    createFloatView();
                }
            });
        else
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mViewFloatIcon.setVisibility(View.VISIBLE);
                }
            });

    }

    /**
     * Delivers the payment result on the UI thread; nothing happens when no pay callback is set.
     */
    void doCpPayCallback(final int code, final String msg, final String info) {
        if (mPayCallback != null)
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mPayCallback.callback(code, msg, info);
                   
                }
            });
    
    }

    void loginCallback(JSONObject obj) {
        mHaveAccount = true;
        mUserInfo = new UserInfo(obj);

    }

    /**
     * Shows the icon only when it exists, a user is logged in and hideFloatIcon has not been
     * called.
     */
    public void onResume() {
        if (mViewFloatIcon != null && isLogined&&isFloatViewVisible)
            mViewFloatIcon.setVisibility(View.VISIBLE);
        TalkingDataHelper.onResume(sActivity);
    }

    public void onPause() {

        if (mViewFloatIcon != null)
            mViewFloatIcon.setVisibility(View.INVISIBLE);
        TalkingDataHelper.onPause(sActivity);
     
    }

    /**
     * Throws when no user is logged in, while getPlatformUid returns an empty string in that case.
     */
    String getUserPhone() {
        return mUserInfo.getUserPhone();
    }

    public String getPlatformUid() {
        return mUserInfo != null ? mUserInfo.getUserId() : "";
    }
}
