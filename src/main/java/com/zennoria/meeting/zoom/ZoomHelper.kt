package com.zennoria.meeting.zoom

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.dornemex.eas.eclite.model.Me

/**
 * Shared helpers of the Zoom meeting module. Meetings are opened through their join or start
 * URLs (ZoomMeetingHelper.openUrlIfAllowed); no Zoom SDK runs inside this app, so the activity
 * callbacks registered by ZoomMeetingHelper.register have no meeting window to follow.
 */
object ZoomHelper {

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    @JvmStatic
    fun getLifecycleCallbacks(): Application.ActivityLifecycleCallbacks = lifecycleCallbacks

    /**
     * The name shown in a meeting: the signed-in user's name, or "" before sign-in.
     */
    @JvmStatic
    fun getNickname(): String = Me.get()?.name ?: ""
}
