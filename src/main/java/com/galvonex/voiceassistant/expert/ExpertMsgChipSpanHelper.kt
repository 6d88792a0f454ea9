/*
 * Turns marked blocks in message text into chip images. A small layout is inflated off-screen,
 * filled with a name and an optional icon, drawn into a bitmap and set as an ImageSpan over the
 * block's range. applyChipSpan handles expert blocks with text only. applyIconChipSpan handles
 * quick entry blocks: it draws the chip first without an uncached icon and redraws it once the
 * icon loads. Both go through setChipSpan and createChipDrawable, and report false on any failure.
 */
package com.galvonex.voiceassistant.expert

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melvenix.android.util.CenterImageSpan
import com.melvenix.android.util.DensityUtil
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.MarkBlock
import kotlin.jvm.JvmStatic

/**
 * 将消息文本中的专家块 / 快捷入口块渲染为 Chip 图片 Span（名称文字 + 可选图标）。
 */
object ExpertMsgChipSpanHelper {

    private const val TAG = "ExpertMsgChipSpan"

    /** 应用专家块的 Chip Span（无图标）；若 [block] 不是专家块则返回 false。 */
    @JvmStatic
    fun applyChipSpan(view: TextView?, spannable: Spannable?, block: MarkBlock?): Boolean {
        if (view == null || spannable == null) return false
        if (!AssistantExpertContentHelper.isExpertBlock(block)) return false
        val start = block!!.start
        val end = start + block.length
        // The range must lie inside the text and be non-empty. A block at start 5 with length 4
        // ends at 9 and needs text of at least 9 characters.
        if (start < 0 || end > spannable.length || start >= end) return false
        // When the block title is empty, the covered text, trimmed, becomes the chip name.
        val name = AssistantExpertContentHelper.getBlockTitleTrimmed(block)
            .ifEmpty { spannable.subSequence(start, end).toString().trim() }
        if (name.isEmpty()) return false
        return setChipSpan(spannable, start, end, view.context, name, icon = null)
    }

    /**
     * 应用快捷入口块的 Chip：14dp 图标 + 名称。图标优先取 [AssistantQuickEntryContentHelper.getCachedIcon]，
     * 缓存缺失时经 [AssistantQuickEntryContentHelper.loadIcon] 异步加载后重新设置 Span。
     */
    @JvmStatic
    fun applyIconChipSpan(view: TextView?, spannable: Spannable?, block: MarkBlock?, tag: Any?): Boolean {
        if (view == null || spannable == null) return false
        if (!AssistantQuickEntryContentHelper.isQuickEntryBlock(block)) return false
        val start = block!!.start
        val end = start + block.length
        if (start < 0 || end > spannable.length || start >= end) return false
        val name = AssistantQuickEntryContentHelper.resolveEntryName(block, spannable.subSequence(start, end))
        if (name.isEmpty()) return false
        val iconUrl = AssistantQuickEntryContentHelper.getIconUrl(block)
        // One dp-based size is used for both cached and later-loaded icons.
        val iconSize = DensityUtil.dip2px(view.context, 14f)
        val cachedIcon = AssistantQuickEntryContentHelper.getCachedIcon(iconUrl)
        cachedIcon?.setBounds(0, 0, iconSize, iconSize)
        // The chip is set at once, without an icon if none is cached. A failure here stops before
        // any load is scheduled.
        if (!setChipSpan(spannable, start, end, view.context, name, cachedIcon)) return false
        if (cachedIcon == null && iconUrl.isNotEmpty()) {
            // The tag is compared by identity before and after loading, because a recycled view
            // may show other text by then. A null tag skips these checks.
            view.post {
                // 视图已被复用（tag 已变）时不再更新
                if (tag != null && view.tag !== tag) return@post
                AssistantQuickEntryContentHelper.loadIcon(view.context, iconUrl, iconSize) { loaded ->
                    if (tag != null && view.tag !== tag) return@loadIcon
                    val spannableNow = view.text
                    // The text is read again and must still fit the saved range, since it may have
                    // changed during loading.
                    if (spannableNow is Spannable && end <= spannableNow.length) {
                        loaded.setBounds(0, 0, iconSize, iconSize)
                        if (setChipSpan(spannableNow, start, end, view.context, name, loaded)) {
                            view.setText(spannableNow, TextView.BufferType.SPANNABLE)
                        }
                    }
                }
            }
        }
        // True means the chip is in place, even while its icon is still loading.
        return true
    }

    /**
     * Existing ImageSpans in the range are removed first, so a reapplication, as in the icon
     * callback, replaces the old chip instead of stacking on it. The method returns false if the
     * drawable is null or setting the span throws.
     */
    private fun setChipSpan(spannable: Spannable, start: Int, end: Int, context: Context, name: String, icon: Drawable?): Boolean {
        val drawable = createChipDrawable(context, name, icon) ?: return false
        return try {
            spannable.getSpans(start, end, ImageSpan::class.java).forEach { spannable.removeSpan(it) }
            spannable.setSpan(
                CenterImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            true
        } catch (e: Throwable) {
            YZJLog.error(TAG, "setChipSpan error: ${e.message}")
            false
        }
    }

    /**
     * Measuring with UNSPECIFIED specs gives the chip its natural size from its name and icon. A
     * zero width or height returns null instead of an empty bitmap, and any exception is logged
     * and returns null.
     */
    private fun createChipDrawable(context: Context, name: String, icon: Drawable?): BitmapDrawable? {
        return try {
            val view = LayoutInflater.from(context).inflate(R.layout.view_expert_msg_chip, null, false)
            view.findViewById<TextView>(R.id.tv_msg_expert_name)?.text = name
            icon?.let {
                // mutate keeps changes the ImageView makes from reaching other drawables that
                // share the cached icon's state.
                view.findViewById<ImageView>(R.id.iv_msg_expert_icon)?.setImageDrawable(it.mutate())
            }
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(widthSpec, heightSpec)
            val w = view.measuredWidth
            val h = view.measuredHeight
            if (w <= 0 || h <= 0) return null
            view.layout(0, 0, w, h)
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            BitmapDrawable(context.resources, bitmap).apply {
                setBounds(0, 0, w, h)
            }
        } catch (e: Throwable) {
            YZJLog.error(TAG, "createChipDrawable error: ${e.message}")
            null
        }
    }
}
