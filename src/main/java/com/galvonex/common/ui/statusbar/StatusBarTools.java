package com.galvonex.common.ui.statusbar;

import android.content.Context;
import android.content.res.Resources;

/**
 * Status bar measurements.
 */
public class StatusBarTools {

    /**
     * Height of the system status bar in pixels, 0 when the platform defines none.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
