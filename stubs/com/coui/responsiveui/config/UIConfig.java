// Stand-in for COUI's com.coui.responsiveui.config.UIConfig (the COUI kit is not served).
package com.coui.responsiveui.config;

public class UIConfig {

    /** Whether a foldable screen is folded. */
    public enum Status {
        FOLD,
        UNFOLDING,
        UNFOLD,
        UNKNOWN
    }
}
