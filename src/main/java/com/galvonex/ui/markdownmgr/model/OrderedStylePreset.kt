/*
 * Defines the ordered-list marker presets. Each one is a lambda that maps an item number, a
 * nesting level and an outline string to the label shown. Most presets use one format at level 0
 * and another for deeper levels.
 */
package com.galvonex.ui.markdownmgr.model

/**
 * 有序列表标号样式（展示用）。
 */
enum class OrderedStylePreset(
    val title: String,
    /** 参数依次为：序号、嵌套层级（0 为顶层）、大纲编号 */
    val display: (number: Int, level: Int, outline: String) -> String
) {
    NONE("无", { n, _, _ -> "$n." }),
    OUTLINE("层级 1. / 1.1", { _, level, o -> if (level == 0) "$o." else o }),
    /**
     * Letters are clamped to a–z, so n=3 gives "c.", n=30 gives "z." and n=0 gives "a.".
     */
    NUM_DOT("1. / a.", { n, level, _ -> if (level == 0) "$n." else ('a' + (n - 1).coerceIn(0, 25)) + "." }),
    NUM_PAREN("1) / a)", { n, level, _ -> if (level == 0) "$n)" else ('a' + (n - 1).coerceIn(0, 25)) + ")" }),
    UPPER_DOT("A. / a.", { n, level, _ -> if (level == 0) ('A' + (n - 1).coerceIn(0, 25)) + "." else ('a' + (n - 1).coerceIn(0, 25)) + "." }),
    /**
     * n=7 gives "07." and n=123 gives "123.".
     */
    ZERO_PAD("01. / a.", { n, level, _ -> if (level == 0) String.format("%02d.", n) else ('a' + (n - 1).coerceIn(0, 25)) + "." }),
    CHINESE_DOT("一. / 1.", { n, level, _ ->
        if (level == 0) "${toChineseNumeral(n)}." else "${n}."
    }),
    CHINESE_PAREN("(一) / 1.", { n, level, _ ->
        if (level == 0) "(${toChineseNumeral(n)})" else "${n}."
    }),
    CIRCLED("① / 1.", { n, level, _ ->
        if (level == 0 && n in 1..20) String(Character.toChars(0x2460 + n - 1)) else "${n}."
    });

    companion object {

        val all: List<OrderedStylePreset> = entries.toList()
    }
}
