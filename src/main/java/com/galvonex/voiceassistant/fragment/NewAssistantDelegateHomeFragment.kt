/*
 * Shows the scheduled jobs inside a parent container fragment as a paged list that can be searched
 * and filtered by group. Each row has an on/off switch and an operation popup for edit, run now,
 * run records, move to group and delete. Each group tab maps through tabStateFor to a cached
 * TabState. loadJobs fills the current tab's state from AssistantDelegateRepository, and
 * renderCurrentTab turns that state into rows for the ListAdapter. The requestSeq counter only
 * ever increases, and a callback from a superseded request returns without touching the list.
 * Search edits are debounced on the main handler, and creating a group, moving a job or deleting a
 * job clears every cached tab before the current one is fetched again.
 */
package com.galvonex.voiceassistant.fragment

import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.util.DensityUtil
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.FragmentAssistantDelegeteHomeNewBinding
import com.melvenix.client.databinding.ItemAssistantDelegateScheduledJobBinding
import com.melvenix.client.databinding.PopupAssistantDelegateItemOperationBinding
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.voiceassistant.data.RecommendEffectiveItem
import com.galvonex.voiceassistant.data.RecommendEffectivePage
import com.galvonex.voiceassistant.data.ScheduledJobGroup
import com.galvonex.voiceassistant.data.ScheduledJobItem
import com.galvonex.voiceassistant.data.ScheduledJobPageResult
import com.galvonex.voiceassistant.dialog.AssistantTodoAddBottomSheet
import com.galvonex.voiceassistant.dialog.AssistantTodoGroupManagerPopup
import com.galvonex.voiceassistant.dialog.AssistantTodoMoveToGroupBottomSheet
import com.galvonex.voiceassistant.expert.AssistantQuickEntryContentHelper
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import com.galvonex.voiceassistant.repository.AssistantDelegateRepository
import com.galvonex.voiceassistant.utils.AssistantDelegateJobStatusUi
import com.galvonex.voiceassistant.utils.AssistantDelegateSwitchCompat
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper
import kotlinx.coroutines.launch

/**
 * Uses parentFragment cast to AssistantDelegateContainerFragment for closing, navigation and the
 * home-card fragment result; when the parent is some other type those calls do nothing.
 */
class NewAssistantDelegateHomeFragment : KDBaseFragment() {

    /**
     * Per-group cache. items collects the merged pages, and page is the last page that loaded.
     * loading blocks duplicate load-more calls. loaded lets switchGroup render from the cache
     * instead of fetching. hasMore becomes false once a response brings fewer than PAGE_LIMIT
     * items.
     */
    internal data class TabState(
        val items: ArrayList<ScheduledJobItem> = arrayListOf(),
        var page: Int = 1,
        var total: Int = 0,
        var hasMore: Boolean = true,
        var loading: Boolean = false,
        var loaded: Boolean = false
    )

    /**
     * Set in onCreateView and cleared in onDestroyView. Code that reaches the fragment's own views
     * checks it for null first, so late callbacks become no-ops.
     */
    internal var binding: FragmentAssistantDelegeteHomeNewBinding? = null
    /**
     * Held so it can be dismissed before a replacement is shown, rebuilt after a configuration
     * change, and dismissed in onDestroyView.
     */
    private var addSheet: AssistantTodoAddBottomSheet? = null
    /**
     * Snapshot of the commands last shown in the add sheet, reused when onConfigurationChanged
     * rebuilds that sheet.
     */
    private var recommendItems: List<RecommendEffectiveItem> = emptyList()
    /**
     * The one row-operation popup allowed at a time; showJobOperationPopup dismisses the previous
     * one before opening another.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Created with the fragment rather than the view, so it outlives each view and is detached
     * from the list in onDestroyView.
     */
    private val adapter = ScheduledJobAdapter()
    /**
     * Keyed by group id, with the All tab (null id) stored under an empty key, as tabStateFor
     * does.
     */
    private val tabStates = LinkedHashMap<String, TabState>()
    /**
     * null means the All tab; switchGroup turns a blank id into null, so blank and null never
     * select different tabs.
     */
    private var currentGroupId: String? = null
    /**
     * Latest group list, either from loadGroups or merged after a group is created. The chips and
     * the move sheet are built from it.
     */
    private var groups: List<ScheduledJobGroup> = emptyList()
    private var groupPopup: AssistantTodoGroupManagerPopup? = null
    private var moveSheet: AssistantTodoMoveToGroupBottomSheet? = null
    /**
     * Job whose move sheet was opened last, so that sheet can be rebuilt for the same job after a
     * configuration change.
     */
    private var selectedJob: ScheduledJobItem? = null
    /**
     * Trimmed search text. loadJobs captures it per request and compares it again before rendering
     * the response.
     */
    internal var searchKeyword: String = ""
    /**
     * Main-looper handler for the debounced search refresh and the delayed assistant launch;
     * onDestroyView removes everything posted to it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Exposes the same handler, so anything posted through it is also cleared by
     * removeCallbacksAndMessages in onDestroyView.
     */
    internal fun getMainHandler(): Handler = handler
    /**
     * One fixed instance, so removeCallbacks can cancel a pending refresh before a new one is
     * posted.
     */
    private val refreshRunnable = Runnable { refreshAllTabs() }
    /**
     * Incremented by every loadJobs call. A response is applied only while its captured seq still
     * equals this value.
     */
    internal var requestSeq = 0

    /**
     * The group popup is positioned against a view, so it is dismissed rather than rebuilt. The
     * add sheet and the move sheet, when showing, are recreated from recommendItems and
     * selectedJob; each show method dismisses its old instance first.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        groupPopup?.dismiss()
        groupPopup = null
        if (addSheet?.isShowing == true) {
            showAddTodoSheet(recommendItems)
        }
        if (moveSheet?.isShowing() == true) {
            selectedJob?.let { job -> showMoveToGroupSheet(job) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching to the container and keeps the binding, which the fragment
        // manager's view hierarchy then owns.
        return FragmentAssistantDelegeteHomeNewBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the status bar color on every resume, not only the first.
        AssistantDelegateTitleBarHelper.applyStatusBarColor(activity)
    }

    /**
     * Tears down in order. Windows go first, then queued handler work, then the list's adapter,
     * and the binding is nulled before super so no later callback finds views.
     */
    override fun onDestroyView() {
        addSheet?.dismiss()
        addSheet = null
        moveSheet?.dismiss()
        moveSheet = null
        selectedJob = null
        groupPopup?.dismiss()
        groupPopup = null
        // Drops a pending debounced refresh or delayed assistant launch, so neither runs against a
        // destroyed view.
        handler.removeCallbacksAndMessages(null)
        popupWindow?.dismiss()
        popupWindow = null
        // The adapter belongs to the fragment; unhooking it lets the destroyed RecyclerView stop
        // being referenced through the adapter's observers.
        binding?.scheduledJobsList?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shadows the field with a non-null local for the rest of setup.
        val binding = binding ?: return
        // Back closes the parent container. The more action fetches recommended commands, which
        // then open the add sheet.
        AssistantDelegateTitleBarHelper.setupWorkListTitleBar(
            titlebar = binding.titlebar,
            onBack = { (parentFragment as? AssistantDelegateContainerFragment)?.close() },
            onMoreClick = {
                loadRecommendCommands()
                SensorsManager.VoiceAssistantModule.trackDelegateExposure()
            }
        )
        binding.scheduledJobsList.layoutManager = LinearLayoutManager(context)
        binding.scheduledJobsList.adapter = adapter
        // With no item animator, rows changed by submitList update in place without change
        // animations.
        binding.scheduledJobsList.itemAnimator = null
        binding.scheduledJobsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging.
                if (dy <= 0) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // Loads the next page once the last visible row is within three of the end.
                // Example: with 20 rows, a last visible position of 17 meets 17 >= 17 and triggers
                // a load.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 3) {
                    loadMoreJobs()
                }
            }
        })
        // Pull-to-refresh reloads page 1 of the current group only; other cached tabs keep their
        // data.
        binding.refreshLayout.setOnRefreshListener { loadJobs(reset = true) }
        binding.tvTabAll.setOnClickListener { switchGroup(null) }
        binding.groupManagerIcon.setOnClickListener { showGroupManagerPopup(it) }
        // Debounces search. Only a change in the trimmed text restarts the 300 ms timer. Typing
        // "ab" quickly gives one refresh 300 ms after the "b", and adding a trailing space gives
        // none.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                val keyword = s?.toString().orEmpty().trim()
                if (keyword != searchKeyword) {
                    searchKeyword = keyword
                    handler.removeCallbacks(refreshRunnable)
                    handler.postDelayed(refreshRunnable, 300)
                }
            }
        })
        // Swaps the search bar background between its selected and normal drawables as the field
        // gains or loses focus.
        binding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            binding.searchBar.background = activity?.getDrawable(
                if (hasFocus) R.drawable.bg_skill_search_bar_selected else R.drawable.bg_skill_search_bar
            )
        }
        (parentFragment as? AssistantDelegateContainerFragment)?.childFragmentManager
            ?.setFragmentResultListener(
                "assistant_delegate_home_card_request",
                viewLifecycleOwner
            ) { _, _ ->
                loadGroups()
                // A result under this key on the parent's child fragment manager refetches the
                // groups, clears every cached tab and reloads the current one; the listener is
                // tied to viewLifecycleOwner.
                resetTabs()
                refreshSwitchState(reset = true)
            }
        // Default empty-state text and icon, which renderCurrentTab overwrites on the first
        // render.
        renderEmptyTexts(binding)
        loadGroups()
        // Posted to run after the view is attached. At that point currentGroupId is already null,
        // so changed is false, but the All state is not loaded yet, and refreshSwitchState(reset =
        // true) starts the first page load.
        binding.root.post { switchGroup(null) }
    }

    /**
     * Sets the static labels and the initial empty-state image and text.
     */
    private fun renderEmptyTexts(binding: FragmentAssistantDelegeteHomeNewBinding) {
        binding.tvTabAll.text = getString(R.string.ai_assistant_todo_tab_all)
        binding.etSearch.hint = getString(R.string.ai_assistant_todo_search_placeholder)
        binding.emptyImage.setImageResource(R.drawable.icon_assistant_todo_empty_data)
        binding.emptyText.text = getString(R.string.ai_assistant_todo_job_empty_content)
    }

    private fun refreshAllTabs() {
        // 搜索关键词变化后清空所有分组缓存并重新加载当前分组
        resetTabs()
        // Rendering the just-cleared cache removes rows for the old keyword at once, before the
        // new response arrives.
        renderCurrentTab()
        loadJobs(reset = true)
    }

    /**
     * Fetches the group list. On failure an empty list is applied, which leaves only the All tab
     * and moves a selected group back to All.
     */
    private fun loadGroups() {
        AssistantDelegateRepository.loadScheduledJobGroups(object : AssistantDelegateRepository.ResultCallback<List<ScheduledJobGroup>> {
            override fun onSuccess(data: List<ScheduledJobGroup>) {
                if (!isAdded) return
                applyGroups(data)
            }

            override fun onError(message: String) {
                YZJLog.error(TAG, "loadScheduledJobGroups error: $message")
                if (!isAdded) return
                applyGroups(emptyList())
            }
        })
    }

    /**
     * Replaces the group list and rebuilds the chips. When the selected group is gone,
     * switchGroup(null) reloads All; otherwise only the tab styles are refreshed.
     */
    private fun applyGroups(list: List<ScheduledJobGroup>) {
        groups = list
        // 当前激活的分组已不在新列表里时，回到“全部”
        val groupMissing = currentGroupId != null && list.none { it.groupId == currentGroupId }
        renderGroupChips()
        if (groupMissing) {
            switchGroup(null)
        } else {
            updateTabStyles()
        }
    }

    /**
     * Keeps child 0 of the chip row and rebuilds every chip after it from groups, in list order.
     */
    private fun renderGroupChips() {
        val binding = binding ?: return
        binding.layoutTabChips.removeViews(1, binding.layoutTabChips.childCount - 1)
        groups.forEach { group ->
            binding.layoutTabChips.addView(buildGroupChip(group))
        }
        updateTabStyles()
    }

    /**
     * Builds one tab chip. Its tag holds the group id, which updateTabStyles reads back to decide
     * the selection style.
     */
    private fun buildGroupChip(group: ScheduledJobGroup): TextView {
        return TextView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = dp(8)
            }
            tag = group.groupId
            gravity = Gravity.CENTER
            includeFontPadding = false
            setPadding(dp(12), dp(6), dp(12), dp(6))
            // TextView.textSize is set in sp, so the dimension in pixels is divided by
            // scaledDensity. Example: 42 px at scaledDensity 3 gives 14 sp.
            textSize = resources.getDimension(R.dimen.common_font_fs3) /
                resources.displayMetrics.scaledDensity
            text = group.name
            isClickable = true
            isFocusable = true
            // Each chip captures its own group id for the click.
            setOnClickListener { switchGroup(group.groupId) }
            styleTab(this, selected = group.groupId == currentGroupId)
        }
    }

    /**
     * Selects a tab and scrolls to the top. Example: going from All to "g1" sets changed to true,
     * so page 1 is fetched again. Tapping All while All is already loaded skips the request and
     * renders the cache.
     */
    private fun switchGroup(groupId: String?) {
        val newGroupId = groupId?.ifBlank { null }
        val changed = currentGroupId != newGroupId
        currentGroupId = newGroupId
        updateTabStyles()
        binding?.scheduledJobsList?.scrollToPosition(0)
        // 同一分组且已加载过时直接使用缓存渲染
        val state = tabStateFor(currentGroupId)
        if (!changed && state.loaded) {
            renderCurrentTab()
        } else {
            refreshSwitchState(reset = true)
        }
    }

    /**
     * Styles the All tab, then every chip from index 1, matched by the group id in its tag;
     * children that are not TextViews are skipped.
     */
    private fun updateTabStyles() {
        val binding = binding ?: return
        styleTab(binding.tvTabAll, selected = currentGroupId == null)
        val chips = binding.layoutTabChips
        for (i in 1 until chips.childCount) {
            val child = chips.getChildAt(i)
            if (child is TextView) {
                val gid = child.tag as? String
                styleTab(child, selected = gid == currentGroupId)
            }
        }
    }

    /**
     * Selected tabs get base_1 text color, the selected tab background and a medium typeface.
     * Other tabs get base_2 text color, no background and a regular typeface.
     */
    private fun styleTab(view: TextView, selected: Boolean) {
        view.setTextColor(
            ContextCompat.getColor(
                requireActivity(),
                if (selected) R.color.v10_text_common_base_1 else R.color.v10_text_common_base_2
            )
        )
        view.background = if (selected) {
            ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.bg_skill_detail_inner_tab_selected
            )
        } else {
            null
        }
        view.typeface = if (selected) {
            Typeface.create("sans-serif-medium", Typeface.NORMAL)
        } else {
            Typeface.create("sans-serif", Typeface.NORMAL)
        }
    }

    /**
     * Converts dp to pixels rounded to the nearest integer. Example: dp(12) at density 2.625 gives
     * 31.5 + 0.5 = 32.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Loads one page into the current group's state. A reset always starts at page 1 and may
     * overlap an in-flight request. A load-more is skipped while the tab is loading and asks for
     * page + 1. The group id, keyword and seq are captured now and checked when the response
     * arrives.
     */
    internal fun loadJobs(reset: Boolean) {
        val state = tabStateFor(currentGroupId)
        // Only load-more is blocked by an in-flight request; a reset proceeds and makes the
        // earlier request stale through requestSeq.
        if (state.loading && !reset) return
        val binding = binding ?: return
        state.loading = true
        if (reset) binding.refreshLayout.isRefreshing = true
        val page = if (reset) 1 else state.page + 1
        val keyword = searchKeyword.trim()
        val seq = ++requestSeq
        val groupId = currentGroupId
        YZJLog.error(
            TAG,
            "requestScheduledJobs start groupId=${groupId ?: "all"}, reset=$reset, page=$page, keyword=$keyword, seq=$seq"
        )
        val callback = object : AssistantDelegateRepository.ResultCallback<ScheduledJobPageResult> {
            override fun onSuccess(data: ScheduledJobPageResult) {
                // loading is cleared before the staleness check, so a superseded response never
                // leaves its tab stuck in the loading state.
                state.loading = false
                // 只处理最新一次请求的结果
                if (seq != requestSeq || !isAdded) return
                binding.refreshLayout.isRefreshing = false
                // A reset replaces the items, and a later page merges into them by key, so a job
                // repeated across pages is not shown twice.
                if (reset) state.items.clear()
                mergeJobs(state.items, data.items)
                state.page = if (reset) 1 else state.page + 1
                state.total = state.items.size
                // Example: a full page of 20 keeps hasMore true, while a page of 7 sets it false
                // and stops further load-more calls.
                state.hasMore = data.items.size >= PAGE_LIMIT
                state.loaded = true
                // A tab switch to an already loaded group renders from the cache without a new
                // request, so this response may still hold the current seq. The group and keyword
                // check then stops it from drawing the wrong tab, and its data simply stays
                // cached.
                if (groupId == currentGroupId && keyword == searchKeyword.trim()) {
                    renderCurrentTab()
                }
            }

            // Keeps the existing items and page number, so the next load-more asks for the same
            // page again.
            override fun onError(message: String) {
                state.loading = false
                if (seq != requestSeq || !isAdded) return
                binding.refreshLayout.isRefreshing = false
                YZJLog.error(TAG, "requestScheduledJobs error seq=$seq: $message")
            }
        }
        // A blank keyword uses the plain list endpoint; otherwise the search endpoint runs with
        // the same paging and group filter.
        if (keyword.isBlank()) {
            AssistantDelegateRepository.loadScheduledJobs(
                statusScope = "all",
                bizType = "",
                page = page,
                pageSize = PAGE_LIMIT,
                groupId = groupId,
                cb = callback
            )
        } else {
            AssistantDelegateRepository.searchScheduledJobs(
                statusScope = "all",
                bizType = "",
                keyword = keyword,
                page = page,
                pageSize = PAGE_LIMIT,
                groupId = groupId,
                cb = callback
            )
        }
    }

    /**
     * Entry point for scroll paging; it does nothing while a request is in flight or after the
     * last short page.
     */
    private fun loadMoreJobs() {
        val state = tabStateFor(currentGroupId)
        if (!state.loading && state.hasMore) {
            loadJobs(reset = false)
        }
    }

    /**
     * With reset = true, which every caller in this file passes, it always reloads page 1. reset =
     * false would render cached data when available.
     */
    private fun refreshSwitchState(reset: Boolean) {
        val state = tabStateFor(currentGroupId)
        if (!reset && state.loaded) {
            renderCurrentTab()
            return
        }
        loadJobs(reset = true)
    }

    /**
     * Creates a state on first use; null and an empty id share one entry.
     */
    private fun tabStateFor(groupId: String?): TabState {
        val key = groupId ?: ""
        return tabStates.getOrPut(key) { TabState() }
    }

    /**
     * Clears each state in place rather than replacing it, so a callback that captured a state
     * object still refers to the object stored in the map.
     */
    private fun resetTabs() {
        tabStates.values.forEach { state ->
            state.items.clear()
            state.page = 1
            state.total = 0
            state.hasMore = true
            state.loading = false
            state.loaded = false
        }
    }

    /**
     * Builds one job row per cached item and chooses the empty state. A keyword selects the
     * search-empty image and text, with "%@" replaced by the keyword. The All tab uses the generic
     * empty text. A specific group adds a hint line below its title.
     */
    internal fun renderCurrentTab() {
        val binding = binding ?: return
        val state = tabStateFor(currentGroupId)
        val rows = buildList {
            state.items.forEach { add(Row.Job(it)) }
        }
        // 空态仅由当前缓存条数决定
        val showEmpty = state.items.isEmpty()
        val isSearchingEmpty = searchKeyword.isNotBlank()
        binding.emptyLayout.visibility = if (showEmpty) View.VISIBLE else View.GONE
        binding.emptyImage.setImageDrawable(
            if (isSearchingEmpty) {
                SkinManager.getDrawable(R.drawable.icon_assistant_todo_search_no_data)
            } else {
                SkinManager.getDrawable(R.drawable.icon_assistant_todo_empty_data)
            }
        )
        if (isSearchingEmpty) {
            binding.emptyText.text = getString(R.string.ai_assistant_todo_search_empty_format)
                .replace("%@", searchKeyword)
            binding.emptyHintText.visibility = View.GONE
        } else if (currentGroupId.isNullOrBlank()) {
            binding.emptyText.text = getString(R.string.ai_assistant_todo_job_empty_content)
            binding.emptyHintText.visibility = View.GONE
        } else {
            binding.emptyText.text = getString(R.string.ai_assistant_todo_group_empty_title)
            binding.emptyHintText.text = getString(R.string.ai_assistant_todo_group_empty_hint)
            binding.emptyHintText.visibility = View.VISIBLE
        }
        YZJLog.error(
            TAG,
            "renderCurrentTab groupId=${currentGroupId ?: "all"}, keyword=${searchKeyword.trim()}, items=${state.items.size}, rows=${rows.size}, emptyVisible=${state.items.isEmpty()}"
        )
        adapter.submitList(rows)
    }

    /**
     * Asks for a new group name. The name is read from the confirm view's tag and trimmed. A blank
     * name or one equal to the All tab label shows a toast and creates nothing. pendingJob is
     * passed on so it can be moved into the new group.
     */
    private fun showCreateGroupDialog(pendingJob: ScheduledJobItem? = null, source: String) {
        if (!isAdded) return
        val color = SkinManager.getColor(R.color.tt_voice_assistant_tab_selected_text)
        val allTabName = getString(R.string.ai_assistant_todo_tab_all)
        DialogFactory.createEditDialogWithLayout(
            requireContext(),
            getString(R.string.ai_assistant_todo_tab_menu_create_group),
            "",
            getString(R.string.ai_assistant_todo_group_name_empty),
            getString(R.string.cancel),
            null,
            getString(R.string.confirm),
            { v ->
                val name = (v.tag as? String)?.trim().orEmpty()
                if (name.isBlank()) {
                    ToastUtils.showShortToastById(requireContext(), R.string.ai_assistant_todo_group_name_empty)
                } else if (name == allTabName) {
                    ToastUtils.showShortToastById(requireContext(), R.string.ai_assistant_todo_group_error_4000022)
                } else {
                    createScheduledJobGroup(name, pendingJob, source)
                }
            },
            color,
            20
        )
    }

    /**
     * Creates the group on the server. On success the new group is appended, duplicates by groupId
     * are dropped and the list is sorted by sortOrder before it is applied. distinctBy keeps the
     * first occurrence, so an existing entry with the same id wins over the returned one. The
     * pending job is then moved.
     */
    private fun createScheduledJobGroup(
        name: String,
        pendingJob: ScheduledJobItem?,
        source: String
    ) {
        AssistantDelegateRepository.createScheduledJobGroup(
            name,
            object : AssistantDelegateRepository.ResultCallback<ScheduledJobGroup> {
                override fun onSuccess(data: ScheduledJobGroup) {
                    if (!isAdded) return
                    SensorsManager.VoiceAssistantModule.trackOperateGroup("新建", source, true)
                    ToastUtils.showShortToastById(
                        requireContext(),
                        R.string.ai_assistant_todo_group_create_success
                    )
                    val mergedGroups = buildList {
                        addAll(groups)
                        add(data)
                    }
                    val uniqueGroups = mergedGroups
                        .distinctBy { it.groupId }
                        .sortedBy { it.sortOrder }
                    applyGroups(uniqueGroups)
                    pendingJob?.let { moveJobToGroup(it, data.groupId) }
                }

                override fun onError(message: String) {
                    if (!isAdded) return
                    SensorsManager.VoiceAssistantModule.trackOperateGroup("新建", source, false)
                    // Shows the server's message, or a generic failure text when that message is
                    // blank.
                    ToastUtils.showShortToastText(
                        requireContext(),
                        message.ifBlank {
                            getString(R.string.ai_assistant_todo_tab_menu_create_group_failed)
                        }
                    )
                }
            })
    }

    /**
     * Handles a row switch flip. The switch is disabled while the request runs. On failure it is
     * re-enabled, set back to its previous state and given the matching alpha, and any message is
     * shown as a toast.
     */
    private fun onSwitchChanged(
        item: ScheduledJobItem,
        itemBinding: ItemAssistantDelegateScheduledJobBinding,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // 仅响应用户手动点击，忽略绑定时的程序回调
        if (!buttonView.isPressed) return
        buttonView.isEnabled = false
        toggleJobSwitch(
            item = item,
            enabled = isChecked,
            onDone = ScheduledJobSwitchEnableAction(buttonView, this),
            onFail = { message ->
                buttonView.isEnabled = true
                buttonView.isChecked = !isChecked
                updateItemAlpha(itemBinding, !isChecked)
                if (isAdded) {
                    ToastUtils.showShortToastText(requireContext(), message)
                }
            }
        )
    }

    /**
     * Routes the toggle by sub type. Smart reply and message intention calls take no job id and
     * return the resulting state, so they count as success only when that state equals the
     * requested one; otherwise onFail gets an empty message. User rules use operateUserRule with
     * the job id, and every other job uses operateScheduledJob.
     */
    private fun toggleJobSwitch(
        item: ScheduledJobItem,
        enabled: Boolean,
        onDone: () -> Unit,
        onFail: (String) -> Unit
    ) {
        when (item.subBizTypeKind) {
            ScheduledJobItem.SubBizTypeKind.SMART_REPLY ->
                AssistantDelegateRepository.toggleSmartReply(object : AssistantDelegateRepository.ResultCallback<Boolean> {
                    override fun onSuccess(data: Boolean) {
                        if (data == enabled) onDone() else onFail("")
                    }

                    override fun onError(message: String) {
                        onFail(message)
                    }
                })
            ScheduledJobItem.SubBizTypeKind.MSG_INTENTION ->
                AssistantDelegateRepository.toggleMsgIntention(object : AssistantDelegateRepository.ResultCallback<Boolean> {
                    override fun onSuccess(data: Boolean) {
                        if (data == enabled) onDone() else onFail("")
                    }

                    override fun onError(message: String) {
                        onFail(message)
                    }
                })
            ScheduledJobItem.SubBizTypeKind.USER_RULE ->
                AssistantDelegateRepository.operateUserRule(
                    jobId = item.jobId,
                    action = if (enabled) "active" else "inactive",
                    cb = object : AssistantDelegateRepository.ResultCallback<Unit> {
                        override fun onSuccess(data: Unit) {
                            onDone()
                        }

                        override fun onError(message: String) {
                            onFail(message)
                        }
                    }
                )
            else ->
                AssistantDelegateRepository.operateScheduledJob(
                    job = item,
                    action = if (enabled) "active" else "inactive",
                    cb = object : AssistantDelegateRepository.ResultCallback<Unit> {
                        override fun onSuccess(data: Unit) {
                            onDone()
                        }

                        override fun onError(message: String) {
                            onFail(message)
                        }
                    }
                )
        }
    }

    /**
     * Active rows are fully opaque and inactive rows are drawn at 0.4 alpha.
     */
    private fun updateItemAlpha(binding: ItemAssistantDelegateScheduledJobBinding, active: Boolean) {
        binding.root.alpha = if (active) 1f else 0.4f
    }

    /**
     * Binds one job row. The capability flags are computed here and captured by the operation
     * button's click.
     */
    private fun bindScheduledJobItem(
        binding: ItemAssistantDelegateScheduledJobBinding,
        item: ScheduledJobItem
    ) {
        binding.title.text = item.name
        binding.desc.text = item.message
        binding.ivIcon.loadStatusIcon(item.iconUrl)
        binding.bindStatus(item)
        updateItemAlpha(binding, item.isActive)
        binding.root.setOnClickListener { openJobPage(item) }
        // The listener is removed before the checked state is set, so the listener bound for a
        // previous item in this recycled row does not fire for the new value.
        binding.switchToggle.setOnCheckedChangeListener(null)
        AssistantDelegateSwitchCompat.setCheckedWithoutAnimation(
            binding.switchToggle,
            item.isActive
        )
        binding.switchToggle.setOnCheckedChangeListener { v, isChecked ->
            onSwitchChanged(item, binding, v, isChecked)
        }
        val supportRunNow = isRunNowSupported(item)
        val supportRunRecord = isRunRecordSupported(item)
        val supportDelete = isDeleteSupported(item)
        val supportEdit = item.supportEdit
        binding.operation.visibility = View.VISIBLE
        binding.operation.setOnClickListener {
            showJobOperationPopup(it, item, supportEdit, supportRunNow, supportRunRecord, supportDelete)
        }
    }

    /**
     * Stores a copy of the commands, so a later rebuild after a configuration change uses this
     * snapshot, then replaces any open add sheet.
     */
    private fun showAddTodoSheet(commandItems: List<RecommendEffectiveItem>) {
        if (!isAdded) return
        recommendItems = ArrayList(commandItems)
        addSheet?.dismiss()
        addSheet = AssistantTodoAddBottomSheet(
            context = requireContext(),
            commands = commandItems,
            onCreateViaChat = { prompt ->
                openAssistantWithPrompt(prompt)
            }
        ).also { it.show() }
    }

    /**
     * Stores the prompt as a pending chat creation, then opens the assistant and closes the
     * container 500 ms later. The activity is captured at call time, and the delayed step is
     * skipped when the fragment is detached or the handler has been cleared.
     */
    private fun openAssistantWithPrompt(prompt: String) {
        val activity = activity ?: return
        AssistantTaskSessionStore.setPendingCreateViaChat(prompt = prompt, enterHandleMode = false)
        handler.postDelayed({
            if (!isAdded) return@postDelayed
            AssistantTaskSessionStore.openAssistant(activity = activity)
            (parentFragment as? AssistantDelegateContainerFragment)?.close()
        }, 500)
    }

    /**
     * Requests the first 50 recommendations under the "command" id and keeps only those with
     * isCommand set.
     */
    private fun loadRecommendCommands() {
        if (!isAdded) return
        AssistantDelegateRepository.loadRecommendEffective(
            primaryId = "command",
            page = 1,
            pageSize = 50,
            cb = object :
                AssistantDelegateRepository.ResultCallback<RecommendEffectivePage> {
                override fun onSuccess(data: RecommendEffectivePage) {
                    if (!isAdded) return
                    showAddTodoSheet(data.records.filter { it.isCommand })
                }

                override fun onError(message: String) {
                    YZJLog.error(TAG, "loadRecommendCommand error: $message")
                    // 接口失败时仍以空列表展开弹层
                    if (!isAdded) return
                    showAddTodoSheet(emptyList())
                }
            }
        )
    }

    /**
     * Replaces any open group manager popup, anchored to the tapped icon.
     */
    private fun showGroupManagerPopup(anchor: View) {
        if (!isAdded) return
        groupPopup?.dismiss()
        groupPopup = AssistantTodoGroupManagerPopup(
            context = requireContext(),
            onCreateGroup = {
                // TAB 下拉“新建分组”入口
                showCreateGroupDialog(source = "分组Tab")
            },
            onGroupSettings = {
                // TAB 下拉“分组管理”入口
                openGroupSettings()
            }
        ).also { it.show(anchor) }
    }

    private fun openGroupSettings() {
        (parentFragment as? AssistantDelegateContainerFragment)?.openGroupSettings()
    }

    /**
     * Opens the move sheet for a job. The job's own group is marked as current, and the
     * remove-from-group option appears only while a specific group tab is selected.
     */
    private fun showMoveToGroupSheet(job: ScheduledJobItem) {
        if (!isAdded) return
        selectedJob = job
        moveSheet?.dismiss()
        moveSheet = AssistantTodoMoveToGroupBottomSheet(
            context = requireContext(),
            groups = groups,
            currentGroupId = job.groupId,
            showRemoveGroup = currentGroupId != null,
            onRemoveFromGroup = {
                moveJobToGroup(job, null)
            },
            onSelectGroup = { group ->
                moveJobToGroup(job, group.groupId)
            },
            onCreateGroup = {
                showCreateGroupDialog(
                    pendingJob = job,
                    source = "分组移动浮窗"
                )
            }
        ).also { it.show() }
    }

    /**
     * Moves a job to a group, where a null groupId removes it from its group. Success invalidates
     * every tab, because the job may leave one group and join another.
     */
    private fun moveJobToGroup(job: ScheduledJobItem, groupId: String?) {
        AssistantDelegateRepository.moveScheduledJobToGroup(
            job = job,
            groupId = groupId,
            cb = object : AssistantDelegateRepository.ResultCallback<Unit> {
                override fun onSuccess(data: Unit) {
                    if (!isAdded) return
                    // 分组变化后所有分组的缓存都已过期，重新拉取当前分组
                    resetTabs()
                    refreshSwitchState(reset = true)
                }

                override fun onError(message: String) {
                    if (!isAdded) return
                    ToastUtils.showShortToastText(
                        requireContext(),
                        message.ifBlank {
                            getString(R.string.ai_assistant_todo_group_move_failed)
                        }
                    )
                }
            }
        )
    }

    /**
     * Builds the delete prompt by putting the trimmed job name, or a generic label when the name
     * is blank, in place of "%@".
     */
    private fun showDeleteConfirmDialog(item: ScheduledJobItem) {
        if (!isAdded) return
        val jobName = item.name.trim().ifBlank {
            getString(R.string.ai_assistant_todo_scheduled_job)
        }
        val content = getString(R.string.ai_assistant_todo_job_delete_confirm_text)
            .replace("%@", jobName)
        showConfirmDialog(content) {
            deleteJob(item)
        }
    }

    /**
     * Deletes a job. Success clears all caches, shows the emptied current tab right away and then
     * reloads it. User rules are deleted through operateUserRule and all other jobs through
     * operateScheduledJob.
     */
    private fun deleteJob(item: ScheduledJobItem) {
        val callback = object : AssistantDelegateRepository.ResultCallback<Unit> {
            override fun onSuccess(data: Unit) {
                if (!isAdded) return
                ToastUtils.showShortToastText(
                    context,
                    getString(R.string.ai_assistant_todo_delete_success)
                )
                resetTabs()
                renderCurrentTab()
                refreshSwitchState(reset = true)
            }

            override fun onError(message: String) {
                if (!isAdded) return
                ToastUtils.showShortToastText(
                    context,
                    getString(R.string.ai_assistant_todo_job_delete_failed)
                )
            }
        }
        if (item.subBizTypeKind == ScheduledJobItem.SubBizTypeKind.USER_RULE) {
            AssistantDelegateRepository.operateUserRule(
                jobId = item.jobId,
                action = "delete",
                cb = callback
            )
            return
        }
        AssistantDelegateRepository.operateScheduledJob(
            job = item,
            action = "delete",
            cb = callback
        )
    }

    private fun showRunNowConfirmDialog(item: ScheduledJobItem) {
        if (!isAdded) return
        val content = getString(R.string.ai_assistant_todo_run_now_confirm_text)
        showConfirmDialog(content) {
            onRunNowRequested(item)
        }
    }

    /**
     * Shared confirm dialog with an empty title, where only the confirm button runs an action.
     */
    private fun showConfirmDialog(content: String, onConfirm: () -> Unit) {
        val color = SkinManager.getColor(R.color.tt_voice_assistant_tab_selected_text)
        DialogFactory.createNormalDialogWithType(
            requireActivity(),
            "",
            content,
            getString(R.string.cancel),
            null,
            getString(R.string.confirm),
            { onConfirm() },
            color,
            false,
            false
        )
    }

    /**
     * Asks the server to run the job once. Success shows a fixed toast and failure shows the
     * server's message.
     */
    private fun onRunNowRequested(job: ScheduledJobItem) {
        AssistantDelegateRepository.runScheduledJobNow(
            job = job,
            cb = object : AssistantDelegateRepository.ResultCallback<Unit> {
                override fun onSuccess(data: Unit) {
                    if (!isAdded) return
                    ToastUtils.showShortToastText(
                        context,
                        getString(R.string.ai_assistant_todo_run_now_success)
                    )
                }

                override fun onError(message: String) {
                    ToastUtils.showShortToastText(context, message)
                }
            }
        )
    }

    /**
     * Loads a row's icon at 20 dp. A blank URL hides the view and clears its tag. Otherwise the
     * URL is stored in the tag under R.id.iv_icon and the old image is cleared, so a recycled row
     * does not show the previous icon while loading.
     */
    private fun ImageView.loadStatusIcon(iconUrl: String) {
        if (iconUrl.isBlank()) {
            setTag(R.id.iv_icon, null)
            setImageDrawable(null)
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // 以 tag 记录当前 URL，防止复用的 View 显示过期的异步加载结果
        setTag(R.id.iv_icon, iconUrl)
        setImageDrawable(null)
        AssistantQuickEntryContentHelper.loadIcon(
            context = context,
            iconUrl = iconUrl,
            size = DensityUtil.dip2px(context, 20f)
        ) { icon ->
            applyLoadedIcon(iconUrl, icon)
        }
    }

    /**
     * Drops results for a URL the view no longer holds. Example: a row bound to icon A is rebound
     * to icon B before A arrives; the tag then reads B, so A's drawable is ignored.
     */
    private fun ImageView.applyLoadedIcon(iconUrl: String, icon: Drawable) {
        if (getTag(R.id.iv_icon) != iconUrl) return
        setImageDrawable(icon)
    }

    /**
     * Delete is offered for scheduled jobs and for smart jobs of the user-rule sub type.
     */
    private fun isDeleteSupported(item: ScheduledJobItem): Boolean {
        return item.bizTypeKind == ScheduledJobItem.BizTypeKind.SCHEDULED_JOB ||
            (item.bizTypeKind == ScheduledJobItem.BizTypeKind.SMART_JOB &&
                item.subBizTypeKind == ScheduledJobItem.SubBizTypeKind.USER_RULE)
    }

    /**
     * Run now needs a job id, an active job and the scheduled-job kind.
     */
    private fun isRunNowSupported(item: ScheduledJobItem): Boolean {
        return item.jobId.isNotBlank() &&
            item.isActive &&
            item.bizTypeKind == ScheduledJobItem.BizTypeKind.SCHEDULED_JOB
    }

    /**
     * Run records need a job id and either the scheduled-job kind or a smart job whose sub type is
     * smart reply, message intention or user rule.
     */
    private fun isRunRecordSupported(item: ScheduledJobItem): Boolean {
        if (item.jobId.isBlank()) return false
        if (item.bizTypeKind == ScheduledJobItem.BizTypeKind.SCHEDULED_JOB) return true
        if (item.bizTypeKind == ScheduledJobItem.BizTypeKind.SMART_JOB) {
            return item.subBizTypeKind == ScheduledJobItem.SubBizTypeKind.SMART_REPLY ||
                item.subBizTypeKind == ScheduledJobItem.SubBizTypeKind.MSG_INTENTION ||
                item.subBizTypeKind == ScheduledJobItem.SubBizTypeKind.USER_RULE
        }
        return false
    }

    /**
     * Dedup key for mergeJobs. It is the job id when present, or else bizType, subBizType and name
     * joined with "#". Example: "A", "B" and "N" give "A#B#N". When all three are empty it returns
     * null, and such jobs are never merged.
     */
    private fun resolveSmartKey(item: ScheduledJobItem): String? {
        if (item.jobId.isNotBlank()) return item.jobId
        val name = item.name.trim()
        val subBizType = item.bizType.trim()
        val subSubBizType = item.subBizType.trim()
        if (name.isEmpty() && subBizType.isEmpty() && subSubBizType.isEmpty()) return null
        return "$subBizType#$subSubBizType#$name"
    }

    /** 按去重 key 合并：已存在的就地替换，新的追加到末尾。 */
    internal fun mergeJobs(target: MutableList<ScheduledJobItem>, incoming: List<ScheduledJobItem>) {
        if (incoming.isEmpty()) return
        val indexByKey = HashMap<String, Int>(target.size)
        target.forEachIndexed { index, job ->
            val key = resolveSmartKey(job)
            if (key != null) {
                indexByKey[key] = index
            }
        }
        for (job in incoming) {
            val key = resolveSmartKey(job)
            if (key == null) {
                target.add(job)
                continue
            }
            val index = indexByKey[key]
            if (index == null) {
                indexByKey[key] = target.size
                target.add(job)
                continue
            }
            target[index] = job
        }
    }

    /**
     * Shows the row menu. Each entry's visibility follows its flag, and the click handlers check
     * the flag again. Move to group is always shown. The popup is 160 dp wide and focusable.
     */
    private fun showJobOperationPopup(
        anchor: View,
        item: ScheduledJobItem,
        supportEdit: Boolean,
        supportRunNow: Boolean,
        supportRunRecord: Boolean,
        supportDelete: Boolean
    ) {
        popupWindow?.dismiss()
        val popupBinding = PopupAssistantDelegateItemOperationBinding.inflate(layoutInflater)
        val popupView = popupBinding.root
        val tvRunNow = popupBinding.tvRunNow
        val tvRunRecord = popupBinding.tvRunRecord
        val tvAddToGroup = popupBinding.tvAddToGroup
        val tvDelete = popupBinding.tvDelete
        val tvSupportEdit = popupBinding.tvSupportEdit
        tvSupportEdit.apply {
            visibility = if (supportEdit) View.VISIBLE else View.GONE
        }
        tvRunNow.apply {
            visibility = if (supportRunNow) View.VISIBLE else View.GONE
            text = getString(R.string.ai_assistant_todo_operation_run_now)
        }
        tvRunRecord.apply {
            visibility = if (supportRunRecord) View.VISIBLE else View.GONE
        }
        tvAddToGroup.apply {
            visibility = View.VISIBLE
            text = getString(R.string.ai_assistant_todo_move_to_group)
        }
        tvDelete.apply {
            visibility = if (supportDelete) View.VISIBLE else View.GONE
        }
        val popup = PopupWindow(
            popupView,
            dp(160),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isOutsideTouchable = true
            // A transparent background drawable, so only the inflated layout's own look is
            // visible.
            setBackgroundDrawable(ColorDrawable(0))
        }
        tvSupportEdit.setOnClickListener {
            if (!supportEdit) return@setOnClickListener
            popup.dismiss()
            openEditJob(item)
            SensorsManager.VoiceAssistantModule.trackOperateDelegate(
                item.bizType,
                "编辑托办",
                item.jobId,
                ""
            )
        }
        tvRunNow.setOnClickListener {
            if (!supportRunNow) return@setOnClickListener
            popup.dismiss()
            showRunNowConfirmDialog(item)
        }
        tvRunRecord.setOnClickListener {
            if (!supportRunRecord) return@setOnClickListener
            popup.dismiss()
            openRunRecords(item.jobId, item.name)
        }
        tvAddToGroup.setOnClickListener {
            popup.dismiss()
            showMoveToGroupSheet(item)
            SensorsManager.VoiceAssistantModule.trackOperateDelegate(
                item.bizType,
                "添加至分组",
                item.jobId,
                ""
            )
        }
        tvDelete.setOnClickListener {
            if (!supportDelete) return@setOnClickListener
            popup.dismiss()
            showDeleteConfirmDialog(item)
        }

        val popupWidth = dp(160)
        // Measures at the exact width and an unspecified height to learn the popup's height before
        // it is shown; a zero result falls back to at least 1 dp.
        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupHeight = if (popupView.measuredHeight > 0) {
            popupView.measuredHeight
        } else {
            maxOf(popupView.minimumHeight, dp(1))
        }
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val anchorX = location[0]
        val anchorY = location[1]
        val anchorBottom = anchorY + anchor.height
        val screenHeight = resources.displayMetrics.heightPixels
        val screenMargin = dp(8)
        val gap = dp(4)
        val belowY = anchorBottom + gap
        // 下方空间不足时改为显示在锚点上方，右边缘与锚点对齐
        val shouldShowBelow = belowY + popupHeight <= screenHeight - screenMargin
        // Aligns the popup's right edge with the anchor's right edge.
        val targetX = anchorX - popupWidth + anchor.width
        val targetY = if (shouldShowBelow) {
            belowY
        } else {
            // Clamped so the popup never starts above the top margin.
            maxOf(anchorY - popupHeight - gap, screenMargin)
        }
        popup.showAtLocation(
            anchor.rootView,
            Gravity.NO_GRAVITY,
            targetX,
            targetY
        )
        popupWindow = popup
    }

    /**
     * Opens the edit flow for a job with an id. The source defaults to "AI_ASSISTANT_INSTRUCT",
     * and the prefill replaces "%@" in the format with the job message. The launch runs in the
     * view lifecycle scope, so it is cancelled when the view is destroyed.
     */
    private fun openEditJob(item: ScheduledJobItem) {
        if (item.jobId.isBlank()) return
        val source = item.source.ifBlank { "AI_ASSISTANT_INSTRUCT" }
        val jobId = item.jobId
        val jobName = item.name.ifBlank { null }
        val pattern = getString(R.string.ai_assistant_todo_edit_prefill_format)
        val prefillPrompt = pattern.replace("%@", item.message)
        viewLifecycleOwner.lifecycleScope.launch {
            resolveScheduledJobTask(
                source = source,
                businessId = jobId,
                taskTitle = jobName,
                inputText = prefillPrompt
            )
        }
    }

    private fun openRunRecords(jobId: String, jobName: String) {
        (parentFragment as? AssistantDelegateContainerFragment)?.openRunRecords(jobId, jobName)
    }

    /**
     * Only smart jobs open a page on row tap: smart reply opens the config screen and message
     * intention opens message forwarding, each with a click event. Other kinds ignore the tap.
     */
    private fun openJobPage(item: ScheduledJobItem) {
        if (item.bizTypeKind != ScheduledJobItem.BizTypeKind.SMART_JOB) {
            return
        }
        when (item.subBizTypeKind) {
            ScheduledJobItem.SubBizTypeKind.SMART_REPLY -> {
                (parentFragment as? AssistantDelegateContainerFragment)?.openConfig()
                SensorsManager.VoiceAssistantModule.trackFunctionClick("托办", "设置智能消息回复")
            }
            ScheduledJobItem.SubBizTypeKind.MSG_INTENTION -> {
                (parentFragment as? AssistantDelegateContainerFragment)?.openMessageForward()
                SensorsManager.VoiceAssistantModule.trackFunctionClick("托办", "设置智能识别办理")
            }
            else -> Unit
        }
    }

    /**
     * Shows the status only for active items whose built status is non-null and non-empty. The
     * primary text and the fail suffix each show only when non-blank, and the fail badge gets an 8
     * dp start margin only when primary text sits before it. In every other case all status views
     * are hidden and their texts cleared, so a recycled row keeps no old status.
     */
    private fun ItemAssistantDelegateScheduledJobBinding.bindStatus(item: ScheduledJobItem) {
        val runStatus = AssistantDelegateJobStatusUi.buildStatusText(item = item)
        if (runStatus != null && !runStatus.isEmpty && item.isActive) {
            layoutStatus.visibility = View.VISIBLE
            status.setTextColor(requireActivity().getColor(R.color.v10_text_common_base_3))
            status.setBackgroundResource(R.drawable.bg_assistant_todo_status_countdown)
            if (runStatus.primary.isNotBlank()) {
                status.visibility = View.VISIBLE
                status.text = runStatus.primary
            } else {
                // INVISIBLE rather than GONE keeps the slot's space in the layout.
                status.visibility = View.INVISIBLE
                status.text = null
            }
            if (runStatus.failSuffix.isNotBlank()) {
                statusFail.visibility = View.VISIBLE
                statusFail.text = runStatus.failSuffix
                statusFail.setBackgroundResource(R.drawable.bg_assistant_todo_status_fail)
                statusFail.setTextColor(
                    ContextCompat.getColor(
                        root.context,
                        R.color.assistant_delegate_run_record_status_failed
                    )
                )
                (statusFail.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    marginStart = if (runStatus.primary.isNotBlank()) dp(8) else 0
                    statusFail.layoutParams = this
                }
            } else {
                statusFail.visibility = View.INVISIBLE
                statusFail.text = null
            }
            return
        }
        layoutStatus.visibility = View.INVISIBLE
        status.visibility = View.INVISIBLE
        statusFail.visibility = View.INVISIBLE
        status.text = null
        statusFail.text = null
    }

    /**
     * Two view types: 0 for header rows and 1 for job rows.
     */
    private inner class ScheduledJobAdapter : ListAdapter<Row, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

        override fun getItemViewType(position: Int): Int {
            return when (getItem(position)) {
                is Row.Header -> 0
                is Row.Job -> 1
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                val view = layoutInflater.inflate(
                    R.layout.item_assistant_delegate_section_header,
                    parent,
                    false
                )
                HeaderViewHolder(view)
            } else {
                val binding = ItemAssistantDelegateScheduledJobBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
                JobViewHolder(binding)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val row = getItem(position)) {
                is Row.Header -> (holder as HeaderViewHolder).bindTitle(row.title)
                is Row.Job -> bindScheduledJobItem((holder as JobViewHolder).binding, row.item)
            }
        }

        /**
         * Reapplies alpha from the current item at this adapter position whenever a job row is
         * attached; rows without a position are skipped.
         */
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            super.onViewAttachedToWindow(holder)
            if (holder !is JobViewHolder) return
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val row = getItem(position) as? Row.Job ?: return
            updateItemAlpha(holder.binding, row.item.isActive)
        }

    }

    private class JobViewHolder(
        val binding: ItemAssistantDelegateScheduledJobBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Casts the inflated root, so the header layout's root must be a TextView.
     */
    private class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val textView = view as TextView
        fun bindTitle(title: String) {
            textView.text = title
        }
    }

    /**
     * List rows: a titled header or a job.
     */
    private sealed class Row {
        data class Header(val title: String) : Row()
        data class Job(val item: ScheduledJobItem) : Row()
    }

    companion object {
        private const val TAG = "NewAssistantDelegateHome"
        /**
         * Both the requested page size and the threshold that decides hasMore.
         */
        private const val PAGE_LIMIT = 20

        /**
         * Job rows are the same item when their jobIds match, and headers when their titles match.
         * Contents compare by data class equality of the wrapped row.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Row>() {
            override fun areItemsTheSame(oldItem: Row, newItem: Row): Boolean {
                if (oldItem is Row.Header && newItem is Row.Header) {
                    return oldItem.title == newItem.title
                }
                if (oldItem is Row.Job && newItem is Row.Job) {
                    return oldItem.item.jobId == newItem.item.jobId
                }
                return false
            }

            override fun areContentsTheSame(oldItem: Row, newItem: Row): Boolean {
                return oldItem == newItem
            }
        }
    }
}
