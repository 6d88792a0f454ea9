/*
 * Turns each emitted list of message entities into models through mapEntitiesToMessages, which
 * reverses their order before mapping.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.db.entity.AssistantMessageEntity
import com.alnedex.assistant.model.AssistantMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun observeMessagesMapped(flow: Flow<List<AssistantMessageEntity>>): Flow<List<AssistantMessage>> =
    flow.map { mapEntitiesToMessages(it) }
