/*
 * Turns the response to a create request for a scheduled job group into a callback result. An
 * explicit false success flag is reported as an error, and so is a response from which no group
 * can be parsed.
 */
package com.galvonex.voiceassistant.repository

import com.melvenix.android.config.MelvenixApplication
import com.ocrm.im.R
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.voiceassistant.data.ScheduledJobGroup
import org.json.JSONObject

internal class CreateScheduledJobGroupListener(
    private val callback: AssistantDelegateRepository.ResultCallback<ScheduledJobGroup>,
    private val name: String
) : Response.Listener<JSONObject>() {
    override fun onSuccess(result: JSONObject) {
        // A missing success flag counts as true, so only an explicit false is treated as a
        // server-side failure.
        if (!result.optBoolean("success", true)) {
            callback.onError(AssistantDelegateRepository.parseErrorMessage(result))
            return
        }
        val group = AssistantDelegateRepository.parseScheduledJobGroup(result, name)
        // A null parse result is reported with a localized message rather than with text from the
        // response.
        if (group == null) {
            callback.onError(
                MelvenixApplication.getContext().getString(R.string.ai_assistant_task_space_create_failed)
            )
        } else {
            callback.onSuccess(group)
        }
    }

    override fun onFail(networkException: NetworkException) {
        // Network failures are turned into a message by the repository's shared helper.
        callback.onError(AssistantDelegateRepository.errorMessageOf(networkException))
    }
}
