/*
 * Sends stashed IM forward messages one at a time through the view model, and waits for each send
 * to finish before starting the next.
 */
package com.galvonex.voiceassistant.fragment

import com.alnedex.assistant.ui.AssistantChatViewModel
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.multitask.AssistantImForwardHelper

/**
 * 暂存的 IM 转发消息逐条发送
 *
 * 串行发送：单条失败后直接停止后续
 */
internal suspend fun VoiceAssistantTaskFragment.sendPendingImForward(
    messages: List<AssistantImForwardHelper.OutgoingMsg>,
    vm: AssistantChatViewModel
) {
    for ((index, msg) in messages.withIndex()) {
        // Stops silently if the fragment is detached between sends.
        if (!isAdded) return
        val sent = vm.sendMessageAwait(msg.content, msg.msgType, msg.param)
        if (!sent) {
            YZJLog.warn(getLogTag(), "sendPendingImForward: send failed at index=$index, stop remaining")
            break
        }
    }
}
