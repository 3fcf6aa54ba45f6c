/*
 * Shows the logged-in user's payment records in a paged list, fetched page by page from the
 * server, and opens a detail dialog when a record is tapped. onCreate builds the list with a
 * footer view and requests the first page through loadMoreData. The server response either appends
 * records through updatePaylogList or ends paging through noMoreData, and both of these switch to
 * the UI thread. Scrolling to the footer while the list is idle posts a message to mHandler, which
 * calls loadMoreData again. Each later request sends the order_id of the last record received as
 * its cursor. The flags mNoMore and mLoading are set from both the request callback and the UI
 * thread, and they block a new request while one is pending or after the final page.
 */
package com.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvino.realNameVerify.common.ResourcesManager;
import com.almevia.platform.pay.IRequestCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUserPayLog extends Activity implements AbsListView.OnScrollListener {
	View moreView;
	ListView jd_list_pay;
	TextView jd_text_nolog;
	/**
	 * lastItem is the adapter index of the last visible row, footer included, and count is the
	 * number of records loaded. The footer sits right after the records, so the two are equal
	 * exactly when the footer is the last visible row. For example, with 100 records at indices 0
	 * to 99 the footer is index 100, so lastItem 100 equals count 100.
	 */
	int lastItem;
	int count;

	PayItemAdapter payItemAdapter;
	/**
	 * Stays true until a page with records arrives, and noMoreData shows the empty-log text only
	 * while it is still true.
	 */
	private boolean mIsFirst = true;
	private boolean mNoMore = false;
	private boolean mLoading = false;
	/**
	 * Cursor sent with every request: "0" for the first one, and afterwards the order_id of the
	 * last record in the most recent page.
	 */
	private String mMinOrderId = "0";
	/**
	 * Replaced by the server's maxCount on each successful response; any page shorter than this is
	 * treated as the last one.
	 */
	private int maxPerGetCount = 100; // 取支付的大小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesManager.getLayoutId(this,
				"jd_activity_user_pay_log"));

		((Button) ResourcesManager.getViewTypeId(this, "jd_btnClose"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		jd_text_nolog = (TextView) ResourcesManager.getViewTypeId(this,
				"jd_text_nolog");
		jd_list_pay = (ListView) ResourcesManager.getViewTypeId(this,
				"jd_list_pay");

		int resourceId = ResourcesManager.getLayoutId(this,
				"jd_list_pay_log_more");
		moreView = getLayoutInflater().inflate(resourceId, null);
		// The footer is added before setAdapter because on older Android versions adding a footer
		// after the adapter is set throws.
		jd_list_pay.addFooterView(moreView);

		// The adapter is given this same list, so records appended later appear after
		// notifyDataSetChanged.
		listData = new ArrayList<Object>();
		payItemAdapter = new PayItemAdapter(this, listData);
		jd_list_pay.setAdapter(payItemAdapter);
		mIsFirst = true;
		loadMoreData();

		jd_list_pay.setOnScrollListener(this);
		jd_list_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击底部加载项时没有对应的订单
				if (position >= listData.size()) {
					return;
				}
				// There is no header view, so the list position indexes listData directly.
				JSONObject orderInfo = (JSONObject) listData.get(position);
				showOrderDetails(orderInfo);
			}
		});

	}

	/**
	 * Fills each field of a freshly inflated detail layout and shows it in a dialog. A
	 * JSONException stops the remaining fields from being filled, but the dialog is still shown
	 * with whatever was set.
	 */
	private void showOrderDetails(JSONObject orderInfo) {
		int infoLayoutId = ResourcesManager.getLayoutId(this,
				"jd_activity_user_pay_log_info");
		View layout = getLayoutInflater().inflate(infoLayoutId, null);

		try {
			setTitleText(layout, "jd_product_name",
					orderInfo.getString("cp_product_name"));
			setTitleText(layout, "jd_product_order",
					orderInfo.getString("order_id"));
			setTitleText(layout, "jd_product_account", JediPlatform
					.getInstance().mUserInfo.getUserAccount());

			String source = orderInfo.getString("source");
			setTitleText(layout, "jd_product_paySource", getPaySource(source));

			// ts_payed is in seconds, and multiplying by the long literal 1000l does the
			// arithmetic in long so that the milliseconds don't overflow int.
			int time = Integer.valueOf(orderInfo.getString("ts_payed"));
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy.MM.dd HH:mm");
			String timeStr = dateFormat.format(new Date(time * 1000l));
			setTitleText(layout, "jd_product_payTime", timeStr);

			// cp_pay_fee is divided by 100 before display. For example, 1999 becomes 19.99, which
			// "%.0f" prints as "20元", while 50 becomes 0.5, which is below 1 and is printed as
			// "0.50元".
			int payFee = Integer.valueOf(orderInfo.getString("cp_pay_fee"));
			double fee = payFee;
			fee = fee / 100;
			
			float feeFloat = (float) fee;

			String formatStr = "%.0f元";
			if (feeFloat < 1) {
				formatStr = "%.2f元";
			}

			setTitleText(layout, "jd_product_payMoney",
					String.format(formatStr, feeFloat));

			// A positive cp_result shows green success text, while zero or a negative value shows
			// red processing text. setTitleText renders this markup through Html.fromHtml.
			int result = Integer.valueOf(orderInfo.getString("cp_result"));
			String resultStr = "";
			if (result > 0) {
				resultStr = "<font color='#00ff00'>支付成功</font>";
			} else {
				resultStr = "<font color='#ff0000'>正在处理</font>";
			}
			setTitleText(layout, "jd_product_payResult", resultStr);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		int styleId = ResourcesManager.getStyleId(this, "jd_loading_dialog");
		final Dialog loadingDialog = new Dialog(this, styleId);
		// The dialog closes on a tap outside it, on back, or on its own close button.
		loadingDialog.setCanceledOnTouchOutside(true);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout);
		loadingDialog.show();

		((Button) layout.findViewById(ResourcesManager.getViewId(this,
				"jd_btnClose"))).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
			}
		});
	}

	private String getPaySource(String source) {

		if (source.equals("epay")) {
			return "易宝";
		} else if (source.equals("alipay")) {
			return "支付宝";
		} else {
			return "未知";
		}
	}

	/**
	 * Uses the view's current layout text as a format template with text as its single argument,
	 * then parses the result as HTML. If the template has no placeholder, the text is ignored and
	 * the layout text is shown unchanged.
	 */
	private void setTitleText(View layout, String clId, String text) {
		TextView textView = (TextView) layout.findViewById(ResourcesManager
				.getViewId(this, clId));
		textView.setText(Html.fromHtml((String.format(textView.getText()
				.toString(), text))));
	}

	/**
	 * Created on the main thread, so loadMoreData and notifyDataSetChanged run there. Message 0
	 * means load the next page, and the notify call refreshes the footer just made visible.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				loadMoreData();
				payItemAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	// 处理加载 多少条余额记录
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when the list comes to rest with the footer as the last visible row. After
		// the footer is removed, lastItem can no longer reach count.
		if (lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			moreView.setVisibility(View.VISIBLE); // 加载更多项
			mHandler.sendEmptyMessage(0);
		}
	}

	private ArrayList<Object> listData;

	/**
	 * Runs on the UI thread and clears mLoading first so the next scroll can request again. An
	 * empty array returns right away and leaves mNoMore and the footer unchanged.
	 */
	private void updatePaylogList(final JSONArray payLogs) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mLoading = false;
				try {
					int moreCount = payLogs.length();
					if (moreCount == 0) {
						return;
					}
					JSONObject mLog;
					for (int i = 0; i < moreCount; i++) {
						listData.add(payLogs.get(i));

						// Only the last element of the page moves the cursor, so the next request
						// continues after it.
						if (i == moreCount - 1) {
							mLog = (JSONObject) payLogs.get(i);
							mMinOrderId = mLog.getString("order_id");
						}
					}
					count = listData.size(); // 更新count值
					payItemAdapter.notifyDataSetChanged();
					moreView.setVisibility(View.GONE); // 隐藏底部布局
					// 退出判断
					if (moreCount < maxPerGetCount) {
						jd_list_pay.removeFooterView(moreView);
						mNoMore = true;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void noMoreData() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only when nothing was ever loaded does the list give way to the empty-log text;
				// otherwise only the footer is removed.
				if (mIsFirst) {
					jd_text_nolog.setVisibility(View.VISIBLE);
					jd_list_pay.setVisibility(View.INVISIBLE);
					mIsFirst = false;
				}
				jd_list_pay.removeFooterView(moreView);
				mNoMore = true;
			}
		});
	}

	private void loadMoreData() {

		// Once mNoMore is set, or while a page is on its way, this does nothing.
		if (!mNoMore && !mLoading) {
			mLoading = true;
			// The cursor is sent under the count key.
			List<NameValuePair> postParams = PlatformHelper
					.getLoginedListParams("getPayLog");
			postParams.add(new BasicNameValuePair(
					PlatformConst.URL_POST_FIELDS_KEY_COUNT, mMinOrderId));
			HttpRequest.doPostWithoutLoading(PlatformConst.URL_LOGIN, postParams,
					new IRequestCallback() {
						@Override
						public void onSuccess(String msgInfo)
								throws JSONException {
							PlatformLogger.doLogger(msgInfo);
							JSONObject object = new JSONObject(msgInfo);
							if (object.getInt("code") == 0) {
								// maxCount is stored before the count check, so a short-page test
								// in updatePaylogList uses the server's latest value.
								maxPerGetCount = object.getInt("maxCount");
								if (object.getInt("count") > 0) {
									mIsFirst = false;
									updatePaylogList(object.getJSONArray("paylog"));
								} else {
									noMoreData();
								}
							} else {
								// Clearing mLoading on a server error lets the next scroll to the
								// footer try again.
								mLoading = false;
								PlatformHelper.showToast(ActivityUserPayLog.this,
										object.getString("msg"));
							}
						}

						@Override
						public void onError(String msgInfo) {
							// On a network error mLoading is cleared and the error is only logged,
							// with nothing shown to the user.
							mLoading = false;
							PlatformLogger.doLogger(msgInfo);
						}
					});
		}
	}

}
