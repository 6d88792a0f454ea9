/*
 * Rewrites fenced card blocks in Markdown into text wrapped by invisible start and end markers.
 * After Markwon sets the rendered text on a TextView, it finds those markers, deletes them, and
 * styles the enclosed lines as a rounded, bordered, indented card. preprocessMarkdown must run on
 * the source before rendering, because applyCardSpans does nothing unless CARD_START reaches the
 * TextView text. The span pass edits a SpannableStringBuilder copy and assigns it back once. Each
 * card gets a per-line background span, a leading margin, and a fixed-height empty line that pads
 * its bottom.
 */
package com.galvonex.voiceassistant.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.text.style.LineBackgroundSpan
import android.text.style.LineHeightSpan
import android.widget.TextView
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import io.noties.markwon.AbstractMarkwonPlugin

/**
 * alnedex-card 卡片插件
 *
 * 此插件负责：
 * 1. 预处理 Markdown，将 alnedex-card 代码块的围栏替换为不可见标记
 * 2. 在 TextView 设置文本后为卡片内容添加背景、边框与缩进
 */
class AlnedexCardPlugin : AbstractMarkwonPlugin() {

    companion object {
        /**
         * Start and end markers are different runs of six invisible characters, so a search for
         * one never matches the other.
         */
        private const val CARD_START = "\u2063\u2063\u2063\u2063\u2063\u2063"
        private const val CARD_END = "\u2064\u2064\u2064\u2064\u2064\u2064"

        /**
         * The lazy (.*?) with (?s) lets a block span several lines and stop at the first closing
         * four-backtick fence, so two cards in one message match separately.
         */
        private val CARD_BLOCK_REGEX = Regex(
            pattern = "(?s)````teamtalk-card(.*?)````"
        )
        /**
         * This stricter form needs the body to start right after a newline following the opening
         * fence and to end right before a newline preceding the closing fence; group 1 is that
         * body.
         */
        private val CARD_BLOCK_STRICT_REGEX = Regex(
            pattern = "(?s)````teamtalk-card\\n(.*?)\\n````"
        )
        /**
         * Multiline mode makes ^ and $ match at each line, so any line made only of --- plus
         * trailing whitespace counts as a separator.
         */
        private val SEPARATOR_LINE_REGEX = Regex("(?m)^---\\s*$")

        @JvmStatic
        fun preprocessMarkdown(markdown: String): String {
            // These early returns hand back the input unchanged when there is nothing to rewrite,
            // so ordinary messages skip all regex work.
            if (markdown.isEmpty()) return markdown
            if (!markdown.contains("````teamtalk-card")) return markdown

            // 先规范化卡片代码块的格式
            val normalized = normalizeCardBlocks(markdown)

            // 使用不可见字符替换卡片围栏，渲染后据此为卡片内容添加样式
            return CARD_BLOCK_STRICT_REGEX.replace(normalized) { matchResult ->
                val inner = matchResult.groupValues.getOrNull(1)?.trim().orEmpty()
                "$CARD_START\n$inner\n$CARD_END"
            }
        }

        private fun normalizeCardBlocks(markdown: String): String {
            // Line endings are normalised first so the \n-based regexes and the split below treat
            // CRLF and lone CR the same; "a\r\nb\rc" becomes "a\nb\nc".
            val normalized = markdown
                .replace("\r\n", "\n")
                .replace('\r', '\n')

            // Each loosely matched block is rewritten with a newline after its opening fence and
            // before its closing fence, and its body is made to end with a --- separator line.
            val withFormattedBlocks = CARD_BLOCK_REGEX.replace(normalized) { matchResult ->
                val rawInner = matchResult.groupValues.getOrNull(1).orEmpty()
                // Outer newlines are trimmed first, then any whitespace, so blank lines and
                // indentation around the body disappear while inner lines keep their layout.
                val innerLines = rawInner
                    .trim('\n')
                    .trim()
                // An empty or whitespace-only body becomes a lone separator line.
                val out = if (innerLines.isEmpty()) {
                    "---"
                } else {
                    val lines = innerLines.lines().dropLastWhile { it.isBlank() }
                    // Trailing blank lines are ignored for the check, so "Text\n---  " is kept as
                    // is, while "Title\nBody" gains a final line and becomes "Title\nBody\n---".
                    val hasTrailingSeparator = lines.isNotEmpty() && SEPARATOR_LINE_REGEX.matches(lines.last())
                    if (hasTrailingSeparator) innerLines else "$innerLines\n---"
                }

                "````alnedex-card\n$out\n````"
            }

            // 在卡片代码块前补一个空行
            return ensureBlankLineBeforeCards(withFormattedBlocks)
        }

        /**
         * Inserts an empty line above each line that starts with the card fence when the line
         * emitted just before it is not blank, so the fence does not continue a preceding
         * paragraph. A fence on the first line or after a blank line is left alone.
         */
        private fun ensureBlankLineBeforeCards(markdown: String): String {
            val lines = markdown.split('\n')
            if (lines.isEmpty()) return markdown

            // The extra capacity leaves room for some inserted blank lines before the list
            // resizes.
            val out = ArrayList<String>(lines.size + 8)
            lines.forEach { line: String ->
                if (line.startsWith("````teamtalk-card")) {
                    // This checks the output list, not the input, so a blank line inserted for an
                    // earlier fence counts as the previous line.
                    val prev = out.lastOrNull()
                    if (prev != null && prev.isNotBlank()) out.add("")
                }
                out.add(line)
            }
            return out.joinToString("\n")
        }
    }

    override fun afterSetText(textView: TextView) {
        // This runs after each text assignment Markwon performs, so card styling is applied to
        // each newly rendered message.
        applyCardSpans(textView)
    }

    private fun applyCardSpans(textView: TextView) {
        val source = textView.text ?: return
        // Null text, or text without a start marker, leaves the view untouched and no copy is
        // made.
        if (!source.contains(CARD_START)) return

        // Copying into a builder keeps the spans Markwon already set while markers are deleted and
        // text is inserted.
        val ssb = SpannableStringBuilder(source)
        // Sizes are dp values scaled by density. At density 3, the corner radius is 36px, the side
        // margin is 30px, and the bottom padding line is 48px.
        val cornerRadius = 12f * textView.resources.displayMetrics.density
        val horizontalMargin = (10f * textView.resources.displayMetrics.density).toInt()
        val mergedLineSpacing = (16f * textView.resources.displayMetrics.density).toInt()
        val fillColor = SkinManager.getColor(R.color.background_custom_alnedex_card)
        val borderColor = Color.parseColor("#E5E7E9")
        // The border width is a raw pixel value and is not scaled by density.
        val borderWidth = 2f

        // searchFrom moves past each styled card, or stays put after an empty card is removed, so
        // the loop ends once no start marker remains after it.
        var searchFrom = 0
        while (searchFrom < ssb.length) {
            val start = indexOfMarker(ssb, CARD_START, searchFrom)
            if (start < 0) break

            var markerEnd = start + CARD_START.length
            // processFrom skips the newline placed after the start marker, so content begins on
            // the following character.
            val processFrom = if (markerEnd < ssb.length && ssb[markerEnd] == '\n') markerEnd + 1 else markerEnd

            val end = indexOfMarker(ssb, CARD_END, processFrom)
            // A start marker without a following end marker stops the pass; cards styled earlier
            // keep their spans.
            if (end < 0) break

            var contentEnd = end
            // Trailing newlines before the end marker are left out of the card. With processFrom
            // 10, end 16, and newlines at 14 and 15, contentEnd becomes 14.
            while (contentEnd > processFrom && ssb[contentEnd - 1] == '\n') contentEnd -= 1

            // For a card with no content, both markers and their trailing newlines are removed
            // without styling. The search resumes at the same index because the following text has
            // shifted left.
            if (contentEnd <= processFrom) {
                var removeEnd = end + CARD_END.length
                if (removeEnd < ssb.length && ssb[removeEnd] == '\n') removeEnd += 1
                // The end marker is removed before the start marker so that start and markerEnd
                // still point at the right characters; removing the start first would shift end.
                ssb.delete(end, removeEnd)
                if (markerEnd < ssb.length && ssb[markerEnd] == '\n') markerEnd += 1
                ssb.delete(start, markerEnd)

                searchFrom = start
                continue
            }

            var removeEnd = end + CARD_END.length
            if (removeEnd < ssb.length && ssb[removeEnd] == '\n') removeEnd += 1
            ssb.delete(end, removeEnd)

            if (markerEnd < ssb.length && ssb[markerEnd] == '\n') markerEnd += 1
            ssb.delete(start, markerEnd)

            // 删除标记后卡片内容的结束位置
            val cardEnd = start + (contentEnd - processFrom)

            // 在卡片末尾追加一个固定行高的零宽行，作为卡片底部留白
            ssb.insert(cardEnd, "\n\u200B")
            val mergedLineStart = cardEnd + 1
            // The fixed height covers only that zero-width character, so only the padding line is
            // forced to the 16dp height.
            ssb.setSpan(
                FixedLineHeightSpan(mergedLineSpacing),
                mergedLineStart,
                mergedLineStart + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // spanEnd includes the inserted newline and zero-width character, so the padding line
            // is the card's last line and receives the rounded bottom and border.
            val spanEnd = cardEnd + 2
            ssb.setSpan(
                AlnedexCardBackgroundSpan(
                    insetX = 0f,
                    insetY = 0f,
                    radius = cornerRadius,
                    fillColor = fillColor,
                    strokeColor = borderColor,
                    strokeWidth = borderWidth
                ),
                start,
                spanEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The margin stops at cardEnd and skips the padding line, which holds no visible text.
            ssb.setSpan(
                LeadingMarginSpan.Standard(horizontalMargin, horizontalMargin),
                start,
                cardEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The next search starts after the padding line, past this card.
            searchFrom = spanEnd
        }

        // The text is assigned back once, after every card is handled.
        textView.text = ssb
    }

    /**
     * 在 builder 的字符串形式中从 fromIndex 开始查找标记
     */
    private fun indexOfMarker(source: SpannableStringBuilder, marker: String, fromIndex: Int): Int {
        // The whole builder is converted to a String on each call, so each search copies the full
        // text.
        val text = source.toString()
        return text.indexOf(marker, startIndex = fromIndex)
    }

    /**
     * Forces the covered line to a set pixel height by placing descent exactly that far below
     * ascent; values below 1 are raised to 1.
     */
    private class FixedLineHeightSpan(
        private val height: Int
    ) : LineHeightSpan {
        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            lineHeight: Int,
            fm: Paint.FontMetricsInt
        ) {
            val targetHeight = height.coerceAtLeast(1)
            // Only descent and bottom move while ascent and top stay, so the line height equals
            // targetHeight. For example, ascent -30 with height 48 gives descent 18.
            fm.descent = fm.ascent + targetHeight
            fm.bottom = fm.descent
            fm.top = fm.ascent
        }
    }

    /**
     * Draws one card's fill and border a line at a time. The first line gets rounded top corners,
     * the last line gets rounded bottom corners, a one-line card gets a full rounded rectangle,
     * and middle lines get plain rectangles, so the lines join into one shape.
     */
    private class AlnedexCardBackgroundSpan(
        private val insetX: Float,
        private val insetY: Float,
        private val radius: Float,
        private val fillColor: Int,
        private val strokeColor: Int,
        private val strokeWidth: Float
    ) : LineBackgroundSpan {
        private fun drawBorder(
            canvas: Canvas,
            paint: Paint,
            rect: RectF,
            radius: Float,
            isFirst: Boolean,
            isLast: Boolean
        ) {
            // A stroke is centred on its path, so the rectangle shrinks by half the stroke width
            // to keep the border inside the line box; width 2 moves each edge in by 1px.
            val half = paint.strokeWidth / 2f
            val inner = RectF(
                rect.left + half,
                rect.top + half,
                rect.right - half,
                rect.bottom - half
            )
            // The radius is capped at half the smaller side so corners on a short line cannot
            // exceed the rectangle.
            val r = radius.coerceAtMost(minOf(inner.width() / 2f, inner.height() / 2f))

            if (isFirst && isLast) {
                canvas.drawRoundRect(inner, r, r, paint)
                return
            }

            // Middle lines draw only the two side edges at full line height, so they meet the
            // edges drawn on the lines above and below.
            if (!isFirst && !isLast) {
                canvas.drawLine(inner.left, rect.top, inner.left, rect.bottom, paint)
                canvas.drawLine(inner.right, rect.top, inner.right, rect.bottom, paint)
                return
            }

            val path = Path()
            if (isFirst) {
                // The open path runs up the left side, round the top corners, and down the right
                // side, with no bottom edge. quadTo uses the corner as its control point to curve
                // each corner.
                path.moveTo(inner.left, rect.bottom)
                path.lineTo(inner.left, inner.top + r)
                path.quadTo(inner.left, inner.top, inner.left + r, inner.top)
                path.lineTo(inner.right - r, inner.top)
                path.quadTo(inner.right, inner.top, inner.right, inner.top + r)
                path.lineTo(inner.right, rect.bottom)
            } else {
                // The last line mirrors this with curved bottom corners and no top edge, joining
                // the sides of the line above.
                path.moveTo(inner.left, rect.top)
                path.lineTo(inner.left, inner.bottom - r)
                path.quadTo(inner.left, inner.bottom, inner.left + r, inner.bottom)
                path.lineTo(inner.right - r, inner.bottom)
                path.quadTo(inner.right, inner.bottom, inner.right, inner.bottom - r)
                path.lineTo(inner.right, rect.top)
            }
            canvas.drawPath(path, paint)
        }

        override fun drawBackground(
            canvas: Canvas,
            paint: Paint,
            left: Int,
            right: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            text: CharSequence,
            start: Int,
            end: Int,
            lineNumber: Int,
        ) {
            val spanned = text as? Spanned ?: return
            // Span bounds are read from the text on each call, because drawBackground runs per
            // line and is given only that line's range.
            val spanStart = spanned.getSpanStart(this)
            val spanEnd = spanned.getSpanEnd(this)
            if (spanStart < 0 || spanEnd < 0) return
            // Lines entirely outside the span are skipped.
            if (start >= spanEnd || end <= spanStart) return

            // isFirst holds when the line contains the span start, and isLast holds when it
            // contains the span end; a span within one line sets both.
            val isFirst = start <= spanStart && end > spanStart
            val isLast = start < spanEnd && end >= spanEnd

            val rect = RectF(
                left + insetX,
                top + insetY,
                right - insetX,
                bottom - insetY
            )
            // Copies of the layout paint are changed so the paint used for the text itself stays
            // unaltered.
            val fillPaint = Paint(paint).apply {
                color = fillColor
                style = Paint.Style.FILL
            }
            val borderPaint = Paint(paint).apply {
                color = strokeColor
                style = Paint.Style.STROKE
                strokeWidth = this@AlnedexCardBackgroundSpan.strokeWidth
                strokeCap = Paint.Cap.BUTT
                strokeJoin = Paint.Join.ROUND
                isAntiAlias = true
            }

            when {
                isFirst && isLast -> {
                    // The fill is drawn before the border so the stroke stays on top.
                    canvas.drawRoundRect(rect, radius, radius, fillPaint)
                    canvas.drawRoundRect(rect, radius, radius, borderPaint)
                }

                isFirst -> {
                    val path = Path()
                    // The radii array gives x and y radii for top-left, top-right, bottom-right,
                    // and bottom-left in that order, so only the top corners are rounded here.
                    path.addRoundRect(
                        rect,
                        floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f),
                        Path.Direction.CW
                    )
                    canvas.drawPath(path, fillPaint)
                    drawBorder(canvas, borderPaint, rect, radius, true, false)
                }

                isLast -> {
                    val path = Path()
                    // Only the bottom corners are rounded here, matching the open path drawBorder
                    // draws for the last line.
                    path.addRoundRect(
                        rect,
                        floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius),
                        Path.Direction.CW
                    )
                    canvas.drawPath(path, fillPaint)
                    drawBorder(canvas, borderPaint, rect, radius, false, true)
                }

                else -> {
                    // Middle lines fill a plain rectangle with no rounding, bridging the rounded
                    // ends.
                    canvas.drawRect(rect, fillPaint)
                    drawBorder(canvas, borderPaint, rect, radius, false, false)
                }
            }

        }
    }
}
