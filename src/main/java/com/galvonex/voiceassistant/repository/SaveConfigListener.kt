/*
 * Adapts a config-save network reply to a ResultCallback<Unit>, ignoring the response body on
 * success.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

private class SaveConfigListener(
    private val callback: AssistantDelegateRepository.ResultCallback<Unit>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(response: JSONObject) {
        callback.onSuccess(Unit)
    }

    override fun onFail(exception: NetworkException) {
        // Chooses errorMessage, then message, then "error", so the callback never sees null.
        callback.onError(exception.errorMessage ?: exception.message ?: "error")
    }
}
