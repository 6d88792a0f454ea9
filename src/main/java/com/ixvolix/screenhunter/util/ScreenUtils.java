/*
 * Each getter fills a new DisplayMetrics, so a width and a height read by two separate calls come
 * from two display queries and can disagree if the screen rotates between them.
 */
package com.ixvolix.screenhunter.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The full size of the activity's display, in pixels (system bars included).
 */
public class ScreenUtils {

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
