package com.galvonex.voiceassistant.manager

import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import com.melvenix.android.util.DensityUtil
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.ocrm.im.R
import com.alnedex.assistant.schema.AssistantSchemeLaunchHelper
import com.galvonex.im.MarkBlockHelper
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.adapter.VoiceAssistantAttachmentStripAdapter
import com.galvonex.voiceassistant.data.QuickEntryItem
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.model.VoiceAssistantPendingAttachment
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillBottomSheetHelper
import com.galvonex.voiceassistant.skill.entry.SkillTrialAdoptionTracker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Drives the task fragment's input bar: text or voice entry, pending attachments, the selected
 * expert and scheme-launched prefill. It also serves as the attachment strip callbacks and the
 * MarkBlockHelper data provider.
 */
class VoiceAssistantInputController(
    private val fragment: VoiceAssistantTaskFragment,
) : VoiceAssistantAttachmentStripAdapter.Callbacks, MarkBlockHelper.DataProvider {

    companion object {
        private const val TAG = "VoiceAssistantInputCtl"
    }

    enum class AssistantGenerateStatus {
        completed,
        cancelled,
        generating,
    }

    /**
     * Lateinit. getInputText and prefillAndMaybeSend check isInitialized, while hideInputBox,
     * toggleFileContainer and applyInputBarLayout throw if it has not been set yet.
     */
    private lateinit var binding: FragmentVoiceAssistantTaskBinding
    private var selectedExpert: ExpertChatBridge.SelectedExpert? = null
    private val pendingAttachments: MutableList<VoiceAssistantPendingAttachment> = mutableListOf()
    private var quickEntries: List<QuickEntryItem> = emptyList()
    private var isAttachPanelExpanded = false
    private var modifySearchSkillCallback: Runnable? = null
    private var lastSwitchModelActionTime = 0L
    private var lastToggleDeepThinkActionTime = 0L
    /**
     * Holds the latest scheme prefill coroutine, so a newer launch cancels an older one that has
     * not finished.
     */
    private var pendingJob: Job? = null
    private var searchSkillHelper: SearchSkillBottomSheetHelper? = null

    fun clearSelectedExpert() {
        selectedExpert = null
        refreshSelectedExpert()
    }

    /**
     * Returns an empty string before the binding exists, so callers may ask at any time.
     */
    fun getInputText(): String =
        if (!::binding.isInitialized) "" else binding.etInput.text?.toString().orEmpty()

    /**
     * False for an empty list. True as soon as any pending attachment is not cancelled.
     */
    fun hasMarkedAttachment(): Boolean = pendingAttachments.any { !it.isCancelled }

    fun hasUnmarkedAttachment(): Boolean = pendingAttachments.any { it.isCompressed }

    fun hideInputBox() {
        YZJLog.debug(TAG, "hideInputBox")
        val b = binding
        b.etInput.isGone = true
        b.tvVoiceButton.isGone = false
        // Focus is cleared first, then the soft keyboard is hidden through etInput's window token.
        b.etInput.clearFocus()
        ContextCompat.getSystemService(fragment.requireContext(), InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(b.etInput.windowToken, 0)
    }

    fun prefillAndMaybeSend(payload: AssistantSchemeLaunchHelper.Payload) {
        pendingJob?.cancel()
        pendingJob = fragment.lifecycleScope.launch {
            // Checked inside the coroutine because the view binding may not be set yet when a
            // launch arrives.
            if (!::binding.isInitialized) {
                YZJLog.warn(TAG, "prefillAndMaybeSend: binding not ready")
                return@launch
            }
            // Reset the trial session, expert, voice input and attach panels so every scheme
            // launch starts from the same input state.
            SkillTrialAdoptionTracker.cancelSession()
            clearSelectedExpert()
            setVoiceInputEnabled(true)
            showFileAttachmentPanel(false)
            setAttachPanelExpanded(false)
            var resolvedPayload = payload
            // A null or blank expert name skips the lookup entirely.
            val expertName = payload.expertName?.trim().orEmpty()
            if (expertName.isNotEmpty()) {
                val detail = loadSchemeExpertDetail(expertName)
                // The fragment may be detached while the lookup runs, so views are touched only if
                // it is still added and bound.
                if (!fragment.isAdded || !::binding.isInitialized) return@launch
                if (detail != null) {
                    setSelectedExpert(ExpertChatBridge.toSelectedExpert(detail))
                    // An explicit query wins. The expert's first non-blank prompt only fills a
                    // blank query.
                    if (resolvedPayload.query.isBlank()) {
                        val firstPrompt = detail.prompts.firstOrNull()?.trim().orEmpty()
                        if (firstPrompt.isNotBlank()) {
                            resolvedPayload = resolvedPayload.copy(query = firstPrompt)
                        }
                    }
                } else {
                    // An unknown expert is logged, and the payload still proceeds without one.
                    YZJLog.warn(TAG, "prefillAndMaybeSend: ignore missing expert name=$expertName")
                }
            }
            val mergedContent = limitSchemeContent(resolvedPayload.toDisplayText())
            val prefillApplied = handleSchemeLaunch(resolvedPayload, mergedContent)
            // If the prefill went into the input field, the field's text is what gets sent.
            // Otherwise the merged text is used.
            val prefillText = if (prefillApplied) {
                binding.etInput.text?.toString().orEmpty()
            } else {
                mergedContent
            }
            // Auto-send needs non-blank text. The status is set to generating before sending and
            // the stop icon is shown after. Returning here skips applySchemePrefill.
            if (resolvedPayload.isAutoSend && prefillText.isNotBlank()) {
                setGenerateStatus(AssistantGenerateStatus.generating)
                sendTextMessage(prefillText, "keyboard", getModeLabel())
                showStopIcon()
                return@launch
            }

            applySchemePrefill(mergedContent, prefillApplied, prefillText)
        }
    }

    fun toggleFileContainer() {
        val b = binding
        // Current visibility decides the toggle: visible collapses the panel, and gone or
        // invisible expands it.
        val isExpanded = b.voiceFileContainer.visibility == View.VISIBLE
        if (isExpanded) {
            showFileAttachmentPanel(false)
        } else {
            b.imvSwitchFile.setImageResource(R.drawable.icon_assistant_input_add)
            restoreFooter()
            refreshVoiceFileState()
        }
    }

    // Repositions the input bar views for the two input layouts and the available entry buttons.
    fun applyInputBarLayout(isVoiceMode: Boolean) {
        val b = binding
        val voiceButton = b.tvVoiceButton
        val etInput = b.etInput
        val editInputLayout = b.flEnterBigInput
        val switchVoiceBtn = b.imvCallKeyboard
        val imvDynamicModeIcon = b.imvSwitchVoice
        val imvEditInputSend = b.imvEditInputSend
        val stopButton = b.imvReceivedGeneratingStop
        // Any required view without RelativeLayout.LayoutParams aborts before any rule is changed.
        // imv_switch_file is optional and is only updated when its params match.
        val buttonParams = voiceButton.layoutParams as? RelativeLayout.LayoutParams ?: return
        val inputParams = etInput.layoutParams as? RelativeLayout.LayoutParams ?: return
        val editLayoutParams = editInputLayout.layoutParams as? RelativeLayout.LayoutParams ?: return
        val switchVoiceParams = switchVoiceBtn.layoutParams as? RelativeLayout.LayoutParams ?: return
        val dynamicModeParams = imvDynamicModeIcon.layoutParams as? RelativeLayout.LayoutParams ?: return
        val switchFileParams = b.imvSwitchFile.layoutParams as? RelativeLayout.LayoutParams
        val sendButtonParams = imvEditInputSend.layoutParams as? RelativeLayout.LayoutParams ?: return
        val stopButtonParams = stopButton.layoutParams as? RelativeLayout.LayoutParams ?: return
        // A null context, as on a detached fragment, also returns before any rule is touched.
        val context = fragment.context ?: return
        val marginVerySmall = DensityUtil.dip2px(context, 4f)
        val marginSmall = DensityUtil.dip2px(context, 8f)
        val marginMedium = DensityUtil.dip2px(context, 12f)
        val marginRegular = DensityUtil.dip2px(context, 16f)
        val marginMediumLarge = DensityUtil.dip2px(context, 14f)
        val voiceButtonExpandedHeight = DensityUtil.dip2px(context, 48f)
        val voiceButtonCollapsedHeight = DensityUtil.dip2px(context, 40f)
        // Rules persist on LayoutParams between calls, so each branch clears the rules set by the
        // other branches with addRule(verb, 0). Adding a rule without clearing its counterpart
        // would leave both active.
        if (isVoiceMode) {
            buttonParams.height = voiceButtonCollapsedHeight
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0)
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
            buttonParams.addRule(RelativeLayout.BELOW, R.id.etInput)
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            buttonParams.setMargins(0, marginVerySmall, 0, 0)
            // With voice entry available, the input and icons share one vertically centred row.
            // Otherwise the input spans the top and the icons align to voiceButton.
            if (isVoiceEntryAvailable()) {
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                inputParams.addRule(RelativeLayout.BELOW, 0)
                inputParams.addRule(RelativeLayout.ABOVE, 0)
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
                inputParams.addRule(RelativeLayout.START_OF, R.id.imv_switch_file)
                inputParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                inputParams.setMargins(marginSmall, marginMediumLarge, marginSmall, marginMediumLarge)
                etInput.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                val sendableVoice = isSendable()
                // When sendable, the mode icon sits just before the send button with the small
                // margin. Otherwise it pins to the parent end with the 16dp margin.
                dynamicModeParams.addRule(RelativeLayout.ALIGN_PARENT_END, if (sendableVoice) 0 else RelativeLayout.TRUE)
                dynamicModeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                dynamicModeParams.addRule(RelativeLayout.ALIGN_TOP, 0)
                dynamicModeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
                dynamicModeParams.addRule(
                    RelativeLayout.START_OF,
                    if (sendableVoice) {
                        R.id.imv_edit_input_send
                    } else {
                        0
                    },
                )
                dynamicModeParams.setMargins(0, 0, if (sendableVoice) marginSmall else marginRegular, 0)
                if (switchFileParams != null) {
                    switchFileParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
                    switchFileParams.addRule(RelativeLayout.START_OF, R.id.imv_switch_voice)
                    switchFileParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                    switchFileParams.addRule(RelativeLayout.ALIGN_TOP, 0)
                    switchFileParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
                    switchFileParams.setMargins(0, 0, marginSmall, 0)
                }
                anchorRelativeTo(editLayoutParams, etInput, marginSmall, R.id.imv_switch_file)
                layoutSendButtonParams(
                    switchVoiceParams,
                    false,
                    marginRegular,
                    etInput,
                )
                layoutStopButtonParams(
                    sendButtonParams,
                    etInput,
                    marginSmall,
                )
                layoutStopButtonParams(
                    stopButtonParams,
                    etInput,
                    marginSmall,
                )
            } else {
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                inputParams.addRule(RelativeLayout.BELOW, 0)
                inputParams.addRule(RelativeLayout.ABOVE, 0)
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
                inputParams.addRule(RelativeLayout.START_OF, 0)
                inputParams.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                inputParams.setMargins(marginSmall, marginSmall, marginSmall, 0)
                etInput.gravity = Gravity.START or Gravity.TOP
                anchorRelativeTo(editLayoutParams, etInput, marginSmall)
                layoutSendButtonParams(
                    switchVoiceParams,
                    false,
                    marginRegular,
                    voiceButton,
                )
                val sendableVoice = isSendable()
                // Same sendable rule as the single-row branch, but the icon is vertically aligned
                // to voiceButton and has no end margin next to the send button.
                dynamicModeParams.addRule(RelativeLayout.ALIGN_PARENT_END, if (sendableVoice) 0 else RelativeLayout.TRUE)
                dynamicModeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                dynamicModeParams.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                dynamicModeParams.addRule(RelativeLayout.ALIGN_TOP, voiceButton.id)
                dynamicModeParams.addRule(RelativeLayout.ALIGN_BOTTOM, voiceButton.id)
                dynamicModeParams.addRule(
                    RelativeLayout.START_OF,
                    if (sendableVoice) {
                        R.id.imv_edit_input_send
                    } else {
                        0
                    },
                )
                dynamicModeParams.setMargins(0, 0, if (sendableVoice) 0 else marginRegular, 0)
                if (switchFileParams != null) {
                    switchFileParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
                    switchFileParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                    switchFileParams.addRule(RelativeLayout.START_OF, R.id.imv_switch_voice)
                    switchFileParams.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                    switchFileParams.addRule(RelativeLayout.ALIGN_TOP, voiceButton.id)
                    switchFileParams.addRule(RelativeLayout.ALIGN_BOTTOM, voiceButton.id)
                    switchFileParams.setMargins(0, 0, marginSmall, 0)
                }
                layoutStopButtonParams(
                    sendButtonParams,
                    voiceButton,
                    marginSmall,
                )
                layoutStopButtonParams(
                    stopButtonParams,
                    voiceButton,
                    marginSmall,
                )
            }
        } else {
            // Non-voice layout: the 48dp voice button is centred, and the input ends before
            // imv_call_keyboard with a 60dp end margin.
            buttonParams.height = voiceButtonExpandedHeight
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            buttonParams.setMargins(0, 0, 0, 0)
            inputParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            inputParams.addRule(RelativeLayout.ABOVE, 0)
            inputParams.addRule(RelativeLayout.START_OF, R.id.imv_call_keyboard)
            inputParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            inputParams.setMargins(
                marginMedium,
                marginMediumLarge,
                DensityUtil.dip2px(context, 60f),
                marginMediumLarge,
            )
            anchorRelativeTo(
                editLayoutParams,
                etInput,
                marginSmall,
                R.id.imv_call_keyboard,
            )
            applyFullWidthRule(switchVoiceParams, marginRegular)
            applyFullWidthRule(dynamicModeParams, marginRegular)
            if (switchFileParams != null) {
                switchFileParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
                switchFileParams.addRule(RelativeLayout.START_OF, R.id.imv_call_keyboard)
                switchFileParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                switchFileParams.addRule(RelativeLayout.ALIGN_TOP, 0)
                switchFileParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
                switchFileParams.setMargins(0, 0, marginSmall, 0)
            }
            applyFullWidthRule(sendButtonParams, marginRegular)
            applyFullWidthRule(stopButtonParams, marginRegular)
        }
        // Reassigning layoutParams makes each view request a new layout. Mutating the shared
        // params object alone would not.
        voiceButton.layoutParams = buttonParams
        etInput.layoutParams = inputParams
        editInputLayout.layoutParams = editLayoutParams
        // Moves editInputLayout to the end of the drawing order so overlapping siblings do not
        // cover it.
        editInputLayout.bringToFront()
        switchVoiceBtn.layoutParams = switchVoiceParams
        imvDynamicModeIcon.layoutParams = dynamicModeParams
        if (switchFileParams != null) {
            b.imvSwitchFile.layoutParams = switchFileParams
        }
        imvEditInputSend.layoutParams = sendButtonParams
        stopButton.layoutParams = stopButtonParams
        // Wrap-content height and a zero minimum let the bar shrink or grow to whichever layout
        // was just applied.
        val contentHeightParams = b.voiceButtonInputBar.layoutParams
        if (contentHeightParams != null) {
            contentHeightParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            b.voiceButtonInputBar.layoutParams = contentHeightParams
        }
        b.voiceButtonContainer.minimumHeight = 0
        updateSelectedExpertLayout()
    }
}
