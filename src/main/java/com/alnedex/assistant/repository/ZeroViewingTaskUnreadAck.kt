/*
 * Sends one update-state request for the task's id through runApi and logs the outcome as a
 * warning under a badge tag.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.api.request.AssistantUpdateStateRequest
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.db.entity.AssistantTaskEntity
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt

/**
 * 进入该任务会话页后，让服务端把该任务未读标为已读（接口：更新会话状态）。
 * 结果仅记日志，不做其它处理。
 */
suspend fun zeroViewingTaskUnreadAck(entity: AssistantTaskEntity) {
    val ack = runApi {
        NetManagerKt.request(AssistantUpdateStateRequest(entity.taskId))
        // The response is discarded, so only whether runApi yields Ok or Err matters.
        Unit
    }
    when (ack) {
        is AssistantOutcome.Ok -> YZJLog.warn(
            "assistant_tab_badge",
            "[ackRead] ok taskId=${entity.taskId}",
        )
        is AssistantOutcome.Err -> YZJLog.warn(
            "assistant_tab_badge",
            "[ackRead] fail taskId=${entity.taskId} msg=${ack.message}",
        )
    }
}
