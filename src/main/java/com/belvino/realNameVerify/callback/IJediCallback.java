package com.belvino.realNameVerify.callback;

/**
 * 注册登出回调
 */
public interface IJediCallback {
	
	/**
	 * @param status 是否成功
	 * @param channel 渠道号
	 * @param areaId 大区id
	 * @param mainAid 大号id
	 * @param mainLevel 大号等级
	 * @param precharge 大号充值
	 * @param sideAid 小号id
	 * @param sideLevel 小号等级
	 */
	public void callback(boolean status, int channel, int areaId, int mainAid, int mainLevel, int precharge, int sideAid, int sideLevel);
	
}
