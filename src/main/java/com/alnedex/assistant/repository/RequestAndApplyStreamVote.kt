/*
 * Sends a vote action on a message to the server, then applies it locally for the current user.
 */
package com.alnedex.assistant.repository

import com.dornemex.eas.eclite.model.Me
import com.alnedex.assistant.api.request.AssistantSetStreamVoteRequest
import com.galvonex.networksdk.network.NetManagerKt

suspend fun AssistantMessageRepository.submitMessageAction(
    taskId: String,
    msgId: String,
    action: String,
    expr: String,
) {
    NetManagerKt.request(
        AssistantSetStreamVoteRequest(
            taskId,
            msgId,
            expr,
            action,
        )
    ).result
    // This is skipped if the request throws, so local votes change only after the server call
    // returns.
    applyStreamVoteAction(msgId = msgId, expr = expr, action = action, personId = Me.get().id)
}
