/*
 * Starts the "workbench_all_app" Flutter page in a dedicated activity with no arguments, an opaque
 * background and an engine released with the activity. Fade animations are used for opening and
 * for closing.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.Context
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import com.ocrm.im.R
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

class FlutterWorkbenchAllAppActivity : FlutterBoostFixedActivity() {

    companion object {
        fun start(context: Context) {
            val arguments = HashMap<String, Any>()
            // The options supply the unique id, page name and arguments. Since opaque is always
            // true, the background is always opaque.
            val options = FlutterBoostRouteOptions.Builder()
                .pageName("workbench_all_app")
                .arguments(arguments)
                .opaque(true)
                .build()
            val intent =
                FlutterBoostActivity.CachedEngineIntentBuilder(FlutterWorkbenchAllAppActivity::class.java)
                    .destroyEngineWithActivity(true)
                    .uniqueId(options.uniqueId())
                    .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .url(options.pageName())
                    .urlParams(options.arguments())
                    .build(context)
            context.startActivity(intent)
            // A non-Activity context still launches the page, but without the fade transition.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }

    }

    override fun finish() {
        super.finish()
        // Overriding right after super.finish makes the close fade out in the same way the open
        // fades in.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
