package com.almevia.launcher;

import android.app.Activity;

import com.almevia.AfHelper;
import com.almevia.AppUpdate;
import com.almevia.JediDataHelper;
import com.almevia.JediRealNameVerifyHelper;
import com.almevia.MyCallback;
import com.almevia.PayCallback;
import com.almevia.platform.JediPlatform;
import com.almevia.platform.PlatformHelper;
import com.almevia.platform.RoleInfo;
import com.almevia.platform.TalkingDataHelper;
import com.almevia.platform.pay.JediThirdPay;
import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.callback.IJediBackToLogin;
import com.belvino.realNameVerify.callback.IJediCallback;
import com.belvino.realNameVerify.callback.IJediEndVerify;
import com.belvino.realNameVerify.callback.IJediVerifyAbandon;
import com.belvino.realNameVerify.callback.IJediVerifyAgain;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part, which the game (a Unity game, not rebuilt here) plays: it opens the app as the
 * launcher does, with StartActivity as the game's activity, initialises the real-name SDK and the
 * pay entry as the game does, and makes the game call named on its command line. UnityPlayer prints
 * each message the game receives; the game's callbacks print here. Then it reads the launcher's typed
 * commands, and game calls typed the same way:
 * precheck <account> | settings <account> | pay <yuan> | role <roleId> <serverId> | uid | hide |
 * debug <true|false> | played <minutes> | paid <yuan> | guestend | again | endlater | second <account> |
 * af init|register|login|tutorial|achievement | af level <n> | af purchase <price> <currency> <orderId> |
 * af event <name> [value] | jd init <merchantCode> <gameCode> <outland> | jd login <playerId> |
 * jd event <type> <playerId> <server> <playerName> <level> <gender> <vocation> | jd push <pushId> |
 * td init <appId> <channel> <true|false> | td charge <orderId> <iapId> <amount> <virtualAmount> <payType> |
 * td chargeok <orderId> | td reward <amount> <reason> | td buy <item> <n> <price> | td use <item> <n> |
 * td mbegin|mdone <id> | td mfail <id> <cause> | update <type> <forceUpdate> [url] | unchecked <channel>
 * (a channel that the operator's server does not check)
 */
public class GameExample {
    public static final String GAME_ID = "cn_p25";
    private static Phone phone;
    private static Activity game;
    private static int orders;

    public static void main(String[] args) {
        // the session runs in Robolectric's class loader, where this class's statics are others
        System.setProperty("game.call", String.join(" ", args).trim());
        Result result = new JUnitCore().run(Request.method(Session.class, "run"));
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Opens the app and initialises the SDK as the game does; answers the game's activity. */
    public static Activity start(Phone phone) {
        Activity game = phone.launch();
        JediRealNameVerifyHelper.getInstance().initSDK(game, GAME_ID, PlatformHelper.getChannel(game));
        JediThirdPay.getInstance().init(game, "YOUR_APP_ID", "YOUR_APP_KEY", phone.server.payPrefix());
        return game;
    }

    /** The game's order of that many yuan, for the player last named to the real-name SDK. */
    public static String order(int yuan) throws Exception {
        return new JSONObject().put("order_id", "cp" + System.currentTimeMillis() + ++orders)
                .put("order_money", yuan).put("product_id", "gem" + yuan).put("product_name", yuan * 10 + "钻石")
                .put("product_desc", "游戏内货币").put("uid", JediRealNameVerifyHelper.sAccount)
                .put("role_name", "萝卜勇士").put("server_id", "1").put("server_name", "1服").toString();
    }

    /** A game callback that prints each call it gets. */
    static <T> T printing(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                if (method.getDeclaringClass() == Object.class)
                    return method.invoke(this, args);
                System.out.println("[game] " + type.getSimpleName() + "." + method.getName()
                        + (args == null ? "()" : Arrays.toString(args).replace('[', '(').replace(']', ')')));
                return null;
            }
        }));
    }

    /** Makes the game call of the line; false when the line is none. */
    static boolean call(String line) throws Exception {
        String[] w = line.split("\\s+");
        JediRealNameVerifyHelper helper = JediRealNameVerifyHelper.getInstance();
        JediPlatformVerify verify = JediPlatformVerify.getInstance();
        switch (w[0]) {
            case "precheck": helper.beforeEnterGameQuery(w[1]); break;
            case "settings": helper.fromSettingQuery(w[1]); break;
            case "pay": helper.doPayQuery(order(Integer.parseInt(w[1])), printing(PayCallback.class)); break;
            case "role":
                RoleInfo role = new RoleInfo();
                role.cpUid = JediPlatform.getInstance().getPlatformUid();
                role.cpServerId = w[2];
                role.cpServerName = w[2] + "服";
                role.cpUserName = "萝卜勇士";
                role.cpUserLevel = 1;
                JediPlatform.getInstance().submitRoleInfo(role);
                JediPlatform.getInstance().doEnterGame(w[1], w[2]);
                break;
            case "uid": System.out.println("[game] uid: " + JediPlatform.getInstance().getPlatformUid()); break;
            case "hide": JediPlatform.getInstance().hideFloatIcon(); break;
            case "debug": JediPlatform.setDebug(Boolean.parseBoolean(w[1])); break;
            case "played": helper.uploadPlayTsToServer((int) (System.currentTimeMillis() / 1000), Integer.parseInt(w[1])); break;
            case "paid": helper.doCallBackPaySuccess(true, Integer.parseInt(w[1])); break;
            case "guestend": verify.doFinishGuest(printing(IJediBackToLogin.class)); break;
            case "again": verify.doGuestVerifyAgain(printing(IJediVerifyAgain.class)); break;
            case "endlater":
                verify.doEndLaterButton(printing(IJediEndVerify.class));
                verify.doEndLaterButtonCallback();
                break;
            case "second": verify.doSecondVerify(w[1], printing(IJediCallback.class), printing(IJediVerifyAbandon.class)); break;
            case "af": return af(w);
            case "jd": return jd(w);
            case "td": return td(w);
            case "update":
                new AppUpdate(game).callUpdate(w.length > 3 ? w[3] : phone.server.updateUrl(), w[1],
                        w.length > 3 ? "" : phone.server.updateMd5(), Integer.parseInt(w[2]), printing(MyCallback.class));
                break;
            case "unchecked": phone.server.uncheckedChannels.add(w[1]); break;
            default: return false;
        }
        return true;
    }

    /** The game's AppsFlyer calls. */
    static boolean af(String[] w) {
        AfHelper af = AfHelper.getInstance();
        switch (w[1]) {
            case "init": af.init(game); break;
            case "register": af.trackRegister(); break;
            case "login": af.trackLogin(); break;
            case "tutorial": af.trackTutorialCompletion(); break;
            case "achievement": af.trackUnlockedAchieveMent(); break;
            case "level": af.trackLevel(Integer.parseInt(w[2])); break;
            case "purchase": af.trackPurchase(Integer.parseInt(w[2]), w[3], w[4]); break;
            case "event": af.trackEvents(w[2], w.length > 3 ? w[3] : null); break;
            default: return false;
        }
        return true;
    }

    /** The game's JediData calls. */
    static boolean jd(String[] w) {
        switch (w[1]) {
            case "init": JediDataHelper.init(game, w[2], w[3], Boolean.parseBoolean(w[4])); break;
            case "login": JediDataHelper.loginPlat(w[2]); break;
            case "event":
                JediDataHelper.setEvents(Integer.parseInt(w[2]), w[3], w[4], w[5], Integer.parseInt(w[6]), w[7], w[8]);
                break;
            case "push": JediDataHelper.setPushId(w[2]); break;
            default: return false;
        }
        return true;
    }

    /** The game's TalkingData calls. */
    static boolean td(String[] w) {
        switch (w[1]) {
            case "init": TalkingDataHelper.init(game, w[2], w[3], Boolean.parseBoolean(w[4])); break;
            case "charge":
                TalkingDataHelper.doChargeRequest(w[2], w[3], Integer.parseInt(w[4]), Integer.parseInt(w[5]), w[6]);
                break;
            case "chargeok": TalkingDataHelper.onChargeSuccess(w[2]); break;
            case "reward": TalkingDataHelper.onReward(Integer.parseInt(w[2]), w[3]); break;
            case "buy": TalkingDataHelper.onPurchase(w[2], Integer.parseInt(w[3]), Integer.parseInt(w[4])); break;
            case "use": TalkingDataHelper.onUse(w[2], Integer.parseInt(w[3])); break;
            case "mbegin": TalkingDataHelper.onMissionBegin(w[2]); break;
            case "mdone": TalkingDataHelper.onMissionComplete(w[2]); break;
            case "mfail": TalkingDataHelper.onMissionFailed(w[2], w[3]); break;
            default: return false;
        }
        return true;
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @org.junit.Test
        public void run() throws Exception {
            phone = new Phone();
            game = start(phone);
            String line = System.getProperty("game.call");
            if (!line.isEmpty() && !call(line))
                System.out.println("game calls: see GameExample");
            phone.settle();
            AppLauncher.commands(phone, GameExample::call);
        }
    }
}
