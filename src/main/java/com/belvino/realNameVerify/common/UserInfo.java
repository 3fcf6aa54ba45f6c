/*
 * Copies eight integer values out of a server JSON object into private fields that are exposed
 * only through getters, so they cannot change after construction.
 */
package com.belvino.realNameVerify.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {
	private int isPlay;//0：表示允许，其他禁止
	private int isPay;//0：表示允许，其他禁止
	private int age;//用户年龄
	private int totalPay;
	private int ts;
	private int totalPlayTs;
	private int leftTs;
	private int isHoliday;//<1,非节假日，其他，节假日
	
	public UserInfo(JSONObject jsonObject) {
		try {
			// Keys are read in order, and the first missing or non-numeric one skips the rest. For
			// example, if "ts" is absent, ts, totalPlayTs, leftTs and isHoliday all stay 0, while
			// the earlier fields keep their values.
			isPlay = jsonObject.getInt("isPlay");
			isPay = jsonObject.getInt("isPay");
			age = jsonObject.getInt("age");
			totalPay = jsonObject.getInt("totalPay");
			ts = jsonObject.getInt("ts");
			totalPlayTs = jsonObject.getInt("totalPlayTs");
			leftTs = jsonObject.getInt("leftTs");
			isHoliday = jsonObject.getInt("isHoliday");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public int getIsPlay() {
		return isPlay;
	}
	
	public int getIsPay() {
		return isPay;
	}
	
	public int getAge() {
		return age;
	}
	
	public int getTs() {
		return ts;
	}
	
	public int getTotalPlayTs() {
		return totalPlayTs;
	}
	
	public int getLeftTs() {
		return leftTs;
	}
	
	public int getTotalPay() {
		return totalPay;
	}
	
	public int getIsHoliday() {
		return isHoliday;
	}
	
	
}
