/*
 * Tracks files that may later be forwarded and reports one "forward" deliverable action per file
 * once it is actually forwarded. Files become pending through addPendingFromProductFile,
 * addPendingFromFileInfo or markPending, and all three funnel into addPending, which stores them
 * in a shared concurrent map keyed by file ID. trackForward later pulls file IDs out of the sent
 * messages' JSON params, keeps only those still pending, and classifies the forward destinations
 * with resolveTargetType. It then removes the matched entries and reports each one. A file must
 * therefore be marked before the forward happens, each entry is reported at most once, and
 * clearPending drops everything still waiting.
 */
package com.galvonex.voiceassistant.agentproduct

import com.melvenix.android.domain.KdFileInfo
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.model.SendMessageItem
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.im.chat.entity.FileMsgEntity
import com.galvonex.im.forward.ForwardUtils
import com.galvonex.im.forward.IForwardData
import com.galvonex.request.IProguardKeeper
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * 待确认可转发上报：转发至 file_transfer / user / group。
 */
object AgentProductForwardTrackPending {

    /**
     * Values captured at marking time and sent unchanged in the report; addPending only builds one
     * when artifactId is non-empty after trimming.
     */
    data class Pending(
        val fileId: String,
        val artifactId: String,
        val fileExt: String,
        val fileSize: Long,
        val actionSource: String
    ) : IProguardKeeper

    /**
     * Keyed by file ID, so marking the same ID again replaces the earlier entry. Entries leave the
     * map when they are reported, when a matching forward has no recognised target, or on
     * clearPending.
     */
    private val pendingByFileId = ConcurrentHashMap<String, Pending>()

    /**
     * Intermediate record produced from message entities or param JSON before it is turned into a
     * pending entry or reduced to its file ID.
     */
    private data class FileHint(
        val fileId: String,
        val artifactId: String,
        val fileName: String,
        val fileExt: String,
        val fileSize: Long
    )

    /**
     * Per-forward tallies of destinations by kind. All files reported for one forward share the
     * same counts.
     */
    private data class ShareTargetCounts(
        val userCount: Int = 0,
        val groupCount: Int = 0,
        val transferCount: Int = 0
    ) {
        fun hasAnyTarget(): Boolean = userCount + groupCount + transferCount > 0

        // Order is fixed as user, group, file_transfer, and only kinds with a non-zero count
        // appear; counts (user=2, group=0, transfer=1) yield ["user", "file_transfer"].
        fun getTargetTypes(): List<String> = buildList {
            if (userCount > 0) add("user")
            if (groupCount > 0) add("group")
            if (transferCount > 0) add("file_transfer")
        }

        override fun toString(): String =
            "ShareTargetCounts(user=$userCount, group=$groupCount, transfer=$transferCount)"
    }

    @JvmStatic
    fun clearPending() {
        pendingByFileId.clear()
    }

    /** 转发后上报待确认的文件。 */
    @JvmStatic
    fun trackForward(
        sendMessageItemList: List<SendMessageItem>?,
        forwardDataList: List<IForwardData>?
    ) {
        // With no destinations, pending entries are kept rather than discarded, so a later forward
        // can still report them.
        if (pendingByFileId.isEmpty() || forwardDataList.isNullOrEmpty()) {
            return
        }
        // collectFileIds returns an insertion-ordered, de-duplicated set, so a file sent in
        // several messages is considered once.
        val fileIds = collectFileIds(sendMessageItemList).filter {
            pendingByFileId.containsKey(it)
        }
        if (fileIds.isEmpty()) {
            return
        }
        val shareTargetCounts = countShareTargets(forwardDataList)
        // Forwarded pending files whose destinations were all unrecognised are dropped without any
        // report.
        if (!shareTargetCounts.hasAnyTarget()) {
            fileIds.forEach { pendingByFileId.remove(it) }
            return
        }
        // remove returns null if another thread already took the entry, so mapNotNull keeps a file
        // from being reported twice.
        val removedList = fileIds.mapNotNull { fileId ->
            pendingByFileId.remove(fileId)
        }
        if (removedList.isEmpty()) {
            return
        }
        val shareTargets = shareTargetCounts.getTargetTypes()
        removedList.forEach { removed ->
            SensorsManager.DeliverableModule.trackDeliverableAction(
                "forward",
                removed.actionSource,
                shareTargets,
                removed.artifactId,
                removed.fileExt,
                removed.fileSize,
                shareTargetCounts.userCount,
                shareTargetCounts.groupCount,
                shareTargetCounts.transferCount
            )
        }
    }

    /**
     * Destinations that resolveTargetType cannot classify (null) fall through the when and are not
     * counted.
     */
    private fun countShareTargets(
        forwardDataList: List<IForwardData>
    ): ShareTargetCounts {
        var userCount = 0
        var groupCount = 0
        var transferCount = 0
        forwardDataList.forEach { forwardData ->
            when (resolveTargetType(forwardData)) {
                "user" -> userCount++
                "group" -> groupCount++
                "file_transfer" -> transferCount++
            }
        }
        return ShareTargetCounts(
            userCount = userCount,
            groupCount = groupCount,
            transferCount = transferCount,
        )
    }

    /**
     * Only the param JSON of sent items is inspected; null items are skipped through getOrNull.
     */
    private fun collectFileIds(sendMessageItemList: List<SendMessageItem>?): Set<String> {
        if (sendMessageItemList.isNullOrEmpty()) {
            return emptySet()
        }
        val fileIds = linkedSetOf<String>()
        for (index in 0 until sendMessageItemList.size) {
            val item = sendMessageItemList.getOrNull(index) ?: continue
            parseFileHints(item.param).forEach { fileHint ->
                fileIds.add(fileHint.fileId)
            }
        }
        return fileIds
    }

    /**
     * Silently ignores a blank file ID, an artifact ID that is empty after trimming, or an action
     * source rejected by the DeliverableModule check. The file ID itself is stored untrimmed.
     */
    private fun addPending(
        fileId: String,
        artifactId: String,
        fileExt: String,
        fileSize: Long,
        actionSource: String
    ) {
        if (fileId.isBlank()) {
            return
        }
        val normalizedArtifactId = artifactId.trim()
        if (normalizedArtifactId.isEmpty()) {
            return
        }
        if (!SensorsManager.DeliverableModule.isOracleArtifactActionSource(actionSource)) {
            return
        }
        pendingByFileId[fileId] = Pending(
            fileId = fileId,
            artifactId = normalizedArtifactId,
            fileExt = fileExt,
            fileSize = fileSize,
            actionSource = actionSource
        )
    }

    fun addPendingFromProductFile(file: AgentProductFile, actionSource: String) {
        addPending(
            file.fileId,
            file.resolveArtifactId(),
            file.resolveExt(),
            file.sizeBytes,
            actionSource
        )
    }

    /** 从 KdFileInfo 记录待上报的文件。 */
    @JvmStatic
    fun addPendingFromFileInfo(fileInfo: KdFileInfo?) {
        if (fileInfo == null) {
            return
        }
        // A null file ID becomes empty and is rejected with a blank artifact ID before the
        // action-source check.
        val fileId = fileInfo.fileId?.trim().orEmpty()
        val artifactId = fileInfo.artifactId.trim()
        if (fileId.isEmpty() || artifactId.isEmpty()) {
            return
        }
        val sharedProductSource = fileInfo.deliverableActionSource.trim()
        if (!SensorsManager.DeliverableModule.isOracleArtifactActionSource(sharedProductSource)) {
            return
        }
        // Normalises the extension; " .PDF" becomes "pdf".
        val fileExt = (fileInfo.fileExt ?: "").trim().removePrefix(".").lowercase()
        addPending(
            fileId = fileId,
            artifactId = artifactId,
            fileExt = fileExt,
            fileSize = fileInfo.fileLength.coerceAtLeast(0L),
            actionSource = sharedProductSource
        )
    }

    @JvmStatic
    fun markPending(messageList: List<RecMessageItem>?, actionSource: String) {
        if (messageList.isNullOrEmpty()) {
            return
        }
        if (!SensorsManager.DeliverableModule.isOracleArtifactActionSource(actionSource)) {
            return
        }
        for (index in 0 until messageList.size) {
            val message = messageList.getOrNull(index) ?: continue
            collectFileHints(message).forEach { fileHint ->
                addPending(
                    fileId = fileHint.fileId,
                    artifactId = fileHint.artifactId,
                    fileExt = fileHint.fileExt,
                    fileSize = fileHint.fileSize,
                    actionSource = actionSource
                )
            }
        }
    }

    /**
     * Sources are tried in order: the AI multi-message file list (non-image entries with an ID),
     * then the message's param JSON, then the FileMsgEntity's own fields. The first source that
     * yields any hints wins.
     */
    private fun collectFileHints(message: RecMessageItem): List<FileHint> {
        if (message is VoiceAssistantAiMultiMsgEntity) {
            val aiFiles = message.files.mapNotNull { file ->
                val fileId = file.fileId?.trim().orEmpty()
                if (fileId.isEmpty() || VoiceAssistantAiMultiMsgEntity.AiMultiFileItem.isImageFtype(file.ftype)) {
                    return@mapNotNull null
                }
                FileHint(
                    fileId = fileId,
                    artifactId = (file.artifactId ?: "").trim(),
                    fileName = buildDisplayName(
                        fileName = file.name ?: "",
                        fileExt = file.ext ?: ""
                    ),
                    fileExt = (file.ext ?: "").trim().removePrefix(".").lowercase(),
                    fileSize = file.size?.toLongOrNull() ?: 0L
                )
            }
            // If every AI file was an image or lacked an ID, the code falls through to the param
            // JSON instead of returning nothing.
            if (aiFiles.isNotEmpty()) {
                return aiFiles
            }
        }
        val paramFiles = parseFileHints(message.paramJson)
        if (paramFiles.isNotEmpty()) {
            return paramFiles
        }
        if (message is FileMsgEntity) {
            // Image messages are never marked, whether flagged by isImg or by their ftype.
            if (message.isImg || VoiceAssistantAiMultiMsgEntity.AiMultiFileItem.isImageFtype(message.ftype)) {
                return emptyList()
            }
            val fileId = message.fileId?.trim().orEmpty()
            if (fileId.isNotEmpty()) {
                return listOf(
                    FileHint(
                        fileId = fileId,
                        artifactId = parseArtifactId(message.paramJson),
                        fileName = buildDisplayName(
                            fileName = message.name ?: "",
                            fileExt = message.ext ?: ""
                        ),
                        fileExt = (message.ext ?: "").trim().removePrefix(".").lowercase(),
                        fileSize = message.size?.toLongOrNull() ?: 0L
                    )
                )
            }
        }
        return emptyList()
    }

    /**
     * Looks up artifactId, artifact_id, productId and product_id in that order, taking the first
     * non-blank one. A literal "null" string or malformed JSON gives "".
     */
    private fun parseArtifactId(paramJson: String?): String {
        if (paramJson.isNullOrBlank() || paramJson == "null") {
            return ""
        }
        return try {
            val jsonObject = JSONObject(paramJson)
            val artifactId = jsonObject.optString("artifactId")
                .ifBlank { jsonObject.optString("artifact_id") }
                .ifBlank { jsonObject.optString("productId") }
                .ifBlank { jsonObject.optString("product_id") }
                .trim()
            if (artifactId.isEmpty() || artifactId == "null") "" else artifactId
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * When a non-empty "files" array exists, each element is parsed with image ftypes skipped.
     * Otherwise the top-level object is treated as a single file and no image check is made. Any
     * JSON error yields an empty list.
     */
    private fun parseFileHints(paramJson: String?): List<FileHint> {
        if (paramJson.isNullOrBlank()) {
            return emptyList()
        }
        return try {
            val jsonObject = JSONObject(paramJson)
            // Duplicate file IDs overwrite the earlier hint but keep the position of their first
            // insertion.
            val fileHints = linkedMapOf<String, FileHint>()
            val filesArray = jsonObject.optJSONArray("files")
            if (filesArray != null && filesArray.length() > 0) {
                for (index in 0 until filesArray.length()) {
                    val fileObject = filesArray.optJSONObject(index) ?: continue
                    parseFileInto(fileHints, fileObject, skipImageFtype = true)
                }
            } else {
                parseFileInto(fileHints, jsonObject, skipImageFtype = false)
            }
            fileHints.values.toList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun parseFileInto(
        fileHints: LinkedHashMap<String, FileHint>,
        fileObject: JSONObject,
        skipImageFtype: Boolean
    ) {
        // "file_id" takes precedence over "fileId"; without either the object is ignored.
        val fileId = fileObject.optString("file_id")
            .ifBlank { fileObject.optString("fileId") }
            .trim()
        if (fileId.isEmpty()) {
            return
        }
        // A missing ftype reads as 0 before the image check.
        if (skipImageFtype && VoiceAssistantAiMultiMsgEntity.AiMultiFileItem.isImageFtype(
                fileObject.optInt("ftype", 0)
            )
        ) {
            return
        }
        val artifactId = fileObject.optString("artifactId")
            .ifBlank { fileObject.optString("artifact_id") }
            .ifBlank { fileObject.optString("productId") }
            .ifBlank { fileObject.optString("product_id") }
            .trim()
            .let { if (it.isEmpty() || it == "null") "" else it }
        val fileExt = fileObject.optString("ext").trim().removePrefix(".").lowercase()
        val fileName = fileObject.optString("name")
            .ifBlank { fileObject.optString("fileName") }
            .trim()
        // Accepts size as a numeric string or a JSON number; "2048" and 2048 both give 2048. A
        // negative result is clamped to 0 below.
        val fileSize = fileObject.optString("size").toLongOrNull()
            ?: fileObject.optLong("size", 0L)
        fileHints[fileId] = FileHint(
            fileId = fileId,
            artifactId = artifactId,
            fileName = buildDisplayName(fileName, fileExt),
            fileExt = fileExt,
            fileSize = if (fileSize >= 0L) fileSize else 0L
        )
    }

    /**
     * A blank name yields ""; otherwise the display name is delegated to AgentProductFile with an
     * empty file ID.
     */
    private fun buildDisplayName(fileName: String, fileExt: String): String {
        val raw = fileName.trim()
        if (raw.isEmpty()) {
            return ""
        }
        return AgentProductFile(fileId = "", name = raw, ext = fileExt).displayName()
    }

    /** 返回转发目标类型：user / group / file_transfer，无法识别时为 null。 */
    fun resolveTargetType(forwardData: IForwardData?): String? {
        // A null input returns null immediately. The target may be replaced by
        // ForwardUtils.toGroupIfFake before classification.
        var target: IForwardData? = forwardData ?: return null
        target = ForwardUtils.toGroupIfFake(target)
        when (target) {
            is PersonDetail -> {
                val personId = target.id ?: ""
                // A person ID matching either file-transfer-assistant check counts as
                // file_transfer; any other person counts as user.
                return if (Group.isFileTransferAssistant(personId) ||
                    Group.isFileTransferAssistantByGroupId(personId)
                ) {
                    "file_transfer"
                } else {
                    "user"
                }
            }
            is Group -> {
                // Fake groups and groups whose ID passes either file-transfer-assistant check
                // count as file_transfer before any chat-type check.
                if (target.isFake ||
                    Group.isFileTransferAssistantByGroupId(target.groupId) ||
                    Group.isFileTransferAssistant(target.groupId)
                ) {
                    return "file_transfer"
                }
                // Single chats count as user; multi-chats and any other group fall back to group.
                return when {
                    target.isSingleChat -> "user"
                    target.isMultiChat -> "group"
                    else -> "group"
                }
            }
            else -> return null
        }
    }
}
