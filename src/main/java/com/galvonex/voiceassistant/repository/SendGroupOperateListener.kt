/*
 * Forwards a group-operation reply to a JSON callback, treating an explicit success false in the
 * body as an error; useCustomMessage selects whether errors are worded by the repository's helpers
 * or taken straight from the reply or exception.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

private class SendGroupOperateListener(
    private val callback: AssistantDelegateRepository.ResultCallback<JSONObject>,
    private val useCustomMessage: Boolean
) : Response.Listener<JSONObject>() {
    override fun onSuccess(response: JSONObject) {
        // A missing success key counts as success, so only an explicit false diverts to onError
        // and returns early.
        if (!response.optBoolean("success", true)) {
            callback.onError(
                if (useCustomMessage) {
                    AssistantDelegateRepository.parseErrorMessage(response)
                } else {
                    response.optString("message")
                        .ifBlank { response.optString("error") }
                        .ifBlank { "error" }
                }
            )
            return
        }

        // On success the raw reply is delivered whole, leaving field extraction to the caller.
        callback.onSuccess(response)
    }

    override fun onFail(exception: NetworkException) {
        // The same flag governs transport failures: errorMessageOf formats the exception,
        // otherwise the errorMessage, message, "error" chain applies.
        callback.onError(
            if (useCustomMessage) AssistantDelegateRepository.errorMessageOf(exception)
            else exception.errorMessage ?: exception.message ?: "error"
        )
    }
}
