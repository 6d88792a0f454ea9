/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.internal.widget.rebound.ui;

import android.content.res.Resources;
import android.util.TypedValue;

/** Unit conversion (minified name as the tree calls it). */
public final class Util {
    private Util() {
    }

    /** dp in pixels for these resources, rounded. */
    public static int a(float dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
