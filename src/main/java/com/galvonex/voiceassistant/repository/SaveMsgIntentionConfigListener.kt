/*
 * Adapts the message-intention config save to a ResultCallback<Unit>, logging each transport
 * failure before reporting it.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

private class SaveMsgIntentionConfigListener(
    private val callback: AssistantDelegateRepository.ResultCallback<Unit>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(response: JSONObject) {
        callback.onSuccess(Unit)
    }

    override fun onFail(exception: NetworkException) {
        // Logs the whole exception, not just its message, under the repository's tag before the
        // callback runs.
        YZJLog.error(
            "AssistantDelegateRepo",
            "saveMsgIntentionConfig exception = $exception"
        )
        // Uses the errorMessage, message, "error" fallback chain, so the text is never null.
        callback.onError(exception.errorMessage ?: exception.message ?: "error")
    }
}
