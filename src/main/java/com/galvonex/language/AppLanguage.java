/*
 * Lists the languages offered in the app, each pairing a display string resource with a language
 * code and country. The choice is stored as the JSON from toAppLocal and read back by parse. Every
 * constant's country, and AUTO's language, come from the default locale when the class is
 * initialized, and updateValues refreshes them.
 */
package com.galvonex.language;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvonex.android.service.base.IProguard;
import com.galvonex.core.foundation.R;
import com.galvonex.json.GsonUtils;

import java.util.Locale;

/**
 * des:本地语言
 * 对应的枚举值要对应 App 支持的多语言入口
 */
public enum AppLanguage implements IProguard {
    // 跟随系统
    AUTO(R.string.yzj_language_follow_sys,
            Locale.getDefault().getLanguage(),
            Locale.getDefault().getCountry()),
    // 简体中文
    CHINESE(R.string.yzj_language_simple_chinese,
            "zh",
            Locale.getDefault().getCountry()),
    // 英文
    ENGLISH(R.string.yzj_language_english,
            "en",
            Locale.getDefault().getCountry());

    public String language;
    public String country;
    /**
     * Package-private so ChangeLanguageActivity can read it to label each row of its list.
     */
    int textResId;

    AppLanguage(int textResId, String language, String country) {
        this.textResId = textResId;
        this.language = language;
        this.country = country;
    }

    /**
     * 将本地存储的字符串解析为 Language
     */
    public static @NonNull
    AppLanguage parse(@Nullable String language) {
        // A missing or empty stored value means nothing has been saved yet, so the default is
        // CHINESE rather than AUTO.
        if (language == null || language.isEmpty()) {
            // 默认语言
            return CHINESE;
        }
        // Gson reads an enum as its constant name in a JSON string, e.g. "ENGLISH"; malformed JSON
        // throws here, and loadSavedLanguage catches that.
        AppLanguage lan = GsonUtils.fromJson(language, AppLanguage.class);
        // 保证是一个合法的语言选择
        for (AppLanguage language1 : AppLanguage.values()) {
            // A result that matches no constant, such as null, leaves the loop and yields AUTO.
            if (language1 == lan) return language1;
        }
        return AUTO;
    }

    /**
     * 语言对象格式化Json
     */
    public static @NonNull
    String toAppLocal(@NonNull AppLanguage language) {
        return GsonUtils.toJson(language);
    }

    /**
     * 更新值
     */
    public static void updateValues(Locale systemLocal) {
        AUTO.language = systemLocal.getLanguage();
        AUTO.country = systemLocal.getCountry();

        CHINESE.language = "zh";
        CHINESE.country = systemLocal.getCountry();

        ENGLISH.language = "en";
        ENGLISH.country = systemLocal.getCountry();
    }

    /**
     * 转换成 Locale 语言
     */
    public Locale toLocale() {
        // Built from the current field values, so after updateValues AUTO maps to the new system
        // locale.
        return new Locale(language, country);
    }
}
