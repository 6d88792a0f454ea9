/*
 * Turns search-highlight markup into a colored one-line title. When the line is too long, it cuts
 * the start so the first highlighted term stays visible. setHighlightedText builds the styled
 * text, shows it at once, then posts setEllipsizedText to run after layout. That pass measures the
 * text and trims it through ellipsizeAroundHighlight, which uses findFirstSpanRange. A token
 * stored in the view's tag lets a posted pass tell whether the view was bound again before it ran.
 */
package com.galvonex.im.forward.assistant

import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.melvenix.android.config.MelvenixApplication
import com.ocrm.im.R
import com.alnedex.assistant.api.dto.TaskDto

object ForwardAssistantHighlightHelper {

    /**
     * Returns the span with the smallest start, paired with that span's own end, not a union of
     * spans. Empty spans and spans starting below zero are skipped. Example: spans at 5..8 and
     * 2..4 give (2, 4).
     */
    private fun findFirstSpanRange(spanned: Spanned?): Pair<Int, Int>? {
        if (spanned == null || spanned.isEmpty()) return null
        val spans = spanned.getSpans(0, spanned.length, ForegroundColorSpan::class.java)
        if (spans.isEmpty()) return null
        var start = Int.MAX_VALUE
        var end = 0
        spans.forEach { span ->
            val spanStart = spanned.getSpanStart(span)
            val spanEnd = spanned.getSpanEnd(span)
            if (spanStart in 0 until spanEnd) {
                if (spanStart < start) {
                    start = spanStart
                    end = spanEnd
                }
            }
        }
        if (start == Int.MAX_VALUE) return null
        return start to end
    }


    private fun hasForegroundSpan(text: CharSequence): Boolean {
        val spanned = text as? Spanned ?: return false
        return spanned.getSpans(0, spanned.length, ForegroundColorSpan::class.java).isNotEmpty()
    }

    fun setHighlightedText(
        textView: TextView,
        highlight: String?,
        fallbackTitle: String
    ) {
        val text = buildHighlightedTitle(highlight, fallbackTitle)
        // Each call makes a new object, so only the latest call for this view matches the check in
        // the posted block.
        val token = Any()
        setToken(textView, token)
        textView.text = text
        // The view's width is only known after layout, so trimming waits. If clearToken or a later
        // call replaced the token first, this stale pass does nothing.
        textView.post {
            if (getToken(textView) !== token) return@post
            setEllipsizedText(textView, text)
        }
    }

    fun clearToken(textView: TextView) {
        setToken(textView, null)
    }

    fun ellipsizeAroundHighlight(
        raw: CharSequence,
        textPaint: TextPaint,
        maxWidth: Float
    ): CharSequence {
        if (maxWidth <= 0f || raw.isEmpty()) return raw
        if (Layout.getDesiredWidth(raw, textPaint) <= maxWidth) return raw

        val spanRange = findFirstSpanRange(raw as? Spanned) ?: return raw
        var start = spanRange.first
        val end = spanRange.second

        // endkq: 整段文本末尾省略后的结果，若仍含高亮词则无需裁剪
        val endkq =
            TextUtils.ellipsize(raw, textPaint, maxWidth, TextUtils.TruncateAt.END)
        // If the end-truncated whole text still shows a colored span, the highlight is already
        // visible and the start needs no cutting.
        if (hasForegroundSpan(endkq)) return raw

        // A highlight at least as wide as the line cannot fit with any prefix, so the text starts
        // right at the highlight.
        if (Layout.getDesiredWidth(raw.subSequence(start, end), textPaint) >= maxWidth) {
            return raw.subSequence(start, raw.length)
        }

        // 从高亮词前 3 个字符起向后找起点，使末尾省略后仍包含高亮词
        val scanFrom = (start - 3).coerceAtLeast(0)
        for (i in scanFrom..start) {
            val candidate =
                TextUtils.ellipsize(
                    raw.subSequence(i, raw.length),
                    textPaint,
                    maxWidth,
                    TextUtils.TruncateAt.END
                )
            if (hasForegroundSpan(candidate)) {
                start = i
                break
            }
        }
        return raw.subSequence(start, raw.length)
    }

    fun setEllipsizedText(textView: TextView, raw: CharSequence) {
        val maxWidth = (textView.width - textView.paddingLeft - textView.paddingRight).toFloat()
        if (maxWidth <= 0f) {
            textView.text = raw
            return
        }
        // The trimmed text can still run past the right edge, so the view itself must cut it at
        // the end on a single line.
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.maxLines = 1

        val paint = textView.paint
        textView.text = ellipsizeAroundHighlight(raw, paint, maxWidth)
    }

    /**
     * Blank entries count as missing, so a whitespace-only first entry falls through to the next
     * source.
     */
    fun resolveTaskTitle(task: TaskDto): String? {
        val titleFromHighlights =
            task.highlights?.title?.firstOrNull()?.trim().orEmpty()
        if (titleFromHighlights.isNotEmpty()) return titleFromHighlights

        val titleFromRecord =
            task.highlight?.firstOrNull()?.trim().orEmpty()
        if (titleFromRecord.isNotEmpty()) return titleFromRecord

        return null
    }

    fun normalizeWhitespace(text: String): String {
        if (text.isEmpty()) return text
        return text.replace("\r\n", " ")
            .replace('\n', ' ')
            .replace('\r', ' ')
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    /**
     * With a non-blank highlight, the fallback title is ignored and only the highlight markup is
     * rendered.
     */
    fun buildHighlightedTitle(highlight: String?, fallbackTitle: String): CharSequence {
        val fallback = normalizeWhitespace(fallbackTitle)
        val highlightText = highlight?.trim().orEmpty()
        if (highlightText.isEmpty()) return fallback

        // 规格化
        val sanitizedHighlight = highlightText
            .replace("\r\n", " ")
            .replace('\n', ' ')
            .replace('\r', ' ')
        // The color int carries alpha in its top byte. Masking to the low 24 bits leaves six hex
        // digits, for example 0xFF2BA84A becomes #2BA84A.
        val highlightColor = String.format(
            "#%06X",
            0xFFFFFF and MelvenixApplication.getContext().getColor(R.color.v10_green_common_2)
        )
        val fixedHtml = sanitizedHighlight
            .replace(
                Regex("<em[^>]*>"),
                "<font color='$highlightColor'>"
            )
            .replace("</em>", "</font>")

        // 只处理了 <em> 标签，将其转换为带颜色的 <font>
        return HtmlCompat.fromHtml(fixedHtml, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * When the view has an id, the token is stored under that id as key, leaving the plain tag
     * alone. Without an id, the plain tag is overwritten.
     */
    private fun setToken(textView: TextView, token: Any?) {
        val id = textView.id
        if (id != View.NO_ID) {
            textView.setTag(id, token)
        } else {
            textView.tag = token
        }
    }

    private fun getToken(textView: TextView): Any? {
        val id = textView.id
        return if (id != View.NO_ID) {
            textView.getTag(id)
        } else {
            textView.tag
        }
    }
}
