package com.galvonex.voiceassistant.manager

import android.os.SystemClock
import android.view.View
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.Utils
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.dornemex.eas.eclite.model.SendMessageItem
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.filemanager.bean.YzjFile
import com.galvonex.im.MarkBlockHelper
import com.galvonex.logsdk.YZJLog
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.voiceassistant.adapter.VoiceAssistantAttachmentStripAdapter
import com.galvonex.voiceassistant.data.QuickEntryItem
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity
import com.galvonex.voiceassistant.expert.AssistantQuickEntryContentHelper
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.expert.entry.ExpertRouter
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.model.VoiceAssistantPendingAttachment
import com.galvonex.web.bridge.operation.fileimg.MtpChooseMediaSource
import java.io.File
import java.util.Locale
import java.util.UUID
import org.apache.commons.io.FilenameUtils
import org.json.JSONObject

class VoiceAssistantInputController(
    private val fragment: VoiceAssistantTaskFragment,
) : VoiceAssistantAttachmentStripAdapter.Callbacks, MarkBlockHelper.DataProvider {

    private lateinit var binding: FragmentVoiceAssistantTaskBinding
    private val pendingAttachments = mutableListOf<VoiceAssistantPendingAttachment>()
    private var attachmentAdapter: VoiceAssistantAttachmentStripAdapter? = null
    private var pendingQuickEntry: QuickEntryItem? = null

    private var generateStatus: AssistantGenerateStatus = AssistantGenerateStatus.Default
    private var isExpanded = false
    private var holdToTalk = false
    private var anchorView: View? = null
    private var savedFooterVisibility = View.VISIBLE
    private var footerCaptured = false
    private var recording = false
    private var inWaveArea = false
    private var anchorX = 0f
    private var lastActionTime = 0L
    private var lastSendTime = 0L
    private var autoSendEnabled = false

    /** 当前选中的专家。 */
    private var selectedExpert: com.galvonex.voiceassistant.expert.entry.ExpertChatBridge.SelectedExpert? = null

    /**
     * 选图回调：在 IO 线程生成图片附件，回到主线程加入列表。
     */
    private fun dispatchImageSelection(list: List<BMediaFile>) {
        OCDThreadUtils.ioExecutorService.execute {
            val toAdd = mutableListOf<VoiceAssistantPendingAttachment>()
            var filteredOverLimitCount = 0
            // Images are capped at 10 in total: with 7 already pending and 5 picked, only the
            // first 3 usable ones are added and the rest are dropped without a toast. The value is
            // clamped so a list already over the cap yields 0 slots.
            var remainingSlots = (10 - countImageAttachments()).coerceAtLeast(0)
            for (file in list) {
                if (remainingSlots <= 0) {
                    break
                }
                val rawPath = file.path?.takeIf { it.isNotEmpty() } ?: continue
                val path = MtpChooseMediaSource.resolveLocalPath(rawPath)
                // Images that would need compression are never attached. They are only counted so
                // one toast can report them, and they do not use up a slot.
                if (!needsCompression(path)) {
                    val attachment = createPendingAttachment(path, VoiceAssistantPendingAttachment.Kind.IMAGE)
                    if (null != attachment) {
                        toAdd.add(attachment)
                        // A slot is used only when an attachment was actually created, so a failed
                        // entry does not shorten the batch.
                        remainingSlots--
                    }
                } else {
                    filteredOverLimitCount++
                }
            }

            // The IO work can finish after the fragment is detached or the strip is gone, so the
            // result is checked again on the UI thread before it touches the list.
            fragment.activity?.runOnUiThread {
                if (!fragment.isAdded) {
                    return@runOnUiThread
                }
                attachmentAdapter?: return@runOnUiThread
                if (filteredOverLimitCount > 0) {
                    ToastUtils.showShortToastText(fragment.requireActivity(), FlutterMultiLangModel.getTextByKey("pa_upload_select_image_limit"))
                }
                if (toAdd.isEmpty()) {
                    return@runOnUiThread
                }
                // Images and file attachments are never mixed. If files were added while this
                // batch was being prepared, the whole image batch is discarded.
                if (hasFileAttachments()) {
                    return@runOnUiThread
                }
                pendingAttachments.addAll(toAdd)
                refreshAttachmentList("REQ_ASSISTANT_ALBUM added=${toAdd.size}",toAdd)
            }
        }
    }

    /** 构建带快捷入口前缀和专家信息的发送内容。 */
    private fun buildQuickEntryContent(
        name: String,
        text: String,
        expert: com.galvonex.voiceassistant.expert.entry.ExpertChatBridge.SelectedExpert?,
    ): Triple<QuickEntryItem?, String, String> {
        // The quick entry is read once so the returned item matches the prefix that was built. The
        // name and text are joined first, then prefixed, then wrapped with the expert.
        val quickEntry = pendingQuickEntry
        val prefixed = AssistantQuickEntryContentHelper.prependEntryPrefix(
            joinNameAndContent(name, text), quickEntry
        )
        val chatContent = buildExpertContent(prefixed, expert)
        return Triple(quickEntry, prefixed, chatContent)
    }

    /** 处理快捷入口点击。 */
    private fun handleQuickEntryTap(item: QuickEntryItem) {
        if (isSessionInactive()) return
        // The panel is collapsed before the entry is applied.
        if (isExpanded) updateExpanded(false)
        onQuickEntrySelected(item)
    }

    /**
     * Starts recording only in hold-to-talk mode, only when not already recording, and only 400 ms
     * or more after the last send. A send at 1000 with now at 1300 is ignored.
     */
    private fun checkHoldToTalkTimeout(controller: VoiceAssistantInputController) {
        if (!controller.holdToTalk || controller.recording) {
            return
        }
        val now = SystemClock.uptimeMillis()
        val threshold = 400L
        if (now - controller.lastSendTime < threshold) {
            return
        }
        controller.startVoiceRecording(false)
    }

    /** 长按说话松手后延时执行：按识别出的文字（及附件）发送，然后复位录音状态。 */
    private fun runDelayedVoiceSend(v:Int,controller: VoiceAssistantInputController) {
        YZJLog.debug("VoiceAssistantInputCtl", "sendVoiceNormal run: " + ("delay=" + v + ", lenAtRun=" + controller.fragment.voiceAssistantManager.recognizedText.length + ", inWaveArea=" + controller.inWaveArea + ", isRecording=" + controller.recording))
        val text = controller.fragment.voiceAssistantManager.recognizedText ?: ""
        YZJLog.debug("VoiceAssistantInputCtl", "ACTION_UP/CANCEL: " + ("content=" + text))
        // The recognised text is sent only if the finger was released inside the wave area.
        // Releasing outside still falls through to the reset below.
        if (controller.inWaveArea) {
            if (StringUtils.isEmpty(text)) {
                ToastUtils.showShortToastText(controller.fragment.activity, FlutterMultiLangModel.getTextByKey("ai_assistant_audio_to_text_speak_too_short_tip"))
            } else if (controller.hasPendingAttachments()) {
                if (controller.hasMarkedAttachment()) {
                    ToastUtils.showShortToastText(controller.fragment.activity, FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_wait_upload"))
                } else if (controller.hasUploadingAttachment()) {
                    ToastUtils.showShortToastText(controller.fragment.activity, FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_has_failed"))
                } else if (controller.hasUnmarkedAttachment()) {
                    ToastUtils.showShortToastText(controller.fragment.activity, FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_wait_upload"))
                } else {
                    val buildAiMultiFileItems = controller.buildAiMultiFileItems()
                    // A video attachment can be sent even when no file items were built.
                    if (buildAiMultiFileItems.isEmpty() && !controller.hasVideoAttachment()) {
                        ToastUtils.showShortToastText(controller.fragment.activity, FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_has_failed"))
                    } else {
                        controller.sendMultiMessage(buildAiMultiFileItems, text, controller.getSendModeLabel(), false)
                        controller.clearAttachments()
                        controller.refreshInputState()
                    }
                }
            } else {
                controller.sendTextMessage(text, "audioToText", controller.getSendModeLabel())
                controller.refreshInputState()
            }
        }
        // The reset runs whether or not anything was sent, so the next hold starts with empty
        // recognised text and auto-send off.
        controller.autoSendEnabled = false
        controller.dismissWaveDialog()
        controller.fragment.voiceAssistantManager.reset()

        YZJLog.debug("VoiceAssistantInputCtl", "sendVoiceNormal run: completed, reset invoked")
    }

    private fun buildImageMessage(
        item: VoiceAssistantAiMultiMsgEntity.AiMultiFileItem,
        date: String?,
        isCombine: Boolean,
        combineId: String?,
        combineTime: Long,
    ): SendMessageItem {
        val obj = JSONObject().apply {
            put("file_id",  item.fileId)
            put("ext",  item.ext.orEmpty())
            put("name",  item.name.orEmpty())
            put("size",  item.size.orEmpty())
            put("ftype",  item.ftype)
            if (item.picWidth > 0) put("picWidth",  item.picWidth)
            if (item.picHeight > 0) put("picHeight",  item.picHeight)
            if (item.expireDate > 0) put("expireDate",  item.expireDate)
            if (item.ftype == 2) put("emojiType", "original")
            // The upload time is taken from the pending attachment whose thumbnailUrl equals this
            // file id, which is where addTtFileAttachments stores the id. It is added only when
            // that text is not blank.
            pendingAttachments.firstOrNull { it.thumbnailUrl == item.fileId }?.errorText?.takeIf { it.isNotBlank() }?.let { upload ->
                put("mtime", upload)
                put("uploadDate", upload)
            }
            // Combined messages share combineId and combineTime. combineNum is always 2.
            if (isCombine) put("combine", JSONObject().apply {
                put("combineId", combineId)
                put("combineNum", 2)
                put("combineTime", combineTime)
            })
        }
        return SendMessageItem().apply {
            toUserId = VoiceAssistantTaskFragment.mPaNum
            msgType= 8
            content = FlutterMultiLangModel.getFormattedText("ext_msg_image", null) ?: SendMessageItem.FILE_NORMAL_CONTENT
            important =false
            traceless = false
            sendTime = date
            msgId = UUID.randomUUID().toString()
            param = obj.toString()
        }
    }

    private fun buildVideoMessage(
        fileId: String?,
        path: String,
        imagePath: String?,
        msgSize: Long,
        msgLen: Int,
        ext: String?,
        name: String?,
        expireDate: Long,
        mTime: String?,
        date: String?,
        isCombine: Boolean,
        combineId: String?,
        combineTime: Long,
    ): SendMessageItem {
        val imageSize = imagePath?.takeIf { it.isNotBlank() }?.let { Utils.getImageSize(it) }
        val obj = JSONObject().apply {
            put("file_id",  fileId)
            put("isEncrypted",  false)
            // When no ext is given, the extension of the path is used in lower case. The key is
            // left out if both are empty.
            val extension = ext?.takeIf { it.isNotBlank() } ?: FilenameUtils.getExtension(path).lowercase(Locale.ROOT)
            if (extension.isNotEmpty()) put("ext", extension)
            name?.takeIf { it.isNotBlank() }?.let { put("name", it) }
            if (msgSize > 0) put("size",  msgSize)
            put("ftype",  3)
            put("isVideo",  true)
            if (msgLen > 0) put("duration",  msgLen)
            // Dimensions are sent only when the cover image reports both width and height above 1.
            if (imageSize != null && imageSize.size >= 2 && imageSize[0] > 1 && imageSize[1] > 1) {
                put("picWidth",  imageSize[0])
                put("picHeight",  imageSize[1])
            }
            if (expireDate > 0) put("expireDate", expireDate)
            mTime?.takeIf { it.isNotBlank() }?.let { upload ->
                put("mtime",  upload)
                put("uploadDate",  upload)
            }
            if (isCombine) put("combine", JSONObject().apply {
                put("combineId", combineId)
                put("combineNum", 2)
                put("combineTime", combineTime)
            })
        }
        return SendMessageItem().apply {
            toUserId = VoiceAssistantTaskFragment.mPaNum
            msgType  =  8
            isVideo  =  true
            this.msgLen = msgLen
            size = msgSize.toString()
            content = FlutterMultiLangModel.getFormattedText("small_video_content", null) ?: SendMessageItem.FILE_NORMAL_CONTENT
            important =  false
            traceless =  false
            sendTime= date
            msgId =  UUID.randomUUID().toString()
            param =  obj.toString()
        }
    }

    /** 选择 tt 文件后以占位附件加入待发送列表，并记录文件信息。 */
    private fun addTtFileAttachments(files: ArrayList<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>?) {
        if (files.isNullOrEmpty()) {
            return
        }

        // tt files are never added while images are pending, because the two groups are exclusive.
        if (hasImageAttachments()) {
            return
        }
        for (attachment in pendingAttachments) {
            if (attachment.kind != VoiceAssistantPendingAttachment.Kind.FILE) continue
            if (!attachment.thumbnailUrl.isNullOrEmpty()) continue
            if (attachment.path.startsWith("tt:")) {
                attachment.path.removePrefix("tt:").trim().length
            }
        }
        val toAdd = mutableListOf<VoiceAssistantPendingAttachment>()
        // The 10-slot cap counts visible attachments of any kind. No clamp is needed because the
        // loop stops at once when this is 0 or less.
        var remainingSlots = 10 - countVisibleAttachments()
        for (item in files) {
            if (remainingSlots <= 0) break
            val fileId = item.fileId?.takeIf { it.isNotEmpty() } ?: continue
            val fileName = item.name?.takeIf { it.isNotEmpty() } ?: fileId
            val fileSize = item.size?.takeIf { it.isNotEmpty() } ?: "0"
            // Entries without a file id are skipped, a missing name falls back to the id, and a
            // missing size to "0". The path is "tt:" followed by the id.
            val attachment=VoiceAssistantPendingAttachment(VoiceAssistantPendingAttachment.Kind.FILE, "tt:" + fileId, fileName, VoiceAssistantPendingAttachment.formatFileSize(fileSize.toLong()).orEmpty())
            // The file data is kept in these slots: thumbnailUrl holds the id, uploadToken the
            // ext, thumbnailPath the name, fileId the size string, position the ftype and fileSize
            // the expiry. Readers of a tt attachment must use the same mapping.
            attachment.thumbnailUrl = fileId
            attachment.uploadToken = item.ext.orEmpty()
            attachment.thumbnailPath = fileName
            attachment.fileId = fileSize
            attachment.position = item.ftype
            attachment.fileSize = item.expireDate
            // The file already exists on the server, so it is marked compressed and fully
            // uploaded, and no upload is started for it.
            attachment.compressed = true
            attachment.progress = 100
            attachment.cancelled = false
            attachment.hidden = false
            toAdd.add(attachment)
            remainingSlots--
        }

        if (toAdd.isEmpty()) {
            return
        }

        pendingAttachments.addAll(toAdd)
        refreshAttachmentList("TT_FILES_SELECT added=${toAdd.size}",toAdd)
    }

    /** 本地文件选择回调：在 IO 线程筛选文件并生成附件，回到主线程批量加入。 */
    private fun dispatchLocalFiles(list: List<YzjFile>) {
        OCDThreadUtils.ioExecutorService.execute {
            val toAdd = mutableListOf<VoiceAssistantPendingAttachment>()
            var remainingSlots = (10 - countVisibleAttachments()).coerceAtLeast( 0)
            var filteredOverLimitImageCount = 0
            var fileGroupKind: VoiceAssistantPendingAttachment.Kind? = null
            list.forEach { file ->
                val path = file.path?.takeIf { it.isNotEmpty() } ?: return@forEach
                val local = File(path)
                if (!local.isFile || !local.exists()) return@forEach
                val fileKind = resolveAttachmentKind(path)
                if (fileKind == VoiceAssistantPendingAttachment.Kind.IMAGE && needsCompression(path)) {
                    filteredOverLimitImageCount++
                    return@forEach
                }
                // Attachments already pending fix the group. Images are rejected when files or
                // videos are pending, and files or videos are rejected when images are pending.
                val hasImageGroup = pendingAttachments.any { it.kind == VoiceAssistantPendingAttachment.Kind.IMAGE }
                val hasFileGroup = pendingAttachments.any { isFileOrVideo(it.kind) }
                if (hasImageGroup && isFileOrVideo(fileKind)) return@forEach
                if (hasFileGroup && fileKind == VoiceAssistantPendingAttachment.Kind.IMAGE) return@forEach
                // When nothing is pending, the first accepted file in this batch fixes the group
                // and later files of another group are skipped.
                if (!hasImageGroup && !hasFileGroup) {
                    if (fileGroupKind == null) fileGroupKind = fileKind
                    else if (!isSameKindGroup(fileKind, fileGroupKind)) return@forEach
                }
                // Only files and videos use the 10-slot cap here. Images pass through without a
                // count.
                if (isFileOrVideo(fileKind)) {
                    if (remainingSlots <= 0) return@forEach
                    remainingSlots--
                }
                toAdd.add(createPendingAttachment(local, fileKind))
            }

            fragment.activity?.runOnUiThread {
                if (!fragment.isAdded) return@runOnUiThread
                attachmentAdapter ?: return@runOnUiThread
                if (filteredOverLimitImageCount > 0) ToastUtils.showShortToastText(fragment.requireActivity(), FlutterMultiLangModel.getTextByKey("pa_upload_select_image_limit"))
                if (toAdd.isEmpty()) return@runOnUiThread
                pendingAttachments.addAll(toAdd)
                refreshAttachmentList("REQ_ASSISTANT_LOCAL_EXPLORER added=${toAdd.size}",toAdd)
            }
        }
    }

    /** 输入框当前文字是否可发送。 */
    private val hasSendableInput: Boolean
        get() {
            val text = binding.etInput.text?.toString().orEmpty()
            return hasSendableContent(text)
        }

    /** 是否已选择专家。 */
    private val hasSelectedExpert: Boolean
        get() = selectedExpert != null

    /** 跳转到专家页。 */
    private fun openExpertPage() {
        val ac = fragment.activity ?: return
        // Nothing is opened while the activity is missing or finishing.
        if (ac.isFinishing) return
        // 打开专家页前先收起附件面板
        showFileAttachmentPanel(false)
        ExpertRouter.open(ac)
    }

    private fun updateExpanded(expanded: Boolean) {
        // Setting the same value again does nothing, so the strip is not refreshed twice.
        if (isExpanded == expanded) return
        isExpanded = expanded
        updateAttachmentStrip()
    }

    private fun saveFooterVisibility(view: View) {
        // Only the first visibility is kept, so repeated calls cannot overwrite the value to
        // restore with a state this controller has already changed.
        if (footerCaptured) return
        savedFooterVisibility = view.visibility
        footerCaptured = true
    }
}
