/*
 * Reports a run-now request to a ResultCallback<Unit>, checking the body's success flag as well as
 * transport failures.
 */
package com.galvonex.voiceassistant.repository

import com.melvenix.android.config.MelvenixApplication
import com.ocrm.im.R
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

private class RunScheduledJobNowListener(
    private val callback: AssistantDelegateRepository.ResultCallback<Unit>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(response: JSONObject) {
        // A reply without a success key counts as success; only an explicit false reaches the
        // error branch.
        if (response.optBoolean("success", true)) {
            callback.onSuccess(Unit)
            return
        }

        // Falls back from message to error to "error"; for {"success":false,"message":""} the
        // error field is used, or "error" if that is blank too.
        callback.onError(
            response.optString("message").ifBlank { response.optString("error") }
                .ifBlank { "error" }
        )
    }

    override fun onFail(exception: NetworkException) {
        // Transport failures never pass the exception text on: code 4000016 gets its own localized
        // string and every other code the generic one.
        when (exception.errorCode) {
            4000016 -> {
                callback.onError(MelvenixApplication.getContext().getString(R.string.ai_assistant_todo_run_now_fail_4000016))
            }

            else -> {
                callback.onError(MelvenixApplication.getContext().getString(R.string.ai_assistant_todo_run_now_fail))
            }
        }
    }
}
