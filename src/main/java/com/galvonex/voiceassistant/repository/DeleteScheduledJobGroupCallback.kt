/*
 * Forwards the outcome of a JSON result callback to a unit callback, dropping the JSON body on
 * success and passing error messages through unchanged.
 */
package com.galvonex.voiceassistant.repository

import org.json.JSONObject

internal class DeleteScheduledJobGroupCallback(
    private val callback: AssistantDelegateRepository.ResultCallback<Unit>
) : AssistantDelegateRepository.ResultCallback<JSONObject> {
    override fun onSuccess(data: JSONObject) {
        callback.onSuccess(Unit)
    }

    override fun onError(message: String) {
        callback.onError(message)
    }
}
