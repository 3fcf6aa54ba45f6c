/*
 * Receives the dropdown's picks: an account to log in with, or one to delete.
 */
package com.almevia.platform;

/**
 * 账号下拉列表的选择和删除回调
 */
public interface DropdownListCallback {
    void chooseCallback(String account, String pwd);

    void deleteCallback(String account, int pos);
}
