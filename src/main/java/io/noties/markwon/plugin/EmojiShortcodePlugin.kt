package io.noties.markwon.plugin

import io.noties.markwon.AbstractMarkwonPlugin

/**
 * Emoji 短码转换插件。
 *
 * 在 Markdown 解析之前，将 `:shortcode:` 格式替换为 Unicode emoji 字符。
 * 由于通过解析前预处理实现，被代码包裹的短码（`` `:code:` `` 或 code block）也会被转换。
 *
 * 数据来源：[EmojiShortcodeMap]。
 */
internal class EmojiShortcodePlugin : AbstractMarkwonPlugin() {

    private companion object {
        /**
         * Only lowercase letters, digits, "_", "+" and "-" match, so ":Smile:" is never replaced.
         */
        private val shortcodePattern = Regex(":([a-z0-9_+-]+):")
    }

    override fun processMarkdown(markdown: String): String {
        // fast path: no colon, no shortcodes
        if (markdown.isEmpty() || !markdown.contains(':')) return markdown

        return shortcodePattern.replace(markdown) { match ->
            val shortcode = match.value                     // includes colons: ":slightly_smiling_face:"
            // Unknown shortcodes are kept as-is, colons included.
            EmojiShortcodeMap.shortcodes[shortcode] ?: shortcode
        }
    }
}
