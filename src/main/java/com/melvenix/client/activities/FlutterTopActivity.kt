/*
 * A FlutterBoost activity that closes itself as soon as it resumes and logs each lifecycle step.
 * The companion start methods launch it on a cached engine. By default it opens the
 * "empty_container" page with empty arguments and an opaque background.
 */
package com.melvenix.client.activities

import android.content.Context
import android.os.Bundle
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.galvonex.logsdk.YZJLog
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

class FlutterTopActivity : FlutterBoostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        YZJLog.debugDefault("TopActivity.onCreate")
    }

    override fun onResume() {
        super.onResume()
        YZJLog.debugDefault("TopActivity.onResume")
        // Finishing here ends the activity right after it comes to the foreground, so it only
        // passes through the lifecycle.
        finish()
    }

    override fun onStart() {
        super.onStart()
        YZJLog.debugDefault("TopActivity.onStart")
    }

    override fun onStop() {
        super.onStop()
        YZJLog.debugDefault("TopActivity.onStop")
    }
    
    companion object{
        /**
         * 以 "empty_container" 路由打开Activity
         */
        @JvmStatic
        fun start(context: Context) {
            val options = FlutterBoostRouteOptions.Builder()
                .pageName("empty_container")
                .arguments(HashMap())
                .opaque(true)
                .build()
            start(context, options)
        }

        @JvmStatic
        fun start(context: Context, options: FlutterBoostRouteOptions) {
            // The engine is destroyed with the activity. The unique id, page name and arguments
            // come from options, and opaque() picks an opaque or transparent background.
            context.startActivity(
                CachedEngineIntentBuilder(
                    FlutterTopActivity::class.java
                )
                    .destroyEngineWithActivity(true)
                    .uniqueId(options.uniqueId())
                    .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .url(options.pageName())
                    .urlParams(options.arguments())
                    .build(context)
            )
        }
    }
}
