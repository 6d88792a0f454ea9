/*
 * Parses a successful JSON response into a smart reply config for the callback. On network failure
 * it reports the error message, then the exception message, then "error", taking the first that is
 * not null.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.voiceassistant.data.SmartReplyConfigDto
import org.json.JSONObject

internal class LoadConfigListener(
    private val callback: AssistantDelegateRepository.ResultCallback<SmartReplyConfigDto>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(result: JSONObject) {
        callback.onSuccess(SmartReplyConfigDto.parse(result))
    }

    override fun onFail(networkException: NetworkException) {
        callback.onError(networkException.errorMessage ?: networkException.message ?: "error")
    }
}
