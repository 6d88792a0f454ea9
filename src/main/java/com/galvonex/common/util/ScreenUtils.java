package com.galvonex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * The size and density of the screen. Without a context, the application's is used.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : YZJUtils.getContext();
        return c.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getDensity() {
        return metrics(null).density;
    }

    /**
     * The current screen as "widthxheight@density", e.g. "1080x2400@2.75"; it changes when the
     * window is resized, unfolded or rotated.
     */
    public static String getScreenInfo() {
        DisplayMetrics dm = metrics(null);
        return dm.widthPixels + "x" + dm.heightPixels + "@" + dm.density;
    }

    /**
     * True on a tablet: a screen whose smallest side is 600dp or more.
     */
    public static boolean isPad() {
        Configuration configuration = YZJUtils.getContext().getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    /**
     * Whether looping (auto-playing) animations may run: false when the system's animator
     * duration scale is 0, that is when animations are turned off.
     */
    public static boolean isLoopEnabled() {
        float scale = Settings.Global.getFloat(YZJUtils.getContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        return scale != 0f;
    }

    /**
     * What the view shows now, drawn into a new bitmap; null when it has no size yet.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Lays the activity's window out for landscape: it fills the screen.
     */
    public static void adaptLandscape(Activity activity) {
        activity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Lays the activity's window out for portrait: full height, and full width when fullWidth is
     * set (else as wide as its content).
     */
    public static void adaptPortrait(Activity activity, boolean fullWidth) {
        activity.getWindow().setLayout(fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Lays the activity's window out for the orientation it is in now: landscape fills the
     * screen, portrait as {@link #adaptPortrait(Activity, boolean)}.
     */
    public static void applyScreenMode(Activity activity, boolean fullWidth) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adaptLandscape(activity);
        } else {
            adaptPortrait(activity, fullWidth);
        }
    }
}
