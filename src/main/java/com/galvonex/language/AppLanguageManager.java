/*
 * Reads, applies and persists the language choice, which AppPrefs holds as the JSON from
 * AppLanguage.toAppLocal. The getters derive a tag such as "en-US", or a Locale, from the saved
 * choice. applyLanguage saves first, then updates the app Resources configuration, refreshes the
 * date formatters and sends the tag to NetManager. If any of those steps throws, it restores the
 * value that was saved before.
 */
package com.galvonex.language;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.DateUtilsFollowLocale;

import java.util.Locale;

/**
 * des:本地多语言管理器
 */
public final class AppLanguageManager {

    public static String getLanguageCode() {
        String languageTag = getLanguageTag();
        String code = "zh";
        try {
            // Keeps the part before the first dash, e.g. "en-US" gives "en".
            code = languageTag.split("-")[0];
        } catch (Exception ignored) {
        }
        return code;
    }

    /**
     * 取出本地存储的语言
     */
    public static AppLanguage getSavedLanguage() {
        return loadSavedLanguage();
    }

    /**
     * 返回当前有效的语言
     */
    public static AppLanguage getEffectiveLanguage() {
        AppLanguage lan = loadSavedLanguage();
        if (lan == AppLanguage.AUTO) {
            // AUTO carries the system language, and anything other than zh or en falls back to
            // ENGLISH, e.g. a system language "fr" gives ENGLISH.
            if (!"zh".equals(lan.language) && !"en".equals(lan.language)) {
                return AppLanguage.ENGLISH;
            }
            return lan;
        }
        return lan;
    }

    public static String getLanguageTag() {
        AppLanguage lan = AppLanguage.parse(AppPrefs.getAppLocal());
        String lanTag = "";
        if (!TextUtils.isEmpty(lan.language)) {
            // Builds language plus "-country", e.g. ENGLISH with country "US" gives "en-US". An
            // empty country gives just "en", and if both are empty the result is "zh-CN".
            lanTag += lan.language;
        }
        if (!TextUtils.isEmpty(lan.country)) {
            lanTag = lanTag + "-" + lan.country;
        }
        if (TextUtils.isEmpty(lanTag)) {
            lanTag = "zh-CN";
        }
        return lanTag;
    }

    public static Locale getLocale() {
        AppLanguage lan = loadSavedLanguage();
        if (lan == AppLanguage.AUTO) {
            if (!"zh".equals(lan.language) && !"en".equals(lan.language)) {
                lan = AppLanguage.ENGLISH;
            }
        }
        return lan.toLocale();
    }

    public static boolean isChinese() {
        // Compares the first two characters of the tag, e.g. "zh-CN" is true.
        return getLanguageTag().substring(0, 2).equals("zh");
    }

    public static boolean isEnglish() {
        return getLanguageTag().substring(0, 2).equals("en");
    }

    /**
     * 切换本地语言
     */
    public static boolean applyLanguage(AppLanguage newLanguage) {
        AppLanguage oldLanguage = null;
        try {
            Locale locale = newLanguage == null ? AppLanguage.AUTO.toLocale()
                    : newLanguage.toLocale();
            // The new value is saved before the resources change so the catch can restore
            // oldLanguage; a failed write returns null, and then nothing is restored.
            oldLanguage = saveLanguage(newLanguage);
            if (null == oldLanguage) {
                YZJLog.warn("AppLanguageManager", "保存Language失败！language = " + newLanguage);
            }
            // Explicit en or zh choices use language-only locales, dropping the country; an AUTO
            // choice keeps the locale from toLocale.
            if ("en".equals(newLanguage.language)) {
                locale = Locale.ENGLISH;
            } else if ("zh".equals(newLanguage.language)) {
                locale = Locale.CHINESE;
            }
            Resources resources = AndroidUtils.getAppContext().getResources();
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            //日期组件更新语言
            DateUtilsFollowLocale.refreshFormatters();
            //同步给服务器
            syncLanguageToServer();
            return true;
        } catch (Exception e) {
            YZJLog.errorWithThrowable("AppLanguageManager", "切换语言失败！", e);
            if (null != oldLanguage) {
                try {
                    saveLanguage(oldLanguage);
                } catch (Exception ignore) {
                }
            }
            return false;
        }
    }

    /**
     * 将当前语言的数据保存在本地，并返回旧的数据
     */
    private static @Nullable
    AppLanguage saveLanguage(AppLanguage newLanguage) {
        // Returns the value saved before this call when the write succeeds. It returns null for
        // null input or a failed write, and skips the write for empty JSON while still returning
        // the old value.
        if (null == newLanguage) return null;
        AppLanguage oldLanguage = loadSavedLanguage();
        String newLanStr = AppLanguage.toAppLocal(newLanguage);
        if (newLanStr.isEmpty()) return oldLanguage;
        return AppPrefs.saveAppLocal(newLanStr) ? oldLanguage : null;
    }

    /**
     * 启动后切换为已保存的语言
     */
    public static void applySavedLanguage() {
        // Re-applying also re-saves the same value and syncs the tag to the server.
        applyLanguage(loadSavedLanguage());
    }


    /**
     * 将本地存储的字符串解析为 Language
     */
    private static @NonNull AppLanguage loadSavedLanguage() {
        try {
            String localStr = AppPrefs.getAppLocal();
            return AppLanguage.parse(localStr);
        } catch (Exception ignored) {
        }
        // Any failure while reading or parsing yields AUTO.
        return AppLanguage.AUTO;
    }

    private static void syncLanguageToServer() {
        NetManager.getInstance().setLanguage(getLanguageTag());
    }
}
