package com.alnedex.assistant.ui.search

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import java.util.regex.Pattern

import kotlin.text.Regex
import kotlin.text.RegexOption

// 把搜索后端返回的 <em>...</em> 高亮标签转为 CharSequence（替换为前景色 span）：
//   1. 匹配 <em...>...</em>，剥离标签保留 group(1) 原文为高亮段；
//   2. 未匹配片段剥离所有 <em...> / </em> 标签；
//   3. 多处高亮用 ForegroundColorSpan(colorHex)；
//   4. 首个高亮段靠后时裁成其前 8 字、后 12 字的上下文，被截的一端加 "..."。
// 标签兼容 <em>、<em > 及带属性等写法。
object AssistantSearchHighlight {

    /** 匹配 <em...>...</em>：`<em` 后允许空白（覆盖 "<em >"）或紧跟 > 之前的其它字符（覆盖属性）。 */
    private val emPattern: Pattern =
        Pattern.compile("<em(?:\\s[^>]*)?>(.*?)</em>", Pattern.DOTALL or Pattern.CASE_INSENSITIVE)

    /** 未匹配标签剥离：<em...> / </em>。 */
    private val tagRegex = Regex("</?em(?:\\s[^>]*)?>", RegexOption.IGNORE_CASE)

    // 长内容裁剪的上下文字数
    private const val contextChars = 8

    /**
     * 将原始文本中的 <em>...</em> 高亮为 CharSequence。
     *
     * @param raw       原始文本（可含 <em> 标签）；null/空返回 ""
     * @param colorHex  高亮色
     * @param ellipsize 长内容是否裁成「围绕命中」的上下文
     */
    fun highlight(raw: String?, colorHex: Int, ellipsize: Boolean = true): CharSequence {
        if (raw.isNullOrEmpty()) return ""
        // "\r\n" is replaced first so it becomes one space, not two.
        val text = raw.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ')
        val matcher = emPattern.matcher(text)
        val sb = SpannableStringBuilder()
        var lastEnd = 0
        while (matcher.find()) {
            val start = matcher.start()
            // Stray unpaired tags between matches are removed, so a lone "<em>" never shows.
            sb.append(stripEmTags(text.substring(lastEnd, start)))
            // Span offsets are positions in sb, which shrinks as tags are stripped, not positions
            // in text.
            val hlStart = sb.length
            sb.append(matcher.group(1).orEmpty())
            sb.setSpan(
                ForegroundColorSpan(colorHex),
                hlStart,
                sb.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            lastEnd = matcher.end()
        }
        sb.append(stripEmTags(text.substring(lastEnd)))
        if (ellipsize) {
            return ellipsizeAroundHighlight(sb)
        }
        return sb
    }

    /** 仅剥离 <em...> / </em>，其余原样。 */
    private fun stripEmTags(s: String): String = s.replace(tagRegex, "")

    /**
     * 长内容围绕高亮窗口裁剪：取第一个高亮段前 contextChars 字、后 contextChars + 4 字，外加 "..."。
     * 无高亮段或首个高亮段起点不超过 10 → 原样返回。
     */
    private fun ellipsizeAroundHighlight(sb: SpannableStringBuilder): CharSequence {
        val spans = sb.getSpans(0, sb.length, ForegroundColorSpan::class.java)
        // getSpans gives no order guarantee, so the earliest start is chosen explicitly.
        val first = spans.minByOrNull { sb.getSpanStart(it) } ?: return sb
        val hlStart = sb.getSpanStart(first)
        val hlEnd = sb.getSpanEnd(first)
        if (hlStart <= 10) return sb
        val cutStart = (hlStart - contextChars).coerceAtLeast(0)
        // If hlStart is 30, hlEnd is 35 and the length is 60, the kept range is 22..47 with "..."
        // on both ends. subSequence keeps the color span.
        val cutEnd = (hlEnd + contextChars + 4).coerceAtMost(sb.length)
        return SpannableStringBuilder().apply {
            if (cutStart > 0) append("...")
            append(sb.subSequence(cutStart, cutEnd))
            if (cutEnd < sb.length) append("...")
        }
    }
}
