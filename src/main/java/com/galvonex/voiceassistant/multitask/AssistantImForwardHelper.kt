/*
 * Holds at most one batch of outgoing messages for a later screen to pick up, plus a task id that
 * can be staged ahead of the batch. setPendingTaskId stages the id and the next enqueue consumes
 * it. takePayload hands the batch over once, while peekPayload only looks at it.
 */
package com.galvonex.voiceassistant.multitask

import com.galvonex.logsdk.YZJLog

object AssistantImForwardHelper {

    data class OutgoingMsg(
        val content: String,
        val msgType: Int,
        val param: String?,
    )

    data class Payload(
        val spaceId: String?,
        val titleHint: String,
        val messages: List<OutgoingMsg>,
        val taskId: String?,
    )

    @Volatile
    private var pendingPayload: Payload? = null
    @Volatile
    private var pendingTaskId: String? = null

    @JvmStatic
    fun enqueue(
        messages: List<OutgoingMsg>,
        titleHint: String,
        spaceId: String?,
    ) {
        enqueueWithTaskId(messages, titleHint, spaceId, null)
    }

    @JvmStatic
    fun enqueueWithTaskId(
        messages: List<OutgoingMsg>,
        titleHint: String,
        spaceId: String?,
        taskId: String? = null,
    ) {
        // An empty list stores nothing but still drops any staged task id.
        if (messages.isEmpty()) {
            YZJLog.warn("AssistantImForward", "enqueue skip: empty messages")
            pendingTaskId = null
            return
        }
        // A non-blank explicit taskId wins over the staged one, and blank input counts as absent.
        val finalTaskId = taskId?.takeIf { it.isNotBlank() }
            ?: pendingTaskId
        pendingTaskId = null
        // Replaces any payload not yet taken, so only the latest batch is kept.
        pendingPayload = Payload(
            spaceId = spaceId?.takeIf { it.isNotBlank() },
            titleHint = titleHint,
            messages = messages,
            taskId = finalTaskId,
        )
    }

    @JvmStatic
    fun peekPayload(): Payload? = pendingPayload

    @JvmStatic
    fun takePayload(): Payload? {
        val payload = pendingPayload
        pendingPayload = null
        return payload
    }

    @JvmStatic
    fun setPendingTaskId(taskId: String?) {
        pendingTaskId = taskId?.takeIf { it.isNotBlank() }
    }
}
