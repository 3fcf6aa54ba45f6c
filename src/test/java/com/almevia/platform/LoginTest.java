/*
 * Tests the login screen's paths as the game sees them: quick device login, logout followed by
 * account login, a refused password, the saved-account list with auto-login across app restarts,
 * and the bind-phone prompt. Each game login request goes through Steps.gameLogin. Its callback
 * results collect in logins, and the counts of that list show which taps completed a login. The
 * floating view and the parameters phone.server recorded confirm the rest.
 */
package com.almevia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import org.junit.Test;

public class LoginTest extends Steps {

    @Test
    public void quickLoginRegistersTheDeviceAndLogsIn() {
        phone.launch();
        gameLogin();
        phone.tap("btnSignLogin");
        assertTrue(phone.top() instanceof ActivityLogin);
        // Backing out of the login and closing it returns to the game without any callback, so
        // logins stays empty.
        phone.tap("jd_btnBack");
        phone.tap("btnClose");
        assertTrue(phone.top() instanceof StartActivity);
        assertTrue(logins.isEmpty());

        gameLogin();
        phone.tap("btnQuickLogin");
        // The callback gets code 0, uid 10001 and a token of 32 lowercase hex characters.
        assertTrue(lastLogin().matches("0 10001 [0-9a-f]{32}"));
        assertTrue(phone.top() instanceof StartActivity);
        assertTrue(shown("FloatView"));
        // The device id sent with deviceActivate at launch is the same one quickDeviceRegist uses.
        String device = phone.server.lastParam("deviceActivate", "device_id");
        assertEquals(device, phone.server.lastParam("quickDeviceRegist", "device_id"));
        assertFalse(device.isEmpty());
    }

    @Test
    public void quickLoginWithoutThePhoneStatePermissionSendsTheDevicesUniqueId() {
        // Without the phone-state permission the device id falls back to
        // PlatformHelper.getUniqueId.
        shadowOf(phone.app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        quickLogin();
        String device = phone.server.lastParam("deviceActivate", "device_id");
        assertEquals(PlatformHelper.getUniqueId(phone.app), device);
        assertEquals(device, phone.server.lastParam("quickDeviceRegist", "device_id"));
        assertTrue(lastLogin().startsWith("0 10001 "));
    }

    @Test
    public void logoutOpensTheLoginAgainWithTheSavedAccount() {
        quickLogin();
        phone.tap("btnLogout");
        assertTrue(phone.top() instanceof ActivityLogin);
        assertFalse(shown("FloatView"));
        // Logout clears the platform uid to an empty string and hides the floating view.
        assertEquals("", JediPlatform.getInstance().getPlatformUid());
        String account = text("jd_editTextAccount");
        // The password field is filled with the saved account's password.
        assertEquals(phone.server.password(account), text("jd_editTextPwd"));
        phone.tap("btnLogin");
        assertEquals(account, phone.server.lastParam("login", "account"));
        // no phone bound: today's prompt comes first, and closing it completes the login
        phone.tap("jd_btnClose");
        assertEquals("登录成功，点击进入游戏!", phone.toast());
        assertEquals("10001", JediPlatform.getInstance().getPlatformUid());
        assertTrue(shown("FloatView"));
    }

    @Test
    public void accountLoginShowsTheServersRefusalAndKeepsTheScreen() {
        register("player01", "secret1");
        logout();
        // The account field keeps the saved player01, so only the password is wrong.
        phone.type("jd_editTextPwd", "wrong1");
        phone.tap("btnLogin");
        assertEquals("密码错误", phone.toast());
        assertTrue(phone.top() instanceof ActivityLogin);
        fill("jd_editTextAccount", "player01", "jd_editTextPwd", "secret1");
        phone.tap("btnLogin");
        // A correct login leaves the login screen.
        assertFalse(phone.top() instanceof ActivityLogin);
        assertEquals("secret1", phone.server.lastParam("login", "pwd"));
    }

    @Test
    public void savedAccountsAndAutoLoginFollowLoginsPasswordChangesAndDeletesAcrossRestarts() throws Exception {
        register("player01", "secret1");
        logout();
        register("player02", "secret2");
        phone.tap("FloatView");
        // Settings row 0 is the password change, used here to move player02 to secret3.
        phone.tap("jd_btn_userCenter");
        phone.tap("jd_list_settings", 0);
        fill("jd_editTextOldPwd", "secret2", "jd_editNewPwd1", "secret3", "jd_editNewPwd2", "secret3");
        phone.tap("jd_btnChangePwd");

        restartApp();
        gameLogin(); // the last login logs in by itself with its new password
        assertEquals("player02", phone.server.lastParam("login", "account"));
        assertEquals("secret3", phone.server.lastParam("login", "pwd"));
        // Closing the bind-phone prompt completes the automatic login as uid 10002.
        phone.tap("jd_btnClose");
        assertTrue(lastLogin().startsWith("0 10002 "));

        logout();
        phone.tap("btnListAccount");
        // Both registered accounts are listed.
        assertEquals(2, phone.find("jd_textview_1").size());
        // Row 0 is player01: picking it closes the list and fills in secret1.
        phone.tap("jd_textview_1", 0);
        assertFalse(shown("jd_textview_1"));
        assertEquals("secret1", text("jd_editTextPwd"));
        phone.tap("btnLogin");
        assertTrue(lastLogin().startsWith("0 10001 "));

        logout();
        phone.tap("btnListAccount");
        // Removes row 1, player02, so only player01 remains saved and after the restart it is the
        // one that logs in by itself.
        phone.tap("jd_close_row", 1);
        assertEquals(1, phone.find("jd_textview_1").size());
        restartApp();
        gameLogin(); // now the last login
        // Five logins: the two registrations, the automatic one after the first restart,
        // player01's manual login and this automatic one.
        assertEquals(5, logins.size());
        assertEquals("player01", phone.server.lastParam("login", "account"));
        logout();
        phone.tap("btnListAccount");
        assertEquals("player01", text("jd_textview_1"));
        assertEquals(1, phone.find("jd_textview_1").size());

        // Tapping the checkbox turns auto-login off, so after the restart the login screen waits
        // and the count stays at five.
        phone.tap("jd_checkbox_auto_login");
        restartApp();
        gameLogin();
        assertTrue(phone.top() instanceof ActivityLogin);
        assertEquals(5, logins.size());
    }

    @Test
    public void bindPhoneAfterLoginSendsTheCodeAndBinds() {
        register("player01", "secret1");
        logout();
        phone.tap("btnLogin");
        assertTrue(phone.top() instanceof ActivityBindPhone);
        // The login that opened the bind screen has not called back yet; only the registration
        // has.
        assertEquals(1, logins.size());
        // A 10-digit number is refused before a code is sent.
        phone.type("jd_editTextPhoneNumber", "1380000111");
        phone.tap("jd_btnGetVerifyCode");
        assertEquals("请输入正确的手机号", phone.toast());
        phone.type("jd_editTextPhoneNumber", "13800001111");
        phone.tap("jd_btnGetVerifyCode");
        assertEquals("验证码已发送", phone.toast());
        phone.type("jd_editTextVerifyCode", "123");
        phone.tap("jd_btnBindPhone");
        assertEquals("请输入正确的验证码", phone.toast());
        // The 3-digit code is refused locally, so bindPhone was never sent.
        assertEquals(0, phone.server.count("bindPhone"));
        phone.type("jd_editTextVerifyCode", phone.server.lastCode("13800001111"));
        phone.tap("jd_btnBindPhone");
        assertEquals("13800001111", phone.server.phone("player01"));
        assertTrue(phone.top() instanceof StartActivity);
        assertTrue(lastLogin().startsWith("0 10001 "));
        // Binding completes the held login, giving the second callback.
        assertEquals(2, logins.size());
        phone.tap("FloatView");
        phone.tap("jd_btn_userCenter");
        // With a phone bound the user centre reports a high safety level.
        assertEquals("安全等级：高", text("jd_text_safelevel"));
    }

    @Test
    public void bindPhonePromptComesOnceADayAndOnlyWithoutAPhone() {
        register("player01", "secret1");
        phone.tap("FloatView");
        phone.tap("jd_btn_userCenter");
        // Settings row 1 binds the phone from the user centre, without the login prompt.
        phone.tap("jd_list_settings", 1);
        phone.type("jd_editPhone", "13800001111");
        phone.tap("jd_btnGetCode");
        fill("jd_editVerifyCode", phone.server.lastCode("13800001111"));
        phone.tap("jd_bindPhone");
        phone.tap("jd_btnClose");
        logout();
        phone.tap("btnLogin");
        // player01 now has a phone, so its login completes without the prompt.
        assertEquals(2, logins.size());

        logout();
        register("player02", "secret2");
        logout();
        phone.tap("btnLogin");
        // player02 has no phone and gets the prompt; closing it completes the fourth login.
        assertTrue(phone.top() instanceof ActivityBindPhone);
        phone.tap("jd_btnClose");
        assertEquals(4, logins.size());
        logout();
        phone.tap("btnLogin");
        // The prompt has already been shown today, so this login goes straight back to the game.
        assertTrue(phone.top() instanceof StartActivity);
        assertEquals(5, logins.size());
    }
}
