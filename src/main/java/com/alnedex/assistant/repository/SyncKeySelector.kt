/*
 * Builds a key from task id and unread count, such as "t1:3", so a change in either yields a
 * different key.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.db.entity.AssistantTaskEntity

internal val syncKeySelector: (AssistantTaskEntity) -> CharSequence = { entity ->
    entity.taskId + ":" + entity.unreadCount
}
