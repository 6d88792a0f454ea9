package com.alnedex.assistant.repository

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.alnedex.assistant.api.dto.SearchPageDto
import com.alnedex.assistant.api.dto.SearchTaskDto
import com.alnedex.assistant.api.dto.SearchLastMsgDto
import com.alnedex.assistant.api.request.AssistantSearchInTaskRequest
import com.alnedex.assistant.api.request.AssistantSearchRequest
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.model.AssistantSearchHighlights
import com.alnedex.assistant.model.AssistantSearchHit
import com.alnedex.assistant.model.AssistantSearchLastMsg
import com.alnedex.assistant.model.AssistantSearchPage
import com.galvonex.networksdk.network.NetManagerKt

class AssistantSearchRepository {
    /**
     * Pages by offset and size across all tasks; the date range and file types stay null unless
     * the caller passes them.
     */
    suspend fun search(
        searchType: String,
        keyword: String?,
        pageOffset: Int,
        pageSize: Int,
        startDate: String? = null,
        endDate: String? = null,
        fileTypes: List<String>? = null,
    ): AssistantOutcome<AssistantSearchPage> {
        return runApi {
            val response = NetManagerKt.request(
                AssistantSearchRequest(
                    searchType,
                    keyword,
                    pageOffset,
                    pageSize,
                    startDate,
                    endDate,
                    fileTypes,
                ),
            )
            if (!response.isSuccess) {
                throw response.error
            }
            // A successful response without a body is still treated as an error rather than as an
            // empty page.
            val data = response.result
                ?: throw IllegalStateException("empty assistant search data")
            data.toDomain()
        }
    }

    /**
     * Searches inside one task, paging by index and row count rather than by offset.
     */
    suspend fun searchInTask(
        taskId: String,
        keyword: String?,
        scope: String,
        pageIndex: Int,
        pageRows: Int,
        startDate: String? = null,
        endDate: String? = null,
        fileTypes: List<String>? = null,
    ): AssistantOutcome<AssistantSearchPage> {
        return runApi {
            val response = NetManagerKt.request(
                AssistantSearchInTaskRequest(
                    taskId,
                    keyword,
                    scope,
                    pageIndex,
                    pageRows,
                    startDate,
                    endDate,
                    fileTypes,
                ),
            )
            if (!response.isSuccess) {
                throw response.error
            }
            val data = response.result
                ?: throw IllegalStateException("empty assistant in-task search data")
            data.toDomain()
        }
    }
}

private fun SearchPageDto.toDomain(): AssistantSearchPage {
    // A null list gives an empty page, and tasks dropped by the hit mapper do not appear in items.
    val items = list.orEmpty().mapNotNull { it.toDomain() }
    // When count is absent, the total falls back to the kept items; for example, three tasks with
    // one blank id give a total of 2. A null more flag reads as false.
    return AssistantSearchPage(
        items,
        count ?: items.size,
        more == true,
    )
}

// Hits without a usable task id are dropped.
private fun SearchTaskDto.toDomain(): AssistantSearchHit? {
    val id = taskId?.takeIf { it.isNotBlank() } ?: return null
    // The last-message time prefers lastMessageAt over lastMsgSendTime, and any missing highlight
    // list becomes empty.
    return com.alnedex.assistant.model.AssistantSearchHit(
        id,
        spaceId.orEmpty(),
        title.orEmpty(),
        hitMsgCount ?: 0,
        lastMessagePreview,
        lastMessageAt ?: lastMsgSendTime,
        highlight ?: emptyList(),
        AssistantSearchHighlights(
            highlights?.title ?: emptyList(),
            highlights?.content ?: emptyList(),
            highlights?.filename ?: emptyList(),
        ),
        lastMsg?.toDomain(),
    )
}

private fun SearchLastMsgDto.toDomain(): AssistantSearchLastMsg {
    // param may be null; the field helpers accept a null receiver, so a missing context yields
    // blank strings and zero sizes and types.
    val ctx = param
    // Both key spellings are accepted: the snake_case form is tried first for the file id, and the
    // camelCase form first for the artifact id.
    val fileId = ctx.stringField("file_id").ifBlank { ctx.stringField("fileId") }
    val fileName = ctx.stringField("name")
    // An extension sent as ".pdf" is stored as "pdf".
    val ext = ctx.stringField("ext").removePrefix(".")
    val fileSize = ctx.longField("size")
    val fileType = ctx.intField("ftype")
    val artifactId = ctx.stringField("artifactId").ifBlank { ctx.stringField("artifact_id") }
    return com.alnedex.assistant.model.AssistantSearchLastMsg(
        msgId,
        msgType ?: 0,
        content.orEmpty(),
        sendTime,
        fromUserId,
        fileId,
        fileName,
        ext,
        fileSize,
        fileType,
        artifactId,
    )
}

/**
 * Objects, arrays and JSON null give an empty string, while numbers and booleans come back as
 * their text, so 42 becomes "42".
 */
private fun JsonElement.contentValue(): String {
    if (!isJsonPrimitive) return ""
    val primitive = asJsonPrimitive
    return if (primitive.isString) {
        primitive.asString.orEmpty()
    } else {
        primitive.toString()
    }
}

// Reads a numeric field that may be sent as a number or as a numeric string; 0 otherwise.
private fun JsonObject?.intField(key: String): Int {
    val element = this?.get(key) ?: return 0
    if (!element.isJsonPrimitive) return 0
    val primitive = element.asJsonPrimitive
    return when {
        primitive.isNumber -> primitive.asInt
        // A numeric string like "12" parses to 12, but "12.5" or "abc" fall back to 0.
        primitive.isString -> primitive.asString.toIntOrNull() ?: 0
        else -> 0
    }
}

// Reads a numeric field that may be sent as a number or as a numeric string; 0 otherwise.
private fun JsonObject?.longField(key: String): Long {
    val element = this?.get(key) ?: return 0L
    if (!element.isJsonPrimitive) return 0L
    val primitive = element.asJsonPrimitive
    return when {
        primitive.isNumber -> primitive.asLong
        primitive.isString -> primitive.asString.toLongOrNull() ?: 0L
        else -> 0L
    }
}

/**
 * A null object or an absent key gives an empty string.
 */
private fun JsonObject?.stringField(key: String): String {
    val element = this?.get(key) ?: return ""
    return element.contentValue()
}
