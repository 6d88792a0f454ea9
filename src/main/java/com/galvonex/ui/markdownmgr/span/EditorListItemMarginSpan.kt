/*
 * Draws a list item's bullet or number in the leading margin of an editor line, and reserves
 * horizontal room for it. getLeadingMargin adds the indent, the label width and the gap that
 * follows the label. drawLeadingMargin places the label at the same indent and mirrors its
 * position for right-to-left text. Both methods use one label width, which is estimated from the
 * character count rather than measured with the paint, so the reserved space and the drawn
 * position stay consistent. markdownPrefix is exposed through MarkdownListLineSpan.
 */
package com.galvonex.ui.markdownmgr.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import androidx.annotation.IntRange
import com.alnedex.im.markdown.MarkdownConfig
import com.galvonex.ui.markdownmgr.utils.RichMarkdownConfig
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.utils.LeadingMarginUtils

internal class EditorListItemMarginSpan(
    private val theme: MarkwonTheme,
    @param:IntRange(from = 0) private val level: Int,
    override val markdownPrefix: String,
    private val displayLabel: String,
    private val ordered: Boolean,
    private val depth: Int,
    private val isContinuation: Boolean
) : LeadingMarginSpan, MarkdownListLineSpan {

    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout
    ) {
        // The label is drawn only on the first line of the paragraph where this span begins.
        // Wrapped lines and continuation items get the margin but no label, and an empty label
        // draws nothing.
        if (first && LeadingMarginUtils.selfStart(start, text, this) && displayLabel.isNotEmpty()) {
            // Styling a copy keeps the list style and the size change from leaking into the paint
            // used for the text itself.
            val paintCopy = Paint(p)
            theme.applyListItemStyle(paintCopy)
            if (ordered) {
                paintCopy.textSize *= 0.6f
            }
            val drawIndent = computeIndent()
            val drawX = if (dir > 0) {
                x + drawIndent
            } else {
                // In right-to-left text, x is the right edge, so the label is shifted left by its
                // estimated width plus the indent.
                x - measureLabelWidth() - drawIndent
            }
            c.save()
            try {
                c.drawText(displayLabel, drawX.toFloat(), baseline.toFloat(), paintCopy)
            } finally {
                c.restore()
            }
        }
    }

    override fun getLeadingMargin(first: Boolean): Int {
        val indent = computeIndent()
        val labelWidth = measureLabelWidth()
        // The `first` flag is ignored, so wrapped lines get the same margin as the first line and
        // stay aligned under the item text.
        return if (displayLabel.isEmpty()) {
            indent
        } else {
            indent + labelWidth + labelSpacing
        }
    }

    private fun measureLabelWidth(): Int {
        if (displayLabel.isEmpty()) return 0
        val perChar = if (ordered) {
            RichMarkdownConfig.spacingMedium
        } else {
            RichMarkdownConfig.spacingLarge
        }
        // Example: the label "12." has 3 code points, giving 3 × spacingMedium, which is then
        // raised to at least bulletIndent.
        val estimated = displayLabel.codePointCount(0, displayLabel.length) * perChar
        return estimated.coerceAtLeast(MarkdownConfig.bulletIndent)
    }

    private fun computeIndent(): Int {
        // Continuation lines and nested unordered items get no indent. Otherwise the larger of
        // depth and level is used: depth 2 with level 1 gives 2 × spacingTiny.
        if (isContinuation || (!ordered && level > 0)) return 0
        val visualLevel = depth.coerceAtLeast(level)
        return visualLevel * RichMarkdownConfig.spacingTiny
    }

    private val labelSpacing: Int
        get() = if (ordered) {
            RichMarkdownConfig.spacingSmall
        } else {
            RichMarkdownConfig.spacingCompact
        }
}
