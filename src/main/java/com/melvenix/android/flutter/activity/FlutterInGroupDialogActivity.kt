/*
 * Shows the in-group text-field dialog as a FlutterBoost page hosted by this activity. start wraps
 * the caller's map in route options for dialog_show_textfield and passes them to doStart. doStart
 * builds a cached-engine intent for this class that keeps the engine alive after close. It then
 * launches the intent from whichever of the context or the fragment can be used.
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

/**
 *群内对话框
 */
class FlutterInGroupDialogActivity : FlutterBoostFixedActivity() {

    companion object {

        const val REQUEST_CODE_DIALOG = 0x10010

        fun start(fragment: Fragment?, context: Context?, hashMap: HashMap<String, Any?> , requestCode: Int) {
            val options = FlutterBoostRouteOptions.Builder().pageName("dialog_show_textfield")
                    .arguments(hashMap).opaque(true).build()
            doStart(fragment, context, options, requestCode)
        }

        fun doStart(fragment: Fragment?, context: Context?, options: FlutterBoostRouteOptions, requestCode: Int) {
            // The context wins over the fragment; with no context and no fragment attached to an
            // activity, nothing is launched.
            val activity = context ?: fragment?.activity
            if (activity == null) {
                return
            }
            val intent = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterInGroupDialogActivity::class.java)
                .destroyEngineWithActivity(false)
                .uniqueId(options.uniqueId())
                .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .url(options.pageName())
                .urlParams(options.arguments())
                .build(activity)

            // With no context, the fragment starts the intent and gets the result in its
            // onActivityResult. An Activity context starts it for a result. Any other context
            // needs FLAG_ACTIVITY_NEW_TASK to launch from outside an activity and receives no
            // result.
            if (context == null) {
                fragment?.startActivityForResult(intent, requestCode)
            } else {
                if (context is Activity) {
                    context.startActivityForResult(intent, requestCode)
                }else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
        }
    }

    override fun finish() {
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
