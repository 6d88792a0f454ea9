package com.melvenix.android.util;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

/**
 * The pinyin of names, for sorting and indexing people by name.
 */
public final class PinyinUtils {

    private PinyinUtils() {
    }

    /**
     * The text with each Chinese character replaced by its (first) pinyin reading, without tone,
     * in lower case; other characters are kept, e.g. "张三a" gives "zhangsana". "" for null.
     */
    public static String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() * 3);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
            if (readings != null && readings.length > 0 && readings[0] != null && !readings[0].isEmpty()) {
                String reading = readings[0];
                char last = reading.charAt(reading.length() - 1);
                // Readings end with the tone as a digit, e.g. "zhang1".
                sb.append(Character.isDigit(last) ? reading.substring(0, reading.length() - 1) : reading);
            } else {
                sb.append(c);
            }
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }
}
