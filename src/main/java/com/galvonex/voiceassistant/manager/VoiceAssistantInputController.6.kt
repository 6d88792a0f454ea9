package com.galvonex.voiceassistant.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide
import com.melvenix.android.util.DensityUtil
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.im.MarkBlockHelper
import com.galvonex.imsdk.utils.IMSP
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.adapter.VoiceAssistantAttachmentStripAdapter
import com.galvonex.voiceassistant.data.QuickEntryCommand
import com.galvonex.voiceassistant.data.QuickEntryItem
import com.galvonex.voiceassistant.dialog.VoiceAssistantWaveDialog
import com.galvonex.voiceassistant.expert.AssistantQuickEntryContentHelper
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import com.galvonex.voiceassistant.searchskill.activity.SearchSkillDetailsHostActivity
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryType
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillBottomSheetHelper
import com.galvonex.voiceassistant.wigdet.VoiceAssistantEditText
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Job
import org.apache.commons.io.FilenameUtils

/**
 * Controls the input area of the voice assistant task page: it builds quick buttons and
 * quick commands, checks attachments, refreshes the selected expert and quick entry, and
 * opens the record dialog and the skill sheet.
 */
class VoiceAssistantInputController(
    private val fragment: VoiceAssistantTaskFragment
) : VoiceAssistantAttachmentStripAdapter.Callbacks, MarkBlockHelper.DataProvider {

    companion object {
        val defaultInterval: Long
    }

    private var recordCancelled: Boolean = false

    private var waveDialog: VoiceAssistantWaveDialog? = null

    private var softInputShown: Boolean = false

    private var isAssistantBusy: Boolean = false

    private var sendJob: Job? = null

    private var pendingQuickEntry: QuickEntryItem? = null

    private lateinit var binding: FragmentVoiceAssistantTaskBinding

    private var searchSkillHelper: SearchSkillBottomSheetHelper? = null

    private var selectedExpert: ExpertChatBridge.SelectedExpert? = null

    private var lastActionTime2: Long = 0L

    private var recording: Boolean = false

    private var isAtContactsPending: Boolean = false

    private var cancelArmed: Boolean = false

    private var pendingRunnable: Runnable? = null

    private var keyboardSelected: Boolean = false

    private val startTime: Long

    private lateinit var generateStatus: AssistantGenerateStatus

    private lateinit var sendMode: SendMode

    private lateinit var iconStatus: InputIconStatus

    private var anchorX: Float

    private var anchorY: Float

    private lateinit var stripMode: StripMode

    private var quickEntries: List<QuickEntryItem> = emptyList()

    private val uploadProgressReceiver: BroadcastReceiver

    private val replyDataProvider: MarkBlockHelper.ReplyDataProvider

    private fun onClearExpertClick() {
        clearSelectedExpert()
    }

    /**
     * Secondary buttons use the text_common_base_3 color; others use the primary text color.
     */
    private fun createQuickButton(
        context: Context,
        text: String,
        secondary: Boolean,
        onClick: () -> Unit
    ): TextView {
        val view = TextView(context)
        view.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val horizontal = DensityUtil.dip2px(context, 10.0f)
        val vertical = DensityUtil.dip2px(context, 6.0f)
        view.setPadding(horizontal, vertical, horizontal, vertical)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
        view.gravity = Gravity.CENTER_VERTICAL
        view.background = AppCompatResources.getDrawable(
            context,
            com.ocrm.im.R.drawable.bg_voice_assistant_default_quick_btn
        )
        applyChipElevation(view)
        view.setTextColor(
            if (secondary) SkinManager.getColor(com.ocrm.im.R.color.text_common_base_3)
            else SkinManager.getColor(com.ocrm.im.R.color.zhiji_text_primary)
        )
        view.text = text
        view.setOnClickListener { onClick() }
        return view
    }

    /**
     * Both checks must pass: the extension is tested first so only .mp4 and .mov files (any case)
     * get opened, then the container's reported MIME type must be MP4 or QuickTime.
     */
    private fun isVideoFile(path: String): Boolean {
        // Locale.ROOT keeps case folding independent of the device language, so "MP4" always
        // matches "mp4".
        val ext = FilenameUtils.getExtension(path).lowercase(Locale.ROOT)
        if (ext != "mp4" && ext != "mov") return false
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            mimeType == "video/mp4" || mimeType == "video/quicktime"
        } catch (_: IllegalArgumentException) {
            false
        } finally {
            try {
                retriever.release()
            } catch (_: IOException) {
                // ignore
            }
        }
    }

    private fun refreshSelectedExpert() {
        // The binding is lateinit, so calls before it is set are ignored.
        if (!::binding.isInitialized) return
        val expert = selectedExpert
        val expertLayout = binding.layoutSelectedExpert
        if (expert == null) {
            expertLayout.visibility = View.GONE
            updateInputLayout()
            return
        }
        expertLayout.visibility = View.VISIBLE
        binding.tvSelectedExpertName.text = expert.name
        // A blank or whitespace-only URL falls back to the default avatar instead of going to
        // Glide.
        val avatarUrl = expert.avatarUrl.trim()
        val avatarView = binding.ivSelectedExpertAvatar
        if (avatarUrl.isEmpty()) {
            avatarView.setImageResource(com.ocrm.im.R.drawable.ic_expert_default_avatar)
        } else {
            Glide.with(avatarView)
                .load(avatarUrl)
                .circleCrop()
                .error(com.ocrm.im.R.drawable.ic_expert_default_avatar)
                .into(avatarView)
        }
        updateInputLayout()
    }

    private fun renderQuickCommands(list: List<QuickEntryCommand>) {
        // An inactive session hides the tips even when commands are available, and before the
        // binding check.
        if (isSessionInactive()) {
            hideTipView()
            return
        }
        if (!::binding.isInitialized) return
        if (list.isEmpty()) {
            hideTipView()
            return
        }
        // Old rows are removed first so rendering again does not stack duplicate commands.
        binding.llQuickCommands.removeAllViews()
        binding.llQuickCommands.setBackgroundColor(SkinManager.getColor(com.ocrm.im.R.color.assistant_list_bg))
        val context = fragment.requireContext()
        list.forEachIndexed { index, command ->
            val view = TextView(context)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.marginStart = DensityUtil.dip2px(context, 16.0f)
            params.marginEnd = DensityUtil.dip2px(context, 16.0f)
            params.topMargin = DensityUtil.dip2px(context, 10.0f)
            // Every row gets a 10dp top margin; only the last also gets a 10dp bottom margin, so
            // spacing is even without doubling.
            if (index == list.lastIndex) {
                params.bottomMargin = DensityUtil.dip2px(context, 10.0f)
            }
            view.layoutParams = params
            view.setTextColor(SkinManager.getColor(com.ocrm.im.R.color.text_common_base_2))
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
            val horizontal = DensityUtil.dip2px(context, 10.0f)
            val vertical = DensityUtil.dip2px(context, 4.0f)
            view.setPadding(horizontal, vertical, horizontal, vertical)
            view.maxLines = 1
            view.ellipsize = TextUtils.TruncateAt.END
            // mutate() keeps the tint from changing the shared drawable used elsewhere.
            val arrow = AppCompatResources.getDrawable(context, com.ocrm.im.R.drawable.ai_down_arrow_command)?.mutate()
            if (arrow != null) {
                DrawableCompat.setTint(arrow, SkinManager.getColor(com.ocrm.im.R.color.text_common_base_3))
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null)
            }
            view.compoundDrawablePadding = DensityUtil.dip2px(context, 6.0f)
            view.text = command.label
            view.setOnClickListener {
                applyRecognizedText(command.prompt)
                SensorsManager.VoiceAssistantModule.trackFunctionClick(
                    "\u5bf9\u8bdd",
                    "\u5feb\u6377\u6307\u4ee4-" + command.label
                )
            }
            binding.llQuickCommands.addView(view)
        }
        binding.layoutVoiceSecondaryQuickCommandsPanel.visibility = View.VISIBLE
        updateQuickEntryVisibility()
        updateChatAdapterState()
    }

    private fun onSendClick(taskBinding: FragmentVoiceAssistantTaskBinding) {
        // A disabled send button makes the click a no-op, so nothing is sent or tracked.
        if (!taskBinding.btnSend.isEnabled) return
        sendKeyboardInput("keyboard")
        SensorsManager.VoiceAssistantModule.trackFunctionClick("\u5bf9\u8bdd", "\u53d1\u9001\u6d88\u606f")
    }

    /**
     * True only while the chat adapter exists and is in multi-select mode; a null adapter gives
     * false.
     */
    private val hasChatMessages: Boolean
        get() = (fragment.chatAdapter?.isMultiSelectMode ?: false)

    private fun refreshSelectedQuickEntry() {
        if (!::binding.isInitialized) return
        val entry = pendingQuickEntry
        val entryLayout = binding.layoutSelectedQuickEntry
        // The chip is shown only for a pending entry in an active session; icon visibility is
        // refreshed in both branches.
        if (entry != null && !isSessionInactive()) {
            entryLayout.visibility = View.VISIBLE
            binding.tvSelectedQuickEntryName.text = entry.localizedName
            binding.ivSelectedQuickEntryIcon.setImageDrawable(
                AssistantQuickEntryContentHelper.getCachedIcon(entry.iconUrl)
            )
            updateIconVisibility()
            return
        }
        entryLayout.visibility = View.GONE
        updateIconVisibility()
    }

    private fun onKeyboardSwitchClick(taskBinding: FragmentVoiceAssistantTaskBinding) {
        hideTipView()
        // The keyboard choice is recorded before the early returns, so it is kept even while
        // recording or when the input is already visible.
        keyboardSelected = true
        if (recording) return
        if (taskBinding.etInput.visibility == View.VISIBLE) return
        val text = taskBinding.etInput.text?.toString() ?: ""
        showFileAttachmentPanel(false)
        updateIconStatusForText(text)
        setAttachPanelExpanded(false)
        updateInputLayout()
        showInputBox()
        SensorsManager.VoiceAssistantModule.trackFunctionClick(
            "\u5bf9\u8bdd",
            "\u5207\u6362\u4e3a\u952e\u76d8\u8f93\u5165"
        )
    }

    // True when the last recorded assistant activity lies within the past five minutes.
    private fun isRecentlyActive(): Boolean {
        val lastTime = IMSP.getAssistantLastActiveTime()
        // A zero or negative timestamp means no activity was ever recorded.
        if (lastTime <= 0L) return false
        val elapsed = System.currentTimeMillis() - lastTime
        // 300000 ms is five minutes. The range excludes exactly five minutes, and a negative gap
        // from a clock moved backwards counts as inactive.
        return elapsed in 0L until 300000L
    }

    /**
     * Shows the keyboard, then retries every 120 ms while the input stays visible and focused and
     * no keyboard is reported. A first call with retry = 3 makes at most four requests.
     */
    private fun requestShowSoftInputWithRetry(retry: Int) {
        val input: VoiceAssistantEditText = binding.etInput
        // Nothing happens once the fragment is detached or has no view, which also stops pending
        // retries.
        if (fragment.isAdded && fragment.view != null) {
            val inputMethodManager = ContextCompat.getSystemService(
                fragment.requireContext(),
                InputMethodManager::class.java
            )
            inputMethodManager?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            if (retry <= 0) return
            input.postDelayed({
                if (input.visibility == View.VISIBLE && input.hasFocus() && !softInputShown && !isKeyboardStatus()) {
                    YZJLog.error("VoiceAssistantInputCtl", "requestShowSoftInputWithRetry: retry remain=$retry")
                    requestShowSoftInputWithRetry(retry - 1)
                }
            }, 120L)
        }
    }

    private fun showRecordDialog() {
        // Recording needs both the manager and an existing wave dialog; without either the call is
        // a no-op.
        val manager = fragment.voiceAssistantManager ?: return
        val dialog = waveDialog ?: return
        // Reset before recording starts so a cancel from the previous recording does not carry
        // over.
        recordCancelled = false
        // Playback is stopped before recording so the two never run together.
        fragment.voiceAssistantManager!!.stopPlaying()
        dialog.showWave()
        if (isVoiceFileVisible()) {
            val container = binding.voiceFileContainer
            dialog.attachTo(container) {
                // The cancel area is only recomputed from a real touch position; NaN anchors are
                // skipped.
                if (isInputBusy() && !anchorX.isNaN() && !anchorY.isNaN()) {
                    updateCancelArea(anchorX, anchorY)
                }
            }
        }
        // Recording starts last, after the wave is shown and attached, so the callback has a
        // visible dialog to drive.
        manager.startRecord(dialog.recordCallback())
    }

    private fun onCameraClick() {
        openCamera()
        SensorsManager.VoiceAssistantModule.trackFunctionClick("\u5bf9\u8bdd", "\u5bf9\u8bdd\u6dfb\u52a0-\u76f8\u673a")
    }

    // Measures the children at the given width and checks that they fit into a single row.
    private fun fitsInSingleRow(group: ViewGroup, width: Int): Boolean {
        var fits = true
        // A zero or negative width, or an empty group, is reported as fitting without measuring.
        if (width > 0 && group.childCount != 0) {
            group.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            var maxChildHeight = 0
            for (index in 0 until group.childCount) {
                val child = group.getChildAt(index)
                // Gone children take no space, so they do not raise the expected row height.
                if (child.visibility != View.GONE) {
                    maxChildHeight = maxOf(maxChildHeight, child.measuredHeight)
                }
            }
            val singleRowHeight = group.paddingTop + group.paddingBottom + maxChildHeight
            // Two pixels of slack absorb rounding. With 8px top and bottom padding and a tallest
            // child of 40px, a single row is 56px, so 57 or 58 still fits and 59 means the
            // children wrapped.
            if (group.measuredHeight > singleRowHeight + 2) {
                fits = false
            }
        }
        return fits
    }

    private fun showSearchSkillBottomSheet() {
        val activity = fragment.activity ?: return
        var helper = searchSkillHelper
        // The helper and its action callback are built once and reused on later calls.
        if (helper == null) {
            helper = SearchSkillBottomSheetHelper { action ->
                when (action) {
                    SearchSkillBottomSheetHelper.Action.CAMERA -> {
                        openCamera()
                        SensorsManager.VoiceAssistantModule.trackFunctionClick(
                            "\u5bf9\u8bdd",
                            "\u5bf9\u8bdd\u6dfb\u52a0-\u76f8\u673a"
                        )
                    }
                    SearchSkillBottomSheetHelper.Action.PICTURE -> {
                        openPictureChooser()
                        SensorsManager.VoiceAssistantModule.trackFunctionClick(
                            "\u5bf9\u8bdd",
                            "\u5bf9\u8bdd\u6dfb\u52a0-\u56fe\u7247"
                        )
                    }
                    SearchSkillBottomSheetHelper.Action.LOCAL_FILE -> {
                        openLocalFileChooser()
                        SensorsManager.VoiceAssistantModule.trackFunctionClick(
                            "\u5bf9\u8bdd",
                            "\u5bf9\u8bdd\u6dfb\u52a0-\u672c\u5730\u6587\u6863"
                        )
                    }
                    SearchSkillBottomSheetHelper.Action.TT_FILE -> {
                        openFilesSelect()
                        SensorsManager.VoiceAssistantModule.trackFunctionClick(
                            "\u5bf9\u8bdd",
                            "\u5bf9\u8bdd\u6dfb\u52a0-TT\u6587\u6863"
                        )
                    }
                    SearchSkillBottomSheetHelper.Action.CONVERSATION_FILES -> {
                        openConversationFiles()
                    }
                    SearchSkillBottomSheetHelper.Action.SHIMO -> {
                        openSendBoxPage()
                        SensorsManager.VoiceAssistantModule.trackFunctionClick(
                            "\u5bf9\u8bdd",
                            "\u5bf9\u8bdd\u6dfb\u52a0\u77f3\u58a8\u6587\u6863"
                        )
                    }
                    SearchSkillBottomSheetHelper.Action.SKILL -> {
                        // The waiting state is set before the skill page opens.
                        setWaitingForReply(true)
                        SearchSkillDetailsHostActivity.start(
                            activity,
                            SearchSkillCategoryType.SKILL,
                            false,
                            false,
                            requestCode = 23046
                        )
                        SensorsManager.VoiceAssistantModule.trackFunctionClick(
                            "\u5bf9\u8bdd",
                            "\u5bf9\u8bdd\u6dfb\u52a0-\u6280\u80fd"
                        )
                    }
                    SearchSkillBottomSheetHelper.Action.EXPERT -> {
                        refreshInputState()
                        SensorsManager.VoiceAssistantModule.trackFunctionClick(
                            "\u4e13\u5bb6",
                            "\u53ec\u5524\u4e13\u5bb6"
                        )
                    }
                    else -> {}
                }
            }
            searchSkillHelper = helper
        }
        // The sheet is told whether this session has no running task.
        val noRunningTask = !AssistantTaskSessionStore.isTaskRunning(fragment.taskSessionId)
        // Falls back to the window's decor view when the fragment has no anchor view.
        val anchor = fragment.bottomSheetAnchorView ?: activity.window.decorView
        helper.show(anchor, noRunningTask)
    }

    private fun onPictureClick() {
        openPictureChooser()
        SensorsManager.VoiceAssistantModule.trackFunctionClick("\u5bf9\u8bdd", "\u5bf9\u8bdd\u6dfb\u52a0-\u56fe\u7247")
    }
}
