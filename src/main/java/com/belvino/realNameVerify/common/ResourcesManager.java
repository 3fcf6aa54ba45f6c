/*
 * Looks up Android resources by name instead of by R constants. Each typed getter passes its
 * category (id, layout, anim, style, string, drawable, color or raw) to one getIdentifier call
 * scoped to the context's own package. The view and text helpers then use those ids against the
 * current activity's content view.
 */
package com.belvino.realNameVerify.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 按名称查找资源id
 */
public class ResourcesManager {
	

	/**
	 * 根据id名称获取当前Activity中对应的View控件实例
	 * 
	 * @param context
	 *            上下文环境，需为Activity
	 * @param idString
	 *            view的id字符串
	 */
	public static <T extends View> T getViewTypeId(Context context, String idString) {
		
		int viewId = getViewId(context, idString);
		// The context must be an Activity whose content view is already set; otherwise the cast
		// fails, or no view is found and null is returned.
		return ((Activity)context).<T>findViewById(viewId);
	}
	
	public static int getViewId(Context context, String idString) {
		return getResourcesIdentifier(context, idString, "id");
	}
	
	public static int getLayoutId(Context context, String idString) {
		return getResourcesIdentifier(context, idString, "layout");

	}
	
	public static int getAnimId(Context context, String idString) {
		return getResourcesIdentifier(context, idString, "anim");
	}
	
	public static int getStyleId(Context context, String idString) {
		return getResourcesIdentifier(context, idString, "style");
	}
	
	public static int getStringId(Context context, String idString) {
		return getResourcesIdentifier(context, idString, "string");
	}
	
	public static int getDrawableId(Context context, String spname) {
		return getResourcesIdentifier(context, spname, "drawable");
	}
	
	public static int getColorId(Context context, String color) {
		return getResourcesIdentifier(context, color, "color");
	}
	
	public static int getRawId(Context context, String idString) {
		return getResourcesIdentifier(context, idString, "raw");
	}
	
	private static int getResourcesIdentifier(Context context, String idString,
			String defType) {
		// getIdentifier returns 0 when no resource with that name and type exists in this package.
		return context.getResources().getIdentifier(idString, defType,
				context.getPackageName());
	}
	
	public static String getString(Context context, String idString) {
		int stringId = getStringId(context, idString);
		// A missing name yields id 0, and getString then throws Resources.NotFoundException.
		return context.getString(stringId);
	}
	
	public static String getEditText(Context context, String idString) {
		// The named view must be an EditText, otherwise the cast throws ClassCastException.
		return ((EditText)getViewTypeId(context, idString)).getText().toString();
	}
}
