/*
 * Draws a filled circle or ellipse. onSizeChanged rebuilds an oval clip path that spans the view's
 * bounds, and onDraw clips to it and fills the whole clip with one paint choice. Selection picks
 * the opaque paint. Otherwise, API 29 and up layer two blend-mode paints, while older versions use
 * the single fill paint.
 */
package com.galvonex.scan.draw

import android.content.Context
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.util.AttributeSet
import android.view.View

/**
 * 圆形填充控件，选中时填充白色
 *
 * Android 10 及以上使用 luminosity + color dodge blend mode，
 * 以下版本使用半透明灰色
 */
class GlassFillView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private val luminosityPaint = Paint()
    private val colorDodgePaint = Paint()
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x499F9F9F
    }
    private val selectedPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
    }

    init {
        // BlendMode exists only from API 29; onDraw applies the same check, so these paints are
        // never drawn while unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            luminosityPaint.blendMode = BlendMode.LUMINOSITY
            luminosityPaint.color = 0x4D8C8C8C

            colorDodgePaint.blendMode = BlendMode.COLOR_DODGE
            colorDodgePaint.color = 0x334D4D4D
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Before the first onSizeChanged the path is empty, so nothing is drawn.
        canvas.clipPath(clipPath)
        if (isSelected) {
            canvas.drawPaint(selectedPaint)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            canvas.drawPaint(luminosityPaint)
            canvas.drawPaint(colorDodgePaint)
        } else {
            canvas.drawPaint(fillPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        // A 48 x 48 view gives a circle; a 48 x 32 view gives an ellipse.
        clipPath.addOval(0f, 0f, w.toFloat(), h.toFloat(), Path.Direction.CW)
    }
}
