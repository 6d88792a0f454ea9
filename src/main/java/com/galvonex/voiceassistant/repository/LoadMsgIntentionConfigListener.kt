/*
 * Parses a successful message intention config response into a smart reply config. On network
 * failure it logs the exception and reports the error message, the exception message or "error",
 * in that order.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.voiceassistant.data.SmartReplyConfigDto
import org.json.JSONObject

internal class LoadMsgIntentionConfigListener(
    private val callback: AssistantDelegateRepository.ResultCallback<SmartReplyConfigDto>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(result: JSONObject) {
        callback.onSuccess(SmartReplyConfigDto.parse(result))
    }

    override fun onFail(networkException: NetworkException) {
        // Logs the whole exception before it is reduced to a message, since the callback receives
        // only text.
        YZJLog.error("AssistantDelegateRepo", "loadMsgIntentionConfig exception = $networkException")
        callback.onError(networkException.errorMessage ?: networkException.message ?: "error")
    }
}
