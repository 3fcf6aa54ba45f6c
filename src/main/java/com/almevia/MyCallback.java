/*
 * Single-method callback that carries a dialog button or update result string back to the caller.
 */
package com.almevia;

/**
 * 弹框按钮和更新结果的回调
 */
public interface MyCallback {
    void onCallback(String result);
}
