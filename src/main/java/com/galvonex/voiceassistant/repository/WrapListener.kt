/*
 * Wraps another listener so both outcomes are re-posted through the repository's mainHandler, with
 * the repository's lock passed along to the delegate.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response

private class WrapListener(
    private val delegate: Response.Listener<Any?>
) : Response.Listener<Any?>() {
    override fun onSuccess(o: Any?) {
        // The delegate runs later on the handler's thread, not in this call, and gets lock as the
        // first argument of success.
        AssistantDelegateRepository.mainHandler.post { delegate.success(AssistantDelegateRepository.lock, o) }
    }

    override fun onFail(exception: NetworkException) {
        // Logging happens before the post, so the failure is recorded even if the posted task is
        // delayed.
        YZJLog.error("AssistantDelegateRepo", "network fail: ${exception.message}")
        AssistantDelegateRepository.mainHandler.post { delegate.fail(AssistantDelegateRepository.lock, exception) }
    }
}
