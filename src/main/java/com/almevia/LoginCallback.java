/*
 * Receives a login result: user details and a token, or a failure message.
 */
package com.almevia;

public interface LoginCallback {
	public void loginSuccess(String userId, String userName, String isnew, String token);
	public void loginFail(String message);
}
