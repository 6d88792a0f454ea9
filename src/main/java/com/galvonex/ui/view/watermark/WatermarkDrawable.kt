/*
 * Picks the watermark drawable that does the work when it is built, and forwards draw, bounds,
 * alpha, color filter and opacity to it. On API 29 and later it uses the RenderNode version,
 * unless the system high-text-contrast setting is on. In that case, and on older releases, it uses
 * the bitmap version. The choice is made once, so changing the setting later does not switch an
 * existing instance.
 */
package com.galvonex.ui.view.watermark

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings

import androidx.annotation.ColorInt

import com.melvenix.android.config.MelvenixApplication

/**
 * 水印构造器
 */
class WatermarkDrawable(
    private val context: Context,
    private val markTexts:Array<String>,
    @ColorInt private val textColor:Int,
    @ColorInt private val backgroundColor:Int
) : Drawable() {

    private lateinit var delegate : Drawable

    init {
        createDelegate()
    }

    private fun createDelegate() {
        delegate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if(isHighTextContrastEnabled()){ //开启高对比度文字时使用 Bitmap 绘制
                WatermarkBitmap(markTexts, textColor, backgroundColor)
            }else {
                WaterMarkRenderNode(markTexts, textColor, backgroundColor)
            }
        }else{
            WatermarkBitmap(markTexts, textColor, backgroundColor)
        }
    }

    private fun isHighTextContrastEnabled(): Boolean {
        return try {
            // Reads the secure setting by its raw key; a missing or unreadable setting counts as
            // off.
            Settings.Secure.getInt(
                MelvenixApplication.getContext().contentResolver,
                "high_text_contrast_enabled"
            ) == 1
        } catch (e: Exception) {
            false
        }
    }

    override fun draw(canvas: Canvas) {
        delegate.draw(canvas)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The delegate must track these bounds, since both delegates size their output from
        // bounds.right and bounds.bottom.
        delegate.bounds = bounds
    }

    override fun setAlpha(alpha:Int) {
        delegate.alpha = alpha
    }

    override fun getAlpha(): Int {
        return delegate.alpha
    }

    override fun setColorFilter(colorFilter:ColorFilter?) {
        delegate.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return delegate.getOpacity()
    }

}
