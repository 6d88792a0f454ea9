/*
 * Finishes a text send once the check passes. Only when there are no attachments does it pass the
 * content, the optional assistant parameter and the selected expert's fields to the fragment. Only
 * if the fragment reports success does it reset the controller's input and empty the text box.
 * With attachments, this callback does nothing.
 */
package com.galvonex.voiceassistant.manager

import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment

/**
 * 确认可发送后决定是否发送消息。
 * - 无附件时经由 Fragment 发送文本，Controller 只做输入重置和状态重置。
 */
internal class SendMessageCallback(
    private val hasAttach: Boolean,
    private val controller: VoiceAssistantInputController,
    private val realContent: String,
    private val assistantParam: String?,
    private val expert: ExpertChatBridge.SelectedExpert?,
) : (Boolean) -> Unit {
    override fun invoke(shouldSend: Boolean) {
        if (!shouldSend) return
        if (!hasAttach) {
            val fragment: VoiceAssistantTaskFragment = controller.fragment
            val sent = fragment.sendText(
                realContent,
                assistantParam,
                expert?.id,
                expert?.expertName,
                expert?.type,
                expert?.displayName?.takeIf { it.isNotBlank() },
                expert?.displayNameEn?.takeIf { it.isNotBlank() },
            )
            if (sent) {
                YZJLog.debug("VoiceAssistantInputCtl", "sendMessage via AssistantChatViewModel")
                controller.resetInput()
                val binding = controller.binding
                binding.etInput.setText("")
                controller.refreshInputState()
            }
        }
    }
}
