/*
 * Turns API DTOs for messages, spaces and tasks into database entities, and turns those entities
 * into domain models. The nullable to*Entity functions drop records that lack required ids, fill
 * in defaults and convert timestamp strings to epoch millis through toEpochMillis. toMessage,
 * toSpace and toTask copy fields across and turn stored status and role values back into enums.
 * The object keeps no mutable state.
 */
package com.alnedex.assistant.mapper

import com.alnedex.assistant.api.dto.RawMsgDto
import com.alnedex.assistant.api.dto.SpaceDto
import com.alnedex.assistant.api.dto.TaskDto
import com.alnedex.assistant.db.entity.AssistantMessageEntity
import com.alnedex.assistant.db.entity.AssistantSpaceEntity
import com.alnedex.assistant.db.entity.AssistantTaskEntity
import com.alnedex.assistant.model.AssistantLocalSendStatus
import com.alnedex.assistant.model.AssistantMessage
import com.alnedex.assistant.model.AssistantMsgRole
import com.alnedex.assistant.model.AssistantSpace
import com.alnedex.assistant.model.AssistantSpaceStatus
import com.alnedex.assistant.model.AssistantTask
import com.alnedex.assistant.model.AssistantTaskStatus
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

object AssistantMapper {

    /**
     * Local date-times without an offset are read as wall-clock time in this zone.
     */
    private val zone: ZoneId = ZoneId.of("Asia/Shanghai")
    private val formatter: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss[.SSS][.SS][.S]")

    // Accepts epoch millis, ISO-8601 instants or local date-times in the Asia/Shanghai zone; anything else maps to 0.
    fun toEpochMillis(value: String?): Long {
        val raw = value?.trim().orEmpty()
        // A blank value or the literal text null both count as missing and yield 0.
        if (raw.isEmpty() || raw == "null") return 0L
        // Any string that parses as a Long is returned unchanged, so 1700000000000 stays
        // 1700000000000; digits-only values are never treated as seconds.
        raw.toLongOrNull()?.let { return it }
        return try {
            // This parse needs an explicit offset or Z; text without one throws and falls through
            // to the local parse, and any failure there yields 0.
            Instant.parse(raw).toEpochMilli()
        } catch (e: DateTimeParseException) {
            try {
                LocalDateTime.parse(raw, formatter).atZone(zone).toInstant().toEpochMilli()
            } catch (e: Exception) {
                0L
            }
        }
    }

    /**
     * Returns null when the DTO is missing, its msgId is blank, or both its own taskId and
     * fallbackTaskId are blank; the stored status is always SENT.
     */
    fun toMessageEntity(raw: RawMsgDto?, fallbackTaskId: String): AssistantMessageEntity? {
        return with(raw ?: return null) {
        val id = msgId?.takeIf { it.isNotBlank() } ?: return null
        val taskId = this.taskId?.takeIf { it.isNotBlank() } ?: fallbackTaskId
        if (taskId.isBlank()) return null
        val parameterJson = paramJson ?: param
        val sendAt = toEpochMillis(sendTime)
        // Direction 0 or a missing direction maps to the assistant role; 1 and every other value
        // map to the user role.
        val dir = direction ?: 0
        val msgRole = when (dir) {
            0 -> AssistantMsgRole.ASSISTANT.raw
            1 -> AssistantMsgRole.USER.raw
            else -> AssistantMsgRole.USER.raw
        }
        // Blank content falls back to streamEditContent, then to an empty string; msgLen defaults
        // to this text's length, so content "hi" gives 2.
        val displayContent = content?.takeIf { it.isNotBlank() } ?: streamEditContent.orEmpty()
        return AssistantMessageEntity(
            msgId = id,
            taskId = taskId,
            clientMsgId = clientMsgId,
            fromUserId = fromUserId,
            nickname = nickname,
            msgType = msgType ?: 0,
            content = displayContent,
            msgLen = msgLen ?: displayContent.length,
            paramJson = parameterJson,
            sendTime = sendAt,
            status = AssistantLocalSendStatus.SENT.value,
            direction = dir,
            role = msgRole,
            msgStreamEdit = msgStreamEdit,
            msgStreamVote = msgStreamVote,
            msgEdit = msgEdit,
            sourceMsgId = sourceMsgId
        )
    }
    }

    /**
     * Returns null for a missing DTO or spaceId; each timestamp is kept both as its string and as
     * epoch millis, which is 0 when unparseable.
     */
    fun toSpaceEntity(dto: SpaceDto?): AssistantSpaceEntity? {
        return with(dto ?: return null) {
        val id = spaceId ?: return null
        return AssistantSpaceEntity(
            spaceId = id,
            name = name.orEmpty(),
            status = status ?: AssistantSpaceStatus.ACTIVE.raw,
            sortOrder = sortOrder ?: 0,
            defaultSpace = defaultSpace == true,
            createdAt = createdAt,
            createdAtMs = toEpochMillis(createdAt),
            updatedAt = updatedAt,
            updatedAtMs = toEpochMillis(updatedAt)
        )
    }
    }

    /**
     * Returns null unless both taskId and spaceId are present; missing booleans become false and a
     * missing status becomes AssistantTaskStatus.OPEN.
     */
    fun toTaskEntity(dto: TaskDto?): AssistantTaskEntity? {
        return with(dto ?: return null) {
        val id = taskId ?: return null
        val space = spaceId ?: return null
        val deletedFlag = deleted == true
        // Only an exact, case-sensitive status of archived sets the archived flag; the status
        // string itself is stored unchanged.
        val archivedFlag = status == "archived"
        return AssistantTaskEntity(
            taskId = id,
            spaceId = space,
            title = title.orEmpty(),
            status = status ?: AssistantTaskStatus.OPEN.raw,
            unreadCount = unreadCount ?: 0,
            defaultTask = defaultTask == true,
            pendingConfirm = pendingConfirm == true,
            isPinned = pinned == true,
            isArchived = archivedFlag,
            isDeleted = deletedFlag,
            lastMessageId = msgId,
            lastMessageAt = lastMessageAt,
            lastMessageAtMs = toEpochMillis(lastMessageAt),
            lastMessagePreview = lastMessagePreview,
            lastReadMessageId = lastReadMessageId,
            archivedAt = archivedAt,
            deletedAt = deletedAt,
            updatedAt = updatedAt,
            updatedAtMs = toEpochMillis(updatedAt)
        )
    }
    }

    /**
     * Unknown stored status values fall back to SENT through fromValue; the role string is
     * resolved by AssistantMsgRole.fromRaw.
     */
    fun toMessage(entity: AssistantMessageEntity): AssistantMessage = with(entity) { AssistantMessage(
        msgId = msgId,
        taskId = taskId,
        clientMsgId = clientMsgId,
        fromUserId = fromUserId,
        nickname = nickname,
        msgType = msgType,
        content = content,
        msgLen = msgLen,
        paramJson = paramJson,
        sendTime = sendTime,
        status = AssistantLocalSendStatus.fromValue(status),
        direction = direction,
        role = AssistantMsgRole.fromRaw(role),
        msgStreamEdit = msgStreamEdit,
        msgStreamVote = msgStreamVote,
        msgEdit = msgEdit,
        sourceMsgId = sourceMsgId
    ) }

    /**
     * Only the timestamp strings reach the model; createdAtMs and updatedAtMs stay on the entity.
     */
    fun toSpace(entity: AssistantSpaceEntity): AssistantSpace = with(entity) { AssistantSpace(
        spaceId = spaceId,
        name = name,
        status = AssistantSpaceStatus.fromRaw(status),
        sortOrder = sortOrder,
        defaultSpace = defaultSpace,
        createdAt = createdAt,
        updatedAt = updatedAt
    ) }

    /**
     * As with spaces, lastMessageAtMs and updatedAtMs stay on the entity, and the status string is
     * resolved through AssistantTaskStatus.fromRaw.
     */
    fun toTask(entity: AssistantTaskEntity): AssistantTask = with(entity) { AssistantTask(
        taskId = taskId,
        spaceId = spaceId,
        title = title,
        status = AssistantTaskStatus.fromRaw(status),
        unreadCount = unreadCount,
        defaultTask = defaultTask,
        pendingConfirm = pendingConfirm,
        isPinned = isPinned,
        isArchived = isArchived,
        isDeleted = isDeleted,
        lastMessageId = lastMessageId,
        lastMessageAt = lastMessageAt,
        lastMessagePreview = lastMessagePreview,
        lastReadMessageId = lastReadMessageId,
        archivedAt = archivedAt,
        deletedAt = deletedAt,
        updatedAt = updatedAt
    ) }
}
