/*
 * Wraps a multi-window trigger for an activity. At construction it keeps a MultiWindowTrigger only
 * if creating it does not throw and the device reports support, and only then does it create an
 * allowance observer. Callers register that observer with an activity and later unregister it.
 * While registered, the observer caches the latest allowance flags, which the can* queries read.
 * The click methods ask the trigger for full-screen or split-screen changes and do nothing when it
 * is null.
 */
package com.galvonex.web.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowanceObserver
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.itgsa.opensdk.wm.SplitScreenParams
import com.melvenix.android.config.MelvenixApplication
import com.oppo.im.autosize.device.PadAndFoldUtils
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.galvonex.logsdk.YZJLog

@StabilityInferred(parameters = 0)
class MultiWindowViewModel : ViewModel(), LifecycleObserver {

    /**
     * Caches the last allowance delivered to it. Until the first callback, full screen is
     * disallowed and both split modes are allowed, the same values the view model's queries return
     * when no observer exists.
     */
    @StabilityInferred(parameters = 0)
    class WebActivityMultiWindowAllowanceObserver : ActivityMultiWindowAllowanceObserver() {
        var allowSwitchToFullScreen = false
            private set
        var allowSwitchToSplitScreen = true
            private set
        var allowSelfSplitToSplitScreen = true
            private set
        override fun onMultiWindowAllowanceChanged(allowance: ActivityMultiWindowAllowance) {
            super.onMultiWindowAllowanceChanged(allowance)
            allowSwitchToFullScreen = allowance.allowSwitchToFullScreen
            allowSwitchToSplitScreen = allowance.allowSwitchToSplitScreen
            allowSelfSplitToSplitScreen = allowance.allowSelfSplitToSplitScreen
            YZJLog.infoWithTag(
                "MultiWindowViewModel",
                " allowSwitchToFullScreen = $allowSwitchToFullScreen , allowSwitchToSplitScreen = $allowSwitchToSplitScreen" +
                    " ,  allowSelfSplitToSplitScreen = $allowSelfSplitToSplitScreen"
            )
        }
    }

    private var multiWindowTrigger: MultiWindowTrigger? = null
    private var allowanceObserver: WebActivityMultiWindowAllowanceObserver? = null
    private var allowance: ActivityMultiWindowAllowance? = null

    private fun getAppContext(): Context {
        return MelvenixApplication.getContext().applicationContext
    }

    init {
        initMultiWindow2()
    }

    /**
     * Catching Throwable covers errors as well as exceptions from creating or probing the trigger;
     * either failure leaves the trigger null, so the view model stays usable with multi-window
     * disabled.
     */
    private fun initMultiWindow2() {
        YZJLog.infoWithTag(TAG, " initMultiWindow() ")
        try {
            multiWindowTrigger = MultiWindowTrigger()
            if (!multiWindowTrigger!!.isDeviceSupport(getAppContext())) {
                multiWindowTrigger = null
            }
        } catch (throwable: Throwable) {
            multiWindowTrigger = null
            YZJLog.errorDefault("WebActivity initMultiWindow error :" + throwable.message)
        }
        // The observer exists only alongside a trigger, so a null observer elsewhere means no
        // multi-window support.
        if (multiWindowTrigger != null) {
            allowanceObserver = WebActivityMultiWindowAllowanceObserver()
        }
    }

    fun clickFullScreen2(activity: Activity) {
        YZJLog.infoWithTag(TAG, " clickFullScreen() ")
        multiWindowTrigger?.requestSwitchToFullScreen(activity)
    }

    fun <T> clickSplitIntentScreen2(activity: Activity, clazz: Class<T>, bundle: Bundle?) {
        YZJLog.infoWithTag(TAG, " clickSplitIntentScreen() ")
        val builder = SplitScreenParams.Builder()
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from the given activity as its own task; a
        // non-null bundle is copied in as extras.
        val intent = Intent(activity, clazz).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            bundle?.let {
                putExtras(it)
            }
        }
        // Launches clazz at position 0, whereas clickSplitScreen2 splits the current activity
        // itself at position 1.
        builder.setLaunchIntent(intent).setLaunchPosition(0)

        multiWindowTrigger?.requestSwitchToSplitScreen(activity, builder.build())
    }

    fun clickSplitScreen2(activity: Activity) {
        YZJLog.infoWithTag(
            TAG,
            "MultiWindowViewModel  ，" + " clickSplitScreen() "
        )
        val params = SplitScreenParams.Builder().apply {
            setSelfSplit()
            setLaunchPosition(1)
        }
        multiWindowTrigger?.requestSwitchToSplitScreen(activity, params.build())
    }

    fun canSelfSplitToSplitScreen(): Boolean {
        // Without an observer (unsupported device or after onCleared) the queries fall back to
        // split allowed and full screen disallowed.
        return allowanceObserver?.allowSelfSplitToSplitScreen ?: true
    }

    fun canSwitchToFullScreen(): Boolean {
        return allowanceObserver?.allowSwitchToFullScreen ?: false
    }

    fun canSwitchToSplitScreen(): Boolean {
        return allowanceObserver?.allowSwitchToSplitScreen ?: true
    }

    fun isPadAndFoldSupport2(): Boolean {
        YZJLog.infoWithTag(TAG, " isPadAndFoldSupport() ")
        val isDisplayPort =
            PadAndFoldUtils.isPad(getAppContext()) || FoldUIConfigUtils.isFoldPhone(
                getAppContext()
            )
        // Needs a pad or foldable form factor, an existing observer and a fresh isDeviceSupport
        // check. A null trigger makes the ?. call yield null, which is not equal to true, so the
        // result is false.
        return if (isDisplayPort && allowanceObserver != null && multiWindowTrigger?.isDeviceSupport(
                getAppContext()
            ) == true
        ) {
            true
        } else {
            false
        }
    }

    fun registerObserver(activity: Activity) {
        YZJLog.infoWithTag(TAG, " onStart() ")
        // Both must be present; on unsupported devices registration is skipped, and the cached
        // flags keep their defaults.
        if (multiWindowTrigger != null && allowanceObserver != null) {
            multiWindowTrigger?.registerActivityMultiWindowAllowanceObserver(
                activity,
                allowanceObserver
            )
        }
    }

    fun unregisterObserver(activity: Activity) {
        YZJLog.infoWithTag(TAG, " onStop() ")
        if (multiWindowTrigger != null && allowanceObserver != null) {
            multiWindowTrigger?.unregisterActivityMultiWindowAllowanceObserver(
                activity,
                allowanceObserver
            )
        }
    }

    /**
     * Dropping the trigger and observer turns later click calls into no-ops, and the can* queries
     * then return their defaults.
     */
    override fun onCleared() {
        super.onCleared()
        allowanceObserver = null
        multiWindowTrigger = null
        allowance = null
    }

    private companion object {
        private const val TAG = "MultiWindowViewModel"
    }
}
