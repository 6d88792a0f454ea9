/*
 * Collects error messages until the coroutine is cancelled; each one clears any pending message
 * locate, reloads the chat, then shows a short toast.
 */
package com.galvonex.voiceassistant.fragment

import com.melvenix.android.util.ToastUtils
import com.ocrm.im.R
import com.alnedex.assistant.ui.AssistantChatViewModel

internal suspend fun VoiceAssistantTaskFragment.observeErrors(vm: AssistantChatViewModel) {
    vm.errorMessagesFlow.collect { message ->
        if (locateMsgId != null) {
            locateMsgId = null
            pendingScrollToEnd = true
            chatViewModel?.loadInitial()
        }
        // This marker string gets a localized text; any other message is shown as it arrives.
        if (message == "LOCATE_MSG_NOT_FOUND") {
            ToastUtils.showShortToastById(activity, R.string.message_does_not_exist)
        } else {
            ToastUtils.showShortToastText(activity, message)
        }
    }
}
