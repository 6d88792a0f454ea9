/*
 * Draws tiled, slightly tilted watermark text over a background color. It records the marks once
 * into a RenderNode sized to the bounds and replays that display list on each hardware-accelerated
 * draw. A software canvas is passed to a lazily created WatermarkBitmap instead. A bounds change
 * discards the node, so the next draw records it again at the new size. Alpha and color filter
 * requests are ignored.
 */
package com.galvonex.ui.view.watermark

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RenderNode
import android.graphics.drawable.Drawable
import android.os.Build

import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi

import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.Utils
import com.galvonex.logsdk.YZJLog

//drawable 水印
@RequiresApi(Build.VERSION_CODES.Q)
class WaterMarkRenderNode(
    private val markTexts: Array<String>,
    @ColorInt private val textColor: Int,
    @ColorInt private val backgroundColor: Int
) : Drawable() {

    /**
     * Null until the first hardware draw and again after each bounds change; draw() records a new
     * node whenever this is null or holds no display list.
     */
    private var renderNode: RenderNode? = null

    /**
     * A RenderNode can only be drawn into a hardware-accelerated canvas. A software canvas gets
     * the same marks from this drawable instead.
     */
    private val softwareFallback by lazy { WatermarkBitmap(markTexts, textColor, backgroundColor) }

    private fun buildRenderNode(width: Int, height: Int) {
        YZJLog.debug("WaterMarkDrawable", "RenderNode width: $width, height: $height")
        val paint = android.graphics.Paint(Paint.ANTI_ALIAS_FLAG)
        paint.strokeWidth = 1F
        paint.style = android.graphics.Paint.Style.FILL
        paint.color = textColor
        paint.textSize = Utils.dp2px(MelvenixApplication.getContext(), 12F).toFloat();
        // DX is the horizontal gap after each mark and DY the spacing between rows, both 90 dp.
        val DX = Utils.dp2px(MelvenixApplication.getContext(), 90F);
        val DY = Utils.dp2px(MelvenixApplication.getContext(), 90F);

        // 计算各水印文字宽度
        val waterTextSizes = FloatArray(markTexts.size)
        markTexts.indices.forEach {
            waterTextSizes[it] = paint.measureText(markTexts[it])
        }

        // 记录位图的高度和宽度
        val renderNode = RenderNode("WaterMarkRenderNode")
        renderNode.setPosition(0, 0, width, height)

        val recordCanvas = renderNode.beginRecording(width, height)
        try {
            //绘制底色
            recordCanvas.drawColor(backgroundColor)
            // 设置一个旋转的角度
            recordCanvas.rotate(-6F, width / 2F, height / 2F);
            // 循环不等间距来分散文字
            var y = height / 10;
            var idx = 0;
            while (y <= height) {
                // Rows start one width left of the origin, and every odd row is shifted right by
                // the first text's width to stagger them: with width 1000 and a 200 px first text,
                // row 0 starts at -1000 and row 1 at -800. At least one mark text is needed.
                var x = -width + idx++ % 2 * waterTextSizes[0];
                var i = 0;
                while (x < width) {
                    recordCanvas.drawText(
                        markTexts[i++ % markTexts.size],
                        x,
                        y.toFloat(),
                        paint
                    );
                    // i - 1 is the index just drawn, so each mark moves x by its own measured
                    // width plus DX as the texts cycle.
                    x += waterTextSizes[(i - 1) % markTexts.size] + DX;
                }
                y += DY;
            }
        } finally {
            // Called in finally so that the recording canvas is always closed, even if drawing
            // throws.
            renderNode.endRecording()
        }
        this.renderNode = renderNode
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.right
        val height = bounds.bottom
        if (width <= 0 || height <= 0) return

        // A RenderNode can only be drawn on a hardware canvas.
        if (!canvas.isHardwareAccelerated) {
            softwareFallback.bounds = bounds
            softwareFallback.draw(canvas)
            return
        }

        if (renderNode?.hasDisplayList() != true) {
            buildRenderNode(width, height)
        }

        renderNode?.let {
            canvas.drawRenderNode(it)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        // Opacity follows the background alpha: 0 gives transparent, 255 opaque, anything else
        // translucent.
        val alpha: Int = Color.alpha(backgroundColor)
        return when {
            alpha == 0 -> PixelFormat.TRANSPARENT
            alpha != 255 -> PixelFormat.TRANSLUCENT
            else -> PixelFormat.OPAQUE
        }
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Dropping the node makes the next draw record it again at the new width and height.
        renderNode = null
    }

}
