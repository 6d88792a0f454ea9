/*
 * Wraps Pattern.compile and marks the regex argument with @Language so IDEs check it as a regular
 * expression.
 */
package com.galvonex.utils;

import java.util.regex.Pattern;

import org.intellij.lang.annotations.Language;

/**
 * Pattern正则表达式util类，添加@Language标签
 */
final class PatternUtil {

    public static Pattern compile(@Language("RegExp") String regex, int flags) {
        return Pattern.compile(regex, flags);
    }
}
