/*
 * When the screen is left, deletes the task for taskId through AssistantCoreManager.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager

internal suspend fun AssistantChatViewModel.markReadOnLeave() {
    AssistantCoreManager.deleteTask(taskId)
}
