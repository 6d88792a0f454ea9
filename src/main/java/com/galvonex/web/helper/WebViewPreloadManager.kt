package com.galvonex.web.helper

import android.content.Context
import android.content.MutableContextWrapper
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.sys.SysWebView
import com.galvonex.web.view.IWebViewOwner
import java.util.ArrayDeque

/**
 * WebView 预热池：主线程空闲时预先创建系统内核的 SysWebView（挂在 MutableContextWrapper 上），
 * 页面打开时直接取用，页面关闭时可放回。首页的网页 Tab 登记后，池子按尚未创建的 Tab 数（最多 3 个）预热。
 * 只在主线程使用。
 */
object WebViewPreloadManager {

    private const val TAG = "WebPreload"

    /** At most this many views are kept warm (the cold start target). */
    private const val COLD_TARGET = 3

    private val mainHandler = Handler(Looper.getMainLooper())
    private val pool = ArrayDeque<SysWebView>()
    private val expectedHomeTabs = LinkedHashSet<String>()
    private val warmWaiters = ArrayList<WarmWaiter>()
    private var refillScheduled = false
    private var released = false

    private class WarmWaiter(val callback: (Boolean) -> Unit) : Runnable {
        var done = false

        override fun run() {
            // Timed out before the pool was ready.
            finish(true)
        }

        fun finish(timedOut: Boolean) {
            if (done) return
            done = true
            mainHandler.removeCallbacks(this)
            callback(timedOut)
        }
    }

    @JvmStatic
    fun getInstance(): WebViewPreloadManager = this

    /**
     * Takes a warm view for a page in context, or null when the pool is empty. Only the system
     * kernel is pooled, so a pooled SysWebView is returned whatever isOppoCore says.
     */
    fun acquire(context: Context, isOppoCore: Boolean): IWebViewOwner? {
        val webView = pool.pollFirst() ?: return null
        (webView.context as? MutableContextWrapper)?.baseContext = context
        YZJLog.debug(TAG, "acquire hit, isOppoCore=$isOppoCore, left=${pool.size}")
        return webView
    }

    /** Destroys a view that is not going back to the pool. */
    fun destroyOwner(owner: IWebViewOwner?) {
        if (owner == null) return
        pool.remove(owner)
        detach(owner)
        try {
            owner.stopLoading()
            owner.destroy()
        } catch (e: Exception) {
            YZJLog.error(TAG, "destroyOwner: ${e.message}")
        }
    }

    /**
     * Puts a closed page's view back when the pool has room, blanked and detached.
     *
     * @return false when the view was not taken; the caller then destroys it
     */
    fun recycleToPool(owner: IWebViewOwner?): Boolean {
        if (released || owner !is SysWebView || pool.size >= COLD_TARGET || pool.contains(owner)) {
            return false
        }
        return try {
            detach(owner)
            owner.stopLoading()
            owner.loadUrl("about:blank")
            owner.clearHistory()
            (owner.context as? MutableContextWrapper)?.baseContext = YzjFoundationEnv.getApplication()
            pool.addLast(owner)
            notifyIfWarm()
            true
        } catch (e: Exception) {
            YZJLog.error(TAG, "recycleToPool: ${e.message}")
            false
        }
    }

    /** Tops the pool up when the main thread is next idle. */
    fun scheduleRefill() {
        if (released || refillScheduled) return
        refillScheduled = true
        mainHandler.post {
            Looper.myQueue().addIdleHandler {
                refillScheduled = false
                refill()
                false
            }
        }
    }

    /** The first page has drawn: a good time to warm the pool. */
    fun onFirstScreenDone() {
        scheduleRefill()
    }

    /** The home screen is going away: no more warming, and the warm views are dropped. */
    fun prepareForRelease() {
        released = true
        clearPool()
    }

    fun destroyAll() {
        clearPool()
        expectedHomeTabs.clear()
        for (waiter in ArrayList(warmWaiters)) {
            waiter.finish(true)
        }
        warmWaiters.clear()
    }

    /** The home screen will show these web tabs; the pool warms one view for each (at most 3). */
    fun registerExpectedHomeWebTabs(appIds: List<String>) {
        released = false
        expectedHomeTabs.clear()
        expectedHomeTabs.addAll(appIds)
        scheduleRefill()
    }

    fun clearHomeWebTabsExpectation() {
        expectedHomeTabs.clear()
    }

    /** A home web tab was created; it no longer needs a warm view. */
    fun notifyHomeWebTabCreated(appId: String?) {
        if (appId != null) {
            expectedHomeTabs.remove(appId)
        }
    }

    fun isWarmReady(): Boolean = pool.size >= warmTarget()

    /**
     * Calls back once the pool is warm (false) or when timeoutMs has passed first (true).
     */
    fun ensureWarmed(timeoutMs: Long, callback: (Boolean) -> Unit) {
        if (isWarmReady()) {
            callback(false)
            return
        }
        released = false
        val waiter = WarmWaiter(callback)
        warmWaiters.add(waiter)
        mainHandler.postDelayed(waiter, timeoutMs)
        scheduleRefill()
    }

    private fun warmTarget(): Int = expectedHomeTabs.size.coerceIn(1, COLD_TARGET)

    private fun refill() {
        if (released) return
        while (pool.size < maxOf(warmTarget(), 1)) {
            try {
                pool.addLast(SysWebView(MutableContextWrapper(YzjFoundationEnv.getApplication())))
            } catch (e: Exception) {
                YZJLog.error(TAG, "refill: ${e.message}")
                break
            }
        }
        notifyIfWarm()
    }

    private fun notifyIfWarm() {
        if (!isWarmReady()) return
        val waiters = ArrayList(warmWaiters)
        warmWaiters.clear()
        for (waiter in waiters) {
            waiter.finish(false)
        }
    }

    private fun clearPool() {
        while (true) {
            val webView = pool.pollFirst() ?: break
            try {
                webView.destroy()
            } catch (e: Exception) {
                YZJLog.error(TAG, "clearPool: ${e.message}")
            }
        }
    }

    private fun detach(owner: IWebViewOwner) {
        val view = owner as? View ?: return
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
