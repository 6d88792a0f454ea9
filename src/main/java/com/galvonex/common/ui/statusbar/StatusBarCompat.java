package com.galvonex.common.ui.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon mode for a window.
 */
public class StatusBarCompat {

    /**
     * Light mode gives dark status bar icons for a light background; otherwise the icons are light.
     */
    public static void setStatusBarLightMode(Window window, boolean isLight) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int vis = decorView.getSystemUiVisibility();
        if (isLight) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
