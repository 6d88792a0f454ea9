/*
 * Decides the language of the meeting screens. A language set through AppContextHolder wins; when
 * none is set, the default locale picks ZH for Chinese and EN for everything else.
 */
package com.oplus.ortc.meeting.util;

import com.oplus.ortc.meeting.manager.OMeetLanguageType;

import java.util.Locale;

/**
 * The meeting screens' language: the one chosen, else the one of the locale.
 */
public final class LanguageUtils {
    private LanguageUtils() {
    }

    public static boolean isChineseLocale() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static OMeetLanguageType getCurrentLanguage() {
        OMeetLanguageType type = AppContextHolder.getLanguageType();
        if (type != null) {
            return type;
        }
        return isChineseLocale() ? OMeetLanguageType.ZH : OMeetLanguageType.EN;
    }

    public static boolean isCurrentLanguage(OMeetLanguageType type) {
        return getCurrentLanguage() == type;
    }
}
