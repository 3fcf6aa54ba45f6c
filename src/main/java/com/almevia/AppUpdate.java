/*
 * Updates the app by downloading and installing a new APK, or by sending the user to a web page,
 * after asking in dialogs. callUpdate deletes any earlier download and stores the URL, MD5, type,
 * force flag and callback in fields that the later steps read. For type "app" or "apk" it starts a
 * thread that asks for confirmation, showing the size and network type. Confirming calls
 * downloadFile, which streams to the files dir while hashing and advancing a progress dialog, and
 * update launches the installer only when the size and MD5 match. Any other type shows one dialog
 * that opens the URL and finishes the Activity.
 */
package com.almevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUpdate {
	private final static String sTitle = "发现新版本";
	/**
	 * The first %s gets the size text from getAppSize and the second gets the network label from
	 * getWifiState.
	 */
	private final static String sContent = "新版本大小:%s，当前为%s环境，是否更新?";
	private final static String sContent1 = "点击确定前往下载更新";
	private final static String sNoText = "取消";
	private final static String sYesText = "确定";

	private final static String sDownloadTitle = "下载新版本";
	private final static String sDownloadContent = "请稍候，正在努力下载中...";

	private final static String sDownloadFailTitle = "下载失败";
	private final static String sDownloadFailContent = "请检查你的网络~";

	/**
	 * Every download uses this single name under getFilesDir, so a new download overwrites the old
	 * one and delDownloadFile removes it.
	 */
	private final static String sFileName = "/game.apk";

	private Activity mActivity;
	private ProgressDialog mProgressBar;

	private String mUrl;
	private String mMd5;
	private String mType;
	/**
	 * A value above zero makes the decline button finish the Activity and exit the process.
	 */
	private int mForceUpdate;
	private MyCallback mCallback;

	public AppUpdate(Activity activity) {
		mActivity = activity;
		mProgressBar = null;

		// The policy applies only to the thread running this constructor, letting it make network
		// and disk calls without StrictMode penalties.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	public void callUpdate(String url, String type, String md5, int forceUpdate, MyCallback cb) {
		delDownloadFile();

		mUrl = url;
		mMd5 = md5;
		mForceUpdate = forceUpdate;
		mCallback = cb;
		mType = type;

		// mType must not be null, because equals is called on it.
		if (mType.equals("app") || mType.equals("apk")) {
			// A worker thread is used because downLoadApp first makes a network request in
			// getAppSize.
			new Thread() {
				@Override
				public void run() {
					downLoadApp();
				}
			}.start();
		} else {
			// The dialog cannot be cancelled, so its only button opens the URL and closes the
			// Activity.
			showAlert(sTitle, sContent1, sYesText, new MyCallback() {
				@Override
				public void onCallback(String result) {
					openUrl(mUrl);
					mActivity.finish();
				}
			});
		}
	}

	private void openUrl(String url) {
		Intent openUrl = new Intent(Intent.ACTION_VIEW);
		openUrl.setData(Uri.parse(url));
		mActivity.startActivity(openUrl);
	}

	private void downLoadApp() {
		// showAlertYesNo puts noText on the positive button and yesText on the negative one.
		// Declining reports "cancel" to mCallback.
		showAlertYesNo(sTitle, String.format(sContent, getAppSize(mUrl), getWifiState(mActivity)), sNoText, sYesText, new MyCallback() {
			@Override
			public void onCallback(String result) {

				if (mCallback != null) {
					mCallback.onCallback("cancel");
				}
			}
		}, new MyCallback() {
			@Override
			public void onCallback(String result) {
				downloadFile();
			}
		});
	}

	/**
	 * Returns "no" when there is no active network, "wifi" for Wi-Fi, and "2G/3G" for every other
	 * connection type.
	 */
	private String getWifiState(Activity activity) {

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return "no";
		} else {
			int type = info.getType();

			if (type == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			} else {
				return "2G/3G";
			}
		}
	}

	public void delDownloadFile() {
		String file = getFilePath();

		File f = new File(file);
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * Examples: 512 gives "512B", 2048 gives "2.00KB" and 5,242,880 gives "5.00MB".
	 * getContentLength returns -1 when the length is unknown, giving "-1B", and 1 GiB or more
	 * leaves appSize null.
	 */
	private String getAppSize(String url) {
		int sourceLength = 0;
		String appSize = null;

		try {
			URL downloadUrl = new URL(url);
			// The connection is closed right after the length is read, without reading the body.
			HttpURLConnection urlConnection = (HttpURLConnection) downloadUrl.openConnection();
			sourceLength = urlConnection.getContentLength();
			urlConnection.disconnect();
			if (sourceLength < 1024) {
				appSize = String.valueOf(sourceLength) + "B";
			} else if (sourceLength < 1024 * 1024) {
				appSize = String.format("%.2fKB", (double) sourceLength / 1024);
			} else if (sourceLength < 1024 * 1024 * 1024) {
				appSize = String.format("%.2fMB", (double) sourceLength / (1024 * 1024));
			}

		} catch (MalformedURLException e) {
			showAlert("Error", e.getMessage(), "OK", null);
			appSize = "unknown";
		} catch (IOException e1) {
			e1.printStackTrace();
			appSize = "unknown";
		}

		return appSize;
	}

	private void showAlertYesNo(final String title, final String msg, final String noText, final String yesText,
			final MyCallback noCallback, final MyCallback yesCallback) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The dialog cannot be cancelled, so only its two buttons close it. When
				// mForceUpdate > 0, declining runs noCallback and then finishes the Activity and
				// calls System.exit(0), so a forced update cannot be refused while staying in the
				// app.
				new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setCancelable(false).setTitle(title)
						.setMessage(msg).setPositiveButton(noText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								noCallback.onCallback(null);
								if (mForceUpdate > 0) {
									mActivity.finish();
									System.exit(0);
								}

							}
						}).setNegativeButton(yesText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								yesCallback.onCallback(null);
							}
						}).create().show();
			}
		});
	}

	/**
	 * The callback may be null and is checked before it is called.
	 */
	private void showAlert(final String title, final String msg, final String noText, final MyCallback callback) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(title).setMessage(msg).setCancelable(false)
						.setPositiveButton(noText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (callback != null) {
									callback.onCallback(null);
								}
							}
						}).create().show();

			}
		});
	}

	/**
	 * Creates and shows a dialog, so it must run on the UI thread. downloadFile calls it from a
	 * button handler, which runs on that thread, before starting its worker.
	 */
	private void showProgressBar() {
		if (mProgressBar != null) {
			return;
		}
		mProgressBar = new ProgressDialog(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		mProgressBar.setTitle(sDownloadTitle);
		mProgressBar.setMessage(sDownloadContent);
		mProgressBar.setIndeterminate(false);
		mProgressBar.setCancelable(false);
		mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressBar.show();
	}

	private void hideProgressBar() {
		mProgressBar.cancel();
	}

	private String getFilePath() {
		return mActivity.getFilesDir().getAbsolutePath() + sFileName;
	}

	private void downloadFile() {
		showProgressBar();
		new Thread() {
			public void run() {
				URL downloadUrl;
				HttpURLConnection urlConnection = null;
				try {
					MessageDigest digest = MessageDigest.getInstance("MD5");
					downloadUrl = new URL(mUrl);
					urlConnection = (HttpURLConnection) downloadUrl.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.setConnectTimeout(7 * 1000);
					urlConnection.setReadTimeout(10 * 1000);
					// 获取文件大小
					long sourceLength = urlConnection.getContentLength();
					InputStream is = urlConnection.getInputStream();
					FileOutputStream out = null;
					int size = 0;
					if (is != null) {
						String file = getFilePath();
						File f = new File(file);
						out = new FileOutputStream(f);
						// Each chunk advances the bar by its byte count and updates the label.
						// Example: after 1,572,864 of 3,145,728 bytes the label reads
						// "1.50M/3.00M".
						mProgressBar.setMax((int) sourceLength);

						float sourceLengthMB = ((float) sourceLength) * 1.0f / (1024 * 1024);
						byte buffer[] = new byte[2048];
						int readed = 0;

						while (true) {
							if ((readed = is.read(buffer)) == -1) {
								break;
							}
							out.write(buffer, 0, readed);
							digest.update(buffer, 0, readed);
							mProgressBar.incrementProgressBy(readed);
							size = size + readed;
							mProgressBar.setProgressNumberFormat(String.format("%.2fM/%.2fM", ((float) size) * 1.0f / (1024 * 1024),
									sourceLengthMB));
						}
					}

					out.flush();
					if (out != null) {
						out.close();
					}

					// Success needs at least sourceLength bytes and a digest equal to mMd5,
					// ignoring case. BigInteger(1, ...) reads the hash as positive, and %032x pads
					// it to 32 hex digits so leading zero bytes still match.
					if (size >= sourceLength && String.format("%032x", new BigInteger(1, digest.digest())).equalsIgnoreCase(mMd5)) {
						update();
					} else {
						// On a mismatch the file is left in place until the next callUpdate
						// deletes it.
						mProgressBar.cancel();
						showAlert(sDownloadFailTitle, sDownloadFailContent, sYesText, null);
					}
				} catch (IOException | NoSuchAlgorithmException e) {
					e.printStackTrace();
					mProgressBar.cancel();
					showAlert(sDownloadFailTitle, sDownloadFailContent, sYesText, null);
				} finally {
					// Runs for every outcome once a connection exists.
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
		}.start();
	}

	private void update() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					String cmd = "chmod 644 " + getFilePath();
					Runtime.getRuntime().exec(cmd);

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						//适配安卓7.0
						Uri contentUri = FileProvider.getUriForFile(mActivity, "com.almevia.p25.luobo.fileprovider", new File(getFilePath()));
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
					} else {
						intent.setDataAndType(Uri.fromFile(new File(getFilePath())), "application/vnd.android.package-archive");
					}
					// After the installer starts, the progress dialog is closed and the Activity
					// finished. Any exception is only logged.
					mActivity.startActivity(intent);
					mProgressBar.cancel();
					mActivity.finish();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
}
