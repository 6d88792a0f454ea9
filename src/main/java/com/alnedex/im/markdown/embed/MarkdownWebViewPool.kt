/*
 * Keeps up to four idle WebViews for reuse, and every public call must run on the main thread.
 * acquire takes the most recently released idle view or builds a new one. release resets a view
 * and queues it with a timestamp, or destroys it if the pool is full, its Activity is finishing or
 * destroyed, or the reset throws. evictStale destroys idle views unused for a minute, and
 * onBackground schedules one more pass a minute later. Views whose render process died are kept in
 * a weak set so that release ignores them.
 */
package com.alnedex.im.markdown.embed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.MainThread
import com.melvenix.android.foldablescreen.utils.FoldUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.WeakHashMap

/**
 * Pool of reusable WebViews.
 */
object MarkdownWebViewPool {
    /**
     * The front holds the most recently released view, and both acquire and release work at the
     * front.
     */
    private val idleViews = ArrayDeque<WebView>()
    /**
     * Has entries only for idle views, so a key here means the view is currently queued.
     */
    private val lastUsedTimes = LinkedHashMap<WebView, Long>()
    /**
     * Weak keys mean that listing a destroyed view here does not keep it in memory.
     */
    private val goneViews: MutableSet<WebView> = Collections.newSetFromMap(WeakHashMap<WebView, Boolean>())
    private var backgroundJob: Job? = null

    private fun checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("WebViewPool must be accessed from main thread")
        }
    }

    /**
     * JavaScript and file access are on so the asset templates can run. Focus, long press,
     * scrollbars and autofill are off so the view acts as a passive overlay.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun createWebView(context: Context): WebView {
        return WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.allowFileAccess = true
            settings.allowContentAccess = false
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            isFocusable = false
            isFocusableInTouchMode = false
            isLongClickable = false
            isHapticFeedbackEnabled = false
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            setOnLongClickListener { true }
            setBackgroundColor(Color.TRANSPARENT)
            overScrollMode = View.OVER_SCROLL_NEVER
            importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
            webViewClient = createSafeClient()
        }
    }

    private fun createSafeClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * Drops the crashed view from all pool state and from its parent, then destroys it;
             * returning true reports the crash as handled.
             */
            override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
                goneViews.add(view)
                idleViews.remove(view)
                lastUsedTimes.remove(view)
                (view.parent as? ViewGroup)?.removeView(view)
                view.destroy()
                return true
            }
        }
    }

    /**
     * Restores the pool's client and clears listeners that users of the pool set, then loads a
     * blank page and pauses the view; acquire's onResume undoes the pause.
     */
    private fun resetWebView(view: WebView) {
        view.webViewClient = createSafeClient()
        view.webChromeClient = null
        view.setOnTouchListener(null)
        view.setOnClickListener(null)
        view.clearHistory()
        view.clearCache(true)
        view.clearFormData()
        view.stopLoading()
        view.loadUrl("about:blank")
        view.onPause()
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Only Activity contexts are checked, and any other context counts as alive.
     */
    private fun isContextGone(view: WebView): Boolean {
        val context = view.context ?: return false
        return when (context) {
            is Activity -> context.isDestroyed || context.isFinishing
            else -> false
        }
    }

    @MainThread
    fun acquire(): WebView {
        checkMainThread()
        // New views are built with the context that FoldUtils.getHomeActivity() returns.
        val view = if (idleViews.isEmpty()) {
            createWebView(FoldUtils.getHomeActivity())
        } else {
            idleViews.removeFirst().also {
                lastUsedTimes.remove(it)
                it.onResume()
            }
        }
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    /**
     * Destroys idle WebViews that have been unused for at least 1 minute.
     */
    @MainThread
    fun evictStale() {
        checkMainThread()
        if (idleViews.isEmpty()) return
        val iterator = idleViews.iterator()
        val now = System.currentTimeMillis()
        while (iterator.hasNext()) {
            val webView = iterator.next()
            val lastUsed = lastUsedTimes[webView]
            // A view released at time 0 is kept at 59_999 ms and destroyed from 60_000 ms on; a
            // view with no timestamp is destroyed at once.
            if (lastUsed == null || now - lastUsed >= 60_000L) {
                webView.destroy()
                iterator.remove()
                lastUsedTimes.remove(webView)
            }
        }
    }

    /**
     * Requests eviction after 1 minute in background.
     */
    @MainThread
    fun onBackground() {
        checkMainThread()
        evictStale()
        // Cancelling the earlier job leaves at most one delayed pass pending.
        backgroundJob?.cancel()
        backgroundJob = CoroutineScope(Dispatchers.Main).launch {
            delay(60_000L)
            evictStale()
        }
    }

    /**
     * Cancels any pending eviction.
     */
    @MainThread
    fun cancelBackgroundEviction() {
        checkMainThread()
        evictStale()
        backgroundJob?.cancel()
        backgroundJob = null
    }

    @MainThread
    fun release(webView: WebView) {
        checkMainThread()
        // A view whose render process died has already been destroyed.
        if (webView in goneViews) return
        try {
            resetWebView(webView)
        } catch (e: Throwable) {
            webView.destroy()
            return
        }
        // A view that is already idle stays queued once.
        if (lastUsedTimes.containsKey(webView)) return
        // With four views already idle the pool is full, so this view is destroyed.
        if (idleViews.size >= 4 || isContextGone(webView)) {
            webView.destroy()
            return
        }
        idleViews.addFirst(webView)
        lastUsedTimes[webView] = System.currentTimeMillis()
    }
}
