/*
 * Sends HTTP requests with HttpURLConnection and reports the outcome through an IRequestCallback.
 * doPost writes a raw body on a new background thread and calls back from that thread; sendGet
 * blocks the calling thread. On failure, both methods toast on the activity's UI thread and pass a
 * message to onError.
 */
package com.belvino.realNameVerify.http;

import android.app.Activity;

import com.belvino.realNameVerify.common.CommonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http请求工具
 */
public class HttpRequest {
	
	public static void doPost(final Activity activity, final String URL_Verify, final String params, final IRequestCallback callback) {
		// Callback methods run on this worker thread, so any UI work inside them needs
		// runOnUiThread.
		new Thread(new Runnable() {
			HttpURLConnection conn = null;
			@Override
			public void run() {
				try {
					
					URL url = new URL(URL_Verify);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(6000);
					conn.setReadTimeout(7000);
	
					PrintWriter writer = new PrintWriter(conn.getOutputStream());
					writer.print(params);
					writer.flush();
	
					int responseCode = conn.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = conn.getInputStream();
						String responseText = changeInputStream(inputStream, "UTF-8");
						// Only status 200 counts as success; any other code, such as 204, reaches
						// onError as "Error http code:204".
						callback.onSuccess(responseText);
					} else {
						CommonUtils.showToast(activity, String.format("Error http code:%d", responseCode));
						callback.onError(String.format("Error http code:%d", responseCode));
					}
				} catch (Exception e) {
					e.printStackTrace();
					CommonUtils.showToast(activity, e.toString());
					// A JSONException thrown by onSuccess also lands here, so onError then follows
					// a delivered response; a null exception message becomes the text "null".
					callback.onError(String.format("%s", e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * 把流按指定编码转换为字符串
	 */
	private static String changeInputStream(InputStream inputStream, String charsetName) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split across
		// two 1024-byte reads still decodes correctly.
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		String result = new String(outputStream.toByteArray(), charsetName);
		inputStream.close();
		return result;
	}
	
	/**
	 * 方法名：sendGet<br>
	 * 描述：在当前线程发送GET请求，结果通过callback返回<br>
	 */
	public static void sendGet(final Activity activity, String url, final IRequestCallback callback) {
		// On Android's main thread, a network call throws NetworkOnMainThreadException, so call
		// this from a worker thread.
		String result = "";
		BufferedReader in = null;
		HttpURLConnection connection = null;
		try {
			URL realUrl = new URL(url);
			connection = (HttpURLConnection) realUrl.openConnection();
			// 设置通用的请求属性
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
			// 建立实际的连接
			connection.connect();
			// 定义 BufferedReader输入流来读取URL的响应
			in = new BufferedReader( new InputStreamReader(connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// readLine drops line terminators, so a body of "a\nb" arrives as "ab".
				result += line;
			}

			// Codes 400 and above already made getInputStream throw above, so those responses
			// reach onError through the catch.
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				callback.onSuccess(result);
			} else {
				CommonUtils.showToast(activity, String.format("Error http code:%d", responseCode));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtils.showToast(activity, e.toString());
			callback.onError(String.format("%s", e.getMessage()));
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
}
