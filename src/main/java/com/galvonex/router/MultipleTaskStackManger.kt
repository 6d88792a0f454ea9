/*
 * Keeps a process-wide registry of activities keyed by caller-chosen task ids. The activities are
 * held through soft references, so the system may clear them under memory pressure. Callers
 * register with putActivity and unregister with removeActivity. moveToFront brings a registered
 * activity's task forward, and finishAll closes and forgets every entry.
 */
package com.galvonex.router

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityOptions
import android.content.Context
import android.os.Bundle
import java.lang.ref.SoftReference

class MultipleTaskStackManger private constructor(){

    private var activityRefs = mutableMapOf<String, SoftReference<Activity>>()

    companion object {
        @JvmStatic
        val instance: MultipleTaskStackManger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MultipleTaskStackManger() }
    }



    fun finishAll() {
        // iterate over a snapshot, entries are removed inside the loop
        for ((k, v) in activityRefs.entries.toList()) {
            val activity: Activity? = v.get()
            // Entries whose reference was already cleared are still removed from the map.
            activity?.finishAndRemoveTask()
            removeActivity(k)
        }
    }

    fun getActivity(taskId: String): Activity? {
        return activityRefs[taskId]?.get()
    }

    fun moveToFront(
        context: Context,
        taskId: String,
        ints: IntArray?,
        bundle: Bundle?,
        options: ActivityOptions?
    ): Boolean {
        val activity: Activity? = getActivity(taskId)
        // A cleared, finishing or destroyed entry yields false but stays in the map until
        // removeActivity is called.
        if (activity == null || activity.isFinishing || activity.isDestroyed)
            return false
        val activityManager: ActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.moveTaskToFront(
            activity.taskId,
            ActivityManager.MOVE_TASK_NO_USER_ACTION,
            options?.toBundle()
        )
        (activity as? IMultiActivity)?.onActivityMoveToFront(bundle)
        return true
    }

    fun putActivity(taskId: String, activity: Activity) {
        activityRefs[taskId] = SoftReference(activity)
    }

    fun removeActivity(taskId: String) {
        activityRefs.remove(taskId)
    }

}
