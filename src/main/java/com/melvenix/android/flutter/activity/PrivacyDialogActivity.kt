/*
 * Shows the "login_privacy_dialog" Flutter page for a result under PRIVACY_REQUEST_CODE, with a
 * fade transition and an engine that outlives the activity. onCreate publishes the live instance
 * in the companion field privacyDialogActivity and finish clears it. So the field is null before
 * the first onCreate and after finish, and holds the open dialog in between.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import com.ocrm.im.R
import com.galvonex.common.util.BarUtils
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

class PrivacyDialogActivity : FlutterBoostFixedActivity() {

    companion object {
        /**
         * The caller's onActivityResult sees this request code when the dialog closes.
         */
        const val PRIVACY_REQUEST_CODE = 0x10010
        /**
         * Holds a strong reference to the open activity; nothing else here resets it apart from
         * finish.
         */
        var privacyDialogActivity: PrivacyDialogActivity? = null

        fun start(context: Activity) {

            val arguments = HashMap<String, Any>()
            val options = FlutterBoostRouteOptions.Builder()
                .pageName("login_privacy_dialog")
                .arguments(arguments)
                .opaque(true)
                .build()
            val intent =
                FlutterBoostActivity.CachedEngineIntentBuilder(PrivacyDialogActivity::class.java)
                    .destroyEngineWithActivity(false)
                    .uniqueId(options.uniqueId())
                    .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .url(options.pageName())
                    .urlParams(options.arguments())
                    .build(context)
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            // Started for a result so the caller can react once the dialog is finished.
            context.startActivityForResult(intent, PRIVACY_REQUEST_CODE)
        }
    }

    override fun finish() {
        super.finish()
        // Cleared after super.finish, so a later onCreate sets it again for the next dialog.
        privacyDialogActivity = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate, once the Flutter container is created.
        privacyDialogActivity = this
    }

    /**
     * Uses colour 0 and last argument 0, the same status bar call as the passkey guide page.
     */
    override fun setStatusBar() {
        BarUtils.setStatusBarColor(
            this,
            0,
            0
        )
    }
}
