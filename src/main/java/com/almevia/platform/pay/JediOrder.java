/*
 * Plain order record that the channel pay flow fills from the game's JSON and hands to
 * JediThirdPay, which keeps it for the pay screen.
 */
package com.almevia.platform.pay;

/**
 * 游戏的订单，cpPayFee 以分为单位。
 */
public class JediOrder {
	public String cpOrderId;
	public String cpProductId;
	public String cpProductName;
	public String cpProductDesc;
	public String cpUid;
	public String cpRoleName;
	public String cpServerId;
	public String cpServerName;
	public int cpPayFee;
	public int cpLevel;
	public int cpVip;
	public int cpGoldNum;
}
