/*
 * Converts rich Markdown message text between editor content, Markdown source and plain text, and
 * copies messages to the clipboard. Copying reads the raw message content, derives a plain-text
 * form through toCopyPlainText, and puts both forms into one clip. The two line-based normalizers
 * share a pattern: line endings are unified first, then each line is checked against isFenceLine
 * to track whether it is inside a fenced code block, and code lines pass through unchanged.
 */
package com.galvonex.ui.markdownmgr.utils

import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import com.dornemex.eas.eclite.model.RecMessageItem
import com.galvonex.ui.markdownmgr.clipboard.RichMarkdownClipboardPayload
import com.galvonex.ui.markdownmgr.transform.MarkdownCopyPlainTransforms
import org.json.JSONObject

/**
 * Editable、Markdown 源码与纯文本之间的转换工具。
 */
object RichMarkdownDataTransform {

    private val quoteRegex = Regex("")
    private val codeRegex = Regex("")
    private val orderedListRegex = Regex("")
    private val blankLineRegex = Regex("")
    private val trimmedBlankRegex = Regex("")

    /**
     * 将 [Editable] 导出为 Markdown 源码并去除首尾空白。
     */
    @JvmStatic
    fun toPlainText(editable: Editable): String = MarkdownEditableExporter.toMarkdown(editable).trim()

    /**
     * 判断一行是否为 Markdown fenced code 分隔行（\` ``` \` 或 \` ~~~ \`）。
     */
    private fun isFenceLine(s: String): Boolean {
        // Leading indentation is ignored, so "  ```kotlin" counts as a fence line; the length
        // check adds nothing beyond the three-character prefix test.
        val t = s.trimStart()
        return t.length >= 3 && (t.startsWith("```") || t.startsWith("~~~"))
    }

    /**
     * originMsgType 为 29 时视为富文本 Markdown 消息。
     */
    @JvmStatic
    fun isRichMarkdownMessage(json: JSONObject?): Boolean {
        // A missing key falls back to -1, which never equals 29, so absent or non-numeric types
        // are treated as not rich Markdown.
        if (json == null) return false
        return json.optInt(
            "originMsgType",
            -1
        ) == 29
    }

    @JvmStatic
    fun copyMessageToClipboard(recMsg: RecMessageItem, context: Context) {
        // Null content becomes an empty string, and the raw Markdown is passed along with its
        // plain-text form so the clip carries both.
        val raw = recMsg.content ?: ""
        val clip = RichMarkdownClipboardPayload.buildClipData("", toCopyPlainText(raw), raw)
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(clip)
    }

    /**
     * 复制消息时使用的纯文本：依次经 [MarkdownCopyPlainTransforms] 的各步处理，再去除末尾空白。
     */
    @JvmStatic
    fun toCopyPlainText(s: String?): String {
        // Each step below takes the previous step's output, so their order decides what later
        // steps still see.
        if (s.isNullOrEmpty()) return ""
        val t = s
            .let { MarkdownCopyPlainTransforms.stripLinksExceptMentions(it) }
            .let { MarkdownCopyPlainTransforms.stripImageSyntax(it) }
            .let { MarkdownCopyPlainTransforms.stripLinks(it) }
            .let { MarkdownCopyPlainTransforms.stripMarkdownBlockQuotePrefixes(it) }
        return t.let { MarkdownCopyPlainTransforms.toPlainText(it) }.trimEnd()
    }

    private fun normalizeLineEndings(s: String): String {
        // "\r\n" must be replaced before the lone "\r"; otherwise "a\r\nb" would become "a\n\nb"
        // with an extra empty line.
        return s.replace("\r\n", "\n").replace("\r", "\n")
    }

    private fun isBlankOrRule(s: String): Boolean {
        if (s.matches(blankLineRegex)) return true
        // A line recognised as a horizontal rule is never reported here, so
        // removeBlankLinesOutsideCode keeps every such rule.
        if (MarkdownLineTransforms.matchesHorizontalRule(s)) return false
        val t = s.trim()
        if (t.isEmpty()) return false
        return t.matches(trimmedBlankRegex)
    }


    /**
     * 统一换行符（`\r\n`、`\r` 转为 `\n`）并去除首尾空白。
     */
    @JvmStatic
    fun cleanPlainText(plain: String): String {
        if (TextUtils.isEmpty(plain)) return ""
        // 统一换行并去除首尾空白
        var text = plain.replace("\r\n", "\n").replace("\r", "\n").trim()
        return text
    }

    /**
     * 在 fenced code 块之外删除 [isBlankOrRule] 匹配的行；代码块内的行保持不变。
     */
    @JvmStatic
    fun removeBlankLinesOutsideCode(s: String?): String {
        // Null yields "", and an empty string is returned as is.
        if (s.isNullOrEmpty()) return s ?: ""
        val raw = normalizeLineEndings(s)
        val lines = raw.split(*charArrayOf())
        if (lines.isEmpty()) return raw

        val out = ArrayList<String>(lines.size)
        var inCode = false

        for (line in lines) {
            if (isFenceLine(line)) {
                // Every fence line toggles the state and is kept; an unclosed opening fence leaves
                // all following lines treated as code.
                inCode = !inCode
                out.add(line)
                continue
            }
            if (!inCode && isBlankOrRule(line)) continue
            out.add(line)
        }
        return out.joinToString("\n")
    }

    /**
     * 有序列表（嵌套编号）规范化：多级编号前缀只保留最后一级编号，并按层级数缩进（每多一级 3 个空格）。
     * 少于两级编号的行及 fenced code 块内的行保持不变。
     */
    @JvmStatic
    fun normalizeOrderedList(s: String?): String {
        if (s.isNullOrEmpty()) return s ?: ""
        val raw = normalizeLineEndings(s)
        val lines = raw.split(*charArrayOf())
        if (lines.isEmpty()) return raw

        val out = ArrayList<String>(lines.size)
        var inCode = false

        for (line in lines) {
            if (isFenceLine(line)) {
                inCode = !inCode
                out.add(line)
                continue
            }
            if (inCode) {
                out.add(line)
                continue
            }

            val m = orderedListRegex.matchEntire(line)
            if (m == null) {
                out.add(line)
                continue
            }

            // Group 1 of the match is not used, so any original indentation is replaced by the
            // computed indent.
            val prefixBlock = m.groupValues[2]
            val content = m.groupValues[3]

            // Pieces that do not parse as integers are dropped, so only numeric levels count
            // toward the depth.
            val nums = prefixBlock.split(*charArrayOf())
                .mapNotNull { it.toIntOrNull() }

            if (nums.size < 2) {
                out.add(line)
                continue
            }

            // For numbers [1, 2, 3] and content "foo", the line becomes six spaces followed by "3.
            // foo".
            val last = nums.last()
            // 按层级数缩进，每多一级 3 个空格
            out.add(" ".repeat((nums.size - 1) * 3) + "$last. ${content}")
        }

        return out.joinToString("\n")
    }

}
