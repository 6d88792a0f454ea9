/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit;

import android.app.Application;

/** Kit set-up: keeps the theme the app asked for; only the first theme style (theme1) is drawn. */
public final class NearManager {
    private static int themeResId;

    private NearManager() {
    }

    public static void b(Application application, int theme) {
        themeResId = theme;
        application.setTheme(theme);
    }

    public static boolean d() {
        return false;
    }

    /** Whether the second theme style is drawn (never here: see d()). */
    public static boolean isTheme2() {
        return d();
    }
}
