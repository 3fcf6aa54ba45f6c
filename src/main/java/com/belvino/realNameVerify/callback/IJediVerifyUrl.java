package com.belvino.realNameVerify.callback;

/**
 * 跳转打开游戏内防沉迷注册
 */
public interface IJediVerifyUrl {
	
	/**
	 * @param url 游戏防沉迷链接
	 */
	public void onGetVerifyUrl(String url);
	
	public void onError(String msg);
}
