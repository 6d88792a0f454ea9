/*
 * Shows the "passkey_guide" Flutter page in an opaque activity with empty arguments and a fade
 * transition. The engine is not destroyed with the activity, unlike the workbench pages. The
 * status bar setup is replaced by a single colour call.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.res.Configuration
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import com.ocrm.im.R
import com.galvonex.common.util.BarUtils
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

class PasskeyGuideActivity : FlutterBoostFixedActivity() {

    companion object {
        /**
         * The route name this activity opens.
         */
        private const val PAGE_PASSKEY_GUIDE = "passkey_guide"

        @JvmStatic
        fun start(context: Activity) {
            val options = FlutterBoostRouteOptions.Builder()
                .pageName(PAGE_PASSKEY_GUIDE)
                .arguments(HashMap<String, Any>())
                .opaque(true)
                .build()
            // destroyEngineWithActivity(false) keeps the cached engine alive after this page
            // closes.
            val intent =
                FlutterBoostActivity.CachedEngineIntentBuilder(PasskeyGuideActivity::class.java)
                    .destroyEngineWithActivity(false)
                    .uniqueId(options.uniqueId())
                    .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .url(options.pageName())
                    .urlParams(options.arguments())
                    .build(context)
            // The fade is requested on the caller before startActivity is called.
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            context.startActivity(intent)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Replaces the base status bar setup with one setStatusBarColor call whose colour and last
     * argument are both 0.
     */
    override fun setStatusBar() {
        BarUtils.setStatusBarColor(
            this,
            0,
            0
        )
    }
}
