/*
 * Shows a searchable, paged list for one category (skill, member, group, organization or
 * conversation files), lets the user pick items or a single "new" command, and hands the choice
 * back to the host activity as a result intent. The view model owns list, selection and navigation
 * state. This fragment forwards taps, keyword edits and scroll-to-end events to it and redraws
 * every widget from each emitted state in collectViewModel. Category and flags are read from
 * fragment arguments first, then from the host activity's intent. Closing goes through closeHost
 * after a final result and through popOrFinish otherwise, and each branches on whether the host is
 * a foldable-screen activity.
 */
package com.galvonex.voiceassistant.searchskill.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.UIutils
import com.melvenix.client.databinding.SearchSkillDetailsBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.voiceassistant.searchskill.adapter.SearchSkillDetailsAdapter
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillDetailsStateBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillOrganizationPageMode
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillDirectResultDispatcher
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillHelper
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillResultCoordinator
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillResultIntentHelper
import com.galvonex.voiceassistant.searchskill.viewmodel.SearchSkillDetailsViewModel
import com.galvonex.voiceassistant.skill.entry.SkillRouter
import kotlinx.coroutines.launch

/**
 * 技能详情页 Fragment
 */
class SearchSkillDetailsFragment : KDBaseFragment() {

    /**
     * Labels are rebuilt from localized text on every call. The select labels have fixed counts of
     * 0 and 1 because the command selection is a single boolean.
     */
    companion object {
        /** 不可见时用 GONE（不占位） */
        private const val hiddenVisibility = View.GONE

        private fun buildUnselectedLabel(): String =
            "${FlutterMultiLangModel.getFormattedText("ai_menu_command_select", null)}（0）"

        private fun buildSelectedLabel(): String =
            "${FlutterMultiLangModel.getFormattedText("ai_menu_command_select", null)}（1）"

        /**
         * The literal "new" is prepended, and isNewCommandQuery matches the typed keyword against
         * this whole string.
         */
        private fun buildNewDescription(): String =
            "new${FlutterMultiLangModel.getFormattedText("ai_skill_enter_new_descript", null)}"
    }

    private lateinit var binding: SearchSkillDetailsBinding
    private lateinit var viewModel: SearchSkillDetailsViewModel
    /**
     * Built in initView and fed the filtered items and selected ids from every emitted state.
     */
    private lateinit var adapter: SearchSkillDetailsAdapter
    /**
     * Parsed once in onViewCreated; it stays SKILL when the argument is missing or names no enum
     * constant.
     */
    private var detailType: SearchSkillCategoryType = SearchSkillCategoryType.SKILL
    /**
     * Allows the single command option, but refreshActionButtons and submitCommandResult honour it
     * only together with the SKILL category.
     */
    private var showCommand: Boolean = true

    private fun updateStatusBar() {
        //设置状态栏高度
        if(binding.titleBar.paddingTop == 0)
            // Padding is added only while the top padding is still zero, so repeated calls from
            // onViewCreated and onResume do not add status-bar padding twice.
            UIutils.applyStatusBarPadding(requireActivity(), binding.titleBar)
        //设置状态栏颜色和字体颜色
        UIutils.applyStatusBarStyle(requireActivity())
        // Fold activities keep their own status-bar color; only other hosts get the common
        // background color here.
        if (!FoldJumpUtils.isAFoldActivity(requireActivity())) {
            UIutils.setStatusBarColorSkin(requireActivity(),requireActivity().getColor(R.color.v10_background_common_1),true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment container attaches the returned root
        // itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.search_skill_details,
            container,
            false,
        )
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // binding is lateinit and is set only in onCreateView, so without it neither the status
        // bar nor direct-result handling can run.
        if (!::binding.isInitialized) return
        updateStatusBar()
        // Rechecks for a ready direct result on every resume, because the flow collector in
        // observeDirectResultClose is not collecting while the view is below STARTED.
        handleDirectResult()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ties data-binding updates to the view lifecycle, so they stop when the view is destroyed
        // even if the fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner

        updateStatusBar()
        SearchSkillHelper.attachWindowInsetsPadding(binding.root)

        detailType = parseDetailType()
        // Bundle.getBoolean returns false for a missing key, so the intent extra and the final
        // true default apply only when the fragment has no arguments at all.
        showCommand = arguments?.getBoolean("extra_show_command")
            ?: requireActivity().intent?.getBooleanExtra("extra_show_command", true)
                ?: true

        // A child screen can send an edited selection back through the fragment manager; a missing
        // or wrongly typed list restores an empty selection. The callback reads viewModel only
        // when a result arrives, and results are delivered only once the view lifecycle is at
        // least STARTED, after viewModel is assigned below.
        parentFragmentManager.setFragmentResultListener(
            "search_skill_selected_result", viewLifecycleOwner) { _, bundle ->
            @Suppress("UNCHECKED_CAST")
            val items = bundle.getSerializable("extra_selected_items")
                as? ArrayList<SearchSkillItemBean>
            viewModel.restoreSelection(items ?: ArrayList())
        }

        // Started before viewModel exists; it uses only the coordinator flow and the closing
        // logic.
        observeDirectResultClose()
        viewModel = ViewModelProvider(this)[SearchSkillDetailsViewModel::class.java]
        initView()
        collectViewModel()
        // Starts loading for the parsed category, and the states it emits then drive
        // collectViewModel.
        viewModel.switchCategory(detailType, showCommand)
    }

    private fun handleDirectResult() {
        // Uses the nullable activity, so a detached fragment with no arguments ends up with a null
        // id.
        val directResultId = arguments?.getString("extra_search_skill_direct_result_id")
            ?: activity?.intent?.getStringExtra("extra_search_skill_direct_result_id")
        // Closes only while visible and when the coordinator treats this page's id as the current
        // one; a null id is still passed to the coordinator to judge.
        if (!isVisible || !SearchSkillResultCoordinator.isCurrentResultId(directResultId)) return
        popOrFinish()
    }

    private fun observeDirectResultClose() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts when it
            // returns, so emissions during that gap are not seen here and onResume rechecks
            // instead.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                SearchSkillResultCoordinator.readyResultFlow.collect { resultId ->
                    val directResultId = arguments?.getString("extra_search_skill_direct_result_id")
                        ?: requireActivity().intent?.getStringExtra("extra_search_skill_direct_result_id")
                    // Only an emission equal to this page's id closes it, and a page that is not
                    // visible ignores it.
                    if (directResultId != resultId || !isVisible) return@collect
                    popOrFinish()
                }
            }
        }
    }

    /**
     * Every listener set here forwards to viewModel, so this must run after viewModel is created.
     */
    private fun initView() {
        binding.back.setOnClickListener {
            handleBackPressed()
        }

        // The initial title and hint depend on detailType only; collectViewModel replaces them
        // with state-aware versions on each emission.
        binding.tvHeadTitle.text = buildTitleLabel()
        // Only skill pages show the link to the skill host, and the tap handler checks the type
        // again.
        binding.tvGoSee.visibility = if (detailType == SearchSkillCategoryType.SKILL) View.VISIBLE else hiddenVisibility
        binding.tvGoSee.setOnClickListener {
            if (detailType == SearchSkillCategoryType.SKILL) {
                SkillRouter.openSkillHost(requireContext())
            }
        }
        val viewMoreText: String? = FlutterMultiLangModel.getTextByKey("ai_menu_skill_view_more")
        binding.tvGoSee.text = viewMoreText.toString()
        binding.etSearchSkill.hint = buildSearchHint()

        // Focus swaps the search bar background between the selected and plain drawables.
        binding.etSearchSkill.setOnFocusChangeListener { _, hasFocus ->
            binding.llSearchSkill.setBackgroundResource(
                if (hasFocus) com.ocrm.im.R.drawable.bg_skill_search_bar_selected
                else com.ocrm.im.R.drawable.bg_skill_search_bar,
            )
        }

        binding.tvConfirm.setOnClickListener { confirmSelection() }
        // The label and its container share one handler.
        binding.tvSelectedSkill.setOnClickListener { viewModel.toggleSelectAll() }
        binding.clSelectedSkill.setOnClickListener { viewModel.toggleSelectAll() }
        // openSelectedItems ignores SKILL and CONVERSATION_FILES pages and empty selections.
        binding.showClAllCheck.setOnClickListener { openSelectedItems() }
        // This view acts as the select-all control; its visibility comes from isSelectAllVisible
        // and its icon from isSelectAllChecked in each state.
        binding.clearKeyword.setOnClickListener { viewModel.toggleAllVisible() }

        // The first callback receives row taps and the second receives selection toggles, and both
        // go straight to the view model.
        adapter = SearchSkillDetailsAdapter(
            { item -> viewModel.onItemTapped(item) },
            { item -> viewModel.onItemSelected(item) },
        )
        binding.rvSearchSkill.layoutManager = LinearLayoutManager(requireContext())
        // With no item animator, rows redraw in place each time a state replaces the list.
        binding.rvSearchSkill.itemAnimator = null
        binding.rvSearchSkill.adapter = adapter

        binding.etSearchSkill.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Action buttons are refreshed at once from the current state value, because their
                // visibility depends on the typed text that isNewCommandQuery reads from the edit
                // text.
                viewModel.onKeywordChanged(s?.toString().orEmpty())
                refreshActionButtons(viewModel.state.value)
            }
        })

        // 滚动到底部时加载下一页
        binding.rvSearchSkill.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Upward or zero scrolls never request more pages.
                if (dy <= 0) return

                val llm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = llm.findLastVisibleItemPosition()
                // Requests the next page once the last visible row is within the final two. For
                // example, with 20 rows, seeing position 18 triggers it, and every further
                // downward scroll event near the end calls loadMoreDetails again.
                if (lastVisible >= adapter.itemCount - 2) {
                    viewModel.loadMoreDetails()
                }
            }
        })
    }

    /**
     * Each emitted state redraws the list, empty view, title, header, action buttons, selection
     * summary, hint and select-all control.
     */
    private fun collectViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    val filtered = filterItems(state)
                    // Filtering also depends on the keyword currently in the edit text, not only
                    // on the state.
                    adapter.updateItems(filtered,
                        state.selectedIds)

                    // Uses the filtered list, so an organization keyword search that leaves only
                    // command rows counts as empty.
                    refreshEmptyState(state, filtered)
                    binding.tvHeadTitle.text = buildTitleLabel(state)

                    binding.tvSubscript.text = buildHeaderText(state)
                    binding.tvSubscript.visibility = getHeaderVisibility(state)

                    refreshHeaderStyle(state)

                    refreshActionButtons(state)

                    binding.ivSelectedSkill.setImageResource(
                        getSingleSelectIcon(state.isCommandSelected)
                    )
                    binding.tvSelectedList.text = buildSelectedSummary(state)
                    // Confirm counts the command as a selection, but the selected-items list
                    // counts only real items. With only the command picked, confirm is enabled and
                    // the summary list is disabled.
                    val hasSelection = state.selectedCount > 0 || state.isCommandSelected
                    val canViewSelected = state.selectedCount > 0
                    binding.tvSelectedList.isEnabled = canViewSelected

                    // Non-skill pages with a selection use the confirm color for the summary text
                    // and the arrow; every other case uses the secondary color.
                    val tintColor = ContextCompat.getColor(
                        requireContext(),
                        if (detailType != SearchSkillCategoryType.SKILL && hasSelection) com.ocrm.im.R.color.skill_search_confirm_color
                        else com.ocrm.im.R.color.skill_text_secondary,
                    )
                    if (hasSelection && detailType != SearchSkillCategoryType.SKILL) {
                        binding.ivShowClAllCheck.visibility = View.VISIBLE
                        binding.ivShowClAllCheck.setColorFilter(tintColor)
                    } else {
                        binding.ivShowClAllCheck.visibility = View.GONE
                        binding.ivShowClAllCheck.clearColorFilter()
                    }
                    binding.tvSelectedList.setTextColor(tintColor)

                    // Half alpha marks confirm as disabled while nothing is picked.
                    binding.tvConfirm.isEnabled = hasSelection
                    binding.tvConfirm.alpha = if (hasSelection) 1f else 0.5f
                    binding.etSearchSkill.hint = buildSearchHint(state)
                    // This may clear the search text, which fires afterTextChanged and sends an
                    // empty keyword to the view model.
                    refreshClearButton(state)
                    binding.clearKeyword.visibility =
                        if (isSelectAllVisible(state)) View.VISIBLE else View.GONE
                    binding.ivClearKeyword.setImageResource(
                        getFileSelectIcon(state.isSelectAllChecked)
                    )
                }
            }
        }
    }

    /**
     * Only member, group and organization pages have a selected-items screen, and it opens only
     * with at least one item.
     */
    private fun openSelectedItems() {
        if (detailType != SearchSkillCategoryType.MEMBER &&
            detailType != SearchSkillCategoryType.GROUP &&
            detailType != SearchSkillCategoryType.ORGANIZATION
        ) return
        val selectedItems = viewModel.getSelectedList()
        if (selectedItems.isEmpty()) return
        // Request code 23057 must match the one checked in handleSelectionResult. The manual-entry
        // flag and the direct-result id are forwarded to that screen.
        SearchSkillSelectedActivity.startForResult(
            requireActivity(),
            SearchSkillSelectedActivity.createSelectedIntent(
                requireContext(),
                selectedItems,
                detailType,
                getBooleanArg("isEnterAtByHand"),
                getStringArg("extra_search_skill_direct_result_id"),
            ),
            23057,
        )
    }

    fun handleSelectionResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Public entry point for the host to pass activity results on; anything except request
        // 23057 with RESULT_OK and non-null data is ignored.
        if (requestCode != 23057 || resultCode != Activity.RESULT_OK || data == null) return

        // The child screen already produced the final answer, so it is passed to the host
        // unchanged and the page closes with no transition animation.
        if (data.getBooleanExtra("extra_final_result", false)) {
            requireActivity().setResult(Activity.RESULT_OK, data)
            closeHost()
            requireActivity().overridePendingTransition(0, 0)
            return
        }

        // Otherwise the child returned an edited selection, and a missing or mistyped list clears
        // the selection.
        @Suppress("UNCHECKED_CAST")
        val items = data.getSerializableExtra("extra_selected_items")
            as? ArrayList<SearchSkillItemBean>

        if (items != null) {
            viewModel.restoreSelection(items)
        } else {
            viewModel.restoreSelection(ArrayList())
        }
    }

    override fun onBackPressed(): Boolean {
        // Back is always consumed here; handleBackPressed decides between navigating inside the
        // page and closing it.
        handleBackPressed()
        return true
    }

    private fun handleBackPressed() {
        // When the view model reports nothing to go back to, the page itself closes.
        if (viewModel.navigateBack().not()) {
            popOrFinish()
        }
    }

    /**
     * The new-command option is shown only on skill pages when the keyword is a case-insensitive
     * substring of the "new" description. An empty keyword always matches; "NE" matches and "xyz"
     * does not.
     */
    private fun isNewCommandQuery(): Boolean {
        if (detailType != SearchSkillCategoryType.SKILL) return false
        val keyword = binding.etSearchSkill.text?.toString().orEmpty()
        return buildNewDescription().contains(keyword, ignoreCase = true)
    }

    private fun refreshActionButtons(state: SearchSkillDetailsStateBean) {
        // The option needs showCommand, a SKILL state and a non-empty command label, and even then
        // it stays hidden unless isNewCommandQuery matches.
        if (showCommand && state.detailType == SearchSkillCategoryType.SKILL && state.commandLabel.isNotEmpty()) {
            binding.tvSelectedSkill.text = if (state.isCommandSelected) buildSelectedLabel() else buildUnselectedLabel()
            val visibility = if (isNewCommandQuery()) View.VISIBLE else hiddenVisibility
            binding.clSelectedSkill.visibility = visibility
            binding.tvSelectedSkill.visibility = visibility
        } else {
            binding.tvSelectedSkill.visibility = hiddenVisibility
            binding.clSelectedSkill.visibility = hiddenVisibility
        }
    }

    private fun refreshEmptyState(state: SearchSkillDetailsStateBean, filtered: List<SearchSkillItemBean>) {
        // No empty view is shown while loading, so a page still waiting for data keeps the list
        // area instead of the no-data text.
        val showEmpty = !state.isLoading && isEmptySearchResult(state, filtered)
        binding.tvNoData.visibility = if (showEmpty) View.VISIBLE else hiddenVisibility
        binding.rvSearchSkill.visibility = if (showEmpty) hiddenVisibility else View.VISIBLE
        if (showEmpty) binding.tvNoData.setText(getEmptyTextRes(state.detailType))
    }

    private fun isEmptySearchResult(
        state: SearchSkillDetailsStateBean,
        filtered: List<SearchSkillItemBean>,
    ): Boolean {
        if (filtered.isEmpty()) return true
        if (state.detailType != SearchSkillCategoryType.ORGANIZATION) return false
        // On organization pages, a non-blank keyword that leaves only command rows is treated as
        // no results.
        val isSearchPage = binding.etSearchSkill.text?.toString().orEmpty().trim().isNotEmpty()
        return isSearchPage && filtered.all { it.type == SearchSkillItemType.COMMAND }
    }

    private fun getEmptyTextRes(type: SearchSkillCategoryType): Int {
        return if (type == SearchSkillCategoryType.SKILL) {
            R.string.ai_assistant_skill_list_empty
        } else {
            R.string.im_nodata_temporary
        }
    }

    private fun refreshHeaderStyle(state: SearchSkillDetailsStateBean) {
        // Member, group and organization pages show the header as a bold 14sp section title; the
        // other pages use regular 12sp secondary text.
        val isEmptyStyle = state.detailType == SearchSkillCategoryType.MEMBER ||
            state.detailType == SearchSkillCategoryType.GROUP ||
            state.detailType == SearchSkillCategoryType.ORGANIZATION
        if (isEmptyStyle) {
            binding.tvSubscript.setTextColor(ContextCompat.getColor(requireContext(), com.ocrm.im.R.color.skill_search_recent))
            binding.tvSubscript.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            binding.tvSubscript.setTypeface(binding.tvSubscript.typeface, Typeface.BOLD)
        } else {
            binding.tvSubscript.setTextColor(ContextCompat.getColor(requireContext(), com.ocrm.im.R.color.skill_text_secondary))
            binding.tvSubscript.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            binding.tvSubscript.setTypeface(binding.tvSubscript.typeface, Typeface.NORMAL)
        }
    }

    private fun refreshClearButton(state: SearchSkillDetailsStateBean) {
        // The search bar shows on every page except organization pages outside RECENT mode.
        val showClear = !(state.detailType == SearchSkillCategoryType.ORGANIZATION &&
            state.organizationPageMode != SearchSkillOrganizationPageMode.RECENT)
        binding.llSearchSkill.visibility = if (showClear) View.VISIBLE else hiddenVisibility
        // Hiding the bar also clears any leftover text, so a keyword the user can no longer see
        // stops filtering; setText fires afterTextChanged with an empty keyword.
        if (!showClear && binding.etSearchSkill.text?.isNotEmpty() == true) {
            binding.etSearchSkill.setText("")
        }
    }

    /**
     * Initial hint, built from detailType before any state arrives.
     */
    private fun buildSearchHint(): String {
        val prefix: String? = FlutterMultiLangModel.getTextByKey("ai_skill_enter_search_tip")
        return prefix + getTypeLabel()
    }

    private fun buildSearchHint(state: SearchSkillDetailsStateBean): String {
        val suffix: String? = FlutterMultiLangModel.getTextByKey("ai_skill_enter_search_tip")
        // Organization pages use only the prompt text, with no type label appended.
        return if (state.detailType == SearchSkillCategoryType.ORGANIZATION) {
            suffix.toString()
        } else {
            suffix + getTypeLabel(state.detailType)
        }
    }

    private fun buildTitleLabel(): String {
        return getTypeLabel()
    }

    /**
     * Only organization pages in TREE mode read the organization key directly; every other case
     * goes through getTypeLabel.
     */
    private fun buildTitleLabel(state: SearchSkillDetailsStateBean): String {
        if (state.detailType != SearchSkillCategoryType.ORGANIZATION) {
            return getTypeLabel(state.detailType)
        }
        val orgLabel: String? = FlutterMultiLangModel.getTextByKey("ai_skill_enter_org")
        return if (state.organizationPageMode == SearchSkillOrganizationPageMode.TREE) {
            orgLabel.toString()
        } else {
            getTypeLabel(state.detailType)
        }
    }

    /**
     * Organization pages show the recently-selected text in RECENT mode and an empty header
     * otherwise. Member and group pages show the recent-search string, and skill and
     * conversation-file pages show their type label.
     */
    private fun buildHeaderText(state: SearchSkillDetailsStateBean): String {
        if (state.detailType == SearchSkillCategoryType.ORGANIZATION) {
            val recentSelected: String? = FlutterMultiLangModel.getTextByKey("ai_skill_enter_recently_selected")
            return if (state.organizationPageMode == SearchSkillOrganizationPageMode.RECENT) {
                recentSelected.toString()
            } else {
                ""
            }
        }
        if (state.detailType == SearchSkillCategoryType.MEMBER || state.detailType == SearchSkillCategoryType.GROUP) {
            return getString(R.string.tt_files_recent_search)
        }
        return getTypeLabel(state.detailType)
    }

    /**
     * The select-all control exists for member and group pages and for organization pages in TREE
     * mode.
     */
    private fun isSelectAllVisible(state: SearchSkillDetailsStateBean): Boolean {
        return state.detailType == SearchSkillCategoryType.MEMBER ||
            state.detailType == SearchSkillCategoryType.GROUP ||
            (state.detailType == SearchSkillCategoryType.ORGANIZATION &&
                state.organizationPageMode == SearchSkillOrganizationPageMode.TREE)
    }

    private fun getHeaderVisibility(state: SearchSkillDetailsStateBean): Int {
        // The header hides when hasCommandInRecent holds or in organization TREE mode, and shows
        // in every other case.
        if (hasCommandInRecent(state)) return hiddenVisibility
        return if (state.detailType == SearchSkillCategoryType.ORGANIZATION &&
            state.organizationPageMode == SearchSkillOrganizationPageMode.TREE
        ) {
            hiddenVisibility
        } else {
            View.VISIBLE
        }
    }

    /**
     * True only for organization pages in RECENT mode with a non-blank keyword and at least one
     * non-command item. For example, keyword "a" with one member row and one command row gives
     * true, so filterItems shows only the member and the header hides.
     */
    private fun hasCommandInRecent(state: SearchSkillDetailsStateBean): Boolean {
        if (state.detailType != SearchSkillCategoryType.ORGANIZATION ||
            state.organizationPageMode != SearchSkillOrganizationPageMode.RECENT) return false

        val hasKeyword = binding.etSearchSkill.text?.toString().orEmpty().trim().isNotEmpty()
        return hasKeyword && state.items.any { it.type != SearchSkillItemType.COMMAND }
    }

    private fun buildSelectedSummary(state: SearchSkillDetailsStateBean): String {
        val prefix: String? = FlutterMultiLangModel.getTextByKey("ai_skill_enter_selected_tip")
        val selectedCommandCount = if (state.detailType == SearchSkillCategoryType.SKILL && state.isCommandSelected) 1 else 0
        // Adds one for a selected command on skill pages, so 2 items plus the command gives "(3)".
        val total = state.selectedCount + selectedCommandCount
        return prefix + getDetailTypeLabel(state) + "($total)"
    }

    /**
     * A selected command takes priority; otherwise the selected items are submitted.
     */
    private fun confirmSelection() {
        if (viewModel.state.value.isCommandSelected) {
            submitCommandResult()
        } else {
            submitSelectedItems()
        }
    }

    private fun submitCommandResult() {
        // Repeats the conditions under which the option is shown, so a command flag on any other
        // kind of page submits nothing.
        if (!showCommand || detailType != SearchSkillCategoryType.SKILL ||
            !viewModel.state.value.isCommandSelected
        ) return

        // Inserts "/new" into the select intent; a null from the helper leaves the page open.
        val result = SearchSkillResultIntentHelper.withInsertText(
            buildSelectIntent(),
            "/new",
            getBooleanArg("isEnterAtByHand"),
        ) ?: return
        // The result goes to the direct-result dispatcher and to setResult before the host closes.
        SearchSkillDirectResultDispatcher.dispatchFinalResult(result)
        requireActivity().setResult(Activity.RESULT_OK, result)
        closeHost()
    }

    private fun submitSelectedItems() {
        // Whatever the view model holds is passed on, and a null from the helper leaves the page
        // open without setting a result.
        val selectedItems = viewModel.getSelectedList()
        val result = SearchSkillResultIntentHelper.withSelectedItems(
            buildSelectIntent(),
            selectedItems,
            getBooleanArg("isEnterAtByHand"),
        ) ?: return
        SearchSkillDirectResultDispatcher.dispatchFinalResult(result)
        requireActivity().setResult(Activity.RESULT_OK, result)
        closeHost()
    }

    /**
     * After a final result, a fold host pops all of its fragment tasks and any other host
     * finishes; with no activity nothing happens.
     */
    private fun closeHost() {
        val activity = activity
        if (activity is BaseFoldActivity &&
            FoldJumpUtils.isAFoldActivity(activity)
        ) {
            activity.popAllFragmentTask()
        } else {
            activity?.finish()
        }
    }

    /**
     * Leaving without a result closes only this page in a fold host. A fragment added with
     * extra_fold_add and a non-empty back stack is popped; otherwise the right pane is reset to a
     * placeholder showing the no-data text.
     */
    private fun popOrFinish() {
        val activity = activity
        if (activity is BaseFoldActivity &&
            FoldJumpUtils.isAFoldActivity(activity)
        ) {
            val isAddFragment = getBooleanArg("extra_fold_add")
            if (isAddFragment && parentFragmentManager.backStackEntryCount > 0) {
                parentFragmentManager.popBackStack()
            } else {
                activity.resetRightFragment(null, true, getString(com.ocrm.im.R.string.nodata_temporary))
            }
            return
        }
        activity?.finish()
    }

    private fun buildSelectIntent(): Intent {
        // The host activity's own intent is modified and returned, so the copied extras stay on
        // it. Only String and Boolean argument values are copied, and they overwrite extras with
        // the same name.
        val intent = requireActivity().intent
        arguments?.keySet()?.forEach { key ->
            when (val value = arguments?.get(key)) {
                is String -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
            }
        }
        return intent
    }

    private fun getBooleanArg(key: String): Boolean {
        // A missing key in existing arguments yields false; the intent is consulted only when the
        // fragment has no arguments.
        return arguments?.getBoolean(key)
            ?: requireActivity().intent.getBooleanExtra(key, false)
    }

    private fun getStringArg(key: String): String? {
        // getString returns null for a missing key, so the intent extra is read in that case too.
        return arguments?.getString(key)
            ?: requireActivity().intent.getStringExtra(key)
    }

    private fun getTypeLabel(type: SearchSkillCategoryType = detailType): String {
        // The when is exhaustive over the enum, so each category needs a label here.
        return when (type) {
            SearchSkillCategoryType.MEMBER -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_member")
            SearchSkillCategoryType.GROUP -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_groups")
            SearchSkillCategoryType.ORGANIZATION -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_org")
            SearchSkillCategoryType.SKILL -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_skill")
            SearchSkillCategoryType.CONVERSATION_FILES -> FlutterMultiLangModel.getTextByKey("ai_assistant_task_conversation_files")
        }
    }

    private fun parseDetailType(): SearchSkillCategoryType {
        // Matches the argument against enum constant names such as "MEMBER"; an empty or unknown
        // value falls back to SKILL.
        val ordinal = getStringArg("extra_detail_type") ?: ""
        return SearchSkillCategoryType.values().firstOrNull { it.name == ordinal } ?: SearchSkillCategoryType.SKILL
    }

    private fun getDetailTypeLabel(state: SearchSkillDetailsStateBean): String {
        return getTypeLabel(state.detailType)
    }

    private fun getSingleSelectIcon(isSelected: Boolean): Int {
        return if (isSelected) {
            R.drawable.search_skill_single_selected
        } else {
            R.drawable.search_skill_single_unselected
        }
    }

    private fun getFileSelectIcon(isSelected: Boolean): Int {
        return if (isSelected) {
            R.drawable.icon_assistant_ttflie_select
        } else {
            R.drawable.icon_assistant_ttflie_unselect
        }
    }

    /**
     * Command rows are removed only when hasCommandInRecent holds; otherwise the state's list is
     * shown as it is.
     */
    private fun filterItems(state: SearchSkillDetailsStateBean): List<SearchSkillItemBean> {
        return if (!hasCommandInRecent(state)) {
            state.items
        } else {
            state.items.filter { it.type != SearchSkillItemType.COMMAND }
        }
    }

}
