/*
 * Collects pending system-bar settings (status-bar layout mode, bar-hiding mode, dark-icon choice,
 * bar colors) in fields and writes them to an activity's window when apply() is called. The
 * setters only store values, and apply() does nothing while the static enabled switch is off.
 * applySystemUi edits the decor view's system UI visibility bits, routes dark icons through MIUI
 * or Flyme reflection when those ROMs are detected, and sets bar colors after adjusting window
 * flags. A field left at -1 or null leaves that part of the window untouched.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Status bar style
 */

public class StatusBarMan {
    //Function switch
    public static boolean enabled = true;

    private boolean skipDarkStatus = true;

    //The pattern of status bar
    private int statusBarMode = -1;
    //The pattern of navigation bar
    private int navBarMode = -1;
    //Status bar icon
    private Boolean darkIcon = null;
    //The color of the status bar
    private Integer statusBarColor = null;
    //The color of the navigation bar
    private Integer navBarColor = null;

    /**
     * Returns false only when the ROM is detected as MIUI and
     * DistinguishRomX.isMiuiVersionSixOrAbove() returns false; Flyme and every other ROM return
     * true. A false result makes applySystemUi darken the status color instead of switching icons.
     */
    private static boolean isDarkIconSupported() {
        if (isMiuiRom()) {
            return DistinguishRomX.isMiuiVersionSixOrAbove();
        } else if (isFlymeRom()) {
            return true;
        }
        return true;
    }


    /**
     * Fully transparent input (alpha 0) is replaced by a fixed color parsed from the literal.
     * Opaque input has 64 taken from each channel, floored at 0, so (100, 50, 200) becomes (36, 0,
     * 136). Any alpha from 1 to 254 is returned unchanged.
     */
    private static int darkenStatusColor(int color) {
        int newColor = color;
        int alpha = Color.alpha(color);
        if (alpha == 0) {
            newColor = Color.parseColor("#40000000");
        }
        if (alpha == 255) {
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            r -= 64;
            g -= 64;
            b -= 64;
            r = r <= 0 ? 0 : r;
            g = g <= 0 ? 0 : g;
            b = b <= 0 ? 0 : b;
            newColor = Color.rgb(r, g, b);
        }
        return newColor;
    }

    private void applySystemUi(Activity activity, Window window) {
        int oldVis = window.getDecorView().getSystemUiVisibility();
        int newVis = oldVis;
        // Local copy, so darkening affects only this call and never the stored statusBarColor;
        // repeated apply() calls do not darken it again.
        Integer statusColor = statusBarColor;

        //statusbar mode
        if (statusBarMode != -1) {
            newVis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // 0 keeps content below the status and navigation bars, 1 lays it out behind the
            // status bar only, 2 behind both; other values only add LAYOUT_STABLE.
            switch (statusBarMode) {
                case 0:
                    newVis &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN & ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
                case 1:
                    newVis = (newVis | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) & ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
                case 2:
                    newVis = newVis | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
            }
        }

        //navbar mode
        if (navBarMode != -1) {
            newVis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // 0 shows both bars, 1 hides the status bar but keeps the navigation bar, 2 hides
            // both; 1 and 2 also add IMMERSIVE_STICKY.
            switch (navBarMode) {
                case 0:
                    newVis &= ~View.SYSTEM_UI_FLAG_FULLSCREEN & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
                case 1:
                    newVis = (newVis & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
                case 2:
                    newVis = newVis | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
            }
        }

        //dark icon
        if (darkIcon != null) {
            if (isDarkIconSupported()) {
                if (isMiuiRom()) {
                    setMiuiDarkMode(window, darkIcon);
                }
                // A setStatusBarDarkIcon(boolean) method on Activity is looked up by reflection,
                // and the step is skipped silently when it is absent or the call fails.
                if (isFlymeRom()) {
                    Method setStatusBarDarkIcon = null;
                    try {
                        setStatusBarDarkIcon = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
                    } catch (NoSuchMethodException ignored) {
                    }
                    if (setStatusBarDarkIcon != null) {
                        try {
                            setStatusBarDarkIcon.invoke(activity, darkIcon);
                        } catch (IllegalAccessException | InvocationTargetException ignored) {
                        }
                    }
                }
                if (darkIcon) {
                    newVis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    newVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            } else if (darkIcon) {
                if (statusBarColor != null) {
                    statusColor = darkenStatusColor(statusBarColor);
                }
            }
        }

        if (newVis != oldVis) {
            window.getDecorView().setSystemUiVisibility(newVis);
        }

        if (statusBarColor != null || navBarColor != null) {
            // Bar colors only take effect when the translucent-status flag is off and the window
            // draws system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (statusBarColor != null) {
                window.setStatusBarColor(statusColor);
            }
            if (navBarColor != null) {
                window.setNavigationBarColor(navBarColor);
            }
        }
    }

    public static boolean isFullScreen(Activity activity) {
        int vis = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Checks only the LAYOUT_FULLSCREEN bit, which statusBarMode 1 and 2 set; a bar hidden
        // through navBarMode alone does not count.
        boolean isFullScreen = (vis & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        return isFullScreen;
    }

    private static boolean isFlymeRom() {
        return DistinguishRomX.isFlyme();
    }

    private static boolean isMiuiRom() {
        return DistinguishRomX.isMiui();
    }

    /**
     * Reads the static int EXTRA_FLAG_STATUS_BAR_DARK_MODE and passes it as the mask to the
     * window's setExtraFlags, so dark sets that bit and light clears it. Any reflection failure is
     * swallowed and the call does nothing.
     */
    private static void setMiuiDarkMode(Window window, boolean dark) {
        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (NoSuchMethodException | ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ignored) {
        }
    }

    public void apply(@NonNull Activity activity) {
        if (!enabled) {
            return;
        }
        applySystemUi(activity, activity.getWindow());
    }

    public void setNavBarMode(int mode) {
        navBarMode = mode;
    }

    public void setStatusBarColor(int color) {
        statusBarColor = color;
    }

    public void setDarkIcon(boolean b) {
        darkIcon = b;
    }

    public void setStatusBarMode(int mode) {
        statusBarMode = mode;
    }
}
