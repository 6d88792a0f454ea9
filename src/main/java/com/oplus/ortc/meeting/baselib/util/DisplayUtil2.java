package com.oplus.ortc.meeting.baselib.util;

import android.content.res.Resources;

/**
 * dp to px with the system display density.
 */
public final class DisplayUtil2 {
    private DisplayUtil2() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
