/*
 * Parses a successful JSON response into a scheduled job page result with the repository's parser.
 * Network failures are reported as the error message, the exception message or "error", in that
 * order.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.voiceassistant.data.ScheduledJobPageResult
import org.json.JSONObject

internal class LoadScheduledJobsListener(
    private val callback: AssistantDelegateRepository.ResultCallback<ScheduledJobPageResult>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(result: JSONObject) {
        callback.onSuccess(AssistantDelegateRepository.parseScheduledJobPage(result))
    }

    override fun onFail(networkException: NetworkException) {
        callback.onError(networkException.errorMessage ?: networkException.message ?: "error")
    }
}
