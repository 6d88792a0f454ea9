/*
 * Narrows a JSON result callback to Unit for the group-sort call: the reply body is dropped on
 * success and error messages pass through untouched.
 */
package com.galvonex.voiceassistant.repository

import org.json.JSONObject

private class SortScheduledJobGroupsCallback(
    private val callback: AssistantDelegateRepository.ResultCallback<Unit>
) : AssistantDelegateRepository.ResultCallback<JSONObject> {
    override fun onSuccess(data: JSONObject) {
        callback.onSuccess(Unit)
    }

    override fun onError(message: String) {
        callback.onError(message)
    }
}
