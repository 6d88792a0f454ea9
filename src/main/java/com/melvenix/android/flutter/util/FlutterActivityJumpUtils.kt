/*
 * Builds intents that open Flutter pages in FlutterBoost cached-engine container activities, then
 * starts them with enter and exit animations. Each method picks a container activity class, a
 * background mode and a route url, and passes the argument map as the route params. Each one also
 * asks for the engine to be destroyed along with the activity. The dialog, alert and
 * message-summary helpers use fixed route names, while the other two take a page name from the
 * caller. startFlutterPage is the only one that accepts any Context and builds FlutterBoost route
 * options before the intent.
 */
package com.melvenix.android.flutter.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import com.melvenix.android.flutter.activity.FlutterDialogTransparentActivity
import com.melvenix.android.flutter.activity.FlutterRemindActivity
import com.melvenix.android.ui.activity.FlutterTransparentActivity
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog

import io.flutter.embedding.android.FlutterActivityLaunchConfigs

import kotlin.jvm.JvmStatic

object FlutterActivityJumpUtils {

    /**
     * Does nothing when the activity is null, finishing or destroyed, or when the map is null, so
     * no launch starts from a dying screen. Otherwise it opens the "dialog_show" route in a
     * transparent FlutterDialogTransparentActivity.
     */
    @JvmStatic
    fun openTransparentDialog(activity: Activity?, map: Map<*, *>?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed || map == null) return
        val intent = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterDialogTransparentActivity::class.java)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .destroyEngineWithActivity(true)
                .url("dialog_show")
                .urlParams(map as MutableMap<String, Any>)
                .build(activity)
        val bundle = Bundle()
        intent.putExtras(bundle)
        activity.startActivity(intent)
        // Set right after startActivity so that the bottom_to_top animations apply to this
        // transition.
        activity.overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out)
    }

    /**
     * Only checks for null here, not for a finishing or destroyed activity. Opens the "alert_page"
     * route in FlutterRemindActivity, and carries height and type as plain intent extras next to
     * the route params.
     */
    @JvmStatic
    fun openAlertPage(activity: Activity?, map: Map<*, *>?, height: Int, type: String?) {
        if (activity == null || map == null) return
        val intent = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterRemindActivity::class.java)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .destroyEngineWithActivity(true)
                .url("alert_page")
                .urlParams(map as MutableMap<String, Any>)
                .build(activity)
        val bundle = Bundle()
        bundle.putInt("height", height)
        bundle.putString("type", type)
        intent.putExtras(bundle)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.head_notification_enter, R.anim.head_notification_exit)
    }


    /**
     * isFixedPage chooses both the container and the background. For example, true gives
     * FlutterBoostFixedActivity with an opaque background, and false gives
     * FlutterTransparentActivity with a transparent background.
     */
    @JvmStatic
    fun startFlutterPage(context: Context, map: HashMap<String,Any>, pageName: String, isFixedPage: Boolean) {
        YZJLog.debugDefault("启动flutter act, pageName = $pageName")
        val options = FlutterBoostRouteOptions.Builder()
                .pageName(pageName)
                .arguments(map)
                .opaque(isFixedPage)
                .build()
        val cls = if (isFixedPage) FlutterBoostFixedActivity::class.java else FlutterTransparentActivity::class.java
        // The background mode is read back from options.opaque(), which was set from isFixedPage.
        // uniqueId ties the container to these route options.
        val intent = FlutterBoostActivity.CachedEngineIntentBuilder(cls)
                .destroyEngineWithActivity(true)
                .uniqueId(options.uniqueId())
                .backgroundMode(when ((if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)) {
                    FlutterActivityLaunchConfigs.BackgroundMode.opaque -> FlutterActivityLaunchConfigs.BackgroundMode.opaque
                    else -> FlutterActivityLaunchConfigs.BackgroundMode.transparent
                })
                .url(options.pageName())
                .urlParams(options.arguments())
                .build(context)
        // A failed start is logged and swallowed, so the caller gets no error.
        try {
            if (context is Activity) {
                context.startActivity(intent)
                context.overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out)
            } else {
                // A non-Activity context has no task to join, so Android needs NEW_TASK here. This
                // branch sets no transition animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }catch (e: Exception){
            YZJLog.errorException(e)
        }
    }

    /**
     * The same map goes into the route params and, serialized, under the "map" extra, so the
     * container can read it either way.
     */
    @JvmStatic
    fun openMsgSummary(activity: Activity, map: HashMap<String,Any>) {
        val intent = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterTransparentActivity::class.java)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .destroyEngineWithActivity(true)
                .url("msgSummary")
                .urlParams(map)
                .build(activity)
        val bundle = Bundle()
        bundle.putSerializable("map", map)
        intent.putExtras(bundle)
        activity.startActivity(intent)

        activity.overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out)
    }

    /**
     * Same steps as openMsgSummary, but the caller chooses the route name.
     */
    @JvmStatic
    fun openTransparentPage(activity: Activity, map: HashMap<String,Any>, pageName: String) {
        val intent = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterTransparentActivity::class.java)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .destroyEngineWithActivity(true)
                .url(pageName)
                .urlParams(map)
                .build(activity)
        val bundle = Bundle()
        bundle.putSerializable("map", map)
        intent.putExtras(bundle)
        activity.startActivity(intent)

        activity.overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out)
    }

}
