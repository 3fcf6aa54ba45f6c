/*
 * Drives the user center by tapping views named by id, then checks both the screens and what the
 * server holds for the account: the float icon's menu, a password change, binding and unbinding a
 * phone, the forms' own input checks, and the analytics reports. The helpers quickLogin, register,
 * open, fill, shown and text are inherited from Steps.
 */
package com.almevia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserCenterTest extends Steps {

    @Test
    public void floatIconMenuOpensTheUserCenterAndHidesTheIcon() {
        quickLogin();
        assertFalse(shown("jd_btn_userCenter"));
        phone.tap("FloatView");
        assertTrue(shown("jd_btn_hide"));
        phone.tap("jd_btn_userCenter");
        assertTrue(phone.top() instanceof ActivityUserCenter);
        // While the user center is open the float icon is hidden and closing it brings the icon
        // back; after the menu's hide button the icon stays gone, even when the user center is
        // opened and closed again.
        assertFalse(shown("FloatView"));
        phone.tap("jd_btnClose");
        assertTrue(shown("FloatView"));
        assertFalse(shown("jd_btn_userCenter"));
        phone.tap("FloatView");
        phone.tap("jd_btn_hide");
        assertFalse(shown("FloatView"));
        assertFalse(shown("jd_btn_hide"));
        open(ActivityUserCenter.class);
        phone.tap("jd_btnClose");
        assertFalse(shown("FloatView"));
    }

    @Test
    public void userCenterChangesThePasswordAndBindsAndUnbindsThePhone() {
        register("player01", "secret1");
        phone.tap("FloatView");
        phone.tap("jd_btn_userCenter");
        assertEquals("账号：player01", text("jd_text_account"));
        assertEquals("游戏：萝卜", text("jd_text_gamename"));
        assertEquals("安全等级：低", text("jd_text_safelevel"));
        // Row 0 of the settings list opens the password form and row 1 the phone form; once a
        // phone is bound, row 1's label turns from 绑定手机 to 解绑手机 and leads to the unbind form.
        phone.tap("jd_list_settings", 0);
        fill("jd_editTextOldPwd", "secret1", "jd_editNewPwd1", "secret2", "jd_editNewPwd2", "secret2");
        phone.tap("jd_btnChangePwd");
        assertEquals("密码修改成功", phone.toast());
        assertEquals("secret2", phone.server.password("player01"));

        phone.tap("jd_list_settings", 1);
        phone.type("jd_editPhone", "13800001111");
        phone.tap("jd_btnGetCode");
        // The verification code is read from the server's record of the last code for that number.
        phone.type("jd_editVerifyCode", phone.server.lastCode("13800001111"));
        phone.tap("jd_bindPhone");
        assertEquals("13800001111", phone.server.phone("player01"));
        assertTrue(phone.top() instanceof ActivityUserCenter);
        // The safety level reads 低 without a bound phone and 高 with one; after unbinding, the
        // server holds "0" as the phone.
        assertEquals("安全等级：高", text("jd_text_safelevel"));
        assertEquals("解绑手机", text("jd_text_item_settting", 1));

        phone.tap("jd_list_settings", 1);
        phone.type("jd_editPhone", "13800001111");
        phone.tap("jd_btnGetCode");
        phone.type("jd_editVerifyCode", phone.server.lastCode("13800001111"));
        phone.tap("jd_btnUnbind");
        assertEquals("解绑成功", phone.toast());
        assertEquals("0", phone.server.phone("player01"));
        assertEquals("安全等级：低", text("jd_text_safelevel"));
        assertEquals("绑定手机", text("jd_text_item_settting", 1));
    }

    @Test
    public void userCenterFormsRefuseBadInputAndShowTheServersRefusals() {
        quickLogin();
        open(ActivityUserChangePwd.class);
        // Each row is old password, new password, repeat and expected toast; the first three are
        // refused in the form, so only the fourth, a wrong old password, reaches the server, and
        // changePwd is counted once.
        String[][] cases = {{"", "secret2", "secret2", "请输入旧密码"}, {"secret1", "", "", "请输入新密码"},
                {"secret1", "secret2", "secret3", "两次密码不一致,请重新输入"}, {"secret1", "secret2", "secret2", "原密码错误"}};
        for (String[] c : cases) {
            fill("jd_editTextOldPwd", c[0], "jd_editNewPwd1", c[1], "jd_editNewPwd2", c[2]);
            phone.tap("jd_btnChangePwd");
            assertEquals(c[3], phone.toast());
        }
        assertEquals(1, phone.server.count("changePwd"));
        assertTrue(phone.top() instanceof ActivityUserChangePwd);

        for (Class<?> screen : new Class<?>[] {ActivityUserbindPhone.class, ActivityUserUnbindPhone.class}) {
            open(screen);
            // 1380000111 has ten digits, so both buttons are refused before any request, as the
            // four counts below show.
            fill("jd_editPhone", "1380000111", "jd_editVerifyCode", "12345");
            phone.tap("jd_btnGetCode");
            assertEquals("请输入正确的手机号码", phone.toast());
            phone.tap(screen == ActivityUserbindPhone.class ? "jd_bindPhone" : "jd_btnUnbind");
            assertEquals("请输入正确的验证码", phone.toast());
        }
        assertEquals(0, phone.server.count("getVerifyCode") + phone.server.count("bindPhone")
                + phone.server.count("unbindSendSms") + phone.server.count("doUnbindPhone"));
        // On the unbind screen, an eleven-digit number does reach the server, which refuses it
        // because the quick-login account has no bound phone.
        fill("jd_editPhone", "13800001111");
        phone.tap("jd_btnGetCode");
        assertEquals("账号未绑定手机", phone.toast());
        assertTrue(phone.top() instanceof ActivityUserUnbindPhone);
    }

    @Test
    public void analyticsReportsReachTheServerAndActivationAndRegistrationOnlyOnce() throws Exception {
        // a new install, where the game's own init gives its url prefix: activation goes to that server
        PlatformConst.URL_LOGIN = "https://sdk.example/platform/v1/entry1.php";
        JediPlatform.getInstance().init(Robolectric.buildActivity(StartActivity.class).get(), "YOUR_APP_ID",
                "YOUR_APP_KEY", phone.server.base() + "/platform/v1/", false);
        phone.settle();
        assertEquals(1, phone.server.count("deviceActivate"));
        restartApp();
        gameLogin();
        phone.tap("btnQuickLogin");
        JediPlatform.getInstance().doEnterGame("role7", "server3");
        phone.tap("btnPaySuccess");
        logout();
        phone.tap("btnLogin");
        phone.tap("jd_btnClose");
        // After two logins and a restart, deviceActivate and deviceRegist are still counted once
        // each, while enterGame and paySuccess keep their last parameters: role7, server3 and the
        // order 123456.
        assertEquals(2, logins.size());
        restartApp();
        assertEquals(1, phone.server.count("deviceActivate"));
        assertEquals(1, phone.server.count("deviceRegist"));
        assertEquals("role7", phone.server.lastParam("enterGame", "role_id"));
        assertEquals("server3", phone.server.lastParam("enterGame", "server_id"));
        assertEquals("123456", phone.server.lastParam("paySuccess", "cp_order_id"));
    }
}
