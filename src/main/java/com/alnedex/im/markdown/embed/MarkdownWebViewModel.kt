/*
 * Places WebView overlays over chart and diagram placeholder spans in a TextView, and tracks every
 * WebView it takes from MarkdownWebViewPool. bindWebViews returns the overlay's old WebViews to
 * the pool, works out each placeholder span's pixel position from the text layout, then adds a
 * hidden WebView there and loads an HTML template. When the page finishes, a script renders the
 * chart or diagram, and the view is shown once that script returns. activeViews is guarded by the
 * instance lock, and onCleared hands every still-tracked WebView back to the pool.
 */
package com.alnedex.im.markdown.embed

import android.text.Spanned
import android.text.style.ReplacementSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.markdown.MarkdownConfig
import com.alnedex.im.markdown.code.MarkdownCodeBlockUiStyle
import com.alnedex.im.markdown.echarts.EchartsPlaceholderSpan
import com.alnedex.im.markdown.mermaid.MermaidPlaceholderSpan
import com.alnedex.im.markdown.preview.CustomCodePreviewActivity
import org.json.JSONObject
import kotlin.math.abs

class MarkdownWebViewModel : ViewModel() {

    /**
     * WebViews obtained from the pool and not yet released; releaseAll returns all of them when
     * the ViewModel is cleared.
     */
    private val activeViews = mutableSetOf<WebView>()

    companion object

    private fun renderChart(view: WebView, optionJson: String) {
        view.setBackgroundColor(MarkdownConfig.backgroundColor)
        // JSONObject.quote makes the option JSON a quoted, escaped JavaScript string literal, so
        // quotes or newlines in it cannot end the script early.
        evaluateScript(
            view = view,
            script = "window.renderChart(${JSONObject.quote(optionJson)}, '${if (SkinManager.isLightTheme()) "light" else "dark"}');",
        )
    }

    private fun renderMermaid(view: WebView, span: MermaidPlaceholderSpan) {
        view.setBackgroundColor(MarkdownCodeBlockUiStyle.backgroundColor)
        // The span keeps this WebView, and a tap on it opens the preview with the same graph
        // definition.
        span.attachWebView(view)
        attachTouchHandler(view, span)
        evaluateScript(
            view = view,
            script = "window.renderMermaid(${JSONObject.quote(span.getGraphDefinition())}, '${if (SkinManager.isLightTheme()) "default" else "dark"}');",
        )
    }

    /**
     * Adds one WebView per span of spanClass at the position placeOverlays finds, sized by the
     * span's own width and height. The view starts INVISIBLE and only evaluateScript's callback
     * shows it, so a blank page is never seen. prepareWebView runs before the client is set and
     * the URL loaded, and onReady runs from onPageFinished with the span that view was made for.
     */
    private fun <T> bindOverlay(
        view: TextView,
        layout: FrameLayout,
        spanClass: Class<T>,
        assetUrl: String,
        prepareWebView: (WebView, T) -> Unit = { _, _ -> },
        onReady: (WebView, T) -> Unit,
    ) where T : ReplacementSpan, T : MarkdownOverlay {
        placeOverlays(
            view = view,
            layout = layout,
            spanClass = spanClass,
        ) { span, left, top ->
            val webView = obtainWebView()
            webView.layoutParams =
                FrameLayout.LayoutParams(span.getWidth(), span.getHeight()).apply {
                    leftMargin = left
                    topMargin = top
                }
            webView.visibility = View.INVISIBLE
            prepareWebView(webView, span)
            // This client replaces the one the pool installed, so a render process crash of this
            // view is handled here and not in the pool's goneViews.
            webView.webViewClient =
                object : android.webkit.WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String?) {
                        onReady(view, span)
                    }

                    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
                        // A WebView whose render process is gone cannot be used again, so it is
                        // taken out of the layout, untracked and destroyed instead of pooled.
                        layout.removeView(view)
                        synchronized(this@MarkdownWebViewModel) {
                            activeViews.remove(view)
                        }
                        view.destroy()
                        return true
                    }
                }
            webView.loadUrl(assetUrl)
            layout.addView(webView)
        }
    }

    /**
     * Does nothing if either view is null, the TextView has no layout yet, its text is not
     * Spanned, or no span of spanClass exists. For each span, left is its start offset's
     * horizontal position plus left padding, truncated to Int, and top is its line's top plus top
     * padding.
     */
    private fun <T : ReplacementSpan> placeOverlays(
        view: TextView?,
        layout: FrameLayout?,
        spanClass: Class<T>,
        onPlaced: (T, Int, Int) -> Unit,
    ) {
        if (view == null || layout == null) return
        val text = view.text
        val textLayout = view.getLayout() ?: return
        if (text !is Spanned) return
        val spans = text.getSpans<T>(0, text.length, spanClass)
        if (spans.isEmpty()) return
        val bottomLimit = view.height - view.totalPaddingBottom
        for (span in spans) {
            val start = text.getSpanStart(span)
            if (start < 0) continue
            val line = textLayout.getLineForOffset(start)
            val left = (view.totalPaddingLeft + textLayout.getPrimaryHorizontal(start)).toInt()
            val top = view.totalPaddingTop + textLayout.getLineTop(line)
            // Spans starting at or below the content bottom get no WebView; with height 500 and
            // bottom padding 20 the limit is 480, so a span whose top is 480 is skipped.
            if (top >= bottomLimit) continue
            onPlaced(span, left, top)
        }
    }

    /**
     * Children are copied, last index first, before the callback runs, because releasing a WebView
     * removes it from its parent and would shift indices in a live loop. Afterwards the layout is
     * emptied and hidden.
     */
    private fun detachChildren(layout: FrameLayout?, onRemoved: (View) -> Unit) {
        if (layout == null) return
        val children = ArrayList<View>(layout.childCount)
        for (index in layout.childCount - 1 downTo 0) {
            children.add(layout.getChildAt(index))
        }
        for (child in children) {
            onRemoved(child)
        }
        layout.removeAllViews()
        layout.visibility = View.GONE
    }

    private fun evaluateScript(view: WebView, script: String) {
        // Visibility changes in the result callback, so the view appears only after the render
        // script has run, whatever it returned.
        view.evaluateJavascript(script) { _ ->
            view.visibility = View.VISIBLE
        }
    }

    /**
     * An up event within scaledTouchSlop of the down point on both axes counts as a tap and opens
     * CustomCodePreviewActivity. Down, move, up and cancel are all consumed, so the WebView itself
     * neither scrolls nor receives them.
     */
    private fun attachTouchHandler(view: WebView, span: MermaidPlaceholderSpan) {
        var downX = 0f
        var downY = 0f
        val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    true
                }

                MotionEvent.ACTION_UP -> {
                    if (abs(event.x - downX) <= touchSlop && abs(event.y - downY) <= touchSlop) {
                        v.performClick()
                        CustomCodePreviewActivity.start(
                            v.context,
                            span.getGraphDefinition(),
                        )
                    }
                    true
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_MOVE -> true
                else -> false
            }
        }
    }

    @Synchronized
    fun obtainWebView(): WebView {
        return MarkdownWebViewPool.acquire()
            .also(activeViews::add)
    }

    /**
     * Recycles overlay webviews and binds new ones for placeholder spans.
     */
    fun bindWebViews(textView: TextView, overlay: FrameLayout) {
        // Old overlays go back to the pool first, so each call starts from an empty layout.
        recycleOverlay(overlay)
        // Stops when the text has no chart or mermaid span, meaning isPlaceholderMissing returns
        // false, or when the TextView has no layout to measure positions from.
        if (!isPlaceholderMissing(textView) || textView.layout == null) {
            overlay.visibility = View.GONE
            return
        }

        // The overlay matches the TextView's size so positions measured in the text can be used
        // directly as margins.
        overlay.layoutParams = overlay.layoutParams.apply {
            width = textView.width
            height = textView.height
        }
        bindOverlay(
            view = textView,
            layout = overlay,
            spanClass = EchartsPlaceholderSpan::class.java,
            assetUrl = "file:///android_asset/markdown/echarts_template.html",
        ) { webView, span ->
            renderChart(webView, span.optionJson)
        }
        bindOverlay(
            view = textView,
            layout = overlay,
            spanClass = MermaidPlaceholderSpan::class.java,
            assetUrl = "file:///android_asset/markdown/mermaid_template.html",
        ) { webView, span ->
            renderMermaid(webView, span)
        }
        // The overlay is hidden again when every span was skipped, for example because all of them
        // lay below the content area.
        overlay.visibility = if (overlay.childCount == 0) View.GONE else View.VISIBLE
    }

    /**
     * Returns true when at least one EchartsPlaceholderSpan or MermaidPlaceholderSpan is present,
     * and false for text that is not Spanned.
     */
    fun isPlaceholderMissing(textView: TextView): Boolean {
        val text = textView.text
        if (text !is Spanned) {
            return false
        }
        val chartSpans = text.getSpans(0, text.length, EchartsPlaceholderSpan::class.java)
        if (chartSpans.isNotEmpty()) {
            return true
        }
        val mermaidSpans = text.getSpans(0, text.length, MermaidPlaceholderSpan::class.java)
        return mermaidSpans.isNotEmpty()
    }

    override fun onCleared() {
        releaseAll()
    }

    @Synchronized
    fun releaseAll() {
        if (activeViews.isEmpty()) {
            return
        }
        val snapshot = activeViews.toList()
        activeViews.clear()
        for (view in snapshot) {
            MarkdownWebViewPool.release(view)
        }
    }

    fun recycleOverlay(layout: FrameLayout?) {
        detachChildren(layout) { child ->
            if (child is WebView) {
                releaseView(child)
            }
        }
    }

    /**
     * The pool resets the view and detaches it from its parent.
     */
    @Synchronized
    fun releaseView(webView: WebView) {
        activeViews.remove(webView)
        MarkdownWebViewPool.release(webView)
    }
}
