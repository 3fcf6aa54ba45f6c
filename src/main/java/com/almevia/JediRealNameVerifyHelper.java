/*
 * Connects a game's Unity layer to a remote real-name verification and play-time and spending
 * limit service. initSDK must run first, because it stores the activity, game id and channel and
 * picks the signing key that every request reads. beforeEnterGameQuery then asks the server which
 * checks are switched on, and branches to reporting defaults, to fromSettingQuery, or to
 * doChannelVerify and goToEntry. Verification results are cached in static fields, which
 * doPayQuery later reads to allow a payment or show a blocking screen. Results reach Unity as a
 * JSON message sent through doCallback to Main:CommonCallback.
 */
package com.almevia;

import android.app.Activity;
import android.content.Intent;

import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.activity.GuestPay;
import com.belvino.realNameVerify.activity.PayAgeBelowEight;
import com.belvino.realNameVerify.activity.PayFull;
import com.belvino.realNameVerify.activity.PayOrderLimit;
import com.belvino.realNameVerify.activity.VerifiedLogin;
import com.belvino.realNameVerify.callback.IJediCallback;
import com.belvino.realNameVerify.callback.IJediVerifyAbandon;
import com.belvino.realNameVerify.callback.IJediVerifyAgain;
import com.belvino.realNameVerify.callback.IJediVerifyLater;
import com.belvino.realNameVerify.common.CommonUtils;
import com.belvino.realNameVerify.common.MyMD5Util;
import com.belvino.realNameVerify.http.HttpRequest;
import com.belvino.realNameVerify.http.IRequestCallback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JediRealNameVerifyHelper {
    /**
     * Activity used for every HTTP request, toast, runOnUiThread and startActivity call; it is set
     * only by initSDK, so calling any request method before initSDK has no activity to work with.
     */
    private static Activity sActivity;
    /**
     * Set true when the server's check request returns code 0 or the verify dialog reports
     * completion; doPayQuery blocks payment while it is false, and uploadPlayTsToServer turns it
     * into flag 0 or 1.
     */
    public static boolean isUserFinishVerify;
    /**
     * Holds the choice passed to the abandon callback in goToEntry; each other verify outcome
     * resets it to false.
     */
    public static boolean isUserAbandonVerify;
    /**
     * Holds the choice passed to the later callback in goToEntry; the abandon and completed
     * callbacks reset it to false.
     */
    public static boolean isUserChooseVerifyLater;
    /**
     * Set true only in the branch where the server reports both verification and limits switched
     * off.
     */
    public static boolean isUserCanEnterGame;
    public static int userPlayTs;
    /**
     * Age bucket derived from the server age: 1 for under 8, 2 for 8 to 15, 3 for 16 and 17, 4 for
     * 18 and over; doPayQuery chooses its limits from this value.
     */
    public static int age_type;
    /**
     * Server flags kept as ints; doPayQuery treats isUserCanPay 0 as blocked and 1 as allowed, and
     * isUserCanPlay 0 only triggers a toast.
     */
    public static int isUserCanPlay;
    public static int isUserCanPay;
    /**
     * Running total of payments used for the cumulative limit; it is loaded from the server and
     * raised locally after each successful limited payment.
     */
    public static int userPayAmount;
    private static String sGameId;
    public static String sChannel;
    private static JediRealNameVerifyHelper sInstance;
    /**
     * Both flags start true, so payment checks apply until the server answers; doPayQuery skips
     * every check only when both are false.
     */
    public static boolean isNeedVerify=true;//默认开始需要实名认证
    public static boolean isNeedLimit=true;//默认开始需要防沉迷
    public static String sAccount;
    /**
     * Installed by doPayQuery just before an allowed age-bucket 2 or 3 payment and invoked through
     * doCallBackPaySuccess; it is never cleared, so the last one installed stays in place.
     */
    public static IUserPaySuccessCallback paySuccessCallback;
    /**
     * Request flag sent with play-time uploads: 0 when verified, 1 when not; beforeEnterGameQuery
     * sets 2, which the next upload overwrites.
     */
    private static int flag;
    /**
     * Secret appended as signKey to every sign string; it stays null until initSignKey matches a
     * known game id.
     */
    private static String key;

    /**
     * Created on first call; all state lives in static fields, so every instance shares the same
     * session data.
     */
    public static JediRealNameVerifyHelper getInstance() {
        if (sInstance == null) {
            sInstance = new JediRealNameVerifyHelper();
        }
        return sInstance;
    }

    /**
     * 初始化
     *
     * @param pActivity
     * @param pGameId
     * @param pChannel
     */
    public void initSDK(Activity pActivity,String pGameId, String pChannel) {
        sActivity = pActivity;
        sGameId = pGameId;
        sChannel = pChannel;
        // Must run after sGameId is assigned, because initSignKey compares it; JediPlatformVerify
        // is initialised afterwards with the same values.
        initSignKey();
        JediPlatformVerify.getInstance().init(sActivity, sGameId, sChannel);
    }

    /**
     * Picks the signing key by exact game id; for an id matching none of the five branches, key
     * keeps whatever value it already had. sGameId must be non-null, since equals is called on it.
     */
    public void initSignKey(){
        if(sGameId.equals("cn_p16")){
            key = CommonUtils.p16_key;
        }else if(sGameId.equals("cn_p16s")){
            key = CommonUtils.p16s_key;
        }else if(sGameId.equals("cn_p20")){
            key = CommonUtils.p20_key;
        }else if(sGameId.equals("cn_p24")){
            key = CommonUtils.p24_key;
        }else if(sGameId.equals("cn_p25")){
            key = CommonUtils.p25_key;
        }
    }

    /**
     * Saves the account for every later request, then asks the server, through func_isOpenVerify,
     * whether verification and play-time limits are on. The answer decides which flow runs next.
     */
    public void beforeEnterGameQuery(String account) {
        sAccount=account;
        JSONObject objParam = new JSONObject();
        try {
            objParam.put("channel", sChannel);

            // Sign input lists the parameters in name order with signKey last, then MD5-encodes
            // it; for channel c and key K it is channel=c&signKey=K. The server expects the same
            // string, so the order must stay.
            String stringA = "channel=" + sChannel + "&signKey=" + key;
            // Form body sent to URL_VERIFY: func, the param JSON text appended as is, pid as the
            // game id, and the sign.
            String stringParam = "func=" + CommonUtils.func_isOpenVerify +"&param=" + objParam.toString() +
                    "&pid=" + sGameId + "&sign=" + MyMD5Util.encode(stringA);
            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY,
                    stringParam, new IRequestCallback() {

                @Override
                public void onSuccess(String response) throws JSONException {
                    // Responses are JSON arrays: element 0 equal to 1 marks a handled request and
                    // element 1 holds code and data; if either check fails, this method does
                    // nothing and shows no message.
                    JSONArray resultArray = new JSONArray(response);
                    if (resultArray.getInt(0) == 1) {
                        JSONObject jsonObject = (JSONObject) resultArray.get(1);
                        if (jsonObject.getInt("code") == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            int isOpen = data.getInt("is_open");
                            int isOpenTs = data.getInt("is_openTs");
                            // is_open 0 with is_openTs 0 turns everything off and reports zeros;
                            // is_open 0 with is_openTs 1 keeps only limits and goes to
                            // fromSettingQuery; is_open 1 turns both on and goes to
                            // doChannelVerify. Any other values leave the flags unchanged.
                            if (isOpen==0){
                                isNeedVerify=false;
                                if(isOpenTs==0){
                                    isNeedLimit=false;
                                    isUserCanEnterGame=true;
                                    // Reports a zero-filled record with prevent_addiction 0, so
                                    // Unity receives a message even though the player is not
                                    // checked at all.
                                    JSONObject totalJson=new JSONObject();
                                    try {
                                        totalJson.put("methodName","PlatformRealNameData");
                                        JSONObject msgJson=new JSONObject();
                                        msgJson.put("prevent_addiction",0);
                                        msgJson.put("ts",0);
                                        msgJson.put("ol_time",0);
                                        msgJson.put("verified",0);
                                        msgJson.put("can_ol_time",0);
                                        msgJson.put("age",0);
                                        msgJson.put("total_pay",0);
                                        totalJson.put("msg",msgJson.toString());
                                        doCallback("Main:CommonCallback",totalJson.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else if (isOpenTs==1){
                                    isNeedLimit=true;
                                    flag=2;
                                    fromSettingQuery(sAccount);
                                }
                            }else if (isOpen==1){
                                isNeedVerify=true;
                                isNeedLimit=true;
                                doChannelVerify();
                            }
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // Network or request failures only show the error text; no Unity message is
                    // sent, so the caller gets no callback.
                    CommonUtils.showToast(sActivity, error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread and posts func_check for the saved account. Code 0 means the account
     * is verified: the results are cached, Unity is told, and the VerifiedLogin screen opens. Any
     * other code means not verified: the play time is queried first, then goToEntry shows the
     * verify dialog.
     */
    public void doChannelVerify() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject objParam = new JSONObject();
                try {
                    objParam.put("account", sAccount);
                    objParam.put("channel", sChannel);

                    // Same sign rule as every request: account, then channel, then signKey, joined
                    // with ampersands and MD5-encoded.
                    String stringA = "account=" + sAccount + "&channel=" + sChannel + "&signKey=" + key;
                    String stringParam = "func=" + CommonUtils.func_check +"&param=" + objParam.toString() +
                            "&pid=" + sGameId + "&sign=" + MyMD5Util.encode(stringA);
                    HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY,
                            stringParam, new IRequestCallback() {

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            JSONArray resultArray = new JSONArray(response);
                            if (resultArray.getInt(0) == 1) {
                                JSONObject jsonObject = (JSONObject) resultArray.get(1);
                                if (jsonObject.getInt("code") == 0) {//已经验证，弹出实名认证登陆界面
                                    isUserFinishVerify = true;
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    int isPlay = data.getInt("isPlay");
                                    int isPay = data.getInt("isPay");
                                    int age = data.getInt("age");
                                    int totalPay = data.getInt("totalPay");
                                    int totalPlayTs = data.getInt("totalPlayTs");
                                    int leftTs = data.getInt("leftTs");
                                    int ts = data.getInt("ts");
                                    // Declared final so the Runnable below can pass them to the
                                    // login screen.
                                    final String idNum = data.getString("idNum");
                                    final String idName = data.getString("idName");
                                    isUserCanPlay = isPlay;
                                    isUserCanPay = isPay;

                                    // Example: age 16 fails the first two tests and matches the
                                    // third, giving 3; age 18 falls to the else, giving 4. A
                                    // negative age lands in bucket 1. For adults isNeedLimit turns
                                    // false, but isNeedVerify stays true, so doPayQuery still lets
                                    // them through by age_type 4.
                                    if (age < 8) {   //0~8岁
                                        age_type = 1;
                                    } else if (age >= 8 && age < 16) { //8~16岁
                                        age_type = 2;
                                    } else if (age >= 16 && age < 18) { //16~18岁
                                        age_type = 3;
                                    } else {    //18岁以上
                                        age_type = 4;
                                        isNeedLimit=false;
                                    }
                                    userPayAmount = totalPay;
                                    userPlayTs = totalPlayTs;

                                    // Verified record: ol_time carries the server total play time
                                    // and can_ol_time the server's remaining time, with verified
                                    // set to 1.
                                    JSONObject totalJson=new JSONObject();
                                    try {
                                        totalJson.put("methodName","PlatformRealNameData");
                                        JSONObject msgJson=new JSONObject();
                                        msgJson.put("prevent_addiction",1);
                                        msgJson.put("ts",ts);
                                        msgJson.put("ol_time",totalPlayTs);
                                        msgJson.put("verified",1);
                                        msgJson.put("can_ol_time",leftTs);
                                        msgJson.put("age",age);
                                        msgJson.put("total_pay",userPayAmount);
                                        totalJson.put("msg",msgJson.toString());
                                        // Unity is told before the login screen opens, so the game
                                        // has the data whatever the user does on that screen.
                                        doCallback("Main:CommonCallback",totalJson.toString());

                                        // The activity start is posted to the UI thread whichever
                                        // thread delivers the HTTP response.
                                        sActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent=new Intent(sActivity, VerifiedLogin.class);
                                                intent.putExtra("idNum",idNum);
                                                intent.putExtra("idName",idName);
                                                intent.putExtra("account",sAccount);
                                                sActivity.startActivity(intent);
                                            }
                                        });
                                        // A zero isPlay only shows a toast; this method does not
                                        // stop the login screen or the game.
                                        if(isPlay==0){
                                            CommonUtils.showToast(sActivity, "抱歉，您的累计游戏在线时长已达到限定时间，您已被限制登入");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {    //未实名认证，查询在线时长后进入实名登陆
                                    isUserFinishVerify = false;
                                    // Both branches call goToEntry, and the time only decides the
                                    // timeout flag: for example olTime 75 sets it true and 30 sets
                                    // it false. If another flow marks the user verified before the
                                    // reply arrives, neither branch runs.
                                    queryOl_time(new IJediQueryOlTime() {
                                        @Override
                                        public void onGetOlTime(int olTime) {
                                            if(!isUserFinishVerify && olTime>=60){
                                                JediPlatformVerify.getInstance().setVeryfyLater_timeOut(true);
                                                goToEntry();
                                            }else if(!isUserFinishVerify && olTime<60){
                                                JediPlatformVerify.getInstance().setVeryfyLater_timeOut(false);
                                                goToEntry();
                                            }
                                        }
                                    });
                                }
                            } else {//没有请求到数据，可能状态出错
                                // Reached when element 0 of the response is not 1; a nonzero code
                                // inside a valid response is instead treated as not verified.
                                CommonUtils.showToast(sActivity, "出现未知错误");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            CommonUtils.showToast(sActivity, error);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the platform verify dialog for the saved account with three outcomes: later and
     * abandon each record the choice and report guest data through visitorLogin, and completion
     * caches the returned limits and reports a verified record to Unity.
     */
    public void goToEntry(){//进入/或者重新进入游戏时调用，未实名认证需要显示实名登陆的情形
        JediPlatformVerify.getInstance().doVerify(sAccount, new IJediVerifyLater() {
            @Override
            public void OnVerifyLater(boolean whichChoice) {
                // Choosing later counts as not verified, so doPayQuery will send the user to the
                // guest payment screen.
                isUserFinishVerify = false;
                isUserChooseVerifyLater = whichChoice;
                visitorLogin("PlatformRealNameData");
            }
        }, new IJediCallback() {
            @Override
            public void callback(boolean isUserFinishVerify_callback, int isUserCanPlay_callback, int isUserCanPay_callback, int age_callback,
                                 int userPayAmount_callback, int ts, int userPlayTs_callback, int canOlTime) {
                // Copies the dialog's results into the shared fields and clears the later and
                // abandon choices, so later checks see only the completed state.
                isUserFinishVerify = isUserFinishVerify_callback;
                isUserChooseVerifyLater = false;
                isUserAbandonVerify = false;
                isUserCanPlay = isUserCanPlay_callback;
                isUserCanPay = isUserCanPay_callback;

                // Same age buckets as in doChannelVerify; an adult result also turns isNeedLimit
                // off.
                if (age_callback < 8) {   //0~8岁
                    age_type = 1;
                } else if (age_callback >= 8 && age_callback < 16) { //8~16岁
                    age_type = 2;
                } else if (age_callback >= 16 && age_callback < 18) { //16~18岁
                    age_type = 3;
                } else {    //18岁以上
                    age_type = 4;
                    isNeedLimit=false;
                }
                userPayAmount = userPayAmount_callback;
                userPlayTs = userPlayTs_callback;

                JSONObject totalJson=new JSONObject();
                try {
                    totalJson.put("methodName","PlatformRealNameData");
                    JSONObject msgJson=new JSONObject();
                    msgJson.put("prevent_addiction",1);
                    msgJson.put("ts",ts);
                    // ol_time is read back from userPlayTs, which was just set from the callback
                    // value, so both hold the same number.
                    msgJson.put("ol_time",userPlayTs);
                    msgJson.put("verified",1);
                    msgJson.put("can_ol_time",canOlTime);
                    msgJson.put("age",age_callback);
                    msgJson.put("total_pay",userPayAmount);
                    totalJson.put("msg",msgJson.toString());
                    doCallback("Main:CommonCallback",totalJson.toString());
                    if(isUserCanPlay==0){
                        CommonUtils.showToast(sActivity, "抱歉，您的累计游戏在线时长已达到限定时间，您已被限制登入");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new IJediVerifyAbandon() {
            @Override
            public void OnVerifyAbandon(boolean whichChoice) {
                // Abandoning also counts as not verified; only the abandon flag keeps the user's
                // choice.
                isUserFinishVerify = false;
                isUserChooseVerifyLater = false;
                isUserAbandonVerify = whichChoice;
                visitorLogin("PlatformRealNameData");
            }
        });
    }

    /**
     * Sends the same check request as doChannelVerify, but opens no login screen and makes no time
     * query. A verified account gets its data cached and reported; an unverified one goes straight
     * to fromSettingVisitor, which reports guest data without any dialog.
     */
    public void fromSettingQuery(final String account) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // sAccount changes only when this Runnable runs on the UI thread, not when the
                // method is called.
                sAccount=account;
                JSONObject objParam = new JSONObject();
                try {
                    objParam.put("account", sAccount);
                    objParam.put("channel", sChannel);

                    String stringA = "account=" + sAccount + "&channel=" + sChannel + "&signKey=" + key;
                    String stringParam = "func=" + CommonUtils.func_check +"&param=" + objParam.toString() +
                            "&pid=" + sGameId + "&sign=" + MyMD5Util.encode(stringA);
                    HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY,
                            stringParam, new IRequestCallback() {

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            JSONArray resultArray = new JSONArray(response);
                            if (resultArray.getInt(0) == 1) {
                                JSONObject jsonObject = (JSONObject) resultArray.get(1);
                                if (jsonObject.getInt("code") == 0) {//已经验证
                                    isUserFinishVerify = true;
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    int isPlay = data.getInt("isPlay");
                                    int isPay = data.getInt("isPay");
                                    int age = data.getInt("age");
                                    int totalPay = data.getInt("totalPay");
                                    int totalPlayTs = data.getInt("totalPlayTs");
                                    int leftTs = data.getInt("leftTs");
                                    int ts = data.getInt("ts");
                                    isUserCanPlay = isPlay;
                                    isUserCanPay = isPay;

                                    if (age < 8) {   //0~8岁
                                        age_type = 1;
                                    } else if (age >= 8 && age < 16) { //8~16岁
                                        age_type = 2;
                                    } else if (age >= 16 && age < 18) { //16~18岁
                                        age_type = 3;
                                    } else {    //18岁以上
                                        age_type = 4;
                                        isNeedLimit=false;
                                    }
                                    userPayAmount = totalPay;
                                    userPlayTs = totalPlayTs;

                                    JSONObject totalJson=new JSONObject();
                                    try {
                                        totalJson.put("methodName","PlatformRealNameData");
                                        JSONObject msgJson=new JSONObject();
                                        msgJson.put("prevent_addiction",1);
                                        msgJson.put("ts",ts);
                                        msgJson.put("ol_time",totalPlayTs);
                                        msgJson.put("verified",1);
                                        msgJson.put("can_ol_time",leftTs);
                                        msgJson.put("age",age);
                                        msgJson.put("total_pay",userPayAmount);
                                        totalJson.put("msg",msgJson.toString());
                                        doCallback("Main:CommonCallback",totalJson.toString());
                                        if(isPlay==0){
                                            CommonUtils.showToast(sActivity, "抱歉，您的累计游戏在线时长已达到限定时间，您已被限制登入");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {    //未实名认证，按游客数据上报
                                    // Any nonzero code lands here; the guest report is built from
                                    // the visitor request below.
                                    isUserFinishVerify = false;
                                    fromSettingVisitor("PlatformRealNameData");
                                }
                            } else {//没有请求到数据，可能状态出错
                                CommonUtils.showToast(sActivity, "出现未知错误");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            CommonUtils.showToast(sActivity, error);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Requests guest play data with func_visitorLogin and computes the remaining time as 60 minus
     * totalPlayTs. For example, 45 gives 15 and the record is reported at once; 60 gives 0 and 70
     * gives -10, and both show the verify-again dialog first.
     */
    public void visitorLogin(final String methodName) {
        JSONObject objParam = new JSONObject();
        try {
            objParam.put("account", sAccount);
            objParam.put("channel", sChannel);

            String stringA = "account=" + sAccount + "&channel=" + sChannel + "&signKey=" + key;
            String stringParam = "func=" + CommonUtils.func_visitorLogin +"&param=" + objParam.toString() +
                    "&pid=" + sGameId + "&sign=" + MyMD5Util.encode(stringA);
            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY,
                    stringParam, new IRequestCallback() {

                @Override
                public void onSuccess(String response) throws JSONException {
                    JSONArray resultArray = new JSONArray(response);
                    if (resultArray.getInt(0) == 1) {
                        JSONObject jsonObject = (JSONObject) resultArray.get(1);
                        if (jsonObject.getInt("code") == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Final so the dialog callbacks below can include these values in the
                            // record.
                            final int ts = data.getInt("ts");
                            final int olTime = data.getInt("totalPlayTs");
                            final int canOlTime=60-olTime;

                            if(canOlTime<=0){//剩余在线时间为0或已超出，需显示“实名认证重新进入界面”
                                // Confirming hands off to MyPlatform.goToRealNameVerify and sends
                                // no Unity message here; cancelling reports the guest record with
                                // its zero or negative remaining time.
                                JediPlatformVerify.getInstance().doGuestVerifyAgain(new IJediVerifyAgain() {
                                    @Override
                                    public void OnVerifyAgainEnsure() {
                                        MyPlatform.goToRealNameVerify();
                                    }
                                    @Override
                                    public void OnVerifyAgainCancel() {
                                        JSONObject totalJson=new JSONObject();
                                        try {
                                            totalJson.put("methodName",methodName);
                                            JSONObject msgJson=new JSONObject();
                                            msgJson.put("prevent_addiction",1);
                                            msgJson.put("ts",ts);
                                            msgJson.put("ol_time",olTime);
                                            msgJson.put("verified",0);
                                            msgJson.put("can_ol_time",canOlTime);
                                            msgJson.put("age",0);
                                            // Guest records carry whatever total was cached
                                            // earlier, which is 0 if no verified data has been
                                            // loaded yet.
                                            msgJson.put("total_pay",userPayAmount);
                                            totalJson.put("msg",msgJson.toString());
                                            doCallback("Main:CommonCallback",totalJson.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }else{
                                JSONObject totalJson=new JSONObject();
                                try {
                                    totalJson.put("methodName",methodName);
                                    JSONObject msgJson=new JSONObject();
                                    msgJson.put("prevent_addiction",1);
                                    msgJson.put("ts",ts);
                                    msgJson.put("ol_time",olTime);
                                    msgJson.put("verified",0);
                                    msgJson.put("can_ol_time",canOlTime);
                                    msgJson.put("age",0);
                                    msgJson.put("total_pay",userPayAmount);
                                    totalJson.put("msg",msgJson.toString());
                                    doCallback("Main:CommonCallback",totalJson.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                @Override
                public void onError(String error) {
                    CommonUtils.showToast(sActivity, error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same request and guest record as visitorLogin, but never shows the verify-again dialog, so
     * can_ol_time can be reported as zero or negative.
     */
    public void fromSettingVisitor(final String methodName) {
        JSONObject objParam = new JSONObject();
        try {
            objParam.put("account", sAccount);
            objParam.put("channel", sChannel);

            String stringA = "account=" + sAccount + "&channel=" + sChannel + "&signKey=" + key;
            String stringParam = "func=" + CommonUtils.func_visitorLogin +"&param=" + objParam.toString() +
                    "&pid=" + sGameId + "&sign=" + MyMD5Util.encode(stringA);
            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY,
                    stringParam, new IRequestCallback() {

                @Override
                public void onSuccess(String response) throws JSONException {
                    JSONArray resultArray = new JSONArray(response);
                    if (resultArray.getInt(0) == 1) {
                        JSONObject jsonObject = (JSONObject) resultArray.get(1);
                        if (jsonObject.getInt("code") == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            int ts = data.getInt("ts");
                            int olTime = data.getInt("totalPlayTs");
                            int canOlTime=60-olTime;

                            JSONObject totalJson=new JSONObject();
                            try {
                                totalJson.put("methodName",methodName);
                                JSONObject msgJson=new JSONObject();
                                msgJson.put("prevent_addiction",1);
                                msgJson.put("ts",ts);
                                msgJson.put("ol_time",olTime);
                                msgJson.put("verified",0);
                                msgJson.put("can_ol_time",canOlTime);
                                msgJson.put("age",0);
                                msgJson.put("total_pay",userPayAmount);
                                totalJson.put("msg",msgJson.toString());
                                doCallback("Main:CommonCallback",totalJson.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils.showToast(sActivity, error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付前检查是否允许玩家支付
     *
     * @param payParam
     * @param pPayCallback
     */
    public void doPayQuery(String payParam, PayCallback pPayCallback) throws JSONException {
        // order_money must be present as an int, otherwise JSONException is thrown before any
        // check runs.
        JSONObject payJson = new JSONObject(payParam);
        int order_money = payJson.getInt("order_money");

        // Only when the server turned off both checks does payment go straight to the channel,
        // with no callback installed.
        if(!isNeedVerify && !isNeedLimit){//都为false时，直接支付
            PlatformHelper.getInstance().doSDKChannelPay(payParam,pPayCallback);
            return;
        }
        // Any unverified user, including one who chose later or abandoned, gets the guest payment
        // screen instead of paying.
        if (!isUserFinishVerify) { //没有实名时，不允许支付
            Intent intent = new Intent(sActivity, GuestPay.class);
            sActivity.startActivity(intent);
            return;
        }
        // When the server says the user cannot pay, under-8 users get their own screen and
        // everyone else gets the limit-reached screen.
        if (isUserFinishVerify && isUserCanPay == 0) { //已经实名验证，但已经达到该玩家的限额
            if (age_type == 1) {
                Intent intent = new Intent(sActivity, PayAgeBelowEight.class);
                sActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(sActivity, PayFull.class);
                sActivity.startActivity(intent);
            }
            return;
        }
        // If isUserCanPay is neither 0 nor 1, no branch matches and the method returns without
        // paying or opening a screen.
        if (isUserFinishVerify && isUserCanPay == 1) { //已经实名验证且没有达到该玩家的限额
            if (age_type == 4) {//18岁以上，不用限制
                PlatformHelper.getInstance().doSDKChannelPay(payParam,pPayCallback);
                return;
            }
            if (age_type == 3) {//16~18岁
                // Bucket 3 allows an order of at most 100 while the total stays at or under 400.
                // Example: total 350 plus 50 gives 400 and pays; an order of 120 on total 0 gets
                // the per-order screen; 80 on total 350 gives 430 and the full screen; 150 on
                // total 300 breaks both limits and reaches the final else.
                if (userPayAmount + order_money <= 400 && order_money <= 100) {//没达到最大限制，可以支付
                    // The callback is installed before the channel pay call, so the total and the
                    // server record change only when doCallBackPaySuccess reports success.
                    paySuccessCallback = new IUserPaySuccessCallback() {
                        @Override
                        public void onUserPaySuccess(boolean paySuccess, int payAmount) {
                            if (paySuccess) {
                                uploadPayFeeToServer(order_money);
                                // The total grows by the order_money captured from this call, not
                                // by the payAmount argument.
                                userPayAmount += order_money;
                            }
                        }
                    };
                    PlatformHelper.getInstance().doSDKChannelPay(payParam,pPayCallback);
                    return;
                } else if (order_money > 100 && userPayAmount + order_money <= 400) {//大于1次限额，不让支付
                    Intent intent = new Intent(sActivity, PayOrderLimit.class);
                    sActivity.startActivity(intent);
                    return;
                } else if (order_money <= 100 && userPayAmount + order_money > 400) {//没达到1次限额，但是达到最大限额，不让支付
                    Intent intent = new Intent(sActivity, PayFull.class);
                    sActivity.startActivity(intent);
                    return;
                } else {//超过最大限额，不让支付
                    Intent intent = new Intent(sActivity, PayFull.class);
                    sActivity.startActivity(intent);
                    return;
                }
            }
            if (age_type == 2) {//8~16岁
                // Bucket 2 uses the same rules with 50 per order and 200 in total. Example: 40 on
                // total 150 gives 190 and pays; 60 on total 0 gets the per-order screen; 30 on
                // total 180 gives 210 and the full screen.
                if (userPayAmount + order_money <= 200 && order_money <= 50) {//没达到最大限制，可以支付
                    paySuccessCallback = new IUserPaySuccessCallback() {
                        @Override
                        public void onUserPaySuccess(boolean paySuccess, int payAmount) {
                            if (paySuccess) {
                                uploadPayFeeToServer(order_money);
                                userPayAmount += order_money;
                            }
                        }
                    };
                    PlatformHelper.getInstance().doSDKChannelPay(payParam,pPayCallback);
                    return;
                } else if (order_money > 50 && userPayAmount + order_money <= 200) {//大于1次限额，不让支付
                    Intent intent = new Intent(sActivity, PayOrderLimit.class);
                    sActivity.startActivity(intent);
                    return;
                } else if (order_money <= 50 && userPayAmount + order_money > 200) {//没达到1次限额，但是达到最大限额，不让支付
                    Intent intent = new Intent(sActivity, PayFull.class);
                    sActivity.startActivity(intent);
                    return;
                } else {//超过最大限额，不让支付
                    Intent intent = new Intent(sActivity, PayFull.class);
                    sActivity.startActivity(intent);
                    return;
                }
            }
            // Under-8 users are refused even when the server allows payment.
            if (age_type == 1) {//0~8岁,直接不让支付
                Intent intent = new Intent(sActivity, PayAgeBelowEight.class);
                sActivity.startActivity(intent);
                return;
            }
            //防止异常超出范围的数据
            PlatformHelper.getInstance().doSDKChannelPay(payParam,pPayCallback);
        }
    }

    /**
     * 渠道支付成功后通知服务器
     * @param payMoney
     */
    public void uploadPayFeeToServer(int payMoney) {
        // Reports a successful limited payment to the server with func_paySum; pid comes from
        // JediPlatformVerify.getGameId, not from sGameId. Example sign input:
        // account=a&channel=c&pay=50&signKey=K.
        JSONObject objParam = new JSONObject();
        try {
            objParam.put("account", sAccount);
            objParam.put("channel", sChannel);
            objParam.put("pay", payMoney);

            String stringA = "account=" + sAccount + "&channel=" + sChannel + "&pay=" + payMoney + "&signKey=" + key;
            String stringParam = "func=" + CommonUtils.func_paySum +"&param=" + objParam.toString() +
                    "&pid=" + JediPlatformVerify.getInstance().getGameId() + "&sign=" + MyMD5Util.encode(stringA);
            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY,
                    stringParam, new IRequestCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    // The reply is parsed but changes no state; only a transport error shows a
                    // toast.
                    JSONArray resultArray = new JSONArray(response);
                    if (resultArray.getInt(0) == 1) {
                        JSONObject jsonObject = (JSONObject) resultArray.get(1);
                        if (jsonObject.getInt("code") == 0) {
                            String msg = jsonObject.getString("msg");
                            if (msg.equals("success")) {
                            }
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils.showToast(sActivity, error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call after a channel payment finishes. It does nothing when no callback was installed, such
     * as for adults or when the server turned checks off; otherwise it reuses the last installed
     * callback.
     */
    public void doCallBackPaySuccess(boolean isSuccess, int orderMoney) {
        if (paySuccessCallback != null) {
            paySuccessCallback.onUserPaySuccess(isSuccess, orderMoney);
        }
    }


    /**
     * 上传游戏在线时间到服务器
     * @param ts
     * @param playTs
     */
    public void uploadPlayTsToServer(int ts, int playTs) {
        // flag tells the server whether this time belongs to a verified or a guest account.
        if (isUserFinishVerify) {
            flag = 0;
        } else {
            flag = 1;
        }

        JSONObject objParam = new JSONObject();
        try {
            objParam.put("account", sAccount);
            objParam.put("channel", sChannel);
            objParam.put("ts", ts);
            objParam.put("playTs", playTs);
            objParam.put("flag", flag);

            // Parameters appear in name order (account, channel, flag, playTs, ts) with signKey
            // last; a change to this order breaks the server's signature match.
            String stringA = "account=" + sAccount + "&channel=" + sChannel + "&flag=" + flag
                    + "&playTs=" + playTs + "&ts=" + ts + "&signKey=" + key;
            String stringParam = "func=" + CommonUtils.func_playTsSum +"&param=" + objParam.toString() +
                    "&pid=" + sGameId + "&sign=" + MyMD5Util.encode(stringA);
            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY,
                    stringParam, new IRequestCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    // The response is checked but nothing is stored; a reply that is not a JSON
                    // array raises JSONException inside the callback.
                    JSONArray resultArray = new JSONArray(response);
                    if (resultArray.getInt(0) == 1) {
                        JSONObject jsonObject = (JSONObject) resultArray.get(1);
                        if (jsonObject.getInt("code") == 0) {
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils.showToast(sActivity, error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the total play time read by queryOl_time.
     */
    public interface IJediQueryOlTime {
        void onGetOlTime(int olTime);
    }

    /**
     * Uses the same func_visitorLogin request as the guest reports but reads only totalPlayTs. The
     * callback fires only when element 0 is 1 and the code is 0; on an error or any other reply it
     * never fires, so goToEntry is not reached from doChannelVerify.
     */
    public void queryOl_time(final IJediQueryOlTime iJediQueryOlTime) {
        JSONObject objParam = new JSONObject();
        try {
            objParam.put("account", sAccount);
            objParam.put("channel", sChannel);

            String stringA = "account=" + sAccount + "&channel=" + sChannel + "&signKey=" + key;
            String stringParam = "func=" + CommonUtils.func_visitorLogin +"&param=" + objParam.toString() +
                    "&pid=" + sGameId + "&sign=" + MyMD5Util.encode(stringA);
            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY,
                    stringParam, new IRequestCallback() {

                @Override
                public void onSuccess(String response) throws JSONException {
                    JSONArray resultArray = new JSONArray(response);
                    if (resultArray.getInt(0) == 1) {
                        JSONObject jsonObject = (JSONObject) resultArray.get(1);
                        if (jsonObject.getInt("code") == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            int olTime = data.getInt("totalPlayTs");
                            iJediQueryOlTime.onGetOlTime(olTime);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils.showToast(sActivity, error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the channel payment result to the callback installed by doPayQuery.
     */
    public interface IUserPaySuccessCallback {
        void onUserPaySuccess(boolean isSuccess, int orderMoney);
    }

    /**
     * The target must have the form Object:Method; the parts are passed to
     * UnityPlayer.UnitySendMessage, text after a second colon is dropped, and a target without a
     * colon throws ArrayIndexOutOfBoundsException.
     */
    public static void doCallback(String target,String message){
        String[] targets=target.split(":");
        UnityPlayer.UnitySendMessage(targets[0], targets[1], message);
    }
}
