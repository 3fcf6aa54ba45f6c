package com.almevia.platform;

import android.content.Intent;
import android.widget.TextView;

import com.almevia.AppTest;

import java.util.ArrayList;
import java.util.List;

/** The user's and the game's steps that the account tests share. */
abstract class Steps extends AppTest {
    /** What the game's login callback got, one "code uid token" a call. */
    final List<String> logins = new ArrayList<>();

    /** The game asks for a login (as StartActivity's button does) and keeps what its callback gets. */
    void gameLogin() {
        JediPlatform.getInstance().doLogin((code, uid, token) -> logins.add(code + " " + uid + " " + token));
        phone.settle();
    }

    void quickLogin() {
        phone.launch();
        gameLogin();
        phone.tap("btnQuickLogin");
    }

    /** A new account through the login screen's register button. */
    void register(String account, String pwd) {
        if (phone.top() == null)
            phone.launch();
        if (!(phone.top() instanceof ActivityLogin)) {
            gameLogin();
            phone.tap("btnSignLogin");
        }
        phone.tap("btnQuickRegister");
        fill("jd_editTextAccount", account, "jd_editTextPwd1", pwd, "jd_editTextPwd2", pwd);
        phone.tap("jd_btnRegist");
    }

    /** The game logs the user out and asks for a login again. */
    void logout() {
        JediPlatform.getInstance().doLogout();
        gameLogin();
    }

    /** Types into each named field. */
    void fill(String... namesAndTexts) {
        for (int i = 0; i < namesAndTexts.length; i += 2)
            phone.type(namesAndTexts[i], namesAndTexts[i + 1]);
    }

    void open(Class<?> screen) {
        phone.open(new Intent(phone.app, screen));
    }

    /** The text of the n-th shown view of that name. */
    String text(String name, int n) {
        return ((TextView) phone.find(name).get(n)).getText().toString();
    }

    /** The uid and token of the last login, as the game got them. */
    String lastLogin() {
        return logins.isEmpty() ? null : logins.get(logins.size() - 1);
    }
}
