/*
 * Runs after a send check. On true it records the text for skill trial tracking, sends the text
 * with the captured files and prefix through the controller, then clears attachments, refreshes
 * the input state and shows the stop icon.
 */
package com.galvonex.voiceassistant.manager

import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity
import com.galvonex.voiceassistant.skill.entry.SkillTrialAdoptionTracker

/**
 * 键盘发送的回调：确认可发送后发出消息并重置输入状态。
 */
internal class DispatchKeyboardSendCallback(
    private val sendText: String,
    private val controller: VoiceAssistantInputController,
    private val files: List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>,
    private val prefix: String,
) : (Boolean) -> Unit {
    override fun invoke(shouldSend: Boolean) {
        if (!shouldSend) return
        SkillTrialAdoptionTracker.trackSubmit(sendText)
        // toMutableList gives the controller a new list rather than the captured one.
        controller.sendMultiFileMessage(files.toMutableList(), sendText, prefix, true)

        // The text box is emptied, unfocused and the keyboard hidden only while a skill is
        // pending. Otherwise the typed text stays.
        if (controller.isSkillPending()) {
            val binding = controller.binding
            binding.etInput.setText("")
            binding.etInput.clearFocus()
            binding.etInput.isCursorVisible = false
            controller.hideSoftInput()
        }
        controller.clearAttachments()
        controller.refreshInputState()
        controller.showStopIcon()
    }
}
