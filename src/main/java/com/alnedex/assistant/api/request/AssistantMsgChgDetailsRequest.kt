/*
 * Asks the server for a task's message change details since startTime, sending both values as a
 * JSON body built with jsonOf. The reply is returned as a raw JSONObject.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * /assistant-buddy/ecLite/convers/chg/queryMsgChgDetails.action
 * Body: taskId, startTime
 */
class AssistantMsgChgDetailsRequest(
    private val taskId: String,
    private val startTime: Long
) : PureJSONRequest<JSONObject>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/ecLite/convers/chg/queryMsgChgDetails.action"),
    null
) {

    override fun parse(result: String): JSONObject {
        try {
            // Malformed text makes the JSONObject constructor throw, and that error is wrapped in
            // ParseException.
            return JSONObject(result)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    override fun getPureJSON(): String = jsonOf {
        it.put("taskId", taskId)
        it.put("startTime", startTime)
    }
}
