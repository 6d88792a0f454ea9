/*
 * Converts 1..99 to Chinese numerals. Zero, negatives and values of 100 or more stay as decimal
 * digits.
 */
package com.galvonex.ui.markdownmgr.model

internal fun toChineseNumeral(n: Int): String {
    val d = arrayOf("", "一", "二", "三", "四", "五", "六", "七", "八", "九")
    return when {
        n <= 0 -> n.toString()
        n <= 9 -> d[n]
        n == 10 -> "十"
        n < 20 -> "十" + d[n - 10]
        // For example, 35 gives 三十五 and 40 gives 四十, while 11..19 start with 十 alone.
        n < 100 -> d[n / 10] + "十" + (if (n % 10 == 0) "" else d[n % 10])
        else -> n.toString()
    }
}
