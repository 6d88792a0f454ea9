package com.galvonex.voiceassistant.manager

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import com.melvenix.android.util.DensityUtil
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.im.MarkBlockHelper
import com.galvonex.logsdk.YZJLog
import com.galvonex.mediapicker.util.FunctionUtil
import com.galvonex.utils.MarkBlock
import com.galvonex.voiceassistant.adapter.VoiceAssistantAttachmentStripAdapter
import com.galvonex.voiceassistant.data.QuickEntryItem
import com.galvonex.voiceassistant.dialog.VoiceAssistantWaveDialog
import com.galvonex.voiceassistant.expert.AssistantExpertContentHelper
import com.galvonex.voiceassistant.expert.AssistantQuickEntryContentHelper
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.model.VoiceAssistantPendingAttachment
import com.galvonex.voiceassistant.unread.AssistantUnreadSheetDialogFragment
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.Job

class VoiceAssistantInputController(
    private val fragment: VoiceAssistantTaskFragment
) : MarkBlockHelper.DataProvider, VoiceAssistantAttachmentStripAdapter.Callbacks {

    private lateinit var binding: FragmentVoiceAssistantTaskBinding
    private var iconStatus: InputIconStatus = InputIconStatus.KEYBOARD_STATUS
    private var cursorVisible: Boolean = false
    private var lastActionTime: Long = 0L
    private var lastActionTime2: Long = 0L
    private var waveDialog: VoiceAssistantWaveDialog? = null
    private var recording: Boolean = false
    private var receiverRegistered: Boolean = false
    private var pendingRunnable: Runnable? = null
    private var pendingJob: Job? = null
    private var pendingQuickEntry: QuickEntryItem? = null
    private var selectedExpert: ExpertChatBridge.SelectedExpert? = null

    enum class InputIconStatus {
        KEYBOARD_STATUS,
        VOICE_STATUS,
        SEND_STATUS,
        STOP_STATUS
    }

    /**
     * In embedded mode only the IME inset pads the root. In standalone mode it is max(ime, navBar)
     * while following the IME, otherwise the nav bar alone. Example: ime 900 and nav 48 give 900,
     * but only 48 while the unread sheet shows.
     */
    private fun applyWindowInsets(imeThreshold: Int, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val imeLayoutId = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navBarLayoutId = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val shouldFollowIme = shouldFollowIme()
        val keyboardPadding = if (fragment.isStandalone()) {
            if (shouldFollowIme) max(imeLayoutId, navBarLayoutId) else navBarLayoutId
        } else {
            imeLayoutId
        }
        YZJLog.error(
            "VoiceAssistantInputCtl",
            "onApplyWindowInsets imeBottom=$imeLayoutId navBottom=$navBarLayoutId followIme=$shouldFollowIme keyboardBottom=$keyboardPadding"
        )

        // The unread sheet is up, so this drops the cursor state, keeps only the nav-bar padding
        // and returns before any focus, icon or voice handling.
        if (!shouldFollowIme) {
            if (cursorVisible) {
                cursorVisible = false
                updateContainerLocation(false)
            }
            if (view.paddingBottom != keyboardPadding) {
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, keyboardPadding)
                view.requestLayout()
            }
            return insets
        }

        // 键盘弹起但焦点不在本页面时忽略
        if (imeLayoutId > imeThreshold && !hasInputFocus()) {
            YZJLog.error("VoiceAssistantInputCtl", "softInput show focus no in Fragment ignore..")
            return insets
        }

        // Taken before any change so that cursorChanged and the padding comparison below see the
        // old state.
        val prevCursor = cursorVisible
        val prevPadding = view.paddingBottom

        if (imeLayoutId > imeThreshold) {
            // 键盘弹起
            cursorVisible = true
            YZJLog.error("VoiceAssistantInputCtl", "softInput show height: $imeLayoutId，focus in fragment")
            binding.etInput.run {
                // The cursor is shown only in VOICE_STATUS or SEND_STATUS. In STOP_STATUS and
                // KEYBOARD_STATUS the IME can be up without a visible cursor.
                isCursorVisible = (iconStatus != InputIconStatus.STOP_STATUS) &&
                        (iconStatus != InputIconStatus.KEYBOARD_STATUS)
                updateBottomViews()
            }
            if (hasInputFocus() && !isAnyInputFocused()) {
                binding.relayoutBottomContainer.visibility = View.GONE
            }
        } else {
            // 键盘收起
            cursorVisible = false
            YZJLog.error("VoiceAssistantInputCtl", "softInput invisible")
            binding.etInput.isCursorVisible = false

            if (pendingQuickEntry == null) {
                hideTipView()
            }

            if (prevCursor) {
                updateBottomViews()
            }
            // The bottom container is restored only while the chat has no messages.
            if (!hasChatMessages()) {
                binding.relayoutBottomContainer.visibility = View.VISIBLE
            }
        }

        // 键盘弹起或收起状态变化
        val cursorChanged = prevCursor != cursorVisible
        // The icon is re-derived from the text only in VOICE_STATUS or SEND_STATUS, so STOP_STATUS
        // and KEYBOARD_STATUS are never overwritten here.
        if (cursorChanged && (iconStatus == InputIconStatus.VOICE_STATUS || iconStatus == InputIconStatus.SEND_STATUS)) {
            updateIconStatusForText(binding.etInput.text?.toString().orEmpty())
            updateInputLayout()
        }

        updateContainerLocation(cursorVisible)

        // Padding is reapplied only on an actual change, so repeated inset dispatches with the
        // same values cause no relayout, focus restore or voice stop.
        if (prevPadding != keyboardPadding) {
            YZJLog.error(
                "VoiceAssistantInputCtl",
                "adjust root paddingBottom: $prevPadding -> $keyboardPadding"
            )
            // 只有在有焦点的 EditText 时才保持焦点
            val isImeShowing = imeLayoutId > imeThreshold
            // Decided before setPadding, because the relayout below can move focus away from the
            // input.
            val shouldKeepFocus = isImeShowing && isAnyInputFocused()
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, keyboardPadding)
            view.requestLayout()
            view.invalidate()
            if (imeLayoutId > imeThreshold && shouldKeepFocus) {
                // Posted so the check runs after the padding relayout has finished.
                view.post {
                    // 二次确认：只有在布局稳定后仍然在显示主输入框时才恢复焦点
                    if (!binding.etInput.hasFocus() && binding.relayoutBottomContainer.visibility == View.VISIBLE) {
                        YZJLog.error(
                            "VoiceAssistantInputCtl",
                            "restore focus to main input after layout to prevent keyboard dismiss"
                        )
                        binding.etInput.requestFocus()
                    }
                }
            }
            
            // 键盘刚弹起时停止语音
            if (cursorVisible && !prevCursor) {
                stopVoiceWithReason("softInput show")
            }
            // Posted so the fixed header is scrolled against the layout that uses the new padding.
            view.post {
                fragment.chatAdapter?.scrollFixedHeader(imeLayoutId > imeThreshold)
            }
        }

        return insets
    }

    private fun updateInputRowLayout(hasPrimaryQuickEntry: Boolean) {
        val bind = binding
        // This does nothing when the params are not RelativeLayout params or the fragment has no
        // context.
        val sendLayoutParams = bind.imvCallKeyboard.layoutParams as? RelativeLayout.LayoutParams ?: return
        val sendBtnLayoutParams = bind.imvEditInputSend.layoutParams as? RelativeLayout.LayoutParams ?: return
        val ctx = fragment.context ?: return
        val horizontalMargin = DensityUtil.dip2px(ctx, 16f)
        val gap = DensityUtil.dip2px(ctx, 8f)

        // The send button takes the parent end, and the keyboard button sits to its start with an
        // 8dp gap. START_OF 0 and ALIGN_PARENT_END 0 remove rules set by the other branch.
        if (hasPrimaryQuickEntry) {
            sendBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
            sendBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            sendBtnLayoutParams.addRule(RelativeLayout.START_OF, 0)
            sendBtnLayoutParams.setMargins(0, 0, horizontalMargin, 0)

            sendLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
            sendLayoutParams.addRule(RelativeLayout.START_OF, R.id.imv_edit_input_send)
            sendLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            sendLayoutParams.setMargins(0, 0, gap, 0)
        } else {
            applyFullWidthRule(sendLayoutParams, horizontalMargin)
            applyFullWidthRule(sendBtnLayoutParams, horizontalMargin)
        }

        bind.imvCallKeyboard.layoutParams = sendLayoutParams
        bind.imvEditInputSend.layoutParams = sendBtnLayoutParams
    }

    /**
     * This can run before binding is set, so it returns early. Bottom padding goes to 0 because
     * the IME is being hidden.
     */
    private fun resetInputState() {
        if (!::binding.isInitialized) {
            return
        }
        val bind = binding
        cursorVisible = false
        hideSoftInput()

        bind.etInput.clearFocus()
        bind.etInput.isCursorVisible = false

        val container = bind.relayoutBottomContainer
        container.setPadding(
            container.paddingLeft,
            container.paddingTop,
            container.paddingRight,
            0
        )
        updateContainerLocation(false)
        updateBottomViews()
    }

    private fun hideSoftInput() {
        val imm = ContextCompat.getSystemService(
            fragment.requireContext(),
            InputMethodManager::class.java
        )
        imm?.hideSoftInputFromWindow(
            binding.etInput.windowToken,
            0
        )
    }

    /**
     * A negative 20dp top margin pulls the button up while the expert panel shows. Reassigning
     * layoutParams only on change avoids needless relayouts.
     */
    private fun updateVoiceButtonMargin(showExpertPanel: Boolean) {
        val container = binding.voiceButtonContainer
        val params = container.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val targetTopMargin = if (showExpertPanel) {
            -fragment.resources.getDimensionPixelSize(R.dimen.dp20)
        } else {
            0
        }
        if (params.topMargin != targetTopMargin) {
            params.topMargin = targetTopMargin
            container.layoutParams = params
        }
    }

    /**
     * recording is cleared even when no dialog exists.
     */
    private fun dismissWaveDialog() {
        waveDialog?.dismiss()
        resetAnchorPosition()
        recording = false
    }

    private fun applyEntryContent(
        title: String,
        content: String,
        blocks: MutableList<MarkBlock>,
        resolvedEntry: QuickEntryItem,
        source: String,
        expert: ExpertChatBridge.SelectedExpert?,
        useAgentMention: Boolean
    ) {
        // All three helpers fill the same blocks list in this order.
        AssistantQuickEntryContentHelper.attachEntryBlock(title, blocks, resolvedEntry)
        applyExpertMarkBlocks(content, blocks, useAgentMention, source, expert)
        AssistantExpertContentHelper.insertSummonExpertBlock(content, blocks, expert)
    }

    private fun applyChipElevation(chip: View) {
        val density = chip.context
        val elevation = DensityUtil.dip2px(density, 4f).toFloat()
        chip.elevation = elevation
        // The shadow colour setters exist only from API 28. Older devices get the elevation
        // without a tint.
        if (Build.VERSION.SDK_INT >= 28) {
            val shadowColor = ContextCompat.getColor(
                chip.context,
                R.color.zhiji_chip_elevation_shadow
            )
            chip.outlineSpotShadowColor = shadowColor
            chip.outlineAmbientShadowColor = shadowColor
        }
    }

    /**
     * Returns how many leading items fit in one row. Every prefix except the full list is probed
     * with a trailing "more" button, since that button appears whenever items are folded. Example:
     * with 5 items, if 3 chips plus "more" fit but 4 plus "more" do not, the result is 3. An empty
     * list or a first chip that overflows gives 0. The probe layout is always left empty.
     */
    private fun computeQuickEntryFoldCount(
        probeLayout: ViewGroup,
        context: Context,
        items: List<QuickEntryItem>,
        gap: Int
    ): Int {
        var fitCount = 0
        for (i in items.indices) {
            probeLayout.removeAllViews()
            for (j in 0..i) {
                probeLayout.addView(createQuickEntryChip(context, items[j]))
            }
            if (i < items.lastIndex) {
                probeLayout.addView(
                    createQuickButton(
                        context,
                        FlutterMultiLangModel.getTextByKey("ai_assistant_quick_entry_more"),
                        false,
                        {}
                    )
                )
            }
            if (!fitsInSingleRow(probeLayout, gap)) {
                break
            }
            fitCount = i + 1
        }
        probeLayout.removeAllViews()
        return fitCount
    }

    /**
     * The panel and adapter are touched only when the panel is visible, which avoids redundant
     * quick-entry and adapter updates.
     */
    private fun hideTipView() {
        if (!::binding.isInitialized) {
            return
        }
        val bind = binding
        if (bind.layoutVoiceSecondaryQuickCommandsPanel.visibility == View.VISIBLE) {
            bind.layoutVoiceSecondaryQuickCommandsPanel.visibility = View.GONE
            updateQuickEntryVisibility()
            updateChatAdapterState()
        }
    }

    private fun isVoiceEntryAvailable(): Boolean {
        return isIdleInputEmpty() && !isInputBusy()
    }

    /**
     * Text over the limit, by any amount, is cut to exactly getMaxTextLength() characters and the
     * user gets a toast. Shorter text passes through unchanged without a toast.
     */
    private fun truncateSchemeContent(text: String): String {
        val max = getMaxTextLength()
        if (text.length <= max) {
            return text
        }
        ToastUtils.showShortToastById(
            fragment.activity,
            R.string.ai_assistant_scheme_content_truncated_tip
        )
        return text.substring(0, max)
    }

    private fun applyFullWidthRule(params: RelativeLayout.LayoutParams, horizontalMargin: Int) {
        params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.ALIGN_TOP, 0)
        params.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
        params.addRule(RelativeLayout.START_OF, 0)
        params.setMargins(0, 0, horizontalMargin, 0)
    }

    /**
     * Embedded mode always follows the IME, as does a standalone fragment with no activity.
     * Standalone mode stops following while the unread sheet is showing.
     */
    private fun shouldFollowIme(): Boolean {
        if (!fragment.isStandalone()) {
            return true
        }
        val manager = fragment.activity?.supportFragmentManager ?: return true
        return !AssistantUnreadSheetDialogFragment.isShowing(manager)
    }

    /**
     * When appending, the field text is left untouched, but the icon still follows displayContent.
     */
    private fun setInputText(content: String, appendToInput: Boolean, displayContent: String) {
        if (!appendToInput) {
            binding.run {
                etInput.setText(content)
                etInput.setSelection(content.length)
            }
        }
        updateIconStatusForText(displayContent)
        updateInputLayout()
        showInputBox()
    }

    /**
     * All placement rules are reset first, then the view is top-aligned with the anchor. It goes
     * to the start of startAboveId when that is non-zero, otherwise to the parent end.
     */
    private fun anchorRelativeTo(
        lp: RelativeLayout.LayoutParams,
        anchor: View,
        marginEnd: Int,
        startAboveId: Int = 0
    ) {
        lp.addRule(RelativeLayout.ALIGN_PARENT_START, 0)
        lp.addRule(RelativeLayout.CENTER_VERTICAL, 0)
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
        lp.addRule(RelativeLayout.ALIGN_TOP, anchor.id)
        lp.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
        lp.addRule(RelativeLayout.START_OF, 0)
        if (startAboveId != 0) {
            lp.addRule(RelativeLayout.START_OF, startAboveId)
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
        }
        lp.setMargins(0, 0, marginEnd, 0)
    }

    /**
     * A missing path or a non-file gives false. A size above MAX_FILE_SIZE gives true without
     * reading the image. Otherwise either image dimension above 12000 requires compression.
     */
    private fun needsCompression(filePath: String): Boolean {
        val file = File(filePath)
        if (!file.isFile || !file.exists()) {
            return false
        }
        val fileSize = file.length()
        if (fileSize > MAX_FILE_SIZE) {
            return true
        }
        val size = FunctionUtil.getImageSize(filePath)
        return size[0] > 12000 || size[1] > 12000
    }

    /**
     * Only FILE and VIDEO kinds can be unavailable. A "tt:" path always is. An uncompressed item
     * never is. A compressed item whose local file is gone counts as unavailable only when it has
     * a non-blank thumbnailUrl.
     */
    private fun isAttachmentUnavailable(item: VoiceAssistantPendingAttachment): Boolean {
        if (!isFileOrVideo(item.kind)) {
            return false
        }
        if (item.path.startsWith("tt:")) {
            return true
        }
        if (!item.compressed) {
            return false
        }
        val file = File(item.path)
        if (file.isFile && file.exists()) {
            return false
        }
        return !item.thumbnailUrl.isNullOrBlank()
    }

    private fun updateSelectedExpertLayout() {
        if (!::binding.isInitialized) {
            return
        }
        val layoutSelectedExpert = binding.layoutSelectedExpert
        if (layoutSelectedExpert.visibility != View.VISIBLE) {
            return
        }
        val params = layoutSelectedExpert.layoutParams as? RelativeLayout.LayoutParams ?: return
        val ctx = fragment.context ?: return
        val startMargin = DensityUtil.dip2px(ctx, 12f)
        val endMargin = DensityUtil.dip2px(ctx, 6f)
        val chipHeight = DensityUtil.dip2px(ctx, 28f)
        val voiceButtonHeight = DensityUtil.dip2px(ctx, 40f)
        // (40dp - 28dp) / 2 = 6dp. Bottom-aligning to tvVoiceButton with this margin centres the
        // 28dp chip on the 40dp button.
        val bottomMargin = ((voiceButtonHeight - chipHeight) / 2).coerceAtLeast(0)
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = chipHeight
        // Every competing rule is cleared first, because rules left from an earlier layout would
        // otherwise combine with these.
        params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0)
        params.addRule(RelativeLayout.BELOW, 0)
        params.addRule(RelativeLayout.ALIGN_TOP, 0)
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tvVoiceButton)
        params.addRule(RelativeLayout.START_OF, R.id.imv_switch_file)
        params.setMargins(startMargin, 0, endMargin, bottomMargin)
        layoutSelectedExpert.layoutParams = params
        layoutSelectedExpert.bringToFront()
    }

    private fun isFileOrVideo(kind: VoiceAssistantPendingAttachment.Kind): Boolean {
        return kind == VoiceAssistantPendingAttachment.Kind.FILE ||
            kind == VoiceAssistantPendingAttachment.Kind.VIDEO
    }
}
