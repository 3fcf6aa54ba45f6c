/*
 * Shows one help topic picked by the integer "index" extra of the launching intent. onCreate
 * inflates a layout looked up by name and wires the close and submit buttons. setText then maps
 * the index to a title and three text blocks, and setInfoText writes them into four text views
 * looked up by name. Submit, when visible, replaces this screen with ActivityGmFeedback.
 */
package com.almevia.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvino.realNameVerify.common.ResourcesManager;

public class ActivityGmQuestion extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourcesManager.getLayoutId(this,
				"jd_activity_gm_question"));
		Button btnClose = (Button) ResourcesManager.getViewTypeId(this,
				"jd_btnClose");
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// A missing extra defaults to 0, which shows the first topic (recharge not credited).
		int index = getIntent().getIntExtra("index", 0);
		setText(index);
		
		Button btnSubmit = (Button) ResourcesManager.getViewTypeId(this, "jd_btn_submit");
		// An invisible button takes no clicks, so doSubmit cannot run while this visibility stays
		// in place.
		btnSubmit.setVisibility(View.INVISIBLE);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
	}
	
	private void doSubmit() {
		// finish() only marks this activity to close, so the startActivity below still runs. The
		// feedback screen then opens without this one left beneath it to return to.
		finish();
		Intent intent = new Intent(this, ActivityGmFeedback.class);
		// The feedback screen always gets index 0 here, whatever topic this screen was showing.
		intent.putExtra("index", 0);
		startActivity(intent);
	}

	private void setText(int index) {
		String content1 = null;
		String content2 = null;
		String content3 = null;
		String title = null;
		// Indexes 0 to 3 and 5 to 8 have topics. Index 4 and any other value fall to default, so
		// all four strings stay null and are passed on as null.
		switch (index) {
		case 0:
			title = "充值未到账";
			content1 = "请您在充值后耐心等待一段时间，若超过20分钟仍未到账，请查询您的银行卡/支付宝/充值卡是否已经扣款。";
			content2 = "如已扣款请提交以下资料：";
			content3 = "1、萝卜游戏账号；\n" + "2、游戏名称、所在区服；\n3、游戏内角色名称；\n"
					+ "4、未到账订单的扣款截图（订单可以在用户中心查询；充值卡请提供卡号和密码。）";
			break;
		case 1:
			title = "登录问题";
			content1 = "请您登录萝卜游戏论坛找到对应游戏版块，查看是否为游戏更新版本或例行维护导致。";
			content2 = "如为个别现象，请您尝试以下方法：";
			content3 = "1、清理缓存，关闭空闲软件，再次登录游戏；\n" + "2、关闭手机重新启动；\n"
					+ "3、确认网络是否正常，请查看手机其他应用或其他设备联网是否正常；\n"
					+ "4、卸载游戏，通过萝卜游戏重新下载安装。\n"
					+ "5、如不能解决问题，请提交以下资料：萝卜游戏账号、游戏名称、所在区服、游戏角色ID/名称、使用的网络。";
			break;
		case 2:
			title = "解绑手机";
			content1 = "请您登陆萝卜用户中心，点击【解除绑定手机号码】，输入手机号码，点击【获取验证码】，输入收到的验证码，点击【确认解绑】即可。";
			content2 = "如果绑定的邮箱或手机不可用，请提交以下资料：";
			content3 = "1、萝卜游戏账号；\n" + "2、游戏名称、所在区服、角色名称；\n"
					+ "3、账号注册时间和地点；\n" + "4、最近登录时间和地点；\n"
					+ "4、充值成功订单的截图（订单可以在用户中心查询充值卡请提供卡号和密码。）";
			break;
		case 3:
			title = "支付问题";
			content1 = "请确认您的账户信息输入正确并且有足够的可用金额。";
			content2 = "当您确认已扣款但未充值成功时，请您提交以下材料：";
			content3 = "1、萝卜游戏帐号；\n" + "2、游戏名称、所在区服、角色名称；\n"
					+ "3、账号注册时间和地点；\n" + "4、最近登录时间和地点；\n"
					+ "5、充值成功订单截图（订单可以在用户中心查询；充值卡请提供卡号和密码）。";
			break;
		case 5:
			title = "活动/礼包问题";
			content1 = "访问【萝卜游戏】，点击【礼包】，搜索游戏领取礼包。";
			content2 = "";
			content3 = "您可以使用电脑或手机登录萝卜游戏礼包中心获取。礼包激活码只能使用在萝卜游戏所下载的游戏，并且一个激活码只能使用一次。获取页均有使用说明。";
			break;
		case 6:
			title = "找回账号";
			content1 = "请您先尝试使用印象中的账号、手机号、邮箱和密码登陆。";
			content2 = "如无法找回萝卜游戏账号，请您提交以下材料：";
			content3 = "1、游戏名称、所在区服、角色名称、角色等级；\n"
					+ "2、账号注册时间、地点；\n" + "3、您所使用过的所有手机号码;\n"
					+ "4、您所使用过的所有邮箱地址；\n"
					+ "5、充值成功订单截图（订单可以在用户中心查询；充值卡请提供卡号和密码）。";
			break;
		case 7:
			title = "找回密码";
			content1 = "请您登陆萝卜游戏，通过绑定邮箱或手机找回或修改密码。";
			content2 = "如果绑定的邮箱或手机不可用，请您提交以下材料：";
			content3 = "1、游戏名称、所在区服、角色名称；\n" + "2、账号注册时间和地点；\n"
					+ "3、您所使用过的所有手机号码；\n"
					+ "4、充值成功订单截图（订单可以在用户中心查询；充值卡请提供卡号和密码）。";
			break;
		case 8:
			title = "游戏内容";
			content1 = "请您描述具体问题，提供出现问题时的截图。";
			content2 = "并请您提交以下材料：";
			content3 = "1、萝卜游戏帐号；\n" + "2、所在区服；\n" + "3、角色名称；\n" + "4、角色ID；\n"
					+ "5、出现问题的具体时间；\n"
					+ "6、充值成功订单截图（订单可以在用户中心查询；充值卡请提供卡号和密码）。";
			break;
		default:
			break;
		}

		setInfoText(title, content1, content2, content3);
	}

	private void setInfoText(String title, String content1, String content2,
			String content3) {
		setTitleText("jd_gm_text_title", title);
		setTitleText("jd_gm_text_content1", content1);
		setTitleText("jd_gm_text_content2", content2);
		setTitleText("jd_gm_text_content3", content3);
	}

	/**
	 * Despite its name, this sets the text of whichever view viewId names, and setInfoText uses it
	 * for the title and the content views alike. The cast requires each named view to be a
	 * TextView.
	 */
	private void setTitleText(String viewId, String content) {
		TextView tvTitle = (TextView) ResourcesManager.getViewTypeId(this,
				viewId);
		tvTitle.setText(content);
	}
}
