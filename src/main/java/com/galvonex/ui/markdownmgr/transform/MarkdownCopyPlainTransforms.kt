/*
 * Turns markdown into plain text for copying, using regex and per-line passes. toPlainText runs
 * these passes in order: it drops underline tags, emphasis and strikethrough markers, then
 * block-quote prefixes, then guillemet and double-angle wrappers, then heading markers outside
 * code fences, and finally bullet and numbered list markers. Removing quote prefixes before list
 * markers lets "> - item" lose both. The other public functions are standalone passes for images,
 * links and mention links. Each of them returns "" for null or empty input.
 */
package com.galvonex.ui.markdownmgr.transform

import com.galvonex.ui.markdownmgr.mention.MarkdownMentionUris
import java.util.regex.Matcher
import java.util.regex.Pattern

internal object MarkdownCopyPlainTransforms {
    /**
     * Nothing excludes a preceding '!', so this pattern also matches the bracket-and-URL part of
     * an image.
     */
    private val linkPattern = Pattern.compile("\\[([^\\]]+)\\]\\(([^)]*)\\)")
    private val imagePattern = Pattern.compile("!\\[([^\\]]*)\\]\\(([^)]*)\\)")
    private val nonImageLinkPattern = Pattern.compile("(?<!!)\\[([^\\]]+)\\]\\(([^)]*)\\)")
    private val blockQuotePattern = Pattern.compile("(?m)^[\\s\\u200B\\uFEFF]*(?:>\\s*)+")
    private val guillemetPattern = Pattern.compile("«([\\s\\S]*?)»")
    private val angleBracketPattern = Pattern.compile("<<([\\s\\S]*?)>>")
    private val bulletListPattern = Pattern.compile("(?m)^\\s*[-+*]\\s+")
    private val orderedListPattern = Pattern.compile("(?m)^\\s*\\d+[.)]\\s+")
    /**
     * Matches 1 to 6 '#' that have no neighbouring '#' and are followed by spaces or tabs and then
     * text. The match can occur anywhere in a line, not only at its start.
     */
    private val headingPattern = Pattern.compile("(?<!#)#{1,6}(?!#)[ \\t]+(?=\\S)")
    /**
     * Example: in "**bold**" the start pattern removes the leading "**" and the end pattern
     * removes the trailing one, leaving "bold". "2*3" stays unchanged because the star touches
     * digits on both sides.
     */
    private val emphasisStartPattern = Pattern.compile("(?<![\\p{L}\\p{N}*])\\*{1,3}(?!\\*)(?=\\S)")
    private val emphasisEndPattern = Pattern.compile("(?<=\\S)(?<!\\*)\\*{1,3}(?![\\p{L}\\p{N}*])")
    private val underscoreStartPattern = Pattern.compile("(?<![\\p{L}\\p{N}_])_{1,3}(?!_)(?=\\S)")
    private val underscoreEndPattern = Pattern.compile("(?<=\\S)(?<!_)_{1,3}(?![\\p{L}\\p{N}_])")

    @JvmStatic
    fun stripImageSyntax(text: String?): String {
        val source = text ?: ""
        if (source.isEmpty()) return ""
        val matcher = imagePattern.matcher(source)
        val result = StringBuffer()
        while (matcher.find()) {
            val alt = matcher.group(1) ?: ""
            // "![logo](x.png)" becomes "[logo]", and an image with empty alt text is removed
            // entirely.
            val replacement = if (alt.isEmpty()) "" else "[$alt]"
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement))
        }
        matcher.appendTail(result)
        return result.toString()
    }

    @JvmStatic
    fun stripLinksExceptMentions(text: String?): String {
        val source = text ?: ""
        if (source.isEmpty()) return ""
        val matcher = linkPattern.matcher(source)
        val result = StringBuffer()
        while (matcher.find()) {
            val label = matcher.group(1) ?: ""
            val link = matcher.group(2) ?: ""
            // Mention links collapse to their label, and all other links are kept verbatim.
            val replacement = if (isMentionUri(link)) label else matcher.group(0)
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement))
        }
        matcher.appendTail(result)
        return result.toString()
    }

    @JvmStatic
    fun stripLinks(text: String?): String {
        val source = text ?: ""
        if (source.isEmpty()) return ""
        val matcher = nonImageLinkPattern.matcher(source)
        val result = StringBuffer()
        while (matcher.find()) {
            val label = matcher.group(1) ?: ""
            // "[docs](u)" becomes "docs"; the URL is dropped and image syntax is left alone.
            matcher.appendReplacement(result, Matcher.quoteReplacement(label))
        }
        matcher.appendTail(result)
        return result.toString()
    }

    @JvmStatic
    fun toPlainText(source: String?): String {
        val original = source ?: ""
        if (original.isEmpty()) return ""
        // Removes <u> and </u> in any case, with optional whitespace before the '>'.
        val withoutUnderlineTags = original.replace(Regex("(?i)</?u\\s*>"), "")
        // Every "~~" that is not part of a longer run of '~' is removed, paired or not.
        val withoutInline = withoutUnderlineTags.stripEmphasis().replace(Regex("(?<!~)~~(?!~)"), "")
        val withoutBlockQuotes = stripMarkdownBlockQuotePrefixes(withoutInline)
        val unwrapped = unwrapMarkers(withoutBlockQuotes)
        val withoutHeadingMarkers = stripMarkdownHeadingMarkers(unwrapped)
        val withoutBullets = bulletListPattern.matcher(withoutHeadingMarkers).replaceAll("")
        return orderedListPattern.matcher(withoutBullets).replaceAll("")
    }

    @JvmStatic
    fun stripMarkdownBlockQuotePrefixes(text: String?): String {
        val source = text ?: ""
        if (source.isEmpty()) return ""
        val normalized = source
            .replace("\r\n", "\n")
            .replace('\r', '\n')
        // Lines are joined with "\n", so CR and CRLF endings never survive this step.
        return normalized.lineSequence().joinToString("\n", transform = ::stripOneBlockQuoteMarkerFromLine)
    }

    private fun String.stripEmphasis(): String {
        var value = this
        value = emphasisStartPattern.matcher(value).replaceAll("")
        value = emphasisEndPattern.matcher(value).replaceAll("")
        value = underscoreStartPattern.matcher(value).replaceAll("")
        value = underscoreEndPattern.matcher(value).replaceAll("")
        return value
    }

    private fun stripMarkdownHeadingMarkers(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        val normalized = text
            .replace("\r\n", "\n")
            .replace('\r', '\n')
        var inCodeFence = false
        return normalized.lineSequence().joinToString("\n") { line ->
            when {
                isCodeFence(line) -> {
                    // The fence line is kept and only toggles the state. An unclosed fence leaves
                    // every later line untouched.
                    inCodeFence = !inCodeFence
                    line
                }
                inCodeFence -> line
                else -> replaceHeadingMarkersInText(line)
            }
        }
    }

    private fun replaceHeadingMarkersInText(text: String): String {
        val matcher = headingPattern.matcher(text)
        val result = StringBuffer()
        while (matcher.find()) {
            val start = matcher.start()
            // A marker glued to a preceding word becomes a space so the words don't merge:
            // "Intro## Title" becomes "Intro Title", while "# Title" becomes "Title".
            val inlineReplacement =
                if (start > 0 && !text[start - 1].isWhitespace()) {
                    " "
                } else {
                    ""
                }
            matcher.appendReplacement(result, Matcher.quoteReplacement(inlineReplacement))
        }
        matcher.appendTail(result)
        return result.toString()
    }

    private fun isCodeFence(line: String): Boolean {
        val trimmed = line.trim()
        return trimmed.length >= 3 && (trimmed.startsWith("```") || trimmed.startsWith("~~~"))
    }

    // 保留行首缩进，去掉其后连续的 '>' 引用标记
    private fun stripOneBlockQuoteMarkerFromLine(line: String): String {
        // Zero-width spaces and BOMs count as indent, so they are kept along with spaces and tabs.
        val indent = line.takeWhile(::isIndentChar)
        var rest = line.drop(indent.length)
        var stripped = false

        // Repeats so nested markers all go: "  > > quote" becomes "  quote".
        while (rest.isNotEmpty()) {
            val afterSpaces = rest.dropWhile { it == ' ' || it == '\t' }
            if (afterSpaces.isNotEmpty() && afterSpaces[0] == '>') {
                rest = afterSpaces.drop(1).trimStart(' ', '\t')
                stripped = true
                continue
            }
            break
        }

        // A line without a leading marker is passed on unchanged, but the colon step is applied to
        // every line either way.
        return stripBlockQuoteAfterColon(if (stripped) indent + rest else line)
    }

    @JvmStatic
    fun unwrapMarkers(text: String?): String {
        val source = text ?: ""
        if (source.isEmpty()) return ""
        // The non-greedy match unwraps each pair separately, so "«a» and «b»" becomes "a and b".
        // Unpaired marks stay.
        val guillemet = guillemetPattern.matcher(source).replaceAll("$1")
        return angleBracketPattern.matcher(guillemet).replaceAll("$1")
    }

    // 冒号位于下标 40 以内时，去掉冒号后紧跟的 '>' 引用标记
    private fun stripBlockQuoteAfterColon(line: String): String {
        val colon = line.indexOf(':')
        // Only the first colon counts. For example, "Name: > hi" has its colon at index 4, which
        // yields "Name: hi".
        if (colon < 0 || colon > 40) return line
        val prefixLen = colon + 1
        val afterColon = line.substring(prefixLen)
        val spacesLen = afterColon.takeWhile { it == ' ' || it == '\t' }.length
        val afterSpaces = afterColon.substring(spacesLen)
        if (!afterSpaces.startsWith(">")) return line
        val rest = afterSpaces.drop(1).trimStart(' ', '\t')
        return line.substring(0, prefixLen) + afterColon.take(spacesLen) + rest
    }

    private fun isIndentChar(ch: Char): Boolean {
        return ch == ' ' || ch == '\t' || ch == '\u200B' || ch == '\uFEFF'
    }

    private fun isMentionUri(link: String): Boolean {
        return MarkdownMentionUris.isAtAllUri(link) || MarkdownMentionUris.isPersonInfoUri(link)
    }
}
