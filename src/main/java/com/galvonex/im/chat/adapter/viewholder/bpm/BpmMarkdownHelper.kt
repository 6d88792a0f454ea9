/*
 * Turns chat message text into styled Android text in two stages. normalizeMarkdown first rewrites
 * the raw content: it expands escaped newlines, spaces out headings, and fences indented blocks
 * that look like code. getMarkwon then returns a shared Markwon renderer, rebuilt only when the
 * light/dark flag changes. The renderer combines custom spans for headings and inline code,
 * Glide-backed images with a tap-to-reload span, colors from font and span HTML tags, a regex link
 * pass, tables, strikethrough, and custom visitors for breaks, indented code and list items. Taps
 * on Markwon links and on regex links both end in onLinkClick, which sends web addresses to an
 * in-app web page and any other link to the scheme handler.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LineBackgroundSpan
import android.text.style.MetricAffectingSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.SchemeUtil
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.markdown.MarkdownConfig
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.PatternUtils
import com.galvonex.web.ui.LightAppUIHelper

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.SpannableBuilder
import io.noties.markwon.core.CoreProps
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.factory.ThematicBreakSpanFactory
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables2.TablePlugin
import io.noties.markwon.ext.tables2.TableTheme
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.MarkwonHtmlRenderer
import io.noties.markwon.html.TagHandler
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableLoader
import io.noties.markwon.image.AsyncDrawableScheduler
import io.noties.markwon.image.AsyncDrawableSpan
import io.noties.markwon.image.DrawableUtils
import io.noties.markwon.image.ImageProps
import io.noties.markwon.image.ImageSizeResolver
import io.noties.markwon.plugin.CustomThematicBreak
import io.noties.markwon.plugin.CustomThematicBreakParser
import io.noties.markwon.plugin.EmojiShortcodePlugin
import io.noties.markwon.plugin.code.CodeBlockWithCopyPlugin

import java.util.regex.Matcher

import org.commonmark.node.Code
import org.commonmark.node.Heading
import org.commonmark.node.Image
import org.commonmark.node.IndentedCodeBlock
import org.commonmark.node.Link
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.parser.Parser

/**
 * BPM消息Markdown解析辅助类
 *
 * 基于Markwon库支持以下Markdown语法:
 * - 标题: # ## ### #### ##### ######
 * - 加粗: **text** 或 __text__
 * - 斜体: *text* 或 _text_
 * - 删除线: ~~text~~
 * - 无序列表: - 或 *
 * - 有序列表: 1. 2. 3.
 * - 引用: >
 * - 代码块: ```
 * - 行内代码: `code`
 * - 链接: [text](url)
 * - 表格: | |
 * - 分割线: --- 或 ***
 * - 图片: ![alt](url)
 *
 * 支持以下HTML标签:
 * - <font color="...">: 字体颜色，支持颜色名(如"red"、"blue")和十六进制(如"#FF0000")
 * - <span style="color:...">: 行内样式颜色，支持颜色名和十六进制
 *
 * 使用方式: 先调用 [normalizeMarkdown] 预处理内容，再用 [getMarkwon] 获取的 Markwon 解析
 */
object BpmMarkdownHelper {
    /**
     * Holds the theme flag the cached Markwon was built for. It is null until the first getMarkwon
     * call, so that first call always builds an instance. It is read and written only inside the
     * synchronized block.
     */
    private var cachedSkinFlag: Boolean? = null

    /**
     * Used by looksLikeCode. It matches a word directly followed by '(' (spaces allowed between),
     * such as 'foo(' or 'print (x', or any listed keyword as a whole word. Because of the word
     * boundaries, 'classy' does not match 'class'.
     */
    private val codeKeywordRegex = Regex(
        "\\w+\\s*\\(|\\b(?:function|return|var|val|let|const|if|else|for|while|class|import|def|print|public|private|static|void|new|this|null|true|false)\\b"
    )

    /**
     * Markdown 内容预处理
     */
    fun normalizeMarkdown(content: String): String {
        // Empty input is returned unchanged. Any other input passes through three steps in order:
        // escape expansion, heading spacing, then code-block wrapping.
        if (content.isEmpty()) return content
        var result = content

        // 处理转义字符
        result = result.replace("\\r\\n", "\n")
        // These replacements act on the two-character text sequences backslash-r and backslash-n,
        // not on real control characters. The combined pair is replaced first so that an escaped
        // CRLF becomes a single newline. Replacing backslash-n first would leave a backslash-r in
        // front of the newline, and the next line would turn it into a second newline.
        result = result.replace("\\n", "\n")
        result = result.replace("\\r", "\n")

        // Outside ``` fences, puts a blank line before a heading that directly follows a non-blank
        // line, so it starts a new block. For example "text\n## Title" becomes "text\n\n## Title".
        // Seven or more '#' are not matched.
        result = result.split("```").mapIndexed { idx, part ->
            if (idx % 2 == 0) part.replace(Regex("(?<=\\S)\n(#{1,6}\\s)"), "\n\n$1") else part
        }.joinToString("```")

        // Runs after the heading step, so a heading moved onto its own line can act as the
        // previous line that lets an indented block start.
        result = wrapCodeBlocks(result)
        return result
    }

    /**
     * 将缩进代码行包裹为 fenced code block
     */
    private fun wrapCodeBlocks(md: String): String {
        // Walks the lines once, copying them to output. The index i only moves forward, except
        // when a candidate block is rejected and i is reset to that block's first line.
        val lines = md.split("\n")
        val output = mutableListOf<String>()
        var i = 0
        // True between source lines that start with ```, so indented lines inside an existing
        // fence are copied unchanged. Fences written by this method never toggle it, because they
        // go straight to output and the continue skips the toggle.
        var inFence = false
        while (i < lines.size) {
            // 检测到缩进行（以4个空格开头）
            if (!inFence && isIndentedCodeLine(lines[i])) {
                // 前一行是空行、标题、或为文档开头时才视为代码块；
                // 否则（如缩进 bullet 的列表继续行）交给 Markwon 正常解析
                val prev = output.lastOrNull() ?: ""
                // Example: 'Steps:' followed by '    a = 1' is not standalone, because the
                // previous output line is text, so the indented line is left as a continuation.
                // After a blank line, a '## Title' line or at the start of the document, the same
                // line would be collected.
                val standalone = output.isEmpty() || prev.isBlank() || prev.trim().startsWith("#")
                if (standalone) {
                    val blockStart = i
                    val indented = mutableListOf<String>()
                    while (i < lines.size) {
                        if (isIndentedCodeLine(lines[i])) {
                            // Removes exactly the four leading spaces, so any deeper indentation
                            // inside the block is kept relative to the first level.
                            indented.add(lines[i].substring(4))
                            i++
                        } else if (lines[i].isBlank() && i + 1 < lines.size && isIndentedCodeLine(lines[i + 1])) {
                            // 代码块内部的空行
                            indented.add("")
                            i++
                        } else {
                            // Collection stops at the first line that is neither indented nor
                            // blank, or at a blank line not followed by an indented line. That
                            // blank line is left for the main loop to copy.
                            break
                        }
                    }
                    //移除尾部的空行
                    while (indented.isNotEmpty() && indented.last().isBlank()) {
                        indented.removeAt(indented.size - 1)
                    }
                    //只有采集到内容且的确像代码时，才作为代码块包裹
                    if (indented.isNotEmpty() && looksLikeCode(indented)) {
                        // Rewrites the block as a fenced code block without the four-space prefix;
                        // for example '    foo();' becomes ```, 'foo();', ```. The continue skips
                        // the copy step below because i already points past the block.
                        output.add("```")
                        output.addAll(indented)
                        output.add("```")
                        continue
                    }
                    // 不像代码时回到起始行，按原文保留这些行
                    i = blockStart
                }
            }
            // After a rejected block, i is back at its first line, which is copied unchanged here.
            // Each following indented line then has an indented line before it, so it is not
            // standalone and is copied as well, keeping the whole rejected block as written.
            if (lines[i].trimStart().startsWith("```")) inFence = !inFence
            output.add(lines[i])
            i++
        }
        return output.joinToString("\n")
    }

    private fun isIndentedCodeLine(line: String): Boolean {
        // A line needs four leading spaces to count. Tab-indented lines and whitespace-only lines
        // do not count.
        return line.startsWith("    ") && line.trim().isNotEmpty()
    }

    /**
     * 判断缩进内容是否像代码（而非普通文本）。代码通常包含花括号/分号/函数类调用或编程关键字
     */
    private fun looksLikeCode(lines: List<String>): Boolean {
        // Example: 'total = a + b' has none of these symbols and no keyword or 'word(' pattern, so
        // it is kept as text. 'x -> x + 1' is accepted by the '->' check.
        val text = lines.joinToString("\n")
        if (text.contains('{') || text.contains('}') || text.contains(';') || text.contains("//")
            || text.contains("/*") || text.contains("=>") || text.contains("->")
        ) return true
        // Also accepts any word directly followed by '(', so a line such as 'see notes (below)'
        // also counts as code.
        return codeKeywordRegex.containsMatchIn(text)
    }

    private val linkPattern =
        PatternUtils.compileWithFlags("(?i)\\b(?:(?:https?://|www\\.|ftp://)(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?)(?::[0-9]+)?(?:/[^\\s]*)?")

    /**
     * Marked volatile, although every read and write of it in getMarkwon happens under the lock.
     */
    @Volatile
    private var cachedMarkwon: Markwon? = null

    fun getMarkwon(context: Context): Markwon {
        // The theme flag is read before taking the lock. The cached instance is reused only when
        // this flag equals the one it was built for, because the instance carries skin-dependent
        // theme and table colors.
        val isLightTheme = SkinManager.isLightTheme()
        synchronized(this) {
            val existing = cachedMarkwon
            if (isLightTheme == cachedSkinFlag && existing != null) {
                return existing
            }
            cachedSkinFlag = isLightTheme
            // 使用 ApplicationContext，避免 Activity 泄漏
            val markwon = createMarkwon(context.applicationContext)
            cachedMarkwon = markwon
            return markwon
        }
    }

    private fun createCustomLinkifyPlugin(): AbstractMarkwonPlugin {
        return object : AbstractMarkwonPlugin() {
            /**
             * Runs after Markwon has set the text and adds link spans on top of the rendered
             * result. It acts only when the TextView holds a Spannable; otherwise nothing is
             * linked.
             */
            override fun afterSetText(textView: TextView) {
                val text = textView.text
                if (text is Spannable) {
                    val matcher: Matcher = linkPattern.matcher(text)
                    while (matcher.find()) {
                        val start = matcher.start()
                        val end = matcher.end()
                        val url = matcher.group()
                        // 仅对完整URL添加链接，支持点击跳转
                        if (url != null && (url.startsWith("https://") ||
                                    url.startsWith("http://") ||
                                    url.startsWith("www.") ||
                                    url.startsWith("ftp://"))
                        ) {
                            text.setSpan(
                                if (url.startsWith("www.")) object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        onLinkClick(widget, url)
                                    }
                                } else URLSpan(url),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Fallback names for parseColor, used when the platform parser rejects the value. The keys are
     * lowercase because the lookup lowercases its input.
     */
    private val namedColors = mapOf(
        "red" to Color.RED, "blue" to Color.BLUE, "green" to Color.GREEN,
        "black" to Color.BLACK, "white" to Color.WHITE, "gray" to Color.GRAY,
        "grey" to Color.GRAY, "yellow" to Color.YELLOW, "cyan" to Color.CYAN,
        "magenta" to Color.MAGENTA, "orange" to 0xFFFFA500.toInt(),
        "purple" to 0xFF800080.toInt(), "pink" to 0xFFFFC0CB.toInt()
    )

    /** 解析颜色字符串，支持颜色名和十六进制(如 "red"、"#FF0000") */
    private fun parseColor(colorValue: String): Int? {
        // Tries three forms in order: the value as given, the value with '#' prepended, then the
        // name table. Example: 'FF0000' fails the first parse and succeeds as '#FF0000'; 'Orange'
        // fails both parses and is found as 'orange'. Returns null when all three fail, and the
        // tag handlers then add no span.
        return try {
            Color.parseColor(colorValue)
        } catch (e: Exception) {
            try {
                Color.parseColor("#$colorValue")
            } catch (e2: Exception) {
                namedColors[colorValue.lowercase()]
            }
        }
    }

    /** 处理 HTML <font color="..."> 标签，设置字体颜色 */
    private class FontColorTagHandler : TagHandler() {
        override fun handle(visitor: MarkwonVisitor, renderer: MarkwonHtmlRenderer, tag: HtmlTag) {
            // A font tag with no color attribute, or with a value parseColor can't read, leaves
            // its text uncolored. Otherwise the span covers the tag's start-to-end offsets in the
            // builder.
            val colorValue = tag.attributes()["color"] ?: return
            parseColor(colorValue)?.let { color ->
                SpannableBuilder.setSpans(
                    visitor.builder(),
                    ForegroundColorSpan(color),
                    tag.start(), tag.end()
                )
            }
        }

        override fun supportedTags(): Collection<String> = listOf("font")
    }

    /** 处理 HTML <span style="color:..."> 标签，设置行内文本颜色 */
    private class SpanStyleColorTagHandler : TagHandler() {
        // 提取 style 属性中的 color 值，如 "color:red" 或 "color: #FF0000"
        private val styleColorRegex = Regex("color\\s*:\\s*([^;]+)")

        /**
         * Example: the style 'color: #FF0000; font-weight:bold' gives the group '#FF0000', because
         * the value stops at the first ';' and trim removes the surrounding spaces. A tag with no
         * style attribute, or no color entry in it, is ignored.
         */
        override fun handle(visitor: MarkwonVisitor, renderer: MarkwonHtmlRenderer, tag: HtmlTag) {
            val style = tag.attributes()["style"] ?: return
            val colorMatch = styleColorRegex.find(style) ?: return
            val colorValue = colorMatch.groupValues[1].trim()
            parseColor(colorValue)?.let { color ->
                SpannableBuilder.setSpans(
                    visitor.builder(),
                    ForegroundColorSpan(color),
                    tag.start(), tag.end()
                )
            }
        }

        override fun supportedTags(): Collection<String> = listOf("span")
    }

    /**
     * 创建带自定义插件的 Markwon 实例
     */
    private fun createMarkwon(context: Context): Markwon {
        // headingSizes, the table theme and the MarkwonTheme values are read once here. Values
        // read inside the span factory lambdas are read again each time a span is created.
        val md = MarkdownConfig
        val headingSizes = md.headingScales

        val builder = Markwon.builder(context)

            // 自定义 Span 工厂：Heading & Inline Code
            .usePlugin(object : AbstractMarkwonPlugin() {
                override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
                    // Headings get three spans: bold, a relative size taken from headingScales at
                    // index level minus one (level 1 uses index 0), and the configured text color.
                    builder.setFactory(
                        Heading::class.java
                    ) { configuration: MarkwonConfiguration, props: RenderProps ->
                        arrayOf<Any?>(
                            StyleSpan(Typeface.BOLD),  //粗体
                            RelativeSizeSpan(headingSizes[CoreProps.HEADING_LEVEL.require(props) - 1]),  // 标题字号缩放
                            ForegroundColorSpan(md.textColor) // 标题文字颜色
                        )
                    }

                    // Inline code gets an InlineCodeSpan whose background color is looked up from
                    // SkinManager each time this factory runs.
                    builder.setFactory(
                        Code::class.java
                    ) { configuration: MarkwonConfiguration?, props: RenderProps? ->
                        InlineCodeSpan(md.chatTextColor,SkinManager.getColor(R.color.background_common_3))
                    }
                }
            })

            // 图片插件：使用 Glide 加载图片，集成 AsyncDrawableScheduler 生命周期管理
            .usePlugin(object : AbstractMarkwonPlugin() {

                override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                    // Every AsyncDrawable built from this configuration loads through
                    // BpmAsyncDrawableLoader and is sized by FillWidthImageSizeResolver.
                    builder.asyncDrawableLoader(BpmAsyncDrawableLoader())
                    builder.imageSizeResolver(FillWidthImageSizeResolver())
                }

                // Scheduling after the text is set attaches the new text's AsyncDrawables to the
                // TextView so they can load and redraw it. Unscheduling before the next text
                // detaches the previous ones first.
                override fun afterSetText(textView: TextView) {
                    AsyncDrawableScheduler.schedule(textView)
                }

                override fun beforeSetText(textView: TextView, markdown: Spanned) {
                    AsyncDrawableScheduler.unschedule(textView)
                }

                override fun configureVisitor(builder: MarkwonVisitor.Builder) {
                    // Replaces the default image visitor with visitImage, which also adds the
                    // tap-to-reload span.
                    builder.on(
                        Image::class.java
                    ) { visitor: MarkwonVisitor, image: Image ->
                        visitImage(visitor, image)
                    }
                }

                override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
                    // Each image node gets its span from imageSpan, using the destination that
                    // visitImage stored in the render props.
                    builder.setFactory(
                        Image::class.java
                    ) { configuration: MarkwonConfiguration, props: RenderProps ->
                        // 创建 AsyncDrawableSpan
                        imageSpan(configuration, props)
                    }
                }
            })

            // 支持 HTML 标签：<font color="..."> 与 <span style="color:...">
            .usePlugin(HtmlPlugin.create { plugin ->
                plugin.addHandler(FontColorTagHandler())
                // Only these two tags get color handling. Other HTML tags are left to HtmlPlugin's
                // own behavior.
                plugin.addHandler(SpanStyleColorTagHandler())
            })

            .usePlugin(EmojiShortcodePlugin())
            .usePlugin(createCustomLinkifyPlugin())
            .usePlugin(StrikethroughPlugin.create())
            .usePlugin(
                TablePlugin.create(
                    TableTheme.Builder()
                        .tableBorderWidth(md.dividerHeight)
                        .tableBorderColor(md.separatorColor)
                        .tableCellPadding(md.paragraphSpacing)
                        .tableHeaderRowBackgroundColor(md.backgroundColor)
                        .tableEvenRowBackgroundColor(md.backgroundColor)
                        .tableOddRowBackgroundColor(md.backgroundColor)
                        .tableTextColor(md.bodyTextColor)
                        .build()
                )
            )
            .usePlugin(
                object : AbstractMarkwonPlugin() {
                    // Indented blocks reach the IndentedCodeBlock visitor when normalizeMarkdown
                    // left them unfenced, for example prose that looksLikeCode rejected.
                    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
                        // 注册自定义分割线访问器
                        builder.on(
                            CustomThematicBreak::class.java
                        ) { visitor: MarkwonVisitor, node: CustomThematicBreak ->
                            visitThematicBreak(
                                visitor,
                                node
                            )
                        }

                        // 注册缩进代码块访问器
                        builder.on(
                            IndentedCodeBlock::class.java
                        ) { visitor: MarkwonVisitor, node: IndentedCodeBlock ->
                            visitIndentedCodeBlock(
                                visitor,
                                node
                            )
                        }
                        builder.on(
                            ListItem::class.java
                        ) { visitor: MarkwonVisitor, node: ListItem ->
                            visitListItem(visitor, node)
                        }
                    }


                    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
                        // 注册自定义分割线工厂
                        builder.setFactory(
                            CustomThematicBreak::class.java,
                            ThematicBreakSpanFactory()
                        )

                        // 使用之前定义的 CodeBlockBgSpan 来绘制背景
                        val bgColor = md.tableBackgroundColor
                        // appendFactory keeps any span already registered for IndentedCodeBlock
                        // and adds the full-line background span beside it.
                        builder.appendFactory(
                            IndentedCodeBlock::class.java
                        ) { configuration: MarkwonConfiguration?, props: RenderProps? ->
                            CodeBlockBgSpan(bgColor)
                        }

                    }

                    override fun configureParser(builder: Parser.Builder) {
                        // 注册自定义分割线解析器
                        builder.customBlockParserFactory(CustomThematicBreakParser.Factory())
                    }
                }
            )

            //  代码块插件 + 一键复制优化
            .usePlugin(CodeBlockWithCopyPlugin(context))

            // 主题配置：MarkwonTheme
            .usePlugin(object : AbstractMarkwonPlugin() {
                override fun configureTheme(builder: MarkwonTheme.Builder) {
                    // Converts dp to pixels through BpmCardUtils. Only the quote stripe width uses
                    // it here, at 1dp.
                    val px = { dp: Float -> BpmCardUtils.dpToPx(context, dp) }
                    builder
                        .codeTextColor(md.chatTextColor)           // 默认文本色
                        .codeBlockTextColor(md.chatTextColor)           // 粗体/斜体文本色
                        .codeBackgroundColor(md.tableBackgroundColor)    // 行内代码背景
                        .linkColor(md.linkColor)               // 链接文本色
                        .isLinkUnderlined(true)                       // 链接加下划线
                        .bulletWidth(md.bulletIndent)                 // 有序列表序号/项目符号宽度
                        .blockQuoteColor(md.separatorColor)          // 引用嵌套竖线颜色
                        .blockQuoteWidth(px(1f))                     // 引用嵌套竖线宽度
                }
            })

            // 自定义链接点击处理（url和scheme）
            .usePlugin(object : AbstractMarkwonPlugin() {
                override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                    // Every link Markwon renders, including [text](url), is handed to onLinkClick
                    // when tapped.
                    builder.linkResolver { view, link ->
                        onLinkClick(view, link)
                    }
                }
            })
            .build()
        return builder
    }

    /**
     * 自定义链接点击处理
     */
    private fun onLinkClick(view: View, link: String) {
        // Uses the activity currently in front rather than the view's context. When there is no
        // current activity, the tap is only logged.
        YZJLog.debug("BpmMarkdownHelper", "link click: $link")
        val context: Activity? = YzjFoundationEnv.getCurrentActivity()
        if (context == null) {
            return
        }

        if (link.startsWith("https://") || link.startsWith("http://") || link.startsWith("www.")) {
            LightAppUIHelper.startWebWithUrlAndMode(context, "", link, 2)
        } else {
            SchemeUtil.handleScheme(context, link, null)
        }
    }

    /**
     * 自定义分割线访问器
     */
    private fun visitThematicBreak(
        visitor: MarkwonVisitor,
        node: CustomThematicBreak
    ) {
        // 强制换行前置
        visitor.blockStart(node)

        // Records the start offset for the spans. The no-break space after it gives the break span
        // one character to cover.
        val length = visitor.length()

        // 添加一个不可见的Unicode空格字符作为占位符
        visitor.builder().append('\u00A0') // Unicode不间断空格

        // 将Span设置在这个字符上
        visitor.setSpansForNode(node, length)

        // 强制换行后置
        visitor.blockEnd(node)
    }

    // 缩进代码块访问器
    private fun visitIndentedCodeBlock(
        visitor: MarkwonVisitor,
        indentedCodeBlock: IndentedCodeBlock
    ) {
        visitor.blockStart(indentedCodeBlock)

        // Everything appended from this point is covered by the node's spans, including the
        // leading no-break space line and the trailing no-break space, so the background also
        // covers one line above the code. Example: the literal 'a = 1' plus a trailing newline is
        // written as a no-break space, a newline, 'a = 1', then a no-break space.
        val length = visitor.length()

        // 在代码块前添加一个空格和换行符
        visitor.builder().append('\u00A0').append('\n')

        // 获取字面量内容（代码块的原始内容）
        val literal = indentedCodeBlock.literal

        // 去除代码块末尾多余的换行符
        val trimmedLiteral = if (literal.endsWith('\n'))
            // Only one trailing newline is removed, so a literal ending in two newlines keeps one.
            literal.dropLast(1)
        else
            literal

        // 添加实际的代码内容
        visitor.builder().append(trimmedLiteral)

        // 在代码块后添加一个空格字符，而不是空字符串
        visitor.builder().append('\u00A0')

        // 应用代码块上的所有Span
        visitor.setSpansForNode(indentedCodeBlock, length)

        // 添加换行，确保代码块后的文本在新的一行开始
        visitor.blockEnd(indentedCodeBlock)
    }


    // 列表项嵌套层级：计数父链中 ListItem 的数量（仅作用于无序列表）
    private fun listItemAncestorCount(node: Node): Int {
        // Example: an item in a top-level list returns 0, and an item in a list nested inside
        // another item returns 1. Items of ordered lists on the chain are counted too, because
        // they are also ListItems.
        var depth = 0
        var parent: Node? = node.parent
        while (parent != null) {
            if (parent is ListItem) {
                depth++
            }
            parent = parent.parent
        }
        return depth
    }

    // 列表项渲染：无序列表按嵌套层级递增缩进，有序列表按序号渲染
    private fun visitListItem(visitor: MarkwonVisitor, listItem: ListItem) {
        // Children are visited first so the span range covers the item's whole content. The render
        // props must be set before setSpansForNode, because the list item span factory reads them
        // there.
        val start = visitor.length()
        visitor.visitChildren(listItem)
        val parent = listItem.parent
        if (parent is OrderedList) {
            // 有序列表：保留 Markwon 原生序号渲染
            val number = parent.startNumber
            CoreProps.LIST_ITEM_TYPE.set(visitor.renderProps(), CoreProps.ListItemType.ORDERED)
            CoreProps.ORDERED_LIST_ITEM_NUMBER.set(visitor.renderProps(), number)
            // Increments the parent list's start number, so a list starting at 3 numbers its items
            // 3, 4, 5. This changes the parsed node, so each render needs a freshly parsed tree.
            parent.setStartNumber(parent.startNumber + 1)
        } else {
            // 无序列表：按父链中 ListItem 数量递增缩进，嵌套层级越深缩进越大
            CoreProps.LIST_ITEM_TYPE.set(visitor.renderProps(), CoreProps.ListItemType.BULLET)
            // A top-level bullet gets level 0 and a bullet nested inside it gets level 1.
            CoreProps.BULLET_LIST_ITEM_LEVEL.set(visitor.renderProps(), listItemAncestorCount(listItem))
        }
        visitor.setSpansForNode(listItem, start)
        // A newline is added only between items, so the last item leaves no trailing empty line.
        if (visitor.hasNext(listItem)) visitor.ensureNewLine()
    }

    /** 自定义异步图片加载器，使用 Glide 执行图片加载 */
    internal class BpmAsyncDrawableLoader : AsyncDrawableLoader() {

        /**
         * An entry is removed only when cancel() runs for that drawable, and that also clears its Glide
         * request.
         */
        private val targets = HashMap<AsyncDrawable, Target<*>?>()

        /**
         * Clears the Glide request through the application-context Glide instance. An exception
         * thrown while clearing is logged, not rethrown.
         */
        override fun cancel(drawable: AsyncDrawable) {
            val target = targets.remove(drawable)
            if (target != null) {
                try {
                    Glide.with(MelvenixApplication.getContext()).clear(target)
                } catch (e: Exception) {
                    YZJLog.errorWithException("BpmMarkdownHelper", e)
                }
            }
        }

        /**
         * Each load creates a new target and records it for cancel. The placeholder, error and
         * cleared callbacks only touch the drawable while it is attached. A loaded resource is
         * always applied, with its bounds set from its intrinsic size if they are empty.
         */
        override fun load(drawable: AsyncDrawable) {
            val destination = drawable.destination

            val t = object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    try {
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(resource)
                        drawable.result = resource
                    } catch (e: Exception) {
                        YZJLog.errorWithException("BpmMarkdownHelper", e)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // Drops the shown result when Glide releases the resource, so the drawable
                    // stops drawing a recycled image.
                    if (drawable.isAttached) drawable.clearResult()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    errorDrawable?.let {
                        if (drawable.isAttached) {
                            DrawableUtils.applyIntrinsicBoundsIfEmpty(it)
                            drawable.result = it
                        }
                    }
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    placeholder?.let {
                        if (drawable.isAttached) {
                            DrawableUtils.applyIntrinsicBoundsIfEmpty(it)
                            drawable.result = it
                        }
                    }
                }
            }

            // Registered before the request starts, so cancel() can cancel a load that is still
            // running.
            targets[drawable] = t

            // The same placeholder resource is used while loading and on failure, so a failed
            // image keeps looking like the loading state.
            val opts = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placehoimg)
                .error(R.drawable.placehoimg)

            // Uses the application context, so the request is tied to the application's lifecycle
            // rather than an activity's, and it ends only when it completes or is cleared.
            Glide.with(MelvenixApplication.getContext())
                .load(GlideUrl(destination))
                .apply(opts)
                .into(t)
        }

        /**
         * Markwon shows this drawable before the load completes. Its bounds are set from its
         * intrinsic size if they are empty.
         */
        override fun placeholder(drawable: AsyncDrawable): Drawable? {
            return ContextCompat.getDrawable(MelvenixApplication.getContext(), R.drawable.placehoimg)
                ?.also { DrawableUtils.applyIntrinsicBoundsIfEmpty(it) }
        }
    }

    /**
     * 按上下文宽度等比缩放图片；上下文宽度或图片尺寸无效时，
     * 宽度取上下文宽度（无效时为 200），高度取默认值。
     */
    internal class FillWidthImageSizeResolver : ImageSizeResolver() {

        /**
         * Used as the height, in pixels, when the image can't be scaled to the canvas.
         */
        private val minWidth = 120

        override fun resolveImageSize(drawable: AsyncDrawable): Rect {
            // The current result may be the placeholder, so the resolved size changes once the
            // real image replaces it.
            val bounds = drawable.result?.bounds
            val contextWidth = drawable.lastKnownCanvasWidth
            if (bounds != null && bounds.width() > 0 && bounds.height() > 0 && contextWidth > 0) {
                // Example: with a canvas width of 1000 and a 500x300 image, the scale is 2 and the
                // result is 1000x600. A 2000x1 image on a 500-wide canvas gives a height of 0.25,
                // which truncates to 0 and is raised to 1.
                val scale = contextWidth.toFloat() / bounds.width().toFloat()
                val height = (bounds.height() * scale).toInt().coerceAtLeast(1)
                return Rect(0, 0, contextWidth, height)
            }

            // Used before the canvas width is known or while no result has usable bounds. For
            // example, width 0 with no result gives a 200 by 120 rectangle.
            val width = if (contextWidth > 0) contextWidth else 200
            return Rect(0, 0, width, minWidth)
        }
    }

    /** 缩进代码块的整行背景 */
    internal class CodeBlockBgSpan(private val color: Int) : LineBackgroundSpan {
        override fun drawBackground(
            canvas: Canvas, paint: Paint,
            left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
            text: CharSequence, start: Int, end: Int, lineNumber: Int
        ) {
            // The paint is shared with text drawing, so its color is restored after drawing. Left
            // and right cover the whole line width, not just the text.
            val old = paint.color
            paint.color = color
            // 只画矩形背景（不用圆角）
            canvas.drawRect(
                left.toFloat(), top.toFloat(),
                right.toFloat(), bottom.toFloat(), paint
            )
            paint.color = old
        }
    }

    //点击图片时重新加载
    internal class RetryImageClickableSpan(
        private val asyncDrawableSpan: AsyncDrawableSpan,
        private val url: String
    ) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            // Does nothing if the span no longer has a drawable. Otherwise the same AsyncDrawable
            // is loaded again from the destination recorded in visitImage.
            val drawable = asyncDrawableSpan.drawable ?: return
            reloadImage(drawable, url)
        }
    }

    // 重新用 Glide 加载图片到已有的 AsyncDrawable
    private fun reloadImage(drawable: AsyncDrawable, url: String) {
        // Uses the same callbacks and options as BpmAsyncDrawableLoader.load. The new result
        // replaces whatever the drawable currently shows.
        val t = object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                try {
                    DrawableUtils.applyIntrinsicBoundsIfEmpty(resource)
                    drawable.result = resource
                } catch (e: Exception) {
                    YZJLog.errorWithException("BpmMarkdownHelper", e)
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                if (drawable.isAttached) drawable.clearResult()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                errorDrawable?.let {
                    if (drawable.isAttached) {
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(it)
                        drawable.result = it
                    }
                }
            }

            override fun onLoadStarted(placeholder: Drawable?) {
                placeholder?.let {
                    if (drawable.isAttached) {
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(it)
                        drawable.result = it
                    }
                }
            }
        }

        val opts = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.placehoimg)
            .error(R.drawable.placehoimg)

        Glide.with(MelvenixApplication.getContext())
            .load(GlideUrl(url))
            .apply(opts)
            .into(t)
    }

    /**
     * Image SpansFactory
     */
    private fun imageSpan(
        configuration: MarkwonConfiguration,
        props: RenderProps
    ): Any {
        // Builds one AsyncDrawable per image node from the configured loader and size resolver.
        // The destination must already be in the props, set by visitImage, because require fails
        // without it. IMAGE_SIZE is null there, so sizing is left to the resolver.
        val theme = configuration.theme()
        val destination = ImageProps.DESTINATION.require(props)
        val loader = configuration.asyncDrawableLoader()
        val imageSizeResolver = configuration.imageSizeResolver()
        val imageSize = ImageProps.IMAGE_SIZE.get(props)
        val drawable: AsyncDrawable = AsyncDrawable(
            destination, loader, imageSizeResolver, imageSize
        )
        val replaceTextIsLink = ImageProps.REPLACEMENT_TEXT_IS_LINK.get(props, false)
        return AsyncDrawableSpan(theme, drawable, 0, replaceTextIsLink)
    }

    /**
     * 图片节点访问器
     */
    private fun visitImage(
        visitor: MarkwonVisitor, image: Image
    ) {
        // Without a registered image factory, the alt text is rendered as plain text and no span
        // is created.
        val spanFactory: SpanFactory? =
            visitor.configuration().spansFactory().get(Image::class.java)
        if (spanFactory == null) {
            visitor.visitChildren(image)
            return
        }

        val length = visitor.length()

        visitor.visitChildren(image)

        // An image with empty alt text gets an object replacement character, so the image span
        // still covers one character.
        if (length == visitor.length()) {
            visitor.builder().append('\uFFFC')
        }

        val configuration = visitor.configuration()

        // The destination passes through the configured processor before it is stored. The same
        // processed value is used later by the reload span.
        val destination: String = configuration.imageDestinationProcessor().process(image.destination)

        val renderProps: RenderProps = visitor.renderProps()

        ImageProps.DESTINATION.set(renderProps, destination)
        // Records whether the image sits inside a link, for the AsyncDrawableSpan created in
        // imageSpan.
        ImageProps.REPLACEMENT_TEXT_IS_LINK.set(renderProps, image.parent is Link)
        ImageProps.IMAGE_SIZE.set(renderProps, null)

        val span = spanFactory.getSpans(configuration, renderProps)
        visitor.setSpans(length, span)

        // 图片 span 已设置，再在同一区间追加点击重试的 span
        val end = visitor.length()

        // Finds the AsyncDrawableSpan just added over this range. If the factory produced more
        // than one, only the first is used.
        val spanBuilder = visitor.builder()

        val spans: Array<AsyncDrawableSpan>? = if (spanBuilder is Spanned) spanBuilder.getSpans(
            length, end, AsyncDrawableSpan::class.java
        ) else null
        val asyncDrawableSpan = spans?.firstOrNull()

        if (asyncDrawableSpan != null) {
            // The retry span covers the same range as the image, so tapping the image reloads it.
            SpannableBuilder.setSpans(
                spanBuilder,
                RetryImageClickableSpan(asyncDrawableSpan, destination),
                length,
                end
            )
        }
    }

    /**
     * Inline code span
     */
    private class InlineCodeSpan(val textColor: Int, val backgroundColor: Int) : MetricAffectingSpan() {

        /**
         * Measurement also uses monospace, so the laid-out widths match the drawn text.
         */
        override fun updateMeasureState(tp: TextPaint) {
            // 使用等宽字体显示代码
            tp.typeface = Typeface.MONOSPACE
        }

        /**
         * bgColor fills only behind the glyphs of the code text, not the whole line.
         */
        override fun updateDrawState(tp: TextPaint) {
            tp.typeface = Typeface.MONOSPACE
            tp.color = textColor
            tp.bgColor = backgroundColor
        }
    }

}
