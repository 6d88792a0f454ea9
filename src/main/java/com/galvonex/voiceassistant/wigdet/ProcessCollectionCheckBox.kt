/*
 * Draws a checkbox as a rounded, skin-colored chip with a hand-drawn box to the left of its text.
 * The inner CheckBoxDrawable reads the outer isChecked on every draw, so setChecked swaps the chip
 * background and then invalidates the drawable to repaint the box and tick. setWizardMode switches
 * to a tighter, left-aligned layout with larger corners and rebuilds the background at once.
 */
package com.galvonex.voiceassistant.wigdet

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatCheckBox
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager

class ProcessCollectionCheckBox(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatCheckBox(context, attrs) {

    // Still null while the superclass constructor calls setChecked
    private var checkBoxDrawable: CheckBoxDrawable? = CheckBoxDrawable()
    /**
     * Selects 12 dp corners rather than 8 dp corners whenever the background is rebuilt.
     */
    private var wizardMode = false

    init {
        // With the default button removed, the custom box at its 16 dp intrinsic size is the only
        // check indicator.
        buttonDrawable = null
        setCompoundDrawablesWithIntrinsicBounds(checkBoxDrawable, null, null, null)
        gravity = Gravity.CENTER
        minHeight = dpToPx(38)
        minWidth = dpToPx(80)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setPadding(dpToPx(16), dpToPx(10), dpToPx(16), dpToPx(10))
        compoundDrawablePadding = dpToPx(8)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        includeFontPadding = false
        isSingleLine = true
        setBackgroundByChecked(false)
    }

    /**
     * The drawable reads isChecked itself, so it only needs a repaint, not the new state.
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        setBackgroundByChecked(checked)
        checkBoxDrawable?.invalidateSelf()
    }

    /**
     * Also drops the 80 dp minimum width and the vertical padding.
     */
    fun setWizardMode(enabled: Boolean) {
        wizardMode = enabled
        gravity = if (enabled) Gravity.START or Gravity.CENTER_VERTICAL else Gravity.CENTER
        minWidth = if (enabled) 0 else dpToPx(80)
        setPadding(
            dpToPx(if (enabled) 12 else 16),
            dpToPx(if (enabled) 0 else 10),
            dpToPx(if (enabled) 12 else 16),
            dpToPx(if (enabled) 0 else 10)
        )
        setBackgroundByChecked(isChecked)
    }

    /**
     * Builds a fresh GradientDrawable and re-reads the text color each time, so skin colors update
     * on every check change or mode change.
     */
    private fun setBackgroundByChecked(checked: Boolean) {
        setTextColor(resolveTextColor())
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(if (wizardMode) 12 else 8).toFloat()
            setColor(if (checked) resolveCheckedBackgroundColor() else resolveNormalBackgroundColor())
        }
    }

    private fun resolveNormalBackgroundColor(): Int {
        return SkinManager.getColor(R.color.assistant_process_collection_normal)
    }

    private fun resolveCheckedBackgroundColor(): Int {
        return SkinManager.getColor(R.color.assistant_process_collection_checked)
    }

    private fun resolveTextColor(): Int {
        return SkinManager.getColor(R.color.text_common_base_1)
    }

    private fun resolveAccentColor(): Int {
        return SkinManager.getColor(R.color.voice_assistant_default)
    }

    private fun resolveBorderColor(): Int {
        return SkinManager.getColor(R.color.assistant_process_collection_border_normal)
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.75 gives 44.5, which truncates to 44.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    private inner class CheckBoxDrawable : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val path = Path()
        /**
         * A 0–255 multiplier applied on top of each paint color's own alpha.
         */
        private var drawAlpha = 255

        override fun getIntrinsicWidth(): Int = dpToPx(16)

        override fun getIntrinsicHeight(): Int = dpToPx(16)

        override fun draw(canvas: Canvas) {
            // Uses the largest centered square that fits inside the bounds.
            val drawSize = bounds.width().coerceAtMost(bounds.height()).toFloat()
            val left = bounds.exactCenterX() - drawSize / 2f
            val top = bounds.exactCenterY() - drawSize / 2f
            val right = left + drawSize
            val bottom = top + drawSize
            val radius = dpToPx(3).toFloat()

            paint.style = Paint.Style.FILL
            paint.color = if (isChecked) resolveAccentColor() else Color.TRANSPARENT
            // An opaque color with drawAlpha 128 ends at 255 * 128 / 255 = 128, and the
            // transparent unchecked fill stays at 0.
            paint.alpha = paint.alpha * drawAlpha / 255
            canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint)

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dpToPx(1).toFloat()
            paint.color = if (isChecked) resolveAccentColor() else resolveBorderColor()
            paint.alpha = paint.alpha * drawAlpha / 255
            // Insets the outline by half the stroke width so the whole outline stays inside the
            // filled square.
            canvas.drawRoundRect(
                left + paint.strokeWidth / 2f,
                top + paint.strokeWidth / 2f,
                right - paint.strokeWidth / 2f,
                bottom - paint.strokeWidth / 2f,
                radius,
                radius,
                paint
            )

            // The tick keeps the STROKE style and is placed by fractions of drawSize; at drawSize
            // 44 it starts 12.3 px right of and 22.9 px below the box corner.
            if (isChecked) {
                paint.color = Color.WHITE
                paint.alpha = paint.alpha * drawAlpha / 255
                paint.strokeWidth = dpToPx(2).toFloat()
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeJoin = Paint.Join.ROUND
                path.reset()
                path.moveTo(left + drawSize * 0.28f, top + drawSize * 0.52f)
                path.lineTo(left + drawSize * 0.44f, top + drawSize * 0.68f)
                path.lineTo(left + drawSize * 0.74f, top + drawSize * 0.34f)
                canvas.drawPath(path, paint)
            }
        }

        /**
         * Stores the value and repaints; draw applies it to every color.
         */
        override fun setAlpha(alpha: Int) {
            drawAlpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * Reported as translucent because the unchecked fill is transparent and alpha can be
         * lowered.
         */
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
