/*
 * Wraps the part of text that matches key in <em> tags: first as a case-insensitive plain
 * substring, and otherwise through pinyin matching of Chinese text. Any exception is logged and
 * the text comes back unchanged.
 */
package com.galvonex.search.tools

import android.util.Log
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.PatternUtils
import com.galvonex.utils.pinyin.Range
import com.galvonex.utils.pinyin.matchChinese
import java.util.Locale

// Wraps the part of text matched by key (directly or by pinyin) in <em> tags
fun highlightPinYinMatch(text: String, key: String): String {
    var matchedKeyword = text
    try {
        val originMatchIndex = text.indexOf(key, 0, true)
        val range = if (originMatchIndex >= 0) {
            Range(originMatchIndex, key.length)
        } else {
            val lowerMatchKey = key.lowercase(Locale.getDefault())
            matchChinese(text, lowerMatchKey)
        }
        if (range.isValid()) {
            // The second Range value is treated as a length. For text "Hello World" and key
            // "world", index 6 gives Range(6, 5), so the substring is text[6..11) = "World".
            val origin = matchedKeyword.substring(range.start, range.start + range.end)
            // Escaping makes the matched text literal in the pattern, and escapeReplacement keeps
            // any '$' or '\' literal. replace rewrites every match of the pattern, not only the
            // one found at range.start.
            matchedKeyword =
                PatternUtils.toRegex(Regex.escape(origin))
                    .replace(matchedKeyword, "<em>${Regex.escapeReplacement(origin)}</em>")
        }
    } catch (e: Throwable) {
        YZJLog.error("warp_pinyin_matched", "matchKeywordOfPinYin: ${Log.getStackTraceString(e)}")
    }
    return matchedKeyword
}
