/*
 * Builds a Markwon plugin that sets the vertical space between markdown blocks. Each block starts
 * on a fresh line. After a block that has a following sibling, the handler picks one of three
 * gaps: a thin fixed-height spacer line when a heading is followed by a list, paragraph, quote or
 * thematic break; only a line break between paragraphs or quotes inside the same block quote;
 * otherwise a blank line. The last block in its parent gets no gap after it.
 */
package com.alnedex.im.markdown

import android.graphics.Paint
import android.os.Build
import android.text.style.LineHeightSpan
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonVisitor
import org.commonmark.node.BlockQuote
import org.commonmark.node.BulletList
import org.commonmark.node.Heading
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.node.Paragraph
import org.commonmark.node.ThematicBreak

object MarkdownBlockSpacingPlugin {
    fun create(): AbstractMarkwonPlugin {
        return object : AbstractMarkwonPlugin() {
            override fun configureVisitor(builder: MarkwonVisitor.Builder) {
                builder.blockHandler(HeadingBlockSpacingHandler())
            }
        }
    }

    internal class HeadingBlockSpacingHandler : MarkwonVisitor.BlockHandler {
        override fun blockStart(visitor: MarkwonVisitor, node: Node) {
            visitor.ensureNewLine()
        }

        override fun blockEnd(visitor: MarkwonVisitor, node: Node) {
            // Stops here for the last child, so no blank space trails the final block.
            if (!visitor.hasNext(node)) {
                return
            }

            val next = node.next

            if (node is Heading) {
                // A heading followed by another heading does not match here and falls through to
                // the plain blank-line case.
                if (isOtherBlock(next!!)) {
                    applyHeadingSpacing(visitor)
                    return
                }
            }

            if (isParagraphGroup(node, next!!)) {
                visitor.ensureNewLine()
            } else {
                visitor.ensureNewLine()
                visitor.forceNewLine()
            }
        }

        private fun applyHeadingSpacing(visitor: MarkwonVisitor) {
            visitor.ensureNewLine()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val start = visitor.length()
                // A non-breaking space gives the spacer line some content, so the line-height span
                // has text to attach to; flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                visitor.builder().append('\u00A0')
                val end = visitor.length()
                visitor.builder().setSpan(FixedLineHeightSpan(MarkdownConfig.lineHeight), start, end, 33)
                visitor.builder().append('\n')
            } else {
                // Below Android Q the spacer is a full blank line instead of a fixed-height one.
                visitor.forceNewLine()
            }
        }

        private fun isOtherBlock(node: Node): Boolean {
            return node is BulletList ||
                    node is OrderedList ||
                    node is Paragraph ||
                    node is BlockQuote ||
                    node is ThematicBreak
        }

        private fun isParagraphGroup(node: Node, next: Node): Boolean {
            // Only blocks whose shared parent is a block quote are grouped, so top-level
            // paragraphs always get a blank line between them.
            if (!hasSameBlockQuoteParent(node, next)) {
                return false
            }

            return (node is Paragraph && (next is Paragraph || next is BlockQuote)) ||
                    (node is BlockQuote && next is BlockQuote)
        }

        private fun hasSameBlockQuoteParent(node: Node, next: Node): Boolean {
            val parent = node.parent
            return parent is BlockQuote && parent == next.parent
        }
    }

    private class FixedLineHeightSpan(private val lineHeight: Int) : LineHeightSpan {
        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spacingTop: Int,
            spacingBottom: Int,
            fm: Paint.FontMetricsInt,
        ) {
            val height = lineHeight.coerceAtLeast(1)
            fm.descent = fm.ascent + height
            fm.bottom = fm.descent
            fm.top = fm.ascent
        }
    }
}
