/*
 * Reports a restricted-entity removal to a ResultCallback<Unit>, dropping the reply body on
 * success.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

private class RemoveRestrictedEntityListener(
    private val callback: AssistantDelegateRepository.ResultCallback<Unit>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(response: JSONObject) {
        callback.onSuccess(Unit)
    }

    override fun onFail(exception: NetworkException) {
        // Falls back from errorMessage to message to "error", so the callback always gets a
        // non-null string even when the exception carries no text.
        callback.onError(exception.errorMessage ?: exception.message ?: "error")
    }
}
