package com.galvonex.web.helper

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.MutableContextWrapper

/**
 * @className WebViewPoolContextHelper
 * @desc WebView 池化 Context 包装工具。
 *
 * 池化的 WebView 以 [MutableContextWrapper] 作为 Context，
 * 需要时通过 [rebindActivity] 将底层 base 替换为宿主 Activity，
 * 或通过 [detachToApplication] 将底层 base 置回 Application。
 */
object WebViewPoolContextHelper {

    /**
     * The wrapper starts out backed by the given activity.
     */
    fun createWrapper(homeActivity: Activity): MutableContextWrapper = MutableContextWrapper(homeActivity)

    fun isWrapped(context: Context?): Boolean = findWrapper(context) != null

    fun rebindActivity(viewContext: Context, activity: Activity) {
        // Does nothing when the view's context chain holds no MutableContextWrapper.
        findWrapper(viewContext)?.baseContext = activity
    }

    /** 将底层 base 替换为 [applicationContext]。 */
    fun detachToApplication(viewContext: Context, applicationContext: Context) {
        findWrapper(viewContext)?.baseContext = applicationContext
    }

    /**
     * 从 [context] 沿 baseContext 链向上查找被 [MutableContextWrapper] 包装的 Context。
     */
    fun findWrapper(context: Context?): MutableContextWrapper? {
        var ctx: Context? = context
        // The walk stops at the first non-ContextWrapper or null and returns the nearest
        // MutableContextWrapper.
        while (ctx is ContextWrapper) {
            if (ctx is MutableContextWrapper) return ctx
            ctx = ctx.baseContext
        }
        return null
    }
}
