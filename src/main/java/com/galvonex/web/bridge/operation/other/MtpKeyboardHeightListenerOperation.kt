/*
 * Keeps reporting the soft keyboard height to JS for as long as the activity's content view stays
 * attached. handle releases any earlier registration for the same activity key and enters this
 * instance in a shared map. registerLayoutListener then hooks a global layout listener and a
 * detach listener onto the content view. Each layout pass estimates the keyboard height from the
 * visible window frame and sends a callback on the same model only when the value changes. release
 * undoes the hooks and the map entry.
 */
package com.galvonex.web.bridge.operation.other

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.easyfloat.utils.DisplayUtils
import com.melvenix.android.util.DensityUtil
import com.dornemex.eas.eclite.ui.EContactApplication
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject
import java.lang.ref.WeakReference
import kotlin.math.max

/**
 * mtp.keyboardHeightListener
 * - 用于监听键盘弹出/收起，并通过 JS 回调返回键盘高度（单位 dp）。
 */
class MtpKeyboardHeightListenerOperation : BaseOperation() {

    /**
     * Weak, so this operation, while it sits in the static map, does not itself keep the content
     * view alive.
     */
    private var viewRef: WeakReference<View>? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var attachListener: View.OnAttachStateChangeListener? = null
    /**
     * Last height sent, in pixels. -1 means nothing has been sent yet, so the first layout pass
     * always reports; 0 means hidden was already sent.
     */
    private var lastHeight = -1
    /**
     * Only compared with == true, so a null value behaves like false.
     */
    private var isTransparentStatus: Boolean? = true
    private var listenerKey: String? = null

    override fun handle() {
        if (activity.isFinishing) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
            return
        }

        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        // The key combines class name and hashCode, so each activity instance gets its own slot
        // and two registrations in the same activity replace one another.
        val key = "${activity::class.java.simpleName}_${activity.hashCode()}"
        listenerKey = key
        // 先注销老的监听
        operationsByKey[key]?.release()
        // Also clears hooks this same instance may still hold from an earlier handle call.
        removeLayoutListener()
        viewRef = WeakReference(activity.findViewById(android.R.id.content))
        isTransparentStatus = args.optBoolean("isTransparentStatus", true)
        lastHeight = -1

        // 记录当前操作，方便后续重复注册时替换
        operationsByKey[key] = this

        // This instance enters the map only after the old one's release has run, because release
        // removes whatever entry sits under its key.
        registerLayoutListener()
    }

    /**
     * 注册全局布局变化监听，用于感知键盘弹出/收起。
     */
    private fun registerLayoutListener() {
        val rootView = viewRef?.get() ?: return
        // The real screen height is read once here and reused on every layout pass; a later change
        // in screen height is not seen until handle runs again.
        val fullScreenHeight = DisplayUtils.getRealScreenHeight(YzjFoundationEnv.getApplication())
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            onGlobalLayout(fullScreenHeight)
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        val detachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                release()
            }
        }
        attachListener = detachListener
        // Detaching the content view triggers release, so the listeners do not outlive the view.
        rootView.addOnAttachStateChangeListener(detachListener)
    }

    /**
     * 布局变化回调，根据当前可见区域推算键盘高度。
     */
    private fun onGlobalLayout(fullScreenHeight: Int) {
        if (activity.isFinishing) {
            release()
            return
        }
        val rootView = viewRef?.get() ?: return
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        // With a transparent status bar the frame's bottom edge is used; otherwise its height,
        // which also takes off the frame's top offset.
        val visibleBottom = if (isTransparentStatus == true) rect.bottom else rect.height()
        val keyboardHeight = fullScreenHeight - visibleBottom

        // 高度差不超过阈值时视为键盘收起
        val threshold = 150
        // Example: with a 2400 px screen, a frame bottom of 1500 px gives 900, above the 150 px
        // threshold; a frame bottom of 2280 gives 120, which counts as hidden.
        if (keyboardHeight <= threshold) {
            notifyKeyboardHidden()
            return
        }

        // 兼容沉浸式状态栏导致的计算偏差。
        val correction = if (isTransparentStatus == true) {
            DisplayUtils.getStatusBarHeight(EContactApplication.getInstance()) +
                DisplayUtils.getNavigationBarCurrentHeight(EContactApplication.getInstance())
        } else {
            0
        }

        // Continuing the example with an 80 px status bar and a 130 px navigation bar, 900 - 210 =
        // 690 px is reported; max stops the result going below zero.
        notifyKeyboardHeight(max(0, keyboardHeight - correction))
    }

    /**
     * 通知 JS 键盘收起（height=0）。
     */
    private fun notifyKeyboardHidden() {
        if (lastHeight == 0) return
        val json = JSONObject().apply {
            put("height", 0)
        }
        lastHeight = 0
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = json)
    }

    /**
     * 通知 JS 当前键盘高度（dp）。
     */
    private fun notifyKeyboardHeight(heightPx: Int) {
        // Deduplication compares pixels, before the conversion to dp.
        if (lastHeight == heightPx) return
        val json = JSONObject().apply {
            put("height", DensityUtil.px2dip(EContactApplication.getInstance(), heightPx.toFloat()))
        }
        lastHeight = heightPx
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = json)
    }

    /**
     * 移除当前注册的布局监听器。
     */
    private fun removeLayoutListener() {
        val rootView = viewRef?.get()
        val listener = layoutListener
        if (rootView != null && listener != null) {
            // removeOnGlobalLayoutListener throws IllegalStateException once the observer is no
            // longer alive; that is logged and cleanup goes on.
            try {
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            } catch (e: Exception) {
                YZJLog.error("MtpKeyboardHeight", "Error removing keyboard listener: $e")
            }
        }
        layoutListener = null
        // Uses the same possibly null view reference, so if the view is already gone the attach
        // listener is only dropped, not removed.
        attachListener?.let { rootView?.removeOnAttachStateChangeListener(it) }
        attachListener = null
    }

    /**
     * 释放并移除登记的 operation，阻断内存泄漏。
     */
    private fun release() {
        // This runs when a layout pass finds the activity finishing, when the content view leaves
        // its window, or when a newer registration replaces this one.
        removeLayoutListener()
        // Removes only the entry under this instance's key, and clearing listenerKey keeps a
        // second release from touching the map.
        listenerKey?.let { operationsByKey.remove(it) }
        listenerKey = null
        viewRef = null
        lastHeight = -1
    }

    companion object {
        /**
         * Static and shared by all activities; an entry keeps its operation reachable until
         * release runs.
         */
        private val operationsByKey: MutableMap<String, MtpKeyboardHeightListenerOperation> =
            LinkedHashMap()
    }
}
