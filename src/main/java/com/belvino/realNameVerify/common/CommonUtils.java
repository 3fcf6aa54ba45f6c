/*
 * Holds shared constants for the verification flow: operation names, exit and result codes, the
 * gateway address and a set of key strings. It also provides two UI helpers. showToast moves a
 * message onto an activity's UI thread. createLoadingDialog builds a non-cancellable dialog whose
 * image runs an animation, with every resource looked up by name through ResourcesManager.
 */
package com.belvino.realNameVerify.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 工具类
 */
public class CommonUtils {
	
	// 各个接口
	public static String func_visitorLogin = "visitorLogin";
	/**
	 * These operation names are public mutable statics, so a reassignment anywhere is seen by
	 * every later reader.
	 */
	public static String func_check = "accountCheck";
	public static String func_isOpenVerify = "channelCheck";
	public static String func_paySum = "paySum";
	public static String func_playTsSum = "playTsSum";
	
	public static String func_begin = "beginCert";
	
	/**
	 * The EXIT_* and RESULT_EXIT_* values are distinct integers; WarnActivity passes
	 * RESULT_EXIT_ENTRY (2) to setResult when its button is pressed.
	 */
	public static int EXIT_VERIFY = 5;
	public static int EXIT_ENTRY = 4;
	public static int RESULT_EXIT_VERIFY = 3;
	public static int RESULT_EXIT_ENTRY = 2;
	
	//线上
	public static String URL_VERIFY = "https://realname-gateway.example/id_check/json-gateway.php";
	public static String p16_key = "YOUR_P16_KEY"; 
	public static String p16s_key = "YOUR_P16S_KEY"; 
	public static String p20n_key = "YOUR_P20N_KEY"; 
	public static String p20_key = "YOUR_P20_KEY"; 	
	public static String p21_key = "YOUR_P21_KEY"; 
	public static String p24_key = "YOUR_P24_KEY"; 
	public static String p25_key = "YOUR_P25_KEY"; 
	
	private static Activity sActivity;
	
	// 在UI线程显示Toast信息
	public static void showToast(Activity activity, final String msg) {
        final Activity tempActivity = activity;
        // runOnUiThread lets HttpRequest's worker threads call this helper. A Toast must be shown
        // from the UI thread, and when the caller is already on that thread the runnable runs at
        // once.
        tempActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(tempActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
	}
	
	public static Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);  
            View v = inflater.inflate(ResourcesManager.getLayoutId(context, "jd_loading"), null);                     // 得到加载view
            LinearLayout layout = (LinearLayout) v.findViewById(ResourcesManager.getViewId(context, "jd_loading_dialog"));            // 加载布局
            // jd_loading中的ImageView
            ImageView spaceshipImage = (ImageView) v.findViewById(ResourcesManager.getViewId(context, "jd_loading_img"));  
            // 加载动画
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, ResourcesManager.getAnimId(context, "jd_loading_animation"));  
            // 使用ImageView显示动画
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);  
              
            Dialog loadingDialog = new Dialog(context,ResourcesManager.getStyleId(context, "jd_loading_dialog"));// 创建自定义样式dialog
            // The back key and outside touches do not close this dialog, so the caller must
            // dismiss it once the work it covers finishes.
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(layout); // 设置布局
            return loadingDialog;
        }
}
