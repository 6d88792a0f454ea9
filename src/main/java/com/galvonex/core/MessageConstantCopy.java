/*
 * Static checks on message data: whether an integer type code belongs to a fixed accepted set, and
 * whether a name starts with a given prefix.
 */
package com.galvonex.core;

import android.text.TextUtils;

/**
 * 消息常量工具方法
 */
public class MessageConstantCopy {
    /**
     * Plain membership test that accepts 0 to 10, 14 to 17, 21 to 23, 28 to 30 and 101 to 103; for
     * example 11, 20 and 100 return false.
     */
    public static boolean isValidMsgType(int type) {
        return type == 0 || type == 1 || type == 2 || type == 3 || type
            == 4 || type == 5 || type == 6 || type == 7
            || type == 9 || type == 10 || type == 8 || type == 15 || type == 14 || type == 16 || type == 17 || type == 21 || type == 22 || type == 23
            || type == 101 || type == 28 || type == 29 || type == 30 || type == 102 || type == 103;
    }

    /**
     * 是否以 XT- 或 xt- 开头
     */
    public static boolean isXtPrefixed(String name) {
        return name != null && (name.startsWith("XT-") || name.startsWith("xt-"));
    }

    /**
     * Only the upper-case BOT- prefix matches, and null or empty names return false.
     */
    public static boolean isBotPrefixed(String name) {
        return !TextUtils.isEmpty(name) && name.startsWith("BOT-");
    }
}
