/*
 * A pair of no-argument listener methods, one to confirm and one to cancel.
 */
package com.belvino.realNameVerify.callback;

/**
 * 二次提醒回调
 */
public interface IJediVerifyAgain {

	public void OnVerifyAgainEnsure();
	
	public void OnVerifyAgainCancel();
}
