/*
 * Launches the chat-related Flutter pages into this FlutterBoost activity: group details,
 * announcements, avatar and name editing, group tags, and the to-do and processed lists. Each
 * launcher builds an argument map and wraps it in route options named by a page constant. It then
 * calls startActivity, which destroys the engine with the page and returns no result, or
 * startForResult, which keeps the engine and reports back under a request code. The to-do and
 * processed launchers first try to show the page as a FlutterBoostFixedFragment through
 * FoldJumpUtils, and fall back to a full activity when that call returns false. The launch helpers
 * and finish all play the same slide animation pair.
 */
package com.melvenix.android.flutter.activity

import android.app.Activity
import android.os.Bundle
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.melvenix.android.flutter.FlutterBoostFixedActivity
import com.melvenix.android.flutter.FlutterBoostFixedFragment
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.ocrm.im.R
import com.alnedex.im.func.fold.bean.FoldJumpBean
import com.galvonex.ui.activity.announcement.AnnouncementParam
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

/**
 * @description 及时聊天页
 */
class FlutterIMConversationActivity : FlutterBoostFixedActivity() {

    companion object {

        const val REQ_CHAT_SETTING = 0
        /**
         * startModifyGroupName returns under this code, and startTodoAtMe passes the literal 3,
         * the same value.
         */
        const val REQ_PERSON_INFO = 3

        /**
         * Each of these strings serves both as the route page name and as the
         * groupDetailsEntryType argument, so the page gets its entry type twice.
         */
        private const val GROUP_DETAILS_TYPE_GROUP_ANNOUNCEMENT_LIST = "group_details_announcement_list"
        private const val GROUP_DETAILS_TYPE_MODIFY_GROUP_AVATAR = "group_details_update_avatar"
        private const val GROUP_DETAILS_TYPE_MODIFY_GROUP_NAME = "group_details_modify_name"
        private const val GROUP_DETAILS_VIEW = "group_details_view"

        /**
         * 稍后处理
         */
        const val MESSAGE_GO_LATER_PROCESS = "laterList"

        /**
         * 待办@我
         */
        const val MESSAGE_GO_AT_ME = "at_me"

        /**
         * 标签
         */
        private const val GROUP_CLASSIFY = "group_classify"

        const val KEY_CHAT_SETTING_DISMISS_GROUP = "dismissGroup"

        /**
         * 群公告列表界面
         */
        fun startAnnouncementListView(activity: Activity, requestCode: Int, param: AnnouncementParam) {
            // Opened through startActivity rather than startForResult, so requestCode is not
            // passed on and the caller gets no onActivityResult for this page.
            val params = HashMap<String, Any?>()
            params["groupDetailsEntryType"] = GROUP_DETAILS_TYPE_GROUP_ANNOUNCEMENT_LIST
            params["isGroupManager"] = param.isAdmin
            params["groupId"] = param.groupId
            val options = FlutterBoostRouteOptions.Builder().pageName(GROUP_DETAILS_TYPE_GROUP_ANNOUNCEMENT_LIST).arguments(params).opaque(true).build()
            startActivity(activity, options)
        }

        /**
         * 修改群头像
         */
        fun startUpdateGroupAvatar(activity: Activity, requestCode: Int, groupId: String?, photoName: String?, photoColor: String?, initHeaderUrl: String?, imagePath: String?, headerUrls: List<String>?) {
            // Each nullable value goes into the map as is, so a missing name, colour, URL, path or
            // URL list reaches the page as a null entry.
            val params = HashMap<String, Any?>()
            params["groupDetailsEntryType"] = GROUP_DETAILS_TYPE_MODIFY_GROUP_AVATAR
            params["groupId"] = groupId
            params["photoName"] = photoName
            params["photoColor"] = photoColor
            params["initHeaderUrl"] = initHeaderUrl
            params["imagePath"] = imagePath
            params["headerUrls"] = headerUrls

            val options = FlutterBoostRouteOptions.Builder().pageName(GROUP_DETAILS_TYPE_MODIFY_GROUP_AVATAR).arguments(params).opaque(true).build()
            startForResult(activity, options, requestCode)
        }

        /**
         * A null requestCode opens the tag page with startActivity, with the engine destroyed and
         * no result; any number uses startForResult under that code.
         */
        fun startGroupClassify(activity: Activity, requestCode: Int?) {
            val params = HashMap<String, Any?>()
            val options = FlutterBoostRouteOptions.Builder().pageName(GROUP_CLASSIFY).arguments(params).opaque(true).build()
            if (requestCode == null) {
                startActivity(activity, options)
            } else {
                startForResult(activity, options, requestCode)
            }
        }

        /**
         * 修改群名称
         */
        fun startModifyGroupName(activity: Activity, groupId: String, groupName: String) {
            // The result always comes back under REQ_PERSON_INFO (3), whatever the caller expects.
            val params = HashMap<String, Any?>()
            params["groupDetailsEntryType"] = GROUP_DETAILS_TYPE_MODIFY_GROUP_NAME
            params["groupId"] = groupId
            params["groupName"] = groupName
            val options = FlutterBoostRouteOptions.Builder().pageName(GROUP_DETAILS_TYPE_MODIFY_GROUP_NAME).arguments(params).opaque(true).build()

            startForResult(activity, options, REQ_PERSON_INFO)

        }

        /**
         * push 带参数
         */
        fun startActivity(activity: Activity, options: FlutterBoostRouteOptions) {
            // The intent targets this same class with destroyEngineWithActivity(true), so the
            // engine is torn down when the page closes, unlike in startForResult.
            val cachedEngineIntentBuilder = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterIMConversationActivity::class.java)
                    .destroyEngineWithActivity(true).uniqueId(options.uniqueId()).backgroundMode(
                            if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .url(options.pageName()).urlParams(options.arguments())

            val intent = cachedEngineIntentBuilder.build(activity)
            activity.startActivity(intent)
            // overridePendingTransition must follow startActivity immediately to apply the slide
            // pair to this launch.
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_right)
        }

        /**
         * 群组详情
         */
        fun startGroupDetailsView(activity: Activity, groupId: String?, userId: String?, isSetName: Boolean, userName: String?, msgBannerSourceId: String?, requestCode: Int) {
            val params = HashMap<String, Any?>()
            params["groupDetailsEntryType"] = GROUP_DETAILS_VIEW
            params["groupId"] = groupId
            params["userId"] = userId
            params["IsSetName"] = isSetName
            params["userName"] = userName
            params["msg_banner_source_id"] = msgBannerSourceId
            val options = FlutterBoostRouteOptions.Builder().pageName(GROUP_DETAILS_VIEW).arguments(params).opaque(true).build()
            startForResult(activity, options, requestCode)
        }

        /**
         * push 带参数
         */
        fun startForResult(activity: Activity, options: FlutterBoostRouteOptions, requestCode: Int) {
            // Keeps the engine alive with destroyEngineWithActivity(false) and starts for a
            // result, so the caller's onActivityResult receives requestCode.
            val cachedEngineIntentBuilder = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterIMConversationActivity::class.java)
                    .destroyEngineWithActivity(false).uniqueId(options.uniqueId()).backgroundMode(
                            if (options.opaque()) FlutterActivityLaunchConfigs.BackgroundMode.opaque else FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                    .url(options.pageName()).urlParams(options.arguments())

            val intent = cachedEngineIntentBuilder.build(activity)
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_right)
        }

        /**
         * 启动flutter待办@我页面
         */
        fun startTodoAtMe(activity: Activity, todoTitle: String, todoType: Int, processLaterStatus: Boolean) {
            // Describes a FlutterBoostFixedFragment that shows the at_me route with these params,
            // tagged homeMain, with setLeft(false) and setAdd(false).
            val params = createTodoAtMeParams(todoTitle, todoType, processLaterStatus)

            val bean = FoldJumpBean(
                    FlutterBoostFixedFragment::class.java, FlutterBoostFixedFragment::class.java.simpleName)
                    .setFoldTag("homeMain")
                    .setLeft(false).setAdd(false)
            bean.cls = FlutterBoostFixedFragment::class.java
            bean.setFlutter(true)
            bean.setFlutterUrl("at_me")
            bean.setFlutterParams(params)
            // When startAFoldActivity returns false, at_me opens as a full activity for a result
            // with request code 3, the same value as REQ_PERSON_INFO.
            if (!FoldJumpUtils.startAFoldActivity(activity, null, bean)) {
                val options = FlutterBoostRouteOptions.Builder()
                        .pageName("at_me").arguments(params).opaque(true).build()
                startForResult(activity, options, 3)
            }
        }

        /**
         * 稍后处理
         */
        fun startTodoLaterProcess(activity: Activity, todoTitle: String, todoType: Int, processLaterStatus: Boolean) {

            // Same to-do parameters as at_me, but routed to laterList with no homeMain fold tag,
            // and its fallback uses startActivity, so no result comes back.
            val params = createTodoAtMeParams(todoTitle, todoType, processLaterStatus)

            val bean = FoldJumpBean(
                    FlutterBoostFixedFragment::class.java, FlutterBoostFixedFragment::class.java.simpleName)
                    .setLeft(false).setAdd(false)
            bean.cls = FlutterBoostFixedFragment::class.java
            bean.setFlutter(true)
            bean.setFlutterUrl(MESSAGE_GO_LATER_PROCESS)
            bean.setFlutterParams(params)
            if (!FoldJumpUtils.startAFoldActivity(activity, null, bean)) {
                val options = FlutterBoostRouteOptions.Builder()
                        .pageName(MESSAGE_GO_LATER_PROCESS).arguments(params).opaque(true).build()
                startActivity(activity, options)
            }
        }


        fun createTodoAtMeParams(todoTitle: String, todoType: Int, processLaterStatus: Boolean): HashMap<String, Any?> {
            val params = HashMap<String, Any?>()
            params["intent_key_todo_type"] = todoType
            params["todoTitle"] = todoTitle
            params["intent_key_process_later_status"] = processLaterStatus
            return params
        }


        /**
         * 已处理
         */
        fun startLaterProcessed(activity: Activity) {

            // Unlike the to-do launchers, this uses setAdd(true) and passes an empty Bundle
            // instead of null to the fold jump; the page gets an empty argument map.
            val params = HashMap<String, Any?>()

            val bean = FoldJumpBean(
                    FlutterBoostFixedFragment::class.java, FlutterBoostFixedFragment::class.java.simpleName)
                    .setLeft(false).setAdd(true)
            bean.cls = FlutterBoostFixedFragment::class.java
            bean.setFlutter(true)
            bean.setFlutterUrl("laterProcessedList")
            bean.setFlutterParams(params)
            if (!FoldJumpUtils.startAFoldActivity(activity, Bundle(), bean)) {
                startLaterProcessedActivity(activity)
            }
        }

        /**
         * Fallback for startLaterProcessed: it opens laterProcessedList as a full activity whose
         * engine is destroyed on close and which returns no result.
         */
        private fun startLaterProcessedActivity(activity: Activity) {
            val params = HashMap<String, Any?>()
            val options = FlutterBoostRouteOptions.Builder()
                    .pageName("laterProcessedList").arguments(params).opaque(true).build()
            startActivity(activity, options)
        }

        /**
         * 已处理@我
         */
        fun startAtMeProcessed(activity: Activity) {
            // Works like startLaterProcessed, but tagged homeMain and routed to at_me_processed.
            val params = HashMap<String, Any?>()
            val bean = FoldJumpBean(
                    FlutterBoostFixedFragment::class.java, FlutterBoostFixedFragment::class.java.simpleName)
                    .setFoldTag("homeMain")
                    .setLeft(false).setAdd(true)
            bean.cls = FlutterBoostFixedFragment::class.java
            bean.setFlutter(true)
            bean.setFlutterUrl("at_me_processed")
            bean.setFlutterParams(params)
            if (!FoldJumpUtils.startAFoldActivity(activity, Bundle(), bean)) {
                startAtMeProcessedActivity(activity)
            }
        }

        /**
         * Fallback for startAtMeProcessed: it opens at_me_processed through startActivity with no
         * arguments.
         */
        private fun startAtMeProcessedActivity(activity: Activity) {
            val params = HashMap<String, Any?>()
            val options = FlutterBoostRouteOptions.Builder()
                    .pageName("at_me_processed").arguments(params).opaque(true).build()
            startActivity(activity, options)
        }

    }

    /**
     * The slide pair is set right after super.finish so that it applies to the closing transition.
     */
    override fun finish() {
        super.finish()
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_right)
    }
}
