/*
 * Passes a process-collection skip reply through to a JSON callback and reports transport failures
 * as a message.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

private class SkipProcessCollectionListener(
    private val callback: AssistantDelegateRepository.ResultCallback<JSONObject>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(response: JSONObject) {
        // No success flag is checked, so a reply reporting failure in its body still arrives at
        // onSuccess.
        callback.onSuccess(response)
    }

    override fun onFail(exception: NetworkException) {
        callback.onError(exception.errorMessage ?: exception.message ?: "error")
    }
}
