/*
 * Defines the bullet symbol presets, each with a title, a level-0 symbol and a symbol for deeper
 * levels.
 */
package com.galvonex.ui.markdownmgr.model

/**
 * 无序列表项目符号样式预设。
 */
enum class BulletStylePreset(
    val title: String,
    val level0: String,
    val level1: String,
    val drawAsText: Boolean
) {
    /**
     * NONE has empty symbols at both levels.
     */
    NONE("无", "", "", true),
    DISK("圆点", "●", "○", true),
    STAR("星形", "✦", "✧", true),
    TRIANGLE("三角", "▶", "▷", true),
    SQUARE("方块", "■", "□", true),
     PIN("图钉", "📌", "💬", true),
    HAND("手势", "🫰", "🤚", true),
    ROCKET("火箭", "🚀", "✈", true),
    FACE("表情", "😂", "😀", true),
    ;

    companion object {

        /**
         * Kept in declaration order, so a stored ordinal indexes back to its preset.
         */
        val all: List<BulletStylePreset> = entries.toList()
    }
}
