/*
 * Converts the raw JSON reply of a group rename into a ScheduledJobGroup for the caller's
 * callback, and passes error messages through unchanged.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.voiceassistant.data.ScheduledJobGroup
import org.json.JSONObject

private class RenameScheduledJobGroupCallback(
    private val groupId: String,
    private val name: String,
    private val callback: AssistantDelegateRepository.ResultCallback<ScheduledJobGroup>
) : AssistantDelegateRepository.ResultCallback<JSONObject> {
    override fun onSuccess(data: JSONObject) {
        callback.onSuccess(
            AssistantDelegateRepository.parseScheduledJobGroup(data, name)
                ?: ScheduledJobGroup(
                    groupId,
                    name,
                    0
                )
        )
    }

    override fun onError(message: String) {
        callback.onError(message)
    }
}
