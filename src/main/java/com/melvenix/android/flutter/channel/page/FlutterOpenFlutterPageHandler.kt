/*
 * Opens the page a Flutter route names, on top of whichever activity FlutterBoost reports as
 * current. A few page names go to dedicated native container activities. Any other name is
 * launched in a FlutterBoost cached-engine activity built here. Nothing happens when the options
 * or page name are missing, or when there is no current activity.
 */
package com.melvenix.android.flutter.channel.page

import android.app.Activity
import android.text.TextUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import com.melvenix.android.flutter.activity.FlutterSearchMainActivity
import com.melvenix.android.flutter.activity.FlutterUserInfoActivity
import com.melvenix.android.flutter.activity.FlutterWebActivity
import com.melvenix.android.flutter.activity.FlutterWorkbenchAllAgentActivity
import com.melvenix.android.flutter.activity.FlutterWorkbenchAllAppActivity
import com.melvenix.android.flutter.activity.TransparencyPageActivity
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity
import com.melvenix.android.util.MultiWindowViewModelHelper
import com.galvonex.web.ui.WebActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

object FlutterOpenFlutterPageHandler {

    private fun openFlutterBoostActivity(activity: Activity, options: FlutterBoostRouteOptions) {
        // The opaque flag picks both the container class and the matching background mode below,
        // so a transparent route gets TransparencyPageActivity with a transparent background.
        val containerClass: Class<*> = if (options.opaque()) {
            FlutterBoostFixedActivity::class.java
        } else {
            TransparencyPageActivity::class.java
        }
        // The route's uniqueId, page name and arguments travel in the intent, and the builder is
        // set to destroy the engine when the activity detaches.
        val intent = FlutterBoostActivity.CachedEngineIntentBuilder(containerClass)
                .destroyEngineOnDetach(true)
                .uniqueId(options.uniqueId())
                .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .url(options.pageName())
                .urlParams(options.arguments())
                .build(activity)
        activity.startActivity(intent)
    }

    fun openFlutterPage(options: FlutterBoostRouteOptions?) {
        if (options == null || TextUtils.isEmpty(options.pageName())) {
            return
        }
        val topActivity = FlutterBoost.instance().currentActivity()
        topActivity?.let {
            when (options.pageName()) {
                "workbench_all_app" -> if (MultiWindowViewModelHelper.isMultiWindow(topActivity) && topActivity is WebActivity) {
                    val mainActivity = FoldHomeMainActivity.getSelfAct()
                    FlutterWorkbenchAllAppActivity.start(mainActivity)
                } else {
                    FlutterWorkbenchAllAppActivity.start(topActivity)
                }
                "workbench_all_agent" -> if (MultiWindowViewModelHelper.isMultiWindow(topActivity) && topActivity is WebActivity) {
                    val mainActivity = FoldHomeMainActivity.getSelfAct()
                    FlutterWorkbenchAllAgentActivity.start(mainActivity)
                } else {
                    FlutterWorkbenchAllAgentActivity.start(topActivity)
                }
                "userInfo" -> FlutterUserInfoActivity.start(null, topActivity, options, -1)
                "global_search" -> {
                    if (MultiWindowViewModelHelper.isMultiWindow(topActivity) && topActivity is WebActivity) {
                        val mainActivity = FoldHomeMainActivity.getSelfAct()
                        FlutterSearchMainActivity.start(mainActivity, options)
                    } else {
                        FlutterSearchMainActivity.start(topActivity, options)
                    }
                }
                "web_view" -> FlutterWebActivity.start(topActivity, options)
                else -> openFlutterBoostActivity(topActivity, options)
            }
        }
    }
}
