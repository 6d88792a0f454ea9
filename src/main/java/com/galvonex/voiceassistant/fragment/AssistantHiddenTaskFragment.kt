/*
 * A fragment that collects the assistant's task list while its view is at least started, passes
 * each emission to a diffing list adapter and toggles an empty-state layout. Each row's more
 * button opens an operation popup. One popup callback makes a remote call and reports the result
 * with a toast. The other opens a confirmation dialog whose confirm button runs a second remote
 * call. The binding and the popup exist only between onCreateView and onDestroyView, so code that
 * reads binding checks it for null and returns early once the view is gone.
 */
package com.galvonex.voiceassistant.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.client.databinding.FragmentAssistantHiddenTaskBinding
import com.melvenix.client.databinding.ItemAssistantHiddenTaskBinding
import com.ocrm.im.R
import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.model.AssistantTask
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.voiceassistant.multitask.AssistantHiddenTaskOperationPopup
import com.galvonex.voiceassistant.utils.AssistantDelegateRunRecordUi
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper
import kotlinx.coroutines.launch

/**
 * 隐藏任务列表页。
 *
 * 展示已归档的任务列表，支持取消隐藏和删除任务操作。
 */
class AssistantHiddenTaskFragment : KDBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not hold the
     * destroyed view hierarchy between view lifecycles.
     */
    private var binding: FragmentAssistantHiddenTaskBinding? = null
    /**
     * At most one popup is tracked: showing a new one dismisses the previous one, and
     * onDestroyView dismisses the current one.
     */
    private var operationPopup: AssistantHiddenTaskOperationPopup? = null
    /**
     * Created once with the fragment, so it outlives any single view; onDestroyView detaches it
     * from the RecyclerView.
     */
    private val adapter = HiddenTaskAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentAssistantHiddenTaskBinding.inflate(inflater, container, false)
        return requireNotNull(binding).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If binding is null, nothing below is wired up.
        val binding = binding ?: return

        AssistantDelegateTitleBarHelper.setupTitleBar(
            binding.titlebar,
            getString(R.string.ai_assistant_settings_hidden_task)
        ) { closeFragment() }
        binding.hiddenTaskList.layoutManager = LinearLayoutManager(context)
        binding.hiddenTaskList.adapter = adapter

        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed; it is enabled from the start, so back presses go to closeFragment instead of
        // the default handling.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                closeFragment()
            }
        })

        observeArchivedTasks()
    }

    override fun onResume() {
        super.onResume()
        AssistantDelegateTitleBarHelper.applyStatusBarColor(activity)
    }

    override fun onDestroyView() {
        // Detaching the adapter before binding is cleared drops the RecyclerView's reference from
        // the adapter, which lives as long as the fragment.
        binding?.hiddenTaskList?.adapter = null
        operationPopup?.dismiss()
        operationPopup = null
        binding = null
        super.onDestroyView()
    }

    private fun closeFragment() {
        val activity = requireActivity()
        // Both checks are needed, since the smart cast to BaseFoldActivity is what makes
        // resetRightFragment callable; any other activity is finished outright.
        if (FoldJumpUtils.isAFoldActivity(activity) && activity is BaseFoldActivity) {
            activity.resetRightFragment(null, true, getString(R.string.nodata_temporary))
        } else {
            activity.finish()
        }
    }

    private fun observeArchivedTasks() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and starts a
            // fresh collect each time it returns to STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                AssistantCoreManager.observeTaskList().collect { tasks ->
                    submitTasks(tasks)
                }
            }
        }
    }

    private fun submitTasks(tasks: List<AssistantTask>) {
        // Emissions that arrive after the view is gone are dropped.
        val binding = binding ?: return
        adapter.submitList(tasks)
        // The empty layout is updated right away, while ListAdapter computes the diff for the new
        // list in the background.
        binding.emptyLayout.visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun showOperationPopup(task: AssistantTask, anchor: View) {
        // Dismissing the old popup first keeps only one on screen when another row's button is
        // tapped.
        operationPopup?.dismiss()
        val popup = AssistantHiddenTaskOperationPopup(
            context = requireContext(),
            onCancelArchive = { cancelArchive(task) },
            onDelete = { showDeleteConfirm(task) },
        )
        popup.show(anchor)
        operationPopup = popup
    }

    private fun cancelArchive(task: AssistantTask) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The coroutine runs in the view's lifecycle scope, so it is cancelled with the view.
            // Each of the two outcome branches shows a short toast.
            when (AssistantCoreManager.fetchTaskRemote(task.taskId)) {
                is AssistantOutcome.Ok -> {
                    Toast.makeText(
                        requireContext(),
                        R.string.ai_assistant_task_unarchive_success,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                is AssistantOutcome.Err -> {
                    Toast.makeText(
                        requireContext(),
                        R.string.ai_assistant_task_unarchive_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun showDeleteConfirm(task: AssistantTask) {
        // The confirm button color comes from the skin manager. The cancel button has a null
        // listener, and the confirm listener receives the clicked view.
        val confirmColor = SkinManager.getColor(R.color.v10_red_common_2)
        DialogFactory.createNormalDialogWithType(
            requireActivity(),
            "",
            getString(R.string.ai_assistant_task_delete_title),
            getString(R.string.cancel),
            null,
            getString(R.string.confirm),
            { onDeleteClicked(task, it) },
            confirmColor,
            false,
            false
        )
    }

    private fun onDeleteClicked(task: AssistantTask, v: View) {
        deleteHiddenTask(task)
    }

    private fun deleteHiddenTask(task: AssistantTask) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Follows the same toast pattern as cancelArchive, using the delete success and
            // failure strings.
            when (AssistantCoreManager.archiveTask(task.taskId)) {
                is AssistantOutcome.Ok -> {
                    Toast.makeText(
                        requireContext(),
                        R.string.ai_assistant_task_delete_success,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                is AssistantOutcome.Err -> {
                    Toast.makeText(
                        requireContext(),
                        R.string.ai_assistant_task_delete_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Declared inner so view holders can reach the fragment's layoutInflater and
     * showOperationPopup.
     */
    private inner class HiddenTaskAdapter :
        ListAdapter<AssistantTask, HiddenTaskViewHolder>(object : DiffUtil.ItemCallback<AssistantTask>() {
            /**
             * Rows are matched by taskId, and contents are compared with equals, so a task whose
             * compared fields change is rebound in place instead of being replaced.
             */
            override fun areItemsTheSame(oldItem: AssistantTask, newItem: AssistantTask): Boolean {
                return oldItem.taskId == newItem.taskId
            }

            override fun areContentsTheSame(oldItem: AssistantTask, newItem: AssistantTask): Boolean {
                return oldItem == newItem
            }
        }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HiddenTaskViewHolder {
            val binding = ItemAssistantHiddenTaskBinding.inflate(layoutInflater, parent, false)
            return HiddenTaskViewHolder(binding)
        }

        override fun onBindViewHolder(holder: HiddenTaskViewHolder, position: Int) {
            holder.bind(getItem(position))
        }
    }

    private inner class HiddenTaskViewHolder(private val binding: ItemAssistantHiddenTaskBinding) : RecyclerView.ViewHolder(
        binding.root
    ) {
        fun bind(task: AssistantTask) {
            binding.title.text = task.title
            // Takes the first non-null of archivedAt, lastMessageAt and updatedAt. For example,
            // when archivedAt is null and lastMessageAt is set, lastMessageAt is used. A blank but
            // non-null value still wins over the later fields.
            val timeText = task.archivedAt
                ?: task.lastMessageAt
                ?: task.updatedAt
            // A null or blank choice shows empty text without calling formatRunTime.
            binding.time.text = if (timeText.isNullOrBlank()) "" else AssistantDelegateRunRecordUi.formatRunTime(timeText)
            // The listener is set again on every bind, so a recycled holder opens the popup for
            // the task it currently shows.
            binding.ivHiddenTaskMore.setOnClickListener { showOperationPopup(task, it) }
        }
    }
}
