/*
 * Converts chat messages, picked files and multi-file AI items into JSON content strings whose
 * contentType is text, file, mixed or merged, and wraps file lists in AddLibraryParam records.
 * buildContentForMessage dispatches on msgType to builders for mark-block text with images, single
 * files, merged bundles and finished AI streams. isMessageSupported and isSizeAllowed are separate
 * checks that callers can run first. buildLibraryParams and buildAiLibraryParams group consecutive
 * images into one shared param and give each other file its own param. parseLibraryParams and
 * toJsonArray convert params from and to a JSON array.
 */
package com.galvonex.im.chat.zhiji

import com.melvenix.android.config.MelvenixConfiguration
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.util.StringUtils
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.model.helper.AIStreamStatus
import com.dornemex.eas.eclite.model.helper.AIStreamType
import com.galvonex.im.chat.entity.FileMsgEntity
import com.galvonex.im.chat.entity.ImageMsgEntity
import com.galvonex.im.chat.entity.MergeMsgEntitiy
import com.galvonex.im.chat.entity.TextMsgEntity
import com.galvonex.im.chat.entity.VideoMsgEntity
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity
import com.galvonex.im.chat.entity.ai.AIStreamStatusMsgEntity
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity
import com.galvonex.request.AssistantAddLibraryRequest.AddLibraryParam
import com.galvonex.utils.MarkBlock
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * 将 IM 展示的消息实体转换为助手接口的 Content 载荷（content/data）
 * */
internal object AssistantZhijiRememberImportContent {

    /**
     * contentType values: text carries only a string, file only attachments, mixed carries both,
     * and merged carries msgId, msgType and mergeId under msgData.
     */
    private const val CONTENT_TYPE_TEXT = "text"
    private const val CONTENT_TYPE_FILE = "file"
    private const val CONTENT_TYPE_MIXED = "mixed"
    private const val CONTENT_TYPE_MERGED = "merged"
    /**
     * handleMode is written only on file content. The library builders pick independent when a
     * request holds more than one file, while image batches always use normal.
     */
    private const val HANDLE_MODE_NORMAL = "normal"
    private const val HANDLE_MODE_INDEPENDENT = "independent"
    /**
     * Category put on every image attachment, including every item of a batched image list,
     * whatever that item's own extension.
     */
    private const val CATEGORY_IMAGE = "image"

    /**
     * Key names for every attachment object that buildFileJson writes, so file, mixed and batched
     * payloads all carry the same seven fields.
     */
    private object AttachmentJson {
        const val fileId = "fileId"
        const val fileUrl = "fileUrl"
        const val fileName = "fileName"
        const val displayName = "displayName"
        const val sizeBytes = "sizeBytes"
        const val extension = "extension"
        const val category = "category"
    }

    /**
     * All sets hold lowercase extensions without a leading dot, so they only match values that
     * went through normalizeExtension.
     */
    private val documentExtensions = setOf("doc", "docx", "ppt", "pptx", "pdf", "xls", "xlsx", "csv", "md", "txt")
    private val imageExtensions = setOf("png", "jpg", "jpeg", "gif", "webp", "bmp")
    private val videoExtensions = setOf("mp4", "mov", "avi", "mkv", "wmv", "webm", "m4v", "3gp")
    private val audioExtensions = setOf("mp3", "wav", "aac", "m4a", "flac")
    /**
     * isSupportedMedia allows only these extensions. archiveExtensions is left out, so a "zip"
     * file message is reported unsupported even though FileKind has an ARCHIVE label.
     */
    private val mediaExtensions = documentExtensions + imageExtensions + videoExtensions + audioExtensions
    private val archiveExtensions = setOf("zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz")

    /**
     * Types that isRichStreamType accepts. Only the four markdown types are rebuilt as mixed
     * content in buildStreamContent, and MSG_FAQ becomes plain text.
     */
    private val richStreamTypes = setOf(
            AIStreamType.MSG_MARKDOWN,
            AIStreamType.MSG_MD_IMAGE,
            AIStreamType.MSG_MD_VIDEO,
            AIStreamType.MSG_MD_FILE,
            AIStreamType.MSG_FAQ
    )

    /**
     * Used only to choose the category label through kindToLabel. UNSUPPORTED still produces an
     * attachment, labelled "other", whenever a builder reaches it.
     */
    private enum class FileKind {
        IMAGE,
        VIDEO,
        AUDIO,
        DOCUMENT,
        ARCHIVE,
        UNSUPPORTED
    }

    /**
     * Turns picked files into params in input order and skips entries with a blank fileId.
     * Consecutive images wait in fileBatch and become one shared param; any other file first
     * flushes that batch and then gets its own param. Example: [a.png, b.jpg, c.pdf, d.png] gives
     * three params: a and b together, then c alone, then d after the final flush.
     */
    fun buildLibraryParams(
            files: List<KdFileInfo>?,
            isImageFlags: List<Boolean>?
    ): List<AddLibraryParam> {
        val params = ArrayList<AddLibraryParam>()
        if (files.isNullOrEmpty()) {
            return params
        }
        val validFileCount = files.count { !it.fileId.isNullOrBlank() }
        // Only non-blank ids are counted, so two files where one has a blank id still use normal
        // mode.
        val handleMode = if (validFileCount > 1) HANDLE_MODE_INDEPENDENT else HANDLE_MODE_NORMAL
        // A flag list of a different length is dropped entirely rather than partly used, because
        // its indexes would no longer line up with files.
        val flags = isImageFlags?.takeIf { it.size == files.size }
        val fileBatch = ArrayList<KdFileInfo>()
        files.forEachIndexed { index, fileInfo ->
            val fileId = fileInfo.fileId?.trim() ?: ""
            if (fileId.isEmpty()) {
                return@forEachIndexed
            }
            val ext = resolveFileExtension(fileInfo)
            val kind = kindFromExtension(ext)
            // flags[index] is indexed by position in files, including skipped blank-id entries.
            // This is why its length must match files and not the valid count.
            val isImage = if (flags != null) flags[index] else kind == FileKind.IMAGE
            if (isImage) {
                fileBatch.add(fileInfo)
                return@forEachIndexed
            }
            // Flushing before this file's param keeps the output in input order, so images that
            // came earlier are emitted ahead of it.
            flushFileBatch(fileBatch, params)
            // A missing extension falls back to "bin", and a blank name becomes "file.<ext>", so
            // every attachment has both a name and an extension.
            val extension = ext.ifEmpty { "bin" }
            val fileName = fileInfo.fileName?.takeIf { it.isNotBlank() } ?: "file.$extension"
            val content = buildSingleFileContent(
                    fileId,
                    extension,
                    fileName,
                    fileInfo.fileLength,
                    kindToLabel(kind),
                    handleMode
            )
            params.add(AddLibraryParam().apply {
                this.content = content
                // The time is the wall clock in milliseconds as a decimal string. It is taken per
                // param, so params from one call can carry equal or increasing values.
                time = System.currentTimeMillis().toString()
            })
        }
        // Emits images left over at the end of the list. Without this call, a trailing run of
        // images would be lost.
        flushFileBatch(fileBatch, params)
        return params
    }

    /**
     * Uses the same batching as buildLibraryParams, but image detection comes from getAiFileKind
     * and there is no flag list.
     */
    fun buildAiLibraryParams(
            items: List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>?
    ): List<AddLibraryParam> {
        val params = ArrayList<AddLibraryParam>()
        if (items.isNullOrEmpty()) {
            return params
        }
        val validFileCount = items.count { !it.fileId.isNullOrBlank() }
        // Unlike buildLibraryParams, more than one item selects independent mode even when only
        // one item has a usable fileId.
        val handleMode = if (items.size > 1 || validFileCount > 1) {
            HANDLE_MODE_INDEPENDENT
        } else {
            HANDLE_MODE_NORMAL
        }
        val batch = ArrayList<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>()
        for (item in items) {
            val fileId = item.fileId?.trim() ?: ""
            if (fileId.isEmpty()) {
                continue
            }
            val kind = getAiFileKind(item)
            if (kind == FileKind.IMAGE) {
                batch.add(item)
                continue
            }
            flushAiMultiFileBatch(batch, params)
            val fileName = item.name?.takeIf { it.isNotBlank() } ?: ""
            // The extension comes from item.ext, then from the name, then "bin". The name is only
            // consulted when ext is empty after trimming and dot removal.
            val extension = normalizeExtension(item.ext).ifEmpty {
                getExtensionFromName(item.name).ifEmpty { "bin" }
            }
            val resolvedFileName = if (fileName.isNotEmpty()) fileName else "file.$extension"
            val content = buildSingleFileContent(
                    fileId,
                    extension,
                    resolvedFileName,
                    parseSize(item.size),
                    kindToLabel(kind),
                    handleMode
            )
            params.add(AddLibraryParam().apply {
                this.content = content
                time = System.currentTimeMillis().toString()
            })
        }
        flushAiMultiFileBatch(batch, params)
        return params
    }

    /**
     * Returns null for unlisted msgTypes, and also whenever the chosen builder finds nothing to
     * send, so null means the message adds no content. Types 4, 8, 10 and 15 all end in
     * buildFileContent, and 2, 5 and 23 in buildMixedContent.
     */
    fun buildContentForMessage(msg: RecMessageItem): String? {
        return when (msg.msgType) {
            2 -> buildMixedContent(msg)
            8, 10 -> buildFileContent(msg)

            4, 15 -> buildFileContent(msg)

            16 -> buildMergeContent(msg)

            29 -> buildStreamContent(msg)

            23, 5 -> buildMixedContent(msg)

            else -> null
        }
    }

    /**
     * Rewrites shimo blocks as markdown links, collects image blocks as attachments, and then
     * picks contentType by what remains. Replacements run from the highest start offset down, so
     * each splice leaves the offsets of earlier blocks untouched. Example: content "x AB y" with a
     * block at start 2, length 2, title T and urlmb u becomes "x [T](u) y".
     */
    fun buildMixedContent(msg: RecMessageItem): String? {
        val blocks = getMarkBlocks(msg)
        var displayText = msg.content ?: ""
        val shimoBlocks = blocks?.filter { it.isShimo }?.sortedByDescending { it.start }.orEmpty()
        shimoBlocks.forEach { block ->
            val start = block.start
            val len = block.length
            // A block with a negative start, a non-positive length or a span past the end of the
            // current text is skipped, not clamped.
            if (start < 0 || len <= 0 || start + len > displayText.length) {
                return@forEach
            }
            val url = block.urlmb
            // A block with an empty url leaves its original text in place.
            if (StringUtils.isEmpty(url)) {
                return@forEach
            }
            val title = block.title.orEmpty()
            val replacement = "[$title]($url)"
            displayText = displayText.substring(0, start) + replacement + displayText.substring(start + len)
        }
        val imageBlocks = blocks.orEmpty().filter {
            "image" == it.type && !it.data.isNullOrBlank()
        }
        // Images are deduplicated by trimmed fileId and the first block is kept, so the same image
        // referenced twice yields one attachment.
        val seenFileIds = HashSet<String>()
        val uniqueImageBlocks = mutableListOf<MarkBlock>()
        imageBlocks.forEach { block ->
            val fileId = block.data.orEmpty().trim()
            if (seenFileIds.add(fileId)) {
                uniqueImageBlocks.add(block)
            }
        }
        val imagesArr = JSONArray().also { arr ->
            uniqueImageBlocks.forEach { block ->
                val fileId = block.data.orEmpty().trim()
                // Name and extension come from the block title when it has a usable one, otherwise
                // from the fileId plus an extension.
                val (fileName, ext) = resolveImageNameAndExt(fileId, block.title)
                val displayName = fileName.substringBeforeLast('.', fileName)
                // Mark blocks carry no byte size here, so image attachments always report 0.
                arr.put(
                        buildFileJson(
                                fileId = fileId,
                                fileUrl = buildDownloadUrl(fileId),
                                fileName = fileName,
                                displayName = displayName,
                                sizeBytes = 0L,
                                extension = ext,
                                category = CATEGORY_IMAGE
                        )
                )
            }
        }
        // Trimming happens after the link replacement, so whitespace-only text counts as empty and
        // turns an image message into file content.
        val text = displayText.trim()
        return when {
            // With neither images nor text the result is null, so nothing is sent.
            imagesArr.length() == 0 -> {
                if (text.isEmpty()) null else buildContentJson(CONTENT_TYPE_TEXT, text).toString()
            }

            text.isEmpty() -> {
                //有图片且无文字，则发送contentType=file
                buildContentJson(CONTENT_TYPE_FILE, "", data = imagesArr).toString()
            }

            else -> {
                //既有图片也有文字，则发送contentType=mixed
                buildContentJson(CONTENT_TYPE_MIXED, text, data = imagesArr).toString()
            }
        }
    }

    /**
     * Matches any block typed "image", even one with blank data that buildMixedContent would drop.
     * So this can be true for a message that yields no image attachments.
     */
    fun hasImageBlock(msg: RecMessageItem): Boolean {
        return getMarkBlocks(msg)?.any {
            "image" == it.type
        } == true
    }

    fun isRichStreamType(msg: RecMessageItem): Boolean {
        // A message with no recognizable stream type returns false.
        val type = getAIStreamType(msg) ?: return false
        return richStreamTypes.contains(type)
    }

    fun isStreamEnded(msg: RecMessageItem): Boolean {
        // Only end and endByPeople count as finished. A missing status counts as not ended, so
        // buildStreamContent returns null for it.
        val status = getStreamStatus(msg) ?: return false
        return status == AIStreamStatus.end || status == AIStreamStatus.endByPeople
    }

    /**
     * 将 JSON 数组解析为添加记录的参数列表，空字段置为 null
     * */
    fun parseLibraryParams(dataArray: JSONArray): List<AddLibraryParam> {
        return buildList {
            val length = dataArray.length()
            for (i in 0 until length) {
                // Entries that are not objects are skipped, so the result can be shorter than
                // dataArray.
                val obj = dataArray.optJSONObject(i) ?: continue
                val param = AddLibraryParam().apply {
                    // Only empty strings become null here. A whitespace-only value is kept,
                    // although paramToJson later drops blank values.
                    from = obj.optString("from").takeIf { it.isNotEmpty() }
                    content = obj.optString("content").takeIf { it.isNotEmpty() }
                    sourceGroup = obj.optString("sourceGroup").takeIf { it.isNotEmpty() }
                    time = obj.optString("time").takeIf { it.isNotEmpty() }
                }
                add(param)
            }
        }
    }

    /**
     * Null or empty input gives an empty array rather than null.
     */
    fun toJsonArray(params: List<AddLibraryParam>?): JSONArray {
        val dataArray = JSONArray()
        if (params.isNullOrEmpty()) {
            return dataArray
        }
        params.forEach { dataArray.put(paramToJson(it)) }
        return dataArray
    }

    /**
     * Only file-type msgTypes are limited. Every other message passes, as do messages that do not
     * convert to a FileMsgEntity, original emoji, and files of unknown size. Example: size
     * "52428801" is above the limit and returns false, while "abc" parses to 0 and passes.
     */
    fun isSizeAllowed(msg: RecMessageItem): Boolean {
        if (msg.msgType !in setOf(4, 8, 10, 15)) {
            return true
        }
        val fileEntity = toFileEntity(msg) ?: return true
        if (fileEntity.isOriginalEmoji) {
            return true
        }
        val size = parseSize(fileEntity.size)
        if (size <= 0L) {
            return true
        }
        // 单个文件上限 50MB
        return size <= 52428800L
    }

    /**
     * Unlisted msgTypes, including 5 and 16, return true, although buildContentForMessage may
     * still return null for them. Type 2 is accepted without looking at its image blocks, while
     * type 23 and markdown streams need every image block to have an allowed extension.
     */
    fun isMessageSupported(msg: RecMessageItem): Boolean {
        return when (msg.msgType) {
            2 -> true
            8, 10 -> isSupportedMedia(msg)

            4, 15 -> isSupportedMedia(msg)

            29 -> checkStreamContent(msg)

            23 -> allImageBlocksValid(msg)

            else -> true
        }
    }

    /**
     * MSG_FAQ and any other stream type are accepted without checks. Only the markdown family has
     * image blocks that can fail.
     */
    private fun checkStreamContent(msg: RecMessageItem): Boolean {
        return when (getAIStreamType(msg)) {
            AIStreamType.MSG_MARKDOWN,
            AIStreamType.MSG_MD_IMAGE,
            AIStreamType.MSG_MD_VIDEO,
            AIStreamType.MSG_MD_FILE -> allImageBlocksValid(msg)

            else -> true
        }
    }

    fun getAIStreamType(msg: RecMessageItem): AIStreamType? {
        return AIStreamType.getAIStreamStatus(msg)
    }

    /**
     * An AIStreamMsgEntity already holds its status. For other messages the status is parsed from
     * paramJson, but only when msgType is 29, and the literal string "null" counts as an empty
     * paramJson.
     */
    private fun getStreamStatus(msg: RecMessageItem): AIStreamStatus? {
        if (msg is AIStreamMsgEntity) {
            return msg.streamStatus
        }
        if (msg.msgType != 29) {
            return null
        }
        val json = msg.paramJson?.trim().orEmpty()
        if (json.isEmpty() || json == "null") {
            return null
        }
        return AIStreamStatus.fromValue(AIStreamStatusMsgEntity(json).streamStatus)
    }

    /**
     * A voice message converts only when its ftype is 4. Other non-file messages give null, which
     * buildFileContent treats as no content and isSupportedMedia treats as unsupported.
     */
    fun toFileEntity(msg: RecMessageItem): FileMsgEntity? {
        return when (msg) {
            is FileMsgEntity -> msg
            is VoiceMsgEntity ->
                if (msg.ftype == 4) FileMsgEntity(msg) else null

            else -> null
        }
    }

    /**
     * Any message with msgType 16 is wrapped in a new MergeMsgEntitiy. Other non-merge messages
     * give null.
     */
    fun toMergeEntity(msg: RecMessageItem): MergeMsgEntitiy? {
        return when (msg) {
            is MergeMsgEntitiy -> msg
            else ->
                if (msg.msgType == 16) MergeMsgEntitiy(msg) else null
        }
    }

    /**
     * Original emoji are accepted here, although buildFileContent later returns null for them. A
     * file with no extension in either ext or name is rejected.
     */
    private fun isSupportedMedia(msg: RecMessageItem): Boolean {
        val fileEntity = toFileEntity(msg) ?: return false
        if (fileEntity.isOriginalEmoji) {
            return true
        }
        val extension = normalizeExtension(getFileExtension(fileEntity))
        if (extension.isEmpty()) {
            return false
        }
        return extension in mediaExtensions
    }

    /**
     * Blocks with blank data are ignored, and a message with no image blocks is valid because all
     * on an empty list is true. A title without a recognized extension defaults to jpg and passes.
     * A title ending in .heic or .heif keeps that extension and fails, because imageExtensions
     * contains neither.
     */
    private fun allImageBlocksValid(msg: RecMessageItem): Boolean {
        val blocks = getMarkBlocks(msg).orEmpty().filter {
            "image" == it.type && !it.data.isNullOrBlank()
        }
        return blocks.all { block ->
            val fileId = block.data.orEmpty().trim()
            val (_, ext) = resolveImageNameAndExt(fileId, block.title)
            normalizeExtension(ext) in imageExtensions
        }
    }

    /**
     * For a TextMsgEntity, markBlocks wins when it is non-empty and markBlockRecs is the fallback.
     * Every other message uses only markBlockRecs.
     */
    private fun getMarkBlocks(msg: RecMessageItem): List<MarkBlock>? {
        return when (msg) {
            is TextMsgEntity -> {
                val fromText = msg.markBlocks
                if (fromText.isNullOrEmpty()) {
                    msg.markBlockRecs
                } else {
                    fromText
                }
            }

            else -> msg.markBlockRecs
        }
    }

    /**
     * ext wins over the name. A name with no dot, or one ending in a dot, gives "". Example: a
     * blank ext with name "Report.Final.PDF" gives "pdf".
     */
    private fun getFileExtension(entity: FileMsgEntity): String {
        val explicit = normalizeExtension(entity.ext)
        if (explicit.isNotEmpty()) {
            return explicit
        }
        val name = entity.name
        if (name.isNullOrBlank()) {
            return ""
        }
        val index = name.lastIndexOf('.')
        if (index < 0 || index >= name.length - 1) {
            return ""
        }
        return normalizeExtension(name.substring(index + 1))
    }

    /**
     * Used for FAQ streams. The text is the faq JSON when present, otherwise msg.content, and a
     * blank result gives null.
     */
    private fun buildTextContent(msg: RecMessageItem): String? {
        val text = getFaqOrParamContent(msg)?.trim().orEmpty()
        if (text.isEmpty()) {
            return null
        }
        return buildContentJson(CONTENT_TYPE_TEXT, text).toString()
    }

    /**
     * Needs a mergeId, a msgId and a non-blank title; a missing one returns null. The trimmed
     * title becomes the text, and the message identity goes under msgData.
     */
    private fun buildMergeContent(msg: RecMessageItem): String? {
        val entity = toMergeEntity(msg) ?: return null
        val mergeId = entity.mergeId
        if (mergeId.isNullOrBlank()) {
            return null
        }
        val msgId = msg.msgId?.trim().orEmpty()
        if (msgId.isEmpty()) {
            return null
        }
        val content = getMergeTitle(entity)
        if (content.isBlank()) {
            return null
        }
        val obj = buildMergedJson(content, msgId, msg.msgType, mergeId)

        return obj.toString()
    }

    /**
     * Lookup order is the entity's own faqJson, then faqJson parsed from paramJson, then
     * msg.content. The faqJson string is returned as it is, not text extracted from it.
     */
    private fun getFaqOrParamContent(msg: RecMessageItem): String? {
        if (msg is AIStreamMsgEntity) {
            val faqJson = msg.aiStreamStatusMsgEntity.faqJson
            if (!faqJson.isNullOrBlank()) {
                return faqJson
            }
        }
        val paramJson = msg.paramJson?.trim().orEmpty()
        if (paramJson.isNotEmpty() && paramJson != "null") {
            val faqJson = AIStreamStatusMsgEntity(paramJson).faqJson
            if (!faqJson.isNullOrBlank()) {
                return faqJson
            }
        }
        return msg.content
    }

    /**
     * Streams still running return null, so content is built only once the reply has finished.
     */
    private fun buildStreamContent(msg: RecMessageItem): String? {
        if (!isStreamEnded(msg)) {
            return null
        }
        return when (getAIStreamType(msg)) {
            AIStreamType.MSG_MARKDOWN,
            AIStreamType.MSG_MD_IMAGE,
            AIStreamType.MSG_MD_VIDEO,
            AIStreamType.MSG_MD_FILE -> buildMixedContent(msg)

            AIStreamType.MSG_FAQ -> buildTextContent(msg)
            else -> null
        }
    }

    /**
     * Builds a one-item file payload with handleMode normal, the default in buildContentJson.
     * Original emoji and blank fileIds give null. Example: a blank name with ext "PNG" gives
     * fileName "file.png" and displayName "file".
     */
    private fun buildFileContent(msg: RecMessageItem): String? {
        val entity = toFileEntity(msg) ?: return null
        if (entity.isOriginalEmoji) {
            return null
        }
        val fileId = entity.fileId?.trim().orEmpty()
        if (fileId.isEmpty()) {
            return null
        }
        val kind = getFileKind(msg)
        val fileName = entity.name?.takeIf { it.isNotBlank() }.orEmpty()
        val extension = getFileExtension(entity).ifEmpty { "bin" }
        val resolvedFileName = fileName.ifEmpty { "file.$extension" }
        val displayName = resolvedFileName.substringBeforeLast('.', resolvedFileName)
        val sizeBytes = parseSize(entity.size)
        val dataArray = JSONArray().apply {
            put(
                    buildFileJson(
                            fileId = fileId,
                            fileUrl = buildDownloadUrl(fileId),
                            fileName = resolvedFileName,
                            displayName = displayName,
                            sizeBytes = sizeBytes,
                            extension = extension,
                            category = kindToLabel(kind)
                    )
            )
        }
        return buildContentJson(CONTENT_TYPE_FILE, "", data = dataArray).toString()
    }

    /**
     * Checks run in a fixed order: image signals, then video signals, then ftype 4, then an
     * extension lookup for ftype 0 or -1. Once a branch matches, a wrong extension gives
     * UNSUPPORTED instead of falling through. For example, a message with an image signal and ext
     * "pdf" is labelled "other", not "document".
     */
    private fun getFileKind(msg: RecMessageItem): FileKind {
        val entity = toFileEntity(msg) ?: return FileKind.UNSUPPORTED
        if (entity.isOriginalEmoji) {
            return FileKind.UNSUPPORTED
        }
        val ext = getFileExtension(entity)
        val isImage = msg is ImageMsgEntity ||
                msg.msgType == 4 ||
                msg.msgType == 10 ||
                entity.ftype == 1 ||
                entity.ftype == 2
        if (isImage) {
            if (ext == "heic" || ext == "heif") {
                return FileKind.UNSUPPORTED
            }
            return if (ext.isNotEmpty() && ext in imageExtensions) {
                FileKind.IMAGE
            } else {
                FileKind.UNSUPPORTED
            }
        }
        if (msg is VideoMsgEntity || msg.isVideoMsg || entity.ftype == 3) {
            return if (ext.isNotEmpty() && ext in videoExtensions) {
                FileKind.VIDEO
            } else {
                FileKind.UNSUPPORTED
            }
        }
        when (entity.ftype) {
            // In this branch "mp4" counts as audio. The ftype 0 or -1 branch below checks
            // videoExtensions first, so there "mp4" is labelled video.
            4 -> return if (ext.isNotEmpty() && (ext in audioExtensions || ext == "mp4")) {
                FileKind.AUDIO
            } else {
                FileKind.UNSUPPORTED
            }
        }
        // Any other ftype with no image or video signal ends as UNSUPPORTED, whatever its
        // extension.
        if (entity.ftype == 0 || entity.ftype == -1) {
            if (ext in documentExtensions) return FileKind.DOCUMENT
            if (ext in archiveExtensions) return FileKind.ARCHIVE
            if (ext in videoExtensions) return FileKind.VIDEO
            if (ext in audioExtensions || ext == "mp4") return FileKind.AUDIO
            if (ext in imageExtensions && ext != "heic" && ext != "heif") {
                return FileKind.IMAGE
            }
        }
        return FileKind.UNSUPPORTED
    }

    /**
     * UNSUPPORTED maps to "other"; every other kind maps to its own name in lowercase.
     */
    private fun kindToLabel(kind: FileKind): String {
        return when (kind) {
            FileKind.IMAGE -> "image"
            FileKind.VIDEO -> "video"
            FileKind.AUDIO -> "audio"
            FileKind.DOCUMENT -> "document"
            FileKind.ARCHIVE -> "archive"
            FileKind.UNSUPPORTED -> "other"
        }
    }

    /**
     * The sets are checked in the order document, archive, video, audio, image, so an extension
     * found in two sets takes the earlier kind; "mp4" therefore resolves to VIDEO.
     */
    private fun kindFromExtension(ext: String?): FileKind {
        val normalized = normalizeExtension(ext)
        if (normalized.isEmpty()) {
            return FileKind.UNSUPPORTED
        }
        if (normalized in documentExtensions) {
            return FileKind.DOCUMENT
        }
        if (normalized in archiveExtensions) {
            return FileKind.ARCHIVE
        }
        if (normalized in videoExtensions) {
            return FileKind.VIDEO
        }
        if (normalized in audioExtensions || normalized == "mp4") {
            return FileKind.AUDIO
        }
        if (normalized in imageExtensions) {
            return if (normalized == "heic" || normalized == "heif") {
                FileKind.UNSUPPORTED
            } else {
                FileKind.IMAGE
            }
        }
        return FileKind.UNSUPPORTED
    }

    /**
     * Used by both library builders for non-image files: it writes one attachment with the
     * caller's category and handleMode.
     */
    private fun buildSingleFileContent(
            fileId: String,
            extension: String,
            fileName: String,
            sizeBytes: Long,
            category: String,
            handleMode: String
    ): String {
        // This keeps the text before the last dot, so "a.b.pdf" gives "a.b". A name with no dot is
        // kept whole.
        val displayName = fileName.substringBeforeLast('.', fileName)
        val dataArray = JSONArray().apply {
            put(
                    buildFileJson(
                            fileId = fileId,
                            fileUrl = buildDownloadUrl(fileId),
                            fileName = fileName,
                            displayName = displayName,
                            sizeBytes = sizeBytes,
                            extension = extension,
                            category = category
                    )
            )
        }
        return buildContentJson(
                CONTENT_TYPE_FILE,
                text = "",
                data = dataArray,
                handleMode = handleMode
        ).toString()
    }

    /**
     * Null or blank fields are left out of the object rather than written as empty strings.
     */
    private fun paramToJson(param: AddLibraryParam): JSONObject {
        return JSONObject().apply {
            param.from?.takeIf { it.isNotBlank() }?.let { put("from", it) }
            param.content?.takeIf { it.isNotBlank() }?.let { put("content", it) }
            param.sourceGroup?.takeIf { it.isNotBlank() }?.let { put("sourceGroup", it) }
            param.time?.takeIf { it.isNotBlank() }?.let { put("time", it) }
        }
    }

    /**
     * File content always gets an empty text, whatever the caller passes, and is the only type
     * that carries handleMode. Text and mixed content have no such key. The default data is a
     * fresh empty array for each call.
     */
    private fun buildContentJson(
            contentType: String,
            text: String?,
            data: JSONArray = JSONArray(),
            handleMode: String? = null
    ): JSONObject {
        return JSONObject().apply {
            put("contentType", contentType)
            put("schemaVersion", 1)
            put(
                    "text",
                    if (contentType == CONTENT_TYPE_FILE) "" else text
            )
            put("data", data)
            if (contentType == CONTENT_TYPE_FILE) {
                put("handleMode", handleMode ?: HANDLE_MODE_NORMAL)
            }
        }
    }

    private fun buildFileJson(
            fileId: String?,
            fileUrl: String?,
            fileName: String?,
            displayName: String?,
            sizeBytes: Long,
            extension: String?,
            category: String?
    ): JSONObject {
        return JSONObject().apply {
            put(AttachmentJson.fileId, fileId)
            put(AttachmentJson.fileUrl, fileUrl)
            put(AttachmentJson.fileName, fileName)
            put(AttachmentJson.displayName, displayName)
            put(AttachmentJson.sizeBytes, sizeBytes)
            put(AttachmentJson.extension, extension)
            put(AttachmentJson.category, category)
        }
    }

    /**
     * data is always empty for merged content; the bundle is identified only through msgData.
     */
    private fun buildMergedJson(
            content: String,
            msgId: String,
            msgType: Int,
            mergeId: String
    ): JSONObject {
        val msgData = JSONObject().apply {
            put("msgId", msgId)
            put("msgType", msgType)
            put("mergeId", mergeId)
        }
        return JSONObject().apply {
            put("contentType", CONTENT_TYPE_MERGED)
            put("schemaVersion", 1)
            put("text", content.trim())
            put("data", JSONArray())
            put("msgData", msgData)
        }
    }

    /**
     * Trailing slashes are stripped from the configured host so that the path joins with exactly
     * one slash. The fileId is appended as it is, without encoding.
     */
    private fun buildDownloadUrl(fileId: String): String {
        val host = MelvenixConfiguration.melvenixIpAddress
        val base = host.trimEnd('/')
        return "$base/docrest/file/downloadfile/$fileId"
    }

    /**
     * fileExt wins when it is non-blank after normalizing. Otherwise the extension comes from
     * fileName and can be "".
     */
    private fun resolveFileExtension(fileInfo: KdFileInfo): String {
        val explicit = normalizeExtension(fileInfo.fileExt)
        if (explicit.isNotEmpty()) {
            return explicit
        }
        return getExtensionFromName(fileInfo.fileName)
    }

    /**
     * Items whose ftype passes isImageFtype are IMAGE with any extension, even none, except heic
     * and heif. ftype 3 and 4 need a matching video or audio extension, and other ftypes fall back
     * to kindFromExtension.
     */
    private fun getAiFileKind(item: VoiceAssistantAiMultiMsgEntity.AiMultiFileItem): FileKind {
        if (VoiceAssistantAiMultiMsgEntity.AiMultiFileItem.isImageFtype(item.ftype)) {
            val ext = normalizeExtension(item.ext).ifEmpty { getExtensionFromName(item.name) }
            if (ext == "heic" || ext == "heif") {
                return FileKind.UNSUPPORTED
            }
            return FileKind.IMAGE
        }
        if (item.ftype == 3) {
            val ext = normalizeExtension(item.ext).ifEmpty { getExtensionFromName(item.name) }
            return if (ext.isNotEmpty() && ext in videoExtensions) {
                FileKind.VIDEO
            } else {
                FileKind.UNSUPPORTED
            }
        }
        if (item.ftype == 4) {
            val ext = normalizeExtension(item.ext).ifEmpty { getExtensionFromName(item.name) }
            return if (ext.isNotEmpty() && (ext in audioExtensions || ext == "mp4")) {
                FileKind.AUDIO
            } else {
                FileKind.UNSUPPORTED
            }
        }
        val ext = normalizeExtension(item.ext).ifEmpty { getExtensionFromName(item.name) }
        return kindFromExtension(ext)
    }

    /**
     * Turns the pending images into one file param with handleMode normal and then empties the
     * batch so the same list can keep collecting. No param is added when no item had a fileId.
     */
    private fun flushFileBatch(
            batch: ArrayList<KdFileInfo>,
            list: ArrayList<AddLibraryParam>
    ) {
        if (batch.isEmpty()) {
            return
        }
        val content = buildFileListJson(batch, HANDLE_MODE_NORMAL)
        if (content.isNotEmpty()) {
            list.add(
                    AddLibraryParam().apply {
                        this.content = content
                        time = System.currentTimeMillis().toString()
                    }
            )
        }
        batch.clear()
    }

    /**
     * Does the same as flushFileBatch for AI items. The clear at the end matters because the
     * caller reuses the same batch list.
     */
    private fun flushAiMultiFileBatch(
            batch: ArrayList<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>,
            list: ArrayList<AddLibraryParam>
    ) {
        if (batch.isEmpty()) {
            return
        }
        val content = buildAiMultiFileListJson(batch, HANDLE_MODE_NORMAL)
        if (content.isNotEmpty()) {
            list.add(
                    AddLibraryParam().apply {
                        this.content = content
                        time = System.currentTimeMillis().toString()
                    }
            )
        }
        batch.clear()
    }

    /**
     * Every item is labelled image, because only images are batched. Returns "" when every id is
     * blank, which flushFileBatch reads as nothing to add.
     */
    private fun buildFileListJson(
            items: List<KdFileInfo>,
            handleMode: String
    ): String {
        val dataArray = JSONArray()
        items.forEach { item ->
            val fileId = item.fileId?.trim().orEmpty()
            if (fileId.isEmpty()) {
                return@forEach
            }
            val ext = resolveFileExtension(item).ifEmpty { "bin" }
            val fileName = item.fileName?.takeIf { it.isNotBlank() } ?: "file.$ext"
            val displayName = fileName.substringBeforeLast('.', fileName)
            dataArray.put(
                    buildFileJson(
                            fileId = fileId,
                            fileUrl = buildDownloadUrl(fileId),
                            fileName = fileName,
                            displayName = displayName,
                            sizeBytes = item.fileLength,
                            extension = ext,
                            category = CATEGORY_IMAGE
                    )
            )
        }
        if (dataArray.length() == 0) {
            return ""
        }
        return buildContentJson(CONTENT_TYPE_FILE, text = "", data = dataArray, handleMode = handleMode).toString()
    }

    /**
     * Works like buildFileListJson for AI items, but the size strings go through parseSize, so an
     * unknown size becomes 0.
     */
    private fun buildAiMultiFileListJson(
            items: List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>,
            handleMode: String
    ): String {
        val dataArray = JSONArray()
        items.forEach { item ->
            val fileId = item.fileId?.trim().orEmpty()
            if (fileId.isEmpty()) {
                return@forEach
            }
            val ext = normalizeExtension(item.ext).ifEmpty {
                getExtensionFromName(item.name).ifEmpty { "bin" }
            }
            val fileName = item.name?.takeIf { it.isNotBlank() } ?: "file.$ext"
            val displayName = fileName.substringBeforeLast('.', fileName)
            dataArray.put(
                    buildFileJson(
                            fileId = fileId,
                            fileUrl = buildDownloadUrl(fileId),
                            fileName = fileName,
                            displayName = displayName,
                            sizeBytes = parseSize(item.size),
                            extension = ext,
                            category = CATEGORY_IMAGE
                    )
            )
        }
        if (dataArray.length() == 0) {
            return ""
        }
        return buildContentJson(CONTENT_TYPE_FILE, text = "", data = dataArray, handleMode = handleMode).toString()
    }

    /**
     * The extension comes from the title when it is an image type, heic or heif, and is "jpg"
     * otherwise. The title is kept as the file name whenever it ends in any extension, even a
     * non-image one: "notes.txt" gives ("notes.txt", "jpg"), while "cover" gives the fileId plus
     * ".jpg".
     */
    private fun resolveImageNameAndExt(fileId: String, title: String?): Pair<String, String> {
        val normalizedTitle = title?.trim().orEmpty()
        val ext = getExtensionFromName(normalizedTitle).let { fromTitle ->
            if (fromTitle in imageExtensions || fromTitle == "heic" || fromTitle == "heif") {
                fromTitle
            } else {
                "jpg"
            }
        }
        val fileName = when {
            normalizedTitle.isNotEmpty() && normalizedTitle.contains('.') &&
                    getExtensionFromName(normalizedTitle).isNotEmpty() -> normalizedTitle

            else -> "$fileId.$ext"
        }
        return Pair(fileName, ext)
    }

    /**
     * Only whole decimal numbers parse. "12.5", "1e3" or an overflowing value give 0, which
     * callers treat as an unknown size.
     */
    private fun parseSize(size: String?): Long {
        if (size.isNullOrBlank()) {
            return 0L
        }
        return size.toLongOrNull() ?: 0L
    }

    /**
     * Trims, lowercases with the root locale so the result does not vary with device language, and
     * removes one leading dot: " .PDF" gives "pdf", while "..x" gives ".x".
     */
    private fun normalizeExtension(ext: String?): String {
        if (ext.isNullOrBlank()) {
            return ""
        }
        var value = ext.trim().lowercase(Locale.ROOT)
        if (value.startsWith(".")) {
            value = value.substring(1)
        }
        return value
    }

    /**
     * Takes the text after the last dot: "a.tar.gz" gives "gz", "notes." gives "", and ".env"
     * gives "env" because a dot at index 0 still counts.
     */
    private fun getExtensionFromName(name: String?): String {
        if (name.isNullOrBlank()) {
            return ""
        }
        val index = name.lastIndexOf('.')
        if (index < 0 || index >= name.length - 1) {
            return ""
        }
        return normalizeExtension(name.substring(index + 1))
    }

    /**
     * A blank or missing title comes back as "", which buildMergeContent treats as nothing to
     * send.
     */
    private fun getMergeTitle(entity: MergeMsgEntitiy): String {
        val title = entity.title?.trim().orEmpty()
        return title.takeIf { it.isNotEmpty() }.orEmpty()
    }
}
