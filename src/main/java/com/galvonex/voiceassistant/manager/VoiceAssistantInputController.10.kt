package com.galvonex.voiceassistant.manager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.im.MarkBlockHelper
import com.galvonex.im.chat.present.ChatFilePresent
import com.galvonex.logsdk.YZJLog
import com.galvonex.mediapicker.util.FunctionUtil
import com.galvonex.newWorkbench.helper.ClickDebounceHelper
import com.galvonex.upm.UPMPermUtil
import com.galvonex.voiceassistant.activity.TTFilesSelectActivity
import com.galvonex.voiceassistant.adapter.VoiceAssistantAttachmentStripAdapter
import com.galvonex.voiceassistant.agentproduct.ui.ConversationFilesActivity
import com.galvonex.voiceassistant.data.QuickEntryItem
import com.galvonex.voiceassistant.dialog.VoiceAssistantWaveDialog
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.model.VoiceAssistantPendingAttachment
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillBottomSheetHelper
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillResultCoordinator
import com.galvonex.voiceassistant.skill.entry.SkillTrialAdoptionTracker
import java.io.File

class VoiceAssistantInputController(
    private val fragment: VoiceAssistantTaskFragment,
    private val clickDebounceHelper: ClickDebounceHelper,
    private val chatFilePresent: ChatFilePresent,
    private val pendingAttachments: MutableList<VoiceAssistantPendingAttachment>,
) : VoiceAssistantAttachmentStripAdapter.Callbacks, MarkBlockHelper.DataProvider {
    // ==================== 搜索技能面板 ====================

    /** 搜索技能面板 */
    private var searchSkillHelper: SearchSkillBottomSheetHelper? = null

    /** 当前选中的专家 */
    private var selectedExpert: ExpertChatBridge.SelectedExpert? = null

    // ==================== 视图绑定 ====================

    private lateinit var binding: FragmentVoiceAssistantTaskBinding
    private var waveDialog: VoiceAssistantWaveDialog? = null

    // ==================== 事件分发 ====================

    private lateinit var anchorView: View
    private var pendingRunnable: Runnable? = null
    private var lastActionTime = 0L

    // ==================== 语音状态 ====================

    private var recording = false
    private var expandedFlag = false
    private var holdToTalk = false
    private var autoSendEnabled = false
    private var isWaveShown = false
    private var isAssistantBusy = false
    private var cancelArmed = false

    // ==================== 输入状态 ====================

    private var inputCollapsed = false
    private lateinit var iconStatus: InputIconStatus
    private var commandMode = false
    private lateinit var generateStatus: AssistantGenerateStatus
    private var lastSendTime: Long = 0L
    private var pendingQuickEntry: QuickEntryItem? = null
    private var isAtContactsPending = false

    // ==================== 附件状态 ====================

    /** 拍照输出文件 */
    private var cameraOutputFile: File? = null
    private var stripMode: StripMode = StripMode.NONE
    private var inWaveArea = false

    // ==================== 枚举定义 ====================

    private enum class StripMode {
        NONE,
        IMAGE,
        FILE,
    }

    enum class AssistantGenerateStatus {
        completed,
        cancelled,
        generating,
    }

    enum class InputIconStatus {
        KEYBOARD_STATUS,
        VOICE_STATUS,
        SEND_STATUS,
        STOP_STATUS,
    }

    // ==================== 常量 ====================

    private companion object {
        private const val TAG = "VoiceAssistantInputCtl"
        private const val SEND_DELAY_MS = 1200
        private const val LONG_PRESS_THRESHOLD_MS = 400L
        private const val MAX_FILE_NUM = 10
        private const val REQUEST_CODE_CAMERA = 1002
        private const val REQ_ASSISTANT_CAMERA = 23041
        private const val REQ_ASSISTANT_PHOTO = 23042
        private const val REQ_ASSISTANT_YZJ_FILE = 23044
        private const val REQ_ASSISTANT_AI_MULTI_FILE = 23045
        private const val REQ_ASSISTANT_AT_CONTACTS = 23046
        private const val REQ_ASSISTANT_QUOTE_FILES = 44817
        private const val REQ_ASSISTANT_QUOTE_FILES_ADD = 44818
    }

    private fun resetInputAfterLayout() {
        renderQuickEntries()
    }

    /**
     * Counts only file and video kinds. Images are not included.
     */
    private fun countVisibleAttachments(): Int =
        pendingAttachments.count { isFileOrVideo(it.kind) }

    private fun updateContainerLocation(keyboardVisible: Boolean) {
        val container = binding.relayoutBottomContainer
        val listContainer = binding.assistantListContainer
        var tabReserve = fragment.resources.getDimensionPixelSize(
            R.dimen.dimen_63_dp,
        )
        val reserveBottomNav = fragment.isStandalone()
        // The 63dp bottom-nav reserve applies only in standalone mode, and not while the voice
        // file view is shown.
        if (!reserveBottomNav || isVoiceFileVisible()) {
            tabReserve = 0
        }
        val params = container.layoutParams as? ViewGroup.MarginLayoutParams
            ?: return
        // With the keyboard up, the margin is 0 so the container sits on the keyboard. With it
        // down, the margin is tabReserve, for example 63dp standalone and 0 otherwise.
        val targetMargin = if (!keyboardVisible) {
            tabReserve
        } else {
            0
        }
        // Layout params are reassigned only when the margin actually changes, which avoids a
        // relayout on every insets pass.
        if (params.bottomMargin != targetMargin) {
            params.bottomMargin = targetMargin
            container.layoutParams = params

            val adapter = fragment.chatAdapter
            if (adapter != null) {
                adapter.updateListBottomRule()
            } else {
                (listContainer.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    addRule(RelativeLayout.ABOVE, R.id.relayout_bottom_container)
                    listContainer.layoutParams = this
                } ?: return
            }
        }
        YZJLog.debug(
            TAG,
            "updateVoiceAssistantContainerLocation keyboard=$keyboardVisible " +
                    "reserveHome=$reserveBottomNav tabReserve=$tabReserve " +
                    "margin=$targetMargin paddingBottom=${container.paddingBottom}",
        )
        fragment.chatAdapter?.scrollFixedHeader(keyboardVisible)
    }

    fun requestInsetsApply() {
        fragment.decorViewForAnchor?.let { decor ->
            searchSkillHelper?.show(decor)
        }
        // The binding is lateinit, so insets are requested only once it exists. The search skill
        // panel is re-shown whenever a decor view is available.
        if (::binding.isInitialized) {
            ViewCompat.requestApplyInsets(binding.relayoutBottomContainer)
        }
    }

    fun handleVisibilityChange(visible: Boolean) {
        if (!::binding.isInitialized) return
        // For an inactive session, the pending quick entry is dropped and the input collapsed
        // before the bottom views are refreshed.
        if (isSessionInactive()) {
            pendingQuickEntry = null
            setExpandedState(false)
            hideTipView()
        }
        updateBottomViews()
    }

    fun refreshPermissionButtons() {
        // With no attachments, the buttons are gated by permission. Once attachments exist, only
        // image/file exclusivity decides: any image disables both file pickers, and any file
        // disables camera and gallery. Shimo and expert stay enabled in both cases.
        if (!hasImageAttachments() && !hasFileAttachments()) {
            val cameraEnabled = UPMPermUtil.hasPictureAccess()
            val fileEnabled = UPMPermUtil.hasFileAccess()
            setViewEnabledState(binding.layoutAssistantAttachCamera, cameraEnabled)
            setViewEnabledState(binding.layoutAssistantAttachPicture, cameraEnabled)
            setViewEnabledState(binding.layoutAssistantAttachLocalFile, fileEnabled)
            setViewEnabledState(binding.layoutAssistantAttachFile, fileEnabled)
            setViewEnabledState(binding.layoutAssistantAttachShimo, true)
            setViewEnabledState(binding.layoutAssistantAttachExpert, true)
            return
        }
        val hasImages = hasImageAttachments()
        val hasFiles = hasFileAttachments()
        val pictureChooseEnable = !hasFiles
        val fileChooseEnable = !hasImages
        setViewEnabledState(binding.layoutAssistantAttachCamera, pictureChooseEnable)
        setViewEnabledState(binding.layoutAssistantAttachPicture, pictureChooseEnable)
        setViewEnabledState(binding.layoutAssistantAttachLocalFile, fileChooseEnable)
        setViewEnabledState(binding.layoutAssistantAttachFile, fileChooseEnable)
        setViewEnabledState(binding.layoutAssistantAttachShimo, true)
        setViewEnabledState(binding.layoutAssistantAttachExpert, true)
    }

    /**
     * Contact picking is checked before anything else and ignores the result code, so the pending
     * flag and any pending search-skill result are always cleared, even when the picker is
     * cancelled. Request codes not listed here return false so other handlers can take them.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == REQ_ASSISTANT_AT_CONTACTS) {
            isAtContactsPending = false
            data?.getStringExtra("extra_search_skill_direct_result_id")
                ?.let { SearchSkillResultCoordinator.removePendingResult(it) }
            binding.etInput.onActivityResult(resultCode, data)
            YZJLog.debug(TAG, "handleActivityResult: consumed by REQ_ASSISTANT_AT_CONTACTS")
            return true
        }
        if (requestCode != REQ_ASSISTANT_CAMERA &&
            requestCode != REQ_ASSISTANT_PHOTO &&
            requestCode != REQ_ASSISTANT_YZJ_FILE &&
            requestCode != REQ_ASSISTANT_AI_MULTI_FILE &&
            requestCode != REQ_ASSISTANT_QUOTE_FILES &&
            requestCode != REQ_ASSISTANT_QUOTE_FILES_ADD
        ) {
            return false
        }
        // Any of our request codes that does not return RESULT_OK still counts as handled. A
        // cancelled camera capture also drops its output file, so a later result cannot reuse it.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQ_ASSISTANT_CAMERA) {
                cameraOutputFile = null
            }
            return true
        }
        when (requestCode) {
            REQ_ASSISTANT_CAMERA -> {
                val outputFile = cameraOutputFile
                // The output file is taken and cleared before validation, so each capture is
                // consumed once, whether or not it becomes an attachment.
                cameraOutputFile = null
                // A capture that returns OK but left a missing or zero-length file is ignored.
                if (outputFile != null && outputFile.isFile && outputFile.exists() && outputFile.length() > 0) {
                    // Images and files cannot be mixed. While file attachments exist, a photo is
                    // dropped without a toast.
                    if (hasFileAttachments()) {
                        return true
                    }
                    // Images are capped at MAX_FILE_NUM (10). A capture that would be the 11th
                    // only shows the limit toast.
                    if (countImageAttachments() >= MAX_FILE_NUM) {
                        showPictureLimitToast()
                        return true
                    }
                    val filePath = outputFile.absolutePath
                    if (needsCompression(filePath)) {
                        ToastUtils.showShortToastText(fragment.requireActivity(),
                            FlutterMultiLangModel.getTextByKey("pa_upload_select_image_limit"))
                        return true
                    }
                    val pendingAttachment = createPendingAttachment(
                        outputFile,
                        VoiceAssistantPendingAttachment.Kind.IMAGE
                    )
                    pendingAttachments.add(pendingAttachment)
                    refreshAttachmentList(
                        "REQ_ASSISTANT_CAMERA",
                        listOf(pendingAttachment))
                }
                return true
            }

            REQ_ASSISTANT_PHOTO -> {
                val selectedMedia: List<BMediaFile>? =
                    AndroidUtils.castTo(data?.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"))
                if (!selectedMedia.isNullOrEmpty()) {
                    handleMediaPicked(selectedMedia)
                }
                return true
            }

            REQ_ASSISTANT_YZJ_FILE -> {
                val selectedFiles = data?.getParcelableArrayListExtra<YzjFile>(
                    "extra_select_data",
                )
                if (!selectedFiles.isNullOrEmpty()) {
                    handleYzjFiles(selectedFiles)
                }
                return true
            }

            REQ_ASSISTANT_AI_MULTI_FILE -> {
                val selectedFiles = TTFilesSelectActivity.parseSelectedFiles(data)
                handleAiMultiFiles(selectedFiles)
                return true
            }

            REQ_ASSISTANT_QUOTE_FILES -> {
                quoteConversationFiles(data)
                return true
            }

            REQ_ASSISTANT_QUOTE_FILES_ADD -> {
                quoteConversationFiles(data, "plus")
                return true
            }
        }
        return false
    }

    /**
     * Reuses the photo branch with RESULT_OK forced, so callers must pass an intent carrying
     * EXTRA_MEDIA_PICK_DATA.
     */
    fun handleFilePickResult(data: Intent?): Boolean =
        handleActivityResult(REQ_ASSISTANT_PHOTO, Activity.RESULT_OK, data)

    fun onTrialStateChanged(trialAvailable: Boolean) {
        if (trialAvailable) {
            SkillTrialAdoptionTracker.cancelSession()
        }
        commandMode = true
        // Passes the current generating state back in, so an ongoing generation keeps its stop
        // icon after switching to command mode.
        updateGenerateStatus(generateStatus == AssistantGenerateStatus.generating)
    }

    fun updateGenerateStatus(isGenerating: Boolean) {
        generateStatus = if (isGenerating) {
            AssistantGenerateStatus.generating
        } else {
            AssistantGenerateStatus.completed
        }
        // Icon priority: generating shows stop, then command mode shows voice, otherwise keyboard.
        iconStatus = when {
            isGenerating -> InputIconStatus.STOP_STATUS
            commandMode -> InputIconStatus.VOICE_STATUS
            else -> InputIconStatus.KEYBOARD_STATUS
        }
        updateInputLayout()
    }

    fun scheduleQuickActionsUpdate() {
        if (!::binding.isInitialized) return
        // Posted so the quick entries are refreshed after the view's next layout pass.
        binding.layoutVoiceDefaultQuickActions.post { refreshQuickEntriesIfReady(this) }
    }

    fun updateInputIconForText(inputText: String) {
        // STOP_STATUS is not left by typing. Only updateGenerateStatus can replace it, and while
        // it holds, send stays disabled.
        if (iconStatus == InputIconStatus.STOP_STATUS) {
            updateSendButtonState(false)
            return
        }
        val isGenerating = generateStatus == AssistantGenerateStatus.generating
        iconStatus = when {
            isGenerating -> InputIconStatus.STOP_STATUS
            StringUtils.isBlank(inputText) -> InputIconStatus.VOICE_STATUS
            else -> InputIconStatus.SEND_STATUS
        }
        updateInputLayout()
    }

    fun onVoiceButtonTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isWaveShown = true
                holdToTalk = true
                lastActionTime = SystemClock.uptimeMillis()

                // Cancels any long-press still pending from an earlier press, so at most one
                // runnable is queued.
                pendingRunnable?.let { v.removeCallbacks(it) }
                val runnable = Runnable { onVoiceLongPress(this) }
                pendingRunnable = runnable
                // Recording starts only if the finger is still down after 400 ms. Releasing sooner
                // removes the runnable below, so `recording` stays false and nothing is sent.
                v.postDelayed(runnable, LONG_PRESS_THRESHOLD_MS)
                YZJLog.debug(TAG, "ACTION_DOWN: x=${event.x}, y=${event.y}")
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (!recording) return true
                // Event coordinates are relative to the button, so the view's screen offset is
                // added before testing against the wave dialog.
                val loc = IntArray(2)
                v.getLocationOnScreen(loc)
                updateCancelArea(loc[0] + event.x, loc[1] + event.y)
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                holdToTalk = false
                pendingRunnable?.let { v.removeCallbacks(it) }
                YZJLog.debug(
                    TAG,
                    "ACTION_UP/CANCEL: isInCancelArea=$cancelArmed, isInToEditTextArea=$expandedFlag",
                )
                if (recording) {
                    // Only a real ACTION_UP outside the cancel area commits. ACTION_CANCEL always
                    // discards the recording.
                    val shouldCommit = event.action != MotionEvent.ACTION_CANCEL && !cancelArmed
                    fragment.voiceAssistantManager?.requestStopRecording(shouldCommit)
                    if (cancelArmed) {
                        autoSendEnabled = false
                        dismissWaveDialog()
                    } else if (!inputCollapsed) {
                        // A committed recording is sent only after SEND_DELAY_MS (1200 ms), and
                        // only while the input is not collapsed.
                        scheduleVoiceSend(SEND_DELAY_MS)
                    }
                    recording = false
                }
                // These flags reset on every release, whether or not recording had started, so the
                // next press begins clean.
                cancelArmed = false
                expandedFlag = false
                isAssistantBusy = false
                updateInputLayout()
                return true
            }

            else -> return false
        }
    }

    fun enterVoiceMode() {
        commandMode = true
        updateGenerateStatus(generateStatus == AssistantGenerateStatus.generating)
        if (::binding.isInitialized) {
            applySkinColors()
        }
        quoteSearchFile()
    }

    fun setGenerateStatus(status: AssistantGenerateStatus) {
        generateStatus = status
    }

    // ==================== 拍照与解析结果 ====================

    fun openCamera() {
        val activity = fragment.activity as? BaseFragmentActivity
        if (activity == null) {
            YZJLog.warn(TAG, "openCamera: activity is not BaseFragmentActivity, skip")
            return
        }
        if (hasFileAttachments()) {
            return
        }
        // The limit and exclusivity checks run before the debounce check, so a rejected tap never
        // reaches the debounce helper.
        if (countImageAttachments() >= MAX_FILE_NUM) {
            showPictureLimitToast()
            return
        }
        if (!clickDebounceHelper.allowClick()) {
            return
        }
        // The strip mode is set before the permission result, so it holds even if the permission
        // is denied.
        stripMode = StripMode.IMAGE
        activity.checkPermission(
            REQUEST_CODE_CAMERA,
            object : CameraPermissionCallback(
                {
                    val file = FunctionUtil.createPhotoFile()
                    // Kept so REQ_ASSISTANT_CAMERA can read the file that the capture was told to
                    // write.
                    cameraOutputFile = file
                    FunctionUtil.startPhotoCaptureWithOptions(
                        activity,
                        REQ_ASSISTANT_CAMERA,
                        file,
                        false,
                        0,
                        false,
                    )
                },
                activity,
            ) {},
            Manifest.permission.CAMERA,
        )
    }

    fun submitTextMessage(text: String?) {
        // A null text is treated as empty and still opens the input box in command mode.
        val content = text.orEmpty()
        commandMode = true
        binding.etInput.setContent(content, emptyList())
        updateIconStatus(content, generateStatus == AssistantGenerateStatus.generating)
        updateInputLayout()
        showInputBox()
    }

    fun buildAiMultiFileItems(): List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem> {
        val result = mutableListOf<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>()
        for (attachment in pendingAttachments) {
            // Only attachments that are compressed and have a non-blank thumbnailUrl are sent.
            // Others are skipped without notice.
            if (!attachment.compressed) continue
            if (attachment.thumbnailUrl.isNullOrBlank()) continue
            val item = VoiceAssistantAiMultiMsgEntity.AiMultiFileItem()
            item.fileId = attachment.thumbnailUrl
            item.ext = attachment.uploadToken ?: ""
            item.name = if (!attachment.thumbnailPath.isNullOrBlank())
                attachment.thumbnailPath else attachment.fileName
            item.size = if (attachment.fileId.isNullOrBlank()) "" else attachment.fileId
            // A non-negative position is used as the type as it stands. Only a negative position
            // falls back to the type derived from kind and ext.
            item.ftype = if (attachment.position >= 0) attachment.position
            else getAttachmentSendType(attachment.kind, item.ext)
            item.expireDate = attachment.fileSize
            result.add(item)
        }
        return result
    }

    fun updateCancelArea(x: Float, y: Float) {
        if (!recording) return
        val wasInWaveArea = inWaveArea
        inWaveArea = isPointInWaveDialog(x, y)
        // Vibrates only when the finger crosses the dialog boundary, not on every move.
        if (wasInWaveArea != inWaveArea) vibrateOnce()
        // Leaving the wave dialog area arms cancel. Returning to it disarms cancel.
        cancelArmed = !inWaveArea
        if (!inWaveArea) {
            // The dialog state methods are called only on a change of isWaveShown, not on every
            // move event.
            if (!isWaveShown) {
                waveDialog?.showCancelState()
            }
            isWaveShown = true
        } else {
            if (isWaveShown) {
                waveDialog?.showDefaultState()
            }
            isWaveShown = false
        }
    }

    fun setVoiceInputEnabled(useVoiceOnly: Boolean) {
        commandMode = useVoiceOnly
    }

    fun openConversationFiles() {
        val act = fragment.activity ?: return
        if (!clickDebounceHelper.allowClick()) {
            return
        }
        val tid = fragment.taskId
        // Blank or draft task ids have no conversation files yet, so a toast is shown instead of
        // opening the picker.
        if (tid.isBlank() || AssistantTaskSessionStore.isDraftTaskId(tid)) {
            ToastUtils.showShortToastText(
                act,
                FlutterMultiLangModel.getTextByKey("ai_assistant_conversation_files_task_missing"),
            )
            return
        }
        // A launch failure is logged and shown as a toast instead of being thrown to the caller.
        try {
            ConversationFilesActivity.startPick(
                act,
                tid,
                "plus",
            )
        } catch (e: Exception) {
            YZJLog.error(TAG, "openConversationFilesSelect: ${e.message}")
            ToastUtils.showShortToastText(
                act,
                act.getString(R.string.ext_open_failed),
            )
        }
    }

}
