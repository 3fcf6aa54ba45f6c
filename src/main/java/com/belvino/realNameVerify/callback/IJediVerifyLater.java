package com.belvino.realNameVerify.callback;

/**
 * 断网或者游戏不需要验证时回调
 */
public interface IJediVerifyLater {
	
	/**
	 * @param isLater true:断网或者游戏不需要验证时点击进入游戏按钮
	 */
	public void OnVerifyLater(boolean isLater);
}
