/*
 * Plain pair of a saved account name and its password, read by the dropdown adapter.
 */
package com.almevia.platform;

/**
 * 本地保存的账号和密码
 */
public class AccountInfo {
    String account;
    String pwd;

    public AccountInfo(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }
}
