/*
 * Shows the assistant's memory profile as rendered markdown, takes a typed change request for it,
 * and offers deletion through a popup menu. While the view is at least STARTED, every view-model
 * state goes to renderState. That method switches between the empty, polling and content views and
 * re-parses markdown only when the text changes. It also clears the input, shows toasts, and
 * reports each one-shot flag back to the view model. The input bar follows the keyboard through
 * window insets, with a visible-frame fallback, while the window's soft input mode is overridden
 * from onResume to onPause. Longer edits go to a full-screen input activity, whose result either
 * refills the field or is submitted at once.
 */
package com.galvonex.voiceassistant.fragment

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.FragmentAssistantMemoryHubBinding
import com.melvenix.client.databinding.PopupMemoryHubMoreBinding
import com.ocrm.im.R
import com.alnedex.assistant.ui.AssistantMemoryHubViewModel
import com.alnedex.assistant.ui.MemoryHubUiState
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.markdown.scroll.TableScrollingMovementMethod
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.voiceassistant.activity.VoiceAssistantFullInputActivity
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper
import com.galvonex.voiceassistant.utils.AssistantMarkdownParser

import io.noties.markwon.scroll.NewLinkMovementMethod

import kotlin.math.max

import kotlinx.coroutines.launch

class AssistantMemoryHubFragment : KDBaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every helper that can run later, such
     * as posted runnables and the layout listener, re-reads it and returns when it is null.
     */
    private var binding: FragmentAssistantMemoryHubBinding? = null
    private var markdownParser: AssistantMarkdownParser? = null
    /**
     * The bar's own bottom padding from the layout, captured once. Insets are added to this base
     * rather than to the current padding, so repeated inset passes never stack: a base of 12 plus
     * a 300px keyboard gives 312.
     */
    private var inputBarBottomPadding = 0
    /**
     * The last markdown passed to renderMarkdown, so repeated state emissions with the same
     * content skip re-parsing. It is reset in onDestroyView so a recreated view renders again.
     */
    private var lastRenderedContent: String? = null
    /**
     * The window's own soft input mode, non-null only while this fragment has overridden it; it
     * also serves as the guard that makes saving happen once.
     */
    private var savedSoftInputMode: Int? = null
    /**
     * The latest IME bottom inset; while it is above zero the global-layout fallback does nothing.
     */
    private var imeHeight = 0
    private var navigationBarHeight = 0
    /**
     * The previous keyboard visibility, kept so setImeVisible can detect the shown-to-hidden
     * transition.
     */
    private var isImeVisible = false
    private var globalLayoutListener: android.view.ViewTreeObserver.OnGlobalLayoutListener? = null
    private var morePopup: PopupWindow? = null

    private val viewModel by lazy { ViewModelProvider(this)[AssistantMemoryHubViewModel::class.java] }
    /**
     * Only an OK result carrying data is used. The returned text always replaces the field; with
     * extra_send it is submitted immediately, otherwise the cursor moves to the end and the input
     * views are refreshed.
     */
    private val fullInputLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }
        val data = result.data ?: return@registerForActivityResult
        val resultText = data.getStringExtra("extra_result_text").orEmpty()
        val shouldSend = data.getBooleanExtra("extra_send", false)
        binding?.etMemoryQuery?.setText(resultText)
        if (shouldSend) {
            viewModel.submitModify(resultText)
        } else {
            binding?.etMemoryQuery?.setSelection(resultText.length)
            updateInputViews()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAssistantMemoryHubBinding.inflate(inflater, container, false)
        return requireNotNull(binding).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        markdownParser = AssistantMarkdownParser.createDefault()
        // Read before setupWindowInsets requests insets, so the base excludes any inset padding.
        inputBarBottomPadding = binding.layoutMemoryInputBar.paddingBottom
        AssistantDelegateTitleBarHelper.setupTitleBar(
            binding.titlebar,
            getString(R.string.ai_assistant_memory_profile_title)
        ) {
            popOrFinish()
        }
        AssistantDelegateTitleBarHelper.setRightIcon(
            titlebar = binding.titlebar,
            iconRes = R.drawable.ic_expert_detail_more,
            onClick = { anchor -> showMoreMenu(anchor) }
        )
        // Back presses go through popOrFinish like the title bar's back action; the callback is
        // bound to the view lifecycle, so it goes away with the view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    popOrFinish()
                }
            }
        )
        // Listeners and inset handling are set up before state collection starts; loadRender then
        // fetches content, and tapping the empty layout retries it.
        bindInputListeners(binding)
        setupWindowInsets(binding)
        binding.layoutEmpty.setOnClickListener { viewModel.loadRender() }
        observeState()
        viewModel.loadRender()
    }

    override fun onResume() {
        super.onResume()
        AssistantDelegateTitleBarHelper.applyStatusBarColor(activity)
        // Paired with restoreSoftInputMode in onPause, so the override holds only while this
        // fragment is resumed.
        applyInputSoftInputMode()
    }

    override fun onPause() {
        restoreSoftInputMode()
        super.onPause()
    }

    override fun onDestroyView() {
        // The popup is dismissed and the keyboard hidden while binding still exists, because
        // hideKeyboard needs the edit text's window token. The layout listener is removed before
        // binding is cleared.
        morePopup?.dismiss()
        morePopup = null
        hideKeyboard()
        globalLayoutListener?.let { listener ->
            binding?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
        globalLayoutListener = null
        markdownParser = null
        lastRenderedContent = null
        binding = null
        super.onDestroyView()
    }

    private fun bindInputListeners(binding: FragmentAssistantMemoryHubBinding) {
        // Both send buttons start disabled until text is typed.
        updateSendButton(false)
        binding.inputCardLayout.setOnClickListener {
            binding.etMemoryQuery.requestFocus()
            val imm = ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
            imm?.showSoftInput(binding.etMemoryQuery, InputMethodManager.SHOW_IMPLICIT)
        }
        binding.etMemoryQuery.setOnFocusChangeListener { _, _ ->
            updateInputViews()
        }
        binding.etMemoryQuery.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                updateSendButton(!s.isNullOrBlank())
                updateInputViews()
                // Posted so the EditText has re-laid out its text and the line count checked by
                // updateExpandButton is current.
                binding.etMemoryQuery.post { updateExpandButton() }
            }
        })
        // Shared by both send buttons; blank text cannot normally reach it, because
        // updateSendButton disables both buttons.
        val sendAction = View.OnClickListener {
            viewModel.submitModify(binding.etMemoryQuery.text?.toString().orEmpty())
        }
        binding.sendIcon.setOnClickListener(sendAction)
        binding.ivMemorySendInline.setOnClickListener(sendAction)
        binding.ivMemoryExpand.setOnClickListener {
            openFullInput()
        }
    }

    private fun setupWindowInsets(binding: FragmentAssistantMemoryHubBinding) {
        val density = resources.displayMetrics.density
        // A 100dp threshold in pixels, 300px at density 3; smaller bottom insets such as a gesture
        // bar are not treated as a keyboard.
        val imeThresholdPx = (100 * density).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val navigationHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            this.imeHeight = imeHeight
            navigationBarHeight = navigationHeight
            setImeVisible(imeHeight > imeThresholdPx)
            // On fold screens the bar clears whichever is larger, the keyboard or the navigation
            // bar; elsewhere only the keyboard counts. With no keyboard and a 48px navigation bar,
            // that is 48 on a fold screen and 0 otherwise.
            applyInputBarPadding(binding, if (isFoldScreen) max(imeHeight, navigationHeight) else imeHeight)
            insets
        }
        ViewCompat.requestApplyInsets(binding.root)
        // Fallback keyboard detection from the visible frame when no IME inset is reported
        globalLayoutListener = android.view.ViewTreeObserver.OnGlobalLayoutListener {
            val currentBinding = this.binding ?: return@OnGlobalLayoutListener
            // The inset path already reports the keyboard, so the frame-based estimate is not
            // needed.
            if (imeHeight > 0) return@OnGlobalLayoutListener
            val rect = Rect()
            currentBinding.root.getWindowVisibleDisplayFrame(rect)
            // The keyboard height is the part of the root view below the visible frame: 2400 minus
            // 1500 gives 900, which is above the threshold, so the keyboard counts as shown.
            val keyboardHeight = (currentBinding.root.rootView.height - rect.bottom).coerceAtLeast(0)
            val visible = keyboardHeight > imeThresholdPx
            setImeVisible(visible)
            applyInputBarPadding(
                currentBinding,
                if (visible) keyboardHeight else if (isFoldScreen) navigationBarHeight else 0
            )
        }
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun applyInputBarPadding(binding: FragmentAssistantMemoryHubBinding, bottomInset: Int) {
        val targetBottom = inputBarBottomPadding + bottomInset.coerceAtLeast(0)
        val layout = binding.layoutMemoryInputBar
        // updatePadding requests a layout, which fires the global-layout callback again; skipping
        // equal values keeps that from repeating.
        if (layout.paddingBottom == targetBottom) return
        layout.updatePadding(bottom = targetBottom)
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { renderState(it) }
            }
        }
    }

    private fun renderState(state: MemoryHubUiState) {
        val binding = binding ?: return
        // A missing render is treated like blank content.
        val content = state.render?.content.orEmpty()
        val hasContent = content.isNotBlank()
        val isPolling = state.isPolling
        // While polling, the updating text replaces the input bar and the scroll view stays
        // visible; the empty layout appears only when there is neither content nor polling.
        binding.tvMemoryUpdating.isVisible = isPolling
        binding.layoutMemoryInputBar.isVisible = !isPolling
        if (isPolling) {
            hideKeyboard()
            binding.etMemoryQuery.clearFocus()
            binding.scrollMemoryContent.scrollTo(0, 0)
        }
        binding.layoutEmpty.isVisible = !hasContent && !isPolling
        binding.scrollMemoryContent.isVisible = hasContent || isPolling
        // The more icon, and any open popup, exist only while there is content.
        AssistantDelegateTitleBarHelper.setRightIconVisible(binding.titlebar, hasContent)
        if (!hasContent) {
            morePopup?.dismiss()
        }
        if (content != lastRenderedContent) {
            lastRenderedContent = content
            renderMarkdown(content)
        }
        // clearInput is handled as a one-shot signal: the field is emptied and unfocused, then the
        // view model is told it was handled.
        if (state.clearInput) {
            binding.etMemoryQuery.setText("")
            hideKeyboard()
            binding.etMemoryQuery.clearFocus()
            updateInputViews()
            viewModel.dismissMessage()
        }
        // Read after any clear above, so a cleared field disables sending even before the view
        // model's next state.
        val hasInput = !binding.etMemoryQuery.text.isNullOrBlank()
        binding.sendIcon.isEnabled = !state.isSubmitting && hasInput
        updateSendButton(hasInput)
        // The toast is shown once, then the view model is told to clear it.
        state.toastMessageRes?.let { messageRes ->
            ToastUtils.showShortToastById(requireContext(), messageRes)
            viewModel.clearError()
        }
    }

    private fun renderMarkdown(content: String) {
        val binding = binding ?: return
        val parser = markdownParser ?: return
        val textView = binding.tvMemoryMarkdown
        // Blank content clears the text without calling the parser.
        if (content.isBlank()) {
            textView.text = ""
            return
        }
        val render = Runnable {
            // A posted render may run after the view is destroyed, so binding is checked again.
            if (this.binding == null) return@Runnable
            parser.setMarkdownText(textView, content)
            textView.movementMethod = TableScrollingMovementMethod(
                textView.context,
                NewLinkMovementMethod.getInstance()
            )
        }
        // Before the first layout the width is 0, so parsing waits until after layout through
        // post.
        if (textView.width > 0) {
            render.run()
        } else {
            textView.post(render)
        }
    }

    private fun showMoreMenu(anchor: View) {
        // Reads the current state directly; no menu opens without content.
        val content = viewModel.state.value.render?.content
        if (content.isNullOrBlank()) return
        // Any earlier popup is dismissed so only one is showing.
        morePopup?.dismiss()
        val menuBinding = PopupMemoryHubMoreBinding.inflate(layoutInflater, null, false)
        menuBinding.tvMemoryHubMoreDelete.setOnClickListener {
            morePopup?.dismiss()
            showDeleteConfirm()
        }
        morePopup = PopupWindow(
            menuBinding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isFocusable = true
            isOutsideTouchable = true
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
        // Measured without constraints so its width is known before it is shown.
        menuBinding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupLocation = IntArray(2)
        anchor.getLocationOnScreen(popupLocation)
        // Right-aligns the menu with the anchor and places it just below. An anchor at x 900 with
        // width 100 and a 300-wide menu gives x 700; x is clamped to 0.
        val popupX = (popupLocation[0] + anchor.width - menuBinding.root.measuredWidth).coerceAtLeast(0)
        val popupY = popupLocation[1] + anchor.height
        morePopup?.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY)
    }

    private fun showDeleteConfirm() {
        // Only the confirm button has an action, deleteMemory; cancel just closes the dialog.
        DialogFactory.createNormalDialogWithType(
            requireActivity(),
            getString(R.string.ai_assistant_memory_profile_delete_confirm_tip),
            getString(R.string.ai_assistant_memory_profile_delete_confirm_desc),
            getString(R.string.cancel),
            null,
            getString(R.string.delete),
            { viewModel.deleteMemory() },
            SkinManager.getColor(R.color.v10_red_common_2),
            true,
            false
        )
    }

    private fun updateSendButton(hasInput: Boolean) {
        // Both send icons get the same enabled state and tint: enabled only for non-blank input
        // while no submit is in progress.
        val enabled = hasInput && !viewModel.state.value.isSubmitting
        val tintColor = SkinManager.getColor(
            if (enabled) R.color.assistant_send_able else R.color.assistant_send_unable
        )
        val tint = ColorStateList.valueOf(tintColor)
        binding?.sendIcon?.let {
            it.isEnabled = enabled
            it.imageTintList = tint
        }
        binding?.ivMemorySendInline?.let {
            it.isEnabled = enabled
            it.imageTintList = tint
        }
    }

    private fun updateInputViews() {
        val binding = binding ?: return
        val editText = binding.etMemoryQuery
        // The minimum height is one line plus padding, so an empty field keeps single-line height,
        // and the field grows to at most EXPANDED_INPUT_MAX_LINES lines.
        val verticalPadding = editText.paddingTop + editText.paddingBottom
        editText.minLines = 1
        editText.maxLines = EXPANDED_INPUT_MAX_LINES
        editText.minHeight = editText.lineHeight + verticalPadding
        val isFocused = editText.hasFocus()
        val hasText = !editText.text.isNullOrBlank()
        // A focused or non-empty field shows the action row and hides the inline send icon;
        // otherwise only the inline icon shows.
        val showActions = isFocused || hasText
        binding.ivMemorySendInline.isVisible = !showActions
        binding.layoutMemoryInputActions.isVisible = showActions
        updateExpandButton()
    }

    private fun updateExpandButton() {
        val binding = binding ?: return
        val editText = binding.etMemoryQuery
        val text = editText.text?.toString().orEmpty()
        val layout = editText.layout
        // Shown for non-blank text spanning more than one line, whether by an explicit newline or
        // by wrapping once a layout exists, and only while the action row is visible.
        val shouldShow = text.isNotBlank() &&
            (text.contains('\n') || (layout != null && layout.lineCount > 1)) &&
            binding.layoutMemoryInputActions.isVisible
        binding.ivMemoryExpand.isVisible = shouldShow
    }

    private fun openFullInput() {
        val currentText = binding?.etMemoryQuery?.text?.toString().orEmpty()
        val intent = VoiceAssistantFullInputActivity.getStartIntent(
            requireContext(),
            currentText,
            "",
            emptyList()
        )
        fullInputLauncher.launch(intent)
        // Enter animation only; 0 means no exit animation for this screen.
        activity?.overridePendingTransition(R.anim.voice_assistant_full_input_enter, 0)
    }

    private fun popOrFinish() {
        val currentActivity = requireActivity()
        // In a fold activity, a fragment added with arg_fold_add pops its back stack if it can;
        // otherwise the right pane is reset to the no-data placeholder. Elsewhere it pops the back
        // stack or finishes the activity.
        if (FoldJumpUtils.isAFoldActivity(currentActivity) && currentActivity is BaseFoldActivity) {
            val hasFoldAdd = arguments?.getBoolean("arg_fold_add") ?: false
            if (hasFoldAdd && parentFragmentManager.backStackEntryCount > 0) {
                parentFragmentManager.popBackStack()
            } else {
                currentActivity.resetRightFragment(
                    null,
                    true,
                    getString(R.string.nodata_temporary)
                )
            }
            return
        }
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        } else {
            currentActivity.finish()
        }
    }

    private fun clearInputFocus() {
        val binding = binding ?: return
        // Focus is kept when the field has text; only a blank field gives focus back to the root.
        if (!binding.etMemoryQuery.text.isNullOrBlank()) return
        binding.etMemoryQuery.clearFocus()
        this.binding?.root?.requestFocus()
        updateInputViews()
    }

    private fun setImeVisible(visible: Boolean) {
        // Acts only on the shown-to-hidden transition, not on every hidden report.
        if (isImeVisible && !visible) {
            clearInputFocus()
        }
        isImeVisible = visible
    }

    /**
     * Re-evaluated on each access against the current activity.
     */
    private val isFoldScreen: Boolean
        get() = FoldJumpUtils.isAFoldActivity(activity)

    private fun applyInputSoftInputMode() {
        val window = activity?.window ?: return
        // Already overridden; returning here keeps ADJUST_NOTHING from being saved as the window's
        // own mode.
        if (savedSoftInputMode != null) return
        savedSoftInputMode = window.attributes.softInputMode
        // The window neither resizes nor pans, so the keyboard is handled only by the input bar
        // padding.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    private fun restoreSoftInputMode() {
        val softInputMode = savedSoftInputMode ?: return
        // Cleared before restoring so the next onResume saves the mode afresh.
        savedSoftInputMode = null
        activity?.window?.setSoftInputMode(softInputMode)
    }

    private fun hideKeyboard() {
        val target = binding?.etMemoryQuery ?: return
        val imm = ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
        imm?.hideSoftInputFromWindow(target.windowToken, 0)
    }

    companion object {
        private const val EXPANDED_INPUT_MAX_LINES = 6
    }
}
