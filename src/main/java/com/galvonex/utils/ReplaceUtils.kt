/*
 * Offers replacement in two kinds: literal helpers treat the search text as plain characters,
 * while regex helpers take a cached, flag-free Regex from PatternUtils and replace every match or
 * only the first.
 */
package com.galvonex.utils

import kotlin.text.MatchResult

/**
 * For replaceRegex and replaceRegexFirst the replacement string is parsed for group references
 * such as $1 and for escapes; replaceRegexWith instead calls transform once per match and inserts
 * its result as is.
 */
object ReplaceUtils {

    /**
     * 字面量替换 -> 用于替换固定字符串，不识别正则表达式
     */
    @JvmStatic
    fun replaceLiteral(str: String, oldValue: String, newValue: String) =
        str.replace(oldValue, newValue)

    /**
     * 字面量首次替换 -> 用于替换固定字符串，不识别正则表达式
     */
    @JvmStatic
    fun replaceFirstLiteral(input: String, oldValue: String, newValue: String) =
        input.replaceFirst(oldValue, newValue)

    /**
     * 正则表达式替换 -> 用于替换特定模式,支持$n正则组占位符
     */
    @JvmStatic
    fun replaceRegex(input: String, regex: String, replacement: String): String =
        PatternUtils.toRegex(regex).replace(input, replacement)

    /**
     * 正则表达式替换 -> 用于替换特定模式,返回一个待替换值
     */
    @JvmStatic
    fun replaceRegexWith(input: String, regex: String, transform: (MatchResult) -> CharSequence): String =
        PatternUtils.toRegex(regex).replace(input, transform)

    /**
     * 正则表达式首次替换 -> 只替换第一个匹配项
     */
    @JvmStatic
    fun replaceRegexFirst(input: String, regex: String, replacement: String): String =
        PatternUtils.toRegex(regex).replaceFirst(input, replacement)
}
