/*
 * Renders fenced code blocks whose info string is alnedex-card as cards during Markwon's AST
 * visit, and renders any other fenced block as its raw literal. For a card, the block's literal is
 * parsed as a separate Markdown document, and its top-level nodes are visited by the same visitor.
 * Their output therefore lands in the builder between the lengths recorded before and after the
 * visit. That range then gets a rounded background drawn per line and a leading margin, all while
 * the spanned text is being built.
 */
package com.galvonex.voiceassistant.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.Spannable
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.text.style.LineBackgroundSpan
import androidx.core.content.ContextCompat
import com.ocrm.im.R
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonVisitor
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.Node
import org.commonmark.parser.Parser

/**
 * 自定义Markdown插件，用于将 alnedex-card 代码块渲染为卡片样式
 * 通过Markwon的AST Visitor机制实现自定义渲染规则
 *
 * @param context 上下文对象
 */
class NewAlnedexCardPlugin(private val context: Context) : AbstractMarkwonPlugin() {

    /**
     * 配置Markwon Visitor，为 FencedCodeBlock 添加自定义的AST Visitor
     *
     * @param builder Markwon Visitor 的Builder
     */
    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        // This replaces the handler for every FencedCodeBlock, so non-card blocks must also be
        // rendered here, which renderPlainBlock does.
        builder.on(FencedCodeBlock::class.java, object : MarkwonVisitor.NodeVisitor<FencedCodeBlock> {
            override fun visit(visitor: MarkwonVisitor, node: FencedCodeBlock) {
                visitFencedCodeBlock(visitor, node)
            }

            /**
             * 访问 fenced-code 节点：alnedex-card 代码块将其内部 markdown 解析后渲染为卡片，
             * 其它代码块按普通代码块渲染
             */
            fun visitFencedCodeBlock(visitor: MarkwonVisitor, fencedCodeBlock: FencedCodeBlock) {
                // 非 alnedex-card 代码块按普通代码块渲染
                if (!isCardLanguage(fencedCodeBlock.info)) {
                    renderPlainBlock(visitor, fencedCodeBlock)
                    return
                }
                // The plugin's context is passed along so the card can read the screen density and
                // the background colour.
                renderCard(visitor, fencedCodeBlock, context)
            }
        })
    }

    companion object {
        /** 渲染 alnedex-card 代码块为卡片样式 */
        @JvmStatic
        fun renderCard(visitor: MarkwonVisitor, codeBlock: FencedCodeBlock, context: Context) {
            // blockStart before and blockEnd after bracket the card like any other block node, so
            // neighbouring blocks keep their usual separation.
            visitor.blockStart(codeBlock)

            // startLength and endLength bracket everything the nested nodes append, which is the
            // range the card spans cover.
            val startLength = visitor.length()

            // 解析内部 markdown 并逐个渲染顶层节点
            var embeddedNode: Node? = Parser.builder().build().parse(codeBlock.literal ?: "").firstChild
            while (embeddedNode != null) {
                // next is read before visiting, so the walk does not rely on the node's links
                // after it has been rendered.
                val next = embeddedNode.next
                embeddedNode.accept(visitor)
                embeddedNode = next
            }

            val endLength = visitor.length()
            // An empty card adds no text and receives no spans.
            if (endLength > startLength) {
                val density = context.resources.displayMetrics.density
                val cardBgColor = ContextCompat.getColor(context, R.color.background_custom_alnedex_card)
                // The padding reuses the radius in pixels; at density 2.5 both are 30.
                val radius = 12f * density
                val padding = radius.toInt()

                // setSpans applies the background from startLength to the builder's current
                // length, which equals endLength here. The margin set below covers the same range
                // for first and following lines.
                visitor.setSpans(
                    startLength,
                    AlnedexCardBackgroundSpan(
                        radius = radius,
                        color = cardBgColor
                    )
                )

                // 添加内边距
                visitor.builder().setSpan(
                    LeadingMarginSpan.Standard(padding, padding),
                    startLength,
                    endLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            visitor.blockEnd(codeBlock)
        }
    }

    /** 是否为 alnedex 自定义语言 */
    private fun isCardLanguage(lang: String?): Boolean =
        "alnedex-card".equals(lang?.trim(), ignoreCase = true)

    /** 按普通 fenced-code 语义渲染，直接输出原始内容 */
    private fun renderPlainBlock(visitor: MarkwonVisitor, block: FencedCodeBlock) {
        // Appends the literal without parsing it, then setSpansForNode applies any spans
        // registered for FencedCodeBlock, so plain blocks keep their configured code styling.
        visitor.blockStart(block)
        val blockStart = visitor.length()
        visitor.builder().append(block.literal.orEmpty())
        visitor.setSpansForNode(block, blockStart)
        visitor.blockEnd(block)
    }

    /**
     * 卡片背景 Span
     *
     * @param radius 圆角半径
     * @param color 背景颜色
     * @property radius 圆角半径
     * @property color 背景颜色
     */
    private class AlnedexCardBackgroundSpan(
        private val radius: Float,
        private val color: Int
    ) : LineBackgroundSpan {

        /**
         * 绘制背景
         *
         * @param canvas 画布
         * @param paint 画笔
         * @param left 左边界
         * @param right 右边界
         * @param top 上边界
         * @param baseline 基线
         * @param bottom 下边界
         * @param text 文本
         * @param start 起始位置
         * @param end 结束位置
         * @param lineNumber 行号
         */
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
            // Span bounds are looked up on each per-line call, and the line's place in the span
            // chooses which corners are rounded; there is no border.
            val spanned = text as? Spanned ?: return
            val spanStart = spanned.getSpanStart(this)
            val spanEnd = spanned.getSpanEnd(this)
            if (spanStart < 0 || spanEnd < 0) return
            if (start >= spanEnd || end <= spanStart) return

            val isFirst = start <= spanStart && end > spanStart
            val isLast = start < spanEnd && end >= spanEnd

            // There is no inset, so the fill covers the whole line box and consecutive lines touch
            // without gaps.
            val rect = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
            val fillPaint = Paint(paint).apply {
                color = this@AlnedexCardBackgroundSpan.color
                style = Paint.Style.FILL
                // Anti-aliasing smooths the curved corner edges.
                isAntiAlias = true
            }

            when {
                isFirst && isLast -> {
                    // A single-line card is one fully rounded rectangle.
                    canvas.drawRoundRect(rect, radius, radius, fillPaint)
                }

                isFirst -> {
                    val path = Path()
                    val r = radius
                    // The radii array only rounds the top-left and top-right corners, so the first
                    // line's rounded top joins a flat bottom edge.
                    path.addRoundRect(
                        rect,
                        floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f),
                        Path.Direction.CW
                    )
                    canvas.drawPath(path, fillPaint)
                }

                isLast -> {
                    val path = Path()
                    val r = radius
                    // Only the bottom-right and bottom-left corners are rounded, closing the card
                    // on its last line.
                    path.addRoundRect(
                        rect,
                        floatArrayOf(0f, 0f, 0f, 0f, r, r, r, r),
                        Path.Direction.CW
                    )
                    canvas.drawPath(path, fillPaint)
                }

                else -> {
                    // Middle lines are plain rectangles that fill the space between the rounded
                    // first and last lines.
                    canvas.drawRect(rect, fillPaint)
                }
            }
        }
    }
}
