/*
 * Builds a single-choice field for a card: in view mode it shows the chosen option's label as
 * plain text, otherwise it lays out one row per option with a hand-drawn radio circle and a label.
 * Each row's drawable, views and value are kept in a shared array indexed by option position. A
 * row's click listener walks that array to clear every circle, checks its own, writes the option
 * value back into the field, and then calls the card's clear-error, change-notification and focus
 * hooks. The drawable has two looks: an outlined one when the field is clickable and a filled one
 * when it is not.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardView

class CardRadioItem(context: Context, cardField: BpmCardField) :
    CardBaseItem(context, cardField) {

    companion object

    /**
     * Draws the radio circle on the canvas with a single reused Paint, so each branch of draw must
     * set color, style and stroke width before drawing. It redraws only when the checked state
     * actually changes.
     */
    private class CustomRadioDrawable(private val context: Context) : Drawable() {
        private val paint = Paint()
        /**
         * The circle's outer edge in pixels, from 8dp, which is half of the 16dp radio image built
         * in createContentView, so the circle fills the image.
         */
        private val radius: Float
        private val strokeWidth: Float
        private val selectedStrokeWidth: Float
        private val borderColor: Int
        private val selectedColor: Int
        private val plainBorderColor: Int
        private val selectedFillColor: Int
        private val unselectedFillColor: Int
        /**
         * Starts unchecked and outlined; createContentView sets both before the drawable is shown.
         */
        private var checked = false
        private var outlined = true

        init {
            paint.isAntiAlias = true
            paint.style = Paint.Style.STROKE
            radius = BpmCardUtils.dpToPx(context, 8f).toFloat()
            strokeWidth = BpmCardUtils.dpToPx(context, 1.5f).toFloat()
            selectedStrokeWidth = BpmCardUtils.dpToPx(context, 4f).toFloat()
            borderColor = SkinManager.getColor(R.color.bpm_border)
            selectedColor = SkinManager.getColor(R.color.bpm_green)
            plainBorderColor = SkinManager.getColor(R.color.bpm_border)
            selectedFillColor = SkinManager.getColor(R.color.bpm_light_green)
            unselectedFillColor = SkinManager.getColor(R.color.bpm_light_gray)
        }

        fun isChecked(): Boolean {
            return checked
        }

        /**
         * Calls invalidateSelf only when the value changes, so clearing every option on a click
         * does not repaint rows that were already unchecked.
         */
        fun setChecked(checked: Boolean) {
            if (this.checked != checked) {
                this.checked = checked
                invalidateSelf()
            }
        }

        /**
         * No invalidate here, so this must be called before the first draw to take effect, as
         * createContentView does.
         */
        fun setOutlined(outlined: Boolean) {
            this.outlined = outlined
        }

        /**
         * The center comes from the bounds size, and each stroked circle uses radius minus half
         * the stroke width so the stroke's outer edge stays at radius. For example, with radius 16
         * px and stroke 8 px, the circle is drawn at 12 px and the stroke covers 8 to 16 px.
         */
        override fun draw(canvas: Canvas) {
            val padding = 0f
            val width = bounds.width()
            val height = bounds.height()
            val centerX = width / 2f
            val centerY = height / 2f
            // Outlined look (clickable field): a thick green ring when checked, a thin border ring
            // when unchecked.
            if (outlined) {
                if (checked) {
                    paint.color = selectedColor
                    paint.strokeWidth = selectedStrokeWidth
                    paint.style = Paint.Style.STROKE
                    //选中样式
                    canvas.drawCircle(
                        centerX,
                        centerY,
                        radius + padding - paint.strokeWidth / 2,
                        paint
                    )
                } else {
                    paint.color = borderColor
                    paint.strokeWidth = strokeWidth
                    paint.style = Paint.Style.STROKE
                    canvas.drawCircle(
                        centerX,
                        centerY,
                        radius + padding - paint.strokeWidth / 2,
                        paint
                    )
                }
            } else {
                // Filled look (read-only field): a thick light green ring when checked.
                if (checked) {
                    paint.color = selectedFillColor
                    paint.strokeWidth = selectedStrokeWidth
                    paint.style = Paint.Style.STROKE
                    //选中样式
                    canvas.drawCircle(
                        centerX,
                        centerY,
                        radius + padding - paint.strokeWidth / 2,
                        paint
                    )
                } else {
                    // 填充浅灰色
                    paint.style = Paint.Style.FILL
                    // Unchecked read-only option: a light gray disc out to the full radius, then a
                    // thin border ring drawn over its edge.
                    paint.color = unselectedFillColor
                    canvas.drawCircle(centerX, centerY, radius + padding, paint)

                    // 绘制灰色边框圆
                    paint.style = Paint.Style.STROKE
                    paint.color = plainBorderColor
                    paint.strokeWidth = strokeWidth
                    canvas.drawCircle(
                        centerX,
                        centerY,
                        radius + padding - paint.strokeWidth / 2,
                        paint
                    )
                }
            }
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * Reports translucent because the drawable paints only a circle and leaves the corners of
         * its square bounds empty.
         */
        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }

    /**
     * Per-option record that the click listener uses to reach every row's drawable and to get the
     * value to store.
     */
    private data class OptionInfo(
        val container: LinearLayout,
        val radioImage: ImageView,
        val radioText: TextView,
        val radioDrawable: CustomRadioDrawable,
        val optionValue: String
    )

    /**
     * Maps a stored value to its option label by linear search. A null or empty value gives an
     * empty string, and a value that matches no option is returned unchanged; with duplicate
     * values, the first match wins.
     */
    private fun findOptionLabel(value: String?): String {
        if (value.isNullOrEmpty()) {
            return ""
        }
        var displayValue: String = value
        val options = cardField.options
        if (options != null) {
            for (option in options) {
                if (option.value == value) {
                    displayValue = option.label
                    break
                }
            }
        }
        return displayValue
    }

    override fun createContentView(): View {
        // In view mode no radio rows are built; only the label text of the current value is shown.
        if (isViewMode()) {
            val tv = TextView(context)
            tv.text = findOptionLabel(cardField.value)
            tv.textSize = 14f
            tv.minHeight = CardBaseItem.minRowHeight(context)
            tv.gravity = Gravity.CENTER_VERTICAL
            tv.background = null
            val ph = BpmCardUtils.dpToPx(context, 8f)
            tv.setPadding(ph, 0, ph, 0)
            applyTextStyle(tv, cardField.valueStyle)
            return tv
        }
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL

        val currentValue = cardField.value
        val options = cardField.options

        // A null or empty option list gives an empty vertical container.
        if (options == null || options.isEmpty()) {
            return container
        }
        // Sized to the full option list and indexed by option position, so skipped options leave
        // null slots that the click listener has to step over.
        val optionInfos = arrayOfNulls<OptionInfo>(options.size)
        var i = 0
        val optionsSize = options.size
        while (i < optionsSize) {
            val option = options[i]
            val optionLabel: CharSequence = option.label
            val optionValue: String = option.value
            // Options with an empty label or empty value get no row and no array entry.
            if (optionLabel.length <= 0 || optionValue.isEmpty()) {
                i++
                continue
            }

            // 创建选项容器
            val optionLayout = LinearLayout(context)
            optionLayout.orientation = LinearLayout.HORIZONTAL
            optionLayout.gravity = Gravity.CENTER_VERTICAL
            // The row takes the click, and its children are made non-clickable and the row blocks
            // descendant focus, so tapping anywhere in the row reaches the listener below.
            optionLayout.isClickable = true
            optionLayout.foreground = null
            optionLayout.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

            // 设置选项间距
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The bottom margin is set for every option but the last in the list, which puts 6dp
            // between rows.
            if (i < options.size - 1) {
                layoutParams.setMargins(0, 0, 0, BpmCardUtils.dpToPx(context, 6f))
            }
            optionLayout.layoutParams = layoutParams

            // 创建单选按钮
            val radioImage = ImageView(context)
            radioImage.isClickable = false
            val radioSize = BpmCardUtils.dpToPx(context, 16f)
            val imageParams = LinearLayout.LayoutParams(radioSize, radioSize)
            imageParams.setMargins(0, 0, BpmCardUtils.dpToPx(context, 8f), 0)
            radioImage.layoutParams = imageParams

            // 创建自定义单选按钮Drawable
            val radioDrawable = CustomRadioDrawable(context)
            // The outlined look is tied to clickability, so read-only fields get the filled
            // circles.
            radioDrawable.setOutlined(cardField.clickable)
            radioImage.setImageDrawable(radioDrawable)

            // 创建文本视图
            val radioText = TextView(context)
            radioText.text = optionLabel
            radioText.textSize = 14f
            radioText.setTextColor(themeColor(R.color.bpm_black))
            radioText.isClickable = false
            // Labels wrap to any number of lines instead of being cut off.
            radioText.maxLines = Int.MAX_VALUE
            radioText.ellipsize = null
            radioText.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // 查找当前选中的选项
            if (currentValue != null && currentValue == optionValue) {
                // Only an exact match with the field's current value starts checked; a null value
                // leaves every option unchecked.
                radioDrawable.setChecked(true)
            }

            // 保存选项信息
            optionInfos[i] = OptionInfo(
                optionLayout,
                radioImage,
                radioText,
                radioDrawable,
                optionValue
            )

            // 设置点击事件
            val index = i
            // The listener captures index and the shared array. On a read-only field it returns at
            // once and does nothing, including the focus call.
            optionLayout.setOnClickListener { v: View? ->
                if (!cardField.clickable) return@setOnClickListener
                // 取消所有其他选项的选中状态
                for (optionInfo: OptionInfo? in optionInfos) {
                    if (optionInfo != null) {
                        optionInfo.radioDrawable.setChecked(false)
                    }
                }

                // 选中当前选项
                if (optionInfos[index] != null) {
                    // Checking the clicked option after clearing all the others keeps at most one
                    // option checked.
                    optionInfos[index]!!.radioDrawable.setChecked(true)
                    // Writes into the field before notifyValueChanged, so the value has already
                    // changed when it is called.
                    cardField.value = optionInfos[index]!!.optionValue
                    cardView?.clearError(cardField.name)
                    notifyValueChanged()
                }
                cardView?.onFocusChanged(v!!) // 通知焦点变化
            }

            // 添加到布局
            optionLayout.addView(radioImage)
            optionLayout.addView(radioText)
            // Rows are added in option order, which keeps the views in step with the indexes in
            // optionInfos.
            container.addView(optionLayout)
            i++
        }

        return container
    }
}
