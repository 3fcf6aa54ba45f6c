/*
 * Tests the account screens reached from the login screen: quick registration with its agreement
 * page, form checks and server refusals, password reset by a code sent to a bound phone, and
 * real-name registration. Each test drives views by resource name through the shared Steps
 * helpers. It then checks the toast, the top activity and what phone.server recorded.
 */
package com.almevia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Shadows;

public class AccountTest extends Steps {

    @Test
    public void registerLogsInANewAccountAndRefusesATakenOne() throws Exception {
        phone.launch();
        gameLogin();
        phone.tap("btnSignLogin");
        phone.tap("btnQuickRegister");
        // Threads are captured before the agreement opens, so the loop below looks only at timers
        // that the agreement page started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        phone.tap("jd_agreement");
        WebView page = (WebView) phone.find("jd_webView1").get(0);
        assertEquals(PlatformConst.URL_AGREEMENT, Shadows.shadowOf(page).getLastLoadedUrl());
        phone.tap("jd_btnClose");
        for (Thread timer : Thread.getAllStackTraces().keySet()) // the page's load timer ends with its page
            if (timer.getName().startsWith("Timer-") && !before.contains(timer)) {
                // Waits up to two seconds for each new timer to end after the page closes; a timer
                // still alive fails with its thread name.
                timer.join(2000);
                assertFalse(timer.getName(), timer.isAlive());
            }
        fill("jd_editTextAccount", "player01", "jd_editTextPwd1", "secret1", "jd_editTextPwd2", "secret1");
        phone.tap("jd_btnRegist");
        assertEquals("secret1", phone.server.password("player01"));
        // The first eight characters hold the callback code 0 and uid 10001; the token after them
        // varies.
        assertEquals("0 10001 ", lastLogin().substring(0, 8));
        assertTrue(phone.top() instanceof StartActivity);

        logout();
        register("player01", "secret9");
        // The taken account is refused with a toast and its stored password is left at secret1.
        assertEquals("账号已存在", phone.toast());
        assertTrue(phone.top() instanceof ActivityRegist);
        assertEquals("secret1", phone.server.password("player01"));
        PlatformConst.URL_LOGIN = phone.server.base() + "/none"; // the server answers 404
        // Registration goes to the replaced URL_LOGIN, so the 404 answer surfaces as the
        // network-failure toast.
        phone.tap("jd_btnRegist");
        assertEquals("网络连接失败,请重新尝试!", phone.toast());
    }

    @Test
    public void registerRefusesABadFormWithoutSending() {
        phone.launch();
        gameLogin();
        phone.tap("btnSignLogin");
        phone.tap("btnQuickRegister");
        // Each case is account, password, confirmation and expected toast: "playr" has 5
        // characters and "player0123456789" has 16, both outside 6-14; "secr1" is too short,
        // "secret0123456789" too long, then a mismatch and finally the agreement.
        String[][] cases = {{"", "secret1", "secret1", "账号密码不能为空"}, {"playr", "secret1", "secret1", "账号必须为6-14位"},
                {"player0123456789", "secret1", "secret1", "账号必须为6-14位"}, {"player01", "secr1", "secr1", "密码必须为6-14位"},
                {"player01", "secret0123456789", "secret0123456789", "密码必须为6-14位"},
                {"player01", "secret1", "secret2", "确认密码不一致"}, {"player01", "secret1", "secret1", "请先同意用户协议。"}};
        for (String[] c : cases) {
            // Only the last case taps the agreement checkbox, and it expects the agreement toast,
            // so the box starts ticked and this tap clears it.
            if (c[3].startsWith("请先"))
                phone.tap("jd_checkBoxUserAgree");
            fill("jd_editTextAccount", c[0], "jd_editTextPwd1", c[1], "jd_editTextPwd2", c[2]);
            phone.tap("jd_btnRegist");
            assertEquals(c[3], phone.toast());
        }
        // None of the seven forms reached the server.
        assertEquals(0, phone.server.count("regist"));
        assertTrue(phone.top() instanceof ActivityRegist);
    }

    @Test
    public void forgottenPasswordIsResetByTheCodeSentToTheBoundPhone() {
        // Registers and logs in again, and the bind-phone screen shown on that login binds
        // 13800001111 to player01.
        register("player01", "secret1");
        logout();
        phone.tap("btnLogin");
        fill("jd_editTextPhoneNumber", "13800001111");
        phone.tap("jd_btnGetVerifyCode");
        fill("jd_editTextVerifyCode", phone.server.lastCode("13800001111"));
        phone.tap("jd_btnBindPhone");

        logout();
        phone.tap("textViewForgetPwd");
        phone.tap("jd_btnGetVerifyCode");
        // Asking for a code with an empty account is refused before any request.
        assertEquals("请输入游戏账号!", phone.toast());
        phone.type("jd_editTextAccount", "player01");
        phone.tap("jd_btnGetVerifyCode");
        // The toast masks the middle four digits of the bound phone.
        assertEquals("验证码已发送至绑定手机 138****1111", phone.toast());
        String code = phone.server.lastCode("13800001111");
        // The wrong code is checked before the password rules, then a 5-character password, then a
        // mismatched confirmation.
        String[][] cases = {{"12345", "secret2", "secret2", "请输入验证码"}, {code, "secr2", "secr2", "密码至少需要6位"},
                {code, "secret2", "secret3", "两次密码不一致，请重新输入!"}};
        for (String[] c : cases) {
            fill("jd_editTextVerifyCode", c[0], "jd_editTextPwd1", c[1], "jd_editTextPwd2", c[2]);
            phone.tap("jd_btnChangePwd");
            assertEquals(c[3], phone.toast());
        }
        // None of the three bad forms sent the reset request.
        assertEquals(0, phone.server.count("doForgetNewPwd"));
        // The fields still hold the valid code and secret2 from the last case, so only the
        // confirmation needs changing.
        fill("jd_editTextPwd2", "secret2");
        phone.tap("jd_btnChangePwd");
        assertEquals("secret2", phone.server.password("player01"));
        assertTrue(phone.top() instanceof StartActivity);
        // Three logins: the registration, the login finished by binding the phone, and the one
        // after the reset.
        assertEquals(3, logins.size());
        logout();
        // The saved password on the login screen follows the reset.
        assertEquals("secret2", text("jd_editTextPwd"));
    }

    @Test
    public void forgottenPasswordOfAnAccountWithoutPhoneShowsTheServersMessage() {
        register("player01", "secret1");
        logout();
        phone.tap("textViewForgetPwd");
        phone.type("jd_editTextAccount", "player01");
        phone.tap("jd_btnGetVerifyCode");
        // The server's refusal text is shown as a toast and the screen stays open.
        assertEquals("该账号未绑定手机，请联系客服", phone.toast());
        assertTrue(phone.top() instanceof ActivityFindPwd);
    }

    @Test
    public void realNameRegistrationChecksTheFormAndReturnsToLogin() {
        register("player01", "secret1");
        logout();
        phone.tap("textViewRealVerify");
        // The real-name screen opens with the saved account filled in.
        assertEquals("player01", text("jd_editTextAccount"));
        phone.tap("jd_btnRegist");
        assertEquals("姓名不能为空", phone.toast());
        fill("jd_editTextPwd1", "张三");
        phone.tap("jd_btnRegist");
        assertEquals("身份证号码不能为空", phone.toast());
        // The account is emptied and a 17-character ID number entered, so the next check reached
        // is the account.
        fill("jd_editTextAccount", "", "jd_editTextPwd2", "11010520000101123");
        phone.tap("jd_btnRegist");
        assertEquals("账号不能为空", phone.toast());
        fill("jd_editTextAccount", "player01");
        phone.tap("jd_btnRegist");
        // A 17-character ID number is refused locally, so realNameAuth is never sent.
        assertEquals("非法身份证号", phone.toast());
        assertEquals(0, phone.server.count("realNameAuth"));
        phone.type("jd_editTextPwd2", "110105200013011234");
        phone.tap("jd_btnRegist");
        // An 18-character number passes the local check, and the server's refusal comes back as a
        // dialog message.
        assertEquals("身份证号码无效", text("message"));
        // button1 is the dialog's positive button; closing the dialog leaves the real-name screen
        // open for another try.
        phone.tap("button1");
        assertTrue(phone.top() instanceof ActivityRealVerify);
        phone.type("jd_editTextPwd2", "11010520000101123X");
        phone.tap("jd_btnRegist");
        assertEquals("实名认证成功", text("message"));
        phone.tap("button1");
        assertTrue(phone.top() instanceof ActivityLogin);
        assertEquals("11010520000101123X", phone.server.lastParam("realNameAuth", "idcard"));
    }
}
