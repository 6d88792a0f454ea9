package com.melvenix.android.util;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Meizu phones of the Flyme 2/3 era show a "SmartBar" (an action bar at the bottom of the screen)
 * for every activity; the app hides it. Elsewhere nothing is done.
 */
public final class SmartBarUtils {

    private static Boolean hasSmartBar;

    private SmartBarUtils() {
    }

    /** Hides the SmartBar for the window of this decor view, if the phone has one. */
    public static void hide(View decorView) {
        if (decorView == null || !hasSmartBar()) {
            return;
        }
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /** Flyme adds a static Build.hasSmartBar() on the phones that have one. */
    private static synchronized boolean hasSmartBar() {
        if (hasSmartBar == null) {
            boolean result = false;
            try {
                Method method = Build.class.getMethod("hasSmartBar");
                result = Boolean.TRUE.equals(method.invoke(null));
            } catch (Exception e) {
                result = false;
            }
            hasSmartBar = result;
        }
        return hasSmartBar;
    }
}
