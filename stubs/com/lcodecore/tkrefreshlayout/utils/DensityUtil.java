package com.lcodecore.tkrefreshlayout.utils;

import android.content.Context;

/**
 * Stand-in for TwinklingRefreshLayout's density helper (com.lcodecore:tkrefreshlayout).
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** dp in pixels, rounded. */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
