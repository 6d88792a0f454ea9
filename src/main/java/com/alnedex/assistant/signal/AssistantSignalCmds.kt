/*
 * Holds the command strings that AssistantSignalDispatcher matches: notify commands go through
 * dispatchNotify, and direct ones go through dispatchDirectPush.
 */
package com.alnedex.assistant.signal

object AssistantSignalCmds {
    const val NOTIFY_TASK_CHANGE = "assistantTaskChange"
    const val NOTIFY_SPACE_CHANGE = "assistantSpaceChange"
    /** IM 通知：有新助手消息（门禁：lastUpdateTime） */
    const val NOTIFY_ASSISTANT_MESSAGE = "assistantMessage"
    /** IM 通知：助手消息已读（门禁：lastUpdateTime） */
    const val NOTIFY_ASSISTANT_MESSAGE_READ = "assistantMessageRead"
    const val DIRECT_MSG_CHG = "assistantMsgChg"
    const val DIRECT_VOICE_CONVERT = "assistantVoiceConvertText"
}
