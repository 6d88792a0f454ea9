/*
 * Shows an attachment menu as a bottom sheet laid over a given parent view and reports the chosen
 * item through onAction. attachTo builds a CoordinatorLayout holding a tappable black scrim and
 * the inflated sheet, adds it to the parent and expands it on the next frame. hide slides the
 * sheet down, and the sheet callback calls dismiss once the sheet reaches the hidden state. Item
 * clicks only record a pending action and then hide, so onAction runs after dismiss has removed
 * the views. The sheet has a main page and a file page, and fileMode and showConversationFiles
 * persist across show so a re-attached sheet keeps its page.
 */
package com.galvonex.voiceassistant.searchskill.helper

import android.graphics.Color
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvenix.client.databinding.BottomSheetSearchSkillBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel

class SearchSkillBottomSheetHelper(
    private val onAction: (Action) -> Unit = {}
) {

    // Choices delivered to onAction. Each one comes from a single click handler below and is
    // delivered only after the sheet has been dismissed.
    enum class Action {
        CAMERA,
        PICTURE,
        LOCAL_FILE,
        TT_FILE,
        CONVERSATION_FILES,
        SHIMO,
        SKILL,
        EXPERT,
    }

    // Container, behavior and callback are set together by attachTo and cleared together by
    // dismiss. A non-null container means a sheet is on screen or in the middle of hiding.
    private var sheetContainer: CoordinatorLayout? = null
    private var sheetBehavior: BottomSheetBehavior<View>? = null
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    // Item chosen by a click, held until dismiss runs with invokePending true. A dismiss with
    // false keeps it.
    private var pendingAction: Action? = null
    // True while the file page is shown. Only showMainMode or a pending-invoking dismiss resets
    // it, so attachTo restores the file page after a re-attach.
    private var fileMode: Boolean = false
    private var showConversationFiles: Boolean = true

    /** Re-attaches a currently visible sheet to [parent], keeping its mode. */
    fun show(parent: View) {
        // A sheet that is already hidden or was never attached is left alone. The rebuild is
        // posted to run after this dismissal.
        val behavior = sheetBehavior ?: return
        if (behavior.state == BottomSheetBehavior.STATE_HIDDEN) return
        dismiss(invokePending = false)
        parent.post {
            attachTo(parent, showConversationFiles)
        }
    }

    fun hide() {
        val behavior = sheetBehavior
        // Hiding through the behavior lets the sheet animate down, and the HIDDEN state callback
        // then performs the dismiss. With no live sheet, dismiss is called directly so a pending
        // action is still delivered.
        if (behavior != null && behavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            dismiss()
        }
    }

    fun attachTo(parent: View, showConversationFiles: Boolean) {
        this.showConversationFiles = showConversationFiles
        // A parent that is not a ViewGroup or is detached is ignored, though the
        // conversation-files flag has already been stored.
        val viewGroup = parent as? ViewGroup ?: return
        if (!viewGroup.isAttachedToWindow) return
        // Attaching twice to the same parent does nothing. A sheet on another parent is torn down
        // first without firing its pending action.
        if (sheetContainer != null) {
            if (sheetContainer?.parent === viewGroup) return
            dismiss(invokePending = false)
        }

        val binding = BottomSheetSearchSkillBinding.inflate(LayoutInflater.from(parent.context), null, false)
        bindLabels(binding)
        bindClickListeners(binding)
        val sheetRoot = binding.root
        applyBottomPadding(sheetRoot)

        // Restores the file page when fileMode survived a dismiss(invokePending = false), as
        // happens through show.
        if (fileMode) {
            showFileMode(binding)
        }

        val container = CoordinatorLayout(parent.context).apply {
            // Focus lets the container receive the back key; handleKeyEvent consumes only BACK on
            // ACTION_UP.
            isFocusableInTouchMode = true
            setOnKeyListener { _, keyCode, event -> handleKeyEvent(binding, null, keyCode, event) }
        }

        val overlay = View(parent.context).apply {
            setBackgroundColor(Color.BLACK)
            alpha = 0f
            // The scrim covers the whole parent and starts transparent. Because it is clickable it
            // takes taps meant for views underneath, and a tap on it hides the sheet.
            isClickable = true
            setOnClickListener { onOverlayClick(null) }
        }
        container.addView(
            overlay,
            CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // The sheet starts hidden, and skipCollapsed makes it move straight between the hidden and
        // expanded states.
        val behavior = BottomSheetBehavior<View>().apply {
            isHideable = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_HIDDEN
        }
        val sheetParams = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM
            this.behavior = behavior
        }
        container.addView(sheetRoot, sheetParams)
        // A clickable sheet root consumes taps on its empty areas, so they do not reach the scrim
        // below and close the sheet.
        binding.root.isClickable = true

        val callback = createBottomSheetCallback(overlay)
        behavior.addBottomSheetCallback(callback)

        sheetContainer = container
        sheetBehavior = behavior
        sheetCallback = callback

        viewGroup.addView(
            container,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        container.requestFocus()
        ViewCompat.requestApplyInsets(binding.root)
        // Expansion waits for a later frame so the sheet has been laid out. expandIfAttached skips
        // it if this container was dismissed or replaced in the meantime.
        binding.root.post {
            expandIfAttached(container, behavior)
        }
    }

    // The callback is removed first so later state changes of the detached behavior cannot call
    // dismiss again. The pending action is cleared before onAction runs, so it fires at most once
    // even if onAction calls back into this helper.
    fun dismiss(invokePending: Boolean = true) {
        sheetBehavior?.let { behavior ->
            sheetCallback?.let { behavior.removeBottomSheetCallback(it) }
        }
        (sheetContainer?.parent as? ViewGroup)?.removeView(sheetContainer)
        sheetContainer = null
        sheetBehavior = null
        sheetCallback = null
        if (invokePending) {
            fileMode = false
            val action = pendingAction
            pendingAction = null
            action?.let(onAction)
        }
    }

    private fun expandIfAttached(container: CoordinatorLayout, behavior: BottomSheetBehavior<View>) {
        if (sheetContainer === container) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun createBottomSheetCallback(overlay: View): BottomSheetBehavior.BottomSheetCallback {
        return object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Reaching HIDDEN is the normal end of hide(), and the dismiss here delivers
                    // any pending action.
                    BottomSheetBehavior.STATE_HIDDEN -> dismiss()
                    BottomSheetBehavior.STATE_EXPANDED -> overlay.alpha = BOTTOM_SHEET_OVERLAY_MAX_ALPHA
                    else -> Unit
                }
            }

            /**
             * Example: an offset of -0.5 gives 0.5 * 0.4 = 0.2 alpha. Positive offsets are clamped
             * to 1, which gives the maximum of 0.4.
             */
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Between hidden and collapsed the offset runs from -1 to 0, so it is shifted by 1
                // and the scrim fades in step with the slide.
                overlay.alpha = (slideOffset + 1f).coerceIn(0f, 1f) * BOTTOM_SHEET_OVERLAY_MAX_ALPHA
            }
        }
    }

    private fun bindLabels(binding: BottomSheetSearchSkillBinding) {
        binding.tvZhijiAddCamera.text = FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_menu_camera")
        binding.tvZhijiAddPicture.text = FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_menu_photo")
        binding.tvBottomSheetLocalFile.text = FlutterMultiLangModel.getTextByKey("zhiji_import_file")
        binding.tvBottomSheetShimo.text = FlutterMultiLangModel.getTextByKey("shimo_doc")
        binding.tvBottomSheetSkill.text = FlutterMultiLangModel.getTextByKey("ai_assistant_skill_title")
        binding.tvBottomSheetExpert.text = FlutterMultiLangModel.getTextByKey("ai_assistant_expert_try")
        binding.tvBottomSheetSkillDes.text = FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_menu_skill_desc")
        binding.tvBottomSheetExpertDes.text = FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_menu_summon_expert_desc")
    }

    private fun bindClickListeners(binding: BottomSheetSearchSkillBinding) {
        binding.bottomSheetAddCamera.setOnClickListener { onCameraClick(null) }
        binding.bottomSheetAddPicture.setOnClickListener { onPictureClick(null) }
        binding.bottomSheetLocalFile.setOnClickListener { onFileModeClick(binding, null) }
        binding.bottomSheetShimo.setOnClickListener { onShimoClick(null) }
        binding.bottomSheetSkill.setOnClickListener { onSkillClick(null) }
        binding.bottomSheetExpert.setOnClickListener { onExpertClick(null) }
        binding.tvFileTt.setOnClickListener { onTtFileClick(null) }
        binding.tvFileLocal.setOnClickListener { onLocalFileClick(null) }
        binding.tvFileConversation.setOnClickListener { onConversationFilesClick(null) }
    }

    private fun applyBottomPadding(sheetRoot: View) {
        // The padding is captured once, so each inset pass adds the navigation bar height to the
        // original value rather than stacking. For example, an original 16 px plus a 48 px bar
        // gives 64 px.
        val originalPaddingBottom = sheetRoot.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(sheetRoot) { view, insets ->
            applyWindowInsets(originalPaddingBottom, view, insets)
        }
    }

    private fun applyWindowInsets(
        originalPaddingBottom: Int,
        root: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        root.setPadding(
            root.paddingLeft,
            root.paddingTop,
            root.paddingRight,
            originalPaddingBottom + navInsets.bottom
        )
        // The insets are returned unchanged after the padding is adjusted.
        return insets
    }

    private fun handleKeyEvent(
        binding: BottomSheetSearchSkillBinding,
        view: View?,
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || event?.action != KeyEvent.ACTION_UP) {
            return false
        }
        // Back on the file page returns to the main page without closing the sheet. On the main
        // page it closes the sheet.
        if (fileMode) {
            showMainMode(binding)
        } else {
            hide()
        }
        return true
    }

    private fun onOverlayClick(view: View?) {
        hide()
    }

    private fun onCameraClick(view: View?) = performAction(Action.CAMERA)

    private fun onPictureClick(view: View?) = performAction(Action.PICTURE)

    // Opening the file page keeps the sheet open. Only the entries on that page produce an Action.
    private fun onFileModeClick(binding: BottomSheetSearchSkillBinding, view: View?) {
        showFileMode(binding)
    }

    private fun onShimoClick(view: View?) = performAction(Action.SHIMO)

    private fun onSkillClick(view: View?) = performAction(Action.SKILL)

    private fun onExpertClick(view: View?) = performAction(Action.EXPERT)

    private fun onTtFileClick(view: View?) = performAction(Action.TT_FILE)

    private fun onLocalFileClick(view: View?) = performAction(Action.LOCAL_FILE)

    private fun onConversationFilesClick(view: View?) = performAction(Action.CONVERSATION_FILES)

    // The action is only recorded here. It reaches onAction from dismiss once the hide completes.
    private fun performAction(action: Action) {
        pendingAction = action
        hide()
    }

    private fun showFileMode(binding: BottomSheetSearchSkillBinding) {
        fileMode = true
        binding.bottomSheetPrimaryGrid.visibility = View.GONE
        binding.bottomSheetPrimaryList.visibility = View.GONE
        binding.bottomSheetFilePage.visibility = View.VISIBLE
        binding.tvFileTt.text = FlutterMultiLangModel.getTextByKey("ai_assistant_attach_ttfiles")
        binding.tvFileLocal.text = FlutterMultiLangModel.getTextByKey("ai_assistant_skill_add_local_file")
        binding.tvFileConversation.text = FlutterMultiLangModel.getTextByKey("ai_assistant_task_conversation_files")
        // The conversation-files entry follows the flag last passed to attachTo.
        binding.tvFileConversation.visibility = if (showConversationFiles) View.VISIBLE else View.GONE
        // The file page changes the sheet's content, so the sheet is re-measured and expanded
        // again.
        scheduleExpand(binding)
    }

    // Returning to the main page swaps the visible sections but does not re-expand the sheet.
    private fun showMainMode(binding: BottomSheetSearchSkillBinding) {
        fileMode = false
        binding.bottomSheetFilePage.visibility = View.GONE
        binding.bottomSheetPrimaryGrid.visibility = View.VISIBLE
        binding.bottomSheetPrimaryList.visibility = View.VISIBLE
    }

    // The layout is requested before the post, so the new content height is measured by the time
    // expandSheet runs.
    private fun scheduleExpand(binding: BottomSheetSearchSkillBinding) {
        binding.root.requestLayout()
        binding.root.post {
            expandSheet()
        }
    }

    // Does nothing once dismiss has cleared the container.
    private fun expandSheet() {
        if (sheetContainer != null) {
            sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    companion object {
        /**
         * Peak scrim alpha, reached when the sheet is fully expanded.
         */
        private const val BOTTOM_SHEET_OVERLAY_MAX_ALPHA = 0.4f
    }
}
