/*
 * Renders message markdown into a TextView with Markwon, and its companion turns markdown into
 * editor text or single-line plain text. On the instance side, render preprocesses the text and
 * rewrites the empty @all link. It then renders through one Markwon that obtainMarkwon builds
 * lazily and caches, and afterwards adds emotion spans and link movement. Link taps reach openLink
 * through the configured link resolver, which chooses a scheme handler, dial, email or view
 * intent. On the companion side, markdownToPlainText strips heading markers, thematic breaks and
 * list markers outside code fences, parses with commonmark, walks the tree into text and collapses
 * whitespace, falling back to editor text if anything throws.
 */
package com.galvonex.ui.markdownmgr.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Patterns
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.DensityUtil
import com.melvenix.android.util.SchemeUtil
import com.dornemex.eas.eclite.ui.EContactApplication
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.markdown.MarkdownConfig
import com.galvonex.logsdk.YZJLog
import com.galvonex.ui.markdownmgr.mention.MarkdownMentionUris
import com.galvonex.ui.markdownmgr.model.BulletStylePreset
import com.galvonex.ui.markdownmgr.model.ListStyleHolder
import com.galvonex.ui.markdownmgr.model.OrderedStylePreset
import com.galvonex.ui.markdownmgr.plugin.EditorMarkdownPlugin
import com.galvonex.ui.markdownmgr.plugin.MarkdownEditGlideImagesPlugin
import com.galvonex.ui.markdownmgr.span.EditorThematicBreakSpan
import com.galvonex.ui.markdownmgr.transform.MarkdownCopyPlainTransforms
import com.galvonex.utils.ExpressionUtilCore
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.core.CoreProps
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.linkify.LinkifyPlugin
import org.commonmark.node.BulletList
import org.commonmark.node.Code
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Heading
import org.commonmark.node.HtmlBlock
import org.commonmark.node.HtmlInline
import org.commonmark.node.IndentedCodeBlock
import org.commonmark.node.ListBlock
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.Text
import org.commonmark.node.ThematicBreak
import org.commonmark.parser.Parser
import org.commonmark.renderer.text.TextContentRenderer

/**
 * Binds one TextView for its lifetime; colorMode -1 selects the skin-managed text color, and any
 * other value reads the same color resource directly from the context.
 */
class RichMarkdownShowController(
    private val messageTextView: TextView,
    private val colorMode: Int
) {
    /**
     * This is the application context, not the view's, so startIntent must add
     * FLAG_ACTIVITY_NEW_TASK for startActivity to be allowed from it.
     */
    private val context: Context = MelvenixApplication.getContext()

    /**
     * Built once by obtainMarkwon and reused by every later render call on this instance, so theme
     * colors captured at build time stay fixed afterwards.
     */
    private lateinit var markwon: Markwon
    /**
     * Passed into EditorMarkdownPlugin when Markwon is built, with bullet and ordered styles
     * preset to the DISK and OUTLINE ordinals.
     */
    private val listStyleHolder = ListStyleHolder().apply {
        bulletStyleIndex.set(BulletStylePreset.DISK.ordinal)
        orderedStyleIndex.set(OrderedStylePreset.OUTLINE.ordinal)
    }


    fun render(markdownText: String) {
        // Empty input clears the view and returns before any Markwon instance is built.
        if (markdownText.isEmpty()) {
            messageTextView.text = ""
            return
        }
        try {
            // Text color is set before setMarkdown so the rendered spans inherit it.
            applyTextColor()
            // Both RichMarkdownDataTransform steps run on the raw string before the mention
            // rewrite, and the catch branch repeats the same order.
            val withoutBlankLines = RichMarkdownDataTransform.removeBlankLinesOutsideCode(markdownText)
            val orderedListNormalized = RichMarkdownDataTransform.normalizeOrderedList(withoutBlankLines)
            // 将 markdown 中 "[@all]()" 转换为 "[@all](gardavex://atall/readonly)"
            val withAtAll = replaceAllMention(orderedListNormalized)
            obtainMarkwon().setMarkdown(messageTextView, withAtAll)
            // Emotion spans are applied after Markwon has produced the final spannable, so they
            // sit on top of the markdown spans rather than being replaced by them.
            applyEmotionSpans()
            enableLinkMovement()
        } catch (error: Throwable) {
            // On any failure the view shows the preprocessed markdown as plain text, with no
            // markdown styling, emotion spans or custom link handling.
            YZJLog.errorDefault(
                "RichMarkdownShowController render error: ${error.message}",
            )
            val withoutBlankLines = RichMarkdownDataTransform.removeBlankLinesOutsideCode(markdownText)
            val orderedListNormalized = RichMarkdownDataTransform.normalizeOrderedList(withoutBlankLines)
            messageTextView.text = replaceAllMention(orderedListNormalized)
        }
    }

    /**
     * If the view's text is not already a Spannable, it is wrapped in a SpannableStringBuilder and
     * set back on the view, so the emotion spans are added to the text the view holds.
     */
    private fun applyEmotionSpans() {
        val text = messageTextView.text ?: return
        val spannable = text as? Spannable
            ?: SpannableStringBuilder(text).also { messageTextView.setText(it) }
        // The vertical offset argument is 2dp converted to pixels for the current display density.
        ExpressionUtilCore.spanAllEmotions(
            context,
            messageTextView,
            spannable,
            null,
            0,
            DensityUtil.dip2px(context, 2f),
            false,
        )
    }

    private fun enableLinkMovement() {
        messageTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The first call builds the instance and stores it in markwon; later calls return the cached
     * one.
     */
    private fun obtainMarkwon(): Markwon {
        if (::markwon.isInitialized) return markwon
        val helper = RichMarkdownHelper
        // Divider and quote colors and pixel sizes are read once here and captured by the theme
        // and the visitors below.
        val dividerColor = helper.getDividerColor()
        val dividerHeight = context.resources.getDimensionPixelOffset(R.dimen.dp1)
        val quoteColor = helper.getQuoteColor()
        val quoteWidth = context.resources.getDimensionPixelOffset(R.dimen.dp2)
        // 创建Markwon实例
        markwon = Markwon.builder(context)
            .usePlugin(CorePlugin.create())
            .usePlugin(
                LinkifyPlugin.create(
                    Linkify.PHONE_NUMBERS or Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES
                )
            )
            .usePlugin(MarkdownEditGlideImagesPlugin(context))
            .usePlugin(StrikethroughPlugin.create())
            .usePlugin(HtmlPlugin.create())
            .usePlugin(EditorMarkdownPlugin(listStyleHolder))
            .usePlugin(
                object : AbstractMarkwonPlugin() {
                    // Links use a fixed blue resource without underline; bullet width comes from
                    // MarkdownConfig, and quote and thematic-break colors come from the values
                    // read above.
                    override fun configureTheme(builder: MarkwonTheme.Builder) {
                        builder
                            .linkColor(getLinkColor())
                            .isLinkUnderlined(false)
                            .bulletWidth(MarkdownConfig.bulletIndent)
                            .blockQuoteColor(quoteColor)
                            .blockQuoteWidth(quoteWidth)
                            .thematicBreakColor(dividerColor)
                    }

                    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                        // Every clicked link, including autolinked phone numbers, emails and web
                        // URLs, is routed to openLink instead of Markwon's default resolver.
                        builder.linkResolver { _, link -> openLink(link) }
                    }

                    // Runs after Markwon sets the text, so links are clickable even before render
                    // calls enableLinkMovement.
                    override fun afterSetText(textView: TextView) {
                        textView.movementMethod = LinkMovementMethod.getInstance()
                    }

                    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
                        // A soft break inside a paragraph is emitted as a real newline, so single
                        // line breaks in the source stay visible as line breaks.
                        builder.on(SoftLineBreak::class.java, object : MarkwonVisitor.NodeVisitor<SoftLineBreak> {
                            override fun visit(visitor: MarkwonVisitor, softLineBreak: SoftLineBreak) {
                                visitor.builder().append('\n')
                            }
                        })
                        builder.on(Paragraph::class.java, object : MarkwonVisitor.NodeVisitor<Paragraph> {
                            override fun visit(visitor: MarkwonVisitor, paragraph: Paragraph) {
                                // Paragraphs inside a tight list skip blockStart and blockEnd, so
                                // list items are not separated by blank lines.
                                val inTightList = isParagraphInList(paragraph)

                                if (!inTightList) {
                                    visitor.blockStart(paragraph)
                                }

                                // The start offset is taken before the children are visited, so
                                // the paragraph's spans cover exactly its own text.
                                val length = visitor.length()

                                visitor.visitChildren(paragraph)
                                // The tight-list flag is stored before setSpansForNode so the
                                // paragraph span factory can read it.
                                CoreProps.PARAGRAPH_IS_IN_TIGHT_LIST.set(visitor.renderProps(), inTightList)

                                visitor.setSpansForNode(paragraph, length)

                                if (!inTightList) {
                                    // Before a thematic break, only a newline is ensured instead
                                    // of blockEnd; the break visitor appends its own line, which
                                    // avoids an extra blank line above the divider.
                                    if (paragraph.next is ThematicBreak) {
                                        visitor.ensureNewLine()
                                    } else {
                                        visitor.blockEnd(paragraph)
                                    }
                                }
                            }
                        })

                        builder.on(ThematicBreak::class.java, object : MarkwonVisitor.NodeVisitor<ThematicBreak> {
                            // The divider is drawn as a span over a single newline character; for
                            // example, with the builder at length 10 the span covers 10 to 11.
                            override fun visit(visitor: MarkwonVisitor, thematicBreak: ThematicBreak) {
                                visitor.builder().apply {
                                    val span = EditorThematicBreakSpan(
                                        dividerColor,
                                        dividerHeight
                                    )
                                    val index = length
                                    append('\n') // Всегда добавляем после предыдущего параграфа
                                    setSpan(span, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                                    // The second newline is added only when another block follows,
                                    // so a trailing divider does not leave an empty last line.
                                    if (thematicBreak.next != null) {
                                        append('\n') // Добавляем если есть последующий блок
                                    }
                                }
                            }
                        })
                    }
                }
            )
            .build()
        return markwon
    }

    private fun openLink(link: String?) {
        val rawLinkText = link?.trim().orEmpty()
        // The @all check receives the original nullable link, not the trimmed text.
        if (MarkdownMentionUris.isAtAllUri(link)) {
            return
        }
        if (rawLinkText.isEmpty()) {
            return
        }
        // Failures from URI parsing or startActivity, such as no activity being able to handle the
        // intent, are only logged and the click does nothing.
        try {
            if (MarkdownMentionUris.isPersonInfoUri(rawLinkText)) {
                SchemeUtil.handleScheme(context, rawLinkText, null)
                return
            }
            when {
                isPhoneLink(rawLinkText) -> {
                    // A bare number such as 12345678 becomes tel:12345678, while an existing tel:
                    // prefix in any letter case is kept.
                    val target = if (rawLinkText.startsWith("tel:", ignoreCase = true)) {
                        rawLinkText
                    } else {
                        "tel:$rawLinkText"
                    }
                    startIntent(
                        Intent(Intent.ACTION_DIAL, Uri.parse(target)),
                    )
                }

                isEmailLink(rawLinkText) -> {
                    val target = if (rawLinkText.startsWith("mailto:", ignoreCase = true)) {
                        rawLinkText
                    } else {
                        "mailto:$rawLinkText"
                    }
                    startIntent(
                        Intent(Intent.ACTION_SENDTO, Uri.parse(target)),
                    )
                }

                else -> startIntent(
                    Intent(Intent.ACTION_VIEW, Uri.parse(prependHttps(rawLinkText))),
                )
            }
        } catch (error: Throwable) {
            YZJLog.errorDefault(
                "RichMarkdownShowController openLink error: ${error.message}, link=$rawLinkText",
            )
        }
    }

    private fun prependHttps(link: String): String {
        return when {
            link.startsWith("http://", ignoreCase = true) -> link
            link.startsWith("https://", ignoreCase = true) -> link
            Patterns.WEB_URL.matcher(link).matches() -> "https://$link"
            else -> link
        }
    }

    private fun startIntent(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * A tel: prefix in any case is accepted at once; otherwise the text must contain at least one
     * digit and fully match Patterns.PHONE, which rejects strings made only of separators.
     */
    private fun isPhoneLink(link: String): Boolean {
        val body = link.removePrefix("tel:").trim()
        if (link.startsWith("tel:", ignoreCase = true)) {
            return true
        }
        return body.any { it.isDigit() } && Patterns.PHONE.matcher(body).matches()
    }

    /**
     * A mailto: prefix in any case is accepted at once; otherwise the whole text must match
     * Patterns.EMAIL_ADDRESS.
     */
    private fun isEmailLink(link: String): Boolean {
        val body = link.removePrefix("mailto:").trim()
        if (link.startsWith("mailto:", ignoreCase = true)) {
            return true
        }
        return Patterns.EMAIL_ADDRESS.matcher(body).matches()
    }

    /**
     * 将 markdown 中 "[@all]()" 转换为 "[@all](gardavex://atall/readonly)"。
     * 仅当包含该占位时执行替换。
     */
    private fun replaceAllMention(markdown: String): String {
        if (!markdown.contains("[@all]()")) return markdown
        return markdown.replace("[@all]()", "[@all](gardavex://atall/readonly)")
    }

    /** 是否为紧凑列表中的段落（紧凑列表时不插入段间换行） */
    private fun isParagraphInList(paragraph: Paragraph): Boolean {
        // Walks paragraph, then list item, then list block: a paragraph directly under the
        // document has a grandparent of null and yields false.
        val parent = paragraph.parent ?: return false
        val list = parent.parent
        return list is ListBlock && list.isTight
    }

    private fun applyTextColor() {
        messageTextView.setTextColor(textColor())
    }

    private fun textColor(): Int {
        // Both branches resolve the same color resource; only the lookup source differs, so
        // skinned themes apply only when colorMode is -1.
        return if (colorMode == -1) {
            SkinManager.getColor(R.color.text_common_base_1)
        } else {
            ContextCompat.getColor(context, R.color.text_common_base_1)
        }
    }

    private fun getLinkColor(): Int {
        return ContextCompat.getColor(context, R.color.blue_common_3)
    }

    companion object {
        /**
         * Matches a whole heading line: up to three leading spaces or tabs, one to six '#',
         * whitespace, then content; "## Title" matches, while "#Title" and seven hashes do not.
         */
        private val headingLineRegex = Regex("^[ \\t]{0,3}#{1,6}(?!#)[ \\t]+\\S.*$")
        /**
         * Removes each run of one to six '#' plus following whitespace that starts the line or
         * follows whitespace; group 1 keeps that whitespace, so "## A # B" becomes "A B".
         */
        private val inlineHeadingRegex = Regex("(^|[ \\t]+)#{1,6}(?!#)[ \\t]+(?=\\S)")
        /**
         * Multiline pattern for table separator rows such as "| --- | :---: |", where each cell
         * has at least three dashes and ends with a pipe.
         */
        private val tableSeparatorRegex = Regex(
            "(?m)^[ \\t]*\\|?(?:[ \\t]*:?-{3,}:?[ \\t]*\\|)+[ \\t]*$"
        )
        /**
         * Any run of newlines together with surrounding whitespace collapses to one space, so the
         * plain-text result is always a single line.
         */
        private val newlineRegex = Regex("\\s*\\n+\\s*")
        private val multiSpaceRegex = Regex("[ \\t]{2,}")
        /**
         * Returns the index after the first ASCII or full-width colon and any following spaces, or
         * -1 when there is none; in "Items: - a" it returns 7, the dash.
         */
        private fun findColonValueStart(line: String): Int {
            line.forEachIndexed { index, ch ->
                if (ch == ':' || ch == '：') {
                    return skipSpaces(line, index + 1)
                }
            }
            return -1
        }

        @JvmStatic
        fun toEditorText(markdown: String?): String {
            // Null and empty input both return an empty string without building a Markwon
            // instance.
            if (markdown.isNullOrEmpty()) return ""
            return renderEditorText(markdown)
        }

        /**
         * 将展示态 markdown 转为纯文本：先做行级预处理，再按结构化 AST 渲染并清理；
         * 出错时回退为编辑态文本。
         */
        @JvmStatic
        fun markdownToPlainText(markdown: String?): String {
            // Null or empty input returns an empty string; everything else goes through the strict
            // conversion.
            if (markdown.isNullOrEmpty()) return ""
            return markdownToPlainTextStrict(markdown)
        }

        /**
         * Builds a fresh editor Markwon with a new style holder on every call and returns
         * toMarkdown's result as a String, dropping all spans.
         */
        private fun renderEditorText(markdown: String): String {
            val presetView = EContactApplication.getInstance()
            val holder = ListStyleHolder()
            val markwon = RichMarkdownHelper.createEditorMarkwon(presetView, holder)
            return markwon.toMarkdown(markdown).toString()
        }

        private fun markdownToPlainTextStrict(markdown: String): String {
            return try {
                // Line-level stripping runs before parsing, so heading markers, breaks and inline
                // list markers never become structural nodes in the tree.
                val preprocessed = markdown
                    .replace("\r\n", "\n")
                    .replace('\r', '\n')
                    .let { stripInlineHeadings(it) }
                    .let { stripThematicBreaks(it) }
                    .let { stripListMarkersInLines(it) }
                val parser = Parser.builder().build()
                val document: Node = parser.parse(preprocessed)
                // The custom tree walk is preferred; only if it produces blank text is
                // commonmark's TextContentRenderer output used instead.
                val renderer = nodeToText(document)
                val rendered = TextContentRenderer.builder().build().render(document)
                val source = renderer.ifBlank { rendered }

                cleanPlainText(source)
            } catch (e: Throwable) {
                YZJLog.errorDefault("RichMarkdownShowController markdownToPlainTextStrict error: ${e.message}")
                renderEditorText(markdown)
            }
        }

        private fun nodeToText(node: Node): String {
            val out = StringBuilder()
            appendChildren(node, out)
            return out.toString()
        }

        /**
         * Inline literals are appended as they are, line breaks and thematic breaks become at most
         * one newline, and unknown container nodes are walked through their children.
         */
        private fun appendNode(node: Node, out: StringBuilder) {
            when (node) {
                is Text -> out.append(node.literal)
                is Code -> out.append(node.literal)
                is HtmlInline -> out.append(node.literal)
                is SoftLineBreak, is HardLineBreak -> ensureTrailingNewline(out)
                is FencedCodeBlock -> appendLiteral(out, node.literal, node)
                is IndentedCodeBlock -> appendLiteral(out, node.literal, node)
                is HtmlBlock -> appendLiteral(out, node.literal, node)
                is Paragraph -> appendParagraph(node, out)
                is Heading -> appendChildrenBlock(node, out)
                is BulletList, is OrderedList -> appendChildrenBlock(node, out)
                is ListItem -> appendListItem(node, out)
                is ThematicBreak -> ensureTrailingNewline(out)
                else -> appendChildren(node, out)
            }
        }

        /**
         * Walks the sibling chain from firstChild, reading next before visiting each child.
         */
        private fun appendChildren(node: Node, out: StringBuilder) {
            var child = node.firstChild
            while (child != null) {
                val next = child.next
                appendNode(child, out)
                child = next
            }
        }

        /**
         * Paragraph text is collected in its own buffer and then appended, followed by a newline
         * only if another sibling follows.
         */
        private fun appendParagraph(paragraph: Paragraph, out: StringBuilder) {
            val paragraphText = StringBuilder()
            appendChildren(paragraph, paragraphText)
            out.append(paragraphText)
            appendNewlineIfHasNext(out, paragraph)
        }

        private fun appendLiteral(out: StringBuilder, literal: String, node: Node) {
            out.append(literal)
            appendNewlineIfHasNext(out, node)
        }

        private fun appendChildrenBlock(node: Node, out: StringBuilder) {
            appendChildren(node, out)
            appendNewlineIfHasNext(out, node)
        }

        /**
         * Unlike other blocks, each list item always ends with a newline, even when it is the last
         * item.
         */
        private fun appendListItem(item: ListItem, out: StringBuilder) {
            appendChildren(item, out)
            ensureTrailingNewline(out)
        }

        private fun appendNewlineIfHasNext(out: StringBuilder, node: Node) {
            if (node.next != null) {
                ensureTrailingNewline(out)
            }
        }

        /**
         * Never writes into an empty buffer and never doubles a newline, so consecutive breaks
         * collapse into a single newline.
         */
        private fun ensureTrailingNewline(out: StringBuilder) {
            if (out.isNotEmpty() && out.last() != '\n') {
                out.append('\n')
            }
        }

        /**
         * After unwrapMarkers, table separator rows are removed, then newlines and multiple spaces
         * collapse; for example, "a\n\n  b" becomes "a b".
         */
        private fun cleanPlainText(rawText: String): String {
            if (rawText.isBlank()) return ""
            val unwrapped = MarkdownCopyPlainTransforms.unwrapMarkers(rawText)
            var text = unwrapped
            text = tableSeparatorRegex.replace(text, "")
            text = newlineRegex.replace(text, " ")
            text = multiSpaceRegex.replace(text, " ")

            return text.trim()
        }

        /**
         * A fence line toggles inFence and is kept as it is; lines inside a fence are never
         * altered, and only full heading lines lose their markers.
         */
        private fun stripInlineHeadings(markdown: String?): String {
            if (markdown.isNullOrEmpty()) return ""
            val normalized = markdown.replace("\r\n", "\n").replace('\r', '\n')
            val lines = normalized.lineSequence()
            var inFence = false
            return lines.joinToString(separator = "\n") { line ->
                when {
                    isCodeFence(line) -> {
                        inFence = !inFence
                        line
                    }

                    inFence -> line
                    // 仅当整行是 markdown 标题时才去掉标题标记。
                    isHeadingLine(line) -> inlineHeadingRegex.replace(line, "$1")
                    else -> line
                }
            }
        }

        /**
         * Horizontal-rule lines outside fences become empty lines rather than being removed, so
         * the line count stays the same.
         */
        private fun stripThematicBreaks(markdown: String?): String {
            if (markdown.isNullOrEmpty()) return ""
            val normalized = markdown.replace("\r\n", "\n").replace('\r', '\n')
            var inFence = false
            return normalized.lineSequence().joinToString(separator = "\n") { line ->
                when {
                    isCodeFence(line) -> {
                        inFence = !inFence
                        line
                    }

                    inFence -> line
                    MarkdownLineTransforms.matchesHorizontalRule(line) -> ""
                    else -> line
                }
            }
        }

        /**
         * Only lines containing a colon are changed; when nothing changes, the original string is
         * returned.
         */
        private fun stripListMarkersInLines(markdown: String): String {
            val normalized = markdown.replace("\r\n", "\n").replace('\r', '\n')
            val lines = normalized.split("\n").toMutableList()
            if (lines.isEmpty()) return markdown

            var changed = false
            var inFence = false
            for (index in lines.indices) {
                if (isCodeFence(lines[index])) {
                    inFence = !inFence
                    continue
                }
                if (inFence) continue
                val stripped = stripListMarkerFromLine(lines[index])
                if (stripped != lines[index]) {
                    lines[index] = stripped
                    changed = true
                }
            }

            return if (changed) lines.joinToString("\n") else markdown
        }

        private fun stripListMarkerFromLine(line: String): String {
            val valueStart = findColonValueStart(line)
            if (valueStart < 0) return line

            return stripListMarkersFrom(line, valueStart)
        }

        /**
         * Copies the prefix up to the value start, then skips each list marker found and inserts a
         * single space when needed; "Steps: 1. a 2. b" becomes "Steps: a b".
         */
        private fun stripListMarkersFrom(line: String, startIndex: Int): String {
            var index = startIndex
            var changed = false
            val builder = StringBuilder(line.substring(0, startIndex))

            while (index < line.length) {
                val contentStart = listItemContentStart(line, index)
                if (contentStart > index) {
                    changed = true
                    // A separating space is added only if the copied text does not already end in
                    // whitespace, so no double spaces appear between items.
                    if (builder.isNotEmpty() && !builder.last().isWhitespace()) {
                        builder.append(' ')
                    }
                    index = contentStart
                    continue
                }
                builder.append(line[index])
                index++
            }

            return if (changed) builder.toString() else line
        }

        private fun isHeadingLine(line: String): Boolean {
            return headingLineRegex.matchEntire(line) != null
        }

        /**
         * Returns the index where content starts after a bullet (-, + or *) or a number followed
         * by '.' or ')', each of which needs a space or tab after it; otherwise it returns -1.
         */
        private fun listItemContentStart(line: String, startIndex: Int): Int {
            if (startIndex >= line.length) return -1
            val ch = line[startIndex]

            if ((ch == '-' || ch == '+' || ch == '*') &&
                isSpaceOrTab(line, startIndex + 1)
            ) {
                return skipSpaces(line, startIndex + 1)
            }

            if (!ch.isDigit()) return -1
            var index = startIndex
            while (index < line.length && line[index].isDigit()) {
                index++
            }
            // Digits without a following dot or parenthesis, such as "12a", or digits at the end
            // of the line are not treated as a marker.
            if (index >= line.length || (line[index] != '.' && line[index] != ')')) return -1
            if (!isSpaceOrTab(line, index + 1)) return -1
            return skipSpaces(line, index + 1)
        }

        private fun isSpaceOrTab(line: String, index: Int): Boolean {
            return index < line.length && (line[index] == ' ' || line[index] == '\t')
        }

        /**
         * Returns the first index at or after startIndex that is not a space or tab, or the line
         * length if there is none.
         */
        private fun skipSpaces(line: String, startIndex: Int): Int {
            var index = startIndex
            while (index < line.length && (line[index] == ' ' || line[index] == '\t')) {
                index++
            }
            return index
        }

        /**
         * Only the trimmed prefix is checked, so a fence with an info string such as a language
         * name still toggles fence state, and backtick and tilde fences toggle the same flag.
         */
        private fun isCodeFence(line: String): Boolean {
            val trimmed = line.trim()
            return trimmed.length >= 3 && (trimmed.startsWith("```") || trimmed.startsWith("~~~"))
        }
    }
}
