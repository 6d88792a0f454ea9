/*
 * Shows a field's label as one coloured, rounded tag. buildView sets up the container itself and
 * does not use createContentView. It sets the container's orientation and gravity, skips fields
 * with an empty label, and picks the colours. The colours come either from a "#" hex in the key or
 * from a fixed palette of named colours. Then it adds the tag, finishes the layout and returns the
 * root view. setRightAligned only has an effect if it is called before buildView.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ocrm.im.R
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import com.galvonex.logsdk.YZJLog

class CardTagItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    private var rightAligned: Boolean = false

    /**
     * The container is set up before the label is checked, so an empty label leaves a configured
     * but empty container and returns null.
     */
    override fun buildView(): View? {
        initContainer()
        containerLayout?.orientation = LinearLayout.HORIZONTAL
        containerLayout?.gravity =
            if (rightAligned) Gravity.CENTER_VERTICAL or Gravity.RIGHT else Gravity.CENTER_VERTICAL or Gravity.START
        val label = cardField.label
        if (label.isNullOrEmpty()) {
            return null
        }
        val tagView = TextView(context)
        tagView.text = label
        tagView.textSize = 14f
        val padding = BpmCardUtils.dpToPx(context, 2f)
        tagView.setPadding(padding * 2, padding, padding * 2, padding)
        tagView.gravity = Gravity.CENTER
        val colorHex = cardField.key?.trim()
        val textColor: Int
        val backgroundColor: Int
        // A key starting with "#" is parsed as a hex background, and the text colour then comes
        // from labelStyle.fontColor. If either fails to parse, an error is logged and the black
        // palette entry is used for that colour alone.
        if (colorHex != null && colorHex.startsWith("#")) {
            backgroundColor = try {
                Color.parseColor(colorHex)
            } catch (e: Exception) {
                YZJLog.error(
                    "CardTagItem",
                    "cardtag: invalid bg color=$colorHex, fallback to default"
                )
                context.resources.getColor(R.color.bpm_tag_bg_black, context.theme)
            }
            textColor = try {
                Color.parseColor(cardField.labelStyle.fontColor)
            } catch (e: Exception) {
                YZJLog.error(
                    "CardTagItem",
                    "cardtag: invalid text color=${cardField.labelStyle.fontColor}, fallback to default"
                )
                context.resources.getColor(R.color.bpm_tag_tx_black, context.theme)
            }
        } else {
            // In view mode the value is tried first and the key second, so a value of " Red "
            // becomes "red". In edit mode only the key counts. Any name not in the palette falls
            // back to "black".
            val colorName = if (isViewMode()) {
                val value = cardField.value?.trim()?.lowercase()
                when {
                    value != null && tagBackgroundColors.containsKey(value) -> value
                    colorHex != null && tagBackgroundColors.containsKey(colorHex.lowercase()) -> colorHex.lowercase()
                    else -> "black"
                }
            } else {
                // 编辑态
                when {
                    colorHex != null && tagBackgroundColors.containsKey(colorHex.lowercase()) -> colorHex.lowercase()
                    else -> "black"
                }
            }

            // Both palettes have the same six names and colorName is always one of them, so these
            // lookups find an entry for every name chosen above.
            backgroundColor = context.resources.getColor(
                tagBackgroundColors[colorName] ?: R.color.bpm_tag_bg_black, context.theme
            )
            textColor = context.resources.getColor(
                tagTextColors[colorName] ?: R.color.bpm_tag_tx_black, context.theme
            )
        }
        val background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(backgroundColor)
            cornerRadius = BpmCardUtils.dpToPx(context, 6f).toFloat()
        }
        tagView.background = background
        tagView.setTextColor(textColor)
        val layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        // tagSpacing is passed to setMargins as raw pixels, unlike the padding and corner radius,
        // which are converted from dp.
        layoutParams.setMargins(0, 0, tagSpacing, 0)
        tagView.layoutParams = layoutParams
        containerLayout?.addView(tagView)
        finishLayout(containerLayout)
        // onViewBuilt gets the root view before it is returned, and both calls assume finishLayout
        // has set rootView.
        onViewBuilt(rootView!!)
        return rootView!!
    }

    fun setRightAligned(rightAligned: Boolean) {
        this.rightAligned = rightAligned
    }

    /**
     * Returns an empty view only to meet the base contract, since buildView builds the tag itself.
     */
    override fun createContentView(): View {
        return View(context)
    }

    companion object {

        private const val tagSpacing = 8

        // 标签背景色映射
        private val tagBackgroundColors = mapOf(
            "black" to R.color.bpm_tag_bg_black,
            "gray" to R.color.bpm_tag_bg_gray,
            "red" to R.color.bpm_tag_bg_red,
            "orange" to R.color.bpm_tag_bg_orange,
            "green" to R.color.bpm_tag_bg_green,
            "blue" to R.color.bpm_tag_bg_blue
        )

        // 标签文字色映射
        private val tagTextColors = mapOf(
            "black" to R.color.bpm_tag_tx_black,
            "gray" to R.color.bpm_tag_tx_gray,
            "red" to R.color.bpm_tag_tx_red,
            "orange" to R.color.bpm_tag_tx_orange,
            "green" to R.color.bpm_tag_tx_green,
            "blue" to R.color.bpm_tag_tx_blue
        )
    }
}
