/*
 * Shows every agent: a frequent section on top fed by the view model's frequent list, and a
 * four-column paged grid below fed by the selected tab's items. onCreate obtains the view model
 * and onViewCreated wires the sections, tab listener, toolbar and observers before calling
 * loadData. Each observer records agents in agentsById, so click, delete and add callbacks can map
 * a grid item's id back to its full bean. Edit state lives in the view model: the base-class hooks
 * forward to it and the editState observer updates the UI. Paging starts when a scroll nears the
 * grid's end, or during loading when the list is too short to scroll.
 */
package com.galvonex.newWorkbench.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.adapter.AllListGridAdapter
import com.galvonex.newWorkbench.helper.AllListNavigationHelper
import com.galvonex.newWorkbench.helper.AllListNavigationHelper.AgentClickPosition
import com.galvonex.newWorkbench.model.AgentItemBean
import com.galvonex.newWorkbench.model.AgentTabBean
import com.galvonex.newWorkbench.viewmodel.AllAgentViewModel

/**
 * 所有智能体页：上半区常用智能体，下半区多 Tab 分类网格。
 */
class AllAgentFragment : BaseAllListFragment() {

    companion object {
        fun newInstance(isFoldRight: Boolean): AllAgentFragment {
            return AllAgentFragment().apply {
                arguments = Bundle().apply {
                    // Passing the flag through arguments keeps it across fragment recreation.
                    putBoolean("arg_fold_right", isFoldRight)
                }
            }
        }
    }

    private lateinit var viewModel: AllAgentViewModel
    private lateinit var contentAdapter: AllListGridAdapter
    /**
     * True only while rebuildTabs clears and refills the TabLayout, so the selection listener
     * ignores the tab it selects in code instead of sending that selection to the view model.
     */
    private var rebuildingTabs = false

    /** id -> AgentItemBean，供点击时还原实体 */
    private val agentsById = linkedMapOf<String, AgentItemBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the fragment, so it outlives view recreation, and it exists
        // before onViewCreated registers observers on it.
        viewModel = ViewModelProvider(this).get(AllAgentViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupFrequentSection()
        setupContentGrid()
        setupTabLayout2()
        bindToolbar()
        observeViewModel()

        YZJLog.error("newWorkbench", "AllAgentFragment.onViewCreated foldRight=${isFoldRight()}")
        // Loading starts after every observer is registered, so the first results reach views that
        // are ready.
        viewModel.loadData()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (::contentAdapter.isInitialized) {
            // The guard covers a configuration change that arrives before setupContentGrid has
            // created the adapter; the full notify rebinds every cell under the new configuration.
            contentAdapter.notifyDataSetChanged()
        }
    }

    // ---- BaseAllListFragment 实现 ----

    override fun getToolbarTitle(): String = getString(R.string.workbench_all_agent)

    override fun isFrequentSelected(): Boolean = true

    override fun exitEditMode() {
        viewModel.cancelEdit()
    }

    /**
     * A null edit state counts as not editing.
     */
    override fun isEditMode(): Boolean = viewModel.editState.value == true

    override fun setEditState(editing: Boolean) {
        viewModel.setEditState(editing)
    }

    override fun runDoneCheck(callback: (Boolean) -> Unit) {
        viewModel.submitFrequentEdit(callback)
    }

    override fun onEditClick() {
        AllListNavigationHelper.openAgentStore(requireContext())
    }

    private fun observeViewModel() {
        viewModel.frequentItems.observe(viewLifecycleOwner) { items ->
            items.forEach { item -> item.id?.let { agentsById[it] = item } }
            binding?.frequentSection?.setItems(items.mapNotNull { item ->
                item.id?.let { AllListGridAdapter.AgentGridItem(it, item.displayName(), item.displayIcon()) }
            })
            if (::contentAdapter.isInitialized) {
                // Empty ids are dropped, and the set comes from this emission, so the grid's edit
                // markers match the frequent list just shown.
                val frequentIds = items.mapNotNull { it.id?.takeIf { it.isNotEmpty() } }.toSet()
                contentAdapter.setEditMode(viewModel.editState.value == true, frequentIds)
            }
        }

        viewModel.tabItems.observe(viewLifecycleOwner) { items ->
            items.forEach { item -> item.id?.let { agentsById[it] = item } }
            contentAdapter.setItems(items.mapNotNull { item ->
                item.id?.let { AllListGridAdapter.AgentGridItem(it, item.displayName(), item.displayIcon()) }
            })
            contentAdapter.setEditMode(viewModel.editState.value == true, viewModel.frequentIds.toSet())
            // The empty text shows only when tabs exist but the current tab has no items; with no
            // tabs the grid stays visible and empty. INVISIBLE keeps the grid's layout space.
            val empty = !viewModel.tabs.value.isNullOrEmpty() && items.isEmpty()
            binding?.emptyTextView?.visibility = if (empty) View.VISIBLE else View.GONE
            binding?.contentRecyclerView?.visibility = if (empty) View.INVISIBLE else View.VISIBLE
            YZJLog.error("newWorkbench", "AllAgentFragment.currentAgents size=${items.size}, empty=$empty")
        }

        viewModel.tabs.observe(viewLifecycleOwner) { list ->
            rebuildTabs(list)
        }

        viewModel.editState.observe(viewLifecycleOwner) { editing ->
            setEditMode(editing)
        }

        viewModel.loadingState.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                // 列表仍无法向下滚动时自动触发下一页
                binding?.contentRecyclerView?.post {
                    // The posted block can run after the view is gone, so a missing binding ends
                    // it.
                    val rv = binding?.contentRecyclerView ?: return@post
                    // Without this, a first page that fits on screen (say two rows of four) never
                    // scrolls, the scroll listener never fires, and no next page would be
                    // requested.
                    if (!rv.canScrollVertically(1) && contentAdapter.itemCount > 0) {
                        viewModel.loadMore()
                    }
                }
            }
        }
    }

    private fun rebuildTabs(list: List<AgentTabBean>) {
        val ll = binding?.categoryTabLayout ?: return
        rebuildingTabs = true
        ll.removeAllTabs()
        list.forEach { tab ->
            val label = if (tab.isRecent) {
                FlutterMultiLangModel.getFormattedText("recently", null)
            } else {
                tab.name
            }
            // Tabs are added unselected, so a single selection can be made after the loop.
            ll.addTab(ll.newTab().setText(label), false)
        }
        val select = viewModel.selectedTabIndex.value ?: 0
        // An index past the new tab count gives null, and no tab is selected; for example, index 3
        // with two tabs.
        ll.getTabAt(select)?.select()
        rebuildingTabs = false
        setupTabLayout()
        YZJLog.error("newWorkbench", "AllAgentFragment.rebuildTabs: ${list.size}")
    }

    // ---- 分类网格（复用 AllListGridAdapter） ----

    private fun setupContentGrid() {
        contentAdapter = AllListGridAdapter(
            requireContext(),
            4,
            true,
            isFoldRight(),
            false
        )
        // 20 dp converted to pixels: at density 3 this gives 60 px top and bottom. The side
        // padding of 6 is in raw pixels.
        val pad = (20 * resources.displayMetrics.density).toInt()
        binding?.contentRecyclerView?.let { rv ->
            rv.layoutManager = GridLayoutManager(requireContext(), 4)
            rv.setPadding(6, pad, 6, pad)
            // Lets cells scroll through the padding instead of being clipped at it.
            rv.clipToPadding = false
            rv.adapter = contentAdapter

            // 滚动到底自动加载下一页
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls can reach the end.
                    if (dy <= 0) return
                    val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                    val lastVisible = layoutManager.findLastVisibleItemPosition()
                    val total = contentAdapter.itemCount
                    // Triggers when the last visible position is within four of the end, one row
                    // of this four-column grid: with 40 items, position 36 or later asks for more.
                    if (total > 0 && lastVisible >= total - 4) {
                        viewModel.loadMore()
                    }
                }
            })
        }

        contentAdapter.setItemClickListener { item ->
            agentsById[item.getItemId()]?.let {
                AllListNavigationHelper.openAgent(activity, it, resolveClickPosition())
            }
        }
        contentAdapter.setLongClickListener {
            viewModel.setEditState(true)
        }
        contentAdapter.setEditListener { item ->
            agentsById[item.getItemId()]?.let { viewModel.addToFrequent(it) }
        }
        binding?.allListTitleTextView?.text = getToolbarTitle()
        binding?.emptyTextView?.text = FlutterMultiLangModel.getFormattedText("no_data", null)
    }

    private fun resolveClickPosition(): AgentClickPosition {
        // A missing index counts as the first tab, and a missing tab falls through to
        // ALL_CATEGORY.
        val idx = viewModel.selectedTabIndex.value ?: 0
        val tab = viewModel.tabs.value?.getOrNull(idx)
        return if (tab?.isRecent == true) {
            AgentClickPosition.ALL_RECENT
        } else {
            AgentClickPosition.ALL_CATEGORY
        }
    }

    // ---- 编辑态 ----

    override fun updateEditUi(editing: Boolean) {
        binding?.frequentSection?.setEditMode(editing)
        if (::contentAdapter.isInitialized) {
            // Uses the view model's current frequent ids, the same set the tabItems observer
            // passes.
            contentAdapter.setEditMode(editing, viewModel.frequentIds.toSet())
        }
    }

    private fun setupFrequentSection() {
        binding?.frequentSection?.let {
            it.setup(
                isAgent = true,
                compact = isFoldRight(),
                titleBase = getString(R.string.workbench_frequent_agent)
            )
            // Row clicks report ALL_COMMON as their position, unlike grid clicks, whose position
            // comes from the selected tab.
            it.setListeners(
                onItemClick = { item ->
                    agentsById[item.getItemId()]?.let { agent ->
                        AllListNavigationHelper.openAgent(activity, agent, AgentClickPosition.ALL_COMMON)
                    }
                },
                onDeleteClick = { item ->
                    agentsById[item.getItemId()]?.let { agent -> viewModel.removeFromFrequent(agent) }
                },
                onEnterEdit = { viewModel.setEditState(true) },
                onReorder = { from, to -> viewModel.moveFrequent(from, to) }
            )
        }
    }

    private fun setupTabLayout2() {
        binding?.categoryTabLayout?.let {
            it.tabMode = TabLayout.MODE_SCROLLABLE
            it.tabGravity = TabLayout.GRAVITY_START
            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    if (rebuildingTabs) return
                    // The app bar expands, animated, only for the first tab and collapses for all
                    // others.
                    binding?.appBarLayout?.setExpanded(tab.position == 0, true)
                    viewModel.onTabSelected(tab.position)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                // Reselecting the current tab sends it to the view model again, just as a new
                // selection does.
                override fun onTabReselected(tab: TabLayout.Tab) {
                    if (rebuildingTabs) return
                    viewModel.onTabSelected(tab.position)
                }
            })
        }
    }
}
