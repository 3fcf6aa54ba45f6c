package com.almevia.platform;

/**
 * 游戏的回调：登录成功时 code 为 0，msg 为 uid，info 为 token。
 */
public interface IJediCallback {
    void callback(int code, String msg, String info);
}
