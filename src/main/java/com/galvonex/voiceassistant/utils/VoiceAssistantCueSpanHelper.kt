/*
 * Turns cue segments (MarkBlock entries of type "cue") in voice-assistant text into visual spans.
 * Skill and aiProduct cues become rounded chips drawn by a private ReplacementSpan. User, group
 * and org cues instead get a small icon image over their first character. Every chip path goes
 * through applyCueIconSpan, which trims the range and fixes all sizes in dp and sp; aiProduct
 * chips pick their icon from a file extension taken from the segment title or its JSON data. All
 * public entry points edit the given Spannable in place and use the TextView only for context and
 * text size.
 */
package com.galvonex.voiceassistant.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melvenix.android.util.CenterImageSpan
import com.melvenix.android.util.DensityUtil
import com.ocrm.im.R
import com.galvonex.filemanager.util.FileIconLoadUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.MarkBlock
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * Holds no fields; every function works only on its arguments.
 */
object VoiceAssistantCueSpanHelper {

    /**
     * Draws a rounded chip with a leading icon and the cue text (leading "/" removed),
     * ellipsized so the whole chip never exceeds [maxWidth].
     */
    private class VoiceAssistantSkillCueSpan(
        private val icon: Drawable,
        private val cornerRadius: Float,
        private val paddingStart: Int,
        private val paddingVertical: Int,
        private val iconSize: Int,
        private val iconGap: Int,
        private val textSize: Float,
        private val textColor: Int,
        private val backgroundColor: Int,
        private val maxWidth: Int
    ) : ReplacementSpan() {

        /**
         * Reports the chip width from ellipsizeText, capped at maxWidth, measured with the span's
         * own 14sp paint so it matches draw. When fm is given, the line height grows by
         * paddingVertical above and below so the chip background is not clipped.
         */
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val textPaint = createTextPaint(paint)
            val ellipsized = ellipsizeText(extractText(text, start, end), textPaint)
            val width = ellipsized.second
            fm?.let {
                val fontMetrics = textPaint.fontMetricsInt
                // Ascent is negative, so subtracting the padding moves the top upward; top and
                // bottom are set to match ascent and descent.
                it.ascent = fontMetrics.ascent - paddingVertical
                it.descent = fontMetrics.descent + paddingVertical
                it.top = it.ascent
                it.bottom = it.descent
            }
            return width.toInt()
        }

        /**
         * Recomputes the ellipsized text with the same paint as getSize, so the drawn width
         * matches the measured one; x is the left edge and y the baseline.
         */
        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val textPaint = createTextPaint(paint)
            val opTxt = extractText(text, start, end)
            val ellipsized = ellipsizeText(opTxt, textPaint)
            val displayText = ellipsized.first
            val spanWidth = ellipsized.second
            val fm = textPaint.fontMetrics
            val textBaseLine = y.toFloat()
            // The background spans from ascent minus padding to descent plus padding, matching the
            // metrics set in getSize.
            val yTop = textBaseLine + fm.ascent - paddingVertical
            val yBottom = textBaseLine + fm.descent + paddingVertical
            val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = backgroundColor
                style = Paint.Style.FILL
            }
            // Chip width is spanWidth, which already includes both side paddings, the icon and the
            // gap.
            val bgRect = RectF(x, yTop, x + spanWidth, yBottom)
            canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint)

            val leftPadding = x + paddingStart
            val iconLeft = leftPadding.toInt()
            // Icon is vertically centered inside the chip background
            val iconTop = (yTop + ((yBottom - yTop) - iconSize) / 2f).toInt()
            icon.setBounds(iconLeft, iconTop, (leftPadding + iconSize).toInt(), iconTop + iconSize)
            icon.draw(canvas)

            // Text is empty when the cue is only "/" or whitespace, or when maxWidth leaves no
            // room for text; only the icon is drawn then.
            if (displayText.isNotEmpty()) {
                // The second paddingStart counted in contentWidth becomes the right padding after
                // the text.
                val textX = leftPadding + iconSize + iconGap
                canvas.drawText(displayText, textX, textBaseLine, textPaint)
            }
        }

        /**
         * Copies the layout paint so that changing size and color leaves the TextView's own paint
         * untouched.
         */
        private fun createTextPaint(source: Paint): Paint {
            return Paint(source).apply {
                isAntiAlias = true
                textSize = this@VoiceAssistantSkillCueSpan.textSize
                color = textColor
            }
        }

        /**
         * Width of everything except the text. Example: if dip2px gives 8, 28 and 8 px, the result
         * is 8*2 + 28 + 8 = 52.
         */
        private fun contentWidth(): Int {
            return paddingStart * 2 + iconSize + iconGap
        }

        /**
         * Returns the text to show and the chip width. Example: maxWidth 480 and content 52 leave
         * 428 px for text; text measuring 500 is cut with an ellipsis to fit 428, and the width is
         * 52 plus the cut text's width.
         */
        private fun ellipsizeText(source: String, paint: Paint): Pair<String, Float> {
            val maxTextWidth = (maxWidth - contentWidth()).coerceAtLeast(0)
            val truncated = if (maxTextWidth <= 0) {
                ""
            } else if (paint.measureText(source) <= maxTextWidth) {
                source
            } else {
                TextUtils.ellipsize(source, TextPaint(paint), maxTextWidth.toFloat(), TextUtils.TruncateAt.END).toString()
            }
            val width = contentWidth() + paint.measureText(truncated)
            // The cap matters when contentWidth alone is larger than maxWidth, as then the text is
            // "" and the chip is clamped to maxWidth.
            return truncated to width.coerceAtMost(maxWidth.toFloat())
        }

        /**
         * Trims, removes one leading "/", then trims again, so "  /weather " gives "weather"; null
         * text gives "".
         */
        private fun extractText(text: CharSequence?, start: Int, end: Int): String {
            return text?.subSequence(start, end)
                ?.toString()
                .orEmpty()
                .trim()
                .removePrefix("/")
                .trim()
        }
    }

    /**
     * Acts only when the whole trimmed text is exactly "/new". It then clears old chips and chips
     * the full text with the "new" icon; leading spaces stay inside the chip range but are trimmed
     * for display.
     */
    @JvmStatic
    fun refreshNewSkillCue(textView: TextView, spannable: Spannable) {
        val text = spannable.toString().trim()
        if (text != "/new") return

        spannable.getSpans(0, spannable.length, VoiceAssistantSkillCueSpan::class.java)
            .forEach(spannable::removeSpan)

        applyCueIconSpan(
            textView = textView,
            spannable = spannable,
            start = 0,
            end = spannable.length,
            iconRes = R.drawable.search_skill_icon_new
        )
    }

    /**
     * Clears every chip span first, even when there are no segments, so chips from earlier text
     * never remain. Each segment's end is start + length; subtypes other than skill and aiProduct
     * get nothing here.
     */
    @JvmStatic
    fun refreshCueSpans(textView: TextView, spannable: Spannable, cueSegments: List<MarkBlock>?) {
        val existingSpans = spannable.getSpans(0, spannable.length, VoiceAssistantSkillCueSpan::class.java)
        existingSpans.forEach(spannable::removeSpan)

        // Returning after the clear means an empty segment list leaves the text with no chips.
        if (cueSegments.isNullOrEmpty() || spannable.isEmpty()) return

        cueSegments.forEach { segment ->
            if (segment.type != "cue") return@forEach

            val cueType = segment.subtype
            if (cueType == "skill") {
                applySkillSpan(
                    textView = textView,
                    spannable = spannable,
                    start = segment.start,
                    end = segment.start + segment.length
                )
            } else if (cueType == "aiProduct") {
                applyAiProductSpan(
                    textView = textView,
                    spannable = spannable,
                    segment = segment,
                    start = segment.start,
                    end = segment.start + segment.length
                )
            }
        }
    }

    /**
     * Routes one segment by subtype: skill and aiProduct get a chip over start to end, while user,
     * group and org get a single-character icon.
     */
    @JvmStatic
    fun applyCuePrefixIcon(
        context: Context,
        textView: TextView,
        spannableString: SpannableString,
        segment: MarkBlock,
        start: Int,
        end: Int
    ) {
        if (segment.type != "cue") return
        if (segment.subtype !in listOf("user", "group", "org", "skill", "aiProduct")) return
        // Rejects a negative start and an empty or reversed range.
        if (start !in 0 until end) return

        if (segment.subtype == "skill") {
            applySkillSpan(
                textView = textView,
                spannable = spannableString,
                start = start,
                end = end
            )
            return
        }
        if (segment.subtype == "aiProduct") {
            applyAiProductSpan(
                textView = textView,
                spannable = spannableString,
                segment = segment,
                start = start,
                end = end
            )
            return
        }

        // Reached only for user, group and org.
        val iconRes = getIconResForSubtype(segment.subtype)
        val drawable = ContextCompat.getDrawable(context, iconRes) ?: return
        // The icon is a square whose side in px equals the TextView's text size.
        val iconSize = textView.textSize.toInt()
        drawable.setBounds(0, 0, iconSize, iconSize)
        val centerImageSpan = CenterImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
        // The image covers only the cue's first character and is drawn in its place.
        val spanEnd = start + 1
        // A failure from setSpan is logged instead of being thrown to the caller.
        try {
            spannableString.setSpan(centerImageSpan, start, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (t: Throwable) {
            YZJLog.error("CueSpan", "applyCuePrefixIcon error: ${t.message}")
        }
    }

    /**
     * Batch form for user, group and org cues. A segment is skipped when its first character
     * already holds a CenterImageSpan, so repeated calls do not stack icons.
     */
    @JvmStatic
    fun applyCuePrefixIconSpans(
        textView: TextView,
        spannable: Spannable,
        segments: List<MarkBlock>?
    ) {
        if (segments.isNullOrEmpty()) return
        if (spannable.isEmpty()) return

        val iconSize = textView.textSize.toInt()
        segments.forEach { segment ->
            // Only user, group and org cues get a prefix icon here
            if (segment.type != "cue" ||
                segment.subtype !in listOf("user", "group", "org", "skill") ||
                segment.subtype == "skill"
            ) return@forEach

            val start = segment.start
            val end = start + segment.length
            // Also requires start to lie inside the text; end is only used for this range check.
            if (start !in 0 until end || start >= spannable.length) return@forEach

            try {
                // Because start is less than the length here, spanEnd is always start + 1.
                val spanEnd = (start + 1).coerceAtMost(spannable.length)
                val existing = spannable.getSpans(start, spanEnd, CenterImageSpan::class.java)
                if (existing.isNotEmpty()) return@forEach

                // A drawable that fails to load skips only this segment.
                val iconRes = getIconResForSubtype(segment.subtype)
                val drawable = ContextCompat.getDrawable(textView.context, iconRes) ?: return@forEach
                drawable.setBounds(0, 0, iconSize, iconSize)
                val centerImageSpan = CenterImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                spannable.setSpan(centerImageSpan, start, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (t: Throwable) {
                YZJLog.error("CueSpan", "applyCuePrefixIconSpans error: ${t.message}")
            }
        }
    }

    /**
     * Skill chips always use the fixed skill icon.
     */
    private fun applySkillSpan(
        textView: TextView,
        spannable: Spannable,
        start: Int,
        end: Int
    ) {
        applyCueIconSpan(
            textView = textView,
            spannable = spannable,
            start = start,
            end = end,
            iconRes = R.drawable.search_skill_icon_skill
        )
    }

    /**
     * The icon comes from the segment's file extension, which may be "" when none can be resolved.
     */
    private fun applyAiProductSpan(
        textView: TextView,
        spannable: Spannable,
        segment: MarkBlock,
        start: Int,
        end: Int
    ) {
        val iconRes = FileIconLoadUtils.getFileIconResId(resolveFileExtension(segment), false)
        applyCueIconSpan(
            textView = textView,
            spannable = spannable,
            start = start,
            end = end,
            iconRes = iconRes
        )
    }

    /**
     * Builds the chip with fixed dp sizes and 14sp text, independent of the TextView's own text
     * size.
     */
    private fun applyCueIconSpan(
        textView: TextView,
        spannable: Spannable,
        start: Int,
        end: Int,
        iconRes: Int
    ) {
        // Clamp the end to the text and leave trailing whitespace outside the chip
        val trimmedEnd = end.coerceAtMost(spannable.length)
        // Steps back over trailing whitespace. Example: "/skill  " with start 0 and end 8 gives
        // finalEnd 6.
        val finalEnd = if (
            trimmedEnd > start && spannable[trimmedEnd - 1].isWhitespace()
        ) {
            var index = trimmedEnd
            while (index > start && spannable[index - 1].isWhitespace()) {
                index--
            }
            index
        } else {
            trimmedEnd
        }
        // Gives up when nothing is left after trimming or when start is negative.
        if (start !in 0 until finalEnd) return

        val context = textView.context
        val drawable = ContextCompat.getDrawable(context, iconRes) ?: return
        // mutate() keeps this span's drawable state from being shared with other drawables loaded
        // from the same resource.
        val spanDrawable = drawable.mutate()

        val density = context.resources.displayMetrics
        // Converts 14sp to px, so the user's font scale applies.
        val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, density)

        spannable.setSpan(
            VoiceAssistantSkillCueSpan(
                icon = spanDrawable,
                cornerRadius = DensityUtil.dip2px(context, 6f).toFloat(),
                paddingStart = DensityUtil.dip2px(context, 4f),
                paddingVertical = DensityUtil.dip2px(context, 2f),
                iconSize = DensityUtil.dip2px(context, 14f),
                iconGap = DensityUtil.dip2px(context, 4f),
                textSize = textSize,
                textColor = ContextCompat.getColor(context, R.color.expert_icon_primary),
                backgroundColor = ContextCompat.getColor(context, R.color.expert_msg_chip_bg),
                maxWidth = DensityUtil.dip2px(context, 240f)
            ),
            start,
            finalEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Resolves the file extension from the title, or else from the JSON data
     * ("fileName", then "name", then "ext"). Returns "" when none is found.
     */
    private fun resolveFileExtension(segment: MarkBlock): String {
        // The title wins whenever it carries a usable extension.
        val fromTitle = extractExtension(segment.title)
        if (fromTitle.isNotEmpty()) return fromTitle

        val rawSegmentData = segment.data.orEmpty().trim()
        if (rawSegmentData.isEmpty()) return ""
        // Malformed JSON is caught and gives "".
        return try {
            val json = JSONObject(rawSegmentData)
            // optString returns "" for a missing key, so a blank "fileName" falls back to "name".
            val fileName = json.optString("fileName").takeIf { it.isNotBlank() }
                ?: json.optString("name")
            extractExtension(fileName).ifEmpty {
                // The "ext" field is normalised, so ".PDF" becomes "pdf".
                json.optString("ext").trim().removePrefix(".").lowercase(Locale.ROOT)
            }
        } catch (_: Exception) {
            ""
        }
    }

    private fun extractExtension(fileName: String?): String {
        val normalized = fileName.orEmpty().trim()
        val dotIndex = normalized.lastIndexOf('.')
        // Uses the last dot, so "report.v2.PDF" gives "pdf". A dot at index 0 (".bashrc"), a
        // dot at the end, or no dot at all gives "".
        if (dotIndex !in 1 until normalized.length - 1) return ""
        return normalized.substring(dotIndex + 1).lowercase(Locale.ROOT)
    }

    /**
     * Any unknown subtype falls back to the group icon.
     */
    private fun getIconResForSubtype(cueType: String): Int {
        return when (cueType) {
            "skill" -> R.drawable.search_skill_icon_skill
            "user" -> R.drawable.cue_user_icon
            "group" -> R.drawable.cue_group_icon
            "org" -> R.drawable.cue_organization_icon
            else -> R.drawable.cue_group_icon
        }
    }
}
