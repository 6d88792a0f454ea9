package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

/**
 * The Flutter pages of the user's own settings and account ("systemSetting", "personalSetting",
 * "switchTeam", "languageSwitch", "colleague"...), opened by route name.
 */
class FlutterPersonalSettingActivity : FlutterBoostFixedActivity() {

    companion object {
        /**
         * Opens the page. With an activity and a request code other than 0, the activity gets the
         * page's result under that code.
         *
         * @param arguments what the page is opened with
         * @param pageName  the route of the page
         */
        @JvmStatic
        fun start(arguments: HashMap<String, Any>?, requestCode: Int, pageName: String, context: Context?) {
            if (context == null) {
                return
            }
            val options = FlutterBoostRouteOptions.Builder()
                .pageName(pageName)
                .arguments(arguments ?: HashMap())
                .opaque(true)
                .build()
            val intent = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterPersonalSettingActivity::class.java)
                .destroyEngineWithActivity(false)
                .uniqueId(options.uniqueId())
                .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .url(options.pageName())
                .urlParams(options.arguments())
                .build(context)
            if (context is Activity) {
                if (requestCode != 0) {
                    context.startActivityForResult(intent, requestCode)
                } else {
                    context.startActivity(intent)
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
