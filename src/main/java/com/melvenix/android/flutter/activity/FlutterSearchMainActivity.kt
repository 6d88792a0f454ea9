/*
 * Opens the Flutter global_search page in this activity with fade transitions on both entry and
 * exit. Callers give a search entry type, which travels in the route arguments as searchEntryType.
 * startWithJumpType adds the optional jumpType and fixed animation flags, then hands route options
 * to the options-based start, which builds and fires the intent. getSearchFlutterIntent builds a
 * similar intent but returns it without starting it. Each intent asks FlutterBoost to destroy the
 * engine when the page closes.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import com.melvenix.android.util.SchemeUtil
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import java.util.HashMap

class FlutterSearchMainActivity : FlutterBoostFixedActivity() {

    /**
     * The fade pair is also applied on the way in by start, so opening and closing look alike.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = this
        // The helper's return value only decides whether a debug line is logged; the page stays
        // open either way.
        val isLogin = SchemeUtil.redirectIfNotLoggedIn(context)
        if (isLogin) {
            YZJLog.debug(TAG, "gotoWhere verifyLogin")
        }
    }

    companion object {
        const val TAG = "FlutterSearchMainActivity_tag"
        const val useFlutterSearch = true
        const val SEARCH_ENTRY_TYPE_ALL = "all"
        const val SEARCH_ENTRY_TYPE_ADDRESS_BOOK = "addressBook"
        const val SEARCH_ENTRY_TYPE_CALENDAR = "calendar"
        const val SEARCH_ENTRY_TYPE_WORKSPACE = "workSpace"
        const val SEARCH_ENTRY_TYPE_EMAIL = "email"
        const val SEARCH_ENTRY_TYPE_UN_KNOW = "unKnow"

        /**
         * The arguments map feeds the route options. The intent takes its uniqueId and opacity
         * from them, and since opaque(true) is set, the background is always opaque.
         */
        fun getSearchFlutterIntent(context: Context, searchEntryType: String): Intent? {
            val jsonParams: MutableMap<String, Any?> = ArrayMap()
            jsonParams["searchEntryType"] = searchEntryType
            val flutterRouteOption = FlutterBoostRouteOptions.Builder()
                .pageName("global_search")
                .arguments(jsonParams)
                .opaque(true)
                .build()
            val setNameParams = FlutterBoostActivity.CachedEngineIntentBuilder(
                FlutterSearchMainActivity::class.java
            ).destroyEngineWithActivity(true).uniqueId(flutterRouteOption.uniqueId()).backgroundMode(
                if (flutterRouteOption.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque
                else FlutterActivityLaunchConfigs.BackgroundMode.transparent
            ).url(flutterRouteOption.pageName())
            return setNameParams.build(context)
        }

        fun start(context: Context, searchEntryType: String) {
            startWithJumpType(context, searchEntryType, null)
        }

        /**
         * jumpType is added only when non-null. Every call sends animated false and
         * disableSlideBack true alongside searchEntryType.
         */
        fun startWithJumpType(context: Context, searchEntryType: String, jumpType: String?) {
            val jsonParams = HashMap<String, Any?>()
            jsonParams["searchEntryType"] = searchEntryType
            if(jumpType != null){
                jsonParams["jumpType"] = jumpType
            }
            jsonParams["animated"] = false
            jsonParams["disableSlideBack"] = true
            start(
                context,
                FlutterBoostRouteOptions.Builder()
                    .pageName("global_search")
                    .arguments(jsonParams)
                    .opaque(true)
                    .build()
            )
        }

        /**
         * The intent carries the options' arguments as URL params and is started from whatever
         * context is given. A non-Activity context gets no FLAG_ACTIVITY_NEW_TASK here.
         */
        fun start(context: Context, options: FlutterBoostRouteOptions) {
            context.startActivity(
                FlutterBoostActivity.CachedEngineIntentBuilder(
                    FlutterSearchMainActivity::class.java
                ).destroyEngineWithActivity(true).uniqueId(options.uniqueId()).backgroundMode(
                    if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque
                    else FlutterActivityLaunchConfigs.BackgroundMode.transparent
                ).url(options.pageName()).urlParams(options.arguments()).build(context)
            )
            // overridePendingTransition exists only on Activity, so other contexts open the page
            // without the fade.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }

        }


    }
}
