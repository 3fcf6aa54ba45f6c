/*
 * Shows a list of payment-record JSON objects as list rows. For each position it inflates a new
 * row from the jd_list_pay_log layout and fills in the amount, pay time, status and product name.
 * A missing field or a parse error is caught and logged, and the rest of that row stays unfilled.
 */
package com.almevia.platform;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvino.realNameVerify.common.ResourcesManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

class PayItemAdapter extends BaseAdapter{
	private List<Object> list;
	private Context context;
	private LayoutInflater layoutInflater;
	public PayItemAdapter(Context context,List<Object> list){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers read records from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// The passed-in convertView is never reused; a new row is inflated on each call.
			layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(
					ResourcesManager.getLayoutId(context, "jd_list_pay_log"), null);
			JSONObject object = (JSONObject)list.get(position);
			// The fee is an integer string in hundredths: 150 gives 1.5, shown as 2元 with no
			// decimals, while 50 gives 0.5, shown as 0.50元.
			double money = Integer.valueOf(object.getString(PlatformConst.URL_POST_FIELDS_KEY_CP_PAY_FEE));
			money = money/100;
			setTextViewText(convertView, "jd_text_item_money", String.format(money < 1.00 ? "%.2f元" : "%.0f元",
					(float) money));
			// ts_payed is in seconds; multiplying by 1000L works in long, so the millisecond value
			// does not overflow int.
			int timeStamp = Integer.valueOf(object.getString("ts_payed"));
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			setTextViewText(convertView, "jd_text_item_paytime", format.format(new Date(timeStamp*1000L)));
			// Any positive cp_result shows as paid in green; zero or a negative value shows as
			// processing in red.
			int result = Integer.valueOf(object.getString("cp_result"));
			setTextViewText(convertView, "jd_text_item_payresult", result>0? "<font color='#00ff00'>支付成功</font>":"<font color='#ff0000'>正在处理</font>");
			setTextViewText(convertView, "jd_text_item_name", object.getString(PlatformConst.URL_POST_FIELDS_KEY_CP_PRODUCT_NAME));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * The text goes through Html.fromHtml, so the font colour tags above are rendered.
	 */
	private void setTextViewText(View convertView,String id,String text){
		TextView tv = (TextView) convertView.findViewById(ResourcesManager.getViewId(context, id));
		tv.setText(Html.fromHtml(text));
	}
}
