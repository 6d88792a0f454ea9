/*
 * First step of a switch toggle. When the config arrives it sets enabled and saves the config,
 * handing the save result to ToggleJobSwitchDoneCallback; a fetch error goes straight to
 * onFailure.
 */
package com.galvonex.voiceassistant.fragment

import com.galvonex.voiceassistant.data.SmartReplyConfigDto
import com.galvonex.voiceassistant.repository.AssistantDelegateRepository

class ToggleJobSwitchConfigCallback(
    private val enabled: Boolean,
    private val onDone: () -> Unit,
    private val onFailure: (String) -> Unit
) : AssistantDelegateRepository.ResultCallback<SmartReplyConfigDto> {

    override fun onSuccess(data: SmartReplyConfigDto) {
        data.enabled = enabled
        AssistantDelegateRepository.saveConfig(data, ToggleJobSwitchDoneCallback(onDone, onFailure))
    }

    override fun onError(message: String) {
        onFailure(message)
    }
}
