package com.almevia;

/**
 * 游戏的支付结果回调：code 1 为支付成功，2 为微信支付完成。
 */
public interface PayCallback {
    void callback(int code, String msg);
}
