/*
 * Adds or removes a strong reminder on a message. The caller stores a SetParam through setParams
 * before the body is built. getPureJSON writes action, msgId, taskId and groupId, then chooses
 * userIds by action. parse only logs the raw result and returns an empty Resp.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONObject

class AssistantReminderSetRequest(
    listener: Response.Listener<Resp>?
) : PureJSONRequest<AssistantReminderSetRequest.Resp>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/ecLite/convers/chg/setStrongReminder.action"),
    listener
) {

    companion object {
        const val ACTION_ADD = "add"
        const val ACTION_DEL = "del"
    }

    class Resp


    data class SetParam(
            val action: String? = null,
            val msgId: String? = null,
            val taskId: String? = null,
            val groupId: String? = null
    ) {
        /**
         * Because these sit outside the constructor, data class equals, hashCode and copy ignore
         * them.
         */
        var userIds: ArrayList<String>? = null
        var sendId: String? = null
    }

    var setParam: SetParam? = null


    override fun parse(result: String): Resp {
        YZJLog.debug("assistant-reminder", "setStrongReminder result=$result")
        return Resp()
    }

    override fun getPureJSON(): String {
        val body = JSONObject()
        // Android's JSONObject.put removes the key for a null value, so a missing setParam
        // produces "{}".
        body.put("action", setParam?.action)
        body.put("msgId", setParam?.msgId)
        body.put("taskId", setParam?.taskId)
        body.put("groupId", setParam?.groupId)
        // "add" sends the caller's userIds. "del" sends only the current user's id plus sendId.
        // Any other action sends no userIds.
        when {
            ACTION_ADD == setParam?.action -> {
                body.put("userIds", JSONArray(setParam?.userIds))
            }
            ACTION_DEL == setParam?.action -> {
                val userIds = JSONArray()
                userIds.put(Me.get().id)
                body.put("userIds", userIds)
                body.put("sendId", setParam?.sendId)
            }
        }
        return body.toString()
    }


    override fun handleRawResultData(): Boolean = false

    fun setParams(setParam: SetParam) {
        this.setParam = setParam
    }
}
