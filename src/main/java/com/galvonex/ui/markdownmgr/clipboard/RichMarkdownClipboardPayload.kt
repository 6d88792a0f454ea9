/*
 * Packs a full Markdown source into clipboard HTML next to a plain-text version, and recovers it
 * on paste. buildClipData puts the plain text in the clip's text field. It also wraps that text in
 * a paragraph whose data-yzj-rich-md attribute holds the Markdown as Base64.
 * readMarkdownFromClipboard finds that attribute in the first clip item's HTML with DATA_PATTERN
 * and decodes it back to UTF-8 text. The attribute name in wrapHtml and in the pattern must match
 * for the round trip to work.
 */
package com.galvonex.ui.markdownmgr.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.galvonex.logsdk.YZJLog
import java.nio.charset.StandardCharsets
import java.util.regex.Pattern

object RichMarkdownClipboardPayload {

    /**
     * Captures the attribute value up to the next double quote, which holds the whole payload
     * because Base64 output has no quotes. Matching ignores case.
     */
    private val DATA_PATTERN = Pattern.compile(
            "data-yzj-rich-md\\s*=\\s*\"([^\"]+)\"",
            Pattern.CASE_INSENSITIVE
    )

    @JvmStatic
    fun buildClipData(
            label: CharSequence,
            plainForSmallBox: String,
            fullMarkdownSource: String
    ): ClipData {
        val html = wrapHtml(plainForSmallBox, fullMarkdownSource)
        // Targets that ignore HTML get only plainForSmallBox. The full source travels only inside
        // the HTML.
        return ClipData.newHtmlText(label, plainForSmallBox, html)
    }

    private fun wrapHtml(plainText: String, markdownSource: String): String {
        // NO_WRAP keeps the encoding on one line, so the attribute value has no line breaks.
        val b64 = Base64.encodeToString(
                markdownSource.toByteArray(StandardCharsets.UTF_8),
                Base64.NO_WRAP
        )
        return "<p xmlns=\"http://www.w3.org/1999/xhtml\" data-yzj-rich-md=\"" +
               b64 +
               "\">" +
               escapeHtml(plainText) +
               "</p>"
    }

    /** 从系统剪贴板 HTML 中解码完整 Markdown 源（供大编辑器接管粘贴） */
    @JvmStatic
    fun readMarkdownFromClipboard(context: Context): String? {
        return try {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    ?: return null
            val clip = cm.primaryClip ?: return null
            if (clip.itemCount < 1) return null
            // Only the first clip item is inspected, and later items are ignored.
            val item = clip.getItemAt(0) ?: return null
            val html = item.htmlText
            if (TextUtils.isEmpty(html)) return null
            val matcher = DATA_PATTERN.matcher(html)
            if (!matcher.find()) return null
            val raw = matcher.group(1) ?: return null
            // DEFAULT decoding also accepts the NO_WRAP output. Malformed Base64 throws, and the
            // catch below turns that into null.
            val decoded = Base64.decode(raw, Base64.DEFAULT)
            String(decoded, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            YZJLog.error(
                    "RichMarkdownClip",
                    "decodeFullMarkdownForBigEditorPasteOrNull: ${e.message}"
            )
            null
        }
    }

    private fun escapeHtml(text: String): String {
        if (text.isEmpty()) return ""
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped twice. For example, "a<b" becomes "a&lt;b".
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
    }
}
