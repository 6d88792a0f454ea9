package com.calnetec.view.utils;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the screen's density.
 */
public class DimenUtils {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
