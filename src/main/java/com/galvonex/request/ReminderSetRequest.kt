/*
 * Adds or removes a strong reminder on a message. Callers fill a SetParam through setParams before
 * the request builds its body. getPureJSON copies action, msgId and groupId from it, then adds
 * userIds for ACTION_ADD, or the current user's id plus sendId for ACTION_DEL. The reply is only
 * logged, and parse hands back an empty Resp.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.model.SendMessageItem
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONObject

class ReminderSetRequest(listener: Response.Listener<Resp>?) : PureJSONRequest<ReminderSetRequest.Resp>(
        UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/chg/setStrongReminder.action"), listener) {
    companion object {
        const val ACTION_ADD = "add"
        const val ACTION_DEL = "del"
    }

    var setParam: SetParam? = null
    override fun parse(result: String): Resp {
        YZJLog.debug("im-reminder", "result = $result")
        return Resp()
    }

    /**
     * If setParam is null, every value put is null, which org.json treats as removing the key, so
     * the body is just {}.
     */
    override fun getPureJSON(): String {
        val bodyJSON = JSONObject()
        bodyJSON.put("action", setParam?.getAction())
        bodyJSON.put("msgId", setParam?.getMsgId())
        bodyJSON.put("groupId", setParam?.getGroupId())
        // The constant sits on the left, so a null action simply matches neither branch and no
        // userIds are added.
        if (ACTION_ADD == setParam?.getAction()) {
            val userIds: List<String>? = setParam?.getUserIds()
            bodyJSON.put("userIds", JSONArray(userIds))
        } else if (ACTION_DEL == setParam?.getAction()) {
            // Deleting only ever names the current user, whatever ids SetParam holds.
            val userIds = JSONArray()
            userIds.put(Me.get().id)
            bodyJSON.put("userIds", userIds)
            bodyJSON.put("sendId", setParam?.getSendId())
        }

        return bodyJSON.toString()
    }


    override fun handleRawResultData(): Boolean {
        return false
    }
    fun setParams(params:SetParam){
        setParam = params
    }

    /**
     * action, msgId and groupId are fixed at construction. userIds, sendId and the message items
     * are set later and do not affect equality.
     */
    class SetParam(private val action: String? = null, private val msgId: String? = null, private val groupId: String? = null) {
        private var userIds: ArrayList<String>? = null
        private var sendId: String? = null
        private var recMessageItem: RecMessageItem? = null
        private var sendMessageItem: SendMessageItem? = null
        fun getAction(): String? {
            return action
        }
        fun getGroupId(): String? {
            return groupId
        }

        fun getMsgId(): String? {
            return msgId
        }

        fun getRecMessageItem(): RecMessageItem? {
            return recMessageItem
        }

        fun getSendId(): String? {
            return sendId
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as SetParam

            if (action != other.action) return false
            if (msgId != other.msgId) return false
            if (groupId != other.groupId) return false

            return true
        }

        fun getSendMessageItem(): SendMessageItem? {
            return sendMessageItem
        }

        fun getUserIds(): ArrayList<String>? {
            return userIds
        }

        /**
         * These items are only held for callers; getPureJSON does not read them.
         */
        fun setMessageItems(recMessageItem: RecMessageItem?, sendMessageItem: SendMessageItem?){
            this.recMessageItem = recMessageItem
            this.sendMessageItem = sendMessageItem
        }

        /**
         * Kotlin's hashCode on a null String gives 0, so SetParam("del", null, null) hashes to 961
         * times "del".hashCode(), matching equals, which compares the same three fields.
         */
        override fun hashCode(): Int {
            var result = action.hashCode()
            result = 31 * result + msgId.hashCode()
            result = 31 * result + groupId.hashCode()
            return result
        }

        fun setSendId(sendId: String?) {
            this.sendId = sendId
        }

        fun setUserIds(userIds: ArrayList<String>?) {
            this.userIds = userIds
        }

        override fun toString(): String {
            return "SetParam(action=$action, msgId=$msgId, groupId=$groupId)"
        }

    }
    class Resp {
    }
}
