package badgeview;

import android.content.Context;

/**
 * Density conversion for the badge.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** dp in pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /** sp in pixels, rounded. */
    public static int sp2px(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
}
