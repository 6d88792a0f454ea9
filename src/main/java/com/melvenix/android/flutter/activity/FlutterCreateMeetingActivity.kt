/*
 * Holds launchers for the meeting Flutter pages. Each launcher packs its arguments into a map and
 * builds FlutterBoost route options named by one of the companion constants. It then turns them
 * into a cached-engine intent that targets FlutterSingleChatActivity, not this class, and leaves
 * the engine alive after the page closes. An Activity context starts the intent for a result with
 * request code 0, and any other context starts it plainly. handlerGroupJson flattens a Group into
 * the JSON string that the create-meeting page receives.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import com.dornemex.eas.eclite.model.Group
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

class FlutterCreateMeetingActivity: FlutterBoostFixedActivity()  {

    override fun finish() {
        super.finish()
    }


    companion object{
        // 创建会议
        const val BREENO_MEETING = "breeno_meeting"

        /**
         * Route name of the meeting detail page, opened by jumpToMeetingDetail.
         */
        const val MEETING_DETAIL = "meeting_detail"

        // 加入会议
        const val JOIN_MEETING = "join_meeting"

        /**
         * Copies groupType, groupId, newParticipantIds and groupName into a fastjson object and
         * returns its JSON text; no other Group field is sent.
         */
        fun handlerGroupJson(group: Group) : String {
            val jsonObject = JSONObject()
            jsonObject.put("groupType", group.groupType)
            jsonObject.put("groupId", group.groupId)
            jsonObject.put("newParticipantIds", group.newParticipantIds)
            jsonObject.put("groupName", group.groupName)
            return jsonObject.toString()
        }

        /**
         * Opens the meeting detail page with webLink as its only argument.
         */
        fun jumpToMeetingDetail(context: Context, webLink: String) {
            val params: MutableMap<String, Any?> = HashMap()
            params["webLink"] = webLink

            // opaque(true) makes the backgroundMode choice below always resolve to opaque; the
            // transparent branch applies only if this flag changes.
            val options = FlutterBoostRouteOptions.Builder().pageName(MEETING_DETAIL).arguments(params).opaque(true).build()
            // destroyEngineWithActivity(false) keeps the cached Flutter engine running after the
            // launched activity finishes; the route's uniqueId, page name and arguments become the
            // intent's id, url and url params.
            val cachedEngineIntentBuilder = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterSingleChatActivity::class.java)
                    .destroyEngineWithActivity(false).uniqueId(options!!.uniqueId()).backgroundMode(
                            if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .url(options.pageName()).urlParams(options.arguments())

            val intent = cachedEngineIntentBuilder.build(context)
            // An Activity caller gets startActivityForResult with request code 0, so its
            // onActivityResult sees the page's result; other contexts use startActivity and get no
            // result.
            if (context is Activity) {
                context?.startActivityForResult(intent, 0)
            } else {
                context.startActivity(intent)
            }
        }


        /**
         * A null personId is sent as an empty string, and the group travels as the JSON text built
         * by handlerGroupJson rather than as an object.
         */
        fun startCreateBreenoMeet(group: Group, personId: String?, scheme: String, context: Context) {
            val params: MutableMap<String, Any?> = HashMap()
            params["personId"] = personId ?: ""
            params["scheme"] = scheme
            params["groupJson"] = handlerGroupJson(group)

            val options = FlutterBoostRouteOptions.Builder().pageName(BREENO_MEETING).arguments(params).opaque(true).build()
            val cachedEngineIntentBuilder = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterSingleChatActivity::class.java)
                    .destroyEngineWithActivity(false).uniqueId(options!!.uniqueId()).backgroundMode(
                            if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .url(options.pageName()).urlParams(options.arguments())

            val intent = cachedEngineIntentBuilder.build(context)
            if (context is Activity) {
                context?.startActivityForResult(intent, 0)
            } else {
                context.startActivity(intent)
            }
        }

        // 直接加入会议
        fun joinMeet(context: Context) {
            // The join page is opened with an empty argument map, so it receives no parameters.
            val params: MutableMap<String, Any?> = HashMap()

            val options = FlutterBoostRouteOptions.Builder().pageName(JOIN_MEETING).arguments(params).opaque(true).build()
            val cachedEngineIntentBuilder = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterSingleChatActivity::class.java)
                    .destroyEngineWithActivity(false).uniqueId(options!!.uniqueId()).backgroundMode(
                            if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .url(options.pageName()).urlParams(options.arguments())

            val intent = cachedEngineIntentBuilder.build(context)
            if (context is Activity) {
                context?.startActivityForResult(intent, 0)
            } else {
                context.startActivity(intent)
            }
        }



    }


}
