/*
 * Shows text through an inner AppCompatTextView and, while shimmer is active, lays a sibling
 * overlay view exactly over the text's laid-out bounds, where a moving horizontal gradient is
 * drawn clipped to the glyph shapes. applyConfig sets text and styling and stops any shimmer, so
 * startShimmer must be called afterwards. startShimmer marks the state active and asks for layout.
 * onLayout then positions the overlay and starts the animator, whose value shifts the gradient on
 * every frame. The outer class and the overlay share config, animator, lastW/lastH and
 * lastLayoutIdentity, and attaching or detaching the view starts or stops the effect.
 */
package com.galvonex.ui.view.shimmer

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * 带微光特效的自定义 TextView 视图
 *
 * 此视图提供一组 API 来配置文本对象并在需要的时候启动微光效果。这里的文本部分通过
 * 内部使用 [AppCompatTextView] 来展示，而效果则通过在文本顶部渲染动画梯度来实现，
 * 从而不会打断原始文本布局。
 */
class ShimmerTextView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr) {

    private val textView = AppCompatTextView(ctx)
    private val overlay = ShimmerGradientOverlay()
    private var config: ShimmerTextConfiguration? = null
    private var animator: ValueAnimator? = null
    /**
     * Gate checked by startWhenSized and onLayout, so a posted start or a later layout pass does
     * nothing once shimmer has been stopped.
     */
    private var shimmerActive = false
    /**
     * -1 means no size recorded yet, so the next onLayout treats the bounds as changed.
     */
    private var lastW = -1
    private var lastH = -1

    // 跟踪上一次使用的 layout，用于检测 layout 变化
    private var lastLayoutIdentity = -1

    init {
        textView.apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
        }
        addView(
            textView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
        )
        // Added after textView so it draws on top. The zero-sized bounds FrameLayout gives it from
        // these params are replaced in onLayout by an explicit layout call.
        addView(
            overlay,
            LayoutParams(0, 0)
        )
        overlay.visibility = View.GONE
    }

    /**
     * 应用给定的微光配置。
     *
     * 此方法会停止任何正在运行的微光动画，将配置应用到文本视图，并清除覆盖缓存。
     *
     * @param cfg 要应用的微光配置
     */
    fun applyConfig(cfg: ShimmerTextConfiguration) {
        // Stopping first cancels the old animator and clears shimmerActive, so a new config never
        // animates until startShimmer is called again.
        stopShimmer()
        config = cfg
        textView.apply {
            text = cfg.text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, cfg.textSizeSp)
            typeface = cfg.typeface
            setTextColor(cfg.textColor)
            maxLines = cfg.maxLines
            ellipsize = TextUtils.TruncateAt.END
        }
        // Forces the next layout to count as a size change, and clearCache drops the bitmap
        // rendered from the old text.
        lastW = -1
        lastH = -1
        overlay.clearCache()
    }

    /**
     * 重置微光视图到初始状态。
     *
     * 此方法会停止任何正在运行的微光动画，清除配置。
     */
    fun reset() {
        stopShimmer()
        // With config null, startShimmer, onLayout and the overlay's onDraw all return early.
        config = null
    }

    /**
     * 开始微光动画。
     *
     * 如果配置重复次数为 0 或尚未设置配置，则不执行任何操作。
     */
    fun startShimmer() {
        val c = config ?: return
        when (c.shimmerRepeat) {
            is ShimmerRepeat.Infinite -> Unit
            is ShimmerRepeat.Finite -> {
                // A non-positive finite count returns before any state changes, so the overlay
                // stays as stopShimmer left it.
                if (c.shimmerRepeat.count <= 0) return
            }
        }

        shimmerActive = true
        overlay.visibility = View.VISIBLE
        overlay.clearCache()
        // The layout pass computes the text bounds and places the overlay. The posted call runs
        // after that pass, and only starts the animation if the overlay already has a size.
        requestLayout()
        post { startWhenSized(c) }
    }

    /**
     * 停止微光动画。
     *
     * 此方法会取消动画、隐藏覆盖层、清除梯度，并重置大小缓存。
     */
    fun stopShimmer() {
        shimmerActive = false
        overlay.visibility = View.GONE
        animator?.cancel()
        animator = null
        overlay.resetGradient()
        // Clearing the recorded size makes a later restart re-run the size-change path in
        // onLayout.
        lastW = -1
        lastH = -1
    }

    private fun startWhenSized(cfg: ShimmerTextConfiguration) {
        if (!shimmerActive) return
        // If the overlay is still zero-sized, nothing starts here and onLayout starts the
        // animation once bounds exist.
        if (overlay.width > 0 && overlay.height > 0) {
            overlay.createGradient()
            overlay.startAnimation(cfg, this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Does nothing until a config has been applied, because startShimmer returns when config
        // is null.
        if (visibility == View.VISIBLE) startShimmer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopShimmer()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!shimmerActive || config == null) return

        // Without a text layout there is nothing to cover. The overlay is hidden and the animator
        // dropped, but shimmerActive stays true so a later layout can resume.
        val rect = computeTextBounds() ?: run {
            overlay.visibility = View.GONE
            animator?.cancel()
            animator = null
            return
        }
        if (rect.width() <= 0 || rect.height() <= 0) {
            overlay.visibility = View.GONE
            animator?.cancel()
            animator = null
            return
        }

        overlay.visibility = View.VISIBLE
        overlay.layout(rect.left, rect.top, rect.right, rect.bottom)

        val w = rect.width()
        val h = rect.height()
        // Example: the text grows from 120 to 140 px wide, so the bitmap cache is cleared and the
        // animator cancelled. The restarted animation then spans 0 to 280 px.
        val sizeChanged = (w != lastW) || (h != lastH)
        lastW = w
        lastH = h

        if (sizeChanged) {
            overlay.clearCache()
            animator?.cancel()
            animator = null
        }

        // When the size is unchanged and the animator is still running, startAnimation returns
        // early, so repeated layouts don't restart the sweep.
        overlay.createGradient()
        overlay.startAnimation(config!!, this)
    }

    private fun computeTextBounds(): Rect? {
        val textLayout = textView.layout ?: return null
        if (textLayout.lineCount <= 0) return null

        // Unites the horizontal extents of all lines. Example: left 3.4 and right 120.2 give left
        // 3 and width 121 - 3 = 118.
        var lineLeft = textLayout.getLineLeft(0)
        var lineRight = textLayout.getLineRight(0)
        for (i in 1 until textLayout.lineCount) {
            lineLeft = min(lineLeft, textLayout.getLineLeft(i))
            lineRight = max(lineRight, textLayout.getLineRight(i))
        }
        val left = floor(lineLeft).toInt()
        val width = max(1, ceil(lineRight).toInt() - left)

        val top = textLayout.getLineTop(0)
        val bottom = textLayout.getLineBottom(textLayout.lineCount - 1)
        // Width and height are held at least 1, but computeTextBounds still returns null when the
        // layout has no lines.
        val height = max(1, bottom - top)

        val textPaddingLeft = textView.compoundPaddingLeft
        val textPaddingTop = textView.extendedPaddingTop

        // Converts layout coordinates into this container's coordinates by adding the text view's
        // position and its left and top text paddings.
        val totalLeft = textView.left + textPaddingLeft + left
        val totalTop = textView.top + textPaddingTop + top

        return Rect(totalLeft, totalTop, totalLeft + width, totalTop + height)
    }

    /**
     * Inner class so it can read the host's config, textView and lastLayoutIdentity directly.
     */
    private inner class ShimmerGradientOverlay : View(this@ShimmerTextView.context) {

        private var gradient: LinearGradient? = null
        /**
         * Horizontal shift in pixels, written by the animator's update listener.
         */
        private var offset = 0f

        // Paint 对象复用，避免每次 onDraw 创建新对象
        private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // DST_IN keeps the gradient already drawn only where the text bitmap has alpha, and
            // scales it by that alpha.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }

        // Matrix 复用，避免每次 onDraw 创建新对象
        private val shaderMatrix = Matrix()

        private var cachedBitmap: Bitmap? = null
        private var cachedKey: String? = null

        init {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        fun resetGradient() {
            gradient = null
            offset = 0f
            invalidate()
        }

        fun createGradient() {
            val cfg = config ?: return
            val w = width
            val h = height
            if (w <= 0 || h <= 0) return

            // The gradient spans twice the width and tiles with REPEAT. With w = 100, the edge
            // color sits at x 50 and 150 and the highlight at x 100, giving a 200 px period.
            gradient = LinearGradient(
                0f,
                0f,
                w * 2f,
                0f,
                intArrayOf(
                    cfg.shimmerEdgeColor,
                    cfg.shimmerHighlightColor,
                    cfg.shimmerEdgeColor
                ),
                floatArrayOf(0.25f, 0.5f, 0.75f),
                Shader.TileMode.REPEAT
            )
        }

        fun startAnimation(cfg: ShimmerTextConfiguration, host: ShimmerTextView) {
            if (width <= 0 || height <= 0) return
            // Avoids restarting a sweep that is already in progress, which keeps the offset
            // continuous across layouts.
            if (host.animator?.isRunning == true) return

            host.animator?.cancel()
            host.animator = null

            createGradient()

            // Animates over exactly one gradient period (2 × width), so each repeat starts where
            // the previous one visually ended.
            host.animator = ValueAnimator.ofFloat(0f, width * 2f).apply {
                duration = cfg.durationMs
                interpolator = LinearInterpolator()
                when (cfg.shimmerRepeat) {
                    is ShimmerRepeat.Infinite -> {
                        repeatCount = ValueAnimator.INFINITE
                    }

                    is ShimmerRepeat.Finite -> {
                        // repeatCount counts extra runs, so a count of 3 gives repeatCount 2 and
                        // three passes in total.
                        repeatCount =
                            cfg.shimmerRepeat.count - 1
                        if (repeatCount < 0) repeatCount = 0
                    }
                }
                // Each frame stores the new offset and redraws only the overlay, because the text
                // view itself doesn't change.
                addUpdateListener { a ->
                    offset = a.animatedValue as Float
                    invalidate()
                }
            }
            host.animator?.start()
        }

        fun clearCache() {
            cachedBitmap = null
            cachedKey = null
            // Also resets the host's layout identity, so the next renderBitmap call always
            // re-renders.
            lastLayoutIdentity = -1
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            val cfg = config ?: return
            val w = width
            val h = height
            if (w <= 0 || h <= 0) return

            // Null while the text view has no layout, and in that case nothing is drawn this
            // frame.
            val bmp = renderBitmap(w, h, cfg) ?: return

            var grad = gradient
            if (grad == null) {
                // 梯度可能还没创建，尝试创建
                createGradient()
                grad = gradient ?: return
            }

            // 复用 Matrix 对象
            shaderMatrix.reset()
            // Moving the shader by offset slides the highlight band across the fixed overlay
            // bounds.
            shaderMatrix.setTranslate(offset, 0f)
            grad.setLocalMatrix(shaderMatrix)

            // 复用 fillPaint，设置 shader
            fillPaint.shader = grad

            val c = canvas.save()
            try {
                val layerPaint = Paint().apply { isAntiAlias = true }
                // The offscreen layer confines DST_IN to the gradient drawn in it, so content
                // under the overlay isn't masked away.
                val saved = canvas.saveLayer(0f, 0f, w.toFloat(), h.toFloat(), layerPaint)
                canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), fillPaint)
                canvas.drawBitmap(bmp, 0f, 0f, maskPaint)
                canvas.restoreToCount(saved)
            } finally {
                // The finally block restores the canvas even if drawing throws, and restoring to c
                // also pops the inner layer if it is still open.
                canvas.restoreToCount(c)
            }

            // 清理 shader，避免影响其他绘制
            fillPaint.shader = null
        }

        private fun renderBitmap(w: Int, h: Int, cfg: ShimmerTextConfiguration): Bitmap? {
            // 生成 key：使用 layout 相关信息
            val key = "${cfg.text}_${cfg.textSizeSp}_${w}_${h}_${cfg.maxLines}"

            // 获取 textView 的 layout
            val textLayout = textView.layout ?: return null
            if (textLayout.lineCount <= 0) return null

            // 获取 layout 的标识（用于检测 layout 变化）
            // Layout 没有 layoutId，使用 System.identityHashCode 作为标识
            val layoutIdentity = System.identityHashCode(textLayout)
            // The layout's identity hash and the overlay's position are part of the key, so a
            // relaid text layout or a moved overlay forces a new bitmap even when the text and
            // size match.
            val keyWithLayout = "${key}_${layoutIdentity}_${left}_${top}"

            // 如果 key 和 layout 都没有变化，且缓存存在，直接使用缓存
            // 注意：需要同时检查 layoutIdentity，因为即使 key 相同，layout 可能不同
            if (cachedKey == keyWithLayout && lastLayoutIdentity == layoutIdentity && cachedBitmap != null && !cachedBitmap!!.isRecycled) {
                return cachedBitmap
            }

            // key 或 layout 改变，需要重新渲染
            cachedKey = keyWithLayout
            lastLayoutIdentity = layoutIdentity

            // A fresh transparent bitmap, so after drawing, alpha is present only where glyphs
            // are.
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val srcCanvas = Canvas(bmp)

            // 计算 textView 的绝对坐标（包括 padding）
            // textView 是 overlay 的兄弟节点，需要转换到同一坐标系
            val textPadLeft = textView.compoundPaddingLeft
            val textPadTop = textView.extendedPaddingTop

            // 直接使用 textView 的 layout，并转换到 overlay 的坐标系
            // 使用 textView 的绝对坐标（相对于父容器）减去 overlay 的坐标
            val offsetX = (textView.left + textPadLeft - left).toFloat()
            val offsetY = (textView.top + textPadTop - top).toFloat()

            srcCanvas.translate(offsetX, offsetY)
            // The text is drawn with the text view's own paint. Only the alpha of the result
            // matters, because it is used as the DST_IN mask.
            textLayout.draw(srcCanvas)

            cachedBitmap = bmp
            return bmp
        }
    }
}
