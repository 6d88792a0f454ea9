package com.galvonex.im.chat.thinking

import com.galvonex.im.chat.event.AiThinkingSignalEvent

/**
 * Forwards thinking signals for the current group to [Callbacks].
 */
class ThinkingProcessCoordinator @JvmOverloads constructor(
    private val hostGroupIdProvider: () -> String?,
    private val cacheProvider: () -> ThinkingProcessViewModel?,
    private val callbacks: Callbacks,
    private val expectedFlag: Boolean = false
) {
    interface Callbacks {
        fun onThinkingUpdated(msgId: String)
    }

    fun reset() {
    }

    fun onThinkingSignal(event: AiThinkingSignalEvent) {
        // Only events whose isAssistant matches expectedFlag are handled.
        if (event.isAssistant != expectedFlag) return
        val hostGroupId = hostGroupIdProvider()
        if (hostGroupId.isNullOrEmpty() || hostGroupId != event.groupId) return
        val msgId = event.msgId
        if (msgId.isEmpty()) return
        val model = cacheProvider() ?: return
        // Both marks are set before the visibility check, so the message is flagged even when no
        // callback fires.
        model.markNeedsRefresh(msgId)
        model.markPendingRefresh(msgId)
        val snapshot = model.getOrCreateSnapshot(msgId)
        if (model.isThinkingVisible(snapshot) || snapshot.inlineExpanded) {
            callbacks.onThinkingUpdated(msgId)
        }
    }

    /**
     * An inline panel opened: its message is marked for refresh, so the panel shows the latest
     * thinking tree.
     */
    fun onInlineExpand(msgId: String) {
        cacheProvider()?.markPendingRefresh(msgId)
    }

    /**
     * An inline panel closed: the node flags of its message are reset.
     */
    fun onInlineCollapse(msgId: String) {
        cacheProvider()?.resetFlags(msgId)
    }

    fun onMessageStarted(msgId: String) {
    }

    fun onMessageFinished(msgId: String) {
    }
}
