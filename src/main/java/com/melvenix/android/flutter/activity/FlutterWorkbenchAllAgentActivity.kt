/*
 * Opens the "workbench_all_agent" Flutter page in its own activity, with empty arguments, an
 * opaque background and an engine destroyed with the activity. A fade plays both when the page
 * opens and when it finishes.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.Context
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import com.ocrm.im.R
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

class FlutterWorkbenchAllAgentActivity : FlutterBoostFixedActivity() {

    companion object {
        const val PAGE_NAME = "workbench_all_agent"

        fun start(context: Context) {
            val arguments = HashMap<String, Any>()
            // opaque(true) is fixed, so the backgroundMode check below always picks opaque.
            val options = FlutterBoostRouteOptions.Builder()
                .pageName(PAGE_NAME)
                .arguments(arguments)
                .opaque(true)
                .build()
            val intent = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterWorkbenchAllAgentActivity::class.java)
                .destroyEngineWithActivity(true)
                .uniqueId(options.uniqueId())
                .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .url(options.pageName())
                .urlParams(options.arguments())
                .build(context)
            context.startActivity(intent)
            // Only an Activity can override its transition. Any other context starts the page
            // without the fade.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }
    }

    override fun finish() {
        super.finish()
        // Set after super.finish so the fade replaces the closing animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
