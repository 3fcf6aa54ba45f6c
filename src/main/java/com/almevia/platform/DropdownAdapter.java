/*
 * Backs the login screen's saved-account dropdown with the caller's List of AccountInfo, inflating
 * one row per entry. Each row routes its two taps to the DropdownListCallback given through
 * setCallback. The text tap sends the account and password back. The delete icon sends the account
 * and the row position, so the owner can remove it from the list.
 */
package com.almevia.platform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvino.realNameVerify.common.ResourcesManager;

import java.util.List;

/**
 * 登录界面的账号下拉列表：点击一行选择此账号，点击删除按钮删除此账号。
 */
public class DropdownAdapter extends BaseAdapter {
    private Context mContext;
    private List<AccountInfo> mList;
    private DropdownListCallback mCallback;

    /**
     * The list is kept by reference, so getCount and getView always read the owner's current
     * contents.
     */
    public DropdownAdapter(Context context, List<AccountInfo> list) {
        mContext = context;
        mList = list;
    }

    public void setCallback(DropdownListCallback callback) {
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores the recycled convertView; the layout and view
        // ids are looked up by name at run time.
        convertView = LayoutInflater.from(mContext).inflate(
                ResourcesManager.getLayoutId(mContext, "jd_list_row"), null);
        final AccountInfo info = mList.get(position);
        TextView textAccount = (TextView) convertView.findViewById(
                ResourcesManager.getViewId(mContext, "jd_textview_1"));
        textAccount.setText(info.account);
        textAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCallback is used without a check, so setCallback must run before any row is
                // tapped.
                mCallback.chooseCallback(info.account, info.pwd);
            }
        });
        ImageView btnDelete = (ImageView) convertView.findViewById(
                ResourcesManager.getViewId(mContext, "jd_close_row"));
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.deleteCallback(info.account, position);
            }
        });
        return convertView;
    }
}
