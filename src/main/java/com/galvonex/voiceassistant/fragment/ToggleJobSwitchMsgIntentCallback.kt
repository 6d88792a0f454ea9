/*
 * Works like the config toggle, but for the message-intention config. The fetched config gets
 * enabled set, then it is saved through saveMsgIntentionConfig, and ToggleJobSwitchMsgDoneCallback
 * reports the result.
 */
package com.galvonex.voiceassistant.fragment

import com.galvonex.voiceassistant.data.SmartReplyConfigDto
import com.galvonex.voiceassistant.repository.AssistantDelegateRepository

class ToggleJobSwitchMsgIntentCallback(
    private val enabled: Boolean,
    private val onDone: () -> Unit,
    private val onFailure: (String) -> Unit
) : AssistantDelegateRepository.ResultCallback<SmartReplyConfigDto> {

    override fun onSuccess(data: SmartReplyConfigDto) {
        // The fetched object is changed in place and then sent back for saving.
        data.enabled = enabled
        AssistantDelegateRepository.saveMsgIntentionConfig(
            data,
            ToggleJobSwitchMsgDoneCallback(onDone, onFailure)
        )
    }

    override fun onError(message: String) {
        onFailure(message)
    }
}
