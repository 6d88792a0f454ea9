/*
 * Shows the search hits inside one task. newInstance packs the task, title, keyword and date range
 * into arguments, and onViewCreated reads them back to set up the title bar and list and start
 * viewModel.search. Two coroutines tied to the view lifecycle then pass each uiState to
 * renderState and show event messages as toasts. Tapping a hit hands the task and its last message
 * id to the parent container.
 */
package com.alnedex.assistant.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.FragmentAssistantSearchBinding
import com.ocrm.im.R
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper
import kotlinx.coroutines.launch

class AssistantSearchTaskHitsFragment : KDBaseFragment() {
    /**
     * Nullable because it is set in onCreateView and cleared in onDestroyView, so the fragment
     * holds no view after the view is gone.
     */
    private var binding: FragmentAssistantSearchBinding? = null

    private lateinit var viewModel: AssistantSearchTaskHitsViewModel

    // Clicking a hit hands the task over to the parent container fragment.
    private val adapter = AssistantSearchListAdapter(onInTaskItemClick = { hit ->
        (parentFragment as? AssistantSearchContainerFragment)?.showTaskUnread(
            taskId = hit.hit.taskId,
            taskTitle = hit.hit.title,
            focusMsgId = hit.hit.lastMsg?.msgId
        )
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the fragment rather than the view, so its state survives view recreation. It
        // must exist before onViewCreated calls search.
        viewModel = ViewModelProvider(this)[AssistantSearchTaskHitsViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentAssistantSearchBinding.inflate(inflater, container, false)
        this.binding = binding
        return requireNotNull(this.binding).root
    }

    override fun onDestroyView() {
        // The adapter is a fragment field that outlives the view. Unsetting it here releases the
        // adapter's link to the old RecyclerView.
        binding?.rvSearch?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the binding is already gone, no setup or collectors run.
        val b = binding ?: return

        // A missing or blank title, such as "  ", falls back to the default search title resource.
        val title = arguments?.getString(ARG_TASK_TITLE)?.takeIf { it.isNotBlank() }
            ?: view.context.getString(R.string.ai_assistant_buddy_conversation_search_title)

        AssistantDelegateTitleBarHelper.setupTitleBar(b.titlebar, title = title) {
            parentFragmentManager.popBackStack()
        }

        // The empty, loading and header views start hidden.
        b.emptyView.visibility = View.GONE
        b.loadingView.visibility = View.GONE
        b.searchHeader.root.visibility = View.GONE

        b.rvSearch.layoutManager = LinearLayoutManager(context)
        // Without an item animator, list updates appear without animation.
        b.rvSearch.itemAnimator = null
        b.rvSearch.adapter = adapter
        b.rvSearch.addLoadMoreListener { viewModel.loadMore() }

        // Missing arguments become empty strings. The search runs on every view creation,
        // including when the view is recreated.
        viewModel.search(
            taskId = arguments?.getString(ARG_TASK_ID).orEmpty(),
            keyword = arguments?.getString(ARG_KEYWORD).orEmpty(),
            startDate = arguments?.getString(ARG_START_DATE).orEmpty(),
            endDate = arguments?.getString(ARG_END_DATE).orEmpty(),
        )

        // Both collectors are cancelled when the view is destroyed, so they never use the captured
        // b after the binding is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                renderState(b, adapter, state)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect { msg ->
                if (msg.isNotBlank()) {
                    ToastUtils.showShortToastText(context, msg)
                }
            }
        }
    }

    companion object {
        private const val ARG_TASK_ID = "arg_task_id"
        private const val ARG_TASK_TITLE = "arg_task_title"
        private const val ARG_KEYWORD = "arg_keyword"
        private const val ARG_START_DATE = "arg_start_date"
        private const val ARG_END_DATE = "arg_end_date"

        /**
         * Stores all five values under the keys that onViewCreated reads. A blank taskTitle yields
         * the default title.
         */
        fun newInstance(
            taskId: String,
            taskTitle: String,
            keyword: String,
            startDate: String,
            endDate: String,
        ): AssistantSearchTaskHitsFragment {
            return AssistantSearchTaskHitsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TASK_ID, taskId)
                    putString(ARG_TASK_TITLE, taskTitle)
                    putString(ARG_KEYWORD, keyword)
                    putString(ARG_START_DATE, startDate)
                    putString(ARG_END_DATE, endDate)
                }
            }
        }
    }
}
