/*
 * Keeps one soft reference per app id to a mini app's Activity, so an open mini app can be brought
 * to the front instead of relaunched. Callers register with putActivity and unregister with
 * removeActivity. moveToFront returns false when no live Activity is held.
 */
package com.galvonex.web.miniapp

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.lang.ref.SoftReference

/**
 * 轻应用任务栈管理
 */
class MiniAppTaskStackManger {

    private var activityRefs = mutableMapOf<String, SoftReference<Activity>>()

    companion object {
        // A single shared instance, created on first access.
        val instanceLazy by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MiniAppTaskStackManger() }
    }

    private fun getActivity(appId: String): Activity? {
        return if (activityRefs.containsKey(appId) && activityRefs[appId] != null) {
            // get() returns null once the soft reference has been cleared by the collector.
            activityRefs[appId]?.get()
        } else null
    }

    /**
     * 移动到前端展示
     */
    fun moveToFront(context: Context, appId: String): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        getActivity(appId)?.let {
            // An Activity that is finishing or destroyed counts as absent.
            if (!it.isFinishing && !it.isDestroyed) {
                //taskId
                activityManager.moveTaskToFront(it.taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
                return true
            }
        }
        return false
    }

    /**
     * 保存
     */
    fun putActivity(appId: String, activity: Activity) {
        activityRefs[appId] = SoftReference(activity)
    }

    /**
     * 清除
     */
    fun removeActivity(appId: String) {
        activityRefs.remove(appId)
    }
}
