package com.melvenix.android.data.prefs.compat;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSetting;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.SettingEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;

/**
 * Preferences of the app that do not depend on who is signed in (the privacy notices seen per
 * job number, the start-up privacy page, message pre-fetching, light app overrides). They share
 * the app's preference store with {@link AppPrefs}.
 */
public final class AppPrefsCompat {

    private static final String KEY_PRIVACY_UPDATE_INFO = "privacy_update_info_";
    private static final String KEY_PARSE_AGENDA_ERROR_TYPE = "parse_agenda_error_type";
    private static final String KEY_START_PRIVACY_SHOW = "start_privacy_show";
    private static final String KEY_START_PRIVACY_FIRST_SHOW = "start_privacy_first_show";
    private static final String KEY_PRE_FETCH_ENABLED = "pre_fetch_enabled";
    private static final String KEY_MINI_APP_OVERRIDE = "mini_app_override_";

    private AppPrefsCompat() {
    }

    /**
     * The versions of the privacy notices the user with this job number has seen; "" when none.
     */
    public static String getPrivacyUpdateInfo(String jobNo) {
        return AppPrefs.getInstance().getStringOrDefault(KEY_PRIVACY_UPDATE_INFO + jobNo, "");
    }

    public static void setPrivacyUpdateInfo(String jobNo, String info) {
        AppPrefs.getInstance().putString(KEY_PRIVACY_UPDATE_INFO + jobNo, info);
    }

    public static int getParseAgendaErrorType() {
        return AppPrefs.getInstance().getInt(KEY_PARSE_AGENDA_ERROR_TYPE, 0);
    }

    public static void setParseAgendaErrorType(int type) {
        AppPrefs.getInstance().putInt(KEY_PARSE_AGENDA_ERROR_TYPE, type);
    }

    /**
     * Whether the privacy page is to be shown at start.
     */
    public static boolean isStartPrivacyShow() {
        return AppPrefs.getInstance().getBooleanOrDefault(KEY_START_PRIVACY_SHOW, false);
    }

    public static void setStartPrivacyShow(boolean show) {
        AppPrefs.getInstance().putBoolean(KEY_START_PRIVACY_SHOW, show);
    }

    public static void setStartPrivacyFirstShow(boolean firstShow) {
        AppPrefs.getInstance().putBoolean(KEY_START_PRIVACY_FIRST_SHOW, firstShow);
    }

    /**
     * Whether messages are fetched ahead and marked read in the background.
     */
    public static boolean isPreFetchEnabled() {
        return AppPrefs.getInstance().getBooleanOrDefault(KEY_PRE_FETCH_ENABLED, false);
    }

    /**
     * The address that replaces the mini app's own, as (true, address); null when none is set.
     */
    public static Pair<Boolean, String> getMiniAppOverride(String appId) {
        return storedUrl(KEY_MINI_APP_OVERRIDE + appId);
    }

    /**
     * The light app's entry in the hybrid development settings (HybridColorEggsActivity), as
     * (whether it is ticked, the address it loads from directly); null when it has none.
     */
    public static Pair<Boolean, String> getAppLoadSetting(String appId) {
        HybridSetting setting = GsonHelper.getGson().fromJson(AppPrefs.getHybridColorEggsSetting(), HybridSetting.class);
        if (setting != null && setting.getList() != null) {
            for (SettingEntity entity : setting.getList()) {
                if (TextUtils.equals(appId, entity.getAppId())) {
                    return new Pair<>(entity.isEnable(), entity.getLoadPath());
                }
            }
        }
        return null;
    }

    private static Pair<Boolean, String> storedUrl(String key) {
        String url = AppPrefs.getInstance().getStringOrDefault(key, "");
        return TextUtils.isEmpty(url) ? null : new Pair<>(Boolean.TRUE, url);
    }
}
