/*
 * Signals that a scheduled job operation has completed. Any successful response counts as success
 * without its body being read, and network failures are reduced to a message string.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

internal class OperateScheduledJobListener(
    private val callback: AssistantDelegateRepository.ResultCallback<Unit>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(result: JSONObject) {
        callback.onSuccess(Unit)
    }

    override fun onFail(networkException: NetworkException) {
        callback.onError(networkException.errorMessage ?: networkException.message ?: "error")
    }
}
