/*
 * Decides which home-tab menu items get a preloaded WebView, and holds back navigation until the
 * shared WebView pool is warm. shouldPreloadWeb is the common filter: prewarmMenuItems uses it to
 * pick which tabs to register with WebViewPreloadManager, and shouldUseColdWebFallback reuses it.
 * The three checks that take a context only wait when AppPackageNameUtils.isOrt holds for that
 * context; otherwise nothing waits. The object keeps no state of its own, and every readiness
 * answer comes from the WebViewPreloadManager singleton.
 */
package com.melvenix.android.ui.homemain

import android.content.Context

import androidx.fragment.app.Fragment

import com.melvenix.android.flutter.config.FlutterSwitchConfig
import com.melvenix.android.ui.homemain.menu.MenuType
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.AppPackageNameUtils
import com.galvonex.web.helper.WebViewPreloadManager
import com.galvonex.web.ui.WebFragment

/**
 * Gate for home-tab H5 preload and menu navigation.
 */
object OrtHomeWebPoolGate {

    /**
     * Eight menu types qualify for the pool. Any other type, including one added to MenuType
     * later, falls to else and is never preloaded.
     */
    private fun isWebPoolMenuType(type: MenuType): Boolean = when (type) {
        MenuType.CUSTOM,
        MenuType.SYSTEM,
        MenuType.WORKFLOW,
        MenuType.SCHEDULE,
        MenuType.KNOWLEDGE,
        MenuType.ECOSYSTEM,
        MenuType.CLOUDDISK,
        MenuType.DATA_BOARD -> true
        else -> false
    }

    @JvmStatic
    fun shouldPreloadWeb(item: TabMenuItem?): Boolean {
        // Rejects items in this order: null item, null menuType, a type outside the pool, an appId
        // routed to Flutter, then two fixed keys. For example, a WORKFLOW item whose appId Flutter
        // handles returns false before its key is checked.
        val resolved = item ?: return false
        val type = resolved.menuType ?: return false
        if (!isWebPoolMenuType(type)) return false
        if (FlutterSwitchConfig.shouldUseFlutter(resolved.appId)) {
            return false
        }
        return when (resolved.key) {
            "oppo-email", "oppo-schedule" -> false
            else -> true
        }
    }

    @JvmStatic
    fun prewarmApp(appId: String?) {
        WebViewPreloadManager.getInstance().notifyHomeWebTabCreated(appId)
    }

    @JvmStatic
    fun prewarmMenuItems(items: List<TabMenuItem>?) {
        // A null or empty list clears the expectation instead of registering an empty set, so
        // earlier expectations do not linger.
        if (items.isNullOrEmpty()) {
            WebViewPreloadManager.getInstance().clearHomeWebTabsExpectation()
            return
        }
        WebViewPreloadManager.getInstance().registerExpectedHomeWebTabs(
            items.mapNotNull { item ->
                if (!shouldPreloadWeb(item)) return@mapNotNull null
                // Items that fail the filter or have a null or empty appId are dropped. Duplicate
                // appIds pass through unchanged because mapNotNull does not remove repeats.
                item.appId?.takeIf { it.isNotEmpty() }
            },
        )
    }

    @JvmStatic
    fun runWhenPoolReady(context: Context?, action: Runnable) {
        // Outside the isOrt case, or with no context, the action runs at once with no gating.
        if (context == null || !AppPackageNameUtils.isOrt(context)) {
            action.run()
            return
        }
        if (WebViewPreloadManager.getInstance().isWarmReady()) {
            action.run()
            return
        }
        YZJLog.debug(
            "WebPreload",
            "gate should wait, ensureWarmed (cold target=3)",
        )
        // The callback runs the action whether timedOut is true or false, so a slow warm-up delays
        // navigation but never blocks it.
        WebViewPreloadManager.getInstance().ensureWarmed(10_000L) { timedOut ->
            YZJLog.debug(
                "WebPreload",
                "pool ready timedOut=$timedOut, run gated action",
            )
            action.run()
        }
    }

    /**
     * Mirrors the waiting branch of runWhenPoolReady, with the extra condition that
     * desiredTypeResolved is true.
     */
    @JvmStatic
    fun shouldWaitForPool(context: Context?, desiredTypeResolved: Boolean): Boolean =
        desiredTypeResolved &&
            context != null &&
            AppPackageNameUtils.isOrt(context) &&
            !WebViewPreloadManager.getInstance().isWarmReady()

    /**
     * Returns true only when the pool is still cold, the item qualifies for preloading, and no
     * fragment exists yet for it.
     */
    @JvmStatic
    fun shouldUseColdWebFallback(
        context: Context?,
        item: TabMenuItem?,
        fragment: Fragment?,
    ): Boolean =
        context != null &&
            AppPackageNameUtils.isOrt(context) &&
            !WebViewPreloadManager.getInstance().isWarmReady() &&
            shouldPreloadWeb(item) &&
            fragment !is WebFragment &&
            fragment == null
}
