/*
 * Opens the Flutter page "shortcutApp" inside this FlutterBoost container activity. start puts the
 * caller's argument map into route options and hands them to doStart. doStart picks a context from
 * either the given Context or the Fragment's host activity, and builds a cached-engine intent that
 * keeps the engine alive after the activity closes. It then chooses how to launch: through the
 * fragment for a result when no context is given, through the Activity for a result, or as a plain
 * start in a new task.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

class FlutterShortcutInfoActivity : FlutterBoostFixedActivity() {
    override fun finish() {
        super.finish()
    }

    companion object{
        const val REQUEST_CODE = 65552

        fun start(
            fragment: Fragment?, context: Context?, hashMap: HashMap<String, Any>,
            requestCode: Int
        ) {
            val options =
                FlutterBoostRouteOptions.Builder().pageName("shortcutApp").arguments(hashMap).opaque(true)
                    .build()
            doStart(fragment, context, options, requestCode)
        }

        fun doStart(
            fragment: Fragment?, context: Context?,
            options: FlutterBoostRouteOptions, requestCode: Int
        ) {
            // The explicit context wins, and the fragment's activity is only a fallback; if both
            // are null, nothing is launched.
            val appContext = context ?: fragment?.activity
            if (appContext == null) {
                return
            }
            val intent = FlutterBoostActivity.CachedEngineIntentBuilder(
                FlutterShortcutInfoActivity::class.java
            )
                .destroyEngineWithActivity(false)
                .uniqueId(options.uniqueId())
                .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .url(options.pageName())
                .urlParams(
                    options.arguments()
                )
                .build(appContext)
            // This branches on the original context, not appContext, so a null context sends the
            // result back through the fragment's onActivityResult.
            if (context == null) {
                fragment?.startActivityForResult(intent, requestCode)
            } else {
                if (context is Activity) {
                    context.startActivityForResult(intent, requestCode)
                } else {
                    // A non-Activity context cannot start into an existing task, so NEW_TASK is
                    // required; no result is delivered and requestCode is ignored on this path.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
        }
    }
}
