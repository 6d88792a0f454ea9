/*
 * Reports an agent operation by sending type, agentId and jobNo as one flat JSON object, and hands
 * the response body to the listener unchanged.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class AgentOperationsReportRequest(
    private val agentId: String,
    private val jobNo: String,
    private val type: String,
    listener: Response.Listener<String>? = null
) : PureJSONRequest<String>(
    UrlUtils.getDefaultServerUrl("/example-robot/agent/operations"),
    listener
) {
    /**
     * The constructor does not check type against these constants, so any string is sent as given.
     */
    companion object {
        /**
         * 数字人
         */
        const val TYPE_DIGITAL_HUMAN = "DIGITAL_HUMAN"

        const val TYPE_ROBOT = "ROBOT"
    }

    override fun getPureJSON(): String {
        val body = JSONObject()
        body.put("type", type)
        body.put("agentId", agentId)
        body.put("jobNo", jobNo)
        return body.toString()
    }

    /**
     * The raw text is passed through as is, including null.
     */
    override fun parse(s: String?): String? {
        return s
    }
}
