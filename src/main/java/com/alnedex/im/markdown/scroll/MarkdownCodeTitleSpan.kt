/*
 * Draws a one-line header strip for a diagram block inside rendered Markdown text and handles taps
 * on it. As a ReplacementSpan, it reserves a full-width line of title height in getSize. draw then
 * paints a background with rounded top corners, a two-segment chart/code switch and a copy icon,
 * and records each hit area in a RectF that handleTouch later reads. The switch reads and toggles
 * the web view state of the shared MermaidPlaceholderSpan. A copy swaps the icon, and UIUpdate
 * restores it later through the handler, using the view's tag as a timestamp.
 */
package com.alnedex.im.markdown.scroll

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.melvenix.android.util.ActivityUtils
import com.ocrm.im.R
import com.alnedex.im.markdown.MarkdownConfig
import com.alnedex.im.markdown.code.MarkdownCodeBlockUiStyle
import com.alnedex.im.markdown.mermaid.MermaidPlaceholderSpan
import com.alnedex.im.markdown.utils.SafeHandler

import io.noties.markwon.utils.SpanUtils

import java.lang.ref.WeakReference

/**
 * When codeContent is null or empty, the copy button is still drawn but releasing on it does
 * nothing.
 */
class MarkdownCodeTitleSpan internal constructor(
    context: Context,
    private val mermaidPlaceholder: MermaidPlaceholderSpan,
    private val codeContent: String?
) : ReplacementSpan() {

    /**
     * These sizes are in dp and are turned into pixels at draw time. At density 2, a 48dp tab is
     * 96 px wide and the 4dp gap is 8 px.
     */
    private val titleTextSizeDp = 12.0f
    private val buttonSizeDp = 44.0f
    private val tabHeightDp = 28.0f
    private val tabWidthDp = 48.0f
    private val tabGapDp = 4.0f

    private val chartLabel = context.getString(R.string.markdown_mermaid_tab_chart)
    private val codeLabel = context.getString(R.string.markdown_mermaid_tab_code)

    private val displayMetrics: DisplayMetrics = context.resources.displayMetrics

    // 直接使用 MarkdownConfig 的圆角
    private val cornerRadius = MarkdownConfig.codePadding

    // 按钮和TAB相关
    private val btnPadding: Int = MarkdownCodeBlockUiStyle.dpToPx(8f)

    // 确保按钮高度不小于立即复制按钮的高度(44dp)
    private val titleHeight: Int = Math.max(
        MarkdownCodeBlockUiStyle.dpToPx(44f),
        dp2px(buttonSizeDp)
    )

    /**
     * The size is scaled as sp, so the tab labels follow the user's font scale as well as density.
     */
    private val labelTextSize = dpToSp(12f)
    /**
     * These flags are set on ACTION_DOWN and read on ACTION_UP, so an action fires only when the
     * gesture starts on a hit area.
     */
    private var copyPressed = false
    private var tabPressed = false
    private val borderPath = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * currentIcon points at copyIcon or copiedIcon and decides which one drawCopyButton paints.
     */
    private val copyIcon: Drawable?
    private val copiedIcon: Drawable?
    private var currentIcon: Drawable?
    private val copyButtonRect = RectF()
    /**
     * The hit rectangles start empty and are rewritten on every draw, so handleTouch matches
     * nothing until the span has been drawn once.
     */
    private val chartTabRect = RectF()
    private val codeTabRect = RectF()
    private val uiUpdate = UIUpdate()
    /**
     * The handler is built around uiUpdate, which later decides whether the copy icon comes back.
     */
    private val handler = SafeHandler(uiUpdate)


    /**
     * Bounds must be set before drawing, because drawCopyButton takes the icon width, and with it
     * the button width, from them.
     */
    init {
        copyIcon = ContextCompat.getDrawable(context, R.drawable.ic_msg_copy_light)
        copiedIcon = ContextCompat.getDrawable(context, R.drawable.ic_msg_copied_light)

        currentIcon = copyIcon
        currentIcon?.setBounds(0, 0, dp2px(16f), dp2px(16f))
        paint.textSize = labelTextSize
    }

    /**
     * Rounds to the nearest pixel: 16dp at density 2.75 gives 44.0 + 0.5, which truncates to 44.
     */
    private fun dp2px(value: Float): Int {
        return (value * displayMetrics.density + 0.5f).toInt()
    }

    private fun dpToSp(value: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, displayMetrics)
    }

    /**
     * x subtracts half the measured text width. y offsets the center by half of descent plus the
     * negative ascent, so the glyphs sit at mid-height. A selected label is bold and gets the
     * other color.
     */
    private fun drawLabel(canvas: Canvas, label: String, rect: RectF, selected: Boolean) {
        paint.typeface = Typeface.defaultFromStyle(if (selected) Typeface.BOLD else Typeface.NORMAL)
        paint.color =
            if (selected) MarkdownCodeBlockUiStyle.textSize else MarkdownCodeBlockUiStyle.cornerRadius
        val x = rect.centerX() - paint.measureText(label) / 2.0f
        val y = rect.centerY() - (paint.descent() + paint.ascent()) / 2.0f
        canvas.drawText(label, x, y, paint)
    }

    private fun drawCopyButton(
        canvas: Canvas,
        paint: Paint,
        top: Float,
        bottom: Float,
        left: Float,
        right: Float
    ) {
        val drawable = currentIcon ?: return
        val iconWidth = drawable.bounds.width()
        // right is added to left, so with left at 0 from draw, the button ends btnPadding short of
        // the span's right edge. The button is 8dp wider than the icon.
        val buttonRight = left + right - btnPadding
        val buttonLeft = buttonRight - iconWidth - dp2px(8f)

        copyButtonRect[buttonLeft, top, buttonRight] = bottom
        canvas.save()
        val iconLeft = buttonLeft + dp2px(4f)
        // 图标按宽度在标题栏内垂直居中
        val iconTop = (bottom - top - iconWidth) / 2f + top
        canvas.translate(iconLeft, iconTop)
        drawable.draw(canvas)
        canvas.restore()

        // The pressed overlay is drawn on top of the icon, and only while a press is on the
        // button.
        if (copyPressed) {
            paint.style = Paint.Style.FILL
            paint.color = 570425344
            canvas.drawRoundRect(
                copyButtonRect,
                dp2px(4f).toFloat(),
                dp2px(4f).toFloat(),
                paint
            )
        }
    }

    /**
     * right is treated as a width relative to left. Only the top corners are curved, using
     * quadratic segments, and the sides are inset by half the stroke width.
     */
    private fun drawBorder(
        canvas: Canvas,
        paint: Paint,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
        paint.strokeWidth = MarkdownConfig.dividerHeight.toFloat()
        val strokeHalf = paint.strokeWidth / 2
        val cornerRadius = this.cornerRadius.toFloat()

        borderPath.reset()
        borderPath.moveTo(left + cornerRadius + strokeHalf, top.toFloat())
        borderPath.lineTo((left + right) - cornerRadius - strokeHalf, top.toFloat()) // 顶边到右上角
        borderPath.quadTo(
            (left + right) - strokeHalf, top.toFloat(), // 右上角控制点
            (left + right) - strokeHalf, top + cornerRadius // 右上角结束点
        )
        borderPath.lineTo(
            (left + right) - strokeHalf,
            bottom - strokeHalf
        ) // 右边（使用传入的bottom参数）
        borderPath.lineTo(
            left + strokeHalf,
            bottom.toFloat()
        ) // 底边（使用传入的bottom参数）
        borderPath.lineTo(left + strokeHalf, top + cornerRadius) // 左边
        borderPath.quadTo(
            left + strokeHalf, top.toFloat(), // 左上角控制点
            left + cornerRadius + strokeHalf, top.toFloat() // 左上角结束点
        )
        borderPath.close()

        // The same path is filled first and then stroked, so the border line lies over the edge of
        // the background.
        paint.style = Paint.Style.FILL
        paint.color = MarkdownCodeBlockUiStyle.padding
        canvas.drawPath(borderPath, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = MarkdownConfig.dividerHeight.toFloat()
        paint.color = MarkdownCodeBlockUiStyle.borderColor
        canvas.drawPath(borderPath, paint)
    }

    /**
     * The pill holding both tabs is centered vertically in the title. At density 2 (inner padding
     * 8, tabs 96 each, gap 8), the pill is 2*8 + 96 + 96 + 8 = 216 px wide, starts 16 px from
     * left, and each tab rect is inset 8 px top and bottom.
     */
    private fun drawTabs(canvas: Canvas, top: Float, left: Float, bottom: Float) {
        val tabHeight = dp2px(tabHeightDp).toFloat()
        val tabTop = top + (bottom - top - tabHeight) / 2f
        val tabBottom = tabTop + tabHeight
        val start = left + btnPadding
        val chartWidth = dp2px(tabWidthDp).toFloat()
        val codeWidth = dp2px(tabWidthDp).toFloat()
        val tabGap = dp2px(tabGapDp).toFloat()
        val innerPadding = dp2px(4f).toFloat()
        paint.style = Paint.Style.FILL
        paint.color = MarkdownCodeBlockUiStyle.fillColor
        canvas.drawRoundRect(
            start, tabTop, start + (2 * innerPadding + chartWidth + codeWidth + tabGap), tabBottom,
            dp2px(6f).toFloat(), dp2px(6f).toFloat(), paint
        )

        val innerTop = tabTop + innerPadding
        val innerBottom = tabBottom - innerPadding
        val chartStart = start + innerPadding
        val chartEnd = chartWidth + chartStart
        val codeStart = chartEnd + tabGap
        chartTabRect[chartStart, innerTop, chartEnd] = innerBottom
        codeTabRect[codeStart, innerTop, codeWidth + codeStart] = innerBottom

        // The selected look comes from the placeholder's current web view visibility rather than
        // from the last tap, so a change made elsewhere shows on the next draw.
        val selectedRect: RectF
        val inWebView = mermaidPlaceholder.getWebViewVisible()
        selectedRect = if (inWebView) chartTabRect else codeTabRect

        paint.color = MarkdownCodeBlockUiStyle.padding
        canvas.drawRoundRect(selectedRect, dp2px(4f).toFloat(), dp2px(4f).toFloat(), paint)

        paint.textSize = labelTextSize
        drawLabel(canvas, chartLabel, chartTabRect, inWebView)
        drawLabel(canvas, codeLabel, codeTabRect, !inWebView)
    }

    /**
     * Copies the code, switches to the copied icon, stamps the view's tag with the current time
     * and schedules a message 2.0 * 1.5 * 1000 = 3000 ms later. An exception is swallowed; if it
     * happens before the swap, the icon stays unchanged.
     */
    private fun copyCodeToClipboard(view: View) {
        if (codeContent.isNullOrEmpty()) {
            return
        }

        try {
            val clipboard =
                view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("codeBlockData", codeContent)
            clipboard.setPrimaryClip(clip)

            //拷贝内容
            ActivityUtils.copyToClipboard(view.context, codeContent)
            // 切换图标
            currentIcon = copiedIcon
            copiedIcon?.setBounds(0, 0, dp2px(16f), dp2px(16f))
            view.invalidate()

            // 设置定时器，3秒后切换回原始图标
            view.tag = System.currentTimeMillis()
            uiUpdate.bindView(view)
            handler.sendEmptyMessageDelayed(
                0,
                (2.0 * 1.5 * 1000).toLong()
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Drawing always starts at x 0 and spans the canvas-based width, not the x argument, and every
     * hit rect is refreshed here. The paint parameter goes to drawBorder and drawCopyButton, which
     * change its style, color and stroke width.
     */
    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val width = SpanUtils.width(canvas, text)
        val strokeWidth = MarkdownConfig.dividerHeight

        val buttonTop = top.toFloat()
        val buttonLeft = 0f
        val buttonRight = width.toFloat()

        // The background's bottom lies two stroke widths below top + titleHeight; for example, top
        // 0, title 88 and stroke 1 give 90.
        drawBorder(
            canvas,
            paint,
            buttonLeft,
            buttonTop,
            buttonRight,
            ((top + titleHeight) + (strokeWidth * 2)).toFloat()
        )
        drawTabs(canvas, buttonTop, buttonLeft, buttonTop + titleHeight)
        drawCopyButton(
            canvas, paint, buttonTop, buttonTop + titleHeight, buttonLeft, buttonRight
        )
    }

    /**
     * Setting ascent and top to -titleHeight with zero descent and bottom makes the line exactly
     * titleHeight tall. The reported width is Int.MAX_VALUE, while draw measures the real width
     * from the canvas.
     */
    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        if (fm != null) {
            // 设置字体的最大高度
            fm.ascent = -titleHeight
            fm.top = -titleHeight
            fm.bottom = 0
            fm.descent = 0
        }
        // 返回 span 的宽度
        return Int.MAX_VALUE
    }

    /**
     * Returns true when a button or tab consumed the event. A copy needs both press and release
     * inside the copy rect. A tab press that began on either tab switches to whichever tab
     * contains the release point.
     */
    fun handleTouch(event: MotionEvent, widget: View, buffer: Spanned): Boolean {
        // 按钮和 TAB 的区域
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 检查是否有按钮或TAB包含此点
                if (copyButtonRect.contains(event.x, event.y)) {
                    copyPressed = true
                    widget.invalidate()
                    return true
                }

                if (chartTabRect.contains(event.x, event.y) || codeTabRect.contains(event.x, event.y)) {
                    tabPressed = true
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                if (copyPressed) {
                    copyPressed = false

                    // 检查是否在复制按钮上
                    if (copyButtonRect.contains(
                            event.x,
                            event.y
                        )
                    ) {
                        copyCodeToClipboard(widget)
                        return true
                    }
                }

                if (tabPressed) {
                    tabPressed = false

                    if (chartTabRect.contains(event.x, event.y)) {
                        mermaidPlaceholder.showWebView()
                        widget.invalidate()
                        return true
                    }
                    if (codeTabRect.contains(event.x, event.y)) {
                        mermaidPlaceholder.hideWebView()
                        widget.invalidate()
                        return true
                    }
                }
            }

            // Cancel clears both flags and redraws, which removes the pressed overlay.
            MotionEvent.ACTION_CANCEL -> {
                copyPressed = false
                tabPressed = false
                widget.invalidate()
            }
        }

        return false
    }

    /**
     * The view is held only weakly, so the pending message does not keep the view reachable.
     */
    private inner class UIUpdate : SafeHandler.UIUpdateListener {
        private var viewRef: WeakReference<View>? = null

        fun bindView(view: View) {
            this.viewRef = WeakReference(view)
        }

        override fun onUiUpdate() {
            val view = viewRef?.get() ?: return
            val lastClickTime = view.tag as? Long ?: return

            // A second copy within 3000 ms rewrites the tag, so the earlier message sees too
            // little time elapsed and leaves the copied icon for the later message to restore.
            if (System.currentTimeMillis() - lastClickTime >= 3000) {
                currentIcon = copyIcon
                currentIcon?.setBounds(0, 0, dp2px(16f), dp2px(16f))
                view.invalidate()
            }
        }
    }
}
