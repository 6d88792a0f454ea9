package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import com.ocrm.im.R
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

/**
 * The login page, drawn by Flutter. It signs in through the login channel
 * (LoginChannelMethodHandler), which also opens the home page once the user is in.
 */
class FlutterLoginActivity : FlutterBoostFixedActivity() {

    companion object {
        private const val PAGE_LOGIN = "login"

        /**
         * Opens the login page as the only page of its task.
         *
         * @param skipWelcome false shows the welcome pages first (the first start of the app),
         * true goes straight to the login form
         * @param errorMsg why the user has to sign in again (e.g. signed out by the server); empty
         * for none
         */
        @JvmStatic
        fun start(context: Context, skipWelcome: Boolean, errorMsg: String?) {
            val arguments = HashMap<String, Any>()
            arguments["skipWelcome"] = skipWelcome
            arguments["errorMsg"] = errorMsg ?: ""
            val options = FlutterBoostRouteOptions.Builder()
                .pageName(PAGE_LOGIN)
                .arguments(arguments)
                .opaque(true)
                .build()
            // The engine is shared: the home page opened after the login uses it too.
            val intent =
                FlutterBoostActivity.CachedEngineIntentBuilder(FlutterLoginActivity::class.java)
                    .destroyEngineWithActivity(false)
                    .uniqueId(options.uniqueId())
                    .backgroundMode(if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .url(options.pageName())
                    .urlParams(options.arguments())
                    .build(context)
            // The pages of the signed-out user must not stay under the login page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }
    }
}
