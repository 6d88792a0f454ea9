package com.galvonex.voiceassistant.manager

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvenix.android.ui.homemain.debug.HomeFooterDebugLog
import com.melvenix.android.util.ActivityUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.filemanager.util.DocumentUtils
import com.galvonex.im.MarkBlockHelper
import com.galvonex.logsdk.YZJLog
import com.galvonex.mediapicker.MediaTool
import com.galvonex.newWorkbench.helper.ClickDebounceHelper
import com.galvonex.utils.MarkBlock
import com.galvonex.utils.MarkBlockPart
import com.galvonex.voiceassistant.adapter.VoiceAssistantAttachmentStripAdapter
import com.galvonex.voiceassistant.agentproduct.AgentProductActions
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile
import com.galvonex.voiceassistant.dialog.VoiceAssistantWaveDialog
import com.galvonex.voiceassistant.expert.ExpertLangHelper
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.model.VoiceAssistantPendingAttachment
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillBottomSheetHelper
import com.galvonex.voiceassistant.skill.entry.SkillTrialAdoptionTracker
import kotlinx.coroutines.Job
import java.io.File

class VoiceAssistantInputController(private val fragment: VoiceAssistantTaskFragment) :
    VoiceAssistantAttachmentStripAdapter.Callbacks, MarkBlockHelper.DataProvider {

    override fun getActivityResources(): Resources = fragment.resources

    override fun getMarkBlocks(): List<MarkBlock> = binding.etInput.markBlocks

    override fun getMarkBlockParts(): List<MarkBlockPart> = binding.etInput.markBlockParts

    override fun getNewMentions(): List<PersonDetail>? = null

    override fun getParticipantNameToIdMap(): Map<String, String>? = null

    override fun canAtAll(): Boolean = false

    /**
     * 将智能体产物文件追加到当前输入框。
     *
     * @param addSource 触发来源
     */
    fun attachAgentProductFiles(files: List<AgentProductFile>, addSource: String): Boolean {
        // binding is lateinit, so this returns false both before setupInputViews has run and for
        // an empty list; nothing is added to the input in either case.
        if (!::binding.isInitialized || files.isEmpty()) return false
        // Secondary sources go through the variant that also receives the source and the current
        // task id; all other sources only append the files.
        return if (SensorsManager.DeliverableModule.isSecondarySource(addSource)) {
            AgentProductActions.addFilesToTextWithSource(
                binding.etInput,
                files,
                addSource,
                fragment.taskId
            )
        } else {
            AgentProductActions.addFilesToText(binding.etInput, files)
        }
    }

    /** 创建语音波形弹窗（已存在时不重复创建）。 */
    fun ensureWaveDialog() {
        // Without an attached activity no dialog is created. An existing dialog is kept, so its
        // callbacks are registered only once.
        val activity = fragment.activity ?: return
        if (waveDialog != null) return
        val dialog = VoiceAssistantWaveDialog(activity)
        dialog.setFinishCallback(object : VoiceAssistantWaveDialog.VoiceAssistanceFinishCallback {
            override fun onCancel() {
                // Both callbacks set the same voice-mode flag. Cancel passes 0 as the keyboard
                // height, while finish passes 1200 after recording has been finished.
                setVoiceModeFlag(this@VoiceAssistantInputController, true)
                onKeyboardHeightChanged(this@VoiceAssistantInputController, 0)
            }

            override fun onFinish() {
                setVoiceModeFlag(this@VoiceAssistantInputController, true)
                // Recording is finished before the height change, so the manager has the finished
                // recording by the time the layout reacts.
                fragment.voiceAssistantManager?.finishRecording()
                onKeyboardHeightChanged(this@VoiceAssistantInputController, 1200)
            }
        })
        waveDialog = dialog
    }

    /** 附件面板仍展开时，再次隐藏底部栏。 */
    fun reapplyFooterHide() {
        // The footer is hidden again only while the fragment is resumed and visible and the
        // attachment panel is still showing.
        if (fragment.isResumed && fragment.isVisible && isVoiceFileVisible()) {
            val view = findFooterGridMenuView()
            if (view == null) {
                HomeFooterDebugLog.logFooterEvent("AssistantInput#reapplyHide", "attach expanded but tabHost=null")
                return
            }
            val visibility = view.visibility
            // Returning when the footer is already GONE keeps captureFooter from recording GONE as
            // the visibility to restore later.
            if (visibility == View.GONE) return
            // This is captured before the change, so the saved state holds the visibility the
            // footer had before this hide.
            captureFooter(view)
            view.visibility = View.GONE
            HomeFooterDebugLog.logVisibilityChange(
                "AssistantInput#reapplyHide",
                "rl_footer",
                visibility,
                View.GONE,
                "attachStillExpanded,saved=" + HomeFooterDebugLog.visibilityName(savedFooterVisibility)
            )
        }
    }

    fun reapplyContainerLocation() {
        updateContainerLocation(cursorVisible)
    }

    enum class InputIconStatus {
        KEYBOARD_STATUS,
        VOICE_STATUS,
        SEND_STATUS,
        STOP_STATUS
    }

    private enum class StripMode {
        NONE, IMAGE, FILE
    }

    enum class SendMode {
        NONE, ASSIST_RECORD, ASSIST_SEARCH, ASSIST_HANDLE
    }

    private var pendingVoiceRunnable: Runnable? = null
    private var waveDialog: VoiceAssistantWaveDialog? = null
    private var anchorY: Float = 0f

    private var lastActionTime: Long = 0L
    private var lastActionTime2: Long = 0L
    private var recordStartTime: Long = 0L

    private var cursorVisible = false

    private var footerCaptured = false
    private var savedFooterVisibility = View.VISIBLE

    /** 附件状态缓存 */
    private val pendingAttachments: MutableList<VoiceAssistantPendingAttachment> = mutableListOf()
    private var attachmentAdapter: VoiceAssistantAttachmentStripAdapter? = null

    private var stripMode = StripMode.NONE

    private var attachStripInitialized = false
    private var attachPanelExpanded = false

    /** 当前输入状态 */
    private var iconStatus = InputIconStatus.VOICE_STATUS


    /** 是否有待发送的技能 */
    private var commandMode = false
    private var searchSkillHelper: SearchSkillBottomSheetHelper? = null

    private var isAtContactsPending = false

    /** 相机拍照输出文件 */
    private var cameraOutputFile: File? = null

    private lateinit var clickDebounceHelper: ClickDebounceHelper

    /** 当前发送模式 */
    private var sendMode: SendMode = SendMode.NONE

    // -----------------------------------------------------------------------
    // Motion / recording state
    // -----------------------------------------------------------------------

    private var recording = false
    private var holdToTalk = false
    private var cancelArmed = false
    private var expandedFlag = false
    private var isAssistantBusy = false
    private var autoSendEnabled = false

    private var inWaveArea = true
    private var isWaveShown = true

    private var sendJob: Job? = null

    private var pendingJob: Job? = null

    private var inputCollapsed = false

    private lateinit var binding: FragmentVoiceAssistantTaskBinding

    private lateinit var anchorView: View

    private var pendingRunnable: Runnable? = null

    private val fragmentLazy = lazy { fragment }

    /** 助手生成状态 */
    var generateStatus: AssistantGenerateStatus = AssistantGenerateStatus.Idle
        /**
         * Other classes can read the status, but only code in this module can change it.
         */
        internal set

    private lateinit var uploadProgressReceiver: BroadcastReceiver

    private lateinit var replyDataProvider: MarkBlockHelper.ReplyDataProvider

    @SuppressLint("ClickableViewAccessibility")
    fun setupInputViews(binding: FragmentVoiceAssistantTaskBinding) {
        this.binding = binding
        anchorView = binding.relayoutAssistantMain

        binding.tvVoiceButton.text = FlutterMultiLangModel.getTextByKey("ai_assistant_input_area_voice_tip")
        binding.etInput.hint = FlutterMultiLangModel.getTextByKey("ai_assistant_input_area_keyboard_placeholder")

        binding.tvAssistantAttachCamera.text = FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_menu_camera")
        binding.tvAssistantAttachPicture.text = FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_menu_photo")
        binding.tvAssistantAttachLocalFile.text = FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_menu_local_file")
        binding.tvAssistantAttachTtFile.text = FlutterMultiLangModel.getTextByKey("ai_assistant_attach_ttfiles")
        binding.tvAssistantAttachShimo.text = FlutterMultiLangModel.getTextByKey("shimo_doc")
        binding.tvAssistantAttachExpert.text = ExpertLangHelper.getLocalizedString("ai_assistant_expert_try")

        applySkinColors()

        binding.viewVoiceSecondaryQuickCommandsMask.setOnClickListener { view ->
            onQuickEntryToggle(this, view)
        }
        binding.ivSelectedExpertClear.setOnClickListener { view ->
            onRetryClick(this, view)
        }
        binding.ivSelectedQuickEntryClear.setOnClickListener { view ->
            onSendClick(this, view)
        }
        binding.imvReceivedGeneratingStop.setOnClickListener { view ->
            onStopRecordClick(this, view)
        }
        binding.ivEnterBigInput.setOnClickListener { view ->
            onFullInputClick(binding, this, view)
        }
        binding.tvVoiceButton.setOnTouchListener { view, event ->
            onSendTouch(this, view, event)
        }
        binding.etInput.setOnLongClickListener { view ->
            onCancelTouch(this, binding, view)
        }
        binding.etInput.setOnTouchListener { view, event ->
            onTouchVoiceInput(this, view, event)
        }
        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as empty text.
                val text = s?.toString().orEmpty()
                updateInputIconForText(text)
                // Clearing the input ends any skill trial adoption session. Any non-empty text
                // triggers the V2 action on every edit.
                if (text.isEmpty()) {
                    SkillTrialAdoptionTracker.cancelSession()
                }
                if (text.isNotEmpty()) invokeV2Action(this@VoiceAssistantInputController)
            }
        })

        MarkBlockHelper.addFragmentWatcherWithPresenter(
            fragment,
            binding.etInput,
            this@VoiceAssistantInputController,
            replyDataProvider,
            null
        )

        binding.imvSwitchVoice.setOnClickListener { view -> onSwitchToVoiceInput(this, view) }
        binding.imvSwitchFile.setOnClickListener { view -> onVoiceModeClick(binding, this, view) }
        binding.imvEditInputSend.setOnClickListener { view -> onKeyboardSendClick(binding, this, view) }

        binding.imvCallKeyboard.setOnClickListener { view -> onSwitchToKeyboardClick(this, binding, view) }
        // The adapter is built over pendingAttachments itself, not a copy; onRemove relies on this
        // when it calls notifyDataSetChanged.
        attachmentAdapter = VoiceAssistantAttachmentStripAdapter(fragment, pendingAttachments, this)
        binding.etInput.setOnSearchSkillResultRequestStarted {
            setWaitingForReply(this@VoiceAssistantInputController, true)
        }
        observeSearchSkillResults()
        binding.selectedAttachmentsRecyclerView.layoutManager =
            LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)
        binding.selectedAttachmentsRecyclerView.adapter = attachmentAdapter
        // With no item animator, the full-list refreshes used here redraw the strip without change
        // animations.
        binding.selectedAttachmentsRecyclerView.itemAnimator = null

        binding.layoutAssistantAttachCamera.setOnClickListener { view -> onCameraClick(this, view) }
        binding.layoutAssistantAttachPicture.setOnClickListener { view -> onPictureClick(this, view) }
        binding.layoutAssistantAttachLocalFile.setOnClickListener { view -> onLocalDocClick(this, view) }
        binding.layoutAssistantAttachTtFile.setOnClickListener { view -> onTtDocClick(this, view) }
        binding.layoutAssistantAttachShimo.setOnClickListener { view -> onShimoDocClick(this, view) }
        binding.layoutAssistantAttachExpert.setOnClickListener { view -> onCallExpertClick(this, view) }
        fetchQuickEntriesHome()
        restoreQuickEntryCache()
        updateAttachmentStripVisibility()
        refreshInputState2()
        // A panel that is already visible at setup, for example after a cold start or a restored
        // state, is collapsed so the panel and footer start out consistent.
        if (binding.voiceFileContainer.visibility == View.VISIBLE) {
            HomeFooterDebugLog.logFooterEvent(
                "AssistantInput#attachStrip",
                "binding.voiceFileContainer VISIBLE on init, collapsing (cold start / restored state)"
            )
            showFileAttachmentPanel(false)
        }


        // Posting delays the insets listener until the button has been laid out and attached.
        binding.imvCallKeyboard.post { setupKeyboardInsetsListener(this) }

        registerUploadReceiver()
    }

    /**
     * 移除附件条目。
     */
    override fun onRemove(index: Int) {
        // An out-of-range index is ignored. After a removal the strip, video attachments, uploads
        // for the remaining list and input state are refreshed, in that order.
        if (index in pendingAttachments.indices) {
            pendingAttachments.removeAt(index)
            attachmentAdapter?.notifyDataSetChanged()
            updateAttachmentStripVisibility()
            resetVideoAttachments()
            uploadPendingAttachments(pendingAttachments)
            refreshInputState2()
        }
    }

    /**
     * 重试附件上传。
     */
    override fun onRetry(index: Int) {
        if (index !in pendingAttachments.indices) return
        val attachment = pendingAttachments[index]
        // Cancelled attachments are never uploaded again.
        if (attachment.cancelled) return
        uploadAttachment(attachment)
    }

    /**
     * 打开附件添加面板，根据已选附件类型决定打开文件还是图片选择。
     */
    override fun onAddClicked() {
        // Each chooser is limited to 10 entries. If any visible attachments exist, the file
        // chooser opens, or a toast is shown at 10 or more. For example, 3 visible attachments
        // open the file chooser, and 0 visible with 10 images shows the picture limit toast.
        val visibleCount = countVisibleAttachments()
        if (visibleCount > 0) {
            if (visibleCount >= 10) {
                showFileLimitToast()
            } else {
                openLocalFileChooser()
            }
        } else {
            val imageCount = countImageAttachments()
            if (imageCount > 0) {
                if (imageCount >= 10) {
                    showPictureLimitToast()
                } else {
                    openPictureChooser()
                }
            } else {
                // With no attachments of either kind, the strip mode decides which chooser opens.
                if (stripMode == StripMode.FILE) {
                    if (visibleCount >= 10) {
                        showFileLimitToast()
                    } else {
                        openLocalFileChooser()
                    }
                } else {
                    if (imageCount >= 10) {
                        showPictureLimitToast()
                    } else {
                        openPictureChooser()
                    }
                }
            }
        }
    }

    /** 预览或打开附件条目。 */
    override fun onStripAttachmentPreview(index: Int) {
        val activity = fragment.activity ?: return
        if (index !in pendingAttachments.indices) return
        val attachment = pendingAttachments[index]
        try {
            when (attachment.kind) {
                VoiceAssistantPendingAttachment.Kind.IMAGE -> {
                    // A blank path returns without a toast. A path that is not an existing file
                    // shows the not-exist toast.
                    val path = attachment.path.ifBlank { return }
                    val file = File(path)
                    if (!file.isFile || !file.exists()) {
                        ToastUtils.showShortToastText(
                            activity,
                            activity.getString(R.string.fm_file_not_exist)
                        )
                        return
                    }
                    // 本地大图预览
                    ActivityUtils.hideSoftInput(activity)
                    MediaTool.previewPicture(activity, path, "voice_assistant")
                }

                VoiceAssistantPendingAttachment.Kind.FILE, VoiceAssistantPendingAttachment.Kind.VIDEO -> {
                    // Unavailable attachments go to the attachment preview and skip the local path
                    // check. Available ones are opened from their local file.
                    if (isAttachmentUnavailable(attachment)) {
                        previewAttachment(activity, attachment)
                    } else {
                        val path = attachment.path.ifBlank { return }
                        val file = File(path)
                        if (file.isFile && file.exists()) {
                            DocumentUtils.dispatchOpen(activity, file, false)
                        } else {
                            ToastUtils.showShortToastText(
                                activity,
                                activity.getString(R.string.fm_file_not_exist)
                            )
                        }
                    }
                }

                else -> {}
            }
        } catch (e: Exception) {
            // Any failure while previewing or opening is logged and shown as an open-error toast.
            // It is not rethrown.
            YZJLog.error("VoiceAssistantInputCtl", "onStripAttachmentPreview: ${e.message}")
            ToastUtils.showShortToastText(activity, activity.getString(R.string.fm_open_file_error))
        }
    }

    /** 预填技能命令到输入框。 */
    fun applySkillPending(
        skillId: String,
        skillName: String,
        skillAlias: String,
        content: String,
        entrySource: String,
        adoptionTracked: Boolean,
        source: String
    ) {
        // binding is lateinit, so this exits early if setupInputViews has not run.
        if (!::binding.isInitialized) {
            YZJLog.warn("VoiceAssistantInputCtl", "applySkillPending: binding not ready")
            return
        }
        // The selected expert is cleared, command mode is set and the attachment panel is
        // collapsed before the skill is prefilled.
        clearSelectedExpert()
        commandMode = true
        iconStatus = InputIconStatus.VOICE_STATUS
        updateInputLayout()
        showFileAttachmentPanel(false)
        setAttachPanelExpanded(false)

        val prefilled = binding.etInput.prefillSkill(
            skillId,
            skillAlias,
            content,
            source
        )
        // The icon is recomputed from the actual text and the box is shown, whether or not the
        // prefill succeeded.
        updateIconStatusForText(binding.etInput.text?.toString().orEmpty())
        showInputBox()
        // When the prefill fails, commandMode stays true and adoption tracking is left as it was.
        if (!prefilled) {
            YZJLog.warn("VoiceAssistantInputCtl", "applySkillPending: prefill failed")
            return
        }
        // An untracked prefill cancels any running session. A tracked one starts a session with
        // the text as it stands after the prefill.
        if (!adoptionTracked) {
            SkillTrialAdoptionTracker.cancelSession()
        } else {
            SkillTrialAdoptionTracker.startSession(
                entrySource,
                skillName,
                skillAlias,
                content,
                binding.etInput.text?.toString().orEmpty()
            )
        }
    }

    fun dismissInputFocus() {
        hideSoftInput()
        binding.etInput.clearFocus()
        binding.etInput.isCursorVisible = false
    }

    /** 显示输入框并获取焦点。 */
    fun showInputBox() {
        val t = binding.etInput
        YZJLog.debug("VoiceAssistantInputCtl", "showInputBox")
        t.requestFocus()
        // Posting runs the refresh after the focus request has been handled.
        t.post {
            onDelayedRefresh(this@VoiceAssistantInputController)
        }
    }

    fun isSkillPending(): Boolean = commandMode

    fun isKeyboardStatus(): Boolean = iconStatus == InputIconStatus.KEYBOARD_STATUS

    val isStopStatus: Boolean
        get() = iconStatus == InputIconStatus.STOP_STATUS

    fun clearEditFocus() {
        // The keyboard is hidden and focus cleared only if the input is focused or its cursor is
        // marked visible.
        if (cursorVisible || binding.etInput.hasFocus()) {
            hideSoftInput()
            binding.etInput.clearFocus()
            binding.etInput.isCursorVisible = false
        }
    }

    fun resetInputState2() {
        // The recording is cancelled before the recording flag is cleared below, because the check
        // depends on that flag.
        if (recording) fragment.voiceAssistantManager?.cancelRecording()
        // Both runnables are removed from tvVoiceButton, so they must have been posted on that
        // view to be cancelled here.
        pendingVoiceRunnable?.let { binding.tvVoiceButton.removeCallbacks(it) }
        pendingVoiceRunnable = null
        pendingRunnable?.let { binding.tvVoiceButton.removeCallbacks(it) }
        pendingRunnable = null
        // The dialog is dismissed and dropped so that ensureWaveDialog builds a fresh one next
        // time.
        waveDialog?.dismiss()
        waveDialog = null
        this.recording = false
        this.holdToTalk = false
        this.cancelArmed = false
        this.expandedFlag = false
        this.isAssistantBusy = false
        this.autoSendEnabled = false
        inWaveArea = true
        isWaveShown = true
        resetAnchorPosition()
        inputCollapsed = false
        cursorVisible = false
    }

    /**
     * binding and clickDebounceHelper are lateinit and used without checks, so this must only run
     * after setupInputViews.
     */
    fun clearAllInputState() {
        SkillTrialAdoptionTracker.cancelSession()
        fragment.voiceAssistantManager?.setVoiceInputExternalUi(null)
        hideTipView()
        searchSkillHelper?.release()
        searchSkillHelper = null
        sendJob?.cancel()
        sendJob = null
        pendingJob?.cancel()
        pendingJob = null
        // This detaches the search-skill callback registered in setupInputViews.
        binding.etInput.setOnSearchSkillResultRequestStarted(null)
        isAtContactsPending = false
        unregisterUploadProgressReceiver()
        pendingAttachments.clear()
        cameraOutputFile = null
        stripMode = StripMode.NONE
        clickDebounceHelper.reset()
        sendMode = SendMode.NONE
        iconStatus = InputIconStatus.VOICE_STATUS
        lastActionTime = 0L
        lastActionTime2 = 0L
        cursorVisible = false
    }
}
