/*
 * Publishes each task update and derives readiness from it, so a null task counts as ready and
 * only ARCHIVED does not.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.model.AssistantTask
import com.alnedex.assistant.model.AssistantTaskStatus

internal suspend fun AssistantChatViewModel.collectTask(task: AssistantTask?) {
    _task.value = task
    _ready.value = task?.status != AssistantTaskStatus.ARCHIVED
}
