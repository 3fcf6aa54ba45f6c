package com.belvino.realNameVerify.callback;

/**
 * 实名认证完成之后的回调
 */
public interface IJediCallback {
	
	/**
	 * @param status 是否成功
	 * @param isPlay 0：表示允许，其他禁止
	 * @param isPay 0：表示允许，其他禁止
	 * @param age 用户年龄
	 * @param totalPay
	 * @param ts
	 * @param totalPlayTs
	 * @param leftTs
	 */
	public void callback(boolean status, int isPlay, int isPay, int age, int totalPay, int ts, int totalPlayTs, int leftTs);
	
}
