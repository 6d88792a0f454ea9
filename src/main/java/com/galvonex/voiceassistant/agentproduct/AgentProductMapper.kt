/*
 * Turns a task-results response into flat AgentProductFile lists, a paging flag and a share
 * result. The response holds files in groups, at the root, or both. collectFiles and hasMoreFiles
 * pick groups through the same filterByTaskId rules, so they agree on which group counts. toFile
 * fills a file's missing task, space and source fields from its group's values. Files without any
 * id are dropped, and the private toLong reads sizes sent as numbers or strings.
 */
package com.galvonex.voiceassistant.agentproduct

import com.galvonex.common.util.FileUtils
import com.galvonex.voiceassistant.agentproduct.data.AgentProductByTaskDataDto
import com.galvonex.voiceassistant.agentproduct.data.AgentProductFileDto
import com.galvonex.voiceassistant.agentproduct.data.AgentProductGroupDto
import com.galvonex.voiceassistant.agentproduct.data.AgentProductPrepareShareDto
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile
import com.galvonex.voiceassistant.agentproduct.model.AgentProductShareResult

/**
 * 分群型任务产物映射层：[AgentProductByTaskDataDto] → [AgentProductFile]。
 */
object AgentProductMapper {

    /**
     * When any group matches, returns the group files with duplicate fileIds removed, keeping the
     * first one seen; otherwise returns the root files without removing duplicates. Example: with
     * groups A and B and taskId "B", only B's files come back.
     */
    fun collectFiles(dto: AgentProductByTaskDataDto?, taskId: String): List<AgentProductFile> {
        val groups = dto?.groups.orEmpty()
        val target = taskId.trim()
        val matched = filterByTaskId(groups, target)
        if (matched.isNotEmpty()) {
            return matched
                .flatMap { group ->
                    group.files.orEmpty()
                        .mapNotNull { f ->
                            toFile(
                                raw = f,
                                defaultTaskId = group.taskId,
                                defaultTaskTitle = group.taskTitle,
                                defaultSpaceId = group.spaceId,
                                defaultSpaceTitle = group.spaceTitle,
                                defaultSource = group.source
                            )
                        }
                }
                .filter { it.fileId.isNotBlank() }
                .distinctBy { it.fileId }
        }
        // groups 命中 0 时才回退根级 files；命中非 0 时不混入根级 files
        return dto?.files.orEmpty()
            .mapNotNull { toFile(raw = it, defaultTaskId = target.takeIf { it.isNotEmpty() }) }
            .filter { it.fileId.isNotBlank() }
    }

    /**
     * A blank taskId keeps every group. An unmatched taskId with exactly one group still yields
     * that group: groups [X] with taskId "Y" gives [X], but groups [X, Z] gives an empty list.
     */
    private fun filterByTaskId(groups: List<AgentProductGroupDto>, taskId: String): List<AgentProductGroupDto> {
        if (groups.isEmpty()) return emptyList()
        if (taskId.isEmpty()) return groups
        val hit = groups.filter { it.taskId == taskId }
        if (hit.isNotEmpty()) return hit
        // 兜底：taskId 未命中且仅一组时直接使用该组
        return if (groups.size == 1) groups else emptyList()
    }

    /**
     * Only the first matched group's fileHasMore is read, even when a blank taskId matches several
     * groups; with no match the root hasMore decides, and null counts as false.
     */
    fun hasMoreFiles(dto: AgentProductByTaskDataDto?, taskId: String): Boolean {
        val group = filterByTaskId(dto?.groups.orEmpty(), taskId.trim()).firstOrNull()
        if (group != null) return group.fileHasMore == true
        return dto?.hasMore == true
    }

    /**
     * Each field prefers the raw value, then the group default, then an empty string or zero.
     */
    fun toFile(
        raw: AgentProductFileDto,
        defaultTaskId: String? = null,
        defaultTaskTitle: String? = null,
        defaultSpaceId: String? = null,
        defaultSpaceTitle: String? = null,
        defaultSource: String? = null
    ): AgentProductFile? {
        // fileId falls back to id, and a blank result returns null so callers drop the file.
        val fileId = (raw.fileId ?: raw.id).orEmpty().trim()
        if (fileId.isEmpty()) return null
        // An absent or unparsable size becomes 0, which also leaves sizeText empty; a string
        // "2048" becomes 2048.
        val size = raw.size.toLong()
        // sourceTaskId below falls back to this same resolved task id.
        val rawTaskId = raw.taskId ?: defaultTaskId.orEmpty()
        return AgentProductFile(
            fileId = fileId,
            artifactId = raw.artifactId.orEmpty().trim(),
            name = raw.name.orEmpty(),
            ext = raw.ext.orEmpty(),
            fileType = raw.fileType ?: raw.type.orEmpty(),
            sizeBytes = size,
            sizeText = if (size > 0) FileUtils.formatFileSize(size) else "",
            updatedAtTs = raw.updatedAt ?: 0L,
            createdAt = raw.createdAt ?: 0L,
            taskId = rawTaskId,
            sourceTaskId = raw.sourceTaskId ?: rawTaskId,
            taskTitle = raw.taskTitle ?: defaultTaskTitle.orEmpty(),
            spaceId = raw.spaceId ?: defaultSpaceId.orEmpty(),
            spaceTitle = raw.spaceTitle ?: defaultSpaceTitle.orEmpty(),
            source = raw.source ?: defaultSource.orEmpty(),
            ftype = raw.ftype ?: 0,
            contentType = raw.contentType.orEmpty(),
            status = raw.status.orEmpty(),
            messageId = (raw.messageId ?: raw.messageid ?: raw.msgId).orEmpty(),
            region = raw.region.orEmpty()
        )
    }

    fun toShareResult(dto: AgentProductPrepareShareDto?): AgentProductShareResult? {
        // The first non-null link field wins before trimming. A whitespace-only previewURL
        // therefore hides a later shareUrl, and the method returns null.
        val previewURL = (dto?.previewURL ?: dto?.shareUrl ?: dto?.url ?: dto?.link)
            .orEmpty()
            .trim()
        if (previewURL.isEmpty()) return null
        return AgentProductShareResult(
            shareUrl = previewURL,
            fileName = dto?.fileName.orEmpty().trim(),
            fileId = dto?.fileId.orEmpty().trim()
        )
    }

    /**
     * The member Number.toLong takes precedence over this extension, so the Number branch converts
     * instead of recursing, and strings are trimmed before parsing.
     */
    private fun Any?.toLong(): Long {
        return when (this) {
            null -> 0L
            is Number -> toLong()
            is String -> trim().toLongOrNull() ?: 0L
            else -> 0L
        }
    }
}
