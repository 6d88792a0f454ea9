package com.galvonex.voiceassistant.manager

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.im.MarkBlockHelper
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.helper.ClickDebounceHelper
import com.galvonex.utils.CoreMarkBlockHelper
import com.galvonex.utils.MarkBlock
import com.galvonex.voiceassistant.adapter.VoiceAssistantAttachmentStripAdapter
import com.galvonex.voiceassistant.data.QuickEntryItem
import com.galvonex.voiceassistant.dialog.VoiceAssistantWaveDialog
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity
import com.galvonex.voiceassistant.expert.AssistantExpertContentHelper
import com.galvonex.voiceassistant.expert.AssistantQuickEntryContentHelper
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.model.VoiceAssistantPendingAttachment
import com.galvonex.voiceassistant.skill.entry.SkillTrialAdoptionTracker
import kotlinx.coroutines.Job

/**
 * Drives the assistant input bar. The caller supplies pendingAttachments, and the send paths read
 * that same list, so its contents at call time decide which path is taken.
 */
class VoiceAssistantInputController(
    private val fragment: VoiceAssistantTaskFragment,
    private val startTime: Long,
    private val clickDebounceHelper: ClickDebounceHelper,
    private val pendingAttachments: MutableList<VoiceAssistantPendingAttachment>
) : VoiceAssistantAttachmentStripAdapter.Callbacks, MarkBlockHelper.DataProvider {
    enum class AssistantGenerateStatus {
        completed,
        cancelled,
        generating
    }

    enum class InputIconStatus {
        KEYBOARD_STATUS,
        VOICE_STATUS,
        SEND_STATUS,
        STOP_STATUS
    }

    enum class MentionMode(val trigger: Char) {
        CUE('/'),
        AT('@')
    }

    enum class SendMode {
        NONE,
        ASSIST_RECORD,
        ASSIST_SEARCH,
        ASSIST_HANDLE
    }

    companion object {
        private const val TAG = "VoiceAssistantInputCtl"
        val maxRecordDuration: Long
            get() = defaultRecordDuration
    }

    private var asrGoNewTaskEnable = false

    private lateinit var binding: FragmentVoiceAssistantTaskBinding


    private var lastSendTime = 0L
    private var autoSendEnabled = false
    private var waveDialog: VoiceAssistantWaveDialog? = null

    private var selectedExpert: ExpertChatBridge.SelectedExpert? = null
    private var commandMode = false
    private var sendMode: SendMode = SendMode.NONE

    private var generateStatus: AssistantGenerateStatus = AssistantGenerateStatus.completed

    private var pendingQuickEntry: QuickEntryItem? = null


    private var iconStatus = InputIconStatus.KEYBOARD_STATUS

    private var lastActionTime = 0L


    private var holdToTalk = false
    private var recording = false
    private var pendingRunnable: Runnable? = null

    private var sendJob: Job? = null


    /**
     * 键盘发送入口:有附件时先校验上传状态,再走多模态发送;
     * 无附件时按输入框文本发送。
     */
    fun dispatchAssistantKeyboardSend(fromType: String?) {
        val input = binding.etInput.text?.toString() ?: ""
        // Continues only when the input is blank or checkTextLength accepts it, the same meaning
        // sendMessage gives it. Pending attachments take priority over plain text.
        if (StringUtils.isBlank(input) || checkTextLength(input)) {
            // The attachment checks run in this order and the first match returns. generateStatus
            // stays unchanged, so a blocked send never leaves the bar stuck in generating.
            if (hasPendingAttachments()) {
                if (hasMarkedAttachment()) {
                    ToastUtils.showShortToastText(
                        fragment.activity,
                        FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_wait_upload")
                    )
                    return
                }
                if (hasUploadingAttachment()) {
                    ToastUtils.showShortToastText(
                        fragment.activity,
                        FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_has_failed")
                    )
                    return
                }
                if (hasUnmarkedAttachment()) {
                    ToastUtils.showShortToastText(
                        fragment.activity,
                        FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_wait_upload")
                    )
                    return
                }
                val files = buildAiMultiFileItems()
                // A video attachment can produce no file items and still be sent, so an empty list
                // alone does not block the send.
                if (files.isEmpty() && !hasVideoAttachment()) {
                    ToastUtils.showShortToastText(
                        fragment.activity,
                        FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_has_failed")
                    )
                    return
                }
                // Set before the task is created, so a result intent arriving meanwhile does not
                // auto-send a second message.
                generateStatus = AssistantGenerateStatus.generating
                // With attachments, the typed text is kept only in command mode. Otherwise it is
                // dropped and only the files go out.
                val text = if (commandMode) input else ""
                val sendModeLabel = getSendModeLabel()
                val fileName = getFirstFileName(files)
                val title = fragment.buildTaskTitle(text, fileName)
                fragment.ensureTaskCreated(title, keyboardSendCallback(text, this, files, sendModeLabel))
            } else if (!StringUtils.isBlank(input)) {
                generateStatus = AssistantGenerateStatus.generating
                // Sends before the field is cleared, while the input still holds the text.
                sendMessage(input, fromType, getSendModeLabel())
                binding.etInput.setText("")
                binding.etInput.clearFocus()
                binding.etInput.setCursorVisible(false)
                hideSoftInput()

                refreshInputState()
                showStopIcon()
            }
        }
    }

    fun isRecording(): Boolean {
        return recording
    }



    fun bindWaveDialog(fromComposeVoice: Boolean) {
        if (fromComposeVoice) {
            fragment.voiceAssistantManager?.setWaveDialog(waveDialog)
        } else {
            fragment.voiceAssistantManager?.setWaveDialog(null)
        }
    }

    fun isVoiceFileVisible(): Boolean {
        return binding.voiceFileContainer.visibility == View.VISIBLE
    }

    fun updateIconStatus(content: String, isStop: Boolean) {
        // Stop wins over content. A non-blank text while stopping still shows the stop icon.
        iconStatus = when {
            isStop -> InputIconStatus.STOP_STATUS
            StringUtils.isBlank(content) -> InputIconStatus.VOICE_STATUS
            else -> InputIconStatus.SEND_STATUS
        }
    }

    fun startVoiceRecord(autoSend: Boolean) {
        if (hasMarkedAttachment()) {
            ToastUtils.showShortToastText(
                fragment.activity,
                FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_wait_upload")
            )
            return
        }
        if (hasUploadingAttachment()) {
            ToastUtils.showShortToastText(
                fragment.activity,
                FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_has_failed")
            )
            return
        }
        val voiceButton = binding.tvVoiceButton
        // Cancels a runnable still queued on the voice button, so it cannot fire during the new
        // recording.
        pendingRunnable?.let { voiceButton.removeCallbacks(it) }
        pendingRunnable = null
        autoSendEnabled = autoSend
        holdToTalk = true
        lastSendTime = SystemClock.uptimeMillis()
        startVoiceRecording(autoSend)
    }

    fun updateIconStatusForText(content: String) {
        iconStatus = if (StringUtils.isBlank(content)) InputIconStatus.VOICE_STATUS else InputIconStatus.SEND_STATUS
    }

    fun showKeyboardIcon() {
        iconStatus = InputIconStatus.KEYBOARD_STATUS
    }

    // 在语音按钮中心模拟一次抬起事件,结束按住说话
    fun simulateVoiceTouchUp() {
        val view = binding.tvVoiceButton
        // Before layout the view is 0×0, so the event falls back to (1, 1). For a 200×80 button it
        // lands at (100, 40).
        val x = if (view.width > 0) view.width / 2f else 1f
        val y = if (view.height > 0) view.height / 2f else 1f
        val now = SystemClock.uptimeMillis()
        // Obtained from the MotionEvent pool and recycled right after dispatch, so
        // onVoiceButtonTouch must not keep a reference to it.
        val event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0)
        onVoiceButtonTouch(view, event)
        event.recycle()
    }

    override fun setMarkBlocks(markBlocks: List<MarkBlock>) {

    }

    override fun setNewMentions(newMentions: MutableList<PersonDetail>?) {
    }


    fun showStopIcon() {
        iconStatus = InputIconStatus.STOP_STATUS
        updateInputLayout()
    }

    fun resetInput() {

        sendMode = SendMode.NONE

        hideTipView()
        updateBottomViews()
        updateVoiceButtonMargin(false)
        binding.etInput.setHint(getInputHint())

    }

    fun handleResultIntent(dataIntent: Intent?) {
        // Command mode turns on even when the intent is null.
        commandMode = true
        // A missing extra becomes "", which fails the blank check and takes the non-send branch.
        val inputText = dataIntent?.getStringExtra("extra_result_text").orEmpty()
        // 仅在未处于生成中时才自动发送
        val send = dataIntent?.getBooleanExtra("extra_send", false) == true &&
            generateStatus != AssistantGenerateStatus.generating

        val resultMarkBlocks = dataIntent?.getParcelableArrayListExtra<MarkBlock>("extra_result_mark_blocks")
        binding.etInput.setTextWithMarkBlocks(inputText, resultMarkBlocks)
        if (send && !StringUtils.isBlank(inputText)) {
            dispatchAssistantKeyboardSend("keyboard")
        } else {
            // Keeps the stop icon while a reply is still generating.
            updateIconStatus(inputText, generateStatus == AssistantGenerateStatus.generating)
            resetInputState()
            updateInputLayout()
        }
    }


    fun stopVoiceWithReason(reason: String) {
        // Leaves voice alone while the fragment is locating a message.
        if (fragment.hasLocateMsgId()) return
        // Posted so the dismissal runs after the current event on the input's message queue.
        binding.etInput.post { dismissWithReason(this, reason) }
    }


    private enum class StripMode {
        NONE,
        IMAGE,
        FILE
    }

    fun sendMessage(content: String?, fromType: String?, mode: String?) {
        val expert = selectedExpert
        val (quickEntry, messageContentType, messageContent) = buildEntryTriple(content, mode, expert)
        // Blank or over-length content returns silently, before any tracking or logging.
        if (StringUtils.isBlank(messageContent)) return
        if (!checkTextLength(messageContent)) return
        // Tracks the raw content, not the entry-built messageContent.
        SkillTrialAdoptionTracker.trackSubmit(content)
        YZJLog.debug(TAG, "sendMessage start: type=$fromType, content=$messageContent")
        val markBlocks = buildMarkBlocks(fromType)
        // Audio-to-text sends pass false as the last flag.
        applyEntryContent(messageContentType, messageContent, markBlocks, quickEntry, mode, expert, fromType != "audioToText")
        var textForApi = CoreMarkBlockHelper.buildTextWithTitles(messageContent, markBlocks)
        // Captured now, because the callback may run after the attachment list has changed.
        val hasAttachments = pendingAttachments.isNotEmpty()
        var payload = buildSendMessageParam(textForApi!!, markBlocks)
        // Expert data is merged first and quick-entry text second, each applied to the previous
        // payload.
        payload = AssistantExpertContentHelper.mergeExpertJson(payload, expert)
        payload = AssistantQuickEntryContentHelper.passThroughText(payload, quickEntry)
        val title = fragment.buildTaskTitle(textForApi, null)
        fragment.ensureTaskCreated(title, sendMessageCallback(hasAttachments, this, textForApi, payload, expert))
    }

    fun sendMultiModalMessage(files: List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>, text: String?, prefix: String?, useInputMarkBlocks: Boolean) {
        if (files.isEmpty() && !hasVideoAttachment()) {
            YZJLog.warn(TAG, "sendMultiMessage: files empty")
            return
        }

        // Both ids must be present before a task is created. Otherwise the send is dropped with
        // only a log line.
        if (StringUtils.isBlank(VoiceAssistantTaskFragment.botId) || StringUtils.isBlank(fragment.taskId)) {
            YZJLog.warn(TAG, "sendMultiMessage: assistantUserId or groupId blank")
            return
        }

        val msgContent = joinNameAndContent(text, prefix)
        val fileName = getFirstFileName(files)
        val title = fragment.buildTaskTitle(msgContent, fileName)
        fragment.ensureTaskCreated(title) { created ->
            if (created) {
                forwardK2(this, files, text, prefix, useInputMarkBlocks)
            }
        }
    }

    fun refreshInputBar() {
        if (!fragment.isAdded) return
        updateBottomViews()
        refreshPermissionButtons()
        when (iconStatus) {
            // Stop disables send and returns before the readiness check below.
            InputIconStatus.STOP_STATUS -> {
                updateSendButtonState(false)
                return
            }
            InputIconStatus.KEYBOARD_STATUS,
            InputIconStatus.VOICE_STATUS,
            InputIconStatus.SEND_STATUS -> {
                if (iconStatus == InputIconStatus.KEYBOARD_STATUS) {
                    updateInputLayout()
                } else {
                    binding.tvVoiceButton.visibility = if (isVoiceEntryAvailable()) View.GONE else View.VISIBLE
                    applyInputBarLayout(true)
                    binding.imvEditInputSend.visibility = if (isSendable()) View.VISIBLE else View.GONE
                }
            }
        }
        // Reached only for the non-stop states.
        updateSendButtonState(isInputBarReady())
    }






}
