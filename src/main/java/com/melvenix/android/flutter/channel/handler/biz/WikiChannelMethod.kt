/*
 * Routes Flutter MethodChannel calls for wiki pages to native actions. These actions open URLs,
 * close the transparent wiki activity, show user profiles, and send entry info, like and feedback
 * requests over the network. Each handle method returns true for a method name it takes and false
 * otherwise, so a caller can try other handlers. Replies go back as a map built by sendResult;
 * network responses reach it through createListener and replySuccess. Person lookups run in a
 * main-thread coroutine that checks the local store first and uses a network request only when
 * nothing is found.
 */
package com.melvenix.android.flutter.channel.handler.biz

import android.text.TextUtils

import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.event.WikiSensorsDataEvent
import com.melvenix.android.ui.viewmodel.wiki.RequestPersonInfoHelper
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.BusProvider
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.common.util.YZJUtils
import com.galvonex.cooperation.present.ComUserIds
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.WikiFeedbackRequest
import com.galvonex.request.WikiInfoRequest
import com.galvonex.request.WikiLikeChangeRequest
import com.galvonex.utils.ActivityStackUtils
import com.galvonex.web.ui.LightAppUIHelper

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.galvonex.concurrent.OCDDispatchers

/**
 * Wiki 相关 MethodChannel 业务 handler。
 */
object WikiChannelMethod {

    @JvmStatic
    fun handleNavigationMethod(call: MethodCall, result: MethodChannel.Result?): Boolean {
        // A null method name counts as not handled.
        return when (call.method ?: return false) {
            "jumpUrl", "jumpUrlWithAppId" -> {
                try {
                    val urlString = getArgString(call.arguments, "urlString")
                    val appId = getArgString(call.arguments, "appId")
                    val activity = YzjFoundationEnv.getCurrentActivity()
                    LightAppUIHelper.startWebWithUrl(activity, appId, urlString)
                    sendResult(result, true, null)
                } catch (e: Exception) {
                    YZJLog.errorException(e)
                    // On failure the empty param is sent as-is, because only the success path
                    // swaps empty strings for an error text.
                    replySuccess(result, false, "")
                }
                // This path counts as handled even when opening the page throws.
                true
            }

            "entryViewDismiss" -> {
                val topActivity = ActivityIntentTools.getTopActivityClassName(YZJUtils.getApplication().getApplicationContext())
                // The activity is closed only when the top activity is exactly this class name,
                // and this path sends nothing back through result.
                if ("com.melvenix.android.ui.activity.FlutterWikiTransparentActivity" == topActivity) {
                    ActivityStackUtils.finishActivitiesEndingWith(topActivity)
                }
                true
            }

            "jumpUser" -> {
                jumpToUser(call.arguments, result)
                true
            }

            else -> false
        }
    }

    @JvmStatic
    fun handleEntryMethod(call: MethodCall, result: MethodChannel.Result?): Boolean {
        // A non-map argument leaves every entry method unhandled, so the map casts in the helpers
        // below work on a map here.
        if (call.arguments !is Map<*, *>) {
            return false
        }
        return when (call.method ?: return false) {
            "entryInfo" -> {
                requestEntryInfo(call.arguments, result)
                true
            }

            "entryLike" -> {
                submitEntryLike(call.arguments, result)
                true
            }

            "entryFeedback" -> {
                submitFeedback(call.arguments, result)
                true
            }

            "entrySensorsData" -> {
                // Here, a non-string "event" throws and the catch swallows it, while a non-map
                // "data" becomes null; either way the call counts as handled and no reply is sent.
                try {
                    BusProvider.post(
                        WikiSensorsDataEvent(
                            (call.arguments["event"] as String?),
                            (call.arguments["data"] as? Map<String?, Any?>)
                        )
                    )
                } catch (e: Exception) {
                    // 埋点数据格式不对时直接忽略
                }
                true
            }

            "userDetailInfo" -> {
                fetchPersonInfo(call.arguments, result)
                true
            }

            else -> false
        }
    }

    /**
     * Bridges network callbacks to the channel. A success forwards the response body, which
     * becomes an error text if empty. A failure forwards the exception's error message.
     */
    private fun createListener(result: MethodChannel.Result?): Response.Listener<String?> {
        return object : Response.Listener<String?>() {
            override fun onSuccess(obj: String?) {
                replySuccess(result, true, obj)
            }

            override fun onFail(networkException: NetworkException) {
                replySuccess(result, false, networkException.getErrorMessage())
            }
        }
    }

    fun replySuccess(result: MethodChannel.Result?, success: Boolean, param: Any?) {
        // For example, success with "" sends the localized "request_server_error" text as param,
        // while failure with "" sends "".
        sendResult(result, success, (if (success) replaceEmptyWithError(param) else param))
    }

    fun sendResult(result: MethodChannel.Result?, success: Boolean, param: Any?) {
        // A null result means no reply is expected, so nothing is built or sent.
        if (result == null) {
            return
        }
        val res: MutableMap<String?, Any?> = HashMap()
        res.put("success", success)
        // errorCode always mirrors success as a string: "0" for true, "1" for false.
        res.put("errorCode", (if (success) "0" else "1"))
        // The param key is left out when null, so jumpUser replies with just {success: true,
        // errorCode: "0"}.
        if (param != null) {
            res.put("param", param)
        }
        result.success(res)
    }

    /** 将空字符串替换为统一的错误提示 */
    private fun replaceEmptyWithError(obj: Any?): Any? {
        val result = obj
        if (result is String) {
            if (TextUtils.isEmpty(result)) {
                // Null, non-string values and non-empty strings pass through unchanged.
                return FlutterMultiLangModel.getFormattedText("request_server_error", null)
            }
        }
        return result
    }

    private fun getArgString(arguments: Any?, key: String): String? {
        // The cast throws when arguments is not a map, including null; a present but non-string
        // value returns null instead.
        val obj = (arguments as Map<String?, Any?>)[key]
        return if (obj is String) obj else null
    }

    fun submitFeedback(arguments: Any, result: MethodChannel.Result?) {
        try {
            // A wrong type for entryId or content throws and lands in the catch; the options cast
            // is unchecked, so its element types are not verified here.
            val entryId = (arguments as Map<String?, Any?>)["entryId"] as String?
            val content = arguments["content"] as String?
            val options = arguments["options"] as ArrayList<String?>?
            val request = WikiFeedbackRequest(entryId, content, options, createListener(result))
            // The reply arrives later through the listener, not from this method.
            NetManager.getInstance().enqueue(request)
        } catch (e: Exception) {
            YZJLog.errorException(e)
            replySuccess(result, false, "")
        }
    }

    fun fetchPersonInfo(arguments: Any, result: MethodChannel.Result?) {
        // Returns at once; the reply is sent from the coroutine once the lookup finishes.
        CoroutineScope(Dispatchers.Main).launch {
            val openId = getArgString(arguments, "openId")
            val eid = getArgString(arguments, "eid")
            val personId = getArgString(arguments, "personId")

            val userIds = ComUserIds(personId, openId, eid)
            sendPersonDetail(result, loadPersonDetail(userIds))
        }
    }

    private suspend fun loadPersonDetail(userIds: ComUserIds): PersonDetail? {
        // The local store is queried on the fast dispatcher first; the network request runs only
        // when that returns null.
        val personDetail = withContext(OCDDispatchers.userFastDispatcher) {
            XTPersonDataHelper.getInstance().findByComUserIds(userIds)
        }
        // If both the store and the network give null, sendPersonDetail replies with failure.
        return personDetail ?: withContext(OCDDispatchers.userHttpDispatcher) {
            RequestPersonInfoHelper.loadPersonDetail(userIds)
        }
    }


    fun sendPersonDetail(result: MethodChannel.Result?, personDetail: PersonDetail?) {
        var res = hashMapOf<String?, Any?>()
        // Both branches fill userAvatar and userName, so Flutter always gets the same keys; on
        // failure they are empty strings, which sendResult does not replace.
        if (personDetail != null) {
            res["userAvatar"] = personDetail.photoUrl
            res["userName"] = personDetail.name
            sendResult(result, true, res)
        } else {
            res["userAvatar"] = ""
            res["userName"] = ""
            sendResult(result, false, res)
        }
    }

    fun requestEntryInfo(arguments: Any, result: MethodChannel.Result?) {
        try {
            // A non-string "entry" throws and is answered as a failure with an empty param.
            val entry = (arguments as Map<String?, Any?>)["entry"] as String?
            val request = WikiInfoRequest(entry, createListener(result))
            NetManager.getInstance().enqueue(request)
        } catch (e: Exception) {
            YZJLog.errorException(e)
            replySuccess(result, false, "")
        }
    }

    /** 跳转用户详情页，始终返回 code=0 */
    fun jumpToUser(arguments: Any, result: MethodChannel.Result?) {
        // These ids are read before the coroutine starts, so a bad argument type throws to the
        // caller.
        val openId = getArgString(arguments, "openId")
        val eid = getArgString(arguments, "eid")
        val personId = getArgString(arguments, "personId")

        val userIds = ComUserIds(personId, openId, eid)
        // This uses the same local-then-network lookup as fetchPersonInfo.
        CoroutineScope(Dispatchers.Main).launch {
            val personDetail = loadPersonDetail(userIds)
            if (personDetail != null) {
                // When no person is found, no page opens, but the reply below still reports
                // success.
                ActivityIntentTools.openUserInfoIfNotSpace(YzjFoundationEnv.getCurrentActivity(), personDetail)
            }
            sendResult(result, true, null)
        }
    }

    /** 提交或取消词条点赞 */
    fun submitEntryLike(arguments: Any, result: MethodChannel.Result?) {
        try {
            val entryId = (arguments as Map<String?, Any?>)["entryId"] as String?
            val like = arguments["like"] as Boolean
            val request = WikiLikeChangeRequest(entryId, like, createListener(result))
            NetManager.getInstance().enqueue(request)
        } catch (e: Exception) {
            YZJLog.errorException(e)
            replySuccess(result, false, "")
        }
    }
}
