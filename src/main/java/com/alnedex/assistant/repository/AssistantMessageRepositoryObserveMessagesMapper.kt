package com.alnedex.assistant.repository

import com.alnedex.assistant.db.entity.AssistantMessageEntity
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantMessage

/**
 * 将 Room [kotlinx.coroutines.flow.Flow] 发射的实体列表反转顺序后，逐条映射为 [AssistantMessage]。
 */
internal fun mapEntitiesToMessages(entities: List<AssistantMessageEntity>): List<AssistantMessage> =
    entities.reversed().map { AssistantMapper.toMessage(it) }
