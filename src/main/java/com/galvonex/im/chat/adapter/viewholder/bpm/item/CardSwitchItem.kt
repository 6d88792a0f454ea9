/*
 * Shows a boolean card field as a small custom-drawn toggle switch. createContentView reads the
 * field's string value into a checked state and builds the switch. It wires a toggle listener that
 * writes "true" or "false" back to the field, caches it under msgId and notifies the card.
 * CustomSwitch keeps its own checked and interactive flags and recolours its track whenever either
 * one changes. It draws a rounded track with a white circular thumb and always measures to a fixed
 * dp size.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.widget.LinearLayout

import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardInputCacheManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardView

class CardSwitchItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    override fun createContentView(): View {
        // Only "true", "yes" or "on", in any letter case, count as checked; null or any other text
        // starts the switch off.
        val isChecked =
            "true".equals(cardField.value, true) || "yes".equals(cardField.value, true) || "on".equals(
                cardField.value, true
            )
        // The switch can be toggled only when the field allows clicks and the card is not in view
        // mode.
        val clickable = cardField.clickable && !isViewMode()
        val switchView = CustomSwitch(context).apply {
            setCardView(cardView)
            // setChecked runs before the toggle listener is attached, so setting the initial state
            // cannot write the value back or notify the card; if these calls were swapped, every
            // build with a checked value would do both.
            setChecked(isChecked)
            setOnToggleListener {
                val newValue = if (it) "true" else "false"
                cardField.value = newValue
                // The toggled value is cached only when the item has a msgId.
                msgId?.let { cacheKey ->
                    BpmCardInputCacheManager.putValue(cacheKey, cardField.name, newValue)
                }
                notifyValueChanged()
            }
            isClickable = clickable
            isFocusable = clickable
            // Non-interactive switches use the lighter palette chosen in updateTrackColor.
            setInteractive(clickable)
        }
        return LinearLayout(context).also {
            it.orientation = LinearLayout.HORIZONTAL
            it.isFocusable = false
            it.addView(switchView)
        }
    }

    private class CustomSwitch(context: Context) : View(context) {

        private val trackPaint = Paint()
        private val thumbPaint = Paint()
        /**
         * Starts false, so setChecked(false) on a new switch changes nothing and draws nothing
         * new.
         */
        private var checked = false
        private var onToggleListener: ((Boolean) -> Unit)? = null
        private var cardView: BpmCardView? = null
        private var interactive = true

        /**
         * Colours are read from SkinManager once, when the switch is constructed, and are kept for
         * its lifetime.
         */
        private val onColor = SkinManager.getColor(R.color.bpm_green)
        private val offColor = SkinManager.getColor(R.color.bpm_gray)
        private val onLightColor = SkinManager.getColor(R.color.bpm_light_green)
        private val borderColor = SkinManager.getColor(R.color.bpm_border)
        private val shadowColor = SkinManager.getColor(R.color.bpm_light_gray)

        /**
         * Sizes are given in dp and converted to whole pixels, then stored as floats for drawing.
         */
        private val switchWidth = BpmCardUtils.dpToPx(context, 33.33f).toFloat()
        private val switchHeight = BpmCardUtils.dpToPx(context, 20f).toFloat()
        private val cornerRadius = BpmCardUtils.dpToPx(context, 13.33f).toFloat()
        private val thumbSize = BpmCardUtils.dpToPx(context, 16.67f).toFloat()
        private val shadowRadius = BpmCardUtils.dpToPx(context, 1.67f).toFloat()

        init {
            trackPaint.isAntiAlias = true
            trackPaint.style = Paint.Style.FILL
            updateTrackColor()

            thumbPaint.isAntiAlias = true
            thumbPaint.style = Paint.Style.FILL
            thumbPaint.color = Color.WHITE
            thumbPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
            setOnClickListener {
                // Clicks are ignored while the view is not clickable, so setting isClickable to
                // false also turns off toggling.
                if (!isClickable) return@setOnClickListener
                setChecked(!checked)
                // The card view is told about focus only after the new state has been applied and
                // the listener has run.
                cardView?.onFocusChanged(this)
            }
        }

        /**
         * The track colour depends on both flags: interactive views use the on or off colour, and
         * non-interactive views use the light-green or border colour.
         */
        private fun updateTrackColor() {
            trackPaint.color = if (interactive) {
                if (checked) onColor else offColor
            } else {
                if (checked) onLightColor else borderColor
            }
        }

        fun setCardView(cardView: BpmCardView?) {
            this.cardView = cardView
        }

        fun setChecked(checked: Boolean) {
            // Setting the same state again does nothing, which keeps the listener from firing
            // twice for one value.
            if (this.checked != checked) {
                this.checked = checked
                updateTrackColor()
                invalidate()
                // The listener runs for every real change, whether it came from a click or from
                // code.
                onToggleListener?.invoke(checked)
            }
        }

        fun setInteractive(enabled: Boolean) {
            if (interactive != enabled) {
                interactive = enabled
                updateTrackColor()
                invalidate()
            }
        }

        fun setOnToggleListener(listener: (Boolean) -> Unit) {
            this.onToggleListener = listener
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // Track
            val rectF =
                RectF(0f, 0f, width.toFloat(), height.toFloat())
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, trackPaint)

            // Thumb
            val centerY = (height - thumbSize) / 2f
            // The gap between thumb and track edge is (height - thumbSize) / 2. At 20dp high with
            // a 16.67dp thumb that gap is about 1.67dp, so the thumb's left edge sits at 1.67dp
            // when off and at 33.33 - 16.67 - 1.67 = 15dp when on.
            val thumbX = if (checked) {
                (width - thumbSize - (height - thumbSize) / 2f)
            } else {
                (height - thumbSize) / 2f
            }
            // centerY holds the thumb's top edge, so half of thumbSize is added to both
            // coordinates to reach the circle's centre.
            canvas.drawCircle(thumbX + thumbSize / 2f, centerY + thumbSize / 2f, thumbSize / 2f, thumbPaint)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // The measure specs from the parent are ignored, and the view always takes the fixed
            // switch size.
            setMeasuredDimension(switchWidth.toInt(), switchHeight.toInt())
        }
    }
}
