/*
 * Opens native screens for Flutter routes whose page name matches one of a fixed set, and ignores
 * other names. Routes that need an activity return without action when FlutterBoost has no current
 * one.
 */
package com.melvenix.android.flutter.channel.page

import android.text.TextUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.melvenix.android.flutter.activity.FlutterIMConversationActivity
import com.melvenix.android.flutter.activity.FlutterSingleChatActivity
import com.melvenix.android.flutter.channel.biz_search.SearchResultPageHandler
import com.galvonex.logsdk.YZJLog

object FlutterOpenNativePageHandler {

    fun openNativePage(options: FlutterBoostRouteOptions?) {
        if (options == null || TextUtils.isEmpty(options.pageName())) {
            return
        }
        val topActivity = FlutterBoost.instance().currentActivity()
        when (options.pageName()) {
            "magicWindow_laterProcessedList" -> FlutterIMConversationActivity.startLaterProcessed(topActivity ?: return)
            "magicWindow_atMeProcessedList" -> FlutterIMConversationActivity.startAtMeProcessed(topActivity ?: return)
            "callKit_single_chat_page" -> {
                // Missing arguments become empty strings, while isCreator and disableSlideBack get
                // fixed values. The map is built and logged before the activity check, so both
                // happen even when nothing is opened.
                val flutterMap = options.arguments()
                val map = HashMap<String, Any>()
                map["userName"] = flutterMap?.get("userName") ?: ""
                map["photoUrl"] = flutterMap?.get("photoUrl") ?: ""
                map["department"] = flutterMap?.get("department") ?: ""
                map["isCreator"] = false
                map["roomId"] = flutterMap?.get("roomId") ?: ""
                map["disableSlideBack"] = true
                YZJLog.error("FlutterOpenNativePageHandler", "map:${map}")
                FlutterSingleChatActivity.start(map, 0, "single_chat_voice", topActivity ?: return)
                return
            }
            "search_result" -> SearchResultPageHandler.handleRoute(options)
            else -> {
            }
        }
    }
}
