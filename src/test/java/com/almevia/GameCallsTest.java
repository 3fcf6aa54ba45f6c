/*
 * Runs the game's platform and real-name calls on the phone harness started by GameExample,
 * against the gateway at CommonUtils.URL_VERIFY that phone.server answers and records. Helpers set
 * gateway state directly, make the game's queries and settle. Assertions then read the newest
 * message sent to the game's Main object, the screen on top, or the recorded requests. Results
 * handed to game callbacks collect in got.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.almevia.launcher.GameExample;
import com.almevia.platform.JediPlatform;
import com.almevia.platform.PlatformHelper;
import com.almevia.platform.StartActivity;
import com.almevia.platform.pay.JediActivityPayHome;
import com.almevia.p25.luobo.R;
import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.activity.*;
import com.belvino.realNameVerify.callback.IJediVerifyAgain;
import com.belvino.realNameVerify.common.CommonUtils;
import com.belvino.realNameVerify.common.MyMD5Util;
import com.unity3d.player.UnityPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game's calls, made as the game makes them, against the real-name gateway stand-in. */
public class GameCallsTest extends AppTest {
    private Activity game;
    private String channel;
    /** What the game's callbacks got. */
    private final List<String> got = new ArrayList<>();

    @Before
    public void startGame() {
        game = GameExample.start(phone);
        // The channel goes into every gateway request and into each signed string.
        channel = PlatformHelper.getChannel(game);
    }

    private static JediRealNameVerifyHelper helper() {
        return JediRealNameVerifyHelper.getInstance();
    }

    /** The data of the newest message the game got. */
    private static JSONObject data() throws Exception {
        // Only the newest message is read, so call this right after the query that produced it.
        String[] message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("Main CommonCallback", message[0] + " " + message[1]);
        JSONObject json = new JSONObject(message[2]);
        assertEquals("PlatformRealNameData", json.getString("methodName"));
        // msg is itself JSON text and is parsed a second time.
        return new JSONObject(json.getString("msg"));
    }

    private void assertData(String expected) throws Exception {
        JSONObject data = data();
        // Rebuilds "key=value" from the actual data for each expected key, in the given order, so
        // a failure prints every actual value. For "verified=1 age=20" it reads verified and age
        // and compares the joined string; a missing key throws from data.get.
        StringBuilder seen = new StringBuilder();
        for (String key : expected.split(" "))
            seen.append(seen.length() > 0 ? " " : "").append(key.split("=")[0]).append('=')
                    .append(data.get(key.split("=")[0]));
        assertEquals(expected, seen.toString());
    }

    /** A request to the gateway from elsewhere, e.g. the ID verified on another device. */
    private void gateway(String func, JSONObject param) throws Exception {
        // Posts as another client would, bypassing the app, so the gateway holds state before the
        // app asks.
        HttpURLConnection connection = (HttpURLConnection) new URL(CommonUtils.URL_VERIFY).openConnection();
        connection.setDoOutput(true);
        // The channel is added to param, and the fixed sign still has to get a 200 back.
        connection.getOutputStream().write(("func=" + func + "&param=" + param.put("channel", channel)
                + "&pid=cn_p25&sign=0").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
    }

    /** An 18-character ID of someone that age today. */
    private static String id(int age) {
        // Six digits, then the birth date exactly age years before today as yyyyMMdd, then four
        // more: 18 characters. id(30) was born on today's date 30 years ago, so the data reports
        // age 30.
        return "110101" + LocalDate.now().minusYears(age).format(DateTimeFormatter.BASIC_ISO_DATE) + "0012";
    }

    private void verified(String account, int age) throws Exception {
        gateway("beginCert", new JSONObject().put("account", account).put("idNum", id(age)).put("idName", "张三"));
    }

    private void played(String account, int minutes) throws Exception {
        gateway("playTsSum", new JSONObject().put("account", account).put("playTs", minutes));
    }

    /**
     * settle lets the gateway reply arrive and any screen it opens appear before the asserts.
     */
    private void precheck(String account) {
        helper().beforeEnterGameQuery(account);
        phone.settle();
    }

    private void settings(String account) {
        helper().fromSettingQuery(account);
        phone.settle();
    }

    private void pay(int yuan) throws Exception {
        // Records each pay result as "code msg" in got.
        helper().doPayQuery(GameExample.order(yuan), (code, msg) -> got.add(code + " " + msg));
        phone.settle();
    }

    private void fillForm(String name, String idNum, String mobile) {
        phone.type("Name", name);
        phone.type("idCard", idNum);
        phone.type("Mobile", mobile);
    }

    @Test
    public void platformCallsOfTheGame() {
        // The uid stays empty until a login; 10001 is what the server gives for this quick login.
        assertEquals("", JediPlatform.getInstance().getPlatformUid());
        phone.tap("btnStart");
        phone.tap("btnQuickLogin");
        assertEquals("10001", JediPlatform.getInstance().getPlatformUid());

        // Debug is turned off before entering, so enterGame must add no jedi_platform_sdk log
        // lines.
        JediPlatform.setDebug(false);
        int logs = ShadowLog.getLogsForTag("jedi_platform_sdk").size();
        JediPlatform.getInstance().doEnterGame("r9", "s2");
        phone.settle();
        // One enterGame request is expected, carrying the role and server ids that were given.
        assertEquals(1, phone.server.count("enterGame"));
        assertEquals("r9 s2", phone.server.lastParam("enterGame", "role_id") + " "
                + phone.server.lastParam("enterGame", "server_id"));
        assertEquals(logs, ShadowLog.getLogsForTag("jedi_platform_sdk").size());

        assertTrue(shown("FloatView"));
        // Once hidden, the float icon stays hidden across onPause and onResume.
        JediPlatform.getInstance().hideFloatIcon();
        JediPlatform.getInstance().onPause();
        JediPlatform.getInstance().onResume();
        assertFalse(shown("FloatView"));
    }

    @Test
    public void preEntryCheckForEachAnswer() throws Exception {
        // For a channel the gateway does not check, the precheck reports no anti-addiction and
        // opens no screen.
        phone.server.uncheckedChannels.add(channel);
        precheck("free1");
        assertData("prevent_addiction=0 verified=0 age=0");
        assertTop(StartActivity.class);

        phone.server.uncheckedChannels.clear();
        verified("adult1", 30);
        precheck("adult1");
        // An adult gets verified 1, the real age and can_ol_time -1, and sees VerifiedLogin filled
        // with the stored name and ID.
        assertData("prevent_addiction=1 verified=1 age=30 can_ol_time=-1");
        assertTop(VerifiedLogin.class);
        assertEquals("张三 " + id(30), text("Name") + " "
                + text("idCard"));
        // Closing asks first: cancel keeps VerifiedLogin, and Register goes on to StartActivity.
        phone.tap("btnClose");
        phone.tap("cancel");
        assertTop(VerifiedLogin.class);
        phone.tap("Register");
        assertTop(StartActivity.class);

        // An unverified account goes to the entry choice screen.
        precheck("guest1");
        assertTop(EntryActivity.class);

        // an error page from the gateway reaches the caller too, which shows it after HttpRequest's toast
        CommonUtils.URL_VERIFY = phone.server.base() + "/none";
        int toasts = ShadowToast.shownToastCount();
        precheck("guest2");
        assertEquals("Error http code:404", phone.toast());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void verifyLaterAndVerifyAgainAtTheGuestTimeLimit() throws Exception {
        // Sets 59 of the guest's 60 minutes as already played, directly on the gateway.
        played("guest1", 59);
        precheck("guest1");
        // With time left, verify later warns first and then lets the guest in with 60 − 59 = 1
        // minute.
        phone.tap("verifyLater");
        assertTop(WarnActivity.class);
        phone.tap("sure");
        assertData("verified=0 ol_time=59 can_ol_time=1");
        assertTop(StartActivity.class);

        // The app reports one more minute, so 59 + 1 = 60 uses up the whole allowance.
        helper().uploadPlayTsToServer(1700000000, 1);
        precheck("guest1");
        phone.tap("verifyLater");
        // Now verify later cannot get past the entry screen.
        assertTop(EntryActivity.class);
        assertEquals("您游客体验时长已到，完成实名认证即可进入游戏", phone.toast());

        // Abandoning the form at the limit leads to VerifyAgainActivity, and renzhen returns to
        // the entry screen.
        phone.tap("verifyNow");
        phone.tap("btnClose");
        phone.tap("sure");
        assertTop(VerifyAgainActivity.class);
        phone.tap("renzhen");
        assertTop(EntryActivity.class);
        phone.tap("verifyNow");
        phone.tap("btnClose");
        phone.tap("sure");
        // Abandoning again and cancelling there reaches StartActivity with verified 0 and 0
        // minutes left.
        phone.tap("cancel");
        assertData("verified=0 ol_time=60 can_ol_time=0");
        assertTop(StartActivity.class);
    }

    @Test
    public void verifyFormRefusesVerifiesAndAbandons() throws Exception {
        precheck("guest1");
        phone.tap("verifyNow");
        // The gateway refuses this ID, which gives FailActivity; sure returns to the form.
        fillForm("张三", "110101199013401234", "");
        phone.tap("Register");
        assertTop(FailActivity.class);
        phone.tap("sure");
        assertTop(VerifyActivity.class);

        // A valid ID for a 20-year-old, with a phone, verifies; the game gets the age, and
        // beginCert carried the phone.
        fillForm("张三", id(20), "13800138000");
        phone.tap("Register");
        assertData("verified=1 age=20");
        assertTop(SuccessActivity.class);
        assertEquals("13800138000", phone.server.lastParam("beginCert", "phone"));
        phone.tap("sure");
        assertTop(StartActivity.class);

        // Closing the form asks to abandon: cancel goes back, and a second close followed by sure
        // abandons, so the game gets guest data with 60 minutes.
        precheck("guest2");
        phone.tap("verifyNow");
        phone.tap("btnClose");
        assertTop(AbandonActivity.class);
        phone.tap("cancel");
        phone.tap("btnClose");
        phone.tap("sure");
        assertData("verified=0 can_ol_time=60");
        assertTop(StartActivity.class);
    }

    @Test
    public void verifyFormMarksFiltersAndRegisterRule() {
        // Opens the form directly, with no precheck.
        JediPlatformVerify.getInstance().doSecondVerify("guest1", null, null);
        phone.settle();
        Button register = (Button) phone.find("Register").get(0);
        View idMark = phone.top().findViewById(R.id.input_error2);
        View mobileMark = phone.top().findViewById(R.id.input_error3);

        // A space, a '!' and dots are refused whole, leaving each field empty, and no mark shows
        // on an empty field.
        phone.type("Name", " ");
        phone.type("idCard", "11010119900101123!");
        phone.type("Mobile", "138.0013.8000");
        assertEquals("||", text("Name") + "|"
                + text("idCard") + "|" + text("Mobile"));
        assertFalse(shown("input_error1") || shown("input_error2") || shown("input_error3"));

        phone.type("Name", "张三");
        // A 19-character ID is cut to 18.
        phone.type("idCard", "1101011990010112345");
        assertEquals("110101199001011234", text("idCard"));
        // A name and a valid ID are enough while the phone is empty; a partial phone disables
        // Register and marks the phone as wrong.
        assertTrue(register.isEnabled());
        assertEquals(R.drawable.jd_real_input_right, shadowOf(idMark.getBackground()).getCreatedFromResId());
        phone.type("Mobile", "13800");
        assertFalse(register.isEnabled());
        assertEquals(R.drawable.jd_real_input_error, shadowOf(mobileMark.getBackground()).getCreatedFromResId());
        phone.type("Mobile", "13800138000");
        assertTrue(register.isEnabled());
        // A 17-character ID, or an empty name, disables Register again.
        phone.type("idCard", "11010119900101123");
        assertFalse(register.isEnabled());
        assertEquals(R.drawable.jd_real_input_error, shadowOf(idMark.getBackground()).getCreatedFromResId());
        phone.type("idCard", "110101199001011234");
        phone.type("Name", "");
        assertFalse(register.isEnabled());
    }

    @Test
    public void settingsQueryGivesVerifiedOrGuestData() throws Exception {
        // A settings query only sends data: a verified account gets its age, a guest gets 0 and
        // the full 60 minutes, and no screen opens.
        verified("adult1", 40);
        settings("adult1");
        assertData("verified=1 age=40");
        settings("guest1");
        assertData("verified=0 age=0 can_ol_time=60");
        assertTop(StartActivity.class);
    }

    @Test
    public void payQueryForGuestsAndAdults() throws Exception {
        settings("guest1");
        // A guest's pay is stopped by GuestPay, and its sure opens verification.
        pay(6);
        assertTop(GuestPay.class);
        phone.tap("sure");
        assertTop(VerifyActivity.class);

        verified("adult1", 30);
        settings("adult1");
        // An adult reaches the pay screen, which shows the 6-yuan order.
        pay(6);
        assertTop(JediActivityPayHome.class);
        assertEquals("金额：6.0元", text("jd_text_money"));
    }

    @Test
    public void ageBandsAndPayLimitsAtTheirEdges() throws Exception {
        // Each case is the age, the yuan already paid, the order in yuan and the expected screen.
        // Under 8 cannot pay. Ages 8 to 15 may order up to 50, with up to 200 in all, so 151 + 50
        // = 201 is full. Ages 16 and 17 may order up to 100, with up to 400 in all, so 301 + 100 =
        // 401 is full. At 18, an order of 1000 goes through.
        Object[][] cases = {{7, 0, 1, PayAgeBelowEight.class}, {8, 0, 51, PayOrderLimit.class},
                {8, 0, 50, JediActivityPayHome.class}, {8, 151, 50, PayFull.class}, {8, 150, 50, JediActivityPayHome.class},
                {15, 0, 51, PayOrderLimit.class}, {16, 0, 51, JediActivityPayHome.class}, {16, 0, 101, PayOrderLimit.class},
                {17, 300, 100, JediActivityPayHome.class}, {17, 301, 100, PayFull.class}, {17, 400, 1, PayFull.class},
                {18, 0, 1000, JediActivityPayHome.class}};
        for (Object[] c : cases) {
            // Each case gets its own account named from its numbers, so totals never carry over;
            // p8_151_50 is the 8-year-old with 151 paid who orders 50.
            String account = "p" + c[0] + "_" + c[1] + "_" + c[2];
            verified(account, (int) c[0]);
            // Prior spending is set on the gateway directly.
            gateway("paySum", new JSONObject().put("account", account).put("pay", c[1]));
            settings(account);
            pay((int) c[2]);
            // The account name serves as the failure message.
            assertEquals(account, c[3], phone.top().getClass());
        }
    }

    @Test
    public void payAndPlayTimeReportsReachTheGateway() throws Exception {
        verified("adult1", 30);
        settings("adult1");
        pay(6);
        helper().doCallBackPaySuccess(true, 6); // an adult's pay: no limit, nothing to report
        verified("teen1", 16);
        settings("teen1");
        // A 16-year-old's pay is reported, along with 15 minutes of play.
        pay(30);
        helper().doCallBackPaySuccess(true, 30);
        helper().uploadPlayTsToServer(1700000000, 15);
        phone.settle();
        // The last paySum and playTsSum requests carry 30 yuan and 15 minutes, with flag 0 for
        // this verified account.
        assertEquals("30 15 0", phone.server.lastParam("paySum", "pay") + " "
                + phone.server.lastParam("playTsSum", "playTs") + " " + phone.server.lastParam("playTsSum", "flag"));
        // Only the teen's pay was reported.
        assertEquals(1, phone.server.count("paySum"));
        settings("teen1");
        // The gateway now holds the totals; 75 minutes left after 15 played means 90 in all at
        // this age.
        assertData("total_pay=30 ol_time=15 can_ol_time=75");
    }

    @Test
    public void otherRealNameCalls() throws Exception {
        JediPlatformVerify verify = JediPlatformVerify.getInstance();
        // Guest finish: sure runs the callback at once, but StartActivity is back on top only
        // after 500 ms on the main looper.
        verify.doFinishGuest(() -> got.add("back to login"));
        phone.settle();
        phone.tap("sure");
        assertEquals(List.of("back to login"), got);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        phone.settle();
        assertTop(StartActivity.class);

        // renzhen calls the ensure method, and the stored end-later callback runs when
        // doEndLaterButtonCallback is called.
        verify.doGuestVerifyAgain(new IJediVerifyAgain() {
            public void OnVerifyAgainEnsure() { got.add("again"); }
            public void OnVerifyAgainCancel() { got.add("cancel"); }
        });
        phone.settle();
        phone.tap("renzhen");
        verify.doEndLaterButton(() -> got.add("end later"));
        verify.doEndLaterButtonCallback();
        assertEquals(List.of("back to login", "again", "end later"), got);

        // Abandoning after a second verify and AbandonFirst opened on its own both call the
        // callback with true.
        verify.doSecondVerify("guest1", null, abandon -> got.add("abandon " + abandon));
        phone.settle();
        assertTop(VerifyActivity.class);
        phone.tap("btnClose");
        phone.tap("sure");
        phone.open(new Intent(game, AbandonFirst.class));
        phone.tap("sure");
        assertEquals(List.of("back to login", "again", "end later", "abandon true", "abandon true"), got);
        // PayNotOpen's sure returns to StartActivity.
        phone.open(new Intent(game, PayNotOpen.class));
        phone.tap("sure");
        assertTop(StartActivity.class);
    }

    @Test
    public void requestsCarryTheSignOfTheirFields() throws Exception {
        // Every signed string ends with the channel and then the sign key.
        String key = "&channel=" + channel + "&signKey=" + CommonUtils.p25_key;
        // The flow below makes each signed request at least once, all for guest1.
        precheck("guest1");
        helper().uploadPlayTsToServer(1700000000, 5);
        phone.tap("verifyNow");
        fillForm("Li", id(16), "");
        phone.tap("Register");
        pay(10);
        helper().doCallBackPaySuccess(true, 10);
        phone.settle();
        // Each string lists the request's fields as name=value in alphabetical order, joined by &,
        // with signKey last. Empty fields stay in, as phone= shows. playTsSum, for example, is
        // account, channel, flag=1, playTs=5, ts, then signKey.
        String[][] signed = {{"channelCheck", "channel=" + channel + "&signKey=" + CommonUtils.p25_key},
                {"accountCheck", "account=guest1" + key}, {"visitorLogin", "account=guest1" + key},
                {"playTsSum", "account=guest1" + key.replace("&signKey", "&flag=1&playTs=5&ts=1700000000&signKey")},
                {"beginCert", "account=guest1" + key.replace("&signKey", "&idName=Li&idNum=" + id(16) + "&phone=&signKey")},
                {"paySum", "account=guest1" + key.replace("&signKey", "&pay=10&signKey")}};
        for (String[] s : signed) {
            assertEquals(s[0], "cn_p25", phone.server.lastParam(s[0], "pid"));
            // sign must be the MD5 of that string, and pid must be cn_p25 on each request.
            assertEquals(s[0], MyMD5Util.encode(s[1]), phone.server.lastParam(s[0], "sign"));
        }
    }
}
