package com.galvonex.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 颜色相关工具
 */
public final class ColorUtil {

    /**
     * 32bit颜色转化成16进制字符串
     *
     * @param i 32bit颜色
     * @return 16进制颜色
     */
    public static String toHexColor(int i) {
        // Alpha is masked off and a guard bit keeps the leading zeros, so 0xFF112233
        // and 0x0A112233 both give "#112233".
        String color = Integer.toHexString((i & 0xFFFFFF) | 0x1000000).substring(1);
        return "#" + color;
    }

    /**
     * 解析颜色值
     */
    public static int parseColorOr(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }

        // A bad format or unknown name makes parseColor throw, and defaultColor is returned.
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
        }
        return defaultColor;
    }
}
