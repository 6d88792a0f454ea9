/*
 * Reserves a square block inside a markdown text layout where a separately attached WebView shows
 * a rendered Mermaid chart, and draws a fallback in that block while the WebView is hidden.
 * getSize and draw both reset the size from initialWidth, and getSize stretches the line's font
 * metrics so the line is exactly that tall. While webViewVisible is false, draw paints a clipped
 * monospace preview of the graph source and a footer label. In that state, handleTouch turns a
 * press and release on the label into opening CustomCodePreviewActivity in code mode.
 * attachWebView, showWebView and hideWebView share webViewVisible and push it onto the WebView
 * whenever it is still reachable.
 */
package com.alnedex.im.markdown.mermaid

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ReplacementSpan
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import com.ocrm.im.R
import com.alnedex.im.markdown.MarkdownConfig
import com.alnedex.im.markdown.code.MarkdownCodeBlockUiStyle
import com.alnedex.im.markdown.embed.MarkdownOverlay
import com.alnedex.im.markdown.preview.CustomCodePreviewActivity
import com.galvonex.common.util.YZJUtils
import java.lang.ref.WeakReference

/**
 * graphDefinition is the raw source shown in the fallback and passed to the preview screen;
 * initialWidth becomes both the width and the height of the block in pixels.
 */
internal class MermaidPlaceholderSpan(
    private val graphDefinition: String,
    private val initialWidth: Int
) : ReplacementSpan(), MarkdownOverlay {

    /**
     * Recomputed by updateSize on every getSize and draw; width also bounds the background,
     * borders, preview clip and button.
     */
    private var width = 0
    private var height = 0

    override fun getWidth() = width
    override fun getHeight() = height

    private val padding = MarkdownCodeBlockUiStyle.dpToPx(8f)
    private val footerHeight = MarkdownCodeBlockUiStyle.dpToPx(30f)
    private val codeTextSize = MarkdownCodeBlockUiStyle.spToPx(12f)
    private val buttonTextSize = MarkdownCodeBlockUiStyle.spToPx(12f)
    private val fullCodeLabel = YZJUtils.getAppContext().getString(
        R.string.markdown_mermaid_view_full_code
    )
    /**
     * Written only by drawFullCodeButton, so it holds the footer rectangle from the last fallback
     * draw and stays empty until the span has been drawn with the WebView hidden; handleTouch
     * hit-tests against it.
     */
    private val buttonBounds = RectF()
    /**
     * Set by a DOWN inside the button and cleared on UP, on CANCEL or when the WebView is visible,
     * so an UP opens the preview only after a matching DOWN.
     */
    private var pressed = false
    /**
     * Cached per wrap width only, which is enough because graphDefinition never changes.
     */
    private var cachedLayout: StaticLayout? = null
    private var cachedLayoutWidth = -1

    private var webViewVisible = true
    /**
     * Held weakly so the span, which lives in the text, does not keep the WebView alive; once it
     * is collected, visibility changes are only recorded in webViewVisible.
     */
    private var webViewRef: WeakReference<WebView>? = null

    fun attachWebView(webView: WebView) {
        webViewRef = WeakReference(webView)
        // Applies the state set earlier, so hideWebView called before attaching still takes
        // effect.
        applyWebViewVisibility()
    }

    private fun applyWebViewVisibility() {
        val wv = webViewRef?.get() ?: return
        // INVISIBLE rather than GONE keeps the WebView's layout space while the span draws its
        // fallback underneath.
        wv.visibility = if (webViewVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {

        updateSize()
        // 让占位跳过整个 Span 区域，避免多占一行中间空白
        if (fm != null) {
            // Example: with width 300 px the line gets ascent -300 and descent 0, so the baseline
            // sits at the span's bottom and the line is exactly 300 px tall.
            fm.ascent = -height
            fm.top = fm.ascent
            fm.descent = 0
            fm.bottom = 0
        }

        return width
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        updateSize()
        // The block is painted down from the line's top and from x 0, not from the x passed in.
        val bottomY = top + height
        drawBackground(canvas, 0f, top, bottomY)

        // While the WebView is shown it covers this area, so only the background and borders are
        // painted.
        if (!webViewVisible) {
            drawCodePreview(canvas, 0f, top, bottomY)
            drawFullCodeButton(canvas, 0f, top, bottomY)
        }
        drawBorders(canvas, paint, 0f, top, bottomY)
    }

    private fun updateSize() {
        width = initialWidth
        // Kept square: height always equals initialWidth.
        height = width

    }

    private fun drawBackground(
        canvas: Canvas,
        x: Float,
        top: Int,
        bottom: Int
    ) {
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = MarkdownCodeBlockUiStyle.backgroundColor
        }
        canvas.drawRect(x, top.toFloat(), x + width, bottom.toFloat(), bgPaint)
    }

    private fun drawCodePreview(
        canvas: Canvas,
        x: Float,
        top: Int,
        bottom: Int
    ) {
        val footerTop = bottom - footerHeight
        // Example: width 300 with 8 px padding gives a 284 px wrap width; coerceAtLeast keeps
        // StaticLayout from receiving zero or a negative width on very narrow blocks.
        val codeWidth = (width - padding * 2).coerceAtLeast(1)
        val codeLayout = obtainLayout(codeWidth)

        canvas.save()
        try {
            // Long sources are cut off above the footer instead of running into the button; with
            // width 300, 8 px padding and a 30 px footer, code shows from top+8 down to top+262.
            canvas.clipRect(
                x + padding,
                top.toFloat() + padding,
                x + width - padding,
                (footerTop - padding).toFloat()
            )
            canvas.translate(x + padding, top.toFloat() + padding)
            codeLayout.draw(canvas)
        } finally {
            canvas.restore()
        }
    }

    private fun drawFullCodeButton(
        canvas: Canvas,
        x: Float,
        top: Int,
        bottom: Int
    ) {
        val footerTop = bottom - footerHeight
        val buttonWidth = width.toFloat()
        val buttonHeight = footerHeight.toFloat()
        // Stored for handleTouch; the rectangle covers the full footer height and the block width
        // minus padding on each side.
        buttonBounds.set(
            x + padding,
            footerTop.toFloat(),
            x + buttonWidth - padding,
            bottom.toFloat()
        )
        val buttonPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            textSize = buttonTextSize
            color = MarkdownCodeBlockUiStyle.cornerRadius
            isFakeBoldText = false
        }
        val textWidth = buttonPaint.measureText(fullCodeLabel)
        val drawX = x + buttonWidth / 2f - textWidth / 2f
        // Centres the text vertically: with ascent -11 and descent 3 the baseline lands 4 px below
        // the footer's middle.
        val drawY = footerTop + buttonHeight / 2f -
                (buttonPaint.descent() + buttonPaint.ascent()) / 2f
        canvas.drawText(fullCodeLabel, drawX, drawY, buttonPaint)
    }

    private fun drawBorders(
        canvas: Canvas,
        paint: Paint,
        x: Float,
        top: Int,
        bottom: Int
    ) {
        val strokeWidth = MarkdownConfig.dividerHeight
        val inset = strokeWidth / 2f
        // This mutates the paint handed in by the layout, so its style, stroke width and colour
        // stay changed after draw returns.
        paint.apply {
            style = Paint.Style.STROKE
            this.strokeWidth = strokeWidth.toFloat()
            color = MarkdownCodeBlockUiStyle.borderColor
        }
        // 顶部不画边线

        canvas.drawLine(
            x + inset,
            (top - strokeWidth*2).toFloat(),
            x + inset,
            bottom.toFloat(),
            paint
        )
        canvas.drawLine(
            x + width - inset,
            (top - strokeWidth*2).toFloat(),
            x + width - inset,
            bottom.toFloat(),
            paint
        )

        // The bottom edge spans the full width and is centred on bottom, so half of its stroke
        // falls below the block.
        canvas.drawLine(x, bottom.toFloat(), x + width, bottom.toFloat(), paint)
    }

    /**
     * Returns the cached layout when the requested width matches; otherwise it builds a monospace
     * layout of the whole source and replaces the cache.
     */
    private fun obtainLayout(maxWidth: Int): StaticLayout {
        val cached = cachedLayout
        if (cached != null && cachedLayoutWidth == maxWidth) {
            return cached
        }
        val codePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = MarkdownCodeBlockUiStyle.headerHeight
            textSize = codeTextSize
            typeface = Typeface.MONOSPACE
        }

        val newLayout = StaticLayout.Builder.obtain(
            graphDefinition,
            0,
            graphDefinition.length,
            codePaint,
            maxWidth
        )
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, 1f)
            .setIncludePad(false)
            .build()
        cachedLayout = newLayout
        cachedLayoutWidth = maxWidth
        return newLayout
    }

    fun getGraphDefinition(): String = graphDefinition

    /**
     * Returns true only for a DOWN on the button and for the UP that completes it, so the caller
     * can treat those as consumed; every other event, and any event while the WebView is visible,
     * returns false.
     */
    fun handleTouch(event: MotionEvent, widget: View, buffer: Spanned): Boolean {
        if (webViewVisible) {
            pressed = false
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (buttonBounds.contains(event.x, event.y)) {
                    pressed = true
                    widget.invalidate()
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                if (pressed) {
                    pressed = false
                    if (buttonBounds.contains(event.x, event.y)) {
                        val context = widget.context
                        // Opens the preview with showCode true, so it starts on the source tab.
                        CustomCodePreviewActivity.start(context, graphDefinition, true)
                        widget.invalidate()
                        return true
                    }
                    // Released outside the button: the press is dropped without opening anything.
                    widget.invalidate()
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                if (pressed) {
                    pressed = false
                    widget.invalidate()
                }
            }
        }
        return false
    }

    fun getWebViewVisible(): Boolean = webViewVisible
    fun showWebView() {
        webViewVisible = true
        applyWebViewVisibility()
    }
    fun hideWebView() {
        webViewVisible = false
        applyWebViewVisibility()
    }

}
