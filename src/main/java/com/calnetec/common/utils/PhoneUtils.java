package com.calnetec.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size of the device, in pixels, as the current orientation gives it.
 */
public class PhoneUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
