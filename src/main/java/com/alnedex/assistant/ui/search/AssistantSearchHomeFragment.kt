/*
 * Runs the search home screen. Keyword edits, tab taps and filter changes all go to a view model
 * shared with the parent container. Its UI state is rendered into one RecyclerView through a
 * single adapter. Task rows either ask the parent to list the task's hits or open the task. File
 * rows open the file. "More" headers switch to the matching tab. A filter controller owns the
 * filter sheet and gets calendar picks through a launcher registered when the fragment is
 * constructed. All flows are collected on the view lifecycle.
 */
package com.alnedex.assistant.ui.search

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.FragmentAssistantSearchBinding
import com.ocrm.im.R
import com.galvonex.common.util.KeyboardUtil
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper
import kotlinx.coroutines.launch

/**
 * 历史会话搜索首页。
 *
 * 全部/任务/文件三个页签共用同一个 ViewModel 与搜索列表；点击结果时交给父容器
 * [AssistantSearchContainerFragment] 打开详情。
 */
class AssistantSearchHomeFragment : KDBaseFragment() {

    private lateinit var viewModel: AssistantSearchViewModel
    /**
     * Set in onCreateView and cleared in onDestroyView, so click and adapter callbacks reach views
     * through binding?. A late callback then does nothing instead of touching a destroyed view.
     */
    private var binding: FragmentAssistantSearchBinding? = null

    /** 列表渲染的世代计数，用于忽略过期的渲染回调。 */
    private var generation: Int = 0

    /**
     * As a property initializer, the launcher is registered during construction, before the
     * fragment is created, which registerForActivityResult requires.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult -> onFilterResult(result) }
    private var filterController: AssistantSearchFilterController? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reads the search field's text when it runs, not when it is posted. A missing binding or
     * empty field yields an empty keyword.
     */
    private val searchRunnable = Runnable { runSearch() }
    private val listAdapter = AssistantSearchListAdapter(
        onTaskItemClick = { item ->
            trackRowClick(item, item.hit.title)
            binding?.etSearch?.let { KeyboardUtil.hideKeyboard(it) }
            if (item.showRelatedLink) {
                // Passes the current keyword and date range to the parent, so the task's hit list
                // uses the same criteria as this list.
                val (start, end) = viewModel.dateRangeOf()
                (parentFragment as? AssistantSearchContainerFragment)?.showTaskHits(
                    item.hit.taskId, item.hit.title, viewModel.keywordState.value, start, end
                )
            } else {
                // openTaskItem is only called from here, where showRelatedLink is false, so its
                // focus message id is null here.
                openTaskItem(item)
            }
        },
        onMoreClick = { header ->
            when (header.section) {
                AssistantSearchSection.TASK -> {
                    AssistantSearchTracker.onSectionPaging(AssistantSearchSection.TASK)
                    viewModel.onTabSelected(AssistantSearchTab.TASK)
                }
                AssistantSearchSection.FILE -> {
                    AssistantSearchTracker.onSectionPaging(AssistantSearchSection.FILE)
                    viewModel.onTabSelected(AssistantSearchTab.FILE)
                }
                else -> Unit
            }
        },
        onFileMoreClick = { item, anchor ->
            AssistantSearchFileActions.showMoreMenu(this, anchor, item.hit, showAttach = false)
        },
        onFileClick = { item ->
            val msg = item.hit.lastMsg
            val label = msg?.fileName?.takeIf { it.isNotBlank() } ?: item.hit.title
            trackRowClick(item, label)
            AssistantSearchFileActions.openFile(this, item.hit)
        }
    )

    private fun onFilterResult(result: ActivityResult) {
        filterController?.onCalendarResult(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 与父容器共享 ViewModel，没有父 Fragment 时退回自身。
        val vmOwner: Fragment = parentFragment ?: this
        viewModel = ViewModelProvider(vmOwner)[AssistantSearchViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = FragmentAssistantSearchBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onDestroyView() {
        // 先移除待执行的搜索回调，再释放筛选控制器与 binding。
        handler.removeCallbacksAndMessages(null)
        // The sheet is released before the controller reference is dropped, because nothing else
        // holds it.
        filterController?.releaseSheet()
        filterController = null
        // The adapter lives as long as the fragment but the RecyclerView does not. Detaching it
        // lets the old view go, and onViewCreated attaches it again.
        binding?.rvSearch?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        AssistantDelegateTitleBarHelper.setupTitleBar(
            b.titlebar,
            view.context.getString(R.string.ai_assistant_history_search_title)
        ) {
            (parentFragment as? AssistantSearchContainerFragment)?.close()
        }
        b.tabAll.visibility = View.VISIBLE

        b.rvSearch.layoutManager = LinearLayoutManager(context)
        // 关闭默认的 item 动画。
        b.rvSearch.itemAnimator = null
        b.rvSearch.adapter = listAdapter
        // Paging past the end asks the view model to load more. How pages merge is up to the view
        // model.
        b.rvSearch.addLoadMoreListener { viewModel.loadMore() }

        bindSearchBar(b, handler, searchRunnable) { viewModel.onKeywordChanged(it) }

        b.tabAll.setOnClickListener { viewModel.onTabSelected(AssistantSearchTab.ALL) }
        b.tabTask.setOnClickListener { viewModel.onTabSelected(AssistantSearchTab.TASK) }
        b.tabFile.setOnClickListener { viewModel.onTabSelected(AssistantSearchTab.FILE) }

        // The lambdas read the view model's current values on each call rather than copying them.
        // onPickCustomTime goes through the property, which holds this controller once the
        // assignment finishes.
        filterController = AssistantSearchFilterController(
            fragment = this,
            binding = b,
            currentFilter = { viewModel.filterState.value },
            hasKeyword = { viewModel.keywordState.value.isNotEmpty() },
            timeFilterEnabled = true,
            onFilterChanged = { viewModel.onFilterChanged(it) },
            onPickCustomTime = {
                filterController?.createCalendarIntent()?.let { resultLauncher.launch(it) }
            }
        )

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                // 每次渲染递增世代，回调时只处理最新一次渲染。
                generation++
                val gen = generation
                // For example, render 3 captures gen = 3. If render 4 starts before render 3's
                // callback, generation becomes 4, and render 3's callback returns without syncing
                // the controller.
                renderState(b, listAdapter, state) {
                    if (gen != generation) return@renderState
                    filterController?.onTabSelected(viewModel.tabState.value)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.tabState.collect { tab ->
                bindTabs(b, tab, visible = true)
                // Tab changes also update the controller directly, without waiting for a render
                // callback.
                filterController?.onTabSelected(tab)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.filterState.collect { filterController?.updateFilterViews(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The keyword value itself is unused. The controller's hasKeyword check depends on it,
            // so the filter views are redrawn with the unchanged filter.
            viewModel.keywordState.collect {
                filterController?.updateFilterViews(viewModel.filterState.value)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Blank messages are dropped, so only non-blank errors show a toast.
            viewModel.errorEvents.collect { msg ->
                if (msg.isNotBlank()) ToastUtils.showShortToastText(context, msg)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 配置变化（旋转、暗色切换等）后关闭筛选弹层。
        filterController?.dismissDecorSheet()
    }

    /** 打开任务会话详情；有关联项时带上末条消息 id 作为定位锚点。 */
    private fun openTaskItem(item: AssistantSearchRow.TaskItem) {
        binding?.etSearch?.let { KeyboardUtil.hideKeyboard(it) }
        val focusMsgId = if (item.showRelatedLink) item.hit.lastMsg?.msgId else null
        (parentFragment as? AssistantSearchContainerFragment)
            ?.showTaskUnread(item.hit.taskId, item.hit.title, focusMsgId)
    }

    /** 行点击埋点：上报该行在全部结果行及同类结果行中的序号。 */
    private fun trackRowClick(row: AssistantSearchRow, text: String?) {
        // 使用当前渲染列表保证索引与实际展示一致
        val renderItems = listAdapter.currentList.filter {
            it is AssistantSearchRow.TaskItem || it is AssistantSearchRow.FileItem
        }
        val sameClass = when (row) {
            is AssistantSearchRow.TaskItem -> renderItems.filterIsInstance<AssistantSearchRow.TaskItem>()
            is AssistantSearchRow.FileItem -> renderItems.filterIsInstance<AssistantSearchRow.FileItem>()
            else -> return
        }
        // Both orders are 1-based. For example, with rows [header, task A, task B, header, file
        // C], clicking file C reports order 3 and categoryOrder 1. A row missing from the list
        // reports 0.
        AssistantSearchTracker.onResultClick(
            keyword = viewModel.keywordState.value,
            tab = viewModel.tabState.value,
            resultName = text.orEmpty(),
            order = renderItems.indexOf(row) + 1,
            categoryOrder = sameClass.indexOf(row) + 1
        )
    }

    /**
     * Called when searchRunnable runs. Handler work is removed in onDestroyView, so it does not
     * run after the view is gone.
     */
    private fun runSearch() = viewModel.onKeywordChanged(binding?.etSearch?.text?.toString().orEmpty())
}
