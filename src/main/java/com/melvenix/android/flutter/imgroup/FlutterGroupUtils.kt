/*
 * Serves Flutter method calls about chat groups. getGroupInfo and openChatSession read a groupId
 * argument and look the group up in the local cache on the DB executor. When the cache has no
 * usable group, they fetch it from the server on the HTTP scheduler and write it into the local
 * database. getGroupInfo answers its MethodChannel.Result with a map built by
 * buildGroupInfoResult, while openChatSession opens the group chat instead. openContactSearch
 * stands apart: it starts a contact search in the current FlutterBoost activity using the keyword
 * argument.
 */
package com.melvenix.android.flutter.imgroup

import android.content.Context
import android.text.TextUtils

import com.idlefish.flutterboost.FlutterBoost
import com.melvenix.android.dao.XTMessageDataHelper
import com.dornemex.eas.eclite.cache.Cache
import com.dornemex.eas.eclite.cache.MsgCacheItem
import com.dornemex.eas.eclite.message.GroupInfoRequest
import com.dornemex.eas.eclite.message.GroupInfoResponse
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.support.net.HttpRemoter
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.concurrent.OCDSchedulers
import com.galvonex.logsdk.YZJLog
import com.galvonex.search.router.SearchModuleRouter
import com.galvonex.utils.PersonContactSelectUtil
import com.galvonex.utils.RxUtils

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlin.jvm.JvmStatic

object FlutterGroupUtils {

    @JvmStatic
    fun getGroupInfo(context: Context, call: MethodCall, result: MethodChannel.Result) {
        // The catch covers only reading the argument and scheduling the lookup; work that runs
        // later on other threads is outside it.
        try {
            YZJLog.debugDefault("biz_im.groupInfo group e getGroupInfo ${call.argument<String>("groupId")}")
            getGroupByGroupId(context, call.argument("groupId"), result);
        }catch (e:Throwable) {
            YZJLog.errorDefault("group e $e")
        }
    }

    @JvmStatic
    fun openChatSession(context: Context, call: MethodCall) {
        try {
            YZJLog.debug("FlutterGroupUtils", "openChatSession groupId: ${call.argument<String>("groupId")}")
            goChatSessionByGroupId(context, call.argument("groupId"))
        }catch (e:Throwable) {
            YZJLog.error("FlutterGroupUtils", "group e $e")
        }
    }

    @JvmStatic
    fun openContactSearch(context: Context?, call: MethodCall) {
        // The activity comes from FlutterBoost, not from the context parameter.
        val currentActivity = FlutterBoost.instance().currentActivity();
        val data = call.arguments;
        // Nothing happens unless the arguments are a map holding a non-null keyword; the keyword
        // is passed on as its toString.
        if (data is MutableMap<*, *>) {
            if (data.containsKey("keyword") && data["keyword"] != null) PersonContactSelectUtil.startCreateGroupSearch(
                currentActivity, true,
                false, true, true, true, true,
                data["keyword"].toString()
            )
        }
    }

    /**
     * Completes result with a map holding groupName, groupHead, groupLastMessage, status,
     * groupTagType and groupTagContent; groupLastMessage is an empty string when the group has no
     * last message content.
     */
    private fun buildGroupInfoResult(context: Context, group: Group, result: MethodChannel.Result) {
        val map = HashMap<String, Any>()
        val groupName = group.groupName
        map["groupName"] = groupName
        val headerUrl = group.headerUrl
        map["groupHead"] = headerUrl
        var content: String?
        content = if (!TextUtils.isEmpty(group.lastMsgContent)) {
            group.lastMsgContent
        } else {
            ""
        }
        map["groupLastMessage"] = content!!
        map["status"] = group.status
        val groupTagType: Int
        val groupTagData: String
        // The checks run in this order and the first true one wins, so a group that is both
        // business and network gets type 3 with the business text.
        if (group.isBusinessGroup) {
            groupTagType = 3
            groupTagData = FlutterMultiLangModel.getFormattedText("ext_text_business", null)
            map["groupTagType"] = groupTagType
            map["groupTagContent"] = groupTagData
        } else if (group.isNetworkGroup) {
            groupTagType = 1
            groupTagData = FlutterMultiLangModel.getFormattedText("ext_text_all_member", null)
            map["groupTagType"] = groupTagType
            map["groupTagContent"] = groupTagData
        } else if (group.isDepartGroup) {
            groupTagType = 2
            groupTagData = FlutterMultiLangModel.getFormattedText("ext_text_dept", null)
            map["groupTagType"] = groupTagType
            map["groupTagContent"] = groupTagData
        } else if (group.isGroupEndWithExt) {
            // Only groupType 1 (giving type 4) and groupType 2 (giving type 3) are handled here;
            // any other value leaves groupTagType and groupTagContent out of the map.
            when (group.groupType) {
                1 -> {
                    groupTagType = 4
                    groupTagData = FlutterMultiLangModel.getFormattedText("cooperation_group", null)
                    map["groupTagType"] = groupTagType
                    map["groupTagContent"] = groupTagData
                }
                2 -> {
                    groupTagType = 3
                    groupTagData = FlutterMultiLangModel.getFormattedText("ext_business", null)
                    map["groupTagType"] = groupTagType
                    map["groupTagContent"] = groupTagData
                }
            }
        } else if (group.isExtGroup) {
            groupTagType = 5
            groupTagData = FlutterMultiLangModel.getFormattedText("ext_group", null)
            map["groupTagType"] = groupTagType
            map["groupTagContent"] = groupTagData
        } else {
            // Type 0 with an empty text means the group carries no tag.
            groupTagType = 0
            groupTagData = ""
            map["groupTagType"] = groupTagType
            map["groupTagContent"] = groupTagData
        }
        result.success(map)
    }

    /**
     * 从数据库中查询群信息，如果没有，从服务器查询群信息
     * @param groupId
     * @param result
     */
    private fun getGroupByGroupId(context: Context, groupId: String?, result: MethodChannel.Result) {
        // The cache is read on the DB executor. A miss emits an empty Group, whose blank groupId
        // tells onNext to ask the server. If the cache read throws, an empty Group is emitted as
        // well, so the server is asked.
        RxUtils.subscribeOnExecutor(ObservableOnSubscribe<Group> { emitter ->
            try {
                val groupDataById = Cache.loadGroupById(groupId)
                YZJLog.errorDefault("biz_im.groupInfo getGroupByGroupId ${groupDataById != null}")
                if (null != groupDataById) {
                    emitter.onNext(groupDataById)
                } else {
                    emitter.onNext(Group())
                }
                emitter.onComplete()
            } catch (e: Throwable) {
                YZJLog.debugDefault("doRequestGetShortcutAppData: e $e")
                emitter.onNext(Group())
                emitter.onComplete()
            }
        }, object : Observer<Group> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(group: Group) {
                // A blank groupId marks the empty Group emitted for a cache miss or a cache error,
                // so only a group found in the cache is answered directly.
                if (!TextUtils.isEmpty(group.groupId)) {
                    buildGroupInfoResult(context, group, result)
                } else {
                    // The server request runs on the HTTP scheduler; HttpRemoter.request fills
                    // response, and the group is then read from it.
                    Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<Group?> ->
                        val request = GroupInfoRequest()
                        request.setGroupId(groupId)
                        val response = GroupInfoResponse()
                        HttpRemoter.request(request, response)
                        val group1 = response.group
                        if (null != group1) {
                            // The last message is attached from the message cache before the reply
                            // is built.
                            group1.lastMsg = MsgCacheItem.loadMsg(group1.groupId, group1.lastMsgId)
                            // The reply is posted to the main thread before the database writes,
                            // so Flutter gets its answer without waiting for them.
                            AndroidSchedulers.mainThread().scheduleDirect { FlutterGroupUtils.buildGroupInfoResult(context, group1, result) }
                            // The fetched group is written with upsertGroup and then again, as a
                            // one-item list, through bulkUpsertGroups.
                            val helper = XTMessageDataHelper(context)
                            helper.upsertGroup(group1)
                            val groupList: MutableList<Group> = ArrayList()
                            groupList.add(group1)
                            helper.bulkUpsertGroups(groupList, true)
                        } else {
                            // When the server returns no group, the call still completes, with an
                            // empty map.
                            AndroidSchedulers.mainThread().scheduleDirect { result.success(HashMap<String, Any>()) }
                        }
                        emitter.onComplete()
                    }).subscribeOn(OCDSchedulers.httpScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe()
                }
            }

            // Left empty; the emitter catches cache errors itself and emits an empty Group instead
            // of an error.
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        }, OCDThreadUtils.dbExecutorService)
    }


    private fun goChatSessionByGroupId(context: Context, groupId: String?) {
        // Same cache-then-server lookup as getGroupByGroupId, but it ends by opening the chat
        // instead of answering a result.
        RxUtils.subscribeOnExecutor(ObservableOnSubscribe<Group> { emitter ->
            try {
                val groupDataById = Cache.loadGroupById(groupId)
                if (null != groupDataById) {
                    emitter.onNext(groupDataById)
                } else {
                    emitter.onNext(Group())
                }
                emitter.onComplete()
            } catch (e: Throwable) {
                // Unlike getGroupByGroupId, a cache error emits nothing here, so no server request
                // is made and no chat opens.
                YZJLog.debugDefault("doRequestGetShortcutAppData: e $e")
            }
        }, object : Observer<Group> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(group: Group) {
                if (!TextUtils.isEmpty(group.groupId)) {
                    YZJLog.debug("FlutterGroupUtils", "routeToChat group.groupId: ${group.groupId}")
                    SearchModuleRouter.openGroupChat(context, group)
                } else {
                    Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<Group?> ->
                        val request = GroupInfoRequest()
                        request.setGroupId(groupId)
                        val response = GroupInfoResponse()
                        HttpRemoter.request(request, response)
                        // When the server returns no group, no chat opens.
                        val group1 = response.group
                        if (null != group1) {
                            YZJLog.debug("FlutterGroupUtils", "goChatSessionByGroupId group1.groupId: ${group1.groupId}")
                            group1.lastMsg = MsgCacheItem.loadMsg(group1.groupId, group1.lastMsgId)

                            val helper = XTMessageDataHelper(context)
                            helper.upsertGroup(group1)
                            val groupList: MutableList<Group> = ArrayList()
                            groupList.add(group1)
                            helper.bulkUpsertGroups(groupList, true)

                            // openGroupChat runs here on the HTTP scheduler thread, after the
                            // database writes; observeOn does not move this block to the main
                            // thread.
                            SearchModuleRouter.openGroupChat(context, group1)
                        }
                        emitter.onComplete()
                    }).subscribeOn(OCDSchedulers.httpScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe()
                }
            }

            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        }, OCDThreadUtils.dbExecutorService)
    }
}
