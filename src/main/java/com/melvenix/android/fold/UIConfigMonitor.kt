/*
 * Tracks the fold state of the screen for attached activities and passes changes to registered
 * listeners on the main thread. attachActivity fetches a shared ResponsiveUIConfig once and counts
 * attached activities. Each destroy lowers that count, and when it reaches zero recycle drops all
 * shared state. Fold changes arrive through onActivityConfigChanged or the UI status observer,
 * then go to notifyConfigChanged, which queues them and delivers them after a short debounce.
 * Listeners register on their own, but activities that are listeners are removed automatically on
 * destroy.
 */
package com.melvenix.android.fold

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import androidx.annotation.MainThread
import androidx.collection.ArraySet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.coui.responsiveui.config.ResponsiveUIConfig
import com.coui.responsiveui.config.UIConfig
import com.melvenix.android.ui.UIutils
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.AppPackageNameUtils

object UIConfigMonitor {
    /**
     * Debounce window in milliseconds: notifications that arrive within 100 ms of each other
     * collapse into one delivery.
     */
    private const val DELAY_NOTIFY_TIME = 100L

    private const val TAG = "im-fold"

    private const val SYSTEM_FOLDING_MODE_KEYS = "oplus_system_folding_mode" //0:合上 1:展开

    private const val SYSTEM_FOLDING_MODE_CLOSE = 0

    private const val SYSTEM_FOLDING_MODE_OPEN = 1

    /**
     * Stays null until the first listener is added, and recycle sets it back to null. ArraySet
     * holds each listener once, so adding the same one twice does not notify it twice.
     */
    private var mChangeListenerSet: ArraySet<OnUIConfigChangeListener>? = null
    //变化监听的activity数量
    private var mAttachActivityCount = 0

    /**
     * Queued configs are keyed by class, so a newer ScreenFoldConfig replaces an older one that
     * has not been delivered yet. Both the writer and the delivery runnable synchronize on this
     * map.
     */
    private val mChangeConfigMap = HashMap<Class<ScreenFoldConfig>, ScreenFoldConfig>()

    /**
     * Created on first use on the main looper, so deliveries run on the main thread whichever
     * thread posts them.
     */
    private val mHandlerLazy = lazy { Handler(Looper.getMainLooper()) }
    /**
     * Built once and reused so that removeCallbacks can find and cancel the pending post.
     */
    private var mNotifyChangeRunnable: Runnable? = null

    private val mHandler: Handler
        get() = mHandlerLazy.value

    /**
     * Set on the first attach and cleared by recycle. While it is null, the calls that depend on
     * it do nothing.
     */
    private var mResponsiveUIConfig: ResponsiveUIConfig? = null

    /**
     * With observer true, it subscribes with the activity as lifecycle owner and assumes each
     * emitted status is non-null. With false, it removes every observer that the activity
     * registered.
     */
    private fun monitorResponsiveUIConfig(activity: FragmentActivity, observer: Boolean = true) {
        mResponsiveUIConfig?.let { responsiveUIConfig ->
            if (observer) {
                responsiveUIConfig.getUiStatus().observe(activity, { status ->
                    YZJLog.debug(TAG, "uiConfig observe: $status")
                    notifyConfigChanged(
                        ScreenFoldConfig(
                            status!!
                        )
                    )
                })
            } else {
                responsiveUIConfig.getUiStatus().removeObservers(activity)
            }
        }
    }

    /**
     * Runs when the attach count drops to zero. It cancels any pending delivery and empties the
     * queue, so a debounce in progress is dropped.
     */
    internal fun recycle() {
        mResponsiveUIConfig = null
        mChangeListenerSet?.clear()
        mChangeListenerSet = null
        mHandler.removeCallbacksAndMessages(null)
        mChangeConfigMap.clear()
    }

    @MainThread
    fun addOnUIConfigChangeListener(listener: OnUIConfigChangeListener) {
        if (mChangeListenerSet == null) {
            mChangeListenerSet = ArraySet()
        }
        mChangeListenerSet!!.add(listener)
    }

    @MainThread
    fun attachActivity(activity: FragmentActivity) {
        YZJLog.debug(TAG, "attach ${activity.componentName.shortClassName}")
        try {
            // The first attach only fetches the config and sends nothing. Later attaches re-notify
            // from the current configuration, unless the class name contains WebSplitActivity.
            if (mResponsiveUIConfig == null) {
                mResponsiveUIConfig = ResponsiveUIConfig.getDefault(activity)
            } else{
                val localClassName: String = activity.localClassName
                if(!localClassName.contains("WebSplitActivity")){
                    //非 WebSplitActivity 时按当前配置重新通知折叠状态
                    val newConfig = activity.resources.configuration
                    onActivityConfigChanged(activity, newConfig)
                }
            }
        } catch (e: Exception) {
            // Errors are only logged, and the count and destroy observer below are still set up.
            YZJLog.error(TAG, e.message)
        }
        // Incremented even if the block above failed, to match the decrement in onDestroy.
        mAttachActivityCount++
        activity.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {

            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                // Only activities that implement the listener are removed here; any other listener
                // must remove itself.
                if (activity is OnUIConfigChangeListener) {
                    removeOnUIConfigChangeListener(activity)
                    YZJLog.debug(TAG, "remove ${activity.componentName.shortClassName}")
                }
                mAttachActivityCount--
                YZJLog.debug(TAG, "attachActivity, attachCount=$mAttachActivityCount")

                // For example, with two activities attached the count is 2. Destroying one leaves
                // 1, and destroying the second reaches 0, which triggers recycle.
                if (mAttachActivityCount == 0) {
                    recycle()
                }

            }

        })

    }

    /**
     * 获取折叠状态
     */
    fun isFoldingModeOpen(context: Context?): Boolean{
        // Falls back to CLOSE when the setting is missing, so an absent value reads as not open.
        val state = Settings.Global.getInt(context?.contentResolver, SYSTEM_FOLDING_MODE_KEYS, SYSTEM_FOLDING_MODE_CLOSE)
        return state == SYSTEM_FOLDING_MODE_OPEN
    }

    /**
     *     是否处于展开且竖屏状态
     */
    fun isUnfoldAndPortrait(context: Context?): Boolean {
        val isUnfold: Boolean = Settings.Global.getInt(context?.contentResolver, SYSTEM_FOLDING_MODE_KEYS, SYSTEM_FOLDING_MODE_CLOSE) == SYSTEM_FOLDING_MODE_OPEN;//0:合上 1:展开
        val mOrientation = context?.resources?.configuration?.orientation

        // Needs both an open folding setting and a portrait orientation; a null orientation gives
        // false.
        return isUnfold && mOrientation != null && mOrientation == Configuration.ORIENTATION_PORTRAIT
    }




    /**
     * Debounces notifications. For example, FOLD followed 40 ms later by UNFOLD: the second call
     * replaces the map entry and re-posts, so about 100 ms later listeners get one collection that
     * holds only UNFOLD.
     */
    fun notifyConfigChanged(config: ScreenFoldConfig) {
        YZJLog.debug(TAG, "notifyConfigChanged, $config")
        synchronized(mChangeConfigMap) {
            mChangeConfigMap.put(config.javaClass, config)
        }
        if (mNotifyChangeRunnable == null) {
            mNotifyChangeRunnable = Runnable {
                synchronized(mChangeConfigMap) {
                    YZJLog.debug(
                        TAG,
                        "notifyConfigChanged, start notify, configSize=${mChangeConfigMap.size}"
                    )
                    // Empty if recycle cleared the queue after the post.
                    if (mChangeConfigMap.isEmpty()) {
                        return@Runnable
                    }
                    // Every listener gets the live values view of the map, which is cleared right
                    // after the loop, so a listener must not keep that collection.
                    mChangeListenerSet?.forEach {
                        it.onUIConfigChanged(mChangeConfigMap.values)
                    }
                    mChangeConfigMap.clear()
                }
            }
        }
        mHandler.removeCallbacks(mNotifyChangeRunnable!!)
        mHandler.postDelayed(mNotifyChangeRunnable!!, DELAY_NOTIFY_TIME)
    }

    fun onActivityConfigChanged(activity: Activity, config: Configuration) {
        YZJLog.debug(TAG, "onActivityConfigChanged")
        // When FoldUIConfigUtils' device check passes, the fold state is worked out from the
        // activity and notified here. Otherwise the configuration is passed to ResponsiveUIConfig
        // and nothing is notified here.
        if(FoldUIConfigUtils.isOppoDevice()){
            if(FoldUIConfigUtils.isNotFolded(activity)){
                notifyConfigChanged(ScreenFoldConfig(UIConfig.Status.UNFOLD))
            }else{
                notifyConfigChanged(ScreenFoldConfig(UIConfig.Status.FOLD))
            }
        }else{
            mResponsiveUIConfig?.onUIConfigChanged(config)
        }
    }

    /**
     * Not debounced: each listener's onUIRotationChanged runs at once, on the caller's thread.
     */
    fun onActivityRotationObserver(context: Context?){
        YZJLog.debug(TAG, "屏幕旋转改变，重新设置")

        if(mChangeListenerSet != null){
            if(!mChangeListenerSet!!.isEmpty()){
                mChangeListenerSet?.forEach {
                    it.onUIRotationChanged()
                }
            }
        }
    }

    /**
     * Passes 4 when unfolded and 1 otherwise to applyFoldOrientation. When
     * AppPackageNameUtils.isLbs is true, it sets 0 manually instead and ignores the fold state.
     * uiStatus is only logged.
     */
    fun updateUIOrientation(activity: Activity) {
        val isUnfold = FoldUIConfigUtils.isUnfolded(activity)
        val uiStatus = mResponsiveUIConfig?.getUiStatus()?.value
        YZJLog.debug(TAG, "updateUIOrientation uiStatus=$uiStatus, activity=${activity.componentName.shortClassName}")

        YZJLog.debug(TAG, "updateUIOrientation isUnfold=$isUnfold")
        val orientation =
            if (isUnfold) 4 else 1
        if (AppPackageNameUtils.isLbs(activity)) {
            UIutils.setOrientationManually(activity, 0)
        } else {
            UIutils.applyFoldOrientation(activity, orientation)
        }
    }

    @MainThread
    fun removeOnUIConfigChangeListener(listener: OnUIConfigChangeListener) {
        // Has no effect if the listener was never added or the set has been recycled.
        mChangeListenerSet?.remove(listener)
    }

    /**
     * The only type put in the change map, so at most one config is waiting at a time.
     */
    data class ScreenFoldConfig(val foldStatus: UIConfig.Status)

    /**
     * onUIConfigChanged is called from the main-thread handler after the debounce, while
     * onUIRotationChanged is called directly by onActivityRotationObserver.
     */
    interface OnUIConfigChangeListener {

        fun onUIConfigChanged(configs: Collection<ScreenFoldConfig>)

        fun onUIRotationChanged()

    }

}
