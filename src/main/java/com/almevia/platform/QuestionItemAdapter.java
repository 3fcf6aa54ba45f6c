/*
 * List adapter that shows each element of a list of JSON objects as a question row with a title, a
 * formatted time and a colored state line. getView inflates the row layout by resource name, reads
 * title, ts and new_to_user from the element at that position, and writes each value into a
 * TextView through setTextViewText, which renders the text as HTML.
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

class QuestionItemAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * Elements are cast to JSONObject in getView; the caller's list is held as passed, not copied.
     */
    private List<Object> list;

    public QuestionItemAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    /**
     * Returns null for every position, so callers that want the row data must read the list
     * itself.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, so a recycled convertView is replaced rather than
        // reused.
        View view = convertView;
        // A parse failure is caught: fields set before it keep their values, the rest keep the
        // layout's defaults, and the row is still returned.
        try {
            this.layoutInflater = LayoutInflater.from(this.context);
            view = this.layoutInflater.inflate(ResourcesManager.getLayoutId(context, "jd_list_myquestion"), null);
            JSONObject jsonObject = (JSONObject) this.list.get(position);

            // set title
            setTextViewText(view, "jd_text_title", jsonObject.getString("title"));

            // set time
            long ts = Integer.valueOf(jsonObject.getString("ts"));
            // ts holds seconds, multiplied by 1000 into Date's milliseconds, e.g. 1500000000
            // becomes 1500000000000. It is parsed as an int, so a value above 2147483647 throws
            // and leaves the time unset.
            Date date = new Date(ts * 1000);
            // Formatted in the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String timeStr = dateFormat.format(date);
            setTextViewText(view, "jd_text_time", timeStr);

            // set state
            String state = "<font color='#ff0000'>等待处理</font>";
            int new_to_user = Integer.valueOf(jsonObject.getString("new_to_user"));
            // Any positive count switches the state to the green text; zero or a negative value
            // keeps the red default.
            if (new_to_user > 0) {
                state = "<font color='#00ff00'>有新回复</font>";
            }
            setTextViewText(view, "jd_text_state", state);
        } catch (Exception e) {

            // 转化异常
            e.printStackTrace();
        }

        return view;
    }

    private void setTextViewText(View view, String id, String text) {
        TextView textView = (TextView) view.findViewById(ResourcesManager.getViewId(context, id));
        // Html.fromHtml interprets markup in every field, including the title, which is how the
        // font tags in the state text render as color.
        textView.setText(Html.fromHtml(text));
    }

}
