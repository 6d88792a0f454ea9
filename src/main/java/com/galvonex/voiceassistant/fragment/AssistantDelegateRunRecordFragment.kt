/*
 * Shows a paged list of run records for one scheduled task, read from the fragment arguments, and
 * lets the user open a record's detail. loadRecords asks AssistantDelegateRepository for one page
 * at a time, merges the result into the fragment-owned items list, and pushes a copy to the
 * ListAdapter through refreshList. Pull-to-refresh and the first view creation restart from page
 * 1. Scrolling near the end asks for the next page. The loading, hasMore and currentPage fields
 * are shared by both triggers so that only one request runs at a time.
 */
package com.galvonex.voiceassistant.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.util.StringUtils
import com.melvenix.client.databinding.FragmentAssistantDelegateRunRecordBinding
import com.melvenix.client.databinding.ItemAssistantDelegateRunRecordBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.voiceassistant.data.ScheduledJobRunRecordItem
import com.galvonex.voiceassistant.data.ScheduledJobRunRecordPageResult
import com.galvonex.voiceassistant.repository.AssistantDelegateRepository
import com.galvonex.voiceassistant.utils.AssistantDelegateRunRecordUi
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper

/**
 * 任务运行记录列表
 */
class AssistantDelegateRunRecordFragment : KDBaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every view access checks it first.
     */
    private var binding: FragmentAssistantDelegateRunRecordBinding? = null

    private val adapter = RunRecordAdapter()
    /**
     * The full list of loaded records across pages; the adapter only ever receives copies of it.
     */
    private val items = mutableListOf<ScheduledJobRunRecordItem>()

    private var taskId: String = ""
    private var taskName: String = ""
    /**
     * Set from the page number the repository returns, so the next scroll request asks for that
     * value plus one.
     */
    private var currentPage: Int = 1
    private var totalCount: Int = 0
    private var hasMore: Boolean = true
    /**
     * Blocks a second request while one is in flight, so refresh and scroll paging cannot both run
     * at once.
     */
    private var loading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments become empty strings, so taskId and taskName are never null.
        taskId = arguments?.getString(ARG_TASK_ID).orEmpty()
        taskName = arguments?.getString(ARG_TASK_NAME).orEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAssistantDelegateRunRecordBinding.inflate(inflater, container, false)
        return requireNotNull(binding).root
    }

    override fun onDestroyView() {
        // The adapter is a fragment field that outlives the view, so it is detached before the
        // view hierarchy is dropped.
        binding?.recordList?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val localBinding = binding ?: return
        AssistantDelegateTitleBarHelper.setupTitleBar(
            localBinding.titlebar,
            getTitleText()
        ) {
            (parentFragment as? AssistantDelegateContainerFragment)?.popFragment()
        }

        localBinding.recordList.layoutManager = LinearLayoutManager(context)
        localBinding.recordList.adapter = adapter
        localBinding.refreshLayout.setOnRefreshListener { loadRecords(reset = true) }
        localBinding.recordList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls trigger paging, and never while a request runs or after
                // the last page.
                if (dy <= 0 || loading || !hasMore) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // 接近列表末尾时加载下一页
                if (lastVisibleItem >= adapter.itemCount - 3) {
                    loadRecords(reset = false)
                }
            }
        })
        loadRecords(reset = true)
    }

    private fun loadRecords(reset: Boolean) {
        // The check runs before the binding check, so a refresh gesture during a page load is
        // dropped.
        if (loading) return
        val localBinding = binding ?: return
        loading = true
        if (reset) {
            localBinding.refreshLayout.isRefreshing = true
        }
        // A reset always asks for page 1, even if pages were loaded before.
        val targetPage = if (reset) 1 else currentPage + 1
        AssistantDelegateRepository.searchScheduledJobRunRecords(
            taskId = taskId,
            page = targetPage,
            pageSize = PAGE_SIZE,
            cb = object : AssistantDelegateRepository.ResultCallback<ScheduledJobRunRecordPageResult> {
                override fun onSuccess(data: ScheduledJobRunRecordPageResult) {
                    loading = false
                    currentPage = data.page
                    totalCount = data.total
                    if (reset) {
                        items.clear()
                    }
                    items.addAll(data.items)
                    // Paging stops when the list reaches the reported total or a page comes back
                    // empty. For example, with total 45 and pages of 20, hasMore stays true at 20
                    // and 40 items and becomes false at 45.
                    hasMore = items.size < totalCount && data.items.isNotEmpty()
                    // The callback can arrive after onDestroyView, so the fragment's current
                    // binding is checked before stopping the refresh spinner.
                    if (this@AssistantDelegateRunRecordFragment.binding != null) {
                        localBinding.refreshLayout.isRefreshing = false
                    }
                    refreshList()
                }

                // A failed reset empties the list and shows the empty state. A failed next page
                // keeps the loaded rows but stops scroll paging until a refresh succeeds.
                override fun onError(message: String) {
                    loading = false
                    if (reset) {
                        items.clear()
                        totalCount = 0
                    }
                    hasMore = false
                    if (this@AssistantDelegateRunRecordFragment.binding != null) {
                        localBinding.refreshLayout.isRefreshing = false
                    }
                    refreshList()
                }
            }
        )
    }

    private fun refreshList() {
        val localBinding = binding ?: return
        // A fresh copy is submitted because ListAdapter ignores a resubmitted instance of the same
        // list, and items is changed in place.
        adapter.submitList(items.toList())
        localBinding.emptyLayout.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        localBinding.emptyText.text = getString("ai_assistant_todo_job_empty_content")
    }

    /**
     * For a task named "Daily" this gives "Daily-" followed by the localized run-record label; a
     * blank name gives the label alone.
     */
    private fun getTitleText(): String {
        val operationText = getString("ai_assistant_todo_operation_run_record")
        if (taskName.isBlank()) return operationText
        return "$taskName-$operationText"
    }

    /**
     * Takes a text key rather than a resource id and looks it up in the multi-language model; an
     * unknown key gives an empty string.
     */
    private fun getString(key: String): String {
        return FlutterMultiLangModel.getTextByKey(key).orEmpty()
    }

    private fun formatTime(time: String): String =
        AssistantDelegateRunRecordUi.formatRunTime(time)

    /**
     * Rows are matched by traceId, and a row is redrawn when the records are no longer equal.
     */
    private inner class RunRecordAdapter :
        ListAdapter<ScheduledJobRunRecordItem, RunRecordViewHolder>(
            object : DiffUtil.ItemCallback<ScheduledJobRunRecordItem>() {
                override fun areItemsTheSame(
                    oldItem: ScheduledJobRunRecordItem,
                    newItem: ScheduledJobRunRecordItem
                ): Boolean = oldItem.traceId == newItem.traceId

                override fun areContentsTheSame(
                    oldItem: ScheduledJobRunRecordItem,
                    newItem: ScheduledJobRunRecordItem
                ): Boolean = oldItem == newItem
            }
        ) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RunRecordViewHolder {
            // Uses the fragment's layoutInflater, which this inner class can reach.
            val binding = ItemAssistantDelegateRunRecordBinding.inflate(layoutInflater, parent, false)
            return RunRecordViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RunRecordViewHolder, position: Int) {
            holder.bind(getItem(position))
        }
    }

    private inner class RunRecordViewHolder(
        private val binding: ItemAssistantDelegateRunRecordBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ScheduledJobRunRecordItem) {
            // The listener is set again on every bind so a recycled row opens the record it now
            // shows and reports it to analytics.
            binding.root.setOnClickListener {
                (parentFragment as? AssistantDelegateContainerFragment)
                    ?.openRunRecordDetail(taskName, item)
                SensorsManager.VoiceAssistantModule.trackDelegateRunRecord(
                    item.taskId,
                    item.traceId,
                    item.runStatus,
                    item.triggerType
                )
            }
            binding.summary.text = item.runSummary
            binding.runAt.text = formatTime(item.runAt)
            if (item.isSuccess) {
                binding.status.text = getString("ai_assistant_todo_run_status_success")
                binding.status.setTextColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.assistant_delegate_run_record_status_success
                    )
                )
                binding.status.setBackgroundResource(
                    R.drawable.bg_assistant_delegate_run_record_status_success
                )
                // Recycled rows may have shown a failure reason before, so visibility is set in
                // both branches.
                binding.failureReason.visibility = View.GONE
            } else {
                binding.status.text = getString("ai_assistant_todo_run_status_failed")
                binding.status.setTextColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.assistant_delegate_run_record_status_failed
                    )
                )
                binding.status.setBackgroundResource(
                    R.drawable.bg_assistant_delegate_run_record_status_failed
                )
                binding.failureReason.text = item.failureReason
                // A failed run with no reason hides the field instead of leaving an empty line.
                binding.failureReason.visibility = if (StringUtils.isEmpty(item.failureReason)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    companion object {
        private const val ARG_TASK_ID = "arg_task_id"
        private const val ARG_TASK_NAME = "arg_task_name"
        private const val PAGE_SIZE = 20

        /**
         * Puts the task id and name into the arguments bundle that onCreate reads.
         */
        fun newInstance(taskId: String, taskName: String): AssistantDelegateRunRecordFragment =
            AssistantDelegateRunRecordFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TASK_ID, taskId)
                    putString(ARG_TASK_NAME, taskName)
                }
            }
    }
}
