/*
 * Turns voice-assistant Markdown into styled Android text through one Markwon instance per parser,
 * after a preprocessing pass that tidies tables. Input given to renderMarkdown,
 * renderMarkdownWithOptions or setMarkdownText goes through normalizeMarkdown, which sends the
 * card-preprocessed text to normalizeTables before Markwon parses it. setSpannedMarkdown skips
 * that step because it takes text that is already rendered. Markwon is built lazily from the
 * constructor values, so heading sizes, colors and link flags stay fixed for each parser. After
 * text is set on a TextView, plugin hooks add URL spans, make clickable spans respond to taps and
 * send link taps to VoiceAssistantManager.handleLink.
 */
package com.galvonex.voiceassistant.utils

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.util.Linkify
import android.widget.TextView
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.ui.view.HightLightTaskClickSpan
import com.dornemex.eas.eclite.model.RecMessageItem
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.markdown.MarkdownAct
import com.alnedex.im.markdown.MarkdownBlockSpacingPlugin
import com.alnedex.im.markdown.MarkdownConfig
import com.alnedex.im.markdown.MarkdownContext
import com.galvonex.utils.PatternUtils
import com.galvonex.voiceassistant.manager.VoiceAssistantManager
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
import org.commonmark.node.Heading
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 语音助手专用 Markdown 解析器。
 *
 * 功能：
 * - 基于 Markwon，支持 Markdown 渲染
 * - 支持表格解析与缓存（LRU）
 * - 支持 HTML 解析
 */
class AssistantMarkdownParser @JvmOverloads constructor(
    override val context: Context = MelvenixApplication.getContext(),
    override val message: RecMessageItem? = null,
    private val textColor: Int = MarkdownConfig.textColor,
    private val tableMaxWidth: Int = MarkdownConfig.bodyTextColor,
    private val markdownAct: MarkdownAct? = null,
    private val parseFromWhere: String = "chat",
    private val flags: Int = 2,
    private val headingSizes: FloatArray = DEFAULT_HEADING_SIZES.copyOf()
) : MarkdownContext {

    companion object {
        /**
         * Heading scale factors, indexed by heading level minus one; the constructor default, so
         * levels 4 to 6 render smaller than body text.
         */
        private val DEFAULT_HEADING_SIZES = floatArrayOf(1.25f, 1.125f, 1.0f, 0.83f, 0.67f, 0.5f)
        /**
         * Used by create(); levels 3 to 6 keep body size, so an H5 scales by 1.0 here but by 0.67
         * with the default sizes.
         */
        private val DEFAULT_HEADING_SCALES = floatArrayOf(1.25f, 1.125f, 1.0f, 1.0f, 1.0f, 1.0f)

        /**
         * Matches a delimiter row with at least two columns of three or more dashes each,
         * optionally colon-aligned; "| --- | :---: |" matches, while "|---|" and "| -- | -- |" do
         * not.
         */
        private val TABLE_SEPARATOR_REGEX = Regex("^\\s*\\|?\\s*:?-{3,}:?\\s*(\\|\\s*:?-{3,}:?\\s*)+\\|?\\s*$")
        /**
         * Matches only whitespace before a pipe, so "   | a |" becomes "| a |", and a line not
         * starting that way is left unchanged.
         */
        private val LEADING_PIPE_REGEX = Regex("^\\s+\\|")

        // LRU 缓存：最多 80 条表格 Markdown 解析结果
        private val normalizeTableCache = object : LinkedHashMap<String, String>(80, 0.75f, true) {
            // The map is built in access order (third constructor argument true), so reads also
            // refresh an entry and the 81st insert evicts the least recently used one.
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, String>?): Boolean {
                return size > 80
            }
        }

        @JvmStatic
        fun createDefault(): AssistantMarkdownParser {
            // Uses the application context, no message, group "chat", flags 2 and a copy of the
            // default heading sizes.
            return AssistantMarkdownParser()
        }

        @JvmStatic
        fun create(
            context: Context,
            message: RecMessageItem?,
            textColor: Int,
            tableMaxWidth: Int,
            markdownAct: MarkdownAct,
            parseFromWhere: String,
            flags: Int
        ): AssistantMarkdownParser {
            // Same as the constructor, except headings use DEFAULT_HEADING_SCALES; copyOf gives
            // each parser its own array.
            return AssistantMarkdownParser(
                context = context,
                message = message,
                textColor = textColor,
                tableMaxWidth = tableMaxWidth,
                markdownAct = markdownAct,
                parseFromWhere = parseFromWhere,
                flags = flags,
                headingSizes = DEFAULT_HEADING_SCALES.copyOf()
            )
        }

        /**
         * One listener shared by every parser; auto-detected URLs always reach handleLink with 2,
         * unlike Markdown links, which use the instance's flags.
         */
        private val taskClickListener = HightLightTaskClickSpan.HightLightTaskClickListener { link ->
            VoiceAssistantManager.handleLink(link, 2)
        }

        fun getTaskClickListener(): HightLightTaskClickSpan.HightLightTaskClickListener = taskClickListener

        private fun isTableRow(line: String): Boolean {
            val trimmed = line.trim()
            // Needs a leading pipe and at least one more pipe after it, so "| a" is not a row but
            // "  | a |" is.
            return trimmed.startsWith("|") && trimmed.indexOf('|', 1) > 0
        }

        private fun normalizeTableRow(line: String): String {
            return line.replaceFirst(LEADING_PIPE_REGEX, "|")
        }

        // 去掉表格行首的缩进，并保证表格前有一个空行
        @JvmStatic
        fun normalizeTables(markdown: String?): String {
            // Null and empty input both give "", and the cache never sees them.
            if (markdown.isNullOrEmpty()) return ""
            // Cheap pre-check: text without a pipe or a run of three dashes cannot contain a
            // delimiter row, so it is returned without scanning or caching.
            if (!markdown.contains('|') || !markdown.contains("---")) return markdown
            // Lookup and store lock separately, so two threads may both compute the same input;
            // each stores an identical string.
            synchronized(normalizeTableCache) {
                normalizeTableCache[markdown]?.let { return it }
            }
            val lines = markdown.split('\n')
            if (lines.isEmpty()) return markdown
            val result = ArrayList<String>(lines.size + 8)
            var i = 0
            while (i < lines.size) {
                val line = lines[i]
                // A delimiter row on the first line has no header above it, so it is copied
                // unchanged.
                if (!TABLE_SEPARATOR_REGEX.matches(line) || i == 0) {
                    result.add(line)
                    i++
                    continue
                }
                // The header is the line just before the delimiter; without a pipe it cannot start
                // a table and the delimiter row is kept as plain text.
                val headerLine = normalizeTableRow(lines[i - 1])
                val separatorLine = normalizeTableRow(line)
                if (!headerLine.contains("|")) {
                    result.add(line)
                    i++
                    continue
                }
                // The previous loop pass already copied the raw header, so it is removed here and
                // re-added below with its indent stripped.
                if (result.isNotEmpty()) {
                    result.removeAt(result.lastIndex)
                }
                // A blank line is inserted so Markwon does not treat the table as a continuation
                // of the paragraph above; "text\n  | a | b |\n  | --- | --- |" becomes "text\n\n|
                // a | b |\n| --- | --- |".
                if (result.isNotEmpty() && result.last().isNotBlank()) {
                    result.add("")
                }
                result.add(headerLine)
                result.add(separatorLine)
                // Body rows are taken until the first line that fails isTableRow; that line is
                // left for the outer loop, so it may start another table.
                i++
                while (i < lines.size) {
                    val row = lines[i]
                    if (!isTableRow(row)) break
                    result.add(normalizeTableRow(row))
                    i++
                }
            }
            // Splitting on '\n' and joining with '\n' keeps everything outside tables byte for
            // byte, including any '\r'.
            val normalized = result.joinToString("\n")
            synchronized(normalizeTableCache) {
                normalizeTableCache[markdown] = normalized
            }
            return normalized
        }

        @JvmStatic
        fun normalizeMarkdown(markdown: String?): String {
            if (markdown.isNullOrEmpty()) return ""
            // Card preprocessing runs first, so the table cache is keyed by the preprocessed text,
            // not by the caller's raw string.
            return normalizeTables(AlnedexCardPlugin.preprocessMarkdown(markdown))
        }
    }

    /**
     * Built on first use and then reused for every call on this parser; the plugin list below is
     * applied only once.
     */
    private val markwon: Markwon by lazy { createMarkdownBuilder().build() }

    /**
     * Exposes parseFromWhere to MarkdownContext users; this parser is passed as that context to
     * the image and footnote plugins.
     */
    override val groupId: String
        get() = parseFromWhere

    override val act: MarkdownAct?
        get() = markdownAct

    @JvmName("getTableMaxWidth")
    fun getTableMaxWidth(): Int = tableMaxWidth

    @JvmName("getTextColor")
    fun getTextColor(): Int = textColor

    fun renderMarkdownWithOptions(
        markdown: String,
        enabled: Boolean,
        placeholderHeight: Int
    ): Spanned {
        // The code-block plugin is part of the shared Markwon instance, so these settings persist
        // into later renders and setMarkdownText calls on this parser; they are set before
        // toMarkdown so this render uses them.
        val plugin = markwon.getPlugin(CodeBlockWithCopyPlugin::class.java)
        if (plugin != null) {
            plugin.setEnabled(enabled)
            plugin.setPlaceholderHeight(placeholderHeight)
        }
        // toMarkdown only produces spans; the afterSetText hooks (URL spans, movement method,
        // click spans) run only when the result is later set through setSpannedMarkdown.
        return markwon.toMarkdown(normalizeMarkdown(markdown))
    }

    fun setMarkdownText(textView: TextView, markdown: String) {
        // Markwon runs the plugins' afterSetText hooks after setting the text, so links become
        // tappable.
        markwon.setMarkdown(textView, normalizeMarkdown(markdown))
    }

    fun setSpannedMarkdown(textView: TextView, markdown: Spanned) {
        // Takes output from renderMarkdown or renderMarkdownWithOptions without normalizing it
        // again; the afterSetText hooks still run.
        markwon.setParsedMarkdown(textView, markdown)
    }

    // 将 Markdown 渲染成 Spanned
    fun renderMarkdown(markdown: String): Spanned {
        // Code-block copy support is off, with placeholder height 0.
        return renderMarkdownWithOptions(markdown, false, 0)
    }

    private fun isLinkCandidate(text: String, source: String, start: Int, end: Int): Boolean {
        // Only the text is checked, and case-sensitively against lowercase prefixes, although the
        // URL pattern itself ignores case.
        return text.startsWith("https://") ||
            text.startsWith("http://") ||
            text.startsWith("www.") ||
            text.startsWith("ftp://")
    }

    private fun createUrlPattern(): Pattern {
        // A domain is one or more labels followed by dots, then a final label; each label is 1 to
        // 63 letters, digits or inner hyphens, as in "docs.example.com".
        val domainPart = "(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?"
        val hostPart = "(?:$domainPart)(?::[0-9]+)?"
        val pathPart = "(?:/[^\\s]*)?"
        val fullUrlPart = "(?:(?:https?://|www\\.|ftp://)$hostPart$pathPart)"
        // The inline (?i) flag makes the match case-insensitive; \b requires the URL to start at a
        // word boundary.
        return PatternUtils.compileWithFlags("(?i)\\b$fullUrlPart")
    }

    private fun createLinkifyPlugin(): AbstractMarkwonPlugin {
        return object : AbstractMarkwonPlugin() {
            override fun afterSetText(textView: TextView) {
                // Non-Spannable text cannot take spans, so linkifying is skipped.
                val text = textView.text as? Spannable ?: return
                // A new pattern is compiled for each text set.
                CustomLinkify().linkify(
                    text,
                    createUrlPattern(),
                    null,
                    null,
                    Linkify.TransformFilter { match, url ->
                        if (isLinkCandidate(url, text.toString(), match.start(), match.end())) url else null
                    }
                )
            }
        }
    }

    private fun createMarkdownBuilder(): Markwon.Builder {
        return Markwon.builder(context)
            .usePlugin(object : AbstractMarkwonPlugin() {
                override fun configureSpansFactory(spansBuilder: MarkwonSpansFactory.Builder) {
                    spansBuilder.setFactory(Heading::class.java) { configuration: MarkwonConfiguration, props: RenderProps ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // CommonMark levels run from 1 to 6, so headingSizes needs six
                            // entries; level 2 with the default sizes gives 1.125.
                            val scale = headingSizes[CoreProps.HEADING_LEVEL.require(props) - 1]
                            val currentTextColor = getTextColor()
                            // Style 1 is Typeface.BOLD; on API 33 and up the 500 weight adjustment
                            // is added to the bold.
                            arrayOf<Any>(
                                StyleSpan(1, 500),
                                RelativeSizeSpan(scale),
                                ForegroundColorSpan(currentTextColor)
                            )
                        } else {
                            val scale = headingSizes[CoreProps.HEADING_LEVEL.require(props) - 1]
                            val currentTextColor = getTextColor()
                            arrayOf<Any>(
                                StyleSpan(1),
                                RelativeSizeSpan(scale),
                                ForegroundColorSpan(currentTextColor)
                            )
                        }
                    }
                }
            })
            .usePlugin(NewGlideImagesPlugin.createWithGlide(this))
            .usePlugin(HtmlPlugin.create())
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
                        .tableTextSize(16.0f)
                        .tableHeaderTextSize(16.0f)
                        .build()
                )
            )
            .usePlugin(EmojiShortcodePlugin())
            .usePlugin(createLinkifyPlugin())
            .usePlugin(AlnedexCardPlugin())
            .usePlugin(StrikethroughPlugin.create())
            .usePlugin(object : AbstractMarkwonPlugin() {
                override fun afterSetText(textView: TextView) {
                    // LinkMovementMethod is what lets ClickableSpans in a TextView react to taps;
                    // it is set even if the text turns out not to be Spannable.
                    textView.movementMethod = LinkMovementMethod.getInstance()
                    val text = textView.text as? Spannable ?: return
                    // Each image and click-text span is given its own current range in the final
                    // text, which is known only after the text is set.
                    for (span in text.getSpans(0, text.length, ClickableAsyncDrawableSpan2::class.java)) {
                        span.applySpan(text, text.getSpanStart(span), text.getSpanEnd(span))
                    }
                    for (span in text.getSpans(0, text.length, ClickTextSpan::class.java)) {
                        span.applyClickSpan(text, text.getSpanStart(span), text.getSpanEnd(span))
                    }
                }

                override fun configureConfiguration(configBuilder: MarkwonConfiguration.Builder) {
                    // Taps on Markdown links and autolinks go to handleLink with this parser's
                    // flags, not to a browser.
                    configBuilder.linkResolver { _, link ->
                        VoiceAssistantManager.handleLink(link, flags)
                    }
                }
            })
            .usePlugin(MarkdownBlockSpacingPlugin.create())
            .usePlugin(CustomThematicBreakPlugin())
            .usePlugin(FootnoteIconPlugin(this))
            .usePlugin(CodeBlockWithCopyPlugin(context))
            .usePlugin(object : AbstractMarkwonPlugin() {
                // Code, link, bullet and block-quote styling comes from MarkdownConfig; links are
                // not underlined.
                override fun configureTheme(themeBuilder: MarkwonTheme.Builder) {
                    themeBuilder
                        .codeTextColor(MarkdownConfig.chatTextColor)
                        .codeBlockTextColor(MarkdownConfig.chatTextColor)
                        .codeBackgroundColor(MarkdownConfig.tableBackgroundColor)
                        .linkColor(MarkdownConfig.linkColor)
                        .isLinkUnderlined(false)
                        .bulletWidth(MarkdownConfig.bulletIndent)
                        .blockQuoteColor(MarkdownConfig.rightChatTextColor)
                        .blockQuoteWidth(MarkdownConfig.quoteBarWidth)
                        .blockMargin(MarkdownConfig.quoteOffset)
                }
            })
    }

    private class CustomLinkify {
        /**
         * Only pattern and transformFilter are read; each match gets a HightLightTaskClickSpan in
         * the skin's blue that calls the shared task listener.
         */
        fun linkify(
            text: Spannable,
            pattern: Pattern,
            scheme: String?,
            filter: Linkify.MatchFilter?,
            transformFilter: Linkify.TransformFilter?
        ) {
            val matcher: Matcher = pattern.matcher(text)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                val matchedText = matcher.group()
                // A null from the transform filter falls back to the matched text, so every match
                // gets a span.
                val transformedUrl = transformFilter?.transformUrl(matcher, matchedText) ?: matchedText
                if (transformedUrl != null) {
                    // Exclusive-exclusive, so text typed at either edge of a URL does not extend
                    // its span.
                    text.setSpan(
                        HightLightTaskClickSpan(
                            matchedText,
                            SkinManager.getColor(R.color.blue_common_3),
                            getTaskClickListener(),
                            false
                        ),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }
}
