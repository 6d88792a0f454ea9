/*
 * Routes typewriter events for streaming messages to the task fragment: typed text is rendered,
 * partial text scrolls to the tail, and session end commits.
 */
package com.galvonex.voiceassistant.fragment

import android.text.Spanned
import com.galvonex.voiceassistant.stream.AssistantStreamTypewriter

internal class TypewriterCallbacks(
    private val fragment: VoiceAssistantTaskFragment
) : AssistantStreamTypewriter.Callbacks {
    override fun onPartialText(msgId: String) {
        fragment.chatAdapter?.requestScrollToStreamTail("typewriter")
    }

    override fun onSessionEnded(msgId: String, raw: String) {
        fragment.commitTypewriter(msgId, raw)
    }

    /**
     * Caches the raw text in streamingContents before updating the message, then refreshes the
     * jump-to-bottom progress.
     */
    override fun onTextSettled(msgId: String, raw: String) {
        fragment.markShareRead(msgId)
        fragment.streamingContents[msgId] = raw
        fragment.updateMessage(msgId, raw, true)
        fragment.updateJumpBottomProgress()
    }

    override fun onTypedText(msgId: String, spanned: Spanned) {
        fragment.renderStreamingMessage(msgId, spanned)
    }
}
