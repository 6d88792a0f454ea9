/*
 * Turns a run-record search reply into a ScheduledJobRunRecordPageResult for the callback, and
 * turns transport failures into a message string.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.voiceassistant.data.ScheduledJobRunRecordPageResult
import org.json.JSONObject

private class SearchScheduledJobRunRecordsListener(
    private val callback: AssistantDelegateRepository.ResultCallback<ScheduledJobRunRecordPageResult>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(response: JSONObject) {
        // The whole reply is handed to parseScheduledJobRunRecordPage; no success flag is checked
        // here first.
        callback.onSuccess(AssistantDelegateRepository.parseScheduledJobRunRecordPage(response))
    }

    override fun onFail(exception: NetworkException) {
        // Prefers errorMessage, then message, then "error".
        callback.onError(exception.errorMessage ?: exception.message ?: "error")
    }
}
