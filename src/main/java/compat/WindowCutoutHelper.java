package compat;

import android.os.Build;
import android.view.WindowManager;

/**
 * Sets how a window's layout treats the display cutout (notch).
 */
public final class WindowCutoutHelper {

    private WindowCutoutHelper() {
    }

    /**
     * Writes mode (one of WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_*) into lp.
     * Below API 28 there is no cutout mode and lp is left as it is.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams lp, int mode) {
        if (lp != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = mode;
        }
    }
}
