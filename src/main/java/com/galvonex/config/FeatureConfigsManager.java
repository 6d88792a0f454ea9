package com.galvonex.config;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamPrefs;

/**
 * The feature settings of the current team ("disableFeatures", "screenshotEnable",
 * "jobNoLogin"...), as the server gave them and the team's preferences keep them.
 */
public final class FeatureConfigsManager {

    private static final FeatureConfigsManager INSTANCE = new FeatureConfigsManager();

    private FeatureConfigsManager() {
    }

    public static FeatureConfigsManager getInstance() {
        return INSTANCE;
    }

    /**
     * The setting's text, or the default when the team has none.
     */
    public String getString(String key, String defaultValue) {
        String value = TeamPrefs.getString(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public String getConfigValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = TeamPrefs.getBoolean(key, defaultValue);
        return value == null ? defaultValue : value;
    }
}
