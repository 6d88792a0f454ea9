/*
 * Drives a skill-market home screen. It inflates the layout, wires four adapters and their
 * listeners, then observes SkillHomeViewModel and renders each SkillHomeUiState into the recommend
 * strip, the today banner, the category row and the skill list. User actions flow back into the
 * view model: keyword, category, load more, toggle, delete and skill click. One-shot events from
 * the view model trigger toasts, scroll resets and opening a skill detail. Detail opens inside a
 * SkillExpertHostFragment when one is found, or else as an activity launched for result; both
 * paths end in showDeleteSuccess when the skill was deleted. The binding is nullable and cleared
 * in onDestroyView, so callbacks read it through null checks.
 */
package com.galvonex.voiceassistant.skill.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.util.toast.OppoToastUtils
import com.melvenix.client.databinding.FragmentSkillListBinding
import com.melvenix.client.databinding.PopupSkillItemOperationBinding
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.util.KeyboardUtil
import com.galvonex.utils.dialog.NewDialogFactory
import com.galvonex.voiceassistant.constants.VoiceAssistantConstants
import com.galvonex.voiceassistant.skill.SkillLangHelper
import com.galvonex.voiceassistant.skill.adapter.SkillCategoryAdapter
import com.galvonex.voiceassistant.skill.adapter.SkillHomeRecommendAdapter
import com.galvonex.voiceassistant.skill.adapter.SkillListAdapter
import com.galvonex.voiceassistant.skill.adapter.SkillTodayBannerAdapter
import com.galvonex.voiceassistant.skill.data.SkillCategory
import com.galvonex.voiceassistant.skill.entry.SkillChatBridge
import com.galvonex.voiceassistant.skill.model.SkillDetailPrefetchStore
import com.galvonex.voiceassistant.skill.model.SkillItem
import com.galvonex.voiceassistant.skill.model.SkillSourceType
import com.galvonex.voiceassistant.skill.viewmodel.SkillHomeUiState
import com.galvonex.voiceassistant.skill.viewmodel.SkillHomeViewModel
import com.galvonex.voiceassistant.skillexpert.SkillExpertHostFragment

class SkillListFragment : KDBaseFragment() {

    companion object {
        private const val ARG_FILTER = "arg_filter"

        /**
         * Stores the filter only when it is non-null and not blank, and stores it trimmed. For
         * example, "  hr " is stored as "hr", while null or "   " gives an empty bundle.
         */
        fun createArguments(filter: String?): Bundle {
            return Bundle().apply {
                filter?.takeIf { it.isNotBlank() }?.let {
                    putString(ARG_FILTER, it.trim())
                }
            }
        }

        /**
         * Attaches the arguments before the fragment is added, so they are kept when the platform
         * re-creates the fragment.
         */
        fun newInstance(filter: String?): SkillListFragment {
            return SkillListFragment().apply { arguments = createArguments(filter) }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every callback that can outlive the
     * view reads it through a null check.
     */
    private var binding: FragmentSkillListBinding? = null
    /**
     * Scoped to this fragment, so it survives view re-creation. It must be set in onCreateView
     * before onViewCreated wires the observers.
     */
    private lateinit var viewModel: SkillHomeViewModel
    /**
     * These four adapters are created in setupAdapters on each onViewCreated. renderState and the
     * click callbacks assume they are already initialized.
     */
    private lateinit var skillAdapter: SkillListAdapter
    private lateinit var recommendAdapter: SkillHomeRecommendAdapter
    private lateinit var categoryAdapter: SkillCategoryAdapter
    private lateinit var todayBannerAdapter: SkillTodayBannerAdapter
    /**
     * Kept so onDestroyView can remove the watcher from the search field.
     */
    private var searchTextWatcher: TextWatcher? = null
    /**
     * Only one item popup is kept; showItemPopup dismisses the previous one before showing a new
     * one.
     */
    private var itemPopupWindow: PopupWindow? = null
    /**
     * Held so the callback can be unregistered from the pager in onDestroyView.
     */
    private var bannerPageCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Null means nothing has been rendered for this view yet, so the first render always counts as
     * a mode change and scrolls to the top.
     */
    private var lastSearchMode: Boolean? = null

    /**
     * Registered as a field initializer, so registration happens before the fragment starts, as
     * the result API requires; results are handled in onDetailResult.
     */
    private val detailLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onDetailResult(result)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is not attached here; the fragment manager attaches the returned root.
        val binding = FragmentSkillListBinding.inflate(inflater, container, false)
        this.binding = binding
        viewModel = ViewModelProvider(this)[SkillHomeViewModel::class.java]
        return binding.root
    }

    /**
     * Texts are re-read from resources both in onViewCreated and in every onResume.
     */
    private fun bindTexts(binding: FragmentSkillListBinding) {
        binding.etSearch.hint = getString(R.string.ai_assistant_skill_search_placeholder)
        binding.tvMine.text = getString(R.string.ai_assistant_skill_mine_entry)
        binding.tvRecommendTitle.text = getString(R.string.ai_assistant_skill_task_recommend_title)
        binding.tvTodayTitle.text = getString(R.string.ai_assistant_skill_today_recommend_title)
        binding.tvCategoryTitle.text = getString(R.string.ai_assistant_skill_category_title)
    }

    /**
     * A count of zero clears the indicator. Otherwise the pager is moved to the adapter's
     * getLoopCount page, and the indicator is set to the logical index that toRealPosition gives
     * for that page.
     */
    private fun updateBannerIndicator(count: Int) {
        val currentBinding = binding ?: return
        if (count <= 0) {
            currentBinding.todayIndicator.updateIndicator(0, 0)
            return
        }
        val firstPage = todayBannerAdapter.getLoopCount()
        // 跳到轮播的起始位置
        if (currentBinding.vpTodayBanner.currentItem != firstPage) {
            currentBinding.vpTodayBanner.setCurrentItem(firstPage, false)
        }
        val currentPosition = currentBinding.vpTodayBanner.currentItem
        val mappedCurrent = todayBannerAdapter.toRealPosition(currentPosition)
        currentBinding.todayIndicator.updateIndicator(count, mappedCurrent)
        // With a single item there is nothing to slide between, so the indicator is only set and
        // not scrolled.
        if (count > 1) {
            // 同步指示器到当前位置
            currentBinding.todayIndicator.onPageScrolled(mappedCurrent, 0f, 0)
            currentBinding.todayIndicator.invalidate()
            // 重新布局今日推荐区域
            currentBinding.layoutTodaySection.requestLayout()
        }
    }

    /**
     * Gives the label that trackCategorySelected wraps with formatSkillCategory. The when is
     * exhaustive over the enum, so a new SkillCategory value does not compile until it has a label
     * here.
     */
    private fun getCategoryLabel(category: SkillCategory): String {
        return when (category) {
            SkillCategory.ALL -> "全部"
            SkillCategory.COLLAB_OFFICE -> "协同办公"
            SkillCategory.PUBLIC_ADMIN -> "公共与行政"
            SkillCategory.HR -> "人力资源"
            SkillCategory.FINANCE -> "财务管理"
            SkillCategory.SUPPLY_CHAIN -> "供应链管理"
            SkillCategory.R_AND_D -> "研发管理"
            SkillCategory.MARKETING -> "营销管理"
            SkillCategory.DATA_ANALYSIS -> "数据分析"
            SkillCategory.LEGAL_COMPLIANCE -> "法务合规"
            SkillCategory.PROCESS_IT -> "流程IT"
            SkillCategory.OTHER -> "其他"
        }
    }

    /**
     * Returns false for every back press; this fragment takes no back action of its own.
     */
    override fun onBackPressed(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activeBinding = binding ?: return
        // Adapters are created before observeViewModel, because renderState submits to them and
        // LiveData can deliver its current value at once. ensureInitialized runs last, so any
        // state it posts finds everything wired.
        setupAdapters(activeBinding)
        setupListeners(activeBinding)
        observeViewModel()
        registerDetailListener()
        bindTexts(activeBinding)
        viewModel.ensureInitialized()
    }

    override fun onResume() {
        super.onResume()
        binding?.let(::bindTexts)
    }

    /**
     * The popup is dismissed and the listeners are detached while the binding is still set,
     * because the removals read it. The binding is cleared just before super.
     */
    override fun onDestroyView() {
        itemPopupWindow?.dismiss()
        itemPopupWindow = null
        bannerPageCallback?.let { binding?.vpTodayBanner?.unregisterOnPageChangeCallback(it) }
        bannerPageCallback = null
        searchTextWatcher?.let { binding?.etSearch?.removeTextChangedListener(it) }
        searchTextWatcher = null
        // Reset so the next view's first render scrolls to the top again.
        lastSearchMode = null
        binding = null
        super.onDestroyView()
    }

    private fun setupAdapters(binding: FragmentSkillListBinding) {
        // Tracks the first non-blank of title, skillAlias and skillName, and opens chat with
        // skillName, falling back to skillId. For example, title " " and alias "Ask" track as
        // "Ask".
        recommendAdapter = SkillHomeRecommendAdapter { item ->
            val trackTitle = item.title?.trim().orEmpty().ifBlank { item.skillAlias?.trim().orEmpty() }.ifBlank { item.skillName?.trim().orEmpty() }
            sendSensorEvent(VoiceAssistantConstants.formatRecommendedSkill(trackTitle))
            val skillId = item.skillName?.trim().orEmpty().ifBlank { item.skillId?.trim().orEmpty() }
            sendSkillToChat(skillId, item.displaySkillAlias(), "skillMarket", item.displayRecommendedQueries())
        }
        binding.rvRecommendSkills.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvRecommendSkills.adapter = recommendAdapter

        // Uses the same fallback order as the recommend strip, but sends a different tracking
        // event.
        todayBannerAdapter = SkillTodayBannerAdapter { item ->
            val trackTitle = item.title?.trim().orEmpty().ifBlank { item.skillAlias?.trim().orEmpty() }.ifBlank { item.skillName?.trim().orEmpty() }
            sendSensorEvent(VoiceAssistantConstants.formatTodayRecommendedSkill(trackTitle))
            val skillId = item.skillName?.trim().orEmpty().ifBlank { item.skillId?.trim().orEmpty() }
            sendSkillToChat(skillId, item.displaySkillAlias(), "skillMarket", item.displayRecommendedQueries())
        }
        binding.vpTodayBanner.adapter = todayBannerAdapter
        binding.todayIndicator
            .setNormalColor(ContextCompat.getColor(binding.root.context, R.color.v10_skill_indicator_normal))
            .setSelectedColor(ContextCompat.getColor(binding.root.context, R.color.v10_skill_today_recommend_indicator_selected))
            .setNormalRadius(3f)
            .setSelectedRadius(3f)
            .setIndicatorSpacing(8f)
        // Pager positions go through toRealPosition before reaching the indicator, which works in
        // logical item indexes.
        bannerPageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val logicalPos = todayBannerAdapter.toRealPosition(position)
                this@SkillListFragment.binding?.todayIndicator?.onPageScrolled(logicalPos, positionOffset, positionOffsetPixels)
            }
            override fun onPageSelected(position: Int) {
                this@SkillListFragment.binding?.todayIndicator?.onPageSelected(todayBannerAdapter.toRealPosition(position))
            }
            override fun onPageScrollStateChanged(state: Int) {
                this@SkillListFragment.binding?.todayIndicator?.onPageScrollStateChanged(state)
            }
        }
        binding.vpTodayBanner.registerOnPageChangeCallback(bannerPageCallback!!)

        // The click is tracked first, then the view model is asked to change the category.
        categoryAdapter = SkillCategoryAdapter { category ->
            trackCategorySelected(category)
            viewModel.changeCategory(category)
        }
        binding.rvCategories.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvCategories.adapter = categoryAdapter
        categoryAdapter.submitList(SkillCategory.homeOptions)

        // The more button opens the popup. Try sends the item straight to chat with its apiSource.
        // A row click goes through the view model, which answers through detailOpenEvent.
        skillAdapter = SkillListAdapter(
            onMoreClick = { item, anchor -> showItemPopup(anchor, item) },
            onTryClick = { item ->
                sendSensorEvent("试一试")
                sendSkillToChat(item.id, item.skillAlias, item.apiSource, item.recommendedQueries)
            },
            onItemClick = { item ->
                trackSkillSelected(item)
                viewModel.onSkillClick(item)
            }
        )
        binding.rvSkills.layoutManager = LinearLayoutManager(context)
        // Adds spacing only above items after the first; see SkillListItemDecoration.
        binding.rvSkills.addItemDecoration(SkillListItemDecoration())
        binding.rvSkills.adapter = skillAdapter
        setupScrollListeners(binding)
    }

    private fun setupListeners(binding: FragmentSkillListBinding) {
        binding.btnMine.setOnClickListener {
            sendSensorEvent("我的技能")
            openPersonalSkills()
        }
        // Every edit, including clearing the field, pushes the full text to the view model; null
        // text is passed as "".
        searchTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                viewModel.changeKeyword(s?.toString().orEmpty())
            }
        }
        binding.etSearch.addTextChangedListener(searchTextWatcher)
        // Gaining focus is tracked, and each focus change swaps the search bar background.
        binding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) sendSensorEvent("搜索")
            binding.layoutSearchBar.background = context?.getDrawable(
                if (hasFocus) R.drawable.bg_skill_search_bar_selected
                else R.drawable.bg_skill_search_bar
            )
        }
    }

    private fun setupScrollListeners(binding: FragmentSkillListBinding) {
        // The threshold is the dp10 dimension times 20. For example, if that dimension is 30 px,
        // loading starts within 600 px of the bottom.
        val threshold = resources.getDimensionPixelSize(R.dimen.dp10) * 20
        binding.scrollContent.setOnScrollChangeListener(
            View.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                // 滚动时收起键盘
                if (scrollY != oldScrollY) hideKeyboard()

                // Only downward scrolls, where scrollY grows, can trigger loading; any change in
                // scrollY still hides the keyboard first.
                val deltaY = scrollY - oldScrollY
                if (deltaY <= 0) return@OnScrollChangeListener
                val content = binding.scrollContent.getChildAt(0) ?: return@OnScrollChangeListener
                // The remaining distance is the content height minus the viewport height and
                // scrollY. For example, 5000 - (2000 + 2500) = 500, which is within a 600 px
                // threshold. loadMore is called on every downward step inside that range.
                val scrollRange = content.measuredHeight - (binding.scrollContent.measuredHeight + scrollY)
                if (scrollRange <= threshold) {
                    viewModel.loadMore()
                }
            }
        )
        // 按下或拖动时收起键盘
        binding.scrollContent.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN
                || event.actionMasked == MotionEvent.ACTION_MOVE
            ) {
                hideKeyboard()
            }
            // Returns false so the scroll view still handles the touch itself.
            false
        }
    }

    private fun hideKeyboard() {
        binding?.etSearch?.let {
            KeyboardUtil.hideSoftInput(it)
            // Clearing focus also runs the focus listener, which restores the normal search bar
            // background.
            it.clearFocus()
        }
    }

    private fun registerDetailListener() {
        // The request key and the "deleted" flag must match what the host's detail screen sets.
        // The listener is tied to the view lifecycle, so it stops when the view is destroyed.
        parentFragmentManager.setFragmentResultListener(
            "skill_expert_host_skill_detail",
            viewLifecycleOwner
        ) { _, bundle ->
            if (bundle.getBoolean("deleted", false)) {
                showDeleteSuccess()
            }
        }
    }

    private fun observeViewModel() {
        viewModel.uiStateData.observe(viewLifecycleOwner) { state ->
            renderState(state)
        }
        // Null or blank messages are trimmed to empty and skipped.
        viewModel.toastEvent.observe(viewLifecycleOwner) { message ->
            val content = message?.trim().orEmpty()
            if (content.isNotEmpty()) {
                Toast.makeText(requireContext(), content, Toast.LENGTH_SHORT).show()
            }
        }
        // Resets both the outer scroll and the list. The list scroll is posted so it runs after
        // the layout queued for the new items.
        viewModel.loadingFinishedEvent.observe(viewLifecycleOwner) {
            binding?.scrollContent?.scrollTo(0, 0)
            binding?.rvSkills?.post { binding?.rvSkills?.scrollToPosition(0) }
        }
        // The payload's detail is saved to SkillDetailPrefetchStore under its source and version
        // before the detail is opened.
        viewModel.detailOpenEvent.observe(viewLifecycleOwner) { payload ->
            if (payload == null) {
                return@observe
            }
            SkillDetailPrefetchStore.savePrefetch(
                payload.detail,
                payload.source,
                payload.version
            )
            openSkillDetail(payload.skillName, payload.source, payload.version)
        }
    }

    /**
     * Search mode hides the recommend, today and category sections. The banner and category
     * selection are not updated while searching, so they keep their last non-search content.
     */
    private fun renderState(state: SkillHomeUiState) {
        val binding = binding ?: return
        val isSearchMode = state.hasKeyword

        // Scrolls to the top only when switching between search and browse, not on every
        // keystroke.
        if (lastSearchMode != isSearchMode) {
            lastSearchMode = isSearchMode
            binding.scrollContent.scrollTo(0, 0)
        }

        // The recommend list is submitted even in search mode, while its section is hidden.
        recommendAdapter.submitList(state.recommendSkills)
        binding.layoutRecommendSection.isVisible = !isSearchMode && state.recommendSkills.isNotEmpty()

        val todayItems = state.todayRecommends
        binding.layoutTodaySection.isVisible = !isSearchMode && todayItems.isNotEmpty()
        if (!isSearchMode) {
            todayBannerAdapter.submitList(todayItems)
            updateBannerIndicator(todayItems.size)
        }
        binding.tvCategoryTitle.isVisible = !isSearchMode
        binding.rvCategories.isVisible = !isSearchMode

        if (!isSearchMode) {
            categoryAdapter.updateSelectedCategory(state.selectedCategory)
        }
        skillAdapter.submitList(state.displayItems)

        // In search mode, the empty icon and text show a no-results message that includes the
        // trimmed keyword; otherwise they show the plain empty-list message.
        val emptyVisible = state.isEmptyState
        binding.layoutEmpty.isVisible = emptyVisible
        if (emptyVisible) {
            binding.ivEmpty.setImageDrawable(
                SkinManager.getDrawable(
                    if (isSearchMode) R.drawable.icon_assistant_todo_search_no_data
                    else R.drawable.icon_assistant_todo_empty_data
                )
            )
            binding.tvEmpty.text = if (isSearchMode) {
                SkillLangHelper.formatEmptySearchText(requireContext(), state.keyword.trim())
            } else {
                getString(R.string.ai_assistant_skill_list_empty)
            }
        }
    }

    /**
     * Inside a host fragment, the host switches back to its skills view; otherwise
     * PersonalSkillsActivity is started.
     */
    private fun openPersonalSkills() {
        val hostFragment = SkillExpertHostFragment.findHost(this)
        if (hostFragment != null) {
            hostFragment.returnToSkills()
            return
        }
        startActivity(PersonalSkillsActivity.createIntent(requireContext()))
    }

    /**
     * The host path reports a deletion through the fragment result listener, and the activity path
     * through onDetailResult.
     */
    private fun openSkillDetail(skillName: String, source: String, version: String) {
        val hostFragment = SkillExpertHostFragment.findHost(this)
        if (hostFragment != null) {
            hostFragment.openSkillDetail(skillName, source, version)
            return
        }
        val intent = SkillDetailActivity.createIntent(
            requireContext(),
            skillName,
            source,
            version
        )
        detailLauncher.launch(intent)
    }

    /**
     * Only RESULT_OK with the extra set to true counts. Cancelled returns and missing data are
     * ignored.
     */
    private fun onDetailResult(result: ActivityResult) {
        if (result.resultCode != android.app.Activity.RESULT_OK) {
            return
        }
        val deleted = result.data?.getBooleanExtra("extra_skill_deleted", false) == true
        if (deleted) {
            showDeleteSuccess()
        }
    }

    /**
     * The home is refreshed even when no activity is attached; the toast is shown only when there
     * is one.
     */
    private fun showDeleteSuccess() {
        viewModel.refreshHome()
        val activity = activity ?: return
        OppoToastUtils.showTextWithStyle(
            getString(R.string.ai_assistant_skill_delete_success),
            activity,
            true
        )
    }

    private fun showItemPopup(anchorView: View, item: SkillItem) {
        itemPopupWindow?.dismiss()

        val popupBinding = PopupSkillItemOperationBinding.inflate(layoutInflater)

        // The toggle is hidden for default items, and delete is offered only for personal items
        // that are not default.
        val canDelete = item.sourceType == SkillSourceType.PERSONAL && !item.isDefault
        popupBinding.tvEnableToggle.text = if (item.enabled)
            getString(R.string.ai_assistant_skill_disable)
        else
            getString(R.string.ai_assistant_skill_enable)
        popupBinding.tvEnableToggle.isVisible = !item.isDefault
        popupBinding.tvDelete.isVisible = canDelete

        val popupWidth = dpToPx(140)
        val popup = PopupWindow(
            popupBinding.root,
            popupWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        // The popup is focusable, and touches outside it dismiss it.
        popup.isOutsideTouchable = true

        // The popup is dismissed first. The isDefault check repeats the visibility rule before the
        // toggle is sent with the flipped enabled value.
        popupBinding.tvEnableToggle.setOnClickListener {
            popup.dismiss()
            if (!item.isDefault) {
                sendSensorEvent(
                    if (item.enabled) {
                        "停用技能"
                    } else {
                        "启用技能"
                    }
                )
                viewModel.toggleSkill(item.id, !item.enabled)
            }
        }
        popupBinding.tvDelete.setOnClickListener {
            popup.dismiss()
            if (canDelete) {
                showDeleteConfirmDialog(item)
            }
        }

        // 计算弹窗位置：优先显示在按钮下方，空间不足则显示在上方
        val spec = View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY)
        val unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        popupBinding.root.measure(spec, unspecifiedSpec)
        // The popup is measured at its fixed width with unbounded height, so its height is known
        // before it is placed; it is never less than 1 dp.
        val popupHeight = popupBinding.root.measuredHeight.coerceAtLeast(dpToPx(1))

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)

        val margin = dpToPx(4)
        val edgePadding = dpToPx(8)
        val horizontalOffset = popupWidth
        // Aligns the popup's right edge with the anchor's right edge. For example, an anchor at x
        // 900 that is 60 wide, with a 420-wide popup, gives x 540.
        val xOffset = location[0] - horizontalOffset + anchorView.width

        val screenHeight = resources.displayMetrics.heightPixels
        val bottomSpace = screenHeight - (location[1] + anchorView.height)
        // Example at density 3: screen 2400, anchor bottom 2200, so bottomSpace is 200. That is
        // less than 300 + 12 + 24, so the popup goes above at anchorTop - 312, kept at least
        // edgePadding from the top.
        val needTopShow = bottomSpace < popupHeight + margin + edgePadding

        val yOffset = if (needTopShow) {
            (location[1] - popupHeight - margin).coerceAtLeast(edgePadding)
        } else {
            location[1] + anchorView.height + margin
        }
        // The offsets are screen coordinates, applied with NO_GRAVITY in the anchor's root window.
        popup.showAtLocation(anchorView.rootView, Gravity.NO_GRAVITY, xOffset, yOffset)
        itemPopupWindow = popup
    }

    private fun showDeleteConfirmDialog(item: SkillItem) {
        // Returns early when detached, since requireContext would throw.
        if (!isAdded) return
        // Falls back to the id when the display title is blank.
        val skillName = item.displayTitle.trim().ifEmpty { item.id }
        val content = SkillLangHelper.formatDeleteConfirmText(requireContext(), skillName)
        // Cancel closes the dialog. Confirm tracks the event and asks the view model to delete,
        // and the last lambda applies the skin to the dialog.
        NewDialogFactory.showConfirmDialog(
            requireContext(),
            getString(R.string.cancel),
            getString(R.string.ai_assistant_skill_delete),
            {
                sendSensorEvent("删除")
                viewModel.deleteSkill(item)
            },
            message = content
        ) {
            SkillSkinHelper.applyDialogSkin(it)
        }
    }

    private fun dpToPx(dp: Int): Int {
        // The result is truncated; for example, 4 dp at density 1.5 gives 6 px.
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Blank ids are not tracked at all.
     */
    private fun trackSkillSelected(item: SkillItem) {
        val skillId = item.id
            .trim()
            .takeIf { it.isNotEmpty() } ?: return
        val eventName = VoiceAssistantConstants.formatSkillCard(skillId)
        sendSensorEvent(eventName)
    }

    private fun trackCategorySelected(category: SkillCategory) {
        if (category == SkillCategory.ALL) {
            sendSensorEvent("技能分类-全部")
        } else {
            sendSensorEvent(VoiceAssistantConstants.formatSkillCategory(getCategoryLabel(category)))
        }
    }

    /**
     * Every event is sent under the same module and category string.
     */
    private fun sendSensorEvent(eventName: String) {
        SensorsManager.VoiceAssistantModule.trackFunctionClick(
            "技能",
            eventName
        )
    }

    private fun sendSkillToChat(
        skillId: String?,
        skillAlias: String?,
        source: String?,
        recommendedQueries: List<String>?
    ) {
        // Chat is opened only when enqueueTry reports that the request was queued.
        val sent = SkillChatBridge.enqueueTry(
            skillId = skillId,
            skillName = skillAlias,
            source = source,
            raw = recommendedQueries,
            entrySource = "技能卡片"
        )
        if (!sent) {
            return
        }
        SkillChatBridge.openSkillChat(activity)
    }

    private inner class SkillListItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Lazy, so the resource is read on first layout use rather than when the decoration is
         * built.
         */
        private val itemSpacingPx by lazy {
            resources.getDimensionPixelSize(R.dimen.dp10)
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Position 0 and RecyclerView.NO_POSITION (-1) get no top offset; every later item
            // gets the spacing.
            if (position > 0) {
                outRect.top = itemSpacingPx
            }
        }
    }

}
