/*
 * Applies status bar and navigation bar settings to an activity's window. Setters record the
 * wanted modes, icon darkness and colors in instance fields, where -1 or null means leave that
 * setting alone. applyTo then checks the global enabled switch and calls applyFlags, which
 * rebuilds the system UI visibility bits from the window's current ones. It calls ROM-specific
 * dark-icon hooks through reflection and sets the bar colors. Nothing is applied until applyTo
 * runs, so setters must come first.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.melvenix.android.util.DistinguishRom;
import com.galvonex.utils.DistinguishRomX;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarMan {

    /**
     * Returns the version check on the ROM that isRomTypeTwo detects; every other ROM gets true.
     */
    private static boolean isDarkIconSupported() {
        if (isRomTypeTwo()) {
            return DistinguishRomX.isMiuiVersionSixOrAbove();
        } else if (isRomTypeOne()) {
            return true; 
        }
        return true;

    }


    /**
     * Fully transparent colors become a fixed translucent black. Opaque colors lose 64 per
     * channel, clamped at 0: 0xFF8040C0 gives r 128 to 64, g 64 to 0, b 192 to 128. Partly
     * transparent colors are returned unchanged.
     */
    private static int darkenColor(int color) {
        int alpha = Color.alpha(color);
        if (alpha == 0) {
            return Color.parseColor("#40000000");
        }
        if (alpha == 255) {
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            int darkenDegree = 64;
            r -= darkenDegree;
            g -= darkenDegree;
            b -= darkenDegree;
            if (r <= 0) r = 0;
            if (g <= 0) g = 0;
            if (b <= 0) b = 0;
            return Color.rgb(r, g, b);
        }
        return color;
    }


    private void applyFlags(Activity activity, Window window) {
        // Starts from the current flags so bits this class does not handle are kept.
        final int oldUi = window.getDecorView().getSystemUiVisibility();
        int newUi = oldUi;


        // Each status mode also adds LAYOUT_STABLE. DEFAULT clears both layout-extension bits,
        // FULL_SCREEN lets content extend under the status bar, and FULL_WINDOW extends it under
        // the navigation bar too.
        if (statusBarMode != -1) {
            newUi |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            switch (statusBarMode) {
                case STATUS_BAR_DEFAULT:
                    newUi &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    newUi &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
                case STATUS_BAR_FULL_SCREEN:
                    newUi |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    newUi &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;

                case STATUS_BAR_FULL_WINDOW:
                    newUi |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    newUi |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
            }

        }


        if (navBarMode != -1) {
            newUi |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            switch (navBarMode) {
                // NAV_BAR_FULL_SCREEN hides only the status bar, with sticky immersive mode.
                // NAV_BAR_FULL_WINDOW also hides the navigation bar.
                case NAV_BAR_DEFAULT:
                    newUi &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                    newUi &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    newUi &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
                case NAV_BAR_FULL_SCREEN:
                    newUi &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    newUi |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    newUi |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;

                case NAV_BAR_FULL_WINDOW:
                    newUi |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    newUi |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    newUi |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
            }
        }

        // A null darkIcon leaves the icon color untouched.
        if (darkIcon != null) {
            if (isDarkIconSupported()) {

                if (isRomTypeTwo()) {
                    // MIUI and Flyme get their own hooks. The standard LIGHT_STATUS_BAR bit below
                    // is still set or cleared on every supported ROM.
                    setMiuiDarkMode(window, darkIcon);
                }

                if (isRomTypeOne()) {
                    // The Flyme method is looked up at run time. If it is absent, the lookup fails
                    // silently and the step is skipped.
                    Method method = null;
                    try {
                        method = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
                    } catch (NoSuchMethodException ignore) {}


                    if (method != null) {
                        try {
                            method.invoke(activity, darkIcon);
                        } catch (IllegalAccessException | InvocationTargetException ignore) {
                        }
                    }
                }

                if (darkIcon) {

                    newUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                } else {
                    newUi &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                }

            } else {
                // Without dark-icon support, the bar color is darkened instead. The result is
                // written back to the field, so each further call darkens it by another 64 per
                // channel.
                if (darkIcon) {
                    if (statusBarColor != null)
                        statusBarColor = darkenColor(statusBarColor);
                }
            }
        }

        // The decor view is only written when some bit changed.
        if (newUi != oldUi) {
            window.getDecorView().setSystemUiVisibility(newUi);
        }

        if (statusBarColor != null || navBarColor != null) {
            // A translucent status flag would override the color, and setStatusBarColor and
            // setNavigationBarColor only take effect with DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (statusBarColor != null) window.setStatusBarColor(statusBarColor);
            if (navBarColor != null) window.setNavigationBarColor(navBarColor);

        }
    }

    private static boolean isRomTypeTwo() {
        return DistinguishRom.isMiui();
    }

    private static boolean isRomTypeOne() {
        return DistinguishRom.isFlyme();
    }

    /**
     * Reads the dark-mode bit from the MIUI LayoutParams class and calls the window's
     * setExtraFlags(value, mask) with that bit as mask. Dark sets the bit, otherwise it is
     * cleared. On ROMs without these classes, any reflection failure is ignored and nothing
     * changes.
     */
    private static void setMiuiDarkMode(Window window, boolean dark) {

        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (NoSuchMethodException
                | ClassNotFoundException
                | NoSuchFieldException
                | IllegalAccessException
                | IllegalArgumentException
                | InvocationTargetException ignore) {
        }
    }


    /**
     * Static, so turning it off stops applyTo on every instance.
     */
    public static boolean enabled = true;

    public static final int STATUS_BAR_DEFAULT = 0;
    public static final int STATUS_BAR_FULL_SCREEN = 1;
    public static final int STATUS_BAR_FULL_WINDOW = 2;

    public static final int NAV_BAR_DEFAULT = 0;
    public static final int NAV_BAR_FULL_SCREEN = 1;
    public static final int NAV_BAR_FULL_WINDOW = 2;


    private boolean drawStatusBar = true;
    private int statusBarMode = -1;
    private int navBarMode = -1;
    /**
     * Boxed so that null can mean no icon preference, separate from false.
     */
    private Boolean darkIcon = null;


    private Integer statusBarColor = null;


    private Integer navBarColor = null;


    /**
     * Returns without touching the window when the global switch is off.
     */
    public void applyTo(@NonNull Activity activity) {
        if (!enabled) return;

        boolean drawNav = !drawStatusBar;

        applyFlags(activity, activity.getWindow());
    }


    public void setDrawStatusBar(boolean drawStatusBar) {
        this.drawStatusBar = drawStatusBar;
    }

    public void setStatusBarMode(int mode) {
        this.statusBarMode = mode;
    }


    public void setDarkIcon(boolean darkIcon) {
        this.darkIcon = darkIcon;
    }

    public void setNavBarColor(int color) {
        this.navBarColor = color;
    }

}
