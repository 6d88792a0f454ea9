/*
 * Registers one set of activity lifecycle callbacks on the first Application given to ensure. From
 * then on it counts started activities and keeps the last resumed activity through a weak
 * reference. It calls every listener after each start, resume and stop. Float windows add a
 * listener that works out their visibility again from isForeground and getTopActivity.
 */
package com.easyfloat.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Follows the app's activities for the float windows: whether the app is in the foreground, and
 * which activity is on top.
 */
object LifecycleUtils {

    private var application: Application? = null
    /**
     * Counts only starts seen after ensure; the floor at 0 in onActivityStopped keeps the stop of
     * an activity started earlier from making it negative.
     */
    private var startedCount = 0
    private var topActivity: WeakReference<Activity>? = null
    private val listeners = mutableListOf<() -> Unit>()

    @JvmStatic
    fun ensure(app: Application?) {
        // Only the first non-null Application registers callbacks; later calls do nothing.
        if (application != null || app == null) {
            return
        }
        application = app
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {
                startedCount++
                changed()
            }

            override fun onActivityResumed(activity: Activity) {
                topActivity = WeakReference(activity)
                changed()
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                if (startedCount > 0) {
                    startedCount--
                }
                changed()
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // Cleared only when the destroyed activity is the one held, so a newer top
                // activity stays.
                if (topActivity?.get() === activity) {
                    topActivity = null
                }
            }
        })
    }

    /** The app of this process (the hidden ActivityThread keeps it), for callers without a context. */
    @JvmStatic
    fun currentApplication(): Application? {
        // Returns the Application given to ensure when there is one; otherwise reflection is
        // tried, and any reflective failure gives null.
        application?.let { return it }
        return try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as? Application
        } catch (e: ReflectiveOperationException) {
            null
        }
    }

    @JvmStatic
    fun isForeground(): Boolean = startedCount > 0

    @JvmStatic
    fun getTopActivity(): Activity? = topActivity?.get()

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    private fun changed() {
        // Iterates a copy, so a listener may add or remove listeners during the loop without a
        // ConcurrentModificationException.
        listeners.toList().forEach { it() }
    }
}
