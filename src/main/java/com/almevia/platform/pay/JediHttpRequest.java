/*
 * Sends form-encoded HTTP POST requests on a new background thread and passes the body of a 200
 * reply to an IRequestCallback as a string. doPost and doPostNoLoading use the same
 * HttpURLConnection path; doPost also shows a loading dialog and fills the cached user agent.
 * doPostWithoutLoading uses the Apache HttpClient with timeouts and sends that cached user agent
 * as a header. In every variant the callbacks run on the worker thread, and a non-200 status or a
 * thrown exception goes to onError.
 */
package com.almevia.platform.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class JediHttpRequest {

	/**
	 * Holds the dialog of the latest doPost; each call overwrites it, and the finally block clears
	 * it when a request ends.
	 */
	private static Dialog sDialog;

	/**
	 * Cached WebView user agent, filled only through getUserAgent from doPost and read by
	 * doPostWithoutLoading; it is null until doPost has run once.
	 */
	private static String sUserAgent;

	public static void doPost(final Activity activity, final String url, final List<NameValuePair> params, final IRequestCallback callback) {

		// Runs on the caller's thread because it may build a WebView, as does showing the dialog,
		// so doPost belongs on the UI thread; only the cached field matters, and the return value
		// is unused.
		getUserAgent(activity);

		sDialog = JediPlatformHelper.createLoadingDialog(activity, "");
		sDialog.show();

		new Thread() {
			@Override
			public void run() {
				try {
					StringBuilder sb = new StringBuilder();
					// Builds name=value pairs joined by '&', encoding only the values as UTF-8,
					// e.g. (a, "x y") and (b, "1") give a=x+y&b=1; a null value makes encode throw
					// into the catch.
					for (NameValuePair nvp : params) {
						sb.append(nvp.getName());
						sb.append("=");
						String value = URLEncoder.encode(nvp.getValue(), "UTF-8");
						sb.append(value);
						sb.append("&");
					}
					// Drops the trailing '&'. With an empty params list the builder is empty, so
					// deleteCharAt(-1) throws and control ends in the catch below.
					sb.deleteCharAt(sb.length() - 1);

					URL myUrl = new URL(url);
					HttpURLConnection urlo = (HttpURLConnection) myUrl
							.openConnection();
					urlo.setRequestMethod("POST");
					urlo.setDoOutput(true);
					OutputStream out = urlo.getOutputStream();
					out.write(sb.toString().getBytes("UTF-8"));
					// getResponseCode sends the request; only exactly 200 counts as success, so
					// other 2xx codes also go to onError.
					int code = urlo.getResponseCode();
					if (code == 200) {
						InputStream inputStream = urlo.getInputStream();
						String content = changeInputStream(inputStream, "UTF-8");
						// Exceptions thrown from onSuccess, such as JSONException while parsing,
						// are caught below, so onError can follow a partly run onSuccess.
						callback.onSuccess(content);
					} else {
						JediPlatformHelper.showToast(activity, String.format("Error http code:%d", code));
						callback.onError(String.format("Error http code:%d", code));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Shows a fixed message on any exception, then passes the exception's message,
					// which may be the text "null", to onError.
					JediPlatformHelper.showToast(activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc!");
					callback.onError(String.format("%s", e.getMessage()));
				} finally {
					if (null != sDialog) {
						sDialog.dismiss();
					}
					sDialog = null;
				}
			}
		}.start();

	}

	public static void doPostNoLoading(final Activity activity, final String url,
							 final List<NameValuePair> params, final IRequestCallback callback) {
		// Same request building and error handling as doPost, but with no dialog and no user-agent
		// lookup.
		new Thread() {
			@Override
			public void run() {
				try {
					StringBuilder sb = new StringBuilder();
					for (NameValuePair nvp : params) {
						sb.append(nvp.getName());
						sb.append("=");
						String value = URLEncoder.encode(nvp.getValue(), "UTF-8");
						sb.append(value);
						sb.append("&");
					}
					sb.deleteCharAt(sb.length() - 1);

					URL myUrl = new URL(url);
					HttpURLConnection urlo = (HttpURLConnection) myUrl
							.openConnection();
					urlo.setRequestMethod("POST");
					urlo.setDoOutput(true);
					OutputStream out = urlo.getOutputStream();
					out.write(sb.toString().getBytes("UTF-8"));
					int code = urlo.getResponseCode();
					if (code == 200) {
						InputStream inputStream = urlo.getInputStream();
						String content = changeInputStream(inputStream, "UTF-8");
						callback.onSuccess(content);
					} else {
						JediPlatformHelper.showToast(activity, String.format("Error http code:%d", code));
						callback.onError(String.format("Error http code:%d", code));
					}
				} catch (Exception e) {
					e.printStackTrace();
					JediPlatformHelper.showToast(activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc!");
					callback.onError(String.format("%s", e.getMessage()));
				}
			}
		}.start();
	}

	/**
	 * Collects the whole stream in 1024-byte chunks before decoding, so a multi-byte UTF-8
	 * character split across two reads still decodes correctly; the stream is closed at the end.
	 */
	private static String changeInputStream(InputStream inputStream,
			String encode) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		String result = "";
		while ((len = inputStream.read(data)) != -1) {
			outputStream.write(data, 0, len);
		}
		result = new String(outputStream.toByteArray(), encode);
		inputStream.close();
		return result;
	}

	/**
	 * Creates a WebView only on the first call and caches its default user agent string; later
	 * calls return the cached value.
	 */
	private static String getUserAgent(Context context) {
		if (sUserAgent == null) {
			WebView web = new WebView(context);
			web.layout(0, 0, 0, 0);
			WebSettings settins = web.getSettings();
			sUserAgent = settins.getUserAgentString();
		}
		return sUserAgent;
	}

	public static void doPostWithoutLoading(final String url, final List<NameValuePair> params,
			final IRequestCallback callback) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpPost post = new HttpPost(url);
					// The header value comes from sUserAgent, so it is set only if doPost has
					// already run in this process.
					post.setHeader("USER-agent",sUserAgent);
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							params, HTTP.UTF_8);
					post.setEntity(entity);

					HttpClient client = new DefaultHttpClient();
					// Socket read timeout is 5000 ms and connect timeout 10000 ms; a timeout
					// throws into the catch and reaches onError.
					client.getParams().setIntParameter("http.socket.timeout",5000);
					client.getParams().setIntParameter("http.connection.timeout",10000);
					HttpResponse response = client.execute(post);
					int code = response.getStatusLine().getStatusCode();
					if (code == 200) {
						String content = EntityUtils.toString(response.getEntity());
						callback.onSuccess(content);
					} else {
						// Unlike the other two methods, no toast is shown on failure here.
						callback.onError(String.format("http status code:%d", code));
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onError(String.format("%s", e.getMessage()));
				}
			}
		}.start();
	}
}
