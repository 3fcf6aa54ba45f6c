/*
 * Lists the signed-in user's feedback entries and pulls more from the server one page per request
 * as the user reaches the bottom. A footer row inflated in onCreate marks the end of the list.
 * When that footer is the last visible row and scrolling stops, mHandler runs loadMoreData.
 * Replies are applied on the UI thread: entries go into listData, which backs questionItemAdapter,
 * and the last entry's "nid" is stored as mMinOrderId for the next call. mLoading prevents a
 * second request while one is pending, and mNoMore ends paging after a short or empty page.
 */
package com.almevia.platform;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvino.realNameVerify.common.ResourcesManager;
import com.almevia.platform.pay.IRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGmMyQuestionDetail extends Activity implements
		OnScrollListener {

	ListView jd_list_pay;
	TextView jd_text_nolog;

	/**
	 * mIsFirst is true until some reply brings entries. While it holds, an empty reply replaces
	 * the list with the empty-state text.
	 */
	private boolean mIsFirst = true;
	private boolean mNoMore = false;
	private boolean mLoading = false;
	private String mMinOrderId = "0";
	/**
	 * This is the page size the server reports in "maxCount". Any page with fewer entries is taken
	 * as the last.
	 */
	private int maxPerGetCount = 100;
	int lastItem;
	/**
	 * count is the number of entries shown so far, and it equals the footer's position, since the
	 * footer comes after every data row.
	 */
	int count;
	View moreView;

	private ArrayList<Object> listData;
	QuestionItemAdapter questionItemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesManager.getLayoutId(this,
				"jd_activity_gm_myquestion"));

		Button bntClose = (Button) ResourcesManager.getViewTypeId(this,
				"jd_btnClose");
		bntClose.setOnClickListener(new OnClickListener() {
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
		jd_list_pay.addFooterView(moreView);

		listData = new ArrayList<Object>();

		questionItemAdapter = new QuestionItemAdapter(this, listData);
		jd_list_pay.setAdapter(questionItemAdapter);

		mIsFirst = true;
		loadMoreData();
		jd_list_pay.setOnScrollListener(this);

		jd_list_pay.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 点击底部加载项时没有对应的问题
				if (position >= listData.size()) {
					return;
				}
				JSONObject jo = (JSONObject) listData.get(position);
				showQuestlionDetails(jo);

			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// This is the position of the lowest visible row. For example, rows 5 through 14 visible
		// gives 14.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 14 entries, the footer is at position 14, so only a scroll that ends with the
		// footer as the bottom row triggers a load. With no data yet, count is 0 and so is the
		// footer's position.
		if (lastItem == count
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			moreView.setVisibility(View.VISIBLE);
			// The request is started from the main thread's message queue rather than inside the
			// scroll callback.
			mHandler.sendEmptyMessage(0);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				loadMoreData();
				questionItemAdapter.notifyDataSetChanged();
			}
		}
	};

	private void showQuestlionDetails(JSONObject orderObject) {
	}

	private void updatePaylogList(final JSONArray orders) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Resetting mLoading before parsing lets a later scroll try again even if this
				// page is empty or malformed.
				mLoading = false;
				try {
					int len = orders.length();

					if (len == 0) {
						return;
					}

					for (int i = 0; i < len; i++) {
						listData.add(orders.get(i));
						// The cursor comes from the page's final entry, so the next request
						// continues after it.
						if (i == len - 1) {
							JSONObject tempOrderObject = (JSONObject) orders
									.get(i);
							mMinOrderId = tempOrderObject.getString("nid");
						}
					}

					count = listData.size();
					questionItemAdapter.notifyDataSetChanged();
					moreView.setVisibility(View.GONE);

					// If maxCount is 100 and 60 entries arrive, this is the last page: the footer
					// is removed and mNoMore stops further requests.
					if (len < maxPerGetCount) {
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
				// The list is hidden in favour of the empty-state text only when nothing was ever
				// loaded. Later, an empty page just drops the footer.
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
		// After mNoMore is set, no further requests are sent from this screen, nor while a page is on its way.
		if (!mNoMore && !mLoading) {
			mLoading = true;

			List<NameValuePair> params = PlatformHelper
					.getLoginedListParams("getFeedback");
			params.add(new BasicNameValuePair(
					PlatformConst.URL_POST_FIELDS_KEY_MIN_NID, mMinOrderId));
			HttpRequest.doPostWithoutLoading(PlatformConst.URL_LOGIN, params,
					new IRequestCallback() {
						@Override
						public void onSuccess(String msgInfo)
								throws JSONException {
							PlatformLogger.doLogger(msgInfo);
							JSONObject object = new JSONObject(msgInfo);
							if (object.getInt("code") == 0) {
								int orderCount = object.getInt("count");
								// The page size is refreshed before updatePaylogList, so its
								// short-page test compares against this reply's value.
								maxPerGetCount = object.getInt("maxCount");
								if (orderCount > 0) {
									mIsFirst = false;
									JSONArray orders = object
											.getJSONArray("feedback");
									updatePaylogList(orders);
								} else {
									noMoreData();
								}
							} else {
								String msg = object.getString("msg");
								// After a server error, mLoading is released so that scrolling
								// onto the footer again retries from the unchanged cursor.
								mLoading = false;
								PlatformHelper.showToast(
										ActivityGmMyQuestionDetail.this, msg);
							}

						}

						@Override
						public void onError(String msgInfo) {
							// A failed request leaves mMinOrderId and listData as they were, so
							// the next attempt asks for the same page.
							mLoading = false;
							PlatformLogger.doLogger(msgInfo);
						}
					});
		}
	}
}
