/*
 * Listener with a single no-argument method, OnBackLogin, that returns nothing.
 */
package com.belvino.realNameVerify.callback;

/**
 * 游戏尝试返回到登录界面回调
 */
public interface IJediBackToLogin {
	
	public void OnBackLogin();
}
