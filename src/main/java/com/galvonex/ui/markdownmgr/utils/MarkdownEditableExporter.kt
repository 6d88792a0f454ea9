/*
 * Converts a styled Editable into Markdown and maps between editable offsets and positions in that
 * Markdown. toMarkdown walks the text one line at a time: it writes *** for thematic-break lines,
 * and otherwise a quote or list prefix followed by the inline markup from buildMarkdown.
 * buildMarkdown groups characters that share the same styling and turns image spans into image
 * syntax. markdownLengthAt repeats the same line walk but stops inside the line that holds the
 * offset, and offsetForMarkdownLength inverts it with a binary search. Both walks must make the
 * same choices for offsets to line up.
 */
package com.galvonex.ui.markdownmgr.utils

import android.graphics.Typeface
import android.text.Editable
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan

import com.galvonex.editbold.span.BoldStyleSpan
import com.galvonex.editbold.span.CustomStrikeThroughSpan
import com.galvonex.editbold.span.CustomUnderlineSpan
import com.galvonex.editbold.span.ItalicStyleSpan
import com.galvonex.ui.markdownmgr.plugin.MarkdownEditImageSpan
import com.galvonex.ui.markdownmgr.span.EditorThematicBreakSpan
import com.galvonex.ui.markdownmgr.span.MarkdownListLineSpan

import io.noties.markwon.core.spans.BlockQuoteSpan

import kotlin.jvm.JvmStatic

internal object MarkdownEditableExporter {

    @JvmStatic
    fun offsetForMarkdownLength(editable: Editable, markdownOffset: Int): Int {
        if (markdownOffset <= 0) return 0

        val length = editable.length
        if (length == 0) return 0

        // Any target at or beyond the full Markdown length maps straight to the end of the text,
        // so the search never runs for it.
        val total = markdownLengthAt(editable, length)
        if (markdownOffset >= total) return length

        var low = 0
        var high = length

        while (low < high) {
            // The unsigned shift halves the sum without a sign problem if low + high overflows.
            val mid = (low + high) ushr 1
            val value = markdownLengthAt(editable, mid)
            if (value < markdownOffset) {
                low = mid + 1
            } else {
                high = mid
            }
        }

        return low.coerceIn(0, length)
    }

    /**
     * Each call re-renders every line before the offset, so each probe of the binary search costs
     * a pass over the text up to that point.
     */
    fun markdownLengthAt(editable: Editable, offset: Int): Int {
        val text = editable.toString()
        if (text.isEmpty()) return 0

        val safeOffset = offset.coerceIn(0, text.length)
        // At the end of the text, the full export is measured so that the result matches
        // toMarkdown exactly, trailing trim included.
        if (safeOffset == text.length) {
            return toMarkdown(editable).length
        }

        val builder = StringBuilder()
        var lineStart = 0

        // The loop runs up to text.length inclusive so that a final line with no trailing newline
        // is still handled when i reaches text.length.
        for (i in 0..text.length) {
            if (i < text.length && text[i] != '\n') continue
            val lineEnd = i

            // Only leading whitespace is trimmed here, which matches what toMarkdown's trim
            // removes from the start of the document.
            if (safeOffset <= lineEnd) {
                appendSegment(builder, editable, lineStart, lineEnd, safeOffset)
                return builder.trimStart().length
            }

            // The two break cases must stay identical to those in toMarkdown, or the measured
            // lengths stop matching the exported text.
            val nextIsBreak = i < text.length && lineStart == lineEnd && isThematicBreakAt(editable, lineEnd)
            val exactBreakOnly = !nextIsBreak && containsThematicBreak(editable, lineStart, lineEnd)

            if (nextIsBreak || exactBreakOnly) {
                builder.append("***")
            } else {
                builder.append(getLinePrefix(editable, lineStart, lineEnd))
                builder.append(buildMarkdown(editable, lineStart, lineEnd))
                if (i < text.length && isThematicBreakAt(editable, i)) {
                    builder.append('\n').append("***")
                }
            }

            if (i < text.length) {
                builder.append('\n')
                lineStart = i + 1
            }
        }

        return builder.toString().trim().length
    }

    private fun appendSegment(
        builder: StringBuilder,
        editable: Editable,
        start: Int,
        end: Int,
        offset: Int
    ) {
        // A break line adds all three characters as soon as the offset passes its start, so a
        // position never lands inside the ***.
        if (containsThematicBreak(editable, start, end)) {
            // 分隔线行：仅当 offset 越过行首时计入 ***
            if (offset > start) {
                builder.append("***")
            }
            return
        }

        // The offset is snapped before rendering so that a partial line never cuts through an
        // image's Markdown.
        val adjusted = adjustOffsetForImage(editable, offset, start, end)
        builder.append(getLinePrefix(editable, start, end))
        builder.append(buildMarkdown(editable, start, adjusted))
    }

    private fun adjustOffsetForImage(
        editable: Editable,
        offset: Int,
        start: Int,
        end: Int
    ): Int {
        // Offsets at or outside the line's edges are only clamped, because no image can be split
        // there.
        if (offset <= start || offset >= end) return offset.coerceIn(start, end)

        // The query window reaches one character on each side, so it catches image spans that
        // touch the offset.
        val spans = editable.getSpans(
            (offset - 1).coerceAtLeast(start),
            (offset + 1).coerceAtMost(editable.length),
            MarkdownEditImageSpan::class.java
        )
        for (span in spans) {
            val spanStart = editable.getSpanStart(span)
            val spanEnd = getImageSpanEnd(editable, span, end)
            // When the offset is strictly inside an image, it moves to the nearer edge, and a tie
            // goes to the end. Example: for an image at 10..14 and offset 12, both distances are
            // 2, so 14 is returned.
            if (offset > spanStart && offset < spanEnd) {
                val distStart = offset - spanStart
                val distEnd = spanEnd - offset
                return if (distStart < distEnd) spanStart else spanEnd
            }
        }
        return offset
    }

    /**
     * Lines are joined with single newlines, and the final trim removes whitespace at both ends of
     * the whole document.
     */
    fun toMarkdown(editable: Editable): String {
        val text = editable.toString()
        if (text.isEmpty()) return ""

        val builder = StringBuilder()
        var lineStart = 0
        for (i in 0..text.length) {
            if (i < text.length && text[i] != '\n') continue
            val lineEnd = i

            // 分隔线所在的行输出为 ***
            val nextIsBreak = i < text.length && lineStart == lineEnd && isThematicBreakAt(editable, lineEnd)
            val exactBreakOnly = !nextIsBreak && containsThematicBreak(editable, lineStart, lineEnd)

            if (nextIsBreak || exactBreakOnly) {
                builder.append("***")
            } else {
                builder.append(getLinePrefix(editable, lineStart, lineEnd))
                builder.append(buildMarkdown(editable, lineStart, lineEnd))
                // 行尾换行符带分隔线 span：在该行后补一行 ***
                if (i < text.length && isThematicBreakAt(editable, i)) {
                    builder.append('\n').append("***")
                }
            }

            if (i < text.length) {
                builder.append('\n')
                lineStart = i + 1
            }
        }
        return builder.toString().trim()
    }

    /**
     * The quote marker always comes before the list marker, giving for example "> " followed by
     * the list span's prefix.
     */
    private fun getLinePrefix(editable: Editable, start: Int, end: Int): String =
        getBlockQuotePrefix(editable, start, end) + getListPrefix(editable, start, end)

    private fun getBlockQuotePrefix(editable: Editable, start: Int, end: Int): String {
        if (start >= end || start >= editable.length) return ""
        val spans = editable.getSpans(
            start,
            (start + 1).coerceAtMost(editable.length),
            BlockQuoteSpan::class.java
        )
        for (span in spans) {
            val spanStart = editable.getSpanStart(span)
            val spanEnd = editable.getSpanEnd(span)
            // The line counts as quoted only if a quote span covers its first character.
            if (start >= spanStart && start < spanEnd) {
                return "> "
            }
        }
        return ""
    }

    private fun getListPrefix(editable: Editable, start: Int, end: Int): String {
        if (start >= end || start >= editable.length) return ""
        val listSpans = editable.getSpans(
            start,
            (start + 1).coerceAtMost(editable.length),
            MarkdownListLineSpan::class.java
        )
        for (span in listSpans) {
            // A list span counts only if it starts exactly at the line start, so spans that begin
            // mid-line add no prefix.
            if (editable.getSpanStart(span) == start) {
                return span.markdownPrefix
            }
        }
        return ""
    }

    private fun getImageSpanEnd(
        editable: Editable,
        span: MarkdownEditImageSpan,
        end: Int
    ): Int {
        var spanEnd = editable.getSpanEnd(span).coerceAtMost(editable.length)
        // When an image span runs past the line and ends on a newline, that newline is dropped.
        // The result never goes beyond the line end.
        if (spanEnd > end && spanEnd > 0 && editable[spanEnd - 1] == '\n') {
            spanEnd = (spanEnd - 1).coerceAtMost(end)
        }
        return spanEnd.coerceAtMost(end)
    }

    private fun buildMarkdown(editable: Editable, start: Int, end: Int): String {
        if (start >= end) return ""
        val result = StringBuilder()
        var i = start
        while (i < end) {
            val imageSpan = findImageSpanAt(editable, i, end)
            if (imageSpan != null) {
                val spanEnd = getImageSpanEnd(editable, imageSpan, end)
                // The alt text is the characters the image covers, with one leading "[" and one
                // trailing "]" removed, and "图片" if nothing is left.
                val alt = editable.subSequence(i, spanEnd).toString()
                    .removePrefix("[")
                    .removeSuffix("]")
                    .ifEmpty { "图片" }
                result.append("![").append(alt)
                    .append("](").append(getImageUrl(imageSpan)).append(")")
                i = spanEnd
                continue
            }
            var j = i + 1
            // A run grows while all five attributes equal those at i, so each kind of markup opens
            // and closes once per run. Example: "ab" with only b bold gives the runs "a" and "b",
            // which render as a**b**.
            while (j < end &&
                isBoldAt(editable, i) == isBoldAt(editable, j) &&
                isItalicAt(editable, i) == isItalicAt(editable, j) &&
                isStrikethroughAt(editable, i) == isStrikethroughAt(editable, j) &&
                isUnderlineAt(editable, i) == isUnderlineAt(editable, j) &&
                getLinkUrlAt(editable, i) == getLinkUrlAt(editable, j)
            ) {
                j++
            }
            var text = editable.subSequence(i, j).toString()
            val url = getLinkUrlAt(editable, i)
            if (url != null) {
                // A linked run is written only as a link, so any bold, italic, strike or underline
                // on it is not written.
                result.append("[").append(escapeMarkdown(text)).append("](").append(url).append(")")
            } else {
                text = escapeMarkdown(text)
                // Emphasis goes innermost, then ~~, then <u> outermost. Example: a bold, struck,
                // underlined "x" becomes <u>~~**x**~~</u>.
                if (isBoldAt(editable, i) && isItalicAt(editable, i)) text = "***$text***"
                else if (isBoldAt(editable, i)) text = "**$text**"
                else if (isItalicAt(editable, i)) text = "*$text*"
                if (isStrikethroughAt(editable, i)) text = "~~$text~~"
                if (isUnderlineAt(editable, i)) text = "<u>$text</u>"
                result.append(text)
            }
            i = j
        }
        return result.toString()
    }

    private fun findImageSpanAt(editable: Editable, start: Int, end: Int): MarkdownEditImageSpan? {
        if (start < 0 || start >= editable.length || start >= end) return null
        val spans = editable.getSpans(
            start,
            (start + 1).coerceAtMost(editable.length),
            MarkdownEditImageSpan::class.java
        )
        for (span in spans) {
            if (editable.getSpanStart(span) == start) {
                val spanEnd = editable.getSpanEnd(span)
                // A span is accepted if it ends within the line, or one character past it when
                // that extra character is the newline.
                if (spanEnd <= end || (
                        spanEnd == end + 1 &&
                            spanEnd <= editable.length &&
                            editable[spanEnd - 1] == '\n'
                        )
                ) {
                    return span
                }
            }
        }
        return null
    }

    private fun getImageUrl(span: MarkdownEditImageSpan): String =
        span.markdownDestination

    private fun containsThematicBreak(editable: Editable, start: Int, end: Int): Boolean {
        if (start >= end) return false
        val spans = editable.getSpans(start, end, EditorThematicBreakSpan::class.java)
        for (span in spans) {
            val spanStart = editable.getSpanStart(span)
            val spanEnd = editable.getSpanEnd(span)
            // Only spans lying wholly inside [start, end) count, so a break span that merely
            // overlaps the line is ignored here.
            if (spanStart >= start && spanEnd <= end) {
                return true
            }
        }
        return false
    }

    private fun isThematicBreakAt(editable: Editable, index: Int): Boolean {
        if (index < 0 || index >= editable.length) return false
        // Any break span overlapping this single character counts, including one placed on a
        // newline.
        val spans = editable.getSpans(index, index + 1, EditorThematicBreakSpan::class.java)
        return spans.isNotEmpty()
    }

    private fun isBoldAt(editable: Editable, index: Int): Boolean {
        if (index < 0 || index >= editable.length) return false
        if (editable.getSpans(index, index + 1, BoldStyleSpan::class.java).isNotEmpty()) return true
        // Any StyleSpan with bold or bold-italic style counts, except that an ItalicStyleSpan
        // counts only when its style is bold-italic.
        return editable.getSpans(index, index + 1, StyleSpan::class.java).any { span ->
            (span !is ItalicStyleSpan || span.style == Typeface.BOLD_ITALIC) &&
                (span.style == Typeface.BOLD || span.style == Typeface.BOLD_ITALIC)
        }
    }

    private fun isItalicAt(editable: Editable, index: Int): Boolean {
        if (index < 0 || index >= editable.length) return false
        if (editable.getSpans(index, index + 1, ItalicStyleSpan::class.java).isNotEmpty()) return true
        // This mirrors the bold check: a BoldStyleSpan counts as italic only when its style is
        // bold-italic.
        return editable.getSpans(index, index + 1, StyleSpan::class.java).any { span ->
            (span !is BoldStyleSpan || span.style == Typeface.BOLD_ITALIC) &&
                (span.style == Typeface.ITALIC || span.style == Typeface.BOLD_ITALIC)
        }
    }

    private fun isStrikethroughAt(editable: Editable, index: Int): Boolean {
        if (index < 0 || index >= editable.length) return false
        if (editable.getSpans(
                index,
                index + 1,
                CustomStrikeThroughSpan::class.java
            ).isNotEmpty()
        ) return true
        // The project's own strikethrough span is checked first, and the platform
        // StrikethroughSpan is the fallback.
        return editable.getSpans(index, index + 1, StrikethroughSpan::class.java).isNotEmpty()
    }

    private fun isUnderlineAt(editable: Editable, index: Int): Boolean {
        if (index < 0 || index >= editable.length) return false
        if (editable.getSpans(
                index,
                index + 1,
                CustomUnderlineSpan::class.java
            ).isNotEmpty()
        ) return true
        // The project's own underline span is checked first, and the platform UnderlineSpan is the
        // fallback.
        return editable.getSpans(index, index + 1, UnderlineSpan::class.java).isNotEmpty()
    }

    private fun getLinkUrlAt(editable: Editable, index: Int): String? {
        if (index < 0 || index >= editable.length) return null
        val spans = editable.getSpans(index, index + 1, URLSpan::class.java)
        // When several links overlap the character, the first one returned wins.
        return spans.firstOrNull()?.url
    }

    private fun escapeMarkdown(s: String): String {
        val sb = StringBuilder(s.length + 4)
        // Zero-width spaces are dropped, and only backslashes and backticks are escaped, so
        // characters such as * and _ pass through unchanged.
        for (c in s) {
            when (c) {
                '\u200B' -> {}
                '\\' -> sb.append("\\\\")
                '`' -> sb.append("\\`")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }
}
