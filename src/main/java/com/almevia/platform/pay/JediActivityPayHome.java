/*
 * Shows the chooser screen for the current order: the app icon, the amount and order texts, and
 * one button per payment route. The bank and card buttons open JediActivityEpay and the WeChat
 * button opens JediActivityPayWeixin, each only after checkCpOrderInfo passes; the Alipay button
 * hands off to JediAlipayManager without that check. The static sInstance lets those pay screens
 * close this chooser when they finish.
 */
package com.almevia.platform.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class JediActivityPayHome extends Activity {
	/**
	 * Set in onCreate and cleared in finish, so pay screens can close the chooser that launched
	 * them.
	 */
	static JediActivityPayHome sInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		sInstance = this;
		super.onCreate(savedInstanceState);
		int viewId = JediResourcesManager.getLayoutId(this, "jd_activity_choose_pay");
		setContentView(viewId);
		Button button = (Button) JediResourcesManager.getViewTypeId(this, "btn_pay_bank");
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doEpay();
			}
		});
		button = (Button) JediResourcesManager.getViewTypeId(this, "btn_pay_visa");
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doEpay();
			}
		});
		button = (Button) JediResourcesManager.getViewTypeId(this, "btn_pay_alipay");
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JediPlatformHelper.getApplicationName(JediActivityPayHome.this);
				JediAlipayManager.doStartPay(JediActivityPayHome.this);
			}
		});
		button = (Button) JediResourcesManager.getViewTypeId(this, "jd_btnClose");
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JediActivityPayHome.this.finish();
			}
		});
		button = (Button) JediResourcesManager.getViewTypeId(this, "btn_pay_weixin");
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doWeixinPay();
			}
		});
		
		Drawable drawable = getAppIcon();
		ImageView imageView = (ImageView) JediResourcesManager.getViewTypeId(this, "jd_app_icon");
		// setBackground exists only from API 16; older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			imageView.setBackground(drawable);
		}else{
			imageView.setBackgroundDrawable(drawable);
		}
		JediOrder order = JediThirdPay.getInstance().getOrder();
		// The fee is divided by 100 as a double before display: 1999 shows as 19.99 and 1500 as
		// 15.0.
		double payMoney = order.cpPayFee;
		payMoney /= 100;
		String money = String.valueOf(payMoney);
		
		setTitleText("jd_text_money", money);
		setTitleText("jd_text_account", order.cpRoleName);
		setTitleText("jd_text_product_name", order.cpProductName);
		setTitleText("jd_text_product_desc", order.cpProductDesc);
	}
	
	/**
	 * The view's layout text serves as a format pattern and the value as its argument, e.g. a
	 * pattern holding %s becomes the value itself. Text with no format specifier is left
	 * unchanged.
	 */
	private void setTitleText(String id, String text){
		TextView textView = (TextView) JediResourcesManager.getViewTypeId(this, id);
		String title = textView.getText().toString();
		title = String.format(title, text);
		textView.setText(title);
	}

	private void doEpay() {
		if (checkCpOrderInfo()) {
			Intent intent = new Intent(this, JediActivityEpay.class);
			startActivity(intent);
		}
	}
	
	public void doWeixinPay(){
		if (checkCpOrderInfo()) {
			Intent intent = new Intent(this, JediActivityPayWeixin.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Checks run in this order, and the first failure shows its toast and returns false. Order id,
	 * product name and uid must be non-null because isEmpty is called on them, and a fee of 0 or
	 * less is rejected.
	 */
	private boolean checkCpOrderInfo() {
		JediOrder order = JediThirdPay.getInstance().getOrder();
		if (order.cpOrderId.isEmpty()) {
			JediPlatformHelper.showToast(JediActivityPayHome.this, "CP订单号不能为空");
			return false;
		}
		if (order.cpProductName.isEmpty()) {
		    JediPlatformHelper.showToast(JediActivityPayHome.this, "商品名称不能为空");
			return false;
		}
		if (order.cpUid.isEmpty()) {
		    JediPlatformHelper.showToast(JediActivityPayHome.this, "用户UID不能为空");
			return false;
		}
		if (order.cpPayFee <= 0) {
		    JediPlatformHelper.showToast(JediActivityPayHome.this, "商品价格不能小于等于0");
			return false;
		}
		return true;
	}
	
	@SuppressWarnings("deprecation")
	private Drawable getAppIcon() {
		return getApplicationInfo().loadIcon(getPackageManager());
	}
	
	/**
	 * Clears the static reference after finishing so it no longer points at this closed screen.
	 */
	@Override
	public void finish() {
		super.finish();
		sInstance = null;
	}
}
