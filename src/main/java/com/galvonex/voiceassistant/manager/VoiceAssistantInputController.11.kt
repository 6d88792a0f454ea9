package com.galvonex.voiceassistant.manager

import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import com.melvenix.android.foldablescreen.inter.IHomeMain
import com.melvenix.android.ui.homemain.debug.HomeFooterDebugLog
import com.melvenix.android.util.ActivityUtils
import com.melvenix.android.util.DensityUtil
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.Utils
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.filemanager.FileExplorer
import com.galvonex.filemanager.api.core.OpenMode
import com.galvonex.filemanager.bean.FEConfig
import com.galvonex.im.MarkBlockHelper
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.helper.ClickDebounceHelper
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.voiceassistant.activity.TTFilesSelectActivity
import com.galvonex.voiceassistant.adapter.VoiceAssistantAttachmentStripAdapter
import com.galvonex.voiceassistant.data.QuickEntryItem
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.model.VoiceAssistantPendingAttachment
import com.galvonex.voiceassistant.skill.entry.SkillTrialAdoptionTracker
import com.galvonex.web.ui.LightAppUIHelper

class VoiceAssistantInputController(
    private val fragment: VoiceAssistantTaskFragment
) : VoiceAssistantAttachmentStripAdapter.Callbacks, MarkBlockHelper.DataProvider {

    private companion object {
        private const val TAG = "VoiceAssistantInputCtl"
    }

    enum class InputIconStatus {
        KEYBOARD_STATUS,
        VOICE_STATUS,
        SEND_STATUS,
        STOP_STATUS
    }

    private enum class StripMode {
        NONE,
        IMAGE,
        FILE
    }

    /**
     * When true, the text field stays visible during generation, and the generating hint sits in
     * the field rather than the tip label.
     */
    private var commandMode = false
    private var attachPanelExpanded = false
    private var pendingQuickEntry: QuickEntryItem? = null
    private var selectedExpert: ExpertChatBridge.SelectedExpert? = null

    private var stripMode: StripMode = StripMode.NONE

    /**
     * The order of this list is what the strip adapter shows. Clearing it must be followed by an
     * adapter refresh.
     */
    private val pendingAttachments = mutableListOf<VoiceAssistantPendingAttachment>()
    private val clickDebounceHelper = ClickDebounceHelper()
    private val startTime = System.currentTimeMillis()
    private var attachmentAdapter: VoiceAssistantAttachmentStripAdapter? = null
    private lateinit var binding: FragmentVoiceAssistantTaskBinding
    private lateinit var anchorView: View
    private var iconStatus: InputIconStatus = InputIconStatus.KEYBOARD_STATUS
    private var cursorVisible = true

    private var lastActionTime = 0L
    private var previousActionTime = 0L
    private var pendingRunnable: Runnable? = null

    /**
     * This holds the footer visibility captured when the attachment panel expands, for use when it
     * collapses.
     */
    private var savedFooterVisibility: Int = View.VISIBLE

    fun updateInputLayout() {
        val voiceTip = binding.tvVoiceButton
        val voiceInput = binding.etInput
        val newCmd = binding.imvSwitchVoice
        val newKeyboard = binding.imvCallKeyboard
        val sendImage = binding.imvEditInputSend
        val imvStop = binding.imvReceivedGeneratingStop

        when (iconStatus) {
            InputIconStatus.KEYBOARD_STATUS -> {
                val hasAttachments = hasPendingAttachments()
                applyInputBarLayout(false)
                updateInputRowLayout(hasAttachments)
                toggleFileContainer()
                newCmd.visibility = GONE
                binding.imvSwitchFile.visibility = VISIBLE
                sendImage.visibility = if (hasAttachments) VISIBLE else GONE
                imvStop.visibility = GONE
                newKeyboard.visibility = VISIBLE
                voiceInput.visibility = GONE
                voiceTip.visibility = VISIBLE
                voiceTip.isEnabled = true
                voiceTip.isClickable = true
                voiceInput.isCursorVisible = false
                voiceTip.text = FlutterMultiLangModel.getTextByKey("ai_assistant_input_area_voice_tip")
                voiceInput.hint = getInputHint()
                // An empty text is passed on purpose, so in keyboard mode the send button depends
                // only on the attachments.
                updateSendButtonState(hasAttachments && hasSendableContent(""))
            }
            InputIconStatus.VOICE_STATUS -> {
                voiceTip.visibility = if (isVoiceEntryAvailable()) GONE else VISIBLE
                applyInputBarLayout(true)
                newKeyboard.visibility = View.GONE
                sendImage.visibility = if (isSendable()) VISIBLE else GONE
                imvStop.visibility = GONE
                newCmd.visibility = VISIBLE
                binding.imvSwitchFile.visibility = VISIBLE
                voiceInput.visibility = VISIBLE
                voiceTip.text = ""
                voiceTip.isEnabled = false
                voiceTip.isClickable = false
                voiceInput.isCursorVisible = cursorVisible
                voiceInput.hint = getInputHint()
                updateSendButtonState(canStartVoice())
            }
            InputIconStatus.SEND_STATUS -> {
                voiceTip.visibility = if (isVoiceEntryAvailable()) GONE else VISIBLE
                applyInputBarLayout(true)
                newKeyboard.visibility = GONE
                newCmd.visibility = VISIBLE
                binding.imvSwitchFile.visibility = VISIBLE
                imvStop.visibility = GONE
                sendImage.visibility = if (isSendable()) VISIBLE else GONE
                voiceInput.visibility = VISIBLE
                voiceTip.text = ""
                voiceTip.isEnabled = false
                voiceTip.isClickable = false
                voiceInput.isCursorVisible = cursorVisible
                voiceInput.hint = getInputHint()
                updateSendButtonState(canStartVoice())
            }
            InputIconStatus.STOP_STATUS -> {
                val disabled = isVoiceEntryAvailable()
                applyInputBarLayout(true)
                newKeyboard.visibility = View.GONE
                toggleFileContainer()
                newCmd.visibility = GONE
                binding.imvSwitchFile.visibility = GONE
                // INVISIBLE rather than GONE keeps the send button's space, so the stop button
                // shows without shifting the row.
                sendImage.visibility = View.INVISIBLE
                imvStop.visibility = VISIBLE
                // In command mode the text field stays on screen during generation. Otherwise the
                // tip label shows the "click to stop" text and the stop button is placed beside
                // it.
                if (commandMode) {
                    voiceInput.visibility = VISIBLE
                    voiceTip.visibility = if (disabled) GONE else VISIBLE
                } else {
                    voiceInput.visibility = GONE
                    voiceTip.visibility = VISIBLE
                    voiceTip.text = FlutterMultiLangModel.getTextByKey("ai_assistant_generating_click_stop")
                    val lp = imvStop.layoutParams as? RelativeLayout.LayoutParams
                    if (lp != null) {
                        val ctx = fragment.context
                        // The gap is 8dp. On a 3x screen that is 24px, and it falls back to 0 when
                        // the fragment is detached.
                        val gapPx = if (ctx != null) DensityUtil.dip2px(ctx, 8f) else 0
                        layoutStopButtonParams(lp, voiceTip, gapPx)
                        imvStop.layoutParams = lp
                    }
                }
                voiceTip.isEnabled = false
                voiceTip.isClickable = false
                voiceInput.isCursorVisible = false
                voiceInput.hint = FlutterMultiLangModel.getTextByKey("ai_assistant_generating_click_stop")
                updateSendButtonState(false)
            }
        }
        refreshInputBarExtras()
        updateSelectedExpertLayout()
    }

    /**
     * With no pending attachments, only non-blank text makes the input sendable. Once any
     * attachment is pending, the text is ignored: a marked or uploading attachment is enough, and
     * otherwise every attachment must be free of the unmarked state.
     */
    fun hasSendableContent(textContent: String?): Boolean {
        val hasText = !textContent.isNullOrBlank()
        if (pendingAttachments.isEmpty()) return hasText
        if (hasMarkedAttachment()) return true
        if (hasUploadingAttachment()) return true
        return !hasUnmarkedAttachment()
    }

    fun hasPendingAttachments(): Boolean = pendingAttachments.isNotEmpty()

    /** 打开本地文件选择 */
    fun openLocalFileChooser() {
        val activity = fragment.activity ?: return
        // Images and files never share the strip, so the file picker is refused while images are
        // pending.
        if (hasImageAttachments()) return
        // Every visible attachment counts against the limit of 10. With 3 visible, at most 7 more
        // may be picked.
        val remain = 10 - countVisibleAttachments()
        if (remain <= 0) { showFileLimitToast(); return }
        // The debounce runs after the limit check, so the limit toast still shows on a rapid
        // second tap.
        if (!clickDebounceHelper.allowClick()) return
        stripMode = StripMode.FILE
        try {
            val config = FEConfig().apply {
                selectOne = false
                maxSelectCount = remain
                openPriorMode = OpenMode.LOCAL.value
                enableOpenModeSwitch = false
                // 52428800 bytes is 50 MiB (50 × 1024 × 1024). Larger files are blocked from
                // selection.
                maxSingleFileSizeLimit = 52428800L
                blockOverSizeFileSelection = true
                useTtStyleConfirmAction = true
            }
            FileExplorer.startForResult(activity, 23044, config)
        } catch (e: Exception) {
            YZJLog.error(TAG, "openLocalFileChooser: ${e.message}")
            ToastUtils.showShortToastText(activity, activity.getString(R.string.ext_open_failed))
        }
    }

    fun setSelectedExpert(expert: ExpertChatBridge.SelectedExpert?) {
        selectedExpert = expert
        refreshSelectedExpert()
    }

    /** 打开图片选择器 */
    fun openPictureChooser() {
        val activity = fragment.activity ?: return
        if (hasFileAttachments()) return
        // Unlike the file pickers, only image attachments count here, since file attachments were
        // already ruled out above.
        val remain = 10 - countImageAttachments()
        if (remain <= 0) { showPictureLimitToast(); return }
        if (!Utils.isExternalStorageMounted()) {
            ToastUtils.showLongToastText(activity, FlutterMultiLangModel.getFormattedText("toast_no_sd_card", null))
            return
        }
        if (!clickDebounceHelper.allowClick()) return
        stripMode = StripMode.IMAGE
        // The keyboard is hidden before the permission prompt and the picker open.
        ActivityUtils.hideSoftInput(activity)
        TTPermissionUtils.requestFileTypePermissions(
            activity,
            PictureChooserCallback(activity, remain),
            TTPermissionUtils.FileType.IMAGE
        )
    }

    fun appendDocUrls(selectedDocUrls: List<String>) {
        // Each URL is trimmed and blank entries are dropped. If nothing remains, the input is left
        // untouched.
        val urls = selectedDocUrls
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        if (urls.isEmpty()) return
        commandMode = true
        val oldText = binding.etInput.text?.toString().orEmpty()
        updateIconStatusForText(oldText)
        setAttachPanelExpanded(false)
        updateInputLayout()
        val appendText = urls.joinToString(" ")
        // A single space separates the old text from the URLs unless the old text already ends in
        // one. For example, "hi" plus [" a ", "b"] gives "hi a b".
        val nextText = when {
            oldText.isBlank() -> appendText
            oldText.endsWith(" ") -> oldText + appendText
            else -> "$oldText $appendText"
        }
        binding.etInput.setText(nextText)
        // The cursor moves to the end so that further typing follows the inserted URLs.
        binding.etInput.setSelection(nextText.length)
        updateIconStatusForText(nextText)
    }

    /**
     * Hidden attachments are the ones counted as still uploading, and they alone already make the
     * input sendable.
     */
    fun hasUploadingAttachment(): Boolean = pendingAttachments.any { it.hidden }

    fun openSendBoxPage() {
        val context = fragment.context ?: return
        if (!clickDebounceHelper.allowClick()) return
        val url = "&type=sendToClient&sourceType=sendBox"
        if (!StringUtils.isEmpty(url)) {
            LightAppUIHelper.startWebWithUrl(context, "100095", url)
        }
        showFileAttachmentPanel(false)
        hideSoftInput()
    }

    fun setAttachPanelExpanded(expanded: Boolean) {
        // The call is a no-op when the state is unchanged, which avoids a redundant refresh of the
        // strip.
        if (attachPanelExpanded == expanded) return
        attachPanelExpanded = expanded
        updateAttachmentStripVisibility()
    }

    fun hasFileAttachments(): Boolean = pendingAttachments.any { isFileOrVideo(it.kind) }

    fun showFileAttachmentPanel(expand: Boolean) {
        // The current state is read from the container's visibility, so repeated calls with the
        // same value do nothing.
        val isExpanded = binding.voiceFileContainer.visibility == VISIBLE
        if (isExpanded == expand) return
        binding.voiceFileContainer.visibility = if (expand) VISIBLE else GONE
        binding.imvSwitchFile.setImageResource(if (expand) R.drawable.icon_assistant_input_delete else R.drawable.icon_assistant_input_add)
        if (fragment.activity is IHomeMain) {
            val rlFooter = findFooterGridMenuView()
            if (rlFooter != null) {
                if (expand) {
                    // The footer's visibility is captured before it is hidden, so collapsing can
                    // restore its earlier value rather than forcing VISIBLE.
                    captureFooterState(rlFooter)
                    val oldVis = rlFooter.visibility
                    rlFooter.visibility = GONE
                    HomeFooterDebugLog.logVisibilityChange("AssistantInput#attachExpand", "rl_footer", oldVis, GONE, "saved=${HomeFooterDebugLog.visibilityName(savedFooterVisibility)}")
                } else { restoreFooter() }
            } else {
                if (expand) HomeFooterDebugLog.logFooterEvent("AssistantInput#attachExpand", "tabHost=null cannot hide rl_footer")
            }
        }
        refreshVoiceFileState()
        // Voice input is stopped on every real open or close of the panel.
        stopVoiceWithReason("FileAttachmentPanelExpanded expanded:$expand")
    }

    fun applyVoiceText(text: String, replace: Boolean) {
        // Calls that arrive before the view binding exists are dropped.
        if (!::binding.isInitialized) return
        commandMode = true
        iconStatus = InputIconStatus.VOICE_STATUS
        updateInputLayout()
        val trimmedText = text.trim()
        if (replace || trimmedText.isNotEmpty()) {
            val oldText = binding.etInput.text?.toString().orEmpty()
            // Appended voice text is joined with no separator. For example, "ab" plus " cd " gives
            // "abcd". With replace set, even blank text clears the field.
            val newText = if (replace || oldText.isBlank()) trimmedText else "$oldText$trimmedText"
            binding.etInput.setText(newText)
            val selection = binding.etInput.text?.length ?: 0
            // The selection is only set when there is text to place the cursor after.
            if (selection > 0) binding.etInput.setSelection(selection)
        }
        updateIconStatusForText(binding.etInput.text?.toString().orEmpty())
        binding.etInput.requestFocus()
        binding.etInput.setCursorVisible(true)
    }

    fun clearAttachments() {
        pendingAttachments.clear()
        // The adapter is notified after the list is cleared so the strip does not show stale rows.
        attachmentAdapter?.notifyDataSetChanged()
        updateAttachmentStripVisibility()
        refreshAttachmentState()
    }

    fun hasImageAttachments(): Boolean = pendingAttachments.any { it.kind == VoiceAssistantPendingAttachment.Kind.IMAGE }

    /** 打开文件选择（使用 TTFilesSelectActivity） */
    fun openFilesSelect() {
        val activity = fragment.activity ?: return
        if (hasImageAttachments()) return
        // Same limit rule as the local file chooser: 10 minus the visible attachments.
        val remain = 10 - countVisibleAttachments()
        if (remain <= 0) { showFileLimitToast(); return }
        if (!clickDebounceHelper.allowClick()) return
        stripMode = StripMode.FILE
        try {
            TTFilesSelectActivity.launchForResult(activity, 23045)
        } catch (e: Exception) {
            YZJLog.error(TAG, "openTTFilesSelect: ${e.message}")
            ToastUtils.showShortToastText(activity, activity.getString(R.string.ext_open_failed))
        }
    }

    fun setupWindowInsets() {
        val container = binding.relayoutBottomContainer
        // 100dp is converted to pixels, e.g. 300px at density 3, and shared by both insets
        // listeners.
        val thresholdPx = (100 * fragment.resources.displayMetrics.density).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(container) { view, insets ->
            applyWindowInsets(this, thresholdPx, view, insets)
        }
        // The insets are requested right after the listener is set, so the first layout is
        // adjusted without waiting for a later insets change.
        ViewCompat.requestApplyInsets(container)

        ViewCompat.setOnApplyWindowInsetsListener(binding.assistantListContainer) { view, insets ->
            onImeInsetsChanged(thresholdPx, this, view, insets)
        }
        ViewCompat.requestApplyInsets(binding.assistantListContainer)
    }

    fun applyVoiceTextWithExpert(text: String, expert: ExpertChatBridge.SelectedExpert?, replace: Boolean) {
        if (!::binding.isInitialized) return
        // The trial session is cancelled before the expert is set. The expert is set before the
        // text is applied, so the layout pass inside applyVoiceText already shows it.
        SkillTrialAdoptionTracker.cancelSession()
        setSelectedExpert(expert)
        applyVoiceText(text, replace)
    }

}
