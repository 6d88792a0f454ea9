/*
 * Opens the Flutter page "userInfo" in a FlutterBoost container and blocks screenshots while that
 * page is resumed. The map-based start puts its arguments into route options and passes them to
 * the options-based start. That method builds a cached-engine intent against the given Context or,
 * when there is none, the fragment's host activity. It then starts the intent for a result through
 * the fragment or the Activity, or in a new task for other contexts.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import com.galvonex.utils.ScreenshotDisabledUtils
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import java.util.HashMap

class FlutterUserInfoActivity : FlutterBoostFixedActivity() {

    override fun finish() {
        super.finish()
    }

    companion object {
        fun start(
            fragment: Fragment?, context: Context?, hashMap: HashMap<String, Any>,
            requestCode: Int
        ) {
            val options =
                FlutterBoostRouteOptions.Builder().pageName("userInfo").arguments(hashMap).opaque(true)
                    .build()
            start(fragment, context, options, requestCode)
        }

        /**
         * 支持context或fragment要传递的context
         */
        fun start(
            fragment: Fragment?, context: Context?,
            options: FlutterBoostRouteOptions, requestCode: Int
        ) {
            // Returns early only when neither a context nor a fragment host activity exists, so
            // the build below always receives a non-null context.
            if (context == null && fragment?.activity == null) {
                return
            }

            val intent = FlutterBoostActivity.CachedEngineIntentBuilder(
                FlutterUserInfoActivity::class.java
            )
                .destroyEngineWithActivity(false)
                .uniqueId(options.uniqueId())
                .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .url(options.pageName())
                .urlParams(
                    options.arguments()
                )
                .build(context ?: fragment?.activity)
            // A null context means the fragment's host was used, so the result is routed to the
            // fragment's onActivityResult.
            if (context == null) {
                fragment?.startActivityForResult(intent, requestCode)
            } else {
                if (context is Activity) {
                    context.startActivityForResult(intent, requestCode)
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        //flutter页面允许截屏
        ScreenshotDisabledUtils.updatePageCodeBlock(
            this,
            -1
        )
    }

    override fun onResume() {
        super.onResume()
        // This value is replaced by the -1 set in onPause, so the setting only applies while this
        // page is resumed; the two calls must stay paired.
        ScreenshotDisabledUtils.updatePageCodeBlock(
            this,
            3002
        )
    }
}
