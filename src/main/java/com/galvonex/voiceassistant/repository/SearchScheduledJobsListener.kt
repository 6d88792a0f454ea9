/*
 * Turns a scheduled-job search reply into a ScheduledJobPageResult through the repository's
 * parser, and reports transport failures as text.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.voiceassistant.data.ScheduledJobPageResult
import org.json.JSONObject

private class SearchScheduledJobsListener(
    private val callback: AssistantDelegateRepository.ResultCallback<ScheduledJobPageResult>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(response: JSONObject) {
        // The full reply goes to parseScheduledJobPage without any success-flag check.
        callback.onSuccess(AssistantDelegateRepository.parseScheduledJobPage(response))
    }

    override fun onFail(exception: NetworkException) {
        // Applies the errorMessage, message, "error" fallback.
        callback.onError(exception.errorMessage ?: exception.message ?: "error")
    }
}
