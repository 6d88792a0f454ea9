package com.alnedex.assistant.repository

import com.alnedex.assistant.db.entity.AssistantMessageEntity
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantMessage

/**
 * 对 Room Flow 的实体列表不做额外排序，
 * 只做 Entity → Model 的 1:1 映射。
 */
internal fun mapInRangeEntitiesToMessages(entities: List<AssistantMessageEntity>): List<AssistantMessage> =
    entities.map { AssistantMapper.toMessage(it) }
