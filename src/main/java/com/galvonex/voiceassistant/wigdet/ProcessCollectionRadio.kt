/*
 * A pill-shaped radio button that draws its own ring indicator as a left compound drawable. It
 * repaints its rounded background whenever the checked state or wizard mode changes. The stock
 * button drawable is removed in init. Every skin color is read from SkinManager through getters at
 * the moment of use, so each redraw uses the current skin. setChecked and setWizardMode both call
 * setBackgroundByChecked, and the ring reads isChecked itself on each draw.
 */
package com.galvonex.voiceassistant.wigdet

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatRadioButton
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager

class ProcessCollectionRadio(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatRadioButton(context, attrs) {
    // Null while the super constructor calls setChecked
    private var radioDrawable: RadioDrawable? = RadioDrawable()
    private var wizardMode = false

    init {
        // Clearing the stock button drawable leaves the RadioDrawable, set on the next line, as
        // the only indicator.
        buttonDrawable = null
        setCompoundDrawablesWithIntrinsicBounds(radioDrawable, null, null, null)
        gravity = Gravity.CENTER
        minHeight = 38.dp
        minWidth = 80.dp
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setPadding(16.dp, 10.dp, 16.dp, 10.dp)
        compoundDrawablePadding = 8.dp
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        includeFontPadding = false
        isSingleLine = true
        setBackgroundByChecked(false)
    }

    private val borderNormalColor: Int
        get() = SkinManager
            .getColor(R.color.assistant_process_collection_border_normal)

    private val defaultColor: Int
        get() = SkinManager.getColor(R.color.voice_assistant_default)

    private val checkedColor:Int
        get() = SkinManager.getColor(R.color.assistant_process_collection_checked)

    /**
     * Rounds to the nearest pixel: at density 2.75, 38.dp is 38 * 2.75 + 0.5 = 105.0, giving 105.
     */
    private val Int.dp: Int
        get() = (this * resources.displayMetrics.density + 0.5F).toInt()

    private val normalColor: Int
        get() = SkinManager.getColor(R.color.assistant_process_collection_normal)

    /**
     * A new GradientDrawable is built on every call, so its corner radius (12dp in wizard mode,
     * 8dp otherwise) and fill color match the flags at that moment.
     */
    private fun setBackgroundByChecked(isChecked: Boolean) {
        setTextColor(SkinManager.getColor(R.color.text_common_base_1))
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = if (wizardMode) 12.dp.toFloat() else 8.dp.toFloat()
            setColor(if (isChecked) this@ProcessCollectionRadio.checkedColor else this@ProcessCollectionRadio.normalColor)
        }
        background =drawable
    }


    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        setBackgroundByChecked(checked)
        (radioDrawable as? Drawable)?.invalidateSelf()
    }

    /**
     * Wizard mode left-aligns the text and drops the 80dp minimum width and the vertical padding.
     * It also narrows the side padding, and the call to setBackgroundByChecked at the end applies
     * the larger corner radius.
     */
    fun setWizardMode(wizardMode: Boolean) {
        this.wizardMode = wizardMode
        gravity = if (wizardMode) Gravity.START or Gravity.CENTER_VERTICAL else Gravity.CENTER
        minWidth = if (wizardMode) 0 else 80.dp
        setPadding(
            if (wizardMode) 12.dp else 16.dp, if (wizardMode) 0 else 10.dp,
            if (wizardMode) 12.dp else 16.dp, if (wizardMode) 0 else 10.dp
        )
        setBackgroundByChecked(isChecked)
    }

    private inner class RadioDrawable : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var drawAlpha = 255

        override fun draw(canvas: Canvas) {
            // The radius is half the shorter side less 1dp, then reduced by half the stroke so the
            // ring stays inside the bounds: with 16dp bounds at density 2, size is 14px and a
            // checked 8px stroke is drawn at radius 10px.
            val size = minOf(bounds.width(), bounds.height()) / 2F - 1.dp
            val centerX = bounds.exactCenterX()
            val centerY = bounds.exactCenterY()

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = if (isChecked) 4.dp.toFloat() else 1.dp.toFloat()
            paint.color = if (isChecked) {
                defaultColor
            } else {
                borderNormalColor
            }
            // The color is reassigned above on every draw, so scaling its alpha by drawAlpha never
            // compounds across frames.
            paint.alpha = paint.alpha * drawAlpha / 255
            canvas.drawCircle(centerX, centerY, size - paint.strokeWidth / 2F, paint)
        }

        override fun getIntrinsicWidth(): Int = 16.dp

        override fun getIntrinsicHeight(): Int = 16.dp

        override fun setAlpha(alpha: Int) {
            drawAlpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
