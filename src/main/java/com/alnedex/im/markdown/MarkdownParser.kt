/*
 * Renders Markdown chat text into styled Android spans and wires up clicks on links and images. A
 * single Markwon instance is built lazily on first use, with plugins for headings, images, HTML,
 * tables, emoji, bare URLs, strikethrough, footnotes, code blocks and theme colours, and then
 * reused by every set and parse call on this parser. The static normalizeTable pre-pass strips
 * leading whitespace from table rows and inserts a blank line before a table, keeping its results
 * in a small shared LRU cache. Web URLs open in a web page and other links go to the scheme
 * handler, both routed through the current activity.
 */
package com.alnedex.im.markdown

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.TextView

import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.ui.view.HightLightTaskClickSpan
import com.melvenix.android.util.SchemeUtil
import com.dornemex.eas.eclite.model.RecMessageItem
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.PatternUtils
import com.galvonex.web.ui.LightAppUIHelper

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.RenderProps
import io.noties.markwon.core.CoreProps
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables2.TablePlugin
import io.noties.markwon.ext.tables2.TableTheme
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.plugin.CustomThematicBreakPlugin
import io.noties.markwon.plugin.EmojiShortcodePlugin
import io.noties.markwon.plugin.FootnoteIconPlugin
import io.noties.markwon.plugin.code.CodeBlockWithCopyPlugin
import io.noties.markwon.plugin.image.ClickTextSpan
import io.noties.markwon.plugin.image.ClickableAsyncDrawableSpan2
import io.noties.markwon.plugin.image.NewGlideImagesPlugin

import java.util.regex.Pattern

import org.commonmark.node.Heading

class MarkdownParser @JvmOverloads constructor(
    override val context: Context = MelvenixApplication.getContext(),
    override val message: RecMessageItem? = null,
    private val textColor: Int = MarkdownConfig.textColor,
    private val maxTableWidth: Int = MarkdownConfig.bodyTextColor,
    override val act: MarkdownAct? = null,
    private val parseFromWhere: String = "chat"
) : MarkdownContext {

    /**
     * Exposes parseFromWhere as the MarkdownContext group id, so plugins that receive this parser
     * see the call-site label.
     */
    override val groupId: String
        get() = parseFromWhere

    fun getTableMaxWidth(): Int {
        return maxTableWidth
    }

    fun getTextColor(): Int {
        return textColor
    }


    // 缓存的Markwon实例
    private val markwon: Lazy<Markwon> = lazy { createMarkdownBuilder().build() }

    /**
     * 各级标题相对正文的字体缩放比例
     */
    private val headingScales: FloatArray = floatArrayOf(1.25f, 1.125f, 1.0f, 0.83f, 0.83f, 0.83f)

    /**
     * Holds state shared by all parser instances: the regexes, the normalizeTable cache and the
     * link click listener.
     */
    companion object {
        private const val CAPACITY_PADDING = 8
        // Matches a table delimiter row of at least two dash cells, each with three or more dashes
        // and optional alignment colons; "| :--- | ---: |" matches, while the single-cell "|---|"
        // does not.
        private val TABLE_DELIMITER_REGEX = Regex("^\\s*\\|?\\s*:?-{3,}:?\\s*(\\|\\s*:?-{3,}:?\\s*)+\\|?\\s*$")
        // Matches whitespace that comes before a line's first pipe, such as the indent in "   | a
        // |".
        private val LEADING_PIPE_REGEX = Regex("^\\s+\\|")

        // The third argument true puts the map in access order, so together with the size > 80
        // eviction it acts as an LRU of 80 entries; because reads also reorder entries, every
        // access is wrapped in synchronized.
        private val normalizeTableCache = object : LinkedHashMap<String, String>(80, 0.75f, true) {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, String>?): Boolean = size > 80
        }

        val linkClickListener = HightLightTaskClickSpan.HightLightTaskClickListener { link ->
            YZJLog.error("im-markdown-link", "link: $link")
            // With no current activity there is nothing to start from, so the click is logged and
            // then dropped.
            val activity = YzjFoundationEnv.getCurrentActivity() ?: return@HightLightTaskClickListener
            if (link.startsWith("https://") || link.startsWith("http://") || link.startsWith("www.")) {
                LightAppUIHelper.startWebWithUrlAndMode(activity, "", link, 2)
            } else {
                SchemeUtil.handleScheme(activity, link, null)
            }
        }

        @JvmStatic
        fun createDefault(): MarkdownParser = MarkdownParser()

        @JvmStatic
        fun create(
            context: Context,
            message: RecMessageItem?,
            textColor: Int,
            maxTableWidth: Int,
            markdownAct: MarkdownAct,
            parseFromWhere: String
        ): MarkdownParser = MarkdownParser(context, message, textColor, maxTableWidth, markdownAct, parseFromWhere)

        // A row counts as a table row only if its trimmed text starts with a pipe and has another
        // pipe after it: "| a |" qualifies, "|a" does not.
        private fun isTableRow(line: String): Boolean {
            val trimmed = line.trim()
            return trimmed.startsWith("|") && trimmed.indexOf('|', startIndex = 1) > 0
        }

        // Only the first leading run is replaced, so "   | a |" becomes "| a |", while lines
        // without indentation come back unchanged.
        private fun normalizeRowPipes(line: String): String {
            return LEADING_PIPE_REGEX.replaceFirst(line, "|")
        }

        /**
         * 归一化表格文本：去掉表格行前导空白，并保证表格前有空行
         */
        @JvmStatic
        fun normalizeTable(markdown: String?): String {
            // Null and empty input both come back as an empty string and are never cached.
            if (markdown.isNullOrEmpty()) return ""
            // 快速检查：如果没有表格特征，直接返回
            if (!markdown.contains('|') || !markdown.contains("---")) {
                // Text without a pipe or a "---" cannot contain a table, so it is returned as is
                // without touching the cache.
                return markdown
            }
            // A cache hit returns the earlier result; the lookup also marks the entry as recently
            // used.
            synchronized(normalizeTableCache) {
                normalizeTableCache[markdown]?.let { return it }
            }
            // 按行处理
            val lines = markdown.split('\n')
            if (lines.isEmpty()) return markdown

            // The spare capacity leaves room for the blank lines that may be inserted before
            // tables.
            val result = ArrayList<String>(lines.size + Companion.CAPACITY_PADDING)
            var i = 0

            while (i < lines.size) {
                val currentLine = lines[i]

                // 检查是否是分隔行
                if (TABLE_DELIMITER_REGEX.matches(currentLine) && i != 0) {
                    // 检查前一行是否是表头行
                    val headerLine = lines[i - 1]
                    // Header and delimiter are both de-indented; the rows that follow are handled
                    // the same way in the inner loop.
                    val normalizedHeader = normalizeRowPipes(headerLine)
                    val normalizedDelimiter = normalizeRowPipes(currentLine)

                    // A delimiter line is treated as a table only when the line above it contains
                    // a pipe; otherwise it is copied through unchanged.
                    if (normalizedHeader.contains("|")) {
                        // 这是有效的表格，重建它
                        // 移除之前添加的表头行
                        if (result.isNotEmpty()) {
                            // The header line was already appended as the previous line, so it is
                            // removed here and re-added in its normalized form.
                            result.removeAt(result.size - 1)
                        }

                        // 添加空行（如果需要）
                        if (result.isNotEmpty() && result.last().isNotBlank()) {
                            // A table must not follow a non-blank line directly. For example,
                            // "Intro\n  | a | b |\n  | --- | --- |\n  | 1 | 2 |" becomes
                            // "Intro\n\n| a | b |\n| --- | --- |\n| 1 | 2 |".
                            result.add("")
                        }

                        // 添加规范化后的表格
                        result.add(normalizedHeader)
                        result.add(normalizedDelimiter)

                        // 处理数据行
                        i++
                        while (i < lines.size && isTableRow(lines[i])) {
                            result.add(normalizeRowPipes(lines[i]))
                            i++
                        }
                        // At this point i already points at the first line that is not a table
                        // row, so the loop restarts without the i++ at the bottom.
                        continue
                    } else {
                        // 不是表格，保持原样
                        result.add(currentLine)
                    }
                } else {
                    result.add(currentLine)
                }
                // Advances past a line that was copied through unchanged.
                i++
            }
            val normalized = result.joinToString("\n")
            synchronized(normalizeTableCache) {
                // The result is stored under the raw input, so the next call with the same text
                // skips the line scan.
                normalizeTableCache[markdown] = normalized
            }
            return normalized
        }
    }

    /**
     * URL链接处理插件
     */
    private fun createLinkifyPlugin(): AbstractMarkwonPlugin {
        // Runs after Markwon has set the text and adds click spans to bare URLs in the rendered
        // text that are not written as Markdown links.
        return object : AbstractMarkwonPlugin() {
            override fun afterSetText(textView: TextView) {
                val text = textView.text
                if (text is android.text.Spannable) {
                    val linkify = CustomLinkify()
                    linkify.linkify(
                        text,
                        buildUrlPattern(),
                        null,
                        null,
                        android.text.util.Linkify.TransformFilter { match, url ->
                            if (isLink(url, text.toString(), match.start(), match.end())) {
                                url
                            } else {
                                null
                            }
                        }
                    )
                }
            }
        }
    }

    private fun buildUrlPattern(): Pattern {
        val urlRegex = buildString {
            append("(?i)\\b")
            append("(?:")
            append("(?:https?://|www\\.|ftp://)")
            // Each host label is 1 to 63 characters and may not begin or end with a hyphen.
            append("(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?")
            append(")")
            append("(?::[0-9]+)?")
            append("(?:/[^\\s]*)?")
        }
        return PatternUtils.compileWithFlags(urlRegex)
    }

    /**
     * 创建Markdown构建器，配置所有插件
     */
    private fun createMarkdownBuilder(): Markwon.Builder {
        // Plugins are registered in this order on the builder, and the result becomes the cached
        // Markwon instance.
        return Markwon.builder(context)
            // 标题插件
            .usePlugin(object : AbstractMarkwonPlugin() {
                override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
                    // Replaces the default heading spans with bold text, a size relative to body
                    // text, and the parser's text colour.
                    builder.setFactory(Heading::class.java) { configuration, props: RenderProps ->
                        val baseSpans: Array<Any?> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // From API 33, StyleSpan also takes a font-weight adjustment, so
                            // headings there get an adjustment of 500 on top of bold.
                            arrayOf(
                                StyleSpan(Typeface.BOLD, 500),
                                RelativeSizeSpan(headingScales[CoreProps.HEADING_LEVEL.require(props) - 1]),
                                ForegroundColorSpan(getTextColor())
                            )
                        } else {
                            arrayOf(
                                StyleSpan(Typeface.BOLD),
                                RelativeSizeSpan(headingScales[CoreProps.HEADING_LEVEL.require(props) - 1]),
                                ForegroundColorSpan(getTextColor())
                            )
                        }
                        // The scale is looked up by heading level minus one: level 1 gives 1.25,
                        // level 2 gives 1.125, and levels 4 to 6 give 0.83.
                        baseSpans
                    }
                }
            })

            // 图片插件
            .usePlugin(NewGlideImagesPlugin.createWithGlide(this))

            // HTML插件
            .usePlugin(HtmlPlugin.create())

            // 表格插件
            .usePlugin(
                TablePlugin.create(
                    TableTheme.Builder()
                        .tableBorderWidth(MarkdownConfig.dividerHeight)
                        .tableBorderColor(MarkdownConfig.separatorColor)
                        .tableCellPadding(MarkdownConfig.paragraphSpacing)
                        .tableHeaderRowBackgroundColor(MarkdownConfig.backgroundColor)
                        .tableEvenRowBackgroundColor(MarkdownConfig.backgroundColor)
                        .tableOddRowBackgroundColor(MarkdownConfig.backgroundColor)
                        .tableTextColor(getTableMaxWidth())
                        .build()
                )
            )

            // 表情符号插件
            .usePlugin(EmojiShortcodePlugin())

            // 链接插件
            .usePlugin(createLinkifyPlugin())

            // 删除线插件
            .usePlugin(StrikethroughPlugin.create())

            // 链接与图片点击处理
            .usePlugin(
                object : AbstractMarkwonPlugin() {
                    // This runs after the text is set, so the spans it finds are the ones from the
                    // rendered Markdown in the view.
                    override fun afterSetText(textView: TextView) {
                        // 设置点击事件，使链接和图片可点击
                        textView.movementMethod = LinkMovementMethod.getInstance()
                        val text = textView.text
                        if (text is Spannable) {
                            // 处理 ClickableAsyncDrawableSpan2
                            val clickableSpans = text.getSpans(
                                0,
                                text.length,
                                ClickableAsyncDrawableSpan2::class.java
                            )
                            // Each image span is applied again over its own current start and end
                            // in the text.
                            for (span in clickableSpans) {
                                span.applySpan(
                                    text,
                                    text.getSpanStart(span),
                                    text.getSpanEnd(span)
                                )
                            }
                            
                            // 处理 ClickTextSpan
                            val clickSpans = text.getSpans(
                                0,
                                text.length,
                                ClickTextSpan::class.java
                            )
                            // Text click spans get the same treatment over their own ranges.
                            for (span in clickSpans) {
                                span.applyClickSpan(text, text.getSpanStart(span), text.getSpanEnd(span))
                            }
                        }
                    }

                    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                        // Handles links written in Markdown syntax, using the same routing as
                        // linkClickListener.
                        builder.linkResolver { _, link ->
                            YZJLog.error("im-markdown-link", "link: $link")
                            val activity = YzjFoundationEnv.getCurrentActivity() ?: return@linkResolver
                            if (link.startsWith("https://") || link.startsWith("http://") || link.startsWith("www.")) {
                                LightAppUIHelper.startWebWithUrlAndMode(activity, "", link, 2)
                            } else {
                                SchemeUtil.handleScheme(activity, link, null)
                            }
                        }
                    }
                })
            // 自定义分割线
            .usePlugin(CustomThematicBreakPlugin())
            // 脚注图标插件
            .usePlugin(FootnoteIconPlugin(this))
            .usePlugin(CodeBlockWithCopyPlugin(context))
            // 主题配置
            .usePlugin(object : AbstractMarkwonPlugin() {
                // Code and link colours, the code background and the bullet width come from
                // MarkdownConfig; links are drawn without underline.
                override fun configureTheme(builder: MarkwonTheme.Builder) {
                    builder
                        .codeTextColor(MarkdownConfig.chatTextColor)
                        .codeBlockTextColor(MarkdownConfig.chatTextColor)
                        .codeBackgroundColor(MarkdownConfig.tableBackgroundColor)
                        .linkColor(MarkdownConfig.linkColor)
                        .isLinkUnderlined(false)
                        .bulletWidth(MarkdownConfig.bulletIndent)
                }
            })
    }

    /**
     * 获取缓存的Markwon实例
     */
    private fun getMarkwon(): Markwon = markwon.value

    /**
     * 设置Markdown文本到TextView
     */
    fun setMarkdown(textView: TextView, markdown: String) {
        // Reuses the single cached instance, so the plugins are built only once for each parser.
        getMarkwon().setMarkdown(textView, markdown);
    }


    /**
     * 设置已解析的Spanned到TextView
     */
    fun setSpannedMarkdown(textView: TextView, markdown: Spanned) {
        // Sets text that is already parsed, skipping the parse step.
        getMarkwon().setParsedMarkdown(textView, markdown);
    }

    /**
     * 解析Markdown为Spanned
     */
    fun parseMarkdown(markdown: String): Spanned {
        // A plain parse turns the copy-code block feature off, with a placeholder height of 0.
        return parseMarkdownWithCodeBlockOptions(markdown, codeBlockEnabled = false, codeBlockPlaceholderHeight = 0)
    }

    /**
     * 解析Markdown为Spanned（带代码块选项）
     */
    fun parseMarkdownWithCodeBlockOptions(
        markdown: String,
        codeBlockEnabled: Boolean,
        codeBlockPlaceholderHeight: Int
    ): Spanned {
        // 配置代码块插件
        val codeBlockPlugin = getMarkwon().getPlugin(CodeBlockWithCopyPlugin::class.java)
        // The plugin belongs to the shared instance, so its options stay in place until the next
        // call; each parse therefore sets them again before converting.
        codeBlockPlugin?.let {
            it.setEnabled(codeBlockEnabled)
            it.setPlaceholderHeight(codeBlockPlaceholderHeight)
        }

        // The result is returned as Spanned without being bound to a view, so afterSetText hooks
        // do not run until it reaches setSpannedMarkdown.
        return getMarkwon().toMarkdown(markdown)
    }

    /**
     * 判断文本是否为链接
     */
    private fun isLink(url: String, text: String, start: Int, end: Int): Boolean {
        // The result depends only on the URL prefix; the other parameters are not read.
        return url.startsWith("https://") || url.startsWith("http://") || url.startsWith("www.") || url.startsWith("ftp://")
    }

    /**
     * 自定义Linkify实现
     */
    private class CustomLinkify {

        /**
         * Walks every regex match in the text and attaches a HightLightTaskClickSpan over the
         * matched range.
         */
        fun linkify(
            text: android.text.Spannable,
            pattern: Pattern,
            scheme: String?,
            matchFilter: android.text.util.Linkify.MatchFilter?,
            transformFilter: android.text.util.Linkify.TransformFilter?
        ) {
            val matcher = pattern.matcher(text)

            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                val urlString = matcher.group()

                // If the filter returns null, the elvis operator falls back to the matched text.
                val finalUrl = transformFilter?.transformUrl(matcher, urlString) ?: urlString

                if (finalUrl != null) {
                    // 使用HightLightTaskClickSpan来处理链接点击
                    val color = SkinManager.getColor(R.color.blue_common_3)
                    val linkSpan = HightLightTaskClickSpan(
                        urlString,
                        color,
                        linkClickListener,
                        false
                    )

                    // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span stays
                    // outside the link.
                    text.setSpan(
                        linkSpan,
                        start,
                        end,
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }


}
