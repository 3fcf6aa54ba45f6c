/*
 * Result listener for HttpRequest; onSuccess may throw JSONException while parsing.
 */
package com.belvino.realNameVerify.http;

import org.json.JSONException;

/**
 * http请求回调接口
 */
public interface IRequestCallback {

	public void onError(String msg);

	public void onSuccess(String result) throws JSONException;
}
