package com.melvenix.android.ui.homeskin.model;

import java.util.List;

/**
 * A skin (themed pictures) for the home page, run for a period, as the server gives it (parsed
 * from JSON by field name).
 */
public class SkinConfig {
    /**
     * When the skin starts and ends, as the server writes times.
     */
    public String effectiveStartTime;
    public String effectiveEndTime;
    /**
     * "1" when the tab bar's icons and labels are drawn white over the skin.
     */
    public String appMenuColorType;
    /**
     * The kind of device the skin was asked for ("Mobile", "Foldable", "Pad").
     */
    public String clientType;
    public List<Skin> skins;

    /**
     * One picture of the skin.
     */
    public static class Skin {
        /**
         * Where the picture goes, e.g. "TAB" or "TAB_FULL_SCREEN".
         */
        public String type;
        public String imageUrl;
    }
}
