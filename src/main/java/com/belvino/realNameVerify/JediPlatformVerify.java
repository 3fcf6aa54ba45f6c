/*
 * Keeps one shared instance that stores the host game's Activity, game id, channel, account and
 * the host's callback objects, and opens the verification screens from that Activity. The host
 * calls init first. doVerify, doSecondVerify, doFinishGuest and doGuestVerifyAgain store the given
 * callbacks in fields and then start a screen. Those screens reach back through getInstance() into
 * the do...Callback methods, which forward to whatever callback is stored at that moment.
 * requestToPoliceCallback must store the user info before doCpToliceCallback reads it. The static
 * timeout flag decides how the entry screen's later button behaves.
 */
package com.belvino.realNameVerify;

import android.app.Activity;
import android.content.Intent;

import com.belvino.realNameVerify.activity.EntryActivity;
import com.belvino.realNameVerify.activity.GuestFinish;
import com.belvino.realNameVerify.activity.VerifyActivity;
import com.belvino.realNameVerify.activity.VerifyAgainActivity;
import com.belvino.realNameVerify.callback.IJediBackToLogin;
import com.belvino.realNameVerify.callback.IJediCallback;
import com.belvino.realNameVerify.callback.IJediEndVerify;
import com.belvino.realNameVerify.callback.IJediVerifyAbandon;
import com.belvino.realNameVerify.callback.IJediVerifyAgain;
import com.belvino.realNameVerify.callback.IJediVerifyLater;
import com.belvino.realNameVerify.common.CommonUtils;
import com.belvino.realNameVerify.common.UserInfo;

import org.json.JSONObject;

public class JediPlatformVerify {
    /**
     * Created on the first getInstance call and reused afterwards, so all screens share the fields
     * set by the host.
     */
    private static JediPlatformVerify sInstance = null;
    /*
     * 实名认证时需要传入的参数
     * */
    private String sGameId, sAccount, sChannel;
    /**
     * 游戏的Activity
     */
    public Activity sActivity = null;
    /*
     * 游客界面点击返回登录的回调
     * */
    public IJediBackToLogin iJediBackToLogin = null;
    /*
     *游客试玩期间跳出实名认证的回调
     * */
    public IJediVerifyLater iJediVerifyLater = null;
    /*
     * 放弃认证时的回调
     * */
    public IJediVerifyAbandon iJediVerifyAbandon = null;
    /*
     * 游客再次认证时的回调
     * */
    public IJediVerifyAgain iJediVerifyAgain = null;
    /*
     * 暂不认证的回调
     * */
    public IJediEndVerify iJediEndVerify = null;
    /*
     * 实名认证完成之后的回调
     * */
    private IJediCallback mVerifyCallback;
    /**
     * Set only by requestToPoliceCallback, and read field by field in doCpToliceCallback.
     */
    private UserInfo mUserInfo;

    /**
     * Static and false by default, so the entry screen's later button works until the host sets it
     * to true.
     */
    private static boolean isVeryfyLater_timeOut = false;


    /**
     * Lazy creation: the first caller builds the instance, and later callers get the same object
     * with the same stored callbacks and ids.
     */
    public static JediPlatformVerify getInstance() {
        if (sInstance == null) {
            sInstance = new JediPlatformVerify();
        }
        return sInstance;
    }

    /**
     * 初始化
     *
     * @param activity
     * @param gameId
     * @param channel
     */
    public void init(Activity activity, String gameId, String channel) {
        // Every screen started from this class uses this Activity as its context, so init has to
        // run before any do... launch method.
        sActivity = activity;
        sGameId = gameId;
        sChannel = channel;
    }

    //设置判断暂不实名认证 时长是否超过时长
    public void setVeryfyLater_timeOut(boolean isOut){
        // EntryActivity reads this flag only while building its buttons in onCreate, so it must be
        // set before doVerify opens that screen.
        isVeryfyLater_timeOut = isOut;
    }

    //获取是否超过实名时长的状态
    public boolean IsVeryfyLater_timeOut(){
        return isVeryfyLater_timeOut;
    }

    /**
     * 初次实名认证
     *
     * @param account        游戏用户账号(此处请传游戏的账号id，这一点很重要)
     * @param fLaterCallback 暂不认证回调
     * @param fCallback      实名认证完成之后的回调
     * @param fAbandonback   放弃认证的回调
     */
    public void doVerify(String account, IJediVerifyLater fLaterCallback, IJediCallback fCallback, IJediVerifyAbandon fAbandonback) {
        // Without init, shows a toast, stores nothing and starts no screen.
        if (sActivity == null)
            CommonUtils.showToast(sActivity, "初始化未完成");
        else {
            // Each call replaces the account and callbacks from any earlier call; getAccount
            // returns this value to the screens.
            sAccount = account;
            mVerifyCallback = fCallback;
            iJediVerifyLater = fLaterCallback;
            iJediVerifyAbandon = fAbandonback;
            /**
             * 跳转到实名认证主界面
             */
            Intent intent = new Intent(sActivity, EntryActivity.class);
            // Opens the choice screen, where the user either verifies now or postpones.
            sActivity.startActivity(intent);
        }
    }

    /**
     * 二次进入认证
     *
     * @param account      游戏用户账号(此处请传游戏的账号id，这一点很重要)
     * @param callback     实名认证完成之后的回调
     * @param abandonback  放弃认证的回调
     */
    public void doSecondVerify(String account, IJediCallback callback, IJediVerifyAbandon abandonback) {
        // Same init guard as doVerify, but it leaves iJediVerifyLater as it was and opens
        // VerifyActivity directly, skipping the choice screen.
        if (sActivity == null)
            CommonUtils.showToast(sActivity, "初始化未完成");
        else {
            sAccount = account;
            mVerifyCallback = callback;
            iJediVerifyAbandon = abandonback;
            Intent intent = new Intent(sActivity, VerifyActivity.class);
            sActivity.startActivity(intent);
        }
    }

    public String getGameId() {
        return sGameId;
    }

    public String getAccount() {
        return sAccount;
    }

    public String getChannel() {
        return sChannel;
    }

    /**
     * 游客界面的返回登录回调
     *
     * @param callback 回调接口
     */
    public void doFinishGuest(IJediBackToLogin callback) {
        // There is no init guard here, so sActivity must already be set before this call.
        iJediBackToLogin = callback;
        Intent intent = new Intent(sActivity, GuestFinish.class);
        sActivity.startActivity(intent);
    }

    /**
     * 二次进入认证界面的回调
     *
     * @param callback 回调接口
     */
    public void doGuestVerifyAgain(IJediVerifyAgain callback) {
        // Like doFinishGuest, this relies on init having set sActivity.
        iJediVerifyAgain = callback;
        Intent intent = new Intent(sActivity, VerifyAgainActivity.class);
        sActivity.startActivity(intent);
    }

    /**
     * 一次进入游戏界面的暂不认证回调
     *
     * @param callback 回调接口
     */
    public void doEndLaterButton(IJediEndVerify callback) {
        // Only stores the callback; doEndLaterButtonCallback fires it later.
        iJediEndVerify = callback;
    }

    /**
     * 一次进入游戏界面的暂不认证回调
     */
    public void doEndLaterButtonCallback() {
        // The field is used without a null check, so doEndLaterButton must have been called first.
        iJediEndVerify.onEndVerifyLater();
    }

    /**
     * 二次进入认证界面的确认回调
     */
    public void doVerifyAgainEnsureCallback() {
        // Requires doGuestVerifyAgain to have stored a callback, since there is no null check; the
        // cancel method below has the same requirement.
        iJediVerifyAgain.OnVerifyAgainEnsure();
    }

    public void doVerifyAgainCancelCallback() {
        iJediVerifyAgain.OnVerifyAgainCancel();
    }

    /**
     * 游客界面点击确定后的返回登录回调
     */
    public void doCpBackLoginCallback() {
        // If doFinishGuest never stored a callback, nothing happens.
        if (iJediBackToLogin != null)
            iJediBackToLogin.OnBackLogin();

    }

    /**
     * 保存请求返回的用户信息
     *
     * @param object
     */
    public void requestToPoliceCallback(JSONObject object) {
        // Each response replaces the previous user info, so doCpToliceCallback reports the latest
        // one.
        mUserInfo = new UserInfo(object);
    }

    /**
     * 认证完成之后的回调
     */
    public void doCpToliceCallback() {
        // Reports success (first argument true) with the fields of the stored UserInfo; mUserInfo
        // must be set whenever a callback is registered.
        if (mVerifyCallback != null)
            mVerifyCallback.callback(true, mUserInfo.getIsPlay(), mUserInfo.getIsPay(),
                    mUserInfo.getAge(), mUserInfo.getTotalPay(), mUserInfo.getTs(),
                    mUserInfo.getTotalPlayTs(), mUserInfo.getLeftTs());
    }

    /**
     * 暂不认证回调
     */
    public void doVerifyLaterCallback() {
        // Passes true each time and does nothing if no later-callback was given to doVerify.
        if (iJediVerifyLater != null)
            iJediVerifyLater.OnVerifyLater(true);
    }

    /**
     * 放弃认证回调
     */
    public void doVerifyAbandonCallback() {
        // Reached from the confirm buttons of AbandonActivity and AbandonFirst; if no abandon
        // callback was given, nothing happens.
        if (iJediVerifyAbandon != null)
            iJediVerifyAbandon.OnVerifyAbandon(true);
    }
}
