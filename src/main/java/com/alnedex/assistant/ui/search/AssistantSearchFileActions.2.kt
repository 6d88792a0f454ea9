package com.alnedex.assistant.ui.search

import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantSearchHit
import com.galvonex.common.util.FileUtils
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile

/**
 * 将搜索结果中的文件消息转换为 [AgentProductFile]，无文件 ID 时返回 null。
 */
internal fun AssistantSearchHit.toAgentProductFile(): AgentProductFile? {
    // A blank or whitespace-only fileId counts as no file, so the hit yields null.
    val m = lastMsg ?: return null
    val fileId = m.fileId?.trim().orEmpty()
    if (fileId.isEmpty()) return null
    // A blank file name falls back to the hit title.
    val name = m.fileName?.takeIf { it.isNotBlank() } ?: title
    // Falls back to the hit's lastMessageAt; created and updated times share this value.
    val timeMs: Long = AssistantMapper.toEpochMillis(m.sendTime ?: lastMessageAt)
    return AgentProductFile(
        id = fileId,
        artifactId = m.artifactId?.takeIf { it.isNotBlank() } ?: fileId,
        fileName = name,
        fileExt = m.fileExt ?: "",
        fileSize = if (m.fileSize > 0L) FileUtils.p(m.fileSize) else "",
        rawSize = m.fileSize,
        createdAt = timeMs,
        updatedAt = timeMs,
        taskId = taskId,
        sourceTaskId = taskId,
        title = title,
        spaceId = spaceId,
        fType = m.ftype,
        msgId = m.msgId ?: "",
    )
}
