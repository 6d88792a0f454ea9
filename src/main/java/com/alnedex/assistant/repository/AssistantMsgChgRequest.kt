package com.alnedex.assistant.repository

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/** The kinds of message change (a change's "dataKey"). */
object AssistantMsgChangeType {
    const val CHG_TYPE_MSG_EDIT = "msgEdit"
    const val CHG_TYPE_STREAM_EDIT = "msgStreamEdit"
    const val CHG_TYPE_STREAM_SET_VOTE = "msgStreamVote"
}

/**
 * One change of one message: its kind, the message, and the change as the server sent it. A vote
 * change carries the emoji (expr), "add" or "del" (action) and who voted (personId), in its
 * "data" object or at its top level.
 */
class AssistantMsgChgEvent(
    val msgId: String,
    private val raw: JSONObject,
) {
    val msgChgType: String = raw.optString("dataKey")
    /** The change's payload ("data"). */
    val rawMap: Any? = raw.opt("data")
    private val fields: JSONObject = raw.optJSONObject("data") ?: raw
    val expr: String = fields.optString("expr")
    val action: String = fields.optString("action")
    val personId: String = fields.optString("personId")

    fun toJsonObject(): JSONObject = raw
}

/** The changes since a time, in the server's order, and the time to ask from next (chgTs). */
class AssistantMsgChgResult(val chgTs: Long, val events: List<AssistantMsgChgEvent>)

/**
 * /assistant-buddy/ecLite/convers/chg/queryMsgChgDetails.action, read into events: "msgChgData"
 * maps each message id to its list of changes; "msgChgUpdateTime" is the new time (0 when absent).
 */
class AssistantMsgChgRequest(
    private val taskId: String,
    private val startTime: Long,
) : PureJSONRequest<AssistantMsgChgResult>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/ecLite/convers/chg/queryMsgChgDetails.action"),
    null
) {

    override fun parse(result: String): AssistantMsgChgResult {
        try {
            val obj = JSONObject(result)
            val events = mutableListOf<AssistantMsgChgEvent>()
            val data = obj.optJSONObject("msgChgData")
            if (data != null) {
                val ids = data.keys()
                while (ids.hasNext()) {
                    val msgId = ids.next()
                    val list = data.optJSONArray(msgId) ?: continue
                    for (i in 0 until list.length()) {
                        list.optJSONObject(i)?.let { events.add(AssistantMsgChgEvent(msgId, it)) }
                    }
                }
            }
            return AssistantMsgChgResult(obj.optLong("msgChgUpdateTime", 0L), events)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    override fun getPureJSON(): String {
        val body = JSONObject()
        body.put("taskId", taskId)
        body.put("startTime", startTime)
        return body.toString()
    }
}
