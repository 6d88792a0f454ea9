package com.galvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 屏幕
 */

public class ScreenUtils {
	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		// Returns 0 when no WindowManager is available, so callers that divide by the width must
		// handle zero.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = 0;
		if (wm != null) {
			@SuppressWarnings("deprecation")
			Display display = wm.getDefaultDisplay();
			width = display.getWidth();
		}
		return width;
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		// Same rule as getScreenWidth: returns 0 when the WindowManager is missing.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int height = 0;
		if (wm != null) {
			@SuppressWarnings("deprecation")
			Display display = wm.getDefaultDisplay();
			height = display.getHeight();
		}
		return height;
	}

	/**
	 * Makes the view as wide as the screen and heightRatio/widthRatio of that high, e.g. 4 and 15
	 * on a 1080 px wide screen give 1080 x 288. A view without layout params is left as it is.
	 */
	public static void adjustViewSize(Activity activity, View view, int heightRatio, int widthRatio) {
		if (view == null || view.getLayoutParams() == null || widthRatio == 0) {
			return;
		}
		int width = getScreenWidth(activity);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = width * heightRatio / widthRatio;
		view.setLayoutParams(params);
	}
}
