/*
 * Defines the kinds of row in the sidebar list. The adapter switches on the sealed subtype to
 * choose a layout and a bind method, so every subclass must be mapped there.
 */
package com.galvonex.voiceassistant.adapter

import com.alnedex.assistant.model.AssistantTask

sealed class AssistantSpaceTaskRow {
    data class SpaceHeader(
        val spaceId: String,
        val title: String,
        val collapsed: Boolean,
        val unreadCount: Int
    ) : AssistantSpaceTaskRow()

    data class TaskItem(
        val task: AssistantTask
    ) : AssistantSpaceTaskRow()

    data class Empty(
        val title: String
    ) : AssistantSpaceTaskRow()

    data class MoreItem(
        val spaceId: String,
        val remainCount: Int
    ) : AssistantSpaceTaskRow()

    data class TopicEmpty(
        val title: String
    ) : AssistantSpaceTaskRow()
}
