package cutout;

import android.os.Build;
import android.view.WindowManager;

/**
 * Sets how a window's layout treats the display cutout (notch).
 */
public final class WindowCutoutHelper {

    private WindowCutoutHelper() {
    }

    /**
     * Writes mode (one of WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_*: 1 lays the
     * content into the short-edge cutout) into params. Below API 28 params is left as it is.
     */
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        if (params != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = mode;
        }
    }
}
