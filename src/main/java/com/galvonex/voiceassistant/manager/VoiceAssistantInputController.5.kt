package com.galvonex.voiceassistant.manager

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.melvenix.android.util.DensityUtil
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.assistant.ui.search.AssistantSearchFileActions
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.im.MarkBlockHelper
import com.galvonex.logsdk.YZJLog
import com.galvonex.ui.view.FlowLayout1
import com.galvonex.voiceassistant.adapter.VoiceAssistantAttachmentStripAdapter
import com.galvonex.voiceassistant.data.QuickEntryItem
import com.galvonex.voiceassistant.expert.AssistantExpertContentHelper
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.model.VoiceAssistantPendingAttachment
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore

class VoiceAssistantInputController(
    private val fragment: VoiceAssistantTaskFragment,
) : VoiceAssistantAttachmentStripAdapter.Callbacks, MarkBlockHelper.DataProvider {

    enum class InputIconStatus {
        KEYBOARD_STATUS,
        VOICE_STATUS,
        SEND_STATUS,
        STOP_STATUS,
    }

    enum class SendMode {
        NONE,
        ASSIST_RECORD,
        ASSIST_SEARCH,
        ASSIST_HANDLE
    }

    private lateinit var binding: FragmentVoiceAssistantTaskBinding
    private lateinit var fragmentRootView: View

    private var iconStatus: InputIconStatus = InputIconStatus.KEYBOARD_STATUS
    private var sendMode: SendMode = SendMode.NONE
    private val pendingAttachments = mutableListOf<VoiceAssistantPendingAttachment>()
    private var quickEntries: List<QuickEntryItem> = emptyList()
    private var attachmentAdapter: VoiceAssistantAttachmentStripAdapter? = null

    private var isExpanded = false
    private var pendingQuickEntry: QuickEntryItem? = null
    private var cursorVisible: Boolean = false
    private var lastGeneratingToastTime = 0L

    private val loadTag = "VoiceAssistantInputCtl"

    private fun isSessionInactive(): Boolean =
        !AssistantTaskSessionStore.isDraftTaskId(fragment.taskId)

    private fun resetVideoAttachments() {
        // Only videos without a thumbnail URL are reset to their initial state. This runs just
        // before uploadPendingAttachments in refreshAttachmentList, so those videos reach it
        // uncompressed, unhidden and at progress 0.
        val videoAttachments = pendingAttachments.filter {
            it.kind == VoiceAssistantPendingAttachment.Kind.VIDEO
        }
        if (videoAttachments.isEmpty()) return
        videoAttachments.forEach { attachment ->
            if (attachment.thumbnailUrl.isNullOrBlank()) {
                attachment.compressed = false
                attachment.hidden = false
                attachment.cancelled = false
                attachment.progress = 0
            }
        }
    }

    private fun isInputMultiLine(): Boolean {
        val et = binding.etInput
        if (et.visibility != View.VISIBLE) return false
        val status = iconStatus
        // In KEYBOARD_STATUS the input is never treated as multi-line.
        if (status != InputIconStatus.VOICE_STATUS &&
            status != InputIconStatus.SEND_STATUS &&
            status != InputIconStatus.STOP_STATUS
        ) {
            return false
        }
        var visualLines = et.lineCount
        // lineCount is 0 before the EditText is laid out. In that case the line count comes from
        // newlines, so "a\nb\nc" gives 3 lines, which counts as multi-line. Soft wraps are not
        // counted by this fallback.
        if ((visualLines <= 0) && et.text != null) {
            visualLines = et.text.toString().count { it == '\n' } + 1
        }
        return visualLines > 2
    }

    private fun buildExpertContent(text: String, expert: ExpertChatBridge.SelectedExpert): String =
        AssistantExpertContentHelper.buildContent(text, expert)

    private fun layoutSendButtonParams(
        params: RelativeLayout.LayoutParams,
        isMultiLine: Boolean,
        marginEndPx: Int,
        anchorView: View,
    ) {
        // In addRule, -1 (RelativeLayout.TRUE) sets the verb and 0 removes it. Multi-line pins the
        // button to the parent end. Single-line drops that rule and places the button before the
        // send button.
        params.addRule(RelativeLayout.ALIGN_PARENT_END, if (isMultiLine) -1 else 0)
        // The params object may be reused, and rules persist on it. Stale bottom and centre rules
        // are cleared before the button is aligned to the anchor's top and bottom.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0)
        params.addRule(RelativeLayout.ALIGN_TOP, anchorView.id)
        params.addRule(RelativeLayout.ALIGN_BOTTOM, anchorView.id)
        if (!isMultiLine) {
            params.addRule(RelativeLayout.START_OF, R.id.imv_edit_input_send)
        }
        params.setMargins(0, 0, marginEndPx, 0)
    }

    private fun hasInputFocus(): Boolean {
        if (binding.etInput.hasFocus()) return true
        val focused = fragmentRootView.findFocus()
        if (focused != null) {
            YZJLog.error(loadTag, "focus in Fragment: ${focused.javaClass.simpleName}")
            return true
        }
        YZJLog.error(loadTag, "focus no in Fragment")
        return false
    }

    private fun hasInputContent(): Boolean {
        // A visible cursor counts as content even when the text and attachments are empty.
        if (cursorVisible) return true
        val text = binding.etInput.text?.toString().orEmpty()
        return text.isNotBlank() || hasPendingAttachments()
    }

    /**
     * The stop button is pinned to the parent end and spans the anchor's height whatever the line
     * count.
     */
    private fun layoutStopButtonParams(
        params: RelativeLayout.LayoutParams,
        anchorView: View,
        marginEndPx: Int,
    ) {
        params.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0)
        params.addRule(RelativeLayout.ALIGN_TOP, anchorView.id)
        params.addRule(RelativeLayout.ALIGN_BOTTOM, anchorView.id)
        params.addRule(RelativeLayout.ALIGN_PARENT_END, -1)
        params.setMargins(0, 0, marginEndPx, 0)
    }

    private fun isInputAreaFocused(): Boolean =
        binding.inputContainer.findFocus() != null || binding.etInput.hasFocus()

    private fun updateBottomViews() {
        // binding is lateinit. Calls made before it is assigned return without touching views.
        if (!::binding.isInitialized) return
        // The checks run in this order: active send mode, then inactive session, then pending
        // quick entry, then default. Each branch still ends with updateSendButtonLayout.
        if (sendMode != SendMode.NONE) {
            binding.layoutVoiceDefaultQuickActions.visibility = View.GONE
            setQuickEntryExpanded(false)
            updateSendButtonLayout()
            return
        }
        // A task id that is not a draft hides every quick-entry view and the tip.
        if (isSessionInactive()) {
            binding.layoutVoiceDefaultQuickActions.visibility = View.GONE
            binding.layoutVoiceQuickEntryExpandRows.visibility = View.GONE
            setQuickEntryExpanded(false)
            hideTipView()
            binding.layoutSelectedQuickEntry.visibility = View.GONE
            updateSendButtonLayout()
            return
        }
        if (pendingQuickEntry != null) {
            if (cursorVisible) {
                setQuickEntryExpanded(false)
            }
            ensureDefaultQuickActionsVisible()
            refreshSelectedQuickEntry()
            updateSendButtonLayout()
            return
        }
        if (cursorVisible) {
            setQuickEntryExpanded(false)
        }
        ensureDefaultQuickActionsVisible()
        updateSendButtonLayout()
    }

    private fun isIdleInputEmpty(): Boolean {
        // The stop state counts as empty whatever the text holds.
        if (iconStatus == InputIconStatus.STOP_STATUS) return true
        if (cursorVisible) return false
        if (iconStatus != InputIconStatus.VOICE_STATUS &&
            iconStatus != InputIconStatus.SEND_STATUS
        ) {
            return false
        }
        return binding.etInput.text?.toString().orEmpty().isBlank()
    }

    private fun setViewEnabled(view: View?, enabled: Boolean) {
        if (view == null) return
        view.isEnabled = enabled
        view.isClickable = enabled
        // A disabled view is also made non-clickable and is dimmed to half opacity.
        view.alpha = if (enabled) 1.0f else 0.5f
    }

    private fun quoteSearchFile() {
        // Returns early when no file is pending. A failed quote shows a toast instead of adding
        // anything.
        val searchFile = AssistantSearchFileActions.takePendingFile() ?: return
        if (!addQuotedFiles(listOf(searchFile))) {
            ToastUtils.showShortToastText(
                fragment.activity,
                FlutterMultiLangModel.getTextByKey("ai_assistant_conversation_files_quote_failed")
            )
        }
    }

    private fun refreshAttachmentList(reason: String, attachments: List<VoiceAssistantPendingAttachment>) {
        YZJLog.error(loadTag, reason)
        attachmentAdapter?.notifyDataSetChanged()
        updateAttachmentStripVisibility()
        resetVideoAttachments()
        uploadPendingAttachments(pendingAttachments)
        refreshInputState()
        notifyInputStateChanged()
    }

    private fun showFileLimitToast() {
        val activity = fragment.activity ?: return
        val template = FlutterMultiLangModel.getTextByKey("fe_file_amount_over_limit")!!
        // This template is filled with String.format, while the picture template below replaces a
        // "{number}" placeholder. Both show a limit of 10.
        ToastUtils.showShortToastText(activity, String.format(template, 10))
    }

    private fun applyInputBackground() {
        if (!::binding.isInitialized) return
        // 12dp converted to pixels, for example 36px at density 3.0.
        val radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            fragment.resources.displayMetrics
        )
        val colorRes = if (!SkinManager.isLightTheme()) R.color.assistant_input_btn_bg else R.color.background_common_4
        val inputBackgroundView = binding.inputBackgroundView
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = radius
        drawable.setColor(SkinManager.getColor(colorRes))
        inputBackgroundView.background = drawable
    }

    /** Returns true while a reply is being generated; reminds the user at most every 5 seconds. */
    private fun blockIfGenerating(): Boolean {
        if (!isGenerating()) return false
        val now = SystemClock.elapsedRealtime()
        // The action stays blocked on every tap, but the toast is rate-limited. For example, after
        // a toast at 10000ms, taps at 12000 and 14999 show nothing and a tap at 15000 shows it
        // again.
        if (now - lastGeneratingToastTime >= 5000L) {
            lastGeneratingToastTime = now
            ToastUtils.showShortToastText(
                fragment.activity,
                FlutterMultiLangModel.getTextByKey("ai_assistant_generating_click_stop")
            )
        }
        return true
    }

    private fun showPictureLimitToast() {
        val activity = fragment.activity ?: return
        val template = FlutterMultiLangModel.getTextByKey("upload_picture_number")!!
        ToastUtils.showShortToastText(activity, template.replace("{number}", "10"))
    }

    private fun createQuickEntryChip(context: Context, item: QuickEntryItem): TextView {
        val view = TextView(context)
        view.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val horizontalPadding = DensityUtil.dip2px(context, 10f)
        val verticalPadding = DensityUtil.dip2px(context, 6f)
        view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        view.compoundDrawablePadding = DensityUtil.dip2px(context, 4f)
        view.gravity = Gravity.CENTER_VERTICAL
        view.background = AppCompatResources.getDrawable(context, R.drawable.bg_voice_assistant_default_quick_btn)
        styleQuickEntryChip(view)
        view.setTextColor(SkinManager.getColor(R.color.zhiji_text_primary))
        view.text = item.text
        // The placeholder is set only when an icon URL is present, so chips without an icon keep
        // no empty gap.
        if (!item.iconUrl.isBlank()) {
            // Transparent placeholder keeps room for the icon until it is loaded
            val iconSize = DensityUtil.dip2px(context, 16f)
            val placeholder: Drawable = ColorDrawable(0)
            // setCompoundDrawables needs explicit bounds, so the placeholder is sized to a 16dp
            // square.
            placeholder.setBounds(0, 0, iconSize, iconSize)
            view.setCompoundDrawables(placeholder, null, null, null)
        }
        view.setOnClickListener { onQuickEntryClick(item) }
        loadQuickEntryIcon(view, item.iconUrl)
        return view
    }

    private fun onQuickEntryToggle(view: View) {
        // When collapsed, this only hides the tip view and does not expand the entries.
        if (isExpanded) {
            setQuickEntryExpanded(false)
            renderQuickEntryChips()
        } else {
            hideTipView()
        }
    }

    private fun renderQuickEntryChips() {
        if (!::binding.isInitialized) return
        val layoutVoiceDefaultQuickActions = binding.layoutVoiceDefaultQuickActions
        val layoutVoiceQuickEntryExpandRows = binding.layoutVoiceQuickEntryExpandRows
        // Both containers are cleared on every call because this method runs repeatedly, from
        // toggle chips and layout listeners. Without the clear, chips would be added twice.
        layoutVoiceDefaultQuickActions.removeAllViews()
        layoutVoiceQuickEntryExpandRows.removeAllViews()
        layoutVoiceQuickEntryExpandRows.visibility = View.GONE
        // This check runs after the clear, so a fragment without a context is left with empty
        // rows.
        val context = fragment.context ?: return
        val entries = quickEntries
        if (entries.isEmpty()) {
            layoutVoiceDefaultQuickActions.visibility = View.GONE
            setQuickEntryExpanded(false)
            return
        }
        // Visibility is set here only in NONE mode. Other modes keep the GONE set by
        // updateBottomViews.
        if (sendMode == SendMode.NONE) {
            layoutVoiceDefaultQuickActions.visibility = getBottomBarVisibility()
        }
        val measuredWidth = measureRowWidth(layoutVoiceDefaultQuickActions)
        val rowWidth = if (measuredWidth > 0) measuredWidth else estimateRowWidth(layoutVoiceDefaultQuickActions)
        if (rowWidth <= 0) {
            // No usable width yet: render again after the first layout pass
            layoutVoiceDefaultQuickActions.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                ) {
                    // The listener removes itself first so it fires only once. The re-render may
                    // register a new one if the width is still unusable.
                    view.removeOnLayoutChangeListener(this)
                    if (this@VoiceAssistantInputController::binding.isInitialized) {
                        renderQuickEntryChips()
                    }
                }
            })
            return
        }
        if (measuredWidth <= 0) {
            YZJLog.infoWithTag(loadTag, "quickEntry use estimated rowWidth=$rowWidth, wait layout to calibrate")
        }
        // rowWidth is treated as the content width, so the row's horizontal padding is added back.
        // For example, rowWidth 300 with 12px padding on each side gives fullWidth 324.
        val fullWidth = layoutVoiceDefaultQuickActions.paddingLeft + rowWidth + layoutVoiceDefaultQuickActions.paddingRight
        // The first visibleCount entries fill the collapsed row and the rest go behind the toggle
        // chip. With 7 entries and visibleCount 4, 4 are shown and 3 are hidden. If visibleCount
        // covers every entry, hiddenEntries is empty and no toggle chip is added.
        val visibleCount = countFirstRowEntries(layoutVoiceDefaultQuickActions, context, entries, fullWidth)
        val visibleEntries = entries.take(visibleCount)
        val hiddenEntries = entries.drop(visibleCount)
        // Expanded rows are built only when something is hidden. Otherwise the expand container
        // stays GONE from the reset above.
        if (isExpanded && hiddenEntries.isNotEmpty()) {
            val spacing = DensityUtil.dip2px(context, 8f)
            splitQuickEntryRows(layoutVoiceDefaultQuickActions, context, hiddenEntries, fullWidth)
                .filterNotNull()
                .forEachIndexed { index, rowEntries ->
                    val row = FlowLayout1(context)
                    row.setChildSpacing(spacing)
                    row.setRowSpacing(spacing)
                    row.clipChildren = false
                    row.clipToPadding = false
                    for (item in rowEntries) {
                        row.addView(createQuickEntryChip(context, item))
                    }
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Spacing goes between rows only, so the first row has no top margin.
                    if (index > 0) {
                        params.topMargin = spacing
                    }
                    layoutVoiceQuickEntryExpandRows.addView(row, params)
                }
            layoutVoiceQuickEntryExpandRows.visibility = View.VISIBLE
        }
        for (item in visibleEntries) {
            layoutVoiceDefaultQuickActions.addView(createQuickEntryChip(context, item))
        }
        if (hiddenEntries.isNotEmpty()) {
            if (isExpanded) {
                val text: String = FlutterMultiLangModel.getTextByKey("ai_assistant_quick_entry_collapse")
                // The toggle chips flip isExpanded and rebuild the whole strip, including the
                // expanded rows.
                layoutVoiceDefaultQuickActions.addView(createToggleChip(context, text, true) {
                    SensorsManager.VoiceAssistantModule.trackClick("\u5bf9\u8bdd", "\u5feb\u6377\u5165\u53e3-\u6536\u8d77")
                    setQuickEntryExpanded(false)
                    renderQuickEntryChips()
                })
            } else {
                val text: String = FlutterMultiLangModel.getTextByKey("ai_assistant_quick_entry_more")
                layoutVoiceDefaultQuickActions.addView(createToggleChip(context, text, false) {
                    SensorsManager.VoiceAssistantModule.trackClick("\u5bf9\u8bdd", "\u5feb\u6377\u5165\u53e3-\u66f4\u591a")
                    setQuickEntryExpanded(true)
                    renderQuickEntryChips()
                })
            }
        }
        if (measuredWidth <= 0) {
            // Rendered with an estimated width: re-render if the real width differs
            val estimatedWidth = rowWidth
            layoutVoiceDefaultQuickActions.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                ) {
                    view.removeOnLayoutChangeListener(this)
                    if (this@VoiceAssistantInputController::binding.isInitialized) {
                        val calibratedWidth = measureRowWidth(layoutVoiceDefaultQuickActions)
                        // A re-render happens only for a real width that differs from the
                        // estimate. That re-render measures a positive width, so it does not
                        // register this listener again.
                        if (calibratedWidth > 0 && calibratedWidth != estimatedWidth) {
                            YZJLog.infoWithTag(loadTag, "quickEntry calibrate rowWidth $estimatedWidth -> $calibratedWidth")
                            renderQuickEntryChips()
                        }
                    }
                }
            })
        }
    }

    private fun onDelayedRefresh() {
        requestShowSoftInput(2)
    }
}
