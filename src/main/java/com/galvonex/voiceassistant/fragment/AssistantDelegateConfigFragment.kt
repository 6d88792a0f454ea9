/*
 * Runs the smart-reply settings screen, which has two tabs: permission settings and a paged list
 * of reply-content materials. The permission tab works on a local SmartReplyConfigDto.
 * AssistantDelegateRepository loads it and applyConfigToViews writes it to the switch and radio
 * groups. Each user edit copies the views back into it through syncConfigFromUi and saves it; if
 * the save fails, a backup is restored. Suppress flags stop listeners from reacting to those
 * programmatic writes. Tab choice, list rows and the empty state come from the view model's
 * uiState, and the pickers are opened through the parent AssistantDelegateContainerFragment.
 */
package com.galvonex.voiceassistant.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.client.databinding.FragmentAssistantDelegateConfigBinding
import com.melvenix.client.databinding.PopupAssistantDelegateItemOperationBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.list.attachLoadMoreListener
import com.galvonex.voiceassistant.adapter.AssistantDelegateReplyContentAdapter
import com.galvonex.voiceassistant.adapter.ReplyContentRow
import com.galvonex.voiceassistant.data.SmartReplyConfigDto
import com.galvonex.voiceassistant.repository.AssistantDelegateRepository
import com.galvonex.voiceassistant.utils.AssistantDelegateSwitchCompat
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper
import com.galvonex.voiceassistant.viewmodel.AssistantDelegateReplyContentViewModel
import com.galvonex.voiceassistant.viewmodel.ReplyContentUiState
import com.galvonex.voiceassistant.viewmodel.SmartReplyConfigTab
import com.galvonex.zhiji.model.ZhijiMaterial
import com.galvonex.zhiji.ui.dialog.ZhijiSmartReplyPermissionTipDialog

/**
 * 智能回复配置页。
 */
class AssistantDelegateConfigFragment : KDBaseFragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView, so later callbacks read it with
     * `binding ?: return`.
     */
    private var binding: FragmentAssistantDelegateConfigBinding? = null
    /**
     * Working copy of the settings. A successful load replaces it, syncConfigFromUi changes it in
     * place before each save, and saveConfig puts its backup back when a save fails.
     */
    private var config = SmartReplyConfigDto()
    /**
     * Becomes true after the first successful load and stays true while the fragment instance
     * lives. If the view is rebuilt later, onViewCreated stops showing the load-failure toast.
     */
    private var configLoaded = false
    /**
     * Set during applyConfigToViews. The switch listener and both radio listeners then ignore the
     * checked-state changes that code makes, so loading or rolling back the config does not save
     * it again.
     */
    private var suppressSwitchCallbacks = false
    /**
     * Only the radio listeners check this flag. It is cleared before the switch flag inside
     * applyConfigToViews.
     */
    private var suppressRadioCallbacks = false
    /**
     * Scope value (0 = all, 1 = partial) as of the last load or successful save. onScopeChanged
     * compares against it to detect a move from all to partial.
     */
    private var previousScope = 0
    /**
     * Chat type (0 = private only, 1 = private plus group @) as of the last load or successful
     * save. onChatTypeChanged uses it to detect a change from 1 to 0.
     */
    private var previousChatType = 0
    /**
     * Holds the item-menu popup that is showing, if any. It is dismissed before a new one opens
     * and when the view is destroyed, and the popup's dismiss listener clears it.
     */
    private var permissionPopup: PopupWindow? = null
    private lateinit var replyViewModel: AssistantDelegateReplyContentViewModel
    private lateinit var replyAdapter: AssistantDelegateReplyContentAdapter
    /**
     * True only while renderReplyState selects a tab itself, so onTabSelected does not send that
     * selection back to the view model.
     */
    private var tabSwitching = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val vb = FragmentAssistantDelegateConfigBinding.inflate(inflater, container, false)
        binding = vb
        return vb.root
    }

    override fun onDestroyView() {
        // The popup is dismissed before the view is released, so it does not stay attached to a
        // window that is going away.
        permissionPopup?.dismiss()
        permissionPopup = null
        binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again after a hide, config and the reply list are reloaded
        // quietly with no error toast. The isInitialized check covers a call that comes before
        // onViewCreated has assigned the view model.
        if (!hidden && isAdded) {
            binding?.let { loadConfig(it, showErrorToast = false) }
            if (::replyViewModel.isInitialized) {
                replyViewModel.reload()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vb = binding ?: return
        // Scoped to the fragment rather than the view, so list state survives a rebuilt view.
        replyViewModel = ViewModelProvider(this)[AssistantDelegateReplyContentViewModel::class.java]
        AssistantDelegateTitleBarHelper.setupTitleBar(
            vb.titlebar,
            FlutterMultiLangModel.getTextByKey("personal_assistant_todo_smart_msg_settings")
        ) {
            (parentFragment as? AssistantDelegateContainerFragment)?.popFragment()
        }
        vb.smartReplyTitleText.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_smart_msg_reply")
        vb.headerTitle.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_open_smart_tip_in_todo")
        vb.replyTypeLabel.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_can_reply_type")
        vb.replyPeopleLabel.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_can_reply_people")
        vb.rbChatPrivate.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_can_reply_type_single")
        vb.rbChatPrivateGroupAt.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_can_reply_type_all")
        vb.hintText.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_can_reply_type_group")
        vb.rbScopeAll.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_can_reply_all_people")
        vb.rbScopePartial.text = langOrEmpty("personal_assistant_todo_can_reply_some_people")
        // 主键优先 ai_assistant_todo_*，主键为空时兜底 personal_assistant_todo_*。
        vb.excludeObjectsLabel.text = langWithFallback(
            "ai_assistant_todo_can_not_reply_some_objects",
            "personal_assistant_todo_exclude_some_objects"
        )
        vb.includePeopleTitle.text = langOrEmpty("personal_assistant_todo_can_reply_people_title")
        vb.excludeObjectsTitle.text = langWithFallback(
            "ai_assistant_todo_can_not_reply_objects_title",
            "personal_assistant_todo_exclude_reply_objects_title"
        )
        // Removes the default radio indicator and its tint from these buttons, so only their own
        // backgrounds show the checked state.
        resetRadioButtons(
            vb.rbChatPrivate,
            vb.rbChatPrivateGroupAt,
            vb.rbScopeAll,
            vb.rbScopePartial,
        )
        // Both radio listeners return early while either suppress flag is set, so only user taps
        // lead to a save.
        vb.rgChatType.setOnCheckedChangeListener { _, _ ->
            if (suppressRadioCallbacks || suppressSwitchCallbacks) return@setOnCheckedChangeListener
            onChatTypeChanged(vb)
        }
        vb.rgScope.setOnCheckedChangeListener { _, _ ->
            if (suppressRadioCallbacks || suppressSwitchCallbacks) return@setOnCheckedChangeListener
            onScopeChanged(vb)
        }
        // A user toggle dims or restores the dependent controls first, then saves the whole config
        // and records the on or off event.
        vb.switchEnabled.setOnCheckedChangeListener { _, isChecked ->
            if (suppressSwitchCallbacks) return@setOnCheckedChangeListener
            applyEnabledState(vb, isChecked)
            saveConfig()
            SensorsManager.VoiceAssistantModule.trackFunctionClick(
                FUNCTION_NAME,
                if (isChecked) "开启智能回复" else "关闭智能回复"
            )
        }
        vb.linkGoSelectText.setOnClickListener { openIncludePicker(vb) }
        vb.linkGoSelectExcludeText.setOnClickListener { openExcludePicker(vb) }
        setupReplyContentTab(vb)
        // The error toast shows only until a load has succeeded once. The reply list is reloaded
        // separately.
        loadConfig(vb, showErrorToast = !configLoaded)
        replyViewModel.reload()
    }

    private fun setupReplyContentTab(vb: FragmentAssistantDelegateConfigBinding) {
        vb.tvReplyContentEmpty.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_reply_content_empty")
        vb.addReplyButton.text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_add_reply_content")
        // Each row's menu callback receives its anchor view and material, which showItemMenu uses
        // to place the popup and delete that item.
        replyAdapter = AssistantDelegateReplyContentAdapter { anchor, material ->
            showItemMenu(anchor, material)
        }
        vb.rvReplyContent.layoutManager = LinearLayoutManager(requireContext())
        vb.rvReplyContent.adapter = replyAdapter
        // 滚动接近底部时加载下一页。
        vb.rvReplyContent.attachLoadMoreListener {
            replyViewModel.loadMore()
        }
        setupTabs(vb)
        vb.addReplyButton.setOnClickListener { onAddReplyClick(vb, it) }
        // Observed with the view lifecycle, so rendering stops once the view is destroyed.
        replyViewModel.uiState.observe(viewLifecycleOwner) { state ->
            renderReplyState(vb, state)
        }
        replyViewModel.toastMessage.observe(viewLifecycleOwner) { message ->
            val text = message?.trim().orEmpty()
            if (text.isNotEmpty()) {
                Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
            }
        }
        // 子页添加回复内容成功后刷新列表并展示权限提示。
        parentFragmentManager.setFragmentResultListener(
            "assistant_delegate_reply_content_changed",
            viewLifecycleOwner
        ) { _, result ->
            if (result.getBoolean("extra_added")) {
                // The reload and the tip run only when the result Bundle reports extra_added as
                // true. Any other result from the child page is ignored.
                replyViewModel.reload()
                showPermissionTip()
            }
        }
    }

    private fun setupTabs(vb: FragmentAssistantDelegateConfigBinding) {
        val tabLayout = vb.tabLayout
        tabLayout.elevation = 0f
        // Tabs are added only when the layout has none, so a TabLayout that already has tabs is
        // not filled with duplicates.
        if (tabLayout.tabCount == 0) {
            tabLayout.addTab(
                tabLayout.newTab().setText(FlutterMultiLangModel.getTextByKey("personal_assistant_todo_tab_permission")),
                true
            )
            tabLayout.addTab(
                tabLayout.newTab().setText(FlutterMultiLangModel.getTextByKey("personal_assistant_todo_tab_reply_content")),
                false
            )
        }
        styleTabLayout(tabLayout)
        // Forwards only user selections. Programmatic selections (tabSwitching) and selections
        // matching the current state are dropped; the view model then emits a new state, and
        // renderReplyState switches the panels.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tabSwitching) return
                val selected = positionToTab(tab)
                if (selected == replyViewModel.uiState.value?.selectedTab) return
                SensorsManager.VoiceAssistantModule.trackFunctionClick(
                    "托办",
                    if (selected == SmartReplyConfigTab.PERMISSION) "权限设置" else "回复内容"
                )
                replyViewModel.onTabSelected(selected)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    private fun renderReplyState(vb: FragmentAssistantDelegateConfigBinding, state: ReplyContentUiState) {
        // Maps the state's tab to index 0 or 1, the inverse of positionToTab.
        val targetIndex = if (state.selectedTab == SmartReplyConfigTab.PERMISSION) 0 else 1
        if (vb.tabLayout.selectedTabPosition != targetIndex) {
            // select() calls onTabSelected synchronously, so the flag must be set around it to
            // stop that callback from reporting back.
            tabSwitching = true
            vb.tabLayout.getTabAt(targetIndex)?.select()
            tabSwitching = false
        }
        vb.panelPermission.visibility = if (state.selectedTab == SmartReplyConfigTab.PERMISSION) {
            View.VISIBLE
        } else {
            View.GONE
        }
        vb.panelReplyContent.visibility = if (state.selectedTab == SmartReplyConfigTab.REPLY_CONTENT) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Every row carries the same actionsEnabled value, so rows can reflect whether the menu is
        // allowed.
        replyAdapter.submitList(state.items.map { material ->
            ReplyContentRow(material, state.actionsEnabled)
        })
        // The empty text needs both a finished load and no items, so it stays hidden while the
        // first page is still loading.
        vb.tvReplyContentEmpty.visibility = if (state.hasLoaded && state.items.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun onAddReplyClick(vb: FragmentAssistantDelegateConfigBinding, view: View) {
        // Adding is ignored while smart reply is switched off. The picker is opened by the
        // container, and a successful add comes back through the fragment-result listener.
        if (!vb.switchEnabled.isChecked) return
        SensorsManager.VoiceAssistantModule.trackFunctionClick("托办", "添加回复内容")
        (parentFragment as? AssistantDelegateContainerFragment)?.openReplyPicker()
    }

    private fun showItemMenu(anchor: View, material: ZhijiMaterial) {
        if (!isAdded) return
        // A missing state counts as disabled, so no menu opens before the view model has emitted.
        val actionsEnabled = replyViewModel.uiState.value?.actionsEnabled ?: false
        if (!actionsEnabled) return
        // Only one menu exists at a time.
        permissionPopup?.dismiss()
        val menuBinding = PopupAssistantDelegateItemOperationBinding.inflate(layoutInflater)
        // 复用 item 操作 popup：仅展示“删除”。
        menuBinding.firstItem.visibility = View.GONE
        menuBinding.secondItem.visibility = View.GONE
        menuBinding.thirdItem.visibility = View.GONE
        menuBinding.fourthItem.visibility = View.GONE
        menuBinding.deleteText.visibility = View.VISIBLE
        menuBinding.deleteText.text = FlutterMultiLangModel.getTextByKey("ai_assistant_todo_operation_delete")
        menuBinding.deleteText.setTextColor(resolveColor(R.color.zhiji_popup_delete_text))
        menuBinding.root.setBackgroundResource(R.drawable.bg_zhiji_reply_menu)
        // Fixed 140dp width, passed on to showPopupAboveAnchor so the popup can be aligned to the
        // right edge of the anchor.
        val width = dpToPx(140)
        // Created focusable, so the back key or an outside tap closes it.
        val popup = PopupWindow(
            menuBinding.root,
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true,
        ).apply {
            isOutsideTouchable = true
            elevation = dpToPx(8).toFloat()
            // A background drawable is set so that outside touches dismiss the window; the
            // transparent colour leaves the content's own rounded background visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        menuBinding.deleteText.setOnClickListener {
            popup.dismiss()
            SensorsManager.VoiceAssistantModule.trackFunctionClick("托办", "删除回复内容")
            replyViewModel.remove(material)
        }
        // Clears the reference whichever way the popup closes: tap, delete or outside touch.
        popup.setOnDismissListener { permissionPopup = null }
        permissionPopup = popup
        showPopupAboveAnchor(popup, menuBinding.root, anchor, width)
    }

    /**
     * Prefers placing the popup below the anchor and uses above only when below would cross the
     * bottom margin. Example at density 2: gap 8, margin 16, anchor at y 1800 with height 100,
     * content 120, screen 2000. belowY is 1908, and 1908 + 120 is over 1984, so y = 1800 − 120 − 8
     * = 1672.
     */
    private fun showPopupAboveAnchor(popupWindow: PopupWindow, contentView: View, anchor: View, width: Int) {
        // Measured at the fixed width with unlimited height to get its height before it is shown.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        // If measuring yields 0, the fallback is the view's minimum height, at least 1dp, so the
        // above position is never computed with zero height.
        val contentHeight = if (contentView.measuredHeight > 0) {
            contentView.measuredHeight
        } else {
            contentView.minimumHeight.coerceAtLeast(dpToPx(1))
        }
        val anchorLocation = IntArray(2)
        anchor.getLocationOnScreen(anchorLocation)
        val anchorX = anchorLocation[0]
        val anchorY = anchorLocation[1]
        val screenHeight = resources.displayMetrics.heightPixels
        val margin = dpToPx(8)
        val gap = dpToPx(4)
        val belowY = anchorY + anchor.height + gap
        val aboveY = anchorY - contentHeight - gap
        val drawBelow = belowY + contentHeight <= screenHeight - margin
        // Right-aligns the popup with the anchor's right edge, clamped to the left margin. With
        // anchorX 600, anchor width 400 and popup 280, x is 720.
        val x = (anchorX + anchor.width - width).coerceAtLeast(margin)
        val y = if (drawBelow) belowY else aboveY.coerceAtLeast(margin)
        popupWindow.showAtLocation(anchor.rootView, Gravity.NO_GRAVITY, x, y)
    }

    private fun openExcludePicker(vb: FragmentAssistantDelegateConfigBinding) {
        if (!vb.switchEnabled.isChecked) return
        // Copies the current views into config without saving before the container opens the
        // blacklist.
        syncConfigFromUi(vb)
        SensorsManager.VoiceAssistantModule.trackFunctionClick("托办", "排除部分对象不回复")
        (parentFragment as? AssistantDelegateContainerFragment)?.openBlacklist()
    }

    private fun openIncludePicker(vb: FragmentAssistantDelegateConfigBinding) {
        if (!vb.switchEnabled.isChecked) return
        // 仅在“部分对象”范围下可选择回复对象
        if (vb.rbScopePartial.isChecked) {
            // Copies the views into config, then passes the chat type read from the radio buttons
            // so the whitelist matches the current choice.
            syncConfigFromUi(vb)
            (parentFragment as? AssistantDelegateContainerFragment)?.openWhitelist(currentChatType())
        }
    }

    /**
     * Asks the container to refresh its whitelist for the chat type now showing. Called only after
     * a chat-type save succeeds.
     */
    private fun pushConfigToContainer() {
        (parentFragment as? AssistantDelegateContainerFragment)?.refreshWhitelist(currentChatType())
    }

    private fun loadConfig(vb: FragmentAssistantDelegateConfigBinding, showErrorToast: Boolean) {
        AssistantDelegateRepository.loadConfig(object : AssistantDelegateRepository.ResultCallback<SmartReplyConfigDto> {
            override fun onSuccess(data: SmartReplyConfigDto) {
                // Results that arrive after the fragment has been removed are dropped.
                if (!isAdded) return
                // The whole DTO is replaced and then pushed to the views with listeners
                // suppressed.
                config = data
                configLoaded = true
                applyConfigToViews(vb)
            }

            override fun onError(message: String) {
                if (!isAdded) return
                if (showErrorToast) {
                    Toast.makeText(
                        requireContext(),
                        FlutterMultiLangModel.getTextByKey("personal_assistant_todo_load_config_failed"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    /**
     * Both suppress flags are set first, so writing the switch and radios triggers no saves. The
     * switch is set without animation, and any chatType other than 1 shows as private only.
     */
    private fun applyConfigToViews(vb: FragmentAssistantDelegateConfigBinding) {
        suppressSwitchCallbacks = true
        suppressRadioCallbacks = true
        AssistantDelegateSwitchCompat.setCheckedWithoutAnimation(vb.switchEnabled, config.enabled)
        if (config.chatType == 1) {
            vb.rbChatPrivateGroupAt.isChecked = true
        } else {
            vb.rbChatPrivate.isChecked = true
        }
        // Any scope value other than 1 selects "all". A stored 2, for example, shows as all and is
        // then normalised to 0 in config.
        if (boolToInt(config.replyScopeType) == 1) {
            vb.rbScopePartial.isChecked = true
        } else {
            vb.rbScopeAll.isChecked = true
        }
        config.replyScopeType = boolToInt(config.replyScopeType)
        suppressRadioCallbacks = false
        // Baselines are reset from the applied config, so the next user change is compared with
        // what is displayed.
        previousScope = config.replyScopeType
        previousChatType = config.chatType
        updateReplyPanelVisibility(vb)
        // The switch flag stays set until the end, because applyEnabledState and the label updates
        // change widgets too.
        applyEnabledState(vb, config.enabled)
        suppressSwitchCallbacks = false
    }

    private fun onChatTypeChanged(vb: FragmentAssistantDelegateConfigBinding) {
        // Captured before saving, because a successful save overwrites previousChatType before
        // onSaved runs.
        val oldType = previousChatType
        SensorsManager.VoiceAssistantModule.trackFunctionClick(
            "托办",
            if (vb.rbChatPrivateGroupAt.isChecked) "可回复私聊消息和群@消息" else "仅回复私聊消息"
        )
        saveConfig {
            val newType = config.chatType
            // The group hint appears only on a change from private plus group @ (1) to private
            // only (0), and only after the save succeeds.
            if (oldType == 1 && newType == 0) {
                showSavedHint()
            }
            pushConfigToContainer()
        }
    }

    private fun onScopeChanged(vb: FragmentAssistantDelegateConfigBinding) {
        // Captured before the save updates previousScope. The hint panel is updated right away
        // rather than waiting for the save.
        val wasAll = previousScope == 0
        updateReplyPanelVisibility(vb)
        saveConfig {
            val isSome = config.replyScopeType == 1
            // The whitelist opens automatically only when the switch is on, the host is the
            // container and the scope moved from all (0) to partial (1). Partial back to all opens
            // nothing.
            if (vb.switchEnabled.isChecked &&
                parentFragment is AssistantDelegateContainerFragment &&
                wasAll && isSome
            ) {
                (parentFragment as? AssistantDelegateContainerFragment)?.openWhitelist(currentChatType())
            }
            // 埋点：仅用户操作 scope 时触发。
            SensorsManager.VoiceAssistantModule.trackFunctionClick("托办", if (isSome) "仅允许回复部分对象" else "允许回复所有人员")
        }
    }

    /**
     * syncConfigFromUi changes config in place, so a copy and the old baselines are taken first.
     * On success the baselines move forward and onSaved runs. On failure all three are restored
     * and the views are rewritten, which undoes the user's tap without starting another save.
     */
    private fun saveConfig(onSaved: (() -> Unit)? = null) {
        val vb = binding ?: return
        val backup = config.copy()
        val oldScope = previousScope
        val oldChatType = previousChatType
        syncConfigFromUi(vb)
        AssistantDelegateRepository.saveConfig(config, object : AssistantDelegateRepository.ResultCallback<Unit> {
            override fun onSuccess(data: Unit) {
                if (!isAdded) return
                previousScope = config.replyScopeType
                previousChatType = config.chatType
                onSaved?.invoke()
            }

            override fun onError(message: String) {
                if (!isAdded) return
                config = backup
                previousScope = oldScope
                previousChatType = oldChatType
                // Rewrites the switch and radios from the restored config; the suppress flags keep
                // this from calling saveConfig again.
                applyConfigToViews(vb)
                Toast.makeText(
                    requireContext(),
                    FlutterMultiLangModel.getTextByKey("personal_assistant_todo_save_failed"),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    private fun showSavedHint() {
        // Shows the hint dialog only when the repository reports at least one group entity. Errors
        // are silently ignored.
        AssistantDelegateRepository.hasAnyGroupEntity(object : AssistantDelegateRepository.ResultCallback<Boolean> {
            override fun onSuccess(data: Boolean) {
                if (!isAdded || !data) return
                AlertDialog.Builder(requireContext())
                    .setMessage(FlutterMultiLangModel.getTextByKey("personal_assistant_todo_chat_type_group_saved_hint"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }

            override fun onError(message: String) = Unit
        })
    }

    private fun showPermissionTip() {
        val vb = binding ?: return
        val tag = "zhiji_smart_reply_permission_tip"
        // Do nothing when a dialog with this tag is already in the parent fragment manager.
        if (parentFragmentManager.findFragmentByTag(tag) != null) return
        val root = vb.root
        root.post {
            val anchorWidth = root.width
            val anchorLocation = IntArray(2)
            root.getLocationInWindow(anchorLocation)
            // Passes the root's width, or 0 if it is not positive, and its x position in the
            // window, so the dialog can line up with this page.
            ZhijiSmartReplyPermissionTipDialog.newInstance(
                anchorWidth.takeIf { it > 0 } ?: 0,
                anchorLocation[0]
            ).showNow(parentFragmentManager, tag)
        }
    }

    private fun readChatType(vb: FragmentAssistantDelegateConfigBinding): Int {
        // 1 means private plus group @, 0 means private only. Any other layout state reads as 0.
        return if (vb.rbChatPrivateGroupAt.isChecked) 1 else 0
    }

    private fun readScope(vb: FragmentAssistantDelegateConfigBinding): Int {
        // 1 means partial scope, 0 means all.
        return if (vb.rbScopePartial.isChecked) 1 else 0
    }

    /**
     * Maps any value other than 1 to 0, for example 2 → 0 and −1 → 0.
     */
    private fun boolToInt(value: Int): Int = if (value == 1) 1 else 0

    /**
     * Changes config in place and does not save. Callers that need persistence go through
     * saveConfig.
     */
    private fun syncConfigFromUi(vb: FragmentAssistantDelegateConfigBinding) {
        config.enabled = vb.switchEnabled.isChecked
        config.chatType = readChatType(vb)
        config.replyScopeType = readScope(vb)
    }

    /**
     * Reads the radio buttons while a view exists, otherwise falls back to the last value held in
     * config.
     */
    fun currentChatType(): Int = binding?.let { readChatType(it) } ?: config.chatType

    private fun resetRadioButtons(vararg buttons: AppCompatRadioButton) {
        buttons.forEach {
            it.buttonDrawable = null
            CompoundButtonCompat.setButtonTintList(it, ColorStateList.valueOf(Color.TRANSPARENT))
            it.setDefaultFocusHighlightEnabled(false)
        }
    }

    /**
     * The hint row for choosing reply targets shows only in partial scope.
     */
    private fun updateReplyPanelVisibility(vb: FragmentAssistantDelegateConfigBinding) {
        val showIncludeHint = vb.rbScopePartial.isChecked
        vb.scopePartialHintLayout.visibility = if (showIncludeHint) View.VISIBLE else View.GONE
        updateTargetLabels(vb)
    }

    /**
     * The include link is active only when the switch is on and the scope is partial; the exclude
     * link only needs the switch on. Both click handlers also check the switch again.
     */
    private fun updateTargetLabels(vb: FragmentAssistantDelegateConfigBinding) {
        val enabled = vb.switchEnabled.isChecked
        val linkText = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_to_choose")
        val activeColor = resolveColor(R.color.voice_assistant_light_default_second_color)
        val disabledColor = resolveColor(R.color.text_common_base_4)
        vb.linkGoSelectText.text = linkText
        val includeActive = enabled && vb.rbScopePartial.isChecked
        vb.linkGoSelectText.setTextColor(if (includeActive) activeColor else disabledColor)
        vb.linkGoSelectText.isClickable = includeActive
        vb.linkGoSelectText.isFocusable = includeActive
        vb.linkGoSelectExcludeText.text = linkText
        vb.linkGoSelectExcludeText.setTextColor(if (enabled) activeColor else disabledColor)
        vb.linkGoSelectExcludeText.isClickable = enabled
        vb.linkGoSelectExcludeText.isFocusable = enabled
    }

    /**
     * Off dims the dependent sections to 45% alpha, disables the radios and labels, and tells the
     * view model to disable list actions, which blocks the delete menu. Called from the switch
     * listener and from applyConfigToViews.
     */
    private fun applyEnabledState(vb: FragmentAssistantDelegateConfigBinding, enabled: Boolean) {
        val alpha = if (enabled) 1f else 0.45f
        vb.dependentConfigLayout.alpha = alpha
        vb.panelReplyContent.alpha = alpha
        setRadioGroupEnabled(vb.rgChatType, enabled)
        setRadioGroupEnabled(vb.rgScope, enabled)
        vb.replyTypeLabel.isEnabled = enabled
        vb.replyPeopleLabel.isEnabled = enabled
        vb.hintText.isEnabled = enabled
        vb.includePeopleTitle.isEnabled = enabled
        vb.excludeObjectsLabel.isEnabled = enabled
        vb.excludeObjectsTitle.isEnabled = enabled
        vb.scopeExcludeHintLayout.isEnabled = enabled
        vb.addReplyButton.isEnabled = enabled
        vb.addReplyButton.alpha = if (enabled) 1f else 0.45f
        replyViewModel.setActionsEnabled(enabled)
        updateTargetLabels(vb)
    }

    private fun setRadioGroupEnabled(group: RadioGroup, enabled: Boolean) {
        group.isEnabled = enabled
        // Only direct children that are AppCompatRadioButton are toggled; any other child keeps
        // its enabled state.
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is AppCompatRadioButton) {
                child.isEnabled = enabled
            }
        }
    }

    private fun styleTabLayout(tabLayout: TabLayout) {
        val normalColor = resolveColor(R.color.text_common_base_1)
        val selectedColor = resolveColor(R.color.skill_status_filter_text_selected)
        tabLayout.setTabTextColors(normalColor, selectedColor)
        tabLayout.setSelectedTabIndicatorColor(selectedColor)
    }

    private fun positionToTab(tab: TabLayout.Tab): SmartReplyConfigTab {
        // Position 0 is the permission tab, and every other position counts as reply content.
        return if (tab.position == 0) {
            SmartReplyConfigTab.PERMISSION
        } else {
            SmartReplyConfigTab.REPLY_CONTENT
        }
    }

    /**
     * The skin colour is used first; if SkinManager throws, the plain resource colour from the
     * context is used instead.
     */
    private fun resolveColor(colorRes: Int): Int {
        return try {
            SkinManager.getColor(colorRes)
        } catch (e: Exception) {
            ContextCompat.getColor(requireContext(), colorRes)
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 5dp at density 1.5
     * gives 7.5 + 0.5 = 8.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * A null lookup becomes an empty string.
     */
    private fun langOrEmpty(key: String): String = FlutterMultiLangModel.getTextByKey(key).orEmpty()

    /**
     * 多语言翻译：优先 primary，primary 为空时退到 fallback。
     */
    private fun langWithFallback(primary: String, fallback: String): String {
        val primaryText = FlutterMultiLangModel.getTextByKey(primary)
        // Whitespace-only text also counts as missing and falls through to the fallback key.
        if (!primaryText.isNullOrBlank()) return primaryText
        return FlutterMultiLangModel.getTextByKey(fallback).orEmpty()
    }

    companion object {
        /** 埋点一级功能名：托办。 */
        private const val FUNCTION_NAME = "托办"
    }

    /** 回复卡开关状态提供给容器层同步。 */
    fun publishHomeCardState() {
        val container = parentFragment as? AssistantDelegateContainerFragment ?: return
        val vb = binding ?: return
        // Sends the switch's checked state (not config) as a fragment result on the container's
        // child manager. Nothing is sent when there is no container parent or no view.
        container.childFragmentManager.setFragmentResult(
            "assistant_delegate_home_card_request",
            Bundle().apply {
                putBoolean("extra_smart_reply_enabled", vb.switchEnabled.isChecked)
            }
        )
    }
}
