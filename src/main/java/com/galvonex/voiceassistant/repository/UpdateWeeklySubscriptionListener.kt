/*
 * Adapts the weekly-subscription update to a ResultCallback<Unit>, dropping the reply body on
 * success.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

private class UpdateWeeklySubscriptionListener(
    private val callback: AssistantDelegateRepository.ResultCallback<Unit>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(response: JSONObject) {
        callback.onSuccess(Unit)
    }

    override fun onFail(exception: NetworkException) {
        // Falls back from errorMessage to message to "error" so the callback receives a non-null
        // string.
        callback.onError(exception.errorMessage ?: exception.message ?: "error")
    }
}
