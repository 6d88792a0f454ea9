package com.galvonex.voiceassistant.manager

import android.Manifest
import android.text.TextUtils
import android.view.View
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.foldablescreen.inter.IHomeMain
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.dornemex.eas.eclite.model.SendMessageItem
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.common.util.TimeUtil
import com.galvonex.im.msg.SendMsgManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.SendShareLocalFileRequest
import com.galvonex.utils.CoreMarkBlockHelper
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.im.MarkBlockHelper
import com.galvonex.voiceassistant.adapter.VoiceAssistantAttachmentStripAdapter
import com.galvonex.voiceassistant.data.QuickEntryItem
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.model.VoiceAssistantPendingAttachment
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillBottomSheetHelper
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONObject

class VoiceAssistantInputController(
    private val fragment: VoiceAssistantTaskFragment,
    private val fragmentLazy: Lazy<VoiceAssistantTaskFragment>,
    private val startTime: Long,
) : MarkBlockHelper.DataProvider, VoiceAssistantAttachmentStripAdapter.Callbacks {

    private lateinit var binding: FragmentVoiceAssistantTaskBinding
    private lateinit var anchorView: View
    private var lastActionTime: Long = 0L
    private var searchSkillHelper: SearchSkillBottomSheetHelper? = null
    private var selectedExpert: ExpertChatBridge.SelectedExpert? = null
    private var commandMode = false
    private lateinit var iconStatus: InputIconStatus
    private lateinit var generateStatus: AssistantGenerateStatus
    private lateinit var sendMode: SendMode

    private var recording = false
    private var inWaveArea = false
    private var isWaveShown = false
    private var expandedFlag = false
    private var pendingRunnable: Runnable? = null

    private var sendJob: Job? = null
    private val pendingAttachments = mutableListOf<VoiceAssistantPendingAttachment>()
    private var attachmentAdapter: VoiceAssistantAttachmentStripAdapter? = null

    enum class SendMode {
        NONE,
        ASSIST_RECORD,
        ASSIST_SEARCH,
        ASSIST_HANDLE
    }

    // ================= 录音检测 =================
    private fun startVoiceRecording(isTriggerVibrate: Boolean) {
        // Guards against starting a second recording while one is active.
        if (this.recording) return
        val manager = fragment.voiceAssistantManager ?: return
        if (manager.hasRecordPermission()) {
            showRecordDialog()
            // The recording flags and the vibration apply only if startRecording reports success.
            // If it fails, the dialog shown above stays without a recording behind it.
            if (manager.startRecording()) {
                this.recording = true
                this.inWaveArea = true
                this.isWaveShown = true
                if (isTriggerVibrate) {
                    vibrateOnce()
                }
                YZJLog.debug("VoiceAssistantInputCtl", "start recording...")
            }
        } else {
            // Without permission, only a request is made. A grant just logs, so the user has to
            // trigger recording again.
            TTPermissionUtils.requestPermissions(
                fragment.activity,
                object : PermissionListener {
                    override fun onFailed(requestCode: Int, publicPermission: List<String>?) {
                        YZJLog.warn("VoiceAssistantInputCtl", "no recording permission")
                        ToastUtils.showShortToastText(
                            fragment.activity,
                            FlutterMultiLangModel.getFormattedText(
                                "toast_check_recoding_failed_try_permission",
                                null
                            )
                        )
                    }

                    override fun onSucceed(requestCode: Int, publicPermission: List<String>?) {
                        YZJLog.warn("VoiceAssistantInputCtl", "recording permission granted")
                    }
                },
                Manifest.permission.RECORD_AUDIO
            )
        }
    }

    private fun getFirstFileName(files: List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>): String? {
        if (hasVideoAttachment() && pendingAttachments.isNotEmpty()) {
            val video = pendingAttachments[0]
            // A thumbnail path is preferred over the file name. fileName is asserted non-null
            // here, and a blank result from either gives null.
            return video.thumbnailPath?.takeIf { it.isNotBlank() }
                ?: video.fileName!!.takeIf { it.isNotBlank() }
        }
        return files.firstOrNull()?.name?.takeIf { it.isNotBlank() }
    }

    private fun sendMultiFileMessage(
        files: MutableList<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>,
        query: String,
        cardId: String,
        isTriggerVibrate: Boolean,
    ) {
        // 单个本地视频、单张图片单独发送；其他多文件在这里统一发送。
        if (hasVideoAttachment()) {
            // hasVideoAttachment() is true only when exactly one pending attachment exists and it
            // is a VIDEO, so index 0 is always present. The video is sent on its own and the files
            // list is ignored.
            sendSingleLocalVideo(pendingAttachments[0], query, cardId, isTriggerVibrate)
            return
        }
        if (isSingleImageFile(files)) {
            // isSingleImageFile() guarantees size == 1, so files[0] exists. A lone image takes the
            // single-image path instead of a msgType 30 message.
            sendSingleImage(files[0], query, cardId, isTriggerVibrate)
            return
        }
        val expert = selectedExpert
        val (quickEntryItem, cardTitle, queryText) = resolveQuickEntry(query, cardId, expert)
        // With non-empty query text, the file message and a follow-up text message both carry the
        // same combine object (combineId, combineNum 2, combineTime), so the pair can be grouped
        // as one.
        val combineContent = !StringUtils.isEmpty(queryText)
        val combineId = UUID.randomUUID().toString()
        val lastMsgDate = fragment.chatAdapter?.lastMsgDate ?: Date()
        val mainCreateTime = TimeUtil.formatTime(lastMsgDate.time)
        // combineTime is parsed back from the formatted file sendTime, so both messages' combine
        // objects match the file message's timestamp at the formatter's precision.
        val combineTime = TimeUtil.parseTime(mainCreateTime)
        // The text message is stamped startTime ms after the file message, matching the
        // postDelayed delay below. For example, with startTime 500 the text is dated 500 ms after
        // the file.
        val textCreateTime = TimeUtil.formatTime(lastMsgDate.time + startTime)
        try {
            val toUserId = VoiceAssistantTaskFragment.botId
            val fileParam = JSONObject()
            fileParam.put("task_id", fragment.taskId)
            val filesArray = JSONArray()
            for (file in files) {
                if (!StringUtils.isEmpty(file.fileId)) {
                    filesArray.put(file.toJson())
                }
            }
            // Files without a fileId are dropped. If none remain, nothing is sent and the input is
            // not reset.
            if (filesArray.length() == 0) {
                YZJLog.warn("VoiceAssistantInputCtl", "sendMultiMessage: no valid file_id")
                return
            }
            fileParam.put("files", filesArray)

            if (combineContent) {
                val combine = JSONObject()
                combine.put("combineId", combineId)
                combine.put("combineNum", 2)
                combine.put("combineTime", combineTime)
                fileParam.put("combine", combine)
            }

            val fileMessage = SendMessageItem()
            fileMessage.toUserId = toUserId
            fileMessage.msgType = 30
            fileMessage.content = ""
            fileMessage.important = false
            fileMessage.traceless = false
            fileMessage.sendTime = mainCreateTime
            fileMessage.msgId = UUID.randomUUID().toString()
            fileMessage.param = fileParam.toString()
            // When sendAssistantMessage reports success, the text part also goes through it. Only
            // when it returns false does the code fall back to appending locally and sending
            // through SendMsgManager.
            val sent = sendAssistantMessage(
                fileMessage.content ?: "",
                fileMessage.msgType,
                fileMessage.param,
                quickEntryItem
            )
            if (sent) {
                YZJLog.debug(
                    "VoiceAssistantInputCtl",
                    "sendMultiModalMessage via AssistantChatViewModel msgType=${fileMessage.msgType}, files=${filesArray.length()}"
                )
                // 有文本时与文件消息合并，延迟发送文本消息
                if (combineContent) {
                    val blocks = buildSortedMarkBlocks(isTriggerVibrate)
                    applyEntryContent(cardTitle, queryText, blocks, quickEntryItem, cardId, expert, isTriggerVibrate)
                    val markCards = CoreMarkBlockHelper.buildContent(queryText, blocks)
                    // markCards is asserted non-null here, so buildContent must return content for
                    // non-empty query text.
                    val combineParam = buildCombineParam(markCards!!, blocks, combineId, combineTime)
                    // The text is delayed by startTime ms so that the file message is sent first.
                    // The lambda captures markCards and combineParam, which were built before
                    // resetInput clears the box.
                    binding.imvEditInputSend.postDelayed({
                        resendTextWithCombine(markCards, combineParam, quickEntryItem)
                    }, startTime)
                }
                resetInput()
                return
            }

            appendLocalMessage(fragment, fileMessage)
            SendMsgManager.getInstance().sendMessage(fileMessage)

            // 有文本时与文件消息合并，延迟发送文本消息
            if (combineContent) {
                val blocks = buildSortedMarkBlocks(isTriggerVibrate)
                applyEntryContent(cardTitle, queryText, blocks, quickEntryItem, cardId, expert, isTriggerVibrate)
                val markCards = CoreMarkBlockHelper.buildContent(queryText, blocks)
                val textMessage = SendMessageItem()
                textMessage.toUserId = toUserId
                textMessage.content = markCards
                textMessage.msgType = 2
                textMessage.important = false
                textMessage.traceless = false
                textMessage.markBlocks = blocks
                textMessage.markTextStyles = ArrayList()
                textMessage.sendTime = textCreateTime
                textMessage.msgId = UUID.randomUUID().toString()
                SendMessageItem.buildSendMessageItemParam(textMessage, false, true)
                // The param may still be empty after buildSendMessageItemParam, so parsing starts
                // from "{}" before the combine object is added.
                val textParam = JSONObject(if (TextUtils.isEmpty(textMessage.param)) "{}" else textMessage.param)
                val combine = JSONObject()
                combine.put("combineId", combineId)
                combine.put("combineNum", 2)
                combine.put("combineTime", combineTime)
                textParam.put("combine", combine)
                textMessage.param = textParam.toString()
                binding.imvEditInputSend.postDelayed({
                    sendCombinedTextMessage(textMessage)
                }, startTime)
            }
            resetInput()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("VoiceAssistantInputCtl", "sendMultiMessage error", e)
        }
    }

    private fun resendTextWithCombine(content: String?, combineJson: String, quickEntryItem: QuickEntryItem?) {
        // content must be non-null, and it is sent as msgType 2 with the prepared combine param.
        sendAssistantMessage(content!!, 2, combineJson, quickEntryItem)
    }

    private fun sendCombinedTextMessage(textMessage: SendMessageItem) {
        appendLocalMessage(fragment, textMessage)
        SendMsgManager.getInstance().sendMessage(textMessage)
    }

    private fun uploadAttachment(attachment: VoiceAssistantPendingAttachment) {
        val path: String = attachment.path
        if (path.isEmpty()) return
        val uploadMsgId = UUID.randomUUID().toString()
        // The random id is stored on the attachment and keys the progress updates forwarded to
        // SendMsgManager below.
        attachment.remoteUrl = uploadMsgId
        // cancelled stays true until a successful response clears it, so uploadPendingAttachments
        // skips this attachment while its upload is running.
        attachment.cancelled = true
        attachment.hidden = false
        attachment.compressed = false
        attachment.progress = 0
        notifyAttachmentChanged(attachment)
        refreshInputState2()
        //<editor-fold desc="上传附件文件，获取服务端文件信息">
        val request = SendShareLocalFileRequest(object : Response.Listener<List<KdFileInfo>>() {
            override fun onSuccess(list: List<KdFileInfo>?) {
                val info = list?.firstOrNull()
                val index = pendingAttachments.indexOf(attachment)
                // If the attachment was removed from the pending list before the response arrived,
                // the result is ignored.
                if (index < 0) return
                if (info != null && !info.fileId.isNullOrEmpty()) {
                    attachment.cancelled = false
                    attachment.progress = 100
                    attachment.compressed = true
                    attachment.hidden = false
                    attachment.thumbnailUrl = info.fileId
                    attachment.uploadToken = info.fileExt
                    attachment.thumbnailPath = info.fileName
                    attachment.fileId = info.fileLength.toString()
                    attachment.errorText = info.uploadDate
                    attachment.loaded = info.isEncrypted
                    attachment.fileSize = info.expireDate
                    attachment.checksum = info.fileType
                    attachment.position = getAttachmentSendType(attachment.kind, info.fileExt)
                    attachmentAdapter?.notifyItemChanged(index)
                    refreshInputState2()
                    // The strip refresh runs on the UI thread, and only while the fragment is
                    // still attached, since the response may arrive after it is detached.
                    fragment.activity?.runOnUiThread {
                        if (fragment.isAdded) {
                            refreshAttachmentStrip()
                        }
                    }
                    return
                }
                // A response with no entry, or with an empty fileId, is handled the same way as a
                // failed upload.
                applyAttachmentUpdate(attachment, "empty upload info")
            }

            override fun onFail(error: NetworkException?) {
                applyAttachmentUpdate(attachment, error?.message ?: "upload failed")
            }
        })
        //</editor-fold>
        request.setParam(listOf(path), false)
        request.setBizType("xuntong")
        if (attachment.kind == VoiceAssistantPendingAttachment.Kind.IMAGE) {
            request.setExpires(-1)
        }
        //<editor-fold desc="监听上传进度">
        request.setProgressListener {
            SendMsgManager.getInstance().updateUploadProgress(uploadMsgId, it)
        }
        //</editor-fold>
        NetManager.getInstance().enqueue(request)
    }

    private fun getAttachmentSendType(
        kind: VoiceAssistantPendingAttachment.Kind,
        fileName: String?,
    ): Int {
        // The extension is compared case-insensitively. An IMAGE with "gif" or "GIF" gives 2, any
        // other image gives 1, and every non-image kind gives 0.
        val normalizedName = fileName?.lowercase(Locale.ROOT).orEmpty()
        if (kind == VoiceAssistantPendingAttachment.Kind.IMAGE) {
            return if (normalizedName == "gif") 2 else 1
        }
        return 0
    }

    private fun uploadPendingAttachments(
        attachments: MutableList<VoiceAssistantPendingAttachment>,
    ) {
        attachments.forEach { attachment ->
            if (!attachment.compressed && !attachment.cancelled) {
                uploadAttachment(attachment)
            }
        }
    }

    private fun isSingleImageFile(files: List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>): Boolean {
        return files.size == 1 && VoiceAssistantAiMultiMsgEntity.AiMultiFileItem.isImageFtype(files[0].ftype)
    }

    private fun hasVideoAttachment(): Boolean {
        return pendingAttachments.size == 1 &&
            pendingAttachments[0].kind == VoiceAssistantPendingAttachment.Kind.VIDEO
    }

    private fun isSameKindGroup(
        left: VoiceAssistantPendingAttachment.Kind,
        right: VoiceAssistantPendingAttachment.Kind,
    ): Boolean {
        // Identical kinds always match. Otherwise two different kinds match only when
        // isFileOrVideo accepts both.
        if (left == right) return true
        return isFileOrVideo(left) && isFileOrVideo(right)
    }

    private fun applyRecognizedText(resultText: String) {
        // An empty recognition result leaves the input untouched.
        if (StringUtils.isEmpty(resultText)) return
        hideTipView()
        commandMode = true
        showFileAttachmentPanel(false)
        setAttachPanelExpanded(false)
        val displayText = truncateSchemeContent(resultText)
        binding.etInput.setText(displayText)
        // The caret goes to the end of the possibly truncated display text, so its length is used
        // rather than that of resultText.
        binding.etInput.setSelection(displayText.length)
        updateIconStatusForText(displayText)
        updateInputLayout()
        // Posted so that the refresh runs after the current message, once the new text is in the
        // EditText.
        binding.etInput.post { onDelayedRefresh2(this) }
        showInputBox()
    }

    private fun getHintByMode(): String {
        // The when is exhaustive over SendMode. sendMode is lateinit and must be assigned before
        // the hint is requested.
        return when (sendMode) {
            SendMode.ASSIST_RECORD -> FlutterMultiLangModel.getTextByKey("ai_assistant_quick_cmd_record_hint")
            SendMode.ASSIST_SEARCH -> FlutterMultiLangModel.getTextByKey("ai_assistant_entrance_assist_search_tip")
            SendMode.ASSIST_HANDLE -> FlutterMultiLangModel.getTextByKey("ai_assistant_entrance_assist_handle_tip")
            SendMode.NONE -> FlutterMultiLangModel.getTextByKey("ai_assistant_input_area_keyboard_placeholder")
        }
    }

    private fun hasAttachmentStrip(): Boolean {
        // Calls made before the binding is assigned return false instead of throwing.
        if (!::binding.isInitialized) return false
        return binding.layoutVoiceSecondaryQuickCommandsPanel.visibility == View.VISIBLE
            && binding.layoutVoiceSecondaryQuickCommands.childCount > 0
    }

    private fun findFooterGridMenuView(): View? {
        val homeMain = fragment.activity as? IHomeMain ?: return null
        val menu = homeMain.mFooterGridMenu ?: return null
        val parent = menu.parent
        // When the menu sits inside the rl_footer_grid_menu container, that container is returned.
        // Otherwise the menu itself is returned, and null is returned if the activity is not an
        // IHomeMain or has no menu.
        if (parent is View && parent.id == R.id.rl_footer_grid_menu) {
            return parent
        }
        return menu
    }

    //本地文档选取
    private fun onLocalDocClick(v: View) {
        openLocalFileChooser()
        SensorsManager.VoiceAssistantModule.trackFunctionClick("对话", "对话添加-本地文档")
    }

    //TT文档选取
    private fun onTtDocClick(v: View) {
        openFilesSelect()
        SensorsManager.VoiceAssistantModule.trackFunctionClick("对话", "对话添加-TT文档")
    }

    //石墨文档选取逻辑
    private fun onShimoDocClick(v: View) {
        openSendBoxPage()
        SensorsManager.VoiceAssistantModule.trackFunctionClick("对话", "对话添加石墨文档")
    }

    //召唤专家逻辑
    private fun onCallExpertClick(v: View) {
        SensorsManager.VoiceAssistantModule.trackFunctionClick("专家", "召唤专家")
        showExpertSelect()
    }
}
