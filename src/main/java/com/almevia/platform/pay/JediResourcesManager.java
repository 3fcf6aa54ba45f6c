/*
 * Looks up resource ids by name and type in the context's own package, with one thin wrapper per
 * resource type and helpers that fetch a view or a string by name.
 */
package com.almevia.platform.pay;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class JediResourcesManager {

	/**
	 * ctx must be an Activity; returns the view with that name's id, or null if none is found.
	 */
	public static View getViewTypeId(Context ctx, String text) {
		int id = JediResourcesManager.getViewId(ctx, text);
		return ((Activity) ctx).findViewById(id);
	}

	public static int getViewId(Context ctx,String text){
		return getResourcesIdentifier(ctx, text, "id");
	}

	public static int getLayoutId(Context ctx,String text){
		return getResourcesIdentifier(ctx, text, "layout");
	}

	public static int getAnimId(Context ctx,String text){
		return getResourcesIdentifier(ctx, text, "anim");
	}

	public static int getStyleId(Context ctx,String text){
		return getResourcesIdentifier(ctx, text, "style");
	}

	public static int getStringId(Context ctx,String text){
		return getResourcesIdentifier(ctx, text, "string");
	}

	public static int getDrawableId(Context ctx,String text){
		return getResourcesIdentifier(ctx, text, "drawable");
	}

	/**
	 * getIdentifier returns 0 when no resource with that name and type exists in the package.
	 */
	private static int getResourcesIdentifier(Context ctx,String text,String defType){
		return ctx.getResources().getIdentifier(text, defType,
				ctx.getPackageName());
	}

	public static String getString(Context ctx, String text){
		return ctx.getString(getStringId(ctx, text));
	}
}
