/*
 * Turns each emitted list of message entities into models one to one, keeping the order in which
 * the source flow emits them.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.db.entity.AssistantMessageEntity
import com.alnedex.assistant.model.AssistantMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun observeMessagesInRangeMapped(flow: Flow<List<AssistantMessageEntity>>): Flow<List<AssistantMessage>> =
    flow.map { mapInRangeEntitiesToMessages(it) }
