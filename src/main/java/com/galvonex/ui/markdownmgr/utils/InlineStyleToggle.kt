/*
 * isRangeStyled is the only public entry point. It maps the type to a span class, then clamps and
 * orders the selection. A caret goes to hasSpanAtCursor, which uses span flags to decide boundary
 * cases. A non-empty range goes to coversRange, which checks each character with hasSpanAt. The
 * object keeps no state.
 */
package com.galvonex.ui.markdownmgr.utils

import android.text.Spanned
import com.galvonex.editbold.RichEditTextUtil
import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.min
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

/**
 * Markdown 行内样式的工具栏高亮：判断选区是否被 [RichEditTextUtil.getSpanClass] 对应类型的 Span 完整覆盖；
 * 选区为空（光标）时，按 Span 的标志判断端点处是否带该样式。
 */
object InlineStyleToggle {
    private fun coversRange(spanned: Spanned, start: Int, end: Int, clazz: Class<*>): Boolean {
        // Checking one character at a time lets several adjacent spans cover the range together. A
        // single gap in the range returns false.
        for (i in start until end) {
            if (!hasSpanAt(spanned, i, clazz)) return false
        }
        return true
    }

    /** 选区非空时判断区间是否被完整覆盖；为空时判断光标处是否带该样式。 */
    @JvmStatic
    fun isRangeStyled(spanned: Spanned, selStart: Int, selEnd: Int, type: String): Boolean {
        // An unknown type yields no class and is reported as unstyled.
        val clazz = RichEditTextUtil.getSpanClass(type) ?: return false
        // Clamping and ordering accept out-of-range or reversed selections. For example, (7, 3) on
        // a text of length 5 becomes lo 3 and hi 5.
        val s = selStart.coerceIn(0, spanned.length)
        val e = selEnd.coerceIn(0, spanned.length)
        val lo = min(s, e)
        val hi = max(s, e)
        if (lo == hi) {
            return hasSpanAtCursor(spanned, lo, clazz)
        }
        return coversRange(spanned, lo, hi, clazz)
    }

    private fun hasSpanAt(spanned: Spanned, index: Int, clazz: Class<*>): Boolean {
        if (spanned.length == 0) {
            return false
        }
        val pos = index.coerceIn(0, spanned.length - 1)
        // getSpans can return spans that only touch pos, so the check below keeps only spans that
        // actually contain the character at pos.
        val spans = spanned.getSpans(pos, (pos + 1).coerceAtMost(spanned.length), clazz)
        for (span in spans) {
            val spanStart = spanned.getSpanStart(span)
            val spanEnd = spanned.getSpanEnd(span)
            if (pos in spanStart until spanEnd) {
                return true
            }
        }
        return false
    }

    private fun hasSpanAtCursor(spanned: Spanned, offset: Int, clazz: Class<*>): Boolean {
        val cursor = offset.coerceIn(0, spanned.length)
        val spans = spanned.getSpans(cursor, cursor, clazz)
        for (span in spans) {
            val spanStart = spanned.getSpanStart(span)
            val spanEnd = spanned.getSpanEnd(span)
            val flags = spanned.getSpanFlags(span)
            val inclusiveStart = isStartInclusive(flags)
            val inclusiveEnd = isEndInclusive(flags)
            when {
                // A cursor strictly inside a span is always styled. At an edge, the result depends
                // on flags: for a span [2,5), cursor 5 counts for INCLUSIVE_INCLUSIVE but not for
                // EXCLUSIVE_EXCLUSIVE.
                cursor > spanStart && cursor < spanEnd -> return true
                // An empty span at the cursor counts if either of its sides is inclusive.
                cursor == spanStart && cursor == spanEnd ->
                    if (inclusiveStart || inclusiveEnd) return true
                cursor == spanStart && inclusiveStart -> return true
                cursor == spanEnd && inclusiveEnd -> return true
            }
        }
        return false
    }

    /**
     * The whole flags value is compared, so only these exact values count as end-inclusive.
     */
    private fun isEndInclusive(flags: Int): Boolean = when (flags) {
        Spanned.SPAN_EXCLUSIVE_INCLUSIVE, Spanned.SPAN_INCLUSIVE_INCLUSIVE -> true
        else -> false
    }

    private fun isStartInclusive(flags: Int): Boolean = when (flags) {
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE, Spanned.SPAN_INCLUSIVE_INCLUSIVE -> true
        else -> false
    }

}
