/*
 * Adapts a network response listener to a unit callback, so any successful JSON response counts as
 * success and its body is ignored.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

internal class AddEntitiesListener(
    private val callback: AssistantDelegateRepository.ResultCallback<Unit>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(result: JSONObject) {
        callback.onSuccess(Unit)
    }

    override fun onFail(networkException: NetworkException) {
        // Uses the error message first, then the exception message, and only then the literal
        // "error".
        callback.onError(networkException.errorMessage ?: networkException.message ?: "error")
    }
}
