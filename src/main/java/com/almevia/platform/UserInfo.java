/*
 * Snapshot of a login response, read once from its JSONObject; only the phone can change later,
 * through setUserPhone.
 */
package com.almevia.platform;

import org.json.JSONObject;

/**
 * 登录应答中的用户信息，手机号为 "0" 表示未绑定。
 */
public class UserInfo {
    private String mUserId;
    private String mUserToken;
    private String mUserAccount;
    private String mUserPhone;

    public UserInfo(JSONObject obj) {
        // optString gives an empty string for an absent key, so a missing id, token or account
        // never becomes null.
        mUserId = obj.optString(PlatformConst.URL_POST_FIELDS_KEY_UID);
        mUserToken = obj.optString(PlatformConst.URL_POST_FIELDS_KEY_TOKEN);
        mUserAccount = obj.optString(PlatformConst.URL_POST_FIELDS_KEY_ACCOUNT);
        // Here the fallback is "0" instead of empty, so an absent phone reads as not bound.
        mUserPhone = obj.optString(PlatformConst.URL_POST_FIELDS_KEY_PHONE, "0");
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public String getUserAccount() {
        return mUserAccount;
    }

    public String getUserPhone() {
        return mUserPhone;
    }

    public void setUserPhone(String phone) {
        mUserPhone = phone;
    }
}
