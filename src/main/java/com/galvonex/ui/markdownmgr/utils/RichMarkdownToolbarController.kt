/*
 * Drives the toolbar and editing behaviour of a rich Markdown editor built on an EditText. It
 * keeps the style, list, quote and indent button states in step with the caret, applies list
 * styles picked in a format panel, continues or ends lists and quotes after a newline, renumbers
 * lists after deletions, and inserts uploaded images at the caret. Most rewrites follow the same
 * round trip: export the Editable to a Markdown string, transform it line by line, re-render it
 * through applyMarkdownText, then put the selection back. The shared applyingEdit flag is raised
 * during each rewrite so the TextWatcher ignores the changes the rewrite itself causes.
 * hookSelectionAndTextChanges must be called before any automatic behaviour runs, and images come
 * in through ShowPictureListener, then handleUploadResults, then insertImagesAtCursor.
 */
package com.galvonex.ui.markdownmgr.utils

import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.melvenix.android.util.DensityUtil
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.mediapicker.business.builder.MediaPicker
import com.galvonex.ui.activity.ChatSlideUpDownActivity
import com.galvonex.ui.markdownmgr.model.BulletStylePreset
import com.galvonex.ui.markdownmgr.model.ListStyleHolder
import com.galvonex.ui.markdownmgr.model.OrderedStylePreset
import com.galvonex.ui.markdownmgr.plugin.MarkdownEditImageSpan
import com.galvonex.ui.markdownmgr.ui.FormatOptionAdapter
import com.galvonex.utils.ExpressionUtilCore
import com.galvonex.utils.TTPermissionUtils

import io.noties.markwon.Markwon
import io.noties.markwon.core.spans.BlockQuoteSpan

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import kotlin.math.max
import kotlin.math.min

class RichMarkdownToolbarController(
    private val activity: ChatSlideUpDownActivity,
    private val editText: EditText,
    private val listStyleHolder: ListStyleHolder,
    private val markwon: Markwon,
) {
    /**
     * Starts with no options; onFormatPicked gets the tapped index, and what that index means
     * depends on panelKind at the time of the tap.
     */
    private val formatAdapter = FormatOptionAdapter(::onFormatPicked, emptyList())

    /**
     * The style buttons are nullable, and updateInlineButtonIcon does nothing for a null button,
     * so a toolbar without one of them still refreshes.
     */
    private var boldButton: ImageView? = null
    private var italicButton: ImageView? = null
    private var underlineButton: ImageView? = null
    private var strikeButton: ImageView? = null
    private var orderedListButton: ImageView? = null
    private var bulletListButton: ImageView? = null
    private var quoteButton: ImageView? = null
    /**
     * Both indent buttons are lateinit, so every reader checks isInitialized first; until
     * indentButton is set, the pre-draw listener skips refreshing entirely.
     */
    private lateinit var indentButton: ImageView
    private lateinit var outdentButton: ImageView

    /**
     * The selection seen by the last refreshToolbarState call; the pre-draw listener compares
     * against it so the costly refresh runs only after the caret or selection moves.
     */
    private var selectionStart = 0
    private var selectionEnd = 0
    /**
     * Set in onTextChanged when a single newline is typed and read in afterTextChanged;
     * newlineCursorPos is the index just after that newline, or -1 when none is pending.
     */
    private var newlineInserted = false
    private var newlineCursorPos = -1
    /**
     * Marks that the last change shrank the text, so afterTextChanged posts the list renumbering
     * pass instead of the zero-width cleanup.
     */
    private var deletionOccurred = false
    /**
     * Re-entrancy guard: raised around every programmatic rewrite so the TextWatcher and the
     * posted handlers return at once instead of reacting to their own edits.
     */
    private var applyingEdit = false
    /**
     * A one-shot caret index for image insertion; resolveCursorIndex uses it instead of the live
     * selection and resets it to -1, as do both early exits in ShowPictureListener.
     */
    private var pendingSelection: Int = -1
    /**
     * While true, updateListButtons does not take its empty-text shortcut; afterTextChanged clears
     * it as soon as any text other than zero-width spaces is present.
     */
    private var listModeActive = false
    /**
     * Chooses which conversion onFormatPicked applies; with NONE the pick is ignored.
     */
    private var panelKind = PanelKind.NONE

    private val selectionStatePreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        // Always returns true so the frame is still drawn; the refresh only piggybacks on the draw
        // pass.
        override fun onPreDraw(): Boolean {
            if (!this@RichMarkdownToolbarController::indentButton.isInitialized) return true
            val start = editText.selectionStart
            val end = editText.selectionEnd
            if (start != selectionStart || end != selectionEnd) {
                refreshToolbarState()
            }
            return true
        }
    }

    /**
     * Each inline button is lit when InlineStyleToggle reports that the current selection range
     * carries that style key.
     */
    private fun updateInlineStyleButtons() {
        val spanned = editText.text
        // Without a Spanned text no style spans can exist, so all four buttons are shown as off.
        if (spanned !is Spanned) {
            updateInlineButtonIcon(boldButton, false, R.drawable.md_icon_bold_selected, R.drawable.md_icon_bold_normal)
            updateInlineButtonIcon(italicButton, false, R.drawable.md_icon_italic_selected, R.drawable.md_icon_italic_normal)
            updateInlineButtonIcon(underlineButton, false, R.drawable.md_icon_underline_selected, R.drawable.md_icon_underline_normal)
            updateInlineButtonIcon(strikeButton, false, R.drawable.md_icon_strike_selected, R.drawable.md_icon_strike_normal)
            return
        }

        val start = editText.selectionStart
        val end = editText.selectionEnd

        updateInlineButtonIcon(
            boldButton,
            InlineStyleToggle.isRangeStyled(spanned, start, end, "bold"),
            R.drawable.md_icon_bold_selected,
            R.drawable.md_icon_bold_normal,
        )
        updateInlineButtonIcon(
            italicButton,
            InlineStyleToggle.isRangeStyled(spanned, start, end, "italic"),
            R.drawable.md_icon_italic_selected,
            R.drawable.md_icon_italic_normal,
        )
        updateInlineButtonIcon(
            underlineButton,
            InlineStyleToggle.isRangeStyled(spanned, start, end, "underline"),
            R.drawable.md_icon_underline_selected,
            R.drawable.md_icon_underline_normal,
        )
        updateInlineButtonIcon(
            strikeButton,
            InlineStyleToggle.isRangeStyled(spanned, start, end, "strike_through"),
            R.drawable.md_icon_strike_selected,
            R.drawable.md_icon_strike_normal,
        )
    }

    /**
     * Works on the exported Markdown so list markers are visible, while the empty check uses the
     * rendered text with zero-width spaces removed, so a line holding only a placeholder counts as
     * empty.
     */
    private fun updateListButtons() {
        val full = MarkdownEditableExporter.toMarkdown(editText.text)
        val visible = editText.text?.toString()?.replace("\u200B", "").orEmpty()
        if (visible.isEmpty() && !listModeActive) {
            updateInlineButtonIcon(bulletListButton, false, R.drawable.md_icon_bullet_list_selected, R.drawable.md_icon_bullet_list_normal)
            updateInlineButtonIcon(orderedListButton, false, R.drawable.md_icon_ordered_list_selected, R.drawable.md_icon_ordered_list_normal)
            return
        }
        val range = currentLineRange(full)
        val isUl = full.isNotEmpty() && MarkdownLineTransforms.isBulletList(full, range)
        // isOl is tested only when isUl is false, so at most one of the two list buttons is ever
        // shown as selected.
        val isOl = full.isNotEmpty() && !isUl && MarkdownLineTransforms.isOrderedList(full, range)
        updateInlineButtonIcon(bulletListButton, isUl, R.drawable.md_icon_bullet_list_selected, R.drawable.md_icon_bullet_list_normal)
        updateInlineButtonIcon(orderedListButton, isOl, R.drawable.md_icon_ordered_list_selected, R.drawable.md_icon_ordered_list_normal)
    }

    /**
     * Lit when MarkdownLineTransforms reports that the caret's Markdown lines form a blockquote.
     */
    private fun updateQuoteButton() {
        val full = MarkdownEditableExporter.toMarkdown(editText.text)
        val range = currentLineRange(full)
        val isQuote = MarkdownLineTransforms.isBlockquote(full, range)
        updateInlineButtonIcon(quoteButton, isQuote, R.drawable.md_icon_quote_selected, R.drawable.md_icon_quote_normal)
    }

    /**
     * Records the selection before updating icons, which keeps the pre-draw listener from
     * refreshing the same state again; afterTextChanged passes false to leave the inline icons
     * untouched.
     */
    private fun refreshToolbarState(updateInline: Boolean = true) {
        selectionStart = editText.selectionStart
        selectionEnd = editText.selectionEnd
        if (updateInline) {
            updateInlineStyleButtons()
        }
        updateListButtons()
        updateQuoteButton()
        updateIndentButtons()
    }

    /**
     * 统计当前文本中 MarkdownEditImageSpan 的个数。
     * 起点在同一位置的多个 span 按一个计算。
     */
    private fun countImageSpans(sequence: CharSequence?): Int {
        // Several spans at the same start count once: spans starting at 0, 0 and 5 give 2.
        if (sequence !is Editable || sequence.isEmpty()) return 0
        return sequence.getSpans(0, sequence.length, MarkdownEditImageSpan::class.java)
            .map { imageSpan ->
                sequence.getSpanStart(imageSpan)
            }
            .distinct()
            .size
    }

    /**
     * Counts U+FFFC object replacement characters, which this class treats as the rendered
     * position of each image.
     */
    private fun countImagePlaceholders(sequence: CharSequence?): Int {
        if (sequence.isNullOrEmpty()) return 0
        return sequence.count { it == '\uFFFC' }
    }

    /**
     * Clamps the selection to the rendered text length before mapping it to Markdown lines.
     */
    private fun currentLineRange(markdown: String): IntRange {
        val plain = editText.text.toString()
        return computeLineRange(
            markdown = markdown,
            plain = plain,
            start = editText.selectionStart.coerceIn(0, plain.length),
            end = editText.selectionEnd.coerceIn(0, plain.length),
        )
    }

    private fun computeLineRange(markdown: String, plain: String, start: Int, end: Int): IntRange {
        // Orders and clamps the bounds first: start 8 and end 3 become 3 and 8, so the line range
        // can't come out reversed.
        val safeStart = start.coerceAtMost(end).coerceIn(0, plain.length)
        val safeEnd = end.coerceAtLeast(start).coerceIn(0, plain.length)
        // 将 plain 文本中的行号映射到 markdown 中的行号
        val plainLineRange = MarkdownLineTransforms.lineRangeOfOffsets(plain, safeStart, safeEnd)
        val firstLine = MarkdownLineTransforms.findContentLineIndex(markdown, plainLineRange.first)
        // Coerced to at least firstLine, so a mapping that sends the last line earlier still
        // yields a non-empty range.
        val lastLine = MarkdownLineTransforms.findContentLineIndex(markdown, plainLineRange.last).coerceAtLeast(firstLine)
        return firstLine..lastLine
    }

    /**
     * A pending index wins once and is cleared on read; otherwise the lower end of the selection
     * is used, clamped to the text length.
     */
    private fun resolveCursorIndex(): Int {
        val textLength = editText.text?.length ?: 0
        val pending = pendingSelection
        pendingSelection = -1
        if (pending >= 0) return pending.coerceIn(0, textLength)
        return min(editText.selectionStart, editText.selectionEnd).coerceIn(0, textLength)
    }

    private val imageSummaryAlt: String
        get() = activity.getString(R.string.reply_image_summary).substringAfter("[").substringBeforeLast("]")

    /**
     * Works in Markdown offsets: the rendered caret is converted by markdownLengthAt, the image
     * lines are spliced in there, and the caret is then put back with replaceTextAndSelect.
     */
    private fun insertImagesAtCursor(urls: List<String>) {
        if (urls.isEmpty()) return

        val cursor = resolveCursorIndex()
        val full = MarkdownEditableExporter.toMarkdown(editText.text)
        val offset = MarkdownEditableExporter.markdownLengthAt(editText.text, cursor)
        val alt = imageSummaryAlt
        // 按行顺序连续插入，每个图片独占一行。
        val block = urls.joinToString(separator = "\n") { url ->
            "![$alt](${url})"
        }
        // Keeps each image on its own line: in "ab\ncd" with offset 1, 'a' and 'b' surround the
        // caret, so the insertion becomes newline, the image block, newline.
        val needsLineBreakBefore = offset > 0 && full[offset - 1] != '\n'
        val needsLineBreakAfter = offset < full.length && full[offset] != '\n'
        val insertion = buildString {
            if (needsLineBreakBefore) append('\n')
            append(block)
            if (needsLineBreakAfter) append('\n')
        }
        val newFull = MarkdownLineTransforms.insertAt(full, offset, insertion)
        // Markdown length just past the inserted block; placeCursorAfterInsert falls back to it
        // when it can't find the image placeholder.
        val cursorIdx = offset + insertion.length
        // Placeholders before the caret are counted in the text as it is before re-rendering, so
        // the caret can later land after placeholder number before + urls.size.
        replaceTextAndSelect(newFull, cursorIdx, countImagePlaceholders(editText.text?.subSequence(0, cursor)), urls.size)
    }

    /**
     * Returns true only when a list line was extended; a false result lets handleNewlineAt try
     * exitMarkupOnNewline instead.
     */
    private fun continueMarkupOnNewline(pos: Int): Boolean {
        if (applyingEdit) return false
        if (activity.isFinishing) return false
        val editable = editText.text ?: return false

        val textLength = editable.length
        // The call is posted, so the text may have changed since the newline was typed; a stale
        // pos outside the text is dropped.
        if (pos < 0 || pos > textLength) return false

        var full = MarkdownEditableExporter.toMarkdown(editable)
        if (full.isEmpty()) return false

        // 由于 afterTextChanged 之后延迟执行，pos 可能超出当前 markdown 的计算范围。
        // 当用户在段落末尾按回车时，需要将末尾换行符也计入 full，确保行号正确。
        val offsetRef: Int = if (textLength > 0
                && editable.last() == '\n'
                && pos == textLength
        ) {
            full += "\n"
            full.length
        } else {
            // Otherwise the rendered offset is converted into the matching offset in the exported
            // Markdown.
            MarkdownEditableExporter.markdownLengthAt(editable, pos)
        }

        // 通过 offset 计算行号
        val lineIndex = MarkdownLineTransforms.countLinesBefore(full, offsetRef)

        // Zero or fewer lines before the offset means there is nothing for this step to continue,
        // so it reports false.
        if (lineIndex <= 0) return false

        val updated = MarkdownLineTransforms.formatBulletLine(full, lineIndex)
        // An unchanged string means formatBulletLine found nothing to continue, so no re-render
        // happens.
        if (updated == full) return false

        // Raised before re-rendering so the watcher ignores the replacement text and posts no
        // follow-up pass for it.
        applyingEdit = true
        try {
            applyMarkdownText(updated)
            val length = editText.text?.length ?: 0
            editText.requestFocus()
            // Clamped because the re-render can change the length, and setSelection throws for an
            // index outside the text.
            editText.setSelection((pos + 1).coerceIn(0, length))
            refreshToolbarState()
        } finally {
            applyingEdit = false
        }
        return true
    }

    /**
     * First tries the span-level quote exit on an empty line; only if that does not apply does it
     * do the Markdown round trip with continueQuoteAt.
     */
    private fun exitMarkupOnNewline(pos: Int) {
        if (applyingEdit) return
        if (activity.isFinishing) return
        val editable = editText.text ?: return

        // A true result means the editable was already changed in place, so the Markdown rewrite
        // must not run as well.
        if (exitQuoteOnEmptyLine(editable, pos)) return

        val textLength = editable.length
        if (pos < 0 || pos > textLength) return

        var full = MarkdownEditableExporter.toMarkdown(editable)
        if (full.isEmpty()) return

        // 同 continueMarkupOnNewline：处理末尾换行符的偏移补计算
        val offsetRef: Int = if (textLength > 0
            && editable.last() == '\n'
            && pos == textLength
        ) {
            full += "\n"
            full.length
        } else {
            MarkdownEditableExporter.markdownLengthAt(editable, pos)
        }

        // 通过 offset 计算行号
        val lineIdx = MarkdownLineTransforms.countLinesBefore(full, offsetRef)

        if (lineIdx <= 0) return

        val updated = MarkdownLineTransforms.continueQuoteAt(full, lineIdx)
        if (updated == full) return

        applyingEdit = true
        try {
            applyMarkdownText(updated)
            val length = editText.text?.length ?: 0
            editText.requestFocus()
            editText.setSelection((pos + 1).coerceIn(0, length))
            refreshToolbarState()
        } finally {
            applyingEdit = false
        }
    }

    /**
     * Applies only when the caret sits at the start of a line that is empty or holds only
     * zero-width spaces and the line above starts inside a quote span. Example: rendered "hi\n"
     * with "hi" quoted and pos 3 matches.
     */
    private fun exitQuoteOnEmptyLine(editable: Editable, pos: Int): Boolean {
        if (pos <= 0 || pos > editable.length) return false
        val text = editable.toString()
        // 光标前一个字符应为 \n
        if (text.getOrNull(pos - 1) != '\n') return false
        // pos 到下一个 \n 之间必须全部是 \u200b（或为空）
        val nextNewline = text.indexOf('\n', pos).let { if (it >= 0) it else text.length }
        for (i in pos until nextNewline) {
            if (text[i] != '\u200B') return false
        }
        // 检查上一行是否有引用 span
        val lineStart = if (pos - 1 > 0) text.lastIndexOf('\n', pos - 2).let { if (it >= 0) it + 1 else 0 } else 0
        val quoteSpans = findQuoteSpans(editable, lineStart, pos - 1)
        if (quoteSpans.isEmpty()) return false

        applyingEdit = true
        try {
            // Gives the empty new line one character for the quote span to cover; the spans are
            // then stretched to end just after it.
            editable.insert(pos, "\u200B")
            val raw = pos + 1
            val newEnd = raw.coerceIn(0, editable.length)
            // distinct avoids handling the same span twice, and only spans that end before newEnd
            // are stretched; none are shortened.
            for (span in quoteSpans.distinct()) {
                val s = editable.getSpanStart(span)
                val e = editable.getSpanEnd(span)
                if (s >= 0 && e >= 0 && newEnd > e) {
                    editable.setSpan(span, s, newEnd, editable.getSpanFlags(span))
                }
            }
            // Extends quote spans over whole lines, including each trailing newline, so a quote
            // that covers the start of a line covers all of it.
            fixQuoteSpans(editable)
            editText.requestFocus()
            editText.setSelection(newEnd)
            refreshToolbarState(updateInline = true)
        } finally {
            applyingEdit = false
        }
        return true
    }

    /**
     * Every line end, including its newline, goes to extendQuoteSpans: "a\nb" gives the ranges
     * 0..2 and 2..3.
     */
    private fun fixQuoteSpans(editable: Editable) {
        if (editable.isEmpty()) return
        val text = editable.toString()
        var lineStart = 0
        for (i in 0..text.length) {
            if (i == text.length || text[i] == '\n') {
                extendQuoteSpans(editable, lineStart, if (i < text.length) i + 1 else i)
                lineStart = i + 1
            }
        }
    }

    /**
     * Only spans that overlap the first character of the line and contain lineStart are returned;
     * lineEnd matters only for rejecting an empty line.
     */
    private fun findQuoteSpans(editable: Editable, lineStart: Int, lineEnd: Int): List<BlockQuoteSpan> {
        if (lineStart >= lineEnd || lineStart >= editable.length) return emptyList()
        val spans = editable.getSpans(lineStart, kotlin.math.min(lineStart + 1, editable.length), BlockQuoteSpan::class.java)
        val result = mutableListOf<BlockQuoteSpan>()
        for (span in spans) {
            val start = editable.getSpanStart(span)
            val end = editable.getSpanEnd(span)
            if (lineStart >= start && lineStart < end) result.add(span)
        }
        return result
    }

    private fun hasQuoteSpan(editable: Editable, lineStart: Int, lineEnd: Int): Boolean {
        return findQuoteSpans(editable, lineStart, lineEnd).isNotEmpty()
    }

    /**
     * Only grows a span, never shrinks it, and clamps the new end to the text length.
     */
    private fun extendQuoteSpans(editable: Editable, lineStart: Int, lineEnd: Int) {
        if (lineStart >= lineEnd || lineStart >= editable.length) return
        // 检查行首是否在某个 BlockQuoteSpan 范围内
        val spans = editable.getSpans(lineStart, kotlin.math.min(lineStart + 1, editable.length), BlockQuoteSpan::class.java)
        for (span in spans) {
            val start = editable.getSpanStart(span)
            val end = editable.getSpanEnd(span)
            if (lineStart >= start && lineStart < end) {
                val newEnd = lineEnd.coerceIn(start, editable.length)
                if (newEnd > end) editable.setSpan(span, start, newEnd, editable.getSpanFlags(span))
            }
        }
    }

    /**
     * 找到所有由 \u200B 和用户文本共存的引用行范围。
     * 只清理"引用行内确实有用户文本"的 \u200B，单独留下的占位符保留。
     */
    private fun findQuoteLineRanges(editable: Editable, fullMarkdown: String): List<IntRange> {
        val result = mutableListOf<IntRange>()
        var lineStart = 0
        // The line offsets come from fullMarkdown but are checked against the editable's spans, so
        // the string must have the same characters as the editable; cleanupZeroWidthMarkers passes
        // editable.toString().
        for (i in 0..fullMarkdown.length) {
            if (i == fullMarkdown.length || fullMarkdown[i] == '\n') {
                if (hasQuoteSpan(editable, lineStart, i)) {
                    var hasZwsp = false
                    var hasUserText = false
                    for (j in lineStart until i) {
                        if (fullMarkdown[j] == '\u200B') hasZwsp = true
                        else hasUserText = true
                    }
                    // 只清理引用行中既含有 \u200B 又含有用户文本的行
                    if (hasZwsp && hasUserText) {
                        result.add(lineStart until i)
                    }
                }
                lineStart = i + 1
            }
        }
        return result
    }

    /**
     * 找到给定行范围内所有 \u200B 标记位置。
     */
    private fun findZeroWidthMarkers(fullMarkdown: String, quoteLineRanges: List<IntRange>): List<Int> {
        // Positions come out in ascending order, since the ranges and the scan within each range
        // both go upward; the reversed deletion loop depends on this.
        val result = mutableListOf<Int>()
        for (quoteLineRange in quoteLineRanges) {
            for (i in quoteLineRange) {
                if (i in fullMarkdown.indices && fullMarkdown[i] == '\u200B') {
                    result.add(i)
                }
            }
        }
        return result
    }

    /**
     * 清理引用行中与用户文本共存的 \u200B 标记，保留多行引用容器 span。
     * 先 fixQuoteSpans 扩展引用范围再删除 \u200B。
     * 只处理 \u200B 所在的引用行，不影响正文内容。
     * 同时调整 selection 以补偿删除操作引起的光标偏移。
     */
    private fun cleanupZeroWidthMarkers() {
        // Runs after ordinary edits that are neither a newline nor a deletion, and returns early
        // at each point where nothing needs removing.
        if (applyingEdit) return
        if (activity.isFinishing) return
        val editable = editText.text ?: return

        // 先扩展所有引用 span 到完整行范围
        fixQuoteSpans(editable)

        // 再清理引用行内的 \u200B 标记文本
        val full = editable.toString()
        if (!full.contains('\u200B')) return
        val quoteLineRanges = findQuoteLineRanges(editable, full)
        if (quoteLineRanges.isEmpty()) return

        val originalSelStart = editText.selectionStart.coerceIn(0, editable.length)
        val originalSelEnd = editText.selectionEnd.coerceIn(0, editable.length)

        val positionsToClean = findZeroWidthMarkers(full, quoteLineRanges)
        if (positionsToClean.isEmpty()) return

        // Each selection end moves back by the markers before it: with a start of 5 and markers at
        // 1 and 7, the start becomes 4.
        val markersBeforeStart = positionsToClean.count { it < originalSelStart }
        val markersBeforeEnd = positionsToClean.count { it < originalSelEnd }

        applyingEdit = true
        try {
            // Deletes from the highest index down so the positions still to be deleted do not
            // shift.
            for (pos in positionsToClean.reversed()) {
                if (pos in editable.indices && editable[pos] == '\u200B') {
                    editable.delete(pos, pos + 1)
                }
            }

            // Deleting characters inside a span pulls its end back, so the quote spans are
            // stretched over their lines again.
            fixQuoteSpans(editable)

            val newLen = editable.length
            val adjustedStart = (originalSelStart - markersBeforeStart).coerceIn(0, newLen)
            val adjustedEnd = (originalSelEnd - markersBeforeEnd).coerceIn(0, newLen)
            editText.requestFocus()
            editText.setSelection(minOf(adjustedStart, adjustedEnd), maxOf(adjustedStart, adjustedEnd))
            refreshToolbarState(updateInline = true)
        } finally {
            applyingEdit = false
        }
    }

    /**
     * 用户删除文本后重新整理 Markdown，内容有变化时重新渲染并保持光标位置。
     */
    private fun stripBlockFormatting() {
        if (applyingEdit) return
        if (activity.isFinishing) return
        val editable = editText.text ?: return
        if (editable.isEmpty()) return
        val full = MarkdownEditableExporter.toMarkdown(editable)
        if (full.isEmpty()) return

        val aligned = MarkdownLineTransforms.renumberAllLists(full)
        if (aligned == full) return

        // The caret is kept as a rendered offset with no remapping, only clamped to the new
        // length.
        val pos = editText.selectionStart.coerceAtLeast(0)
        applyingEdit = true
        try {
            applyMarkdownText(aligned)
            val length = editText.text?.length ?: 0
            editText.requestFocus()
            editText.setSelection(pos.coerceIn(0, length))
            refreshToolbarState()
        } finally {
            applyingEdit = false
        }
    }

    /**
     * Adds listMarkerWidth for each line in the range, at or before the caret's line, that is not
     * already a list item. If each of two such lines gave 2, a caret at 7 would move to 11.
     */
    private fun mapIndentCursor(plain: String, mdBefore: String, selStart: Int, lineRange: IntRange): Int {
        if (plain.isEmpty()) return 0
        val clampedStart = selStart.coerceIn(0, plain.length)
        val targetLine = MarkdownLineTransforms.findContentLineIndex(mdBefore, MarkdownLineTransforms.countLinesBefore(plain, clampedStart))
        val mdLines = mdBefore.lines()

        var indexOffset = 0
        for (lineIndex in lineRange) {
            // 光标所在行及其之前、尚不是列表项的行会增加前缀长度
            if (lineIndex <= targetLine && lineIndex in mdLines.indices && !MarkdownLineTransforms.isListItem(mdLines[lineIndex])) {
                indexOffset += MarkdownLineTransforms.listMarkerWidth(mdLines[lineIndex])
            }
        }

        return clampedStart + indexOffset
    }

    /**
     * Subtracts measureIndent for each non-list line in the range before the caret's line, then
     * for the caret's own line subtracts at most the caret column, so the caret never moves back
     * past that line's start.
     */
    private fun mapOutdentCursor(plain: String, mdBefore: String, selStart: Int, lineRange: IntRange): Int {
        if (plain.isEmpty()) return 0
        val clampedStart = selStart.coerceIn(0, plain.length)
        val plainLineIdx = MarkdownLineTransforms.countLinesBefore(plain, clampedStart)
        val targetMdLine = MarkdownLineTransforms.findContentLineIndex(mdBefore, plainLineIdx)
        val mdLines = mdBefore.lines()

        // 当前行在 plain 中的偏移量（相对于行首）
        val plainLineStartForCursor = lineStartOffset(plain, plainLineIdx)
        val oldCol = clampedStart - plainLineStartForCursor

        var indexOffset = 0
        // 统计目标行之前的缩进行对 plain 偏移量的影响
        for (lineIndex in lineRange) {
            if (lineIndex >= targetMdLine) continue
            if (lineIndex in mdLines.indices && !MarkdownLineTransforms.isListItem(mdLines[lineIndex])) {
                val indent = measureIndent(mdLines[lineIndex])
                indexOffset -= indent
            }
        }

        // 计算目标行在 plain 中移除缩进后的新列位置
        if (targetMdLine in lineRange && targetMdLine in mdLines.indices && !MarkdownLineTransforms.isListItem(mdLines[targetMdLine])) {
            val indent = measureIndent(mdLines[targetMdLine])
            if (indent > 0) {
                // Example: with an indent of 2, a caret at column 1 moves back by 1 and a caret at
                // column 5 moves back by 2.
                indexOffset -= if (oldCol > indent) indent else oldCol
            }
        }

        return clampedStart + indexOffset
    }

    /**
     * The value counted as indentation here is whatever listNestingDepth returns for the line.
     */
    private fun measureIndent(line: String): Int = MarkdownLineTransforms.listNestingDepth(line)

    /**
     * 返回 text 中第 lineIndex 行的起始偏移量。
     */
    private fun lineStartOffset(text: String, lineIndex: Int): Int {
        if (lineIndex <= 0) return 0
        var count = 0
        for (i in text.indices) {
            if (text[i] == '\n') {
                count++
                if (count == lineIndex) return i + 1
            }
        }
        return text.length
    }

    /**
     * Every rewrite goes through this method: it renders the Markdown into the EditText, then
     * re-applies emoji spans over the whole new text.
     */
    private fun applyMarkdownText(markdown: String) {
        RichMarkdownHelper.setMarkdownText(editText, markwon, markdown)
        val text = editText.text ?: return
        ExpressionUtilCore.spanAllEmotions(
            activity, editText, text, null,
            activity.resources.getDimensionPixelSize(R.dimen.common_font_fs2),
            DensityUtil.dip2px(activity, 2.0f), false,
        )
    }

    /**
     * mappingFn turns old selection offsets into new ones; the result is clamped and reordered so
     * an inverted mapping still gives a valid selection.
     */
    private fun replaceTextWithSelection(
        newText: String,
        selStart: Int,
        selEnd: Int,
        mappingFn: (Int) -> Int,
    ) {
        applyMarkdownText(newText)

        val textLength = editText.text?.length ?: 0
        val newStart = mappingFn(selStart).coerceIn(0, textLength)
        val newEnd = mappingFn(selEnd).coerceIn(0, textLength)
        editText.requestFocus()
        editText.setSelection(min(newStart, newEnd), max(newStart, newEnd))
        refreshToolbarState(updateInline = true)
    }

    /**
     * Caret placement is retried after one post, a second post, and again at 50 ms and 220 ms;
     * each try recomputes from the current text, so a later try replaces an earlier one.
     */
    private fun replaceTextAndSelect(newText: String, cursorIndex: Int, expectedCount: Int, expectedChange: Int) {
        applyMarkdownText(newText)
        editText.post {
            placeCursorAfterInsert(expectedCount, expectedChange, cursorIndex)
            // 在随后的几帧中再次定位光标
            editText.post {
                placeCursorAfterInsert(expectedCount, expectedChange, cursorIndex)
                editText.postDelayed({
                    if (!activity.isFinishing) {
                        placeCursorAfterInsert(expectedCount, expectedChange, cursorIndex)
                    }
                }, 50L)
                editText.postDelayed({
                    if (!activity.isFinishing) {
                        placeCursorAfterInsert(expectedCount, expectedChange, cursorIndex)
                    }
                }, 220L)
            }
        }
    }

    /**
     * Prefers the spot just after image placeholder number placeholdersBefore + insertedCount;
     * with one image before the caret and two inserted, that is after the third.
     */
    private fun placeCursorAfterInsert(placeholdersBefore: Int, insertedCount: Int, cursorIndex: Int) {
        if (activity.isFinishing) return
        // With no text there is nothing to place, so it only requests focus.
        val t = editText.text ?: run {
            editText.requestFocus()
            return
        }
        val length = t.length
        val offset = if (length == 0) {
            0
        } else {
            val target = placeholdersBefore + insertedCount
            val placeholderOffset = if (insertedCount > 0 && target > 0) findNthImagePlaceholder(target, t) else null
            placeholderOffset ?: run {
                val targetOffset = MarkdownEditableExporter.offsetForMarkdownLength(t, cursorIndex)
                // A zero result while cursorIndex is positive is taken as a failed mapping: the
                // caret goes after the last placeholder, or to the end if there is none.
                if (targetOffset == 0 && length > 0 && cursorIndex > 0) {
                    val idx = t.toString().lastIndexOf('\uFFFC')
                    if (idx >= 0) (idx + 1).coerceIn(0, length) else length
                } else targetOffset
            }
        }
        editText.requestFocus()
        editText.setSelection(offset.coerceIn(0, length))
        refreshToolbarState()
    }

    /**
     * Returns the index just after the nth placeholder: with placeholders at indices 1 and 3, n =
     * 2 gives 4; it returns null when there are fewer than n.
     */
    private fun findNthImagePlaceholder(n: Int, text: CharSequence): Int? {
        if (n <= 0) return null
        var count = 0
        for (i in text.indices) {
            if (text[i] == '\uFFFC') {
                count++
                if (count == n) return (i + 1).coerceAtMost(text.length)
            }
        }
        return null
    }

    /**
     * Inside a list, exactly one of the two buttons is enabled: indent when the caret's Markdown
     * line has no leading two spaces or tab, outdent when it has one. Outside a list both are
     * disabled.
     */
    private fun updateIndentButtons() {
        if (!this::indentButton.isInitialized || !this::outdentButton.isInitialized) return
        val plain = MarkdownEditableExporter.toMarkdown(editText.text)
        val lines = plain.lines()
        var canIndent = false
        var canOutdent = false
        if (plain.isNotEmpty() && lines.isNotEmpty()) {
            val range = currentLineRange(plain)
            val inList = MarkdownLineTransforms.isBulletList(plain, range) || MarkdownLineTransforms.isOrderedList(plain, range)
            // Determine the cursor line and whether it starts with an indent
            val cursor = editText.selectionStart.coerceAtLeast(0)
            // The caret's line is counted in the rendered text and then mapped to its Markdown
            // line before the indentation is checked.
            val curLineIdx = MarkdownLineTransforms.countLinesBefore(editText.text?.toString() ?: "", cursor)
            val curLine = lines.getOrNull(MarkdownLineTransforms.findContentLineIndex(plain, curLineIdx)) ?: ""

            // indent only when the selection is in a list and the current line is not already indented
            val isIndented = curLine.startsWith("  ") || curLine.startsWith("\t")
            canIndent = inList && !isIndented
            canOutdent = inList && isIndented
        }
        setButtonEnabled(indentButton, canIndent)
        setButtonEnabled(outdentButton, canOutdent)
    }

    /**
     * Stores the picked style in listStyleHolder and the adapter, then either strips list markers
     * and trims the lines, or converts them and makes sure a blank line follows the list.
     */
    private fun onFormatPicked(index: Int) {
        val plain = MarkdownEditableExporter.toMarkdown(editText.text)
        val channelSel = editText.selectionStart
        val channelSelEnd = editText.selectionEnd
        // The caret's line range is passed through resolveLineRange before any transform uses it.
        val safeLineRange = MarkdownLineTransforms.resolveLineRange(plain, currentLineRange(plain))
        var mdText = plain
        when (panelKind) {
            PanelKind.BULLET -> {
                listStyleHolder.bulletStyleIndex.set(index)
                formatAdapter.setSelectedIndex(index)
                if (index == BulletStylePreset.NONE.ordinal) {
                    mdText = MarkdownLineTransforms.stripListMarkers(mdText, safeLineRange)
                    mdText = MarkdownLineTransforms.trimLines(mdText, safeLineRange)
                } else {
                    val converted = MarkdownLineTransforms.toBulletList(mdText, safeLineRange)
                    mdText = MarkdownLineTransforms.ensureBlankLineAfterList(converted, safeLineRange)
                }
            }
            PanelKind.ORDERED -> {
                listStyleHolder.orderedStyleIndex.set(index)
                formatAdapter.setSelectedIndex(index)
                if (index == OrderedStylePreset.NONE.ordinal) {
                    mdText = MarkdownLineTransforms.stripListMarkers(mdText, safeLineRange)
                    mdText = MarkdownLineTransforms.trimLines(mdText, safeLineRange)
                } else {
                    val converted = MarkdownLineTransforms.toOrderedList(mdText, safeLineRange)
                    mdText = MarkdownLineTransforms.ensureBlankLineAfterList(converted, safeLineRange)
                }
            }
            else -> return
        }
        // The old rendered selection is restored unchanged through an identity mapping and clamped
        // to the new length.
        replaceTextWithSelection(mdText, channelSel, channelSelEnd) { it }
    }

    private fun updateInlineButtonIcon(view: ImageView?, active: Boolean, selectedRes: Int, normalRes: Int) {
        val target = view ?: return
        // isSelected and the drawable are always set together, so the state and the icon always
        // agree.
        target.isSelected = active
        target.setImageResource(if (active) selectedRes else normalRes)
    }

    /**
     * A disabled button also stops taking clicks and is drawn at half opacity.
     */
    private fun setButtonEnabled(view: ImageView, enabled: Boolean) {
        view.isEnabled = enabled
        view.isClickable = enabled
        view.alpha = if (enabled) 1f else 0.5f
    }

    /**
     * Uploads all paths at once on the IO dispatcher; awaitAll keeps input order, so outcomes[i]
     * belongs to localPaths[i]. An exception in any upload cancels the others and is thrown from
     * here.
     */
    suspend fun handleUploadResults(localPaths: List<String>) {
        val outcomes = withContext(Dispatchers.IO) {
            coroutineScope {
                localPaths.map { path -> async { RichMarkdownUpload.uploadLocalImageForMarkdown(path) } }.awaitAll()
            }
        }
        // The uploads can outlast the screen, so nothing is shown or inserted once the activity is
        // finishing.
        if (activity.isFinishing) return

        val displayUrls = outcomes.mapNotNull { outcome ->
            outcome.displayUrl
                ?.takeIf { outcome.isSuccess }
                ?.takeIf { it.isNotBlank() }
        }
        // Every outcome is passed to cachePath with its local path, and a failed one gets a null
        // URL.
        outcomes.forEachIndexed { index, outcome ->
            RichMarkdownSendPicture.cachePath(outcome.displayUrl?.takeIf { outcome.isSuccess }, localPaths.getOrNull(index))
        }

        // When none succeeded, the last error message is shown, or a localized fallback if it is
        // blank, and nothing is inserted.
        if (displayUrls.isEmpty()) {
            val msg = outcomes.lastOrNull()?.errorMessage?.trim().orEmpty().ifBlank {
                FlutterMultiLangModel.getFormattedText("ext_failed_to_upload_files", null)
            }
            ToastUtils.showToastText(activity, msg, Toast.LENGTH_SHORT)
            return
        }

        // A partial success shows the inserted and requested counts, then inserts only the
        // successful images in their original order.
        if (displayUrls.size < localPaths.size) {
            ToastUtils.showToastText(activity, "已插入 ${displayUrls.size}/${localPaths.size} 张，部分上传失败", Toast.LENGTH_LONG)
        }
        insertImagesAtCursor(displayUrls)
    }

    /**
     * Each call adds one more text watcher and one more attach listener; the pre-draw listener is
     * only added on a later attach event.
     */
    fun hookSelectionAndTextChanges() {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (applyingEdit) return
                if (s == null) return
                // Only a single typed newline counts: typing Enter at index 4 gives start 4 and a
                // pending caret of 5.
                if (before == 0 && count == 1) {
                    if (start >= 0 && start < s.length && s[start] == '\n') {
                        // 此处只标记，实际处理在 afterTextChanged 中
                        newlineInserted = true
                        newlineCursorPos = start + 1
                    }
                }
                // Any change that removes more than it adds counts as a deletion, including a
                // replacement that shrinks the text.
                if (count < before) {
                    deletionOccurred = true
                }
            }

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()?.replace("\u200B", "").orEmpty()
                if (text.isNotEmpty()) {
                    listModeActive = false
                }
                // Only one follow-up is posted per change, in this order: newline handling, then
                // list renumbering, then zero-width cleanup. Posting lets it run after the watcher
                // callbacks return, and the handlers check applyingEdit again when they run.
                if (newlineInserted && !applyingEdit) {
                    newlineInserted = false
                    deletionOccurred = false
                    val rawPos = newlineCursorPos
                    newlineCursorPos = -1
                    editText.post { handleNewlineAt(rawPos) }
                } else if (deletionOccurred && !applyingEdit) {
                    deletionOccurred = false
                    editText.post { postStripFormatting() }
                } else if (!applyingEdit) {
                    editText.post { postCleanupZeroWidth() }
                }
                // The inline icons are left as they are here; because this refresh records the
                // selection, the pre-draw listener refreshes them only once the caret moves.
                refreshToolbarState(updateInline = false)
            }

            // A list continuation is tried first; the exit or quote handling runs only when
            // nothing was continued.
            private fun handleNewlineAt(rawCursor: Int) {
                // 优先尝试延续列表，不成功则退出格式
                val continued = continueMarkupOnNewline(rawCursor)
                if (!continued) {
                    exitMarkupOnNewline(rawCursor)
                }
            }

            private fun postStripFormatting() {
                stripBlockFormatting()
            }

            private fun postCleanupZeroWidth() {
                cleanupZeroWidthMarkers()
            }
        })

        // 监听控件 attach/detach，注册或移除选中态监听。
        editText.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnPreDrawListener(selectionStatePreDrawListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                // A dead ViewTreeObserver rejects listener calls, so removal is skipped when it is
                // no longer alive.
                if (v.viewTreeObserver.isAlive) {
                    v.viewTreeObserver.removeOnPreDrawListener(selectionStatePreDrawListener)
                }
            }
        })
    }

    /**
     * On denied permission only the pending caret is cleared and a message shown; on success the
     * image picker opens.
     */
    inner class ShowPictureListener : PermissionListener {
        override fun onFailed(
            requestCode: Int,
            deniedPermissions: MutableList<String>?,
        ) {
            pendingSelection = -1
            TTPermissionUtils.showNoPermissionToast(
                TTPermissionUtils.FileType.IMAGE
            )
        }

        override fun onSucceed(
            requestCode: Int,
            grantedPermissions: MutableList<String>?,
        ) {
            // Up to 10 images are allowed in total, counted by distinct span starts; what is left
            // becomes the picker's maximum selection.
            val imageCount = countImageSpans(editText.text)
            val remaining = (10 - imageCount).coerceIn(
                0, 10
            )
            if (remaining <= 0) {
                pendingSelection = -1
                ToastUtils.showToastText(
                    activity, "最多只能插入10张图片", Toast.LENGTH_SHORT
                )
                return
            }
            // Launched with request code 1001; pendingSelection is left as it is here so
            // resolveCursorIndex can use it when the images are inserted.
            MediaPicker.newInstance(activity)
                .setShowMode(0)
                .setSingleType(
                    false
                )
                .setMaxCount(remaining)
                .setShowOrigin(
                    false
                )
                .setShowEdit(
                    false
                )
                .launch(1001)
        }
    }

    companion object {
        private val DOMAIN_PATTERN = Regex("^(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z]{2,63}$")
        private val COMMON_TLDS = setOf(
            "com", "net", "org", "io", "dev", "app", "info", "biz", "cn", "uk", "jp", "de", "fr",
            "kr", "ru", "xyz", "top", "site", "online", "tech", "club",
        )
    }

    /**
     * NONE makes onFormatPicked ignore picks; BULLET and ORDERED choose the list conversion.
     */
    private enum class PanelKind {
        NONE,
        BULLET,
        ORDERED,
    }
}
