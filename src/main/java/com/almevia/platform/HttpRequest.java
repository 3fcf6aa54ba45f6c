/*
 * Sends form-encoded POST requests on a new background thread and hands the UTF-8 response body,
 * or an error text, to an IRequestCallback. doPost shows a loading dialog held in the static
 * sDialog and passes loading=true, so the worker's finally block closes and clears it.
 * doPostWithoutLoading takes its activity from JediPlatform.sActivity and shows no dialog.
 * changeInputStream reads the whole response into memory before decoding it.
 */
package com.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.almevia.platform.pay.IRequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpRequest {
	/**
	 * Filled once by getUserAgent from a WebView and returned as is on later calls.
	 */
	private static String sUserAgent = null;
	/**
	 * Set by doPost and cleared by the worker's finally block when loading is true.
	 */
	private static Dialog sDialog = null;
	public HttpRequest() 
	{
		super();
	}
 	public static void doPost(final Activity act, final String url, final List<NameValuePair> params, final IRequestCallback callback) {
 		getUserAgent(act);
		sDialog = PlatformHelper.createLoadingDialog(act, "");
		sDialog.show();
		post(act, url, params, callback, true);
	}
	private static void post(final Activity act, final String url, final List<NameValuePair> params, final IRequestCallback callback, final boolean loading) {
		new Thread() 
		{
			public void run() 
			{
			     try
					{
			    	// Joins name=value pairs with '&', URL-encoding only the values as UTF-8; a=1
			    	// and b="x y" give a=1&b=x+y.
			    	StringBuilder msg = new StringBuilder();
					for(NameValuePair i : params)
					{
						msg.append(i.getName());
						msg.append("=");
						msg.append(URLEncoder.encode(i.getValue(), "UTF-8"));
						msg.append("&");
					}
					// Drops the trailing '&'; an empty list makes this throw, and the catch below
					// turns that into a toast and onError.
					msg.deleteCharAt(msg.length()-1);
				
					
					URL requestUrl = new URL(url);
					HttpURLConnection connection = (HttpURLConnection) requestUrl  
					        .openConnection();  
					connection.setRequestMethod("POST");  
					connection.setDoOutput(true);
					connection.getOutputStream().write(msg.toString().getBytes("UTF-8"));
					// getResponseCode sends the request and blocks until the status line arrives.
					int code = connection.getResponseCode();
					 if(code == HttpURLConnection.HTTP_OK)
					{
						// Both callbacks run on this worker thread, not the UI thread.
						callback.onSuccess(HttpRequest.changeInputStream(connection.getInputStream(), "UTF-8"));
					}
					else
					{
						PlatformHelper.showToast(act, String.format("Error http code:%d", code));
						callback.onError(String.format("Error http code:%d", code));
					}
				}
			
			catch(Exception e)
			{
				// Also catches exceptions thrown by the callbacks themselves, so a failing
				// onSuccess leads to onError as well.
				e.printStackTrace();
				PlatformHelper.showToast(act, "网络连接失败，请检查你的网络!");
				callback.onError(String.format("%s", e.getMessage()));
			}
			finally
			{
				// Runs on both paths, so the dialog from doPost is closed whether the request
				// succeeded or failed.
				if(loading && sDialog!= null)
					sDialog.dismiss();
				if(loading)
					sDialog = null;
			}
		}
		}.start();
		
	}
 	public static void doPostWithoutLoading(final String url, final List<NameValuePair> params, final IRequestCallback callback) {
 		post(JediPlatform.sActivity, url, params, callback, false);
	}
    /**
     * Reads 1024-byte chunks until read returns -1, then decodes all bytes at once, so a multibyte
     * character split across two chunks still decodes correctly.
     */
    private static String changeInputStream(InputStream inputStream, String encode) throws IOException {  
        // 内存流  
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();  
        byte[] data = new byte[1024];  
        int len = 0;  
        String result = "";  
        while (true){
        	len = inputStream.read(data);
        	if(len != -1)
        		outputStream.write(data, 0, len);
        	else
        		break;
        }
        result = new String(outputStream.toByteArray(), encode);  
        inputStream.close();  
        return result;  
    }  
    /**
     * A WebView needs a Context and is built only on the first call; later calls return the cached
     * string.
     */
    private static String getUserAgent(Context context){
        if (sUserAgent == null) {
            WebView webView = new WebView(context);
            webView.layout(0, 0, 0, 0);
            sUserAgent = webView.getSettings().getUserAgentString();
            }
        return sUserAgent;
    }
}
