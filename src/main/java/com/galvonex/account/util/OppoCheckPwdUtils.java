/*
 * Static checks on a password. matchesRules counts character classes, and checkLength bounds the
 * length from limits given as text. The three has* methods scan for runs of sequential, repeated
 * or keyboard-adjacent characters and return true when such a run is present. The methods share no
 * state, and each can be called alone.
 */
package com.galvonex.account.util;

import android.text.TextUtils;

/**
 * 密码规则校验：字符种类、长度、连续字符、重复字符、键盘序列
 */
public class OppoCheckPwdUtils {

    /**
     * These are the letter rows of a QWERTY keyboard; every four-letter window of each row, and of
     * its reverse, is searched for.
     */
    private static final String[] KEYBOARD_ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};

    /**
     * 至少包含大写字母、小写字母、数字、特殊字符中的三种
     */
    public static boolean matchesRules(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        boolean upper = false;
        boolean lower = false;
        boolean digit = false;
        boolean other = false;
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                // Anything outside ASCII A-Z, a-z and 0-9 counts as special, including spaces and
                // non-ASCII letters.
                other = true;
            }
        }
        int kinds = (upper ? 1 : 0) + (lower ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
        // For example, "Abc123" has upper, lower and digit, so kinds is 3 and it passes; "abc123"
        // has 2 and fails.
        return kinds >= 3;
    }

    /**
     * 长度在 [minLength, maxLength] 之间
     */
    public static boolean checkLength(String pwd, String minLength, String maxLength) {
        if (pwd == null) {
            return false;
        }
        int length = pwd.length();
        // Both limits are inclusive and are parsed on every call; a non-numeric limit throws
        // NumberFormatException.
        return length >= Integer.parseInt(minLength) && length <= Integer.parseInt(maxLength);
    }

    /**
     * 是否包含 count 个连续递增或递减的字符，如 abcd、4321
     */
    public static boolean hasSequentialChars(String pwd, int count, boolean ignoreCase) {
        if (pwd == null || count < 2 || pwd.length() < count) {
            return false;
        }
        String text = ignoreCase ? pwd.toLowerCase() : pwd;
        int up = 1;
        int down = 1;
        for (int i = 1; i < text.length(); i++) {
            int diff = text.charAt(i) - text.charAt(i - 1);
            // Any other step resets the run to 1. With count 4, "1234" reaches up 4 at its last
            // character, while "1235" stops at 3.
            up = diff == 1 ? up + 1 : 1;
            down = diff == -1 ? down + 1 : 1;
            if (up >= count || down >= count) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否包含 count 个相同的连续字符，如 aaaa
     */
    public static boolean hasRepeatedChars(String pwd, int count) {
        if (pwd == null || count < 2) {
            return false;
        }
        int same = 1;
        for (int i = 1; i < pwd.length(); i++) {
            same = pwd.charAt(i) == pwd.charAt(i - 1) ? same + 1 : 1;
            if (same >= count) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否包含 4 个键盘上相邻的字母（正序或倒序），如 qwer、lkjh
     */
    public static boolean hasForbiddenPattern(String pwd) {
        if (pwd == null || pwd.length() < 4) {
            return false;
        }
        String text = pwd.toLowerCase();
        for (String row : KEYBOARD_ROWS) {
            String reversed = new StringBuilder(row).reverse().toString();
            // A row of length n gives n minus 3 windows, for example 7 for qwertyuiop; the windows
            // never span two rows.
            for (int i = 0; i + 4 <= row.length(); i++) {
                if (text.contains(row.substring(i, i + 4)) || text.contains(reversed.substring(i, i + 4))) {
                    return true;
                }
            }
        }
        return false;
    }
}
