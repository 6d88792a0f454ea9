/*
 * Forwards a Unit result to the given handlers: success runs onDone, and an error hands its
 * message to onFailure.
 */
package com.galvonex.voiceassistant.fragment

import com.galvonex.voiceassistant.repository.AssistantDelegateRepository

class ToggleJobSwitchFallbackCallback(
    private val onDone: () -> Unit,
    private val onFailure: (String) -> Unit
) : AssistantDelegateRepository.ResultCallback<Unit> {
    override fun onSuccess(data: Unit) = onDone()

    override fun onError(message: String) = onFailure(message)
}
