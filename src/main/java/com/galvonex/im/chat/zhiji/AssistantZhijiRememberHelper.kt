/*
 * Decides which chat messages may be added to the assistant's library, builds add-library params
 * for them, and checks their sizes against per-category limits. Eligibility combines a permission
 * switch, the group kind, the message type and whether the item's file is still usable. Most
 * message-specific parsing is delegated to AssistantZhijiRememberImportContent. Each param carries
 * JSON content whose "data" array holds file objects with "sizeBytes" and "category";
 * getTotalSizeBytes and hasOversizeAttachment read these back. Local files picked for upload are
 * checked separately by validateLocalPathUpload, using sizes read from disk. The object keeps no
 * mutable state, so its calls need no particular order.
 */
package com.galvonex.im.chat.zhiji

import android.content.Context
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.util.AppUiDiffConfigUtils
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.domain.ExtFlagBean
import com.galvonex.im.chat.entity.ImageMsgEntity
import com.galvonex.im.chat.entity.TextMsgEntity
import com.galvonex.im.chat.utils.ImUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ServerException
import com.galvonex.oppobiz.file.validity.FileValidHelper
import com.galvonex.request.AssistantAddLibraryRequest
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File

object AssistantZhijiRememberHelper {

    private const val TAG = "AssistantZhijiRememberHelper"
    /**
     * Message type treated as a merged message; it qualifies only when toMergeEntity yields a
     * non-blank mergeId.
     */
    private const val MERGE_MESSAGE_TYPE = 16

    /**
     * Exposed to Java as a plain static field. 52428800 bytes is 50 MiB, the same value returned
     * by the file limit and by the chat-list image limit.
     */
    @JvmField
    val maxSizeBytes: Long = 52428800L

    /**
     * Needs both the UPM permission switch and a supported group kind; a null group yields false.
     */
    @JvmStatic
    fun isRememberEnabled(group: Group?): Boolean =
        AppUiDiffConfigUtils.isUpmPermissionEnabled() && isSupportedGroup(group)

    /**
     * Checks message type only, not availability or content support, so it can return true for
     * items that filterImportableItems would drop.
     */
    @JvmStatic
    fun hasRememberableItem(items: List<RecMessageItem?>?): Boolean {
        if (items.isNullOrEmpty()) return false
        return items.any { isMessageTypeSupported(it) }
    }

    /**
     * True when some item has a supported type but is unavailable, for example a sender excluded
     * by the permission rules or a file entity that is no longer valid.
     */
    @JvmStatic
    fun hasUnavailableFileItem(items: List<RecMessageItem?>?): Boolean {
        if (items.isNullOrEmpty()) return false
        return items.any { isMessageTypeSupported(it) && isItemUnavailable(it) }
    }

    /**
     * Null entries are ignored rather than counted as non-importable, and message type is not
     * checked here.
     */
    @JvmStatic
    fun hasNonImportableItem(items: List<RecMessageItem?>?): Boolean {
        if (items.isNullOrEmpty()) return false
        return items.filterNotNull().any { !AssistantZhijiRememberImportContent.isMessageSupported(it) }
    }

    /**
     * Keeps an item only if all four checks pass; && short-circuits, so content and size checks
     * run only for items that already passed type and availability. A null list and null entries
     * give an empty result.
     */
    @JvmStatic
    fun filterImportableItems(items: List<RecMessageItem?>?): List<RecMessageItem> {
        if (items.isNullOrEmpty()) return emptyList()
        return items.filterNotNull().filter {
            isMessageTypeSupported(it) &&
                !isItemUnavailable(it) &&
                AssistantZhijiRememberImportContent.isMessageSupported(it) &&
                AssistantZhijiRememberImportContent.isSizeAllowed(it)
        }
    }

    /**
     * Sums sizeBytes over every object in each param's JSON "data" array. Params with blank or
     * unparsable content, no "data" array, or non-object entries add nothing, so a bad entry is
     * skipped rather than failing the sum. For example, two params whose data hold sizes 100 and
     * "200" total 300.
     */
    @JvmStatic
    fun getTotalSizeBytes(params: List<AssistantAddLibraryRequest.AddLibraryParam>?): Long {
        if (params.isNullOrEmpty()) return 0L
        var total = 0L
        for (param in params) {
            val content = param.content?.trim().orEmpty()
            if (content.isEmpty()) continue
            val data = try {
                JSONObject(content)
            } catch (_: Exception) {
                continue
            }
            val arr = data.optJSONArray("data") ?: continue
            for (i in 0 until arr.length()) {
                val fileObj = arr.optJSONObject(i) ?: continue
                total += getSizeBytes(fileObj)
            }
        }
        return total
    }

    fun convertAiMultiFiles(multiFiles: List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>?): List<AssistantAddLibraryRequest.AddLibraryParam> =
        AssistantZhijiRememberImportContent.buildAiLibraryParams(multiFiles)

    @Throws(JSONException::class)
    fun toJsonArray(params: List<AssistantAddLibraryRequest.AddLibraryParam>?): JSONArray =
        AssistantZhijiRememberImportContent.toJsonArray(params)

    @JvmStatic
    fun parseAddLibraryParams(dataArray: JSONArray): List<AssistantAddLibraryRequest.AddLibraryParam> =
        AssistantZhijiRememberImportContent.parseLibraryParams(dataArray)

    /**
     * Builds one param per non-null item whose content can be built. Items without content are
     * logged and dropped, so the result may be shorter than the input. A null group returns an
     * empty list even when items exist.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun buildAddLibraryParams(
        items: List<RecMessageItem?>?,
        group: Group?,
        isFromAssistant: Boolean
    ): List<AssistantAddLibraryRequest.AddLibraryParam> {
        val params = ArrayList<AssistantAddLibraryRequest.AddLibraryParam>()
        if (items.isNullOrEmpty() || group == null) return params
        // Created once per call and passed to every ImUtils.getPersonDetail lookup in the loop.
        val userMap = HashMap<String, ExtFlagBean>()
        val userGroupMap = HashMap<String, String>()
        for (item in items) {
            if (item == null) continue
            val content = AssistantZhijiRememberImportContent.buildContentForMessage(item) ?: run {
                YZJLog.error(
                    TAG,
                    "skip addLibrary: buildImportContent null, msgId=${item.msgId} msgType=${item.msgType}"
                )
                continue
            }
            val param = AssistantAddLibraryRequest.AddLibraryParam().apply {
                this.content = content
                time = item.sendTime
                // Assistant-origin items take the localized assistant title as sender; with no
                // current activity, from becomes null.
                if (isFromAssistant) {
                    from = YzjFoundationEnv.getCurrentActivity()?.getString(R.string.ai_assistant_nav_title)
                } else {
                    val personDetail = ImUtils.getPersonDetail(
                        item.fromUserId,
                        userMap,
                        userGroupMap,
                        null,
                        group
                    )
                    if (personDetail != null) {
                        from = personDetail.displayName
                    }
                    // Only multi chats record the group name as source; other chats leave
                    // sourceGroup unset.
                    if (group.isMultiChat) {
                        sourceGroup = group.groupName
                    }
                }
            }
            params.add(param)
        }
        return params
    }

    @JvmStatic
    fun buildFileAddLibraryParams(
        kdFileInfos: List<KdFileInfo>?,
        fileSourceAllFlags: List<Boolean>?
    ): List<AssistantAddLibraryRequest.AddLibraryParam> =
        AssistantZhijiRememberImportContent.buildLibraryParams(kdFileInfos, fileSourceAllFlags)

    /**
     * paths and imageFlags are matched by index, so an empty list or mismatched lengths return an
     * empty result with no message. Missing paths and non-files are dropped silently, without
     * raising either oversize count.
     */
    @JvmStatic
    @JvmOverloads
    fun validateLocalPathUpload(
        paths: List<String>,
        imageFlags: List<Boolean>,
        policy: ZhijiMaterialSizePolicy = ZhijiMaterialSizePolicy.CHAT_OR_ZHIJI_LIST
    ): ZhijiLocalPathUploadValidateResult {
        if (paths.isEmpty() || paths.size != imageFlags.size) {
            return ZhijiLocalPathUploadValidateResult(emptyList(), emptyList(), null)
        }
        val validPathList = mutableListOf<String>()
        val validSourceList = mutableListOf<Boolean>()
        var imageOversizeCount = 0
        var fileOversizeCount = 0
        paths.forEachIndexed { index, filePath ->
            val isImage = imageFlags[index]
            val file = File(filePath)
            if (!file.isFile || !file.exists()) return@forEachIndexed
            val sizeBytes = file.length()
            // Limits are strict, so a file of exactly the limit passes. Under PERSONAL_ASSISTANT a
            // 30,000,000-byte image is oversize, while a file of the same size passes the
            // 52428800-byte file limit.
            when {
                isImage && sizeBytes > getImageSizeLimit(policy) -> imageOversizeCount++
                !isImage && sizeBytes > getDefaultSizeLimit(policy) -> fileOversizeCount++
                else -> {
                    validPathList.add(filePath)
                    validSourceList.add(isImage)
                }
            }
        }
        return ZhijiLocalPathUploadValidateResult(
            validPathList,
            validSourceList,
            buildOversizeMessage(imageOversizeCount, fileOversizeCount)
        )
    }

    /**
     * Uses CHAT_OR_ZHIJI_LIST through the default argument.
     */
    @JvmStatic
    fun generateImportMaterialSize(
        oversizeCount: Int,
        allParams: List<AssistantAddLibraryRequest.AddLibraryParam>?
    ): ZhijiGenerateImportMaterialSizeResult =
        buildImportMaterialSizeResultWithPolicy(oversizeCount, allParams)

    /**
     * Returns no message when no attachment exceeds its limit. Otherwise it uses the single
     * combined tip, and the flag is true only when the caller's oversizeCount is exactly 1;
     * oversizeCount plays no part in deciding whether to warn.
     */
    @JvmStatic
    @JvmOverloads
    fun buildImportMaterialSizeResultWithPolicy(
        oversizeCount: Int,
        allParams: List<AssistantAddLibraryRequest.AddLibraryParam>?,
        policy: ZhijiMaterialSizePolicy = ZhijiMaterialSizePolicy.CHAT_OR_ZHIJI_LIST
    ): ZhijiGenerateImportMaterialSizeResult {
        if (!hasOversizeAttachment(allParams, policy)) {
            return ZhijiGenerateImportMaterialSizeResult(null, false)
        }
        val message = FlutterMultiLangModel.getTextByKey("zhiji_material_file_and_image_oversize_select_tip")
        return ZhijiGenerateImportMaterialSizeResult(
            message,
            oversizeCount == 1
        )
    }

    /**
     * The total is computed from the params just built, so it covers only items whose content
     * could be built.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun prepareAddLibraryParams(
        items: List<RecMessageItem?>?,
        group: Group?,
        isFromAssistant: Boolean
    ): AddLibraryParamsPrepareResult {
        val params = buildAddLibraryParams(items, group, isFromAssistant)
        return AddLibraryParamsPrepareResult(params, getTotalSizeBytes(params))
    }

    /**
     * A null context shows nothing.
     */
    @JvmStatic
    fun showErrorToast(context: Context?, e: NetworkException?) {
        if (context == null) return
        ToastUtils.showShortToastText(context, getNetworkErrorMessage(e))
    }

    @JvmStatic
    fun isRememberableItem(
        item: RecMessageItem?,
    ): Boolean = isImportableItem(item)

    /**
     * Same gate as isRememberEnabled plus isImportableItem, checked in order: permission, nulls,
     * group kind, then the item.
     */
    @JvmStatic
    fun isRememberableInGroup(
        item: RecMessageItem?,
        group: Group?,
    ): Boolean {
        if (!AppUiDiffConfigUtils.isUpmPermissionEnabled()) return false
        if (item == null || group == null) return false
        if (!isSupportedGroup(group)) return false
        return isImportableItem(item)
    }

    /**
     * Unlike filterImportableItems, this does not apply isSizeAllowed.
     */
    private fun isImportableItem(item: RecMessageItem?): Boolean {
        if (item == null) return false
        // Messages in status 3 or 5 are never importable
        if (item.status == 3) return false
        if (item.status == 5) return false
        if (!isMessageTypeSupported(item)) return false
        if (isItemUnavailable(item)) return false
        if (!AssistantZhijiRememberImportContent.isMessageSupported(item)) return false
        return true
    }

    /**
     * Types 2, 5 and 23 pass on type alone. Type 29 needs a rich stream that has ended, so a
     * stream still in progress is rejected. Original emojis are excluded even when they carry a
     * file id.
     */
    fun isMessageTypeSupported(item: RecMessageItem?): Boolean {
        if (item == null) return false
        return when (item.msgType) {
            2,
            5,
            23,
            -> true
            29 -> AssistantZhijiRememberImportContent.isRichStreamType(item) &&
                AssistantZhijiRememberImportContent.isStreamEnded(item)
            // File-backed message types need a usable file id
            4,
            8,
            10,
            15,
            -> {
                val fileEntity = AssistantZhijiRememberImportContent.toFileEntity(item) ?: return false
                !fileEntity.isOriginalEmoji && !fileEntity.fileId.isNullOrBlank()
            }
            MERGE_MESSAGE_TYPE -> AssistantZhijiRememberImportContent.toMergeEntity(item)?.mergeId?.isNotBlank() == true
            else -> false
        }
    }

    /**
     * Sender exclusion is checked first and overrides everything else, including the image rule
     * below. Image-like items that pass it are never unavailable.
     */
    fun isItemUnavailable(item: RecMessageItem?): Boolean {
        if (item == null) return false
        if (isSenderExcluded(item)) return true
        val isImageLike = item is ImageMsgEntity || item.msgType == 4 || item.msgType == 10
        if (isImageLike) return false
        if (item is TextMsgEntity) {
            val expireDate = item.expireDate
            if (expireDate > 0 && !FileValidHelper.isFileNotValid(expireDate)) {
                if (item.msgType == 23 ||
                    AssistantZhijiRememberImportContent.hasImageBlock(item)
                ) {
                    return true
                }
            }
        }
        // Items without a file entity count as available, and so do original emojis; otherwise the
        // result follows the entity's isFileValid flag.
        val fileEntity = AssistantZhijiRememberImportContent.toFileEntity(item) ?: return false
        return if (fileEntity.isOriginalEmoji) false else !fileEntity.isFileValid
    }

    /**
     * For file-backed items, image-like ones (by entity class, type 4 or 10, or ftype 1 or 2) are
     * excluded unless ImUtils.isFromXtOrBotMessage is true. Other files are excluded when the
     * sender lacks bot permission. Type-23 items with an image block follow the image rule;
     * anything else is never excluded.
     */
    private fun isSenderExcluded(item: RecMessageItem): Boolean {
        val fileEntity = AssistantZhijiRememberImportContent.toFileEntity(item)
        if (fileEntity != null) {
            val isImageLike = item is ImageMsgEntity ||
                item.msgType == 4 ||
                item.msgType == 10 ||
                fileEntity.ftype == 1 ||
                fileEntity.ftype == 2
            return if (isImageLike) {
                !ImUtils.isFromXtOrBotMessage(item)
            } else {
                !ImUtils.hasBotPermission(item.fromUserId)
            }
        }
        if (item.msgType == 23 &&
            AssistantZhijiRememberImportContent.hasImageBlock(item)
        ) {
            return !ImUtils.isFromXtOrBotMessage(item)
        }
        return false
    }

    /**
     * Accepts single chats, multi chats, the file transfer assistant group and robot public
     * groups; any other kind and null are rejected.
     */
    @JvmStatic
    fun isSupportedGroup(group: Group?): Boolean {
        if (group == null) return false
        return group.isSingleChat ||
            group.isMultiChat ||
            Group.isFileTransferAssistantByGroupId(group.groupId) ||
            group.isRobotPublicGroup
    }

    /**
     * The non-image limit is 52428800 bytes for every policy.
     */
    private fun getDefaultSizeLimit(policy: ZhijiMaterialSizePolicy): Long =
        52428800L

    /**
     * Both limits are 52428800 bytes under CHAT_OR_ZHIJI_LIST, but images drop to 20971520 bytes
     * (20 MiB) under PERSONAL_ASSISTANT.
     */
    private fun getImageSizeLimit(policy: ZhijiMaterialSizePolicy): Long =
        when (policy) {
            ZhijiMaterialSizePolicy.CHAT_OR_ZHIJI_LIST -> 52428800L
            ZhijiMaterialSizePolicy.PERSONAL_ASSISTANT -> 20971520L
        }

    /**
     * Returns null when neither count is positive. Otherwise each positive count gets its own
     * localized line, so 2 oversize images and 1 file give two lines joined by a newline. Blank
     * translations are dropped, and if every line is blank the result is null.
     */
    private fun buildOversizeMessage(imageOversizeCount: Int, fileOversizeCount: Int): String? {
        if (imageOversizeCount <= 0 && fileOversizeCount <= 0) return null
        val messages = ArrayList<String>(2)
        if (imageOversizeCount > 0) {
            messages.add(getLocalizedOversizeTip("zhiji_material_image_oversize_select_tip", imageOversizeCount))
        }
        if (fileOversizeCount > 0) {
            messages.add(getLocalizedOversizeTip("zhiji_material_file_oversize_select_tip", fileOversizeCount))
        }
        return messages.map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString(separator = "\n")
            .ifEmpty { null }
    }

    /**
     * Fills the "number" placeholder with the count written as a decimal string.
     */
    private fun getLocalizedOversizeTip(key: String, count: Int): String =
        FlutterMultiLangModel.getFormattedText(
            key,
            listOf(listOf("number", count.toString()))
        )

    /**
     * Accepts numbers, with any fraction truncated by toLong, or integer strings. Anything else,
     * including a missing key or a string such as "1.5", counts as 0.
     */
    private fun getSizeBytes(obj: JSONObject): Long {
        if (!obj.has("sizeBytes")) return 0L
        return when (val raw = obj.opt("sizeBytes")) {
            is Number -> raw.toLong()
            is String -> raw.toLongOrNull() ?: 0L
            else -> 0L
        }
    }

    /**
     * Any category starting with "image", in any letter case, uses the image limit. A missing
     * category reads as an empty string through optString and falls back to the default limit.
     */
    private fun getSizeLimitForCategory(category: String, policy: ZhijiMaterialSizePolicy): Long =
        if (category.startsWith("image", ignoreCase = true)) {
            getImageSizeLimit(policy)
        } else {
            getDefaultSizeLimit(policy)
        }

    /**
     * Returns at the first data object over its category limit. Malformed params are skipped the
     * same way as in getTotalSizeBytes.
     */
    private fun hasOversizeAttachment(
        allParams: List<AssistantAddLibraryRequest.AddLibraryParam>?,
        policy: ZhijiMaterialSizePolicy
    ): Boolean {
        if (allParams.isNullOrEmpty()) return false
        allParams.forEach { param ->
            val content = param.content?.trim().orEmpty()
            if (content.isEmpty()) return@forEach
            val json = try {
                JSONObject(content)
            } catch (_: Exception) {
                return@forEach
            }
            val dataList = json.optJSONArray("data") ?: return@forEach
            for (index in 0 until dataList.length()) {
                val fileObj = dataList.optJSONObject(index) ?: continue
                val sizeBytes = getSizeBytes(fileObj)
                val category = fileObj.optString("category")
                if (sizeBytes > getSizeLimitForCategory(category, policy)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * For a ServerException, a non-empty server message is appended to the key prefix to pick a
     * localized text, and an empty one uses the common key. Other exceptions return their own
     * message, and a null exception yields an empty string.
     */
    @JvmStatic
    fun getNetworkErrorMessage(e: NetworkException?): String {
        if (e is ServerException) {
            val errorMsg = e.errorMessage
            var message: String? = FlutterMultiLangModel.getFormattedText("im_chat_ai_summary_error_common", null)
            if (!errorMsg.isNullOrEmpty()) {
                message = FlutterMultiLangModel.getFormattedText("im_chat_ai_summary_error_$errorMsg", null)
            }
            return message!!
        }
        return e?.errorMessage.orEmpty()
    }
}
