/*
 * Runs a search screen scoped to a single task. The task id from the arguments goes to the view
 * model in onCreate. The search bar and the two tabs send keywords and tab choices to the view
 * model. Four coroutines tied to the view lifecycle collect the view model's list, tab, filter and
 * message streams and push them into the adapter, tab views, filter controller and toasts. The
 * filter controller exists only between onViewCreated and onDestroyView, and calendar results
 * reach it through resultLauncher.
 */
package com.alnedex.assistant.ui.search

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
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

class AssistantInTaskSearchFragment : KDBaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so callbacks reach it through safe
     * calls and do nothing once the view is gone.
     */
    private var binding: FragmentAssistantSearchBinding? = null
    private lateinit var viewModel: AssistantInTaskSearchViewModel
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Reads the edit field when it runs, not when it is posted, so a delayed post searches the
     * latest text.
     */
    private val searchRunnable = Runnable { runSearch() }

    private var filterController: AssistantSearchFilterController? = null
    /**
     * Registered in a property initializer because activity-result launchers must be registered
     * before the fragment is started; if the view is destroyed meanwhile, the result is dropped
     * because filterController is null.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        filterController?.onCalendarResult(result)
    }
    /**
     * Kept at fragment scope so it outlives view recreation; onDestroyView detaches it from the
     * old RecyclerView.
     */
    private val listAdapter = AssistantSearchListAdapter(
        onFileMoreClick = { item, anchor ->
            AssistantSearchFileActions.showMoreMenu(this, anchor, item.hit, true)
        },
        onFileClick = { item ->
            AssistantSearchFileActions.openFile(this, item.hit)
        },
        onInTaskItemClick = { item ->
            binding?.etSearch?.let { KeyboardUtil.hideSoftKeyboard(it) }
            (parentFragment as? AssistantSearchContainerFragment)?.showTaskUnread(
                item.hit.taskId,
                item.hit.title,
                item.hit.lastMsg?.msgId
            )
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[AssistantInTaskSearchViewModel::class.java]
        // A missing argument becomes an empty task id, not null.
        viewModel.setTaskId(arguments?.getString(ARG_TASK_ID).orEmpty())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAssistantSearchBinding.inflate(inflater, container, false)
        return requireNotNull(binding).root
    }

    override fun onDestroyView() {
        // Drops pending searchRunnable posts so runSearch cannot fire after the binding is
        // cleared.
        uiHandler.removeCallbacksAndMessages(null)
        filterController?.releaseSheet()
        filterController = null
        binding?.rvSearch?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The decor sheet is dismissed on every configuration change instead of being carried
        // across it.
        filterController?.dismissDecorSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return

        AssistantDelegateTitleBarHelper.setupTitleBar(
            b.titlebar,
            view.context.getString(R.string.ai_assistant_buddy_conversation_search_title)
        ) { (parentFragment as? AssistantSearchContainerFragment)?.close() }
        b.hintView.visibility = android.view.View.GONE

        b.rvSearch.layoutManager = LinearLayoutManager(context)
        // With no item animator, list updates from renderState are applied without animated
        // changes.
        b.rvSearch.itemAnimator = null
        b.rvSearch.adapter = listAdapter
        b.rvSearch.addLoadMoreListener { viewModel.loadMoreIfNeeded() }

        bindSearchBar(b, uiHandler, searchRunnable) { q -> viewModel.onKeywordChanged(q) }

        b.tabTask.setOnClickListener { onTaskTabClick() }
        b.tabFile.setOnClickListener { onFileTabClick() }
        // The tab row stays hidden on this screen; TASK is only the initial selection.
        bindTabs(b, AssistantSearchTab.TASK, visible = false)
        val controller = AssistantSearchFilterController(
            fragment = this,
            binding = b,
            currentFilter = { viewModel.filterState.value },
            hasKeyword = { viewModel.keywordState.value.isNotEmpty() },
            timeFilterEnabled = false,
            onFilterChanged = { f -> viewModel.onFilterChanged(f) },
            onPickCustomTime = {
                filterController?.createCalendarIntent()?.let { resultLauncher.launch(it) }
            }
        )
        filterController = controller
        // Primes the controller before the collectors start; the tabState collector then reapplies
        // whatever tab the view model currently holds.
        controller.onTabSelected(AssistantSearchTab.TASK)

        // Each collector is cancelled with the view lifecycle, so the captured binding b is never
        // used after onDestroyView.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state -> renderState(b, listAdapter, state) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.tabState.collect { tab ->
                bindTabs(b, tab, visible = false)
                filterController?.onTabSelected(tab)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.filterState.collect { filter -> filterController?.updateFilterViews(filter) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Blank messages are ignored instead of showing an empty toast.
            viewModel.events.collect { msg -> if (msg.isNotBlank()) ToastUtils.showShortToastText(context, msg) }
        }
    }

    private fun onTaskTabClick() {
        viewModel.onTabSelected(AssistantSearchTab.TASK)
    }

    private fun onFileTabClick() {
        viewModel.onTabSelected(AssistantSearchTab.FILE)
    }

    private fun runSearch() {
        viewModel.onKeywordChanged(binding?.etSearch?.text?.toString().orEmpty())
    }

    companion object {
        private const val ARG_TASK_ID = "arg_task_id"
        private const val ARG_TASK_TITLE = "arg_task_title"

        /**
         * Builds the fragment with both values in its arguments bundle, which survives fragment
         * recreation, unlike constructor parameters.
         */
        fun newInstance(taskId: String, taskTitle: String): AssistantInTaskSearchFragment {
            return AssistantInTaskSearchFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TASK_ID, taskId)
                    putString(ARG_TASK_TITLE, taskTitle)
                }
            }
        }
    }
}
