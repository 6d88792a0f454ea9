/*
 * Answers a web bridge call with the locally stored public-account groups as JSON. handle asks
 * PubAccManager to refresh, and the completion callback launches a coroutine on the activity's
 * lifecycle scope. That coroutine reads the groups on the database dispatcher and posts the reply
 * to the UI thread. If the read finds nothing, it starts a group-list fetch from IMClient but
 * still replies with the empty result. The reply is wrapped in a result object, and a
 * JSONException becomes a FAILED callback.
 */
package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.dao.XTMessageDataHelper
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.I18nParseHelper
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.im.client.IMClient
import com.galvonex.im.manager.PubAccManager
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.callback.WebJSCallHandler
import com.galvonex.web.bridge.operation.BaseOperation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GetPublicListOperation : BaseOperation() {

    // 入参：{}

    override fun handle() {
        // The read runs only after the refresh has completed, so it sees whatever the refresh
        // stored; lifecycleScope cancels the coroutine when the activity is destroyed.
        val completeCallback = Runnable {
            (activity as LifecycleOwner).lifecycleScope.launch {
                getData()
            }
        }
        PubAccManager.refresh(false, completeCallback)
    }

    private suspend fun getData() {
        val dataHelper = XTMessageDataHelper(activity, 1, "")
        // The query runs off the main thread on the database dispatcher; its result may be null or
        // empty.
        val lst = withContext(OCDDispatchers.dbDispatcher) {
            dataHelper.loadPublicGroups()
        }
        // The fetch has no callback, so this reply still carries an empty pubList; fetched groups
        // can only show up in a later call.
        if (lst.isNullOrEmpty()) {
            IMClient.getInstance().fetchGroupList(false, null)
        }
        activity.runOnUiThread {
            replyWithGroups(lst)
        }
    }

    private fun replyWithGroups(list: List<Group>?) {
        try {
            val lst = JSONArray()
            if (!list.isNullOrEmpty()) {
                for (g in list) {
                    val objMsg = JSONObject()
                    objMsg.put("groupId", g.groupId)
                    // The localized name from i18nNames wins; if it comes back null or empty, the
                    // plain groupName is sent instead.
                    var groupName: String? = I18nParseHelper.getName(g.i18nNames)
                    if (TextUtils.isEmpty(groupName)) {
                        groupName = g.groupName
                    }
                    objMsg.put("groupName", groupName)
                    objMsg.put("groupType", g.groupType)
                    objMsg.put("unreadCount", g.unreadCount)
                    objMsg.put("lastMsgId", g.lastMsgId)
                    objMsg.put("headerUrl", g.headerUrl)
                    objMsg.put("lastMsgSendTime", g.lastMsgSendTime)
                    objMsg.put("lastReadMsgId", g.lastReadMsgId)
                    objMsg.put("updateFlag", g.updateFlag)
                    lst.put(objMsg)
                }
            }
            // The reply shape is {"pubList":[...]}, with an empty array when there are no groups.
            val result = JSONObject()
            result.put("pubList", lst)
            // 业务结果封装到result字段
            webJSCallHandler.sendCallbackBridge(model, JSCallbackCode.SUCCESS, dataMap = webJSCallHandler.buildResultObject(true, 1, result), isOutSideResultObject = true)
        } catch (e: JSONException) {
            // A null exception message is sent as an empty string.
            val errorMessage = e.message ?: ""
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, errorMessage)
        }
    }
}
