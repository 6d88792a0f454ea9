/*
 * Sends one batch archive request for the given task ids in a space and returns the ids the
 * response reports.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.api.dto.BatchArchiveDto
import com.alnedex.assistant.api.request.AssistantTaskBatchArchiveRequest
import com.galvonex.networksdk.network.NetManagerKt

internal suspend fun batchArchiveTaskIds(spaceId: String, taskIds: List<String>): List<String> {
    val result: BatchArchiveDto =
        NetManagerKt.request(AssistantTaskBatchArchiveRequest(spaceId, taskIds)).result
    // A null id list in the response becomes an empty list.
    return result.archivedTaskIds.orEmpty()
}
