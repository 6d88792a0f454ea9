/*
 * Logs the reason and taskId, then asks AssistantCoreManager for a message page of this task.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager
import com.galvonex.logsdk.YZJLog

internal suspend fun AssistantChatViewModel.syncNewerFromServer(reason: String) {
    YZJLog.infoWithTag("AssistantChatVM", "syncNewerFromServer reason=$reason taskId=$taskId")
    AssistantCoreManager.loadMessagePage(taskId = taskId)
}
