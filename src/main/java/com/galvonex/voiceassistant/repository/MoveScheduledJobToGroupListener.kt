/*
 * Reports the result of moving a scheduled job to a group, treating a response with an explicit
 * false success flag as an error even though the request itself succeeded.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

internal class MoveScheduledJobToGroupListener(
    private val callback: AssistantDelegateRepository.ResultCallback<Unit>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(result: JSONObject) {
        // A missing success flag counts as true, so only an explicit false is treated as a
        // failure.
        if (!result.optBoolean("success", true)) {
            // Takes the message field, then the error field, then "error". optString returns an
            // empty string for a missing key, and ifBlank skips it.
            val message = result.optString("message")
                .ifBlank { result.optString("error") }
                .ifBlank { "error" }
            callback.onError(message)
            return
        }
        callback.onSuccess(Unit)
    }

    override fun onFail(networkException: NetworkException) {
        callback.onError(networkException.errorMessage ?: networkException.message ?: "error")
    }
}
