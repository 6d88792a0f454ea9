/*
 * Fetches one page of a task's messages. getPureJSON builds the body from the constructor values,
 * and parse hands the reply to the shared parseMsgList helper. useMS is always sent as true, and
 * count defaults to 20.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.MsgListDataDto
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/**
 * /assistant-buddy/ecLite/convers/msgList.action
 * Body: taskId, type, msgId?, count, useMS=true, clearUnreadState, msgIdList?
 */
class AssistantMsgListRequest(
    private val taskId: String,
    private val type: String,
    private val msgId: String? = null,
    private val count: Int = 20,
    private val msgIdList: List<String>? = null,
    private val clearUnreadState: Boolean = false
) : PureJSONRequest<MsgListDataDto>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/ecLite/convers/msgList.action"),
    null
) {

    override fun parse(result: String): MsgListDataDto {
        try {
            return parseMsgList(result)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    override fun getPureJSON(): String = jsonOf { root ->
        root.put("taskId", taskId)
        root.put("type", type)
        // When msgId is null it is left out of the body entirely, rather than sent as JSON null.
        if (msgId != null) {
            root.put("msgId", msgId)
        }
        root.put("count", count)
        root.put("useMS", true)
        root.put("clearUnreadState", clearUnreadState)
        // msgIdList is sent only when it holds at least one id; a null list and an empty list both
        // leave the key out.
        if (!msgIdList.isNullOrEmpty()) {
            root.put("msgIdList", org.json.JSONArray(msgIdList))
        }
    }
}
