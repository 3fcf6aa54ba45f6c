/*
 * Callback pair that receives either an HTTP response body or an error message.
 */
package com.almevia.platform.pay;

import org.json.JSONException;

public interface IRequestCallback {
	public void onSuccess(String result) throws JSONException;

	public void onError(String msg);
}
