package com.alnedex.assistant.ui

/**
 * Callback that records the request id assigned to the stream of the
 * given message.
 */
internal fun AssistantChatViewModel.streamIdRecorder(msgId: String): (String) -> Unit =
    { requestId -> streamingUaOriginal[msgId] = requestId }
