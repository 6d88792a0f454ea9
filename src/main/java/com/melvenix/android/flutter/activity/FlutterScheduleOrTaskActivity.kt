/*
 * Opens the app's Flutter schedule pages (create, detail and busy/free table) inside this
 * activity, and turns schedule links into those pages. Each jump function builds a map of
 * arguments and passes it to the four-argument start. That start wraps the map in FlutterBoost
 * route options and an intent for this class on a cached engine that outlives the page. Links go
 * through jumpFlutterCalendarDetail and then handlerRedirectUrl, which picks the detail page, the
 * plain create page or the BPM create flow. The BPM flow waits for an asynchronous person lookup,
 * so its page opens only from the success callback.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import com.melvenix.android.util.PersonInfoJobNoHelper
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.model.helper.AIStreamType
import com.oppo.im.CommUtilsEnv
import com.oppo.im.utils.DateUtil
import com.galvonex.im.chat.entity.ai.AIStreamStatusMsgEntity
import com.galvonex.im.group.PersonLoader
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.ui.markdownmgr.utils.RichMarkdownShowController
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import java.net.URLDecoder
import java.util.HashMap
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class FlutterScheduleOrTaskActivity : FlutterBoostFixedActivity() {

    override fun finish() {
        super.finish()
    }

    companion object {
        /**
         * 日程创建页
         */
        const val CREATE_SCHEDULE: String = "calendar_create"

        /**
         * 日程详情页
         */
        const val SCHEDULE_DETAIL: String = "calendar_detail"
        const val SCHEDULE_BUSY_TABLE: String = "busy_free_table_page"

        const val CHAT_SETTING_JUMP_BUSY_TABLE: String = "chatSetting"

        /**
         * Labels sent as agenda_source. In this class only SOURCE_LINK_RECOGNIZE (plain create
         * from a link) and SOURCE_SMART_RECOGNIZE_BPM_CARD (BPM create) are used directly; the
         * others must come in through the agendaSource or openSource parameters.
         */
        const val SOURCE_MSG_HIGHLIGHT_RECOGNIZE = "消息文字高亮AI识别"
        const val SOURCE_MSG_RIGHT_AI_RECOGNIZE = "消息右键AI识别"
        const val SOURCE_LINK_RECOGNIZE = "链接识别"
        const val SOURCE_SMART_RECOGNIZE_BPM_CARD = "智能日程识别卡片"
        const val SOURCE_GROUP_MEMBER_CALENDAR = "群成员日历"
        const val SOURCE_GROUP_APP_CREATE = "群应用创建日程"
        const val SOURCE_HOME_TOP_RIGHT_ADD_CREATE = "首页\"+\""

        /**
         * Route options are always opaque, so the background mode resolves to opaque. The
         * arguments map becomes the intent's URL params. destroyEngineWithActivity(false) keeps
         * the cached engine alive after this page closes.
         */
        fun start(
            hashMap: HashMap<String, Any?>,
            flag: Int,
            pageName: String,
            context: Context
        ) {
            val flutterRouteOption = FlutterBoostRouteOptions.Builder()
                .pageName(pageName)
                .arguments(hashMap)
                .opaque(true)
                .build()

            val intent = FlutterBoostActivity.CachedEngineIntentBuilder(
                FlutterScheduleOrTaskActivity::class.java
            )
                .destroyEngineWithActivity(false)
                .uniqueId(flutterRouteOption.uniqueId())
                .backgroundMode(
                    if (flutterRouteOption.opaque())
                        FlutterActivityLaunchConfigs.BackgroundMode.opaque
                    else
                        FlutterActivityLaunchConfigs.BackgroundMode.transparent
                )
                .url(flutterRouteOption.pageName())
                .urlParams(flutterRouteOption.arguments())
                .build(context)
            // From an Activity, flag is the request code for onActivityResult; every caller in
            // this class passes 0. A non-Activity context cannot start an activity without
            // FLAG_ACTIVITY_NEW_TASK, and then no result comes back.
            if (context is Activity) {
                context.startActivityForResult(intent, flag)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        /**
         * Unlike the map-based start, this one takes opacity from the options and destroys the
         * engine with the page. It needs no context argument because it builds and launches from
         * FlutterBoost's current activity.
         */
        fun start(
            options: FlutterBoostRouteOptions
        ) {
            val intent = FlutterBoostActivity.CachedEngineIntentBuilder(
                FlutterScheduleOrTaskActivity::class.java
            )
                .destroyEngineWithActivity(true)
                .uniqueId(options.uniqueId())
                .backgroundMode(
                    if (options.opaque())
                        FlutterActivityLaunchConfigs.BackgroundMode.opaque
                    else
                        FlutterActivityLaunchConfigs.BackgroundMode.transparent
                )
                .url(options.pageName())
                .urlParams(options.arguments())
                .build(FlutterBoost.instance().currentActivity())
            
            val context = FlutterBoost.instance().currentActivity()
            context.startActivity(intent)
        }

        /**
         * 解析 redirect_url 中的 flutter 路由并跳转，已处理时返回 true
         */
        private fun handlerRedirectUrl(
            redirectUrl: String?,
            roomData: String?,
            eventId: String?,
            activity: Activity,
            uri: Uri
        ): Boolean {
            // Decoding or parsing a malformed redirect_url can throw. The catch turns that into a
            // logged error and a false return, so the caller can fall back.
            try {
                if (!TextUtils.isEmpty(redirectUrl)) {
                    val decode = URLDecoder.decode(redirectUrl, "UTF-8")
                    val urlDecoded = Uri.parse(decode)
                    val scheme = urlDecoded.scheme

                    // These values are read from the outer link, not from the decoded redirect
                    // target. Only the target's scheme, authority and path are inspected.
                    val title =
                        uri.getQueryParameter("title")
                    val startTimeRedirected =
                        uri.getQueryParameter("startTime")
                    val endTimeRedirected =
                        uri.getQueryParameter("endTime")
                    val memberIds =
                        uri.getQueryParameter("members")
                    val isMeeting =
                        uri.getBooleanQueryParameter("isMeeting", false)
                    val meetingType =
                        uri.getQueryParameter("meetingType")

                    if (!TextUtils.isEmpty(scheme)) {
                        // The match is case-insensitive and checks only the prefix, so both
                        // "Flutter" and "flutterx" schemes pass.
                        val isFlutter = scheme?.lowercase(Locale.ROOT)?.startsWith("flutter")
                        if (isFlutter == true) {
                            val authorityDecode = urlDecoded.authority
                            val pathDecode = urlDecoded.path

                            if ("routeTo".equals(authorityDecode, true)
                            ) {
                                if (pathDecode == "/$SCHEDULE_DETAIL") {
                                    // The detail page gets only the outer link's id as event_id.
                                    // start and calendar_id are sent as empty strings.
                                    val jsonParams = hashMapOf<String, Any?>()
                                    jsonParams.put("event_id", eventId)
                                    jsonParams.put("start", "")
                                    jsonParams.put("calendar_id", "")

                                    start(
                                        jsonParams,
                                        0,
                                        SCHEDULE_DETAIL,
                                        activity
                                    )
                                    return true
                                } else if (pathDecode == "/$CREATE_SCHEDULE") {
                                    // The BPM flow runs only when both members and title are
                                    // present. With either one missing, the plain create page
                                    // opens with no group, message or session context.
                                    if (!TextUtils.isEmpty(memberIds) && !TextUtils.isEmpty(title)) {
                                        jumpFlutterCreateCalendarBpm(
                                            activity,
                                            title,
                                            isMeeting,
                                            meetingType,
                                            startTimeRedirected,
                                            endTimeRedirected,
                                            memberIds ?: ""
                                        )
                                    } else {
                                        jumpFlutterCreateCalendarOrTask(
                                            mAct = activity,
                                            groupId = "",
                                            messageId = "",
                                            sessionId = "",
                                            roomData = roomData,
                                            msgContent = "",
                                            agendaSource = SOURCE_LINK_RECOGNIZE,
                                            ""
                                        )
                                    }
                                    // True is returned once the flow has been handed off. For the
                                    // BPM branch this happens before the person lookup finishes,
                                    // so a later failure still counts as handled here.
                                    return true
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                YZJLog.errorDefault("redirect_url#parse#error:${e}")
            }
            return false
        }

        /**
         * 跳转至日程创建/任务创建/创建选择面板
         */
        fun jumpFlutterCreateCalendarOrTask(
            mAct: Activity,
            groupId: String,
            messageId: String,
            sessionId: String,
            roomData: String?,
            msgContent: String,
            agendaSource: String?,
            highlightContent: String?,
        ) {
            // The start time comes from the current clock passed through
            // DateUtil.getCurrentRecentDate.
            val start_time = DateUtil.getCurrentRecentDate(System.currentTimeMillis())
            // The cached person is looked up by groupId. It is sent as extraInvolver only when it
            // exists and has a jobNo, as a nested map rather than the JSON string used by the More
            // variant.
            val extraInvolver = PersonLoader.getCachedPerson(groupId)
            val app_id = CommUtilsEnv.getScheduleManagementAppId()

            val jsonParams = hashMapOf<String, Any?>()
            if (extraInvolver != null && extraInvolver.jobNo != null) {
                jsonParams.put("extraInvolver", hashMapOf("jobNo" to extraInvolver.jobNo,
                    "oid" to extraInvolver.oid,
                    "name" to extraInvolver.name,
                    "photoUrl" to extraInvolver.photoUrl,
                    "department" to extraInvolver.department))
            }
            // sourceType "ai" and session_type 3 are fixed. highlightContent and agenda_source may
            // be null; the map keeps null values.
            jsonParams.put("sourceType", "ai")
            jsonParams.put("group_id", groupId)
            jsonParams.put("message_id", messageId)
            jsonParams.put("session_id", sessionId)
            jsonParams.put("session_type", 3)
            jsonParams.put("app_id", app_id)
            jsonParams.put("start_time", start_time)
            jsonParams.put("roomData", roomData)
            jsonParams.put("msgContent", msgContent)
            jsonParams.put("highlightContent", highlightContent)
            jsonParams.put("agenda_source", agendaSource)

            YZJLog.debugDefault("MessageActivity onBottom click flutter schedule or Task jsonParams=" + jsonParams)
            start(
                jsonParams,
                0,
                CREATE_SCHEDULE,
                mAct
            )
        }

        /**
         * Like jumpFlutterCreateCalendarOrTask, but it can add several extra involvers taken from
         * the message's JSON and the exceptId. It sends neither highlightContent nor
         * agenda_source. If paramJson or its desc field is not valid JSON, the org.json
         * constructors throw, and this function does not catch it.
         */
        fun jumpFlutterCreateCalendarOrTaskMore(
            mAct: Activity,
            groupId: String,
            messageId: String,
            sessionId: String,
            roomData: String?,
            msgContent: String,
            exceptId: String?,
            item: RecMessageItem? = null,
        ) {
            val start_time = DateUtil.getCurrentRecentDate(System.currentTimeMillis())
            val app_id = CommUtilsEnv.getScheduleManagementAppId()

            val jsonParams = hashMapOf<String, Any?>()
            val extraInvolver = JSONArray()
            var persons = ""
            // The message's paramJson is parsed only when it is non-empty. Its desc field holds
            // another JSON array as a string.
            if (item?.paramJson?.length ?: 0 > 0) {
                JSONObject(item?.paramJson ?: "").run {
                    persons = optString("desc")
                }
            }
            val ids = mutableListOf<String>()
            // exceptId goes first, so it always heads the list. The loop below skips it so it is
            // not added twice.
            exceptId?.let {
                ids.add(it)
            }
            if (!TextUtils.isEmpty(persons)) {
                val jsonArray = JSONArray(persons)
                for (i in 0 until jsonArray.length()) {
                    val data = jsonArray.getJSONObject(i)
                    val userId = data.optString("data")
                    // The current user and exceptId are left out. For example, with desc
                    // [{"data":"u1"},{"data":"me"},{"data":"u2"}], exceptId "u2" and the current
                    // user "me", ids becomes ["u2","u1"].
                    if (Me.get().userId != userId && userId != exceptId ) {
                        ids.add(userId)
                    }
                }
            }
            // Each id is looked up as a member of this group, and only members with a jobNo are
            // kept. Ids that are missing from the group are dropped silently, so the array can end
            // up empty.
            for (i in ids.indices) {
                val extraInvolve = XTPersonDataHelper.getInstance().findPersonInGroup(groupId, ids[i])
                if (extraInvolve != null && extraInvolve.jobNo != null) {
                    val jsonObject = JSONObject()
                    jsonObject.put("jobNo", extraInvolve.jobNo)
                    jsonObject.put("oid", extraInvolve.oid)
                    jsonObject.put("name", extraInvolve.name)
                    jsonObject.put("photoUrl", extraInvolve.photoUrl)
                    jsonObject.put("department", extraInvolve.department)
                    extraInvolver.put(jsonObject)
                }
            }
            // Rich-markdown stream messages are reduced to plain text before being sent. Any other
            // message content is sent unchanged.
            val msgContentDeal = if (isRichMarkdown(item)) {
                RichMarkdownShowController.markdownToPlainText(msgContent)
            } else {
                msgContent
            }
            // The involvers are sent as a JSON array string. With no matches this is "[]".
            jsonParams.put("extraInvolver", extraInvolver.toString())
            jsonParams.put("sourceType", "ai")
            jsonParams.put("group_id", groupId)
            jsonParams.put("message_id", messageId)
            jsonParams.put("session_id", sessionId)
            jsonParams.put("session_type", 3)
            jsonParams.put("app_id", app_id)
            jsonParams.put("start_time", start_time)
            jsonParams.put("roomData", roomData)
            jsonParams.put("msgContent", msgContentDeal)
            YZJLog.debugDefault("MessageActivity onBottom click flutter schedule or Task jsonParams=" + jsonParams)
            start(
                jsonParams,
                0,
                CREATE_SCHEDULE,
                mAct
            )
        }

        /**
         * 跳转至日程详情
         */
        fun jumpFlutterCalendarDetail(
            mAct: Activity,
            uriString: String?
        ): Boolean {
            // Uri.getQueryParameter throws on opaque URIs such as "mailto:x", so those are
            // rejected before any query is read.
            if (!TextUtils.isEmpty(uriString)) {
                val uri = Uri.parse(uriString)
                if (uri.isOpaque) {
                    return false
                }

                val eventId = uri.getQueryParameter("id")
                val redirectUrl =
                    uri.getQueryParameter("redirect_url")
                val roomData = uri.getQueryParameter("roomdata")
                // Only links with a redirect_url can be handled. An empty or missing redirect_url,
                // an empty input or an opaque URI returns false.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    return handlerRedirectUrl(redirectUrl, roomData, eventId, mAct, uri)
                }
            }
            return false
        }

        /**
         * 跳转至日程创建页 bpm应用跳转
         */
        fun jumpFlutterCreateCalendarBpm(
            mAct: Activity,
            title: String?,
            isMeeting: Boolean,
            meetingType: String?,
            startTimeRedirected: String?,
            endTimeRedirected: String?,
            personIds: String
        ) {
            val app_id = CommUtilsEnv.getScheduleManagementAppId()

            // PersonInfoJobNoHelper reports through this callback. Nothing happens until it does,
            // and mAct is used only when onSuccess runs.
            val listener: PersonInfoJobNoHelper.PersonInfoJobNoCallback =
                object : PersonInfoJobNoHelper.PersonInfoJobNoCallback {
                    // On failure the error is only logged. No page opens and the caller is not
                    // told.
                    override fun onFail(exception: NetworkException) {
                        YZJLog.error(
                            "FlutterScheduleOrTaskActivity",
                            "jumpFlutterCreateCalendarBpm exception = $exception"
                        )
                    }

                    // The resolved person array becomes involvers. The time, title and meeting
                    // values are passed through exactly as they came from the link, including
                    // nulls.
                    override fun onSuccess(personInfoJSONArray: JSONArray) {
                        val jsonParams = hashMapOf<String, Any?>()
                        jsonParams.put("involvers", personInfoJSONArray.toString())
                        jsonParams.put("sourceType", "ai")
                        jsonParams.put("session_type", 3)
                        jsonParams.put("app_id", app_id)
                        jsonParams.put("start_time", startTimeRedirected)
                        jsonParams.put("end_time", endTimeRedirected)
                        jsonParams.put("title", title)
                        jsonParams.put("isMeeting", isMeeting)
                        jsonParams.put("meetingType", meetingType)
                        jsonParams.put("agenda_source", SOURCE_SMART_RECOGNIZE_BPM_CARD)

                        YZJLog.debugDefault("jumpFlutterCreateCalendarBpm onBottom click flutter schedule or Task jsonParams=" + jsonParams)

                        start(
                            jsonParams,
                            0,
                            CREATE_SCHEDULE,
                            mAct
                        )
                    }
                }
            PersonInfoJobNoHelper.getPersonInfoByJobNo(personIds, listener)

        }

        /**
         * Every person is sent as checked 1 and busy 0. jobNo maps to _id, oid to yid and photoUrl
         * to avatarUrl. An empty list sends "[]".
         */
        fun jumpFlutterBusyFreeTable(
            mAct: Activity,
            personDetails: List<PersonDetail>,
            jumpType: String,
            openSource: String,
        ){
            val jsonArray = JSONArray()
            for (personDetail in personDetails) {
                val jsonObject = JSONObject()
                jsonObject.put("_id", personDetail.jobNo)
                jsonObject.put("yid", personDetail.oid)
                jsonObject.put("name", personDetail.name)
                jsonObject.put("avatarUrl", personDetail.photoUrl)
                jsonObject.put("checked", 1)
                jsonObject.put("busy", 0)
                jsonArray.put(jsonObject)
            }

            val jsonParams = hashMapOf<String, Any?>()
            jsonParams.put("involvers", jsonArray.toString())
            jsonParams.put("jumpType", jumpType)
            jsonParams.put("agenda_source", openSource)

            start(
                jsonParams,
                0,
                SCHEDULE_BUSY_TABLE,
                mAct
            )

        }

        /**
         * The && short-circuits, so paramJson is parsed into AIStreamStatusMsgEntity only when
         * msgType is 29. Any other type, or a null item, gives false.
         */
        fun isRichMarkdown(recMsgItem: RecMessageItem?): Boolean {
            if (recMsgItem == null) return false
            return recMsgItem.msgType == 29 && AIStreamStatusMsgEntity(recMsgItem.paramJson)
                .aiStreamType == AIStreamType.MSG_RICH_MARKDOWN
        }
    }
}
