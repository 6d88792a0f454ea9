/*
 * Builds the Markwon instance that renders Markdown inside the editor and applies it to an
 * EditText. Core, link detection, image, strikethrough, HTML and editor plugins are registered,
 * followed by one inline plugin that sets theme colors, replaces the bold and italic spans with
 * plain StyleSpans, and overrides how soft line breaks, paragraphs and thematic breaks are written
 * to the output. Divider and quote colors are read from SkinManager once, when the instance is
 * built, and are shared by the theme and the divider span. The paragraph and thematic-break
 * visitors work together so a paragraph directly followed by a divider does not leave an extra
 * blank line.
 */
package com.galvonex.ui.markdownmgr.utils

import android.content.Context
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.util.Linkify
import android.widget.EditText
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.ui.markdownmgr.model.ListStyleHolder
import com.galvonex.ui.markdownmgr.plugin.EditorMarkdownPlugin
import com.galvonex.ui.markdownmgr.plugin.MarkdownEditGlideImagesPlugin
import com.galvonex.ui.markdownmgr.span.EditorThematicBreakSpan
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.RenderProps
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.core.CoreProps
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.linkify.LinkifyPlugin
import org.commonmark.node.Block
import org.commonmark.node.Emphasis
import org.commonmark.node.ListBlock
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.StrongEmphasis
import org.commonmark.node.ThematicBreak

object RichMarkdownHelper {

    /**
     * 段落的父节点的父节点为紧凑（tight）的 [ListBlock] 时返回 true。
     */
    private fun isTightListParagraph(paragraph: Paragraph): Boolean {
        // In the commonmark tree a list paragraph sits under a list item, whose parent is the
        // ListBlock; a paragraph without a parent is never considered part of a list.
        val parent: Block = paragraph.parent ?: return false
        return (parent.parent as? ListBlock)?.isTight == true
    }

    /**
     * 创建编辑器使用的 [Markwon]：核心、链接识别、图片、删除线、HTML 与编辑器插件，
     * 并定制主题、粗体/斜体以及软换行、段落、分隔线的渲染。
     */
    @JvmStatic
    fun createEditorMarkwon(context: Context, styleHolder: ListStyleHolder): Markwon {
        // The colors and sizes are captured once here, so skin changes made later do not reach an
        // already built instance.
        val dividerColor = getDividerColor()
        val dividerThickness = context.resources.getDimensionPixelOffset(R.dimen.dp1)
        val quoteColor = getQuoteColor()
        val lineHeight = context.resources.getDimensionPixelOffset(R.dimen.dp2)
        return Markwon.builder(context)
            .usePlugin(
                CorePlugin.create()
            )
            .usePlugin(LinkifyPlugin.create(Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS))
            .usePlugin(MarkdownEditGlideImagesPlugin(context))
            .usePlugin(StrikethroughPlugin.create())
            .usePlugin(HtmlPlugin.create())
            .usePlugin(EditorMarkdownPlugin(styleHolder))
            .usePlugin(object : AbstractMarkwonPlugin() {
                // The dp2 dimension sets the divider height in the theme, while dp1 sets the
                // thickness of EditorThematicBreakSpan below.
                override fun configureTheme(builder: MarkwonTheme.Builder) {
                    builder
                        .thematicBreakColor(dividerColor)
                        .blockQuoteColor(quoteColor)
                        .thematicBreakHeight(lineHeight)
                    builder.isLinkUnderlined(false)
                }
                // setFactory replaces any factory already registered for that node type, so bold
                // and italic render only as these StyleSpans.
                override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
                    // 加粗 **粗体**
                    builder.setFactory(StrongEmphasis::class.java) { configuration: MarkwonConfiguration?, props: RenderProps? ->
                        StyleSpan(android.graphics.Typeface.BOLD)
                    }
                    // 斜体 *斜体*
                    builder.setFactory(Emphasis::class.java) { configuration: MarkwonConfiguration?, props: RenderProps? ->
                        StyleSpan(android.graphics.Typeface.ITALIC)
                    }
                }
                    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
                        builder.on(SoftLineBreak::class.java, object : MarkwonVisitor.NodeVisitor<org.commonmark.node.SoftLineBreak> {
                            override fun visit(visitor: MarkwonVisitor, node: org.commonmark.node.SoftLineBreak) {
                                // Appending a newline instead of a space keeps a single line break
                                // from the source as a line break in the editor.
                                visitor.builder().append('\n')
                            }
                        })

                        // 段落：紧凑列表内的段落跳过块级处理
                        builder.on(Paragraph::class.java, object : MarkwonVisitor.NodeVisitor<Paragraph> {
                                        override fun visit(visitor: MarkwonVisitor, paragraph: Paragraph) {
                                            // Paragraphs in tight lists skip blockStart and
                                            // blockEnd so list items are not separated by blank
                                            // lines.
                                            val inList = isTightListParagraph(paragraph)
                                            if (!inList) {
                                                visitor.blockStart(paragraph)
                                            }
                                            // The length before visiting children is the start
                                            // offset for this paragraph's spans.
                                            val length = visitor.length()
                                            visitor.visitChildren(paragraph)
                                            // The tight-list flag is set before setSpansForNode so
                                            // the span factory for paragraphs can read it from the
                                            // render props.
                                            CoreProps.PARAGRAPH_IS_IN_TIGHT_LIST.set(visitor.renderProps(), inList)
                                            visitor.setSpansForNode(paragraph, length)

                                            if (!inList) {
                                                val next = paragraph.next
                                                if (next is ThematicBreak) {
                                                    // Before a divider only a newline is ensured instead
                                                    // of ending the block, because the divider visitor
                                                    // writes its own line; a full blockEnd would add an
                                                    // extra empty line.
                                                    visitor.ensureNewLine()
                                                } else {
                                                    visitor.blockEnd(paragraph)
                                                }
                                            }
                                        }
                                    })
                        // 编辑器：分隔线使用 EditorThematicBreakSpan
                        builder.on(ThematicBreak::class.java, object : MarkwonVisitor.NodeVisitor<ThematicBreak> {
                            override fun visit(visitor: MarkwonVisitor, thematicBreak: ThematicBreak) {
                                val sb = visitor.builder()
                                // The divider is one newline character carrying the span, so no
                                // Markdown characters appear in the editor text.
                                val divider = EditorThematicBreakSpan(dividerColor, dividerThickness)
                                val start = sb.length
                                sb.append('\n')
                                // Exclusive bounds keep text typed at either edge of the divider
                                // from being covered by its span.
                                sb.setSpan(divider, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                // 后面还有节点时再追加一个换行
                                if (thematicBreak.next != null) {
                                    // A divider that is the last node gets no second newline, so
                                    // the text does not end with an empty line.
                                    sb.append('\n')
                                }
                            }
                        })

                    }
            })
            .build()
    }

    /**
     * 使用 [markwon] 将 Markdown 设置到 [editText]。
     */
    @JvmStatic
    fun setMarkdownText(editText: EditText, markwon: Markwon, markdown: String) {
        // The markwon passed in should come from createEditorMarkwon so the editor-specific
        // rendering applies.
        markwon.setMarkdown(editText, markdown)
    }

    /**
     * Each call reads the current skin color; createEditorMarkwon reads both colors once per
     * instance.
     */
    fun getDividerColor() = SkinManager.getColor(R.color.rich_markdown_divider)
    fun getQuoteColor() = SkinManager.getColor(R.color.rich_markdown_quot)
}
