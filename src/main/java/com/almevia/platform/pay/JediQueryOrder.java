package com.almevia.platform.pay;

public class JediQueryOrder {

	/**
	 * 商品id
	 */
	public String cpProductId;

	/**
	 * 用户id
	 */
	public String cpUid;

	/**
	 * 货币
	 */
	public String currency;

	/**
	 * 支付方式
	 */
	public String payType;

	/**
	 * 支付金额
	 */
	public String cpPayFee;

	/**
	 * 商品名称
	 */
	public String cpProductName;

	/**
	 * 平台订单号
	 */
	public String orderId;

	/**
	 * cp订单号
	 */
	public String cpOrderId;

}
