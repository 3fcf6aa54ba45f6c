package com.belvino.realNameVerify.callback;

/**
 * 游戏放弃帐号验证回调
 */
public interface IJediVerifyAbandon {
	
	/**
	 * @param isAbandon true:游戏请求断开帐号
	 */
	public void OnVerifyAbandon(boolean isAbandon);
}
