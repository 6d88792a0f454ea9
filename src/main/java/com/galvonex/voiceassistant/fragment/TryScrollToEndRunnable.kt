/*
 * Runnable that, when run, turns on follow-bottom scrolling in the chat adapter wrapper, tagged
 * "tryScroll".
 */
package com.galvonex.voiceassistant.fragment

import com.galvonex.voiceassistant.adapter.VoiceAssistantChatAdapterWrapper

 internal class TryScrollToEndRunnable(
    private val wrapper: VoiceAssistantChatAdapterWrapper
) : Runnable {
    override fun run() {
        wrapper.enableFollowBottom("tryScroll")
    }
}
