/*
 * Shows an all-apps screen: a strip of frequent apps above a vertical list of category sections,
 * with a row of tabs kept in step with the scroll position. The view model supplies frequent apps,
 * categories and the edit flag through observers. Each category update rebuilds the section
 * adapter, the estimated pixel offset of each section, the tabs and the bottom padding. A tab tap
 * scrolls the list to an estimated offset, and scroll and app-bar callbacks map the current offset
 * back to a section and select its tab. isUpdatingTabs stops the two directions from triggering
 * each other, and the two pending indexes hold a jump target while the animated scroll runs.
 */
package com.galvonex.newWorkbench.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.melvenix.android.util.DensityUtil
import com.melvenix.android.util.Utils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.adapter.AllAppSectionAdapter
import com.galvonex.newWorkbench.adapter.AllListGridAdapter
import com.galvonex.newWorkbench.helper.AllListNavigationHelper
import com.galvonex.newWorkbench.model.AllAppClassifyBean
import com.galvonex.newWorkbench.model.AllAppItemBean
import com.galvonex.newWorkbench.util.WorkbenchGridUtil
import com.galvonex.newWorkbench.viewmodel.AllAppViewModel
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class AllAppFragment : BaseAllListFragment() {

    private lateinit var viewModel: AllAppViewModel
    private lateinit var sectionAdapter: AllAppSectionAdapter
    /**
     * Maps each app id to its full bean, filled from both the frequent list and every category. A
     * later entry overwrites an earlier one with the same id, and nothing is ever removed, so
     * click handlers can still resolve an app that has left the frequent list.
     */
    private val frequentItemsById = mutableMapOf<String, AllAppItemBean>()
    /**
     * Estimated pixel offset at which each section starts, in the same order as the category list;
     * the first entry is 0.
     */
    private var sectionOffsets: List<Int> = emptyList()
    /**
     * Last offset reported by the AppBarLayout: 0 when it is fully expanded, negative as it
     * collapses.
     */
    private var verticalOffset = 0
    // Section selected at the bottom of the list, kept while the list stays scrolled to its end
    private var pendingSectionIndex = -1
    // Section the user jumped to; tab sync ignores other sections until it is reached
    private var pendingScrollIndex = -1
    /**
     * True while tabs are changed in code, so the tab callbacks and onScrollChanged do nothing in
     * that window.
     */
    private var isUpdatingTabs = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the fragment, so it outlives a recreated view.
        viewModel = ViewModelProvider(this).get(AllAppViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // The adapter must exist before observeViewModel runs, because the categories observer
        // calls sectionAdapter.setSections without an initialization check.
        setupFrequentSection()
        setupContentList()
        setupTabListeners()
        bindToolbar()
        observeViewModel()
        
        YZJLog.error("newWorkbench", "AllAppFragment.onViewCreated foldRight=${isFoldRight()}")
        viewModel.loadData()
    }

    private fun setupTabListeners() {
        val tabLayout = binding?.categoryTabLayout ?: return
        // Scrollable mode lets any number of category tabs sit in one row.
        tabLayout.tabMode = com.google.android.material.tabs.TabLayout.MODE_SCROLLABLE
        tabLayout.tabGravity = com.google.android.material.tabs.TabLayout.GRAVITY_START
            tabLayout.addOnTabSelectedListener(object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) {
                if (isUpdatingTabs) return
                scrollToSection(tab.position)
            }

            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) = Unit
            // Reselect also scrolls, so tapping the tab that is already selected brings its
            // section back into place.
            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab) {
                if (isUpdatingTabs) return
                scrollToSection(tab.position)
            }
        })
    }

    private fun setupFrequentSection() {
        binding?.frequentSection?.apply {
            setup(
                isAgent = false,
                compact = isFoldRight(),
                titleBase = FlutterMultiLangModel.getFormattedText("my_app", null)
            )
            setListeners(
                onItemClick = { item ->
                    frequentItemsById[item.getItemId()]?.let { bean ->
                        AllListNavigationHelper.openApp(
                            activity,
                            bean,
                            disposables,
                            AllListNavigationHelper.AppClickPosition.ALL_COMMON
                        )
                        viewModel.recordRecentUsage(bean.appId)
                    }
                },
                onDeleteClick = { item ->
                    frequentItemsById[item.getItemId()]?.let {
                        viewModel.removeFromFrequent(it)
                    }
                },
                onEnterEdit = {
                    viewModel.setEditState(true)
                },
                onReorder = { newTopPosition, newLeftPosition ->
                    viewModel.reorderFrequent(newTopPosition, newLeftPosition)
                }
            )
        }
    }

    private fun setupContentList() {
        // The lambda returns a new grid adapter each time it is called.
        sectionAdapter = AllAppSectionAdapter {
            AllListGridAdapter(
                requireContext(),
                4,
                showTitle = isFoldRight(),
                deleteMode = false
            )
        }.apply {
            setCategoryNameProvider { name ->
                resolveClassifyTitle(name)
            }
            // The adapter calls this provider when it needs the values, so it reads the current
            // edit flag and frequent ids rather than a copy taken at setup.
            setEditStateProvider {
                Pair(viewModel.isEditing.value == true, viewModel.frequentAppIds.toSet())
            }
            setAppClickListener { item ->
                frequentItemsById[item.appId]?.let { bean ->
                    AllListNavigationHelper.openApp(
                        activity,
                        bean,
                        disposables,
                        AllListNavigationHelper.resolveClickPosition(item.categoryName)
                    )
                    viewModel.recordRecentUsage(bean.appId)
                }
            }
            // A long press adds the app to the frequent list, using the same id lookup as a click.
            setAppLongClickListener { item ->
                frequentItemsById[item.appId]?.let { bean ->
                    viewModel.addToFrequent(bean)
                }
            }
            setSectionChangedListener {
                viewModel.setEditState(true)
            }
        }
        binding?.contentRecyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = sectionAdapter
        }
        // Every scroll step and the final idle state both re-run tab sync, so the tab also matches
        // where a fling stops.
        binding?.contentRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onScrollChanged()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollChanged()
                }
            }
        })
        // The app-bar offset is tracked because onScrollChanged selects the first section while
        // the bar is not fully collapsed and the list is at its top.
        binding?.appBarLayout?.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                this.verticalOffset = verticalOffset
                onScrollChanged()
            }
        )
        binding?.allListTitleTextView?.text = getToolbarTitle()
    }

    private fun updateTabs(classifies: List<AllAppClassifyBean>) {
        val tabLayout = binding?.categoryTabLayout ?: return
        // Keeps the earlier selection across the rebuild, clamped to the new count. With tab 5
        // selected and 3 categories arriving, tab 2 is selected; with no tabs (-1) it starts from
        // 0.
        val selectedIndex = max(tabLayout.selectedTabPosition, 0)
        isUpdatingTabs = true
        tabLayout.removeAllTabs()
        classifies.forEach { classify ->
            tabLayout.addTab(tabLayout.newTab().setText(resolveClassifyTitle(classify.categoryName)), false)
        }
        if (classifies.isNotEmpty()) {
            val target = tabLayout.getTabAt(min(max(selectedIndex, 0), classifies.size - 1))
            target?.select()
        }
        isUpdatingTabs = false
        // Re-syncs from the real scroll position, which can differ from the restored tab.
        onScrollChanged()
    }

    private fun resolveClassifyTitle(name: String): String {
        // The "common" category is shown under the localized "recently" text; the !! throws if
        // that lookup returns null.
        return when (name) {
            "common" -> FlutterMultiLangModel.getFormattedText("recently", null)!!
            else -> name
        }
    }

    private fun scrollToSection(index: Int) {
        val recyclerView = binding?.contentRecyclerView ?: return
        val appBarLayout = binding?.appBarLayout ?: return
        // Drops any end-of-list pin and records the jump target, so sections passed during the
        // smooth scroll do not take the tab.
        pendingSectionIndex = -1
        pendingScrollIndex = index
        YZJLog.error("newWorkbench", "AllAppFragment.scrollToSection: index=$index")
        // The first section is shown by expanding the bar and jumping to position 0 without
        // animation. The target is cleared after 320 ms, so callbacks fired while the bar expands
        // cannot select another tab.
        if (index <= 0) {
            appBarLayout.setExpanded(true, true)
            recyclerView.stopScroll()
            (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
            recyclerView.postDelayed({
                pendingScrollIndex = -1
            }, 320)
            return
        }
        // An index without an offset falls back to 0; the target is the section start plus 10 px.
        val target = sectionOffsets.getOrNull(index) ?: 0
        val delta = 10
        val totalHeight = target + delta
        val finalTarget = totalHeight
        // The bar collapses first, and the scroll is measured 300 ms later.
        appBarLayout.setExpanded(false, true)
        recyclerView.postDelayed({
            val maxScroll = max(
                recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent(),
                0
            )
            // The distance is relative to the current estimate. For a target of 1200 + 10 = 1210
            // and a current offset of 400, the list scrolls by 810.
            val dy = finalTarget - currentScrollOffset()
            recyclerView.smoothScrollBy(0, dy)
            // The list cannot scroll far enough to reach the section, so select its tab directly
            if (finalTarget >= maxScroll) {
                pendingSectionIndex = index
                // After another 300 ms the tab is selected directly and the jump lock is released.
                recyclerView.postDelayed({
                    selectTab(index)
                    pendingScrollIndex = -1
                }, 300)
            }
        }, 300)
    }

    private fun selectTab(index: Int) {
        val tabLayout = binding?.categoryTabLayout ?: return
        if (tabLayout.selectedTabPosition == index) return
        isUpdatingTabs = true
        tabLayout.getTabAt(index)?.select()
        isUpdatingTabs = false
    }

    private fun selectSection(index: Int) {
        // While a jump is pending, only the target section may select a tab, and reaching it
        // releases the lock.
        if (pendingScrollIndex >= 0 && index != pendingScrollIndex) return
        selectTab(index)
        if (pendingScrollIndex >= 0 && index == pendingScrollIndex) {
            pendingScrollIndex = -1
        }
    }

    private fun computeSectionOffsets(classifies: List<AllAppClassifyBean>): List<Int> {
        if (classifies.isEmpty()) return emptyList()
        // Before layout the width is 0, so the screen width is used instead.
        val recyclerWidth = binding?.contentRecyclerView?.width?.takeIf { it > 0 }
            ?: resources.displayMetrics.widthPixels
        val contentWidth = recyclerWidth - Utils.dp2px(requireContext(), 12f)
        val columns = WorkbenchGridUtil.calculateColumnCount(
            requireContext(),
            contentWidth,
            4,
            isFoldRight(),
            false
        )
        // Each start is the running sum of the earlier heights. Sections of 300, 500 and 400 px
        // give [0, 300, 800].
        var offset = 0
        val result = ArrayList<Int>()
        classifies.forEach { section ->
            result.add(offset)
            offset += measureSectionHeight(section, recyclerWidth, columns)
        }
        return result
    }

    private fun measureSectionHeight(section: AllAppClassifyBean, recyclerWidth: Int, columns: Int): Int {
        val title = resolveClassifyTitle(section.categoryName)
        // The title is measured at 16 sp bold in the list width minus 32 dp.
        val titleHeight = measureTextHeight(title, 16f, recyclerWidth - Utils.dp2px(requireContext(), 32f), true)
        // Rows are the item count divided by 4, rounded up: 9 apps give 3 rows and 0 apps give 0
        // rows.
        val rows = (section.list.size + 3) / 4
        val gridHeight = rows * columns
        // Section height is 12 dp, plus the title, plus 12 dp, plus the grid part.
        return Utils.dp2px(requireContext(), 12f) + titleHeight +
            Utils.dp2px(requireContext(), 12f) + gridHeight
    }

    private fun currentScrollOffset(): Int {
        val recyclerView = binding?.contentRecyclerView ?: return 0
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return 0
        // The offset is estimated as the start of the first visible item plus how far its view
        // sits above the top. It treats the adapter position as the section index. A section
        // starting at 800 with top -150 gives 950; the result is never below 0.
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        if (firstVisible == RecyclerView.NO_POSITION) return 0
        val view = layoutManager.findViewByPosition(firstVisible) ?: return 0
        val sectionOffset = sectionOffsets.getOrNull(firstVisible) ?: 0
        return max(sectionOffset - view.top, 0)
    }

    private fun measureTextHeight(text: String, sp: Float, width: Int, bold: Boolean): Int {
        val paint = TextPaint().apply {
            textSize = DensityUtil.sp2px(requireContext(), sp).toFloat()
            isFakeBoldText = bold
        }
        // Width is kept at 1 px or more, and the text is laid out without extra font padding; the
        // height of the wrapped layout is returned.
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, max(width, 1))
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(false)
            .build()
        return layout.height
    }

    private fun observeViewModel() {
        // Frequent apps are added to the id map and turned into grid items tagged "common". The
        // section adapter then refreshes its edit state, since the set of frequent ids may have
        // changed.
        viewModel.frequentApps.observe(viewLifecycleOwner) { frequent ->
            frequent.forEach { item ->
                frequentItemsById[item.appId] = item
            }
            binding?.frequentSection?.setItems(
                frequent.map { item ->
                    com.galvonex.newWorkbench.adapter.AllListGridAdapter.AppGridItem(
                        appId = item.appId,
                        name = item.displayName(),
                        iconUrl = item.applogo,
                        badge = item.badge,
                        showNew = item.mobileShowSign,
                        categoryName = "common"
                    )
                }
            )
            if (this::sectionAdapter.isInitialized) {
                sectionAdapter.refreshEditState()
            }
        }

        // The order matters: sections are set, offsets computed, then tabs rebuilt (which re-syncs
        // the selection), then padding is posted.
        viewModel.classifies.observe(viewLifecycleOwner) { classifies ->
            classifies.forEach { classify ->
                classify.list.forEach { item ->
                    frequentItemsById[item.appId] = item
                }
            }
            sectionAdapter.setSections(classifies)
            sectionOffsets = computeSectionOffsets(classifies)
            updateTabs(classifies)
            postPaddingForClassifies(classifies)
            YZJLog.error("newWorkbench", "AllAppFragment.classifies updated: ${classifies.size}")
        }

        viewModel.isEditing.observe(viewLifecycleOwner) { editing ->
            setEditMode(editing)
        }
    }

    // Pads the list bottom so that the last section can still scroll to the top
    private fun postPaddingForClassifies(classifies: List<AllAppClassifyBean>) {
        val recyclerView = binding?.contentRecyclerView ?: return
        // Posted so the list's width and height are measured after layout.
        recyclerView.post {
            if (classifies.isEmpty()) {
                recyclerView.setPadding(
                    recyclerView.paddingLeft,
                    recyclerView.paddingTop,
                    recyclerView.paddingRight,
                    0
                )
                return@post
            }
            val recyclerWidth = recyclerView.width.takeIf { it > 0 }
                ?: resources.displayMetrics.widthPixels
            val contentWidth = recyclerWidth - Utils.dp2px(requireContext(), 12f)
            val columns = WorkbenchGridUtil.calculateColumnCount(
                requireContext(),
                contentWidth,
                4,
                isFoldRight(),
                false
            )
            val first = classifies.first()
            val sectionHeight = measureSectionHeight(first, recyclerWidth, columns)
            // The padding is the list height minus the measured height of the first category, and
            // never negative: a 1600 px list with a 700 px section gets 900 px. With clipToPadding
            // off, items can draw into that padding.
            val padding = max(recyclerView.height - sectionHeight, 0)
            recyclerView.clipToPadding = false
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                padding
            )
        }
    }

    private fun onScrollChanged() {
        if (isUpdatingTabs) return
        val offset = currentScrollOffset()
        // A pinned end section stays selected while the list is within 2 px of its end; once the
        // list moves away, the pin is dropped and normal sync resumes.
        if (pendingSectionIndex >= 0) {
            val recyclerView = binding?.contentRecyclerView
            val maxScroll = recyclerView?.let {
                max(it.computeVerticalScrollRange() - it.computeVerticalScrollExtent(), 0)
            } ?: 0
            if (recyclerView != null && offset >= maxScroll - 2) {
                selectTab(pendingSectionIndex)
                return
            }
            pendingSectionIndex = -1
        }
        val appBarScrollRange = binding?.appBarLayout?.totalScrollRange ?: 0
        if (appBarScrollRange > 0 && abs(verticalOffset) < appBarScrollRange && offset <= 0) {
            selectSection(0)
            return
        }
        if (sectionOffsets.isEmpty()) return
        // Picks the section whose range, from its start to the next section's start, holds the
        // offset; the last section has no upper bound. Offsets [0, 300, 800] with offset 450 give
        // index 1.
        var index = sectionOffsets.lastIndex
        for (i in sectionOffsets.indices) {
            val start = sectionOffsets[i]
            val end = sectionOffsets.getOrElse(i + 1) { Int.MAX_VALUE }
            if (offset in start until end) {
                index = i
                break
            }
        }
        selectSection(index)
    }

    override fun onEditClick() {
        // The edit button opens the app store instead of an in-place editor.
        AllListNavigationHelper.openAppStore(requireContext())
    }

    override fun setEditState(editing: Boolean) {
        viewModel.setEditState(editing)
    }

    override fun runDoneCheck(onReady: (Boolean) -> Unit) {
        // The view model submits the frequent-list edit and passes its result to onReady.
        viewModel.submitFrequentEdit(onReady)
    }

    override fun exitEditMode() {
        viewModel.cancelEdit()
    }

    /**
     * A null edit flag counts as not editing.
     */
    override fun isEditMode(): Boolean = viewModel.isEditing.value == true

    override fun isFrequentSelected(): Boolean = false

    override fun getToolbarTitle(): String {
        return FlutterMultiLangModel.getFormattedText("all_app", null)
    }

    override fun updateEditUi(editing: Boolean) {
        binding?.frequentSection?.setEditMode(editing)
        if (this::sectionAdapter.isInitialized) {
            // A full rebind lets every section grid pick up the new edit mode.
            sectionAdapter.notifyDataSetChanged()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (this::sectionAdapter.isInitialized) {
            sectionAdapter.notifyDataSetChanged()
            // Width can change on a configuration change, so offsets and padding are recomputed
            // from the current categories; the tabs are left as they are.
            val classifies = viewModel.classifies.value.orEmpty()
            sectionOffsets = computeSectionOffsets(classifies)
            postPaddingForClassifies(classifies)
            YZJLog.error("newWorkbench", "AllAppFragment.onConfigurationChanged: rebuild offsets")
        }
    }

    companion object {
        /**
         * The fold flag is stored in the arguments under "arg_fold_right".
         */
        fun newInstance(foldRight: Boolean): AllAppFragment {
            return AllAppFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("arg_fold_right", foldRight)
                }
            }
        }
    }
}
