/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.internal.widget.preference;

import com.heytap.nearx.uikit.R;

/** Item backgrounds of a preference list by position (0 to 3); the resources hold one selector for all four. */
public final class PreferenceHelper {
    public static final int[] BACKGROUND_ITEM_DRAWABLES_OF_SOUNDRECORDER = {
        R.drawable.nx_color_preference_bg_selector,
        R.drawable.nx_color_preference_bg_selector,
        R.drawable.nx_color_preference_bg_selector,
        R.drawable.nx_color_preference_bg_selector,
    };

    private PreferenceHelper() {
    }
}
