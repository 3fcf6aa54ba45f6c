/*
 * Listener with a single no-argument method, onEndVerifyLater, that returns nothing.
 */
package com.belvino.realNameVerify.callback;

/**
 * 断网或者游戏不需要验证时，点击进入游戏回调
 */
public interface IJediEndVerify {
	
	public void onEndVerifyLater();
}
