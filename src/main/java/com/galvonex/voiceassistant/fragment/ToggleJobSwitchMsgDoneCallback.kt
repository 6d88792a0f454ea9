/*
 * Final step of the message-intention toggle: a successful save calls onDone, and any error
 * message goes to onFailure.
 */
package com.galvonex.voiceassistant.fragment

import com.galvonex.voiceassistant.repository.AssistantDelegateRepository

class ToggleJobSwitchMsgDoneCallback(
    private val onDone: () -> Unit,
    private val onFailure: (String) -> Unit
) : AssistantDelegateRepository.ResultCallback<Unit> {

    override fun onSuccess(data: Unit) {
        onDone()
    }

    override fun onError(message: String) {
        onFailure(message)
    }
}
