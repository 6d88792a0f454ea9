/*
 * Lists scheduled-job groups in a reorderable RecyclerView and lets the user create, rename,
 * delete and drag-sort them through AssistantDelegateRepository. The fragment owns the `groups`
 * list that the adapter reads by position, and every repository callback edits that list and sends
 * the matching notify call. Create, rename, delete and sort share one `loading` flag, so only one
 * write request runs at a time. A sort that ends while another write is running is marked pending,
 * and the `loading` setter sends it when that request finishes. The dragged order is compared
 * against `savedOrder`, so an unchanged order sends nothing.
 */
package com.galvonex.voiceassistant.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.FragmentAssistantTodoGroupSettingsBinding
import com.melvenix.client.databinding.ItemAssistantTodoGroupSettingBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.utils.helper.ItemDragHelperCallback
import com.galvonex.utils.helper.OnDragItemListener
import com.galvonex.utils.helper.OnItemMoveListener
import com.galvonex.voiceassistant.data.ScheduledJobGroup
import com.galvonex.voiceassistant.repository.AssistantDelegateRepository
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper

/**
 * 智能体任务空间 - 分组设置页（加载数据、新建/重命名/删除/排序）
 */
class AssistantDelegateGroupSettingsFragment : KDBaseFragment() {

    companion object

    /**
     * Set to null in onDestroyView so the fragment keeps no view tree after the view is gone;
     * other code reads it through a local copy or safe calls.
     */
    private var binding: FragmentAssistantTodoGroupSettingsBinding? = null

    /**
     * Created once with the fragment, so it outlives each view and is detached from the
     * RecyclerView in onDestroyView.
     */
    private val adapter = GroupSettingsAdapter()

    /**
     * Kept as a field so GroupHolder can call startDrag on it from the drag handle.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Backing list for the adapter, so indexes here are adapter positions and every change must be
     * followed by the matching notify call.
     */
    private val groups = mutableListOf<ScheduledJobGroup>()
    /**
     * Group ids in the order last sent successfully or taken at drag start; submitOrder sends
     * nothing while the list still matches it.
     */
    private var savedOrder: List<String> = emptyList()
    /**
     * Set when a sort is wanted while another request holds `loading`.
     */
    private var orderPending = false
    /**
     * Single lock for write requests. Each success and error callback resets it before its isAdded
     * check, so the lock clears even after the fragment has left.
     */
    private var loading = false
        set(value) {
            field = value
            // An order that came in while another request was pending is sent once it finishes.
            if (!value && orderPending) {
                // Cleared first; submitOrder then sets loading to true, which passes through this
                // setter again but does not flush because the value is true.
                orderPending = false
                // Callbacks set loading to false before they edit `groups`, so the order sent here
                // is the list before that request's own change. Example: a drag gives [b,a] while
                // creating c; create success sends [b,a] and only then appends c.
                submitOrder()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAssistantTodoGroupSettingsBinding.inflate(inflater, container, false)
        // requireNotNull only turns the field just assigned into a non-null value for the return.
        return requireNotNull(binding).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Takes a non-null local copy and skips all setup if the view is already gone.
        val binding = binding ?: return

        val title = getString(R.string.ai_assistant_todo_tab_menu_group_setting)
        // The title-bar back action takes the same path as onBackPressed.
        AssistantDelegateTitleBarHelper.setupTitleBar(binding.titlebar, title) {
            navigateBack()
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration
                .Builder(requireContext())
                .colorResId(R.color.v10_separator_line_common_light)
                .sizeResId(R.dimen.dimen_0_1_dp)
                .build()
        )

        // The create row and its icon both open the same dialog, so a tap on either one works.
        binding.layoutCreateGroup.root.setOnClickListener { showCreateDialog() }
        binding.layoutCreateGroup.ivCreateGroup.setOnClickListener { showCreateDialog() }
        binding.layoutCreateGroup.tvCreateGroup.text = getString(R.string.ai_assistant_todo_tab_menu_create_group)

        val callback = object : ItemDragHelperCallback() {
            // A long press on any row starts a drag, in addition to the handle touch in
            // GroupHolder.
            override fun isLongPressDragEnabled(): Boolean = true

            override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
                // The baseline is taken only when a drag begins and no sort is waiting. While one
                // is pending, the older baseline is kept, so the queued order is still compared
                // against what was last sent or captured.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && !orderPending) {
                    savedOrder = groups.map { it.groupId }
                }
                super.onSelectedChanged(holder, actionState)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // clearView runs once when the drag ends, so one sort attempt is made per drag,
                // not one per move step.
                submitOrder()
            }
        }

        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper?.attachToRecyclerView(binding.recyclerView)

        // Groups are fetched fresh each time the view is created.
        loadGroups()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hide and show does not recreate the view or run onViewCreated, so the list is refetched
        // here.
        if (!hidden) {
            loadGroups()
        }
    }

    override fun onDestroyView() {
        // The touch helper and adapter are detached before the binding is dropped, so the
        // RecyclerView holds no references back into this fragment.
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = null
        binding?.recyclerView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // Returning true marks back as handled here; navigateBack does the pop.
        navigateBack()
        return true
    }

    private fun loadGroups() {
        AssistantDelegateRepository.loadScheduledJobGroups(
            object : AssistantDelegateRepository.ResultCallback<List<ScheduledJobGroup>> {
                override fun onSuccess(data: List<ScheduledJobGroup>) {
                    // Callbacks may arrive after the fragment is removed, so the list is replaced
                    // only while it is attached.
                    if (!isAdded) return
                    groups.clear()
                    groups.addAll(data)
                    // The whole list is replaced, so a full refresh is used. loadGroups does not
                    // take `loading`, so it can run alongside a write.
                    adapter.notifyDataSetChanged()
                }

                override fun onError(message: String) {
                    // Logged before the isAdded check, so the failure is recorded even when no
                    // toast can be shown.
                    YZJLog.error("AssistantDelegateGroupSettings", "loadGroups error: $message")
                    if (!isAdded) return
                    ToastUtils.showShortToastText(requireContext(), message)
                }
            })
    }

    private fun navigateBack() {
        val parentFm = parentFragmentManager
        // Posts an empty result under this key on the parent manager before popping; the key is
        // the only payload.
        parentFm.setFragmentResult("assistant_delegate_home_card_request", Bundle())
        (parentFragment as? AssistantDelegateContainerFragment)?.popFragment()
    }

    /**
     * A null lookup becomes an empty string, which lets callers fall back with ifBlank.
     */
    private fun getLocalizedText(key: String): String = FlutterMultiLangModel.getTextByKey(key) ?: ""

    private fun showCreateDialog() {
        val title = getString(R.string.ai_assistant_task_space_create_title)
        showNameDialog(title = title, initialValue = "") { name ->
            createGroup(name)
        }
    }

    private fun showRenameDialog(group: ScheduledJobGroup) {
        val title = getString(R.string.ai_assistant_todo_rename_group_name)
        showNameDialog(title = title, initialValue = group.name) { newName ->
            renameGroup(group.groupId, newName)
        }
    }

    private fun showNameDialog(title: String, initialValue: String, onConfirm: (String) -> Unit) {
        val color = SkinManager.getColor(R.color.tt_voice_assistant_tab_selected_text)
        // The reserved "all" tab label, taken from the multi-language table or else from the
        // string resource; a group may not use it as a name.
        val allName = getLocalizedText("ai_assistant_todo_tab_all")
            .ifBlank { getString(R.string.ai_assistant_todo_tab_all) }
        DialogFactory.createEditDialogWithLayout(
            requireContext(),
            title,
            initialValue,
            getString(R.string.ai_assistant_todo_group_name_empty),
            getString(R.string.cancel),
            null,
            getString(R.string.confirm),
            { view: View ->
                val newName = (view.tag as? String)?.trim().orEmpty()
                // The text is trimmed first, so "  " counts as blank and " Work " is saved as
                // "Work".
                when {
                    newName.isBlank() -> {
                        ToastUtils.showShortToastById(requireContext(), R.string.ai_assistant_todo_group_name_empty)
                    }
                    // Both the localized label and the fixed Chinese label are rejected, so the
                    // name stays reserved in every language.
                    newName == allName || newName == "全部" -> {
                        ToastUtils.showShortToastById(requireContext(), R.string.ai_assistant_todo_group_error_4000022)
                    }
                    else -> {
                        // onConfirm only starts the request; if `loading` is held, create or
                        // rename returns without a message.
                        onConfirm(newName)
                    }
                }
            },
            color,
            20
        )
    }

    private fun showDeleteDialog(group: ScheduledJobGroup) {
        val color = SkinManager.getColor(R.color.v10_red_common_2)
        DialogFactory.createNormalDialogWithType(
            requireActivity(),
            "",
            getString(R.string.ai_assistant_todo_group_delete_confirm),
            getString(R.string.cancel),
            null,
            getString(R.string.confirm),
            {
                // Uses the id of the group the row was bound to when the dialog opened.
                deleteGroup(group.groupId)
            },
            color,
            false,
            false
        )
    }

    private fun createGroup(name: String) {
        // Returns without a message while another write is running, so the entered name is
        // dropped.
        if (loading) return
        loading = true
        AssistantDelegateRepository.createScheduledJobGroup(name, object : AssistantDelegateRepository.ResultCallback<ScheduledJobGroup> {
            override fun onSuccess(data: ScheduledJobGroup) {
                loading = false
                if (!isAdded) return
                ToastUtils.showShortToastById(requireContext(), R.string.ai_assistant_todo_group_create_success)
                SensorsManager.VoiceAssistantModule.trackOperateGroup("新建", "分组设置", true)
                // The new group is appended at the end. savedOrder is not updated here, but the
                // next drag start refreshes it.
                groups.add(data)
                adapter.notifyItemInserted(groups.size - 1)
            }

            override fun onError(message: String) {
                loading = false
                if (!isAdded) return
                SensorsManager.VoiceAssistantModule.trackOperateGroup("新建", "分组设置", false)
                ToastUtils.showShortToastText(
                    requireContext(),
                    message.ifBlank { getString(R.string.ai_assistant_todo_tab_menu_create_group_failed) }
                )
            }
        })
    }

    private fun renameGroup(groupId: String, newName: String) {
        if (loading) return
        loading = true
        AssistantDelegateRepository.renameScheduledJobGroup(groupId, newName, object : AssistantDelegateRepository.ResultCallback<ScheduledJobGroup> {
            override fun onSuccess(data: ScheduledJobGroup) {
                loading = false
                if (!isAdded) return
                // Looked up again by id because the list may have been reloaded or reordered while
                // the request ran; if the id is missing, the update is dropped.
                val idx = groups.indexOfFirst { it.groupId == groupId }
                if (idx < 0) return
                val old = groups[idx]
                // copy keeps the row's other fields and takes only the id and name from the
                // response.
                groups[idx] = old.copy(groupId = data.groupId, name = data.name)
                adapter.notifyItemChanged(idx)
                SensorsManager.VoiceAssistantModule.trackOperateGroup("重命名", "分组设置", true)
            }

            override fun onError(message: String) {
                loading = false
                if (!isAdded) return
                SensorsManager.VoiceAssistantModule.trackOperateGroup("重命名", "分组设置", false)
                ToastUtils.showShortToastText(requireContext(), message)
            }
        })
    }

    private fun deleteGroup(groupId: String) {
        if (loading) return
        loading = true
        AssistantDelegateRepository.deleteScheduledJobGroup(groupId, object : AssistantDelegateRepository.ResultCallback<Unit> {
            override fun onSuccess(data: Unit) {
                loading = false
                if (!isAdded) return
                // Removal uses the index found now rather than the index the row had when the
                // dialog opened.
                val idx = groups.indexOfFirst { it.groupId == groupId }
                if (idx < 0) return
                groups.removeAt(idx)
                adapter.notifyItemRemoved(idx)
                SensorsManager.VoiceAssistantModule.trackOperateGroup("删除", "分组设置", true)
            }

            override fun onError(message: String) {
                loading = false
                if (!isAdded) return
                SensorsManager.VoiceAssistantModule.trackOperateGroup("删除", "分组设置", false)
                ToastUtils.showShortToastText(
                    requireContext(),
                    message.ifBlank { getString(R.string.ai_assistant_todo_group_delete_failed) }
                )
            }
        })
    }

    private fun submitOrder() {
        val ids = groups.map { it.groupId }
        // Example: savedOrder [a,b,c] and a drag of c to the top gives [c,a,b], which differs, so
        // it is sent. Dragging c back to [a,b,c] before release sends nothing.
        if (ids == savedOrder || ids.isEmpty()) return
        if (loading) {
            // Deferred; the loading setter sends it when the running request ends.
            orderPending = true
            return
        }
        loading = true
        AssistantDelegateRepository.sortScheduledJobGroups(ids, object : AssistantDelegateRepository.ResultCallback<Unit> {
            override fun onSuccess(data: Unit) {
                // There is no isAdded check here because this branch touches no view.
                loading = false
                // The order that was sent becomes the new baseline.
                savedOrder = ids
                SensorsManager.VoiceAssistantModule.trackOperateGroup("排序", "分组设置", true)
            }

            override fun onError(message: String) {
                loading = false
                if (!isAdded) return
                SensorsManager.VoiceAssistantModule.trackOperateGroup("排序", "分组设置", false)
                ToastUtils.showShortToastText(
                    requireContext(),
                    message.ifBlank { getString(R.string.ai_assistant_todo_group_sort_failed) }
                )
                // Reloads so the list shows the server's order again after a failed sort.
                loadGroups()
            }
        })
    }

    private inner class GroupSettingsAdapter : RecyclerView.Adapter<GroupHolder>(), OnItemMoveListener {
        override fun onBindViewHolder(holder: GroupHolder, position: Int) {
            // Binds straight from the fragment's list, so the adapter keeps no copy of its own.
            holder.bind(groups[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder {
            val binding = ItemAssistantTodoGroupSettingBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
            return GroupHolder(binding)
        }

        override fun getItemCount(): Int = groups.size

        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            // Out-of-range positions are ignored rather than throwing.
            if (fromPosition !in groups.indices || toPosition !in groups.indices) return
            // Remove, then insert. Example: moving from 0 to 2 in [a,b,c] gives [b,c] after
            // removal and [b,c,a] after insertion.
            val moved = groups.removeAt(fromPosition)
            groups.add(toPosition, moved)
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    private inner class GroupHolder(
        private val binding: ItemAssistantTodoGroupSettingBinding
    ) : RecyclerView.ViewHolder(binding.root), OnDragItemListener {

        /**
         * The drag start and end hooks do nothing; the order is submitted from clearView.
         */
        override fun onItemDragStart() = Unit
        override fun onItemDragEnd() = Unit

        @SuppressLint("ClickableViewAccessibility")
        fun bind(group: ScheduledJobGroup) {
            binding.tvGroupName.text = group.name

            // The listeners capture this bound group, and rebinding replaces them.
            binding.ivDelete.setOnClickListener { showDeleteDialog(group) }
            binding.ivRename.setOnClickListener { showRenameDialog(group) }

            // Touching the drag handle starts dragging right away
            binding.ivDrag.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    // Starts a drag on touch down without waiting for a long press.
                    itemTouchHelper?.startDrag(this@GroupHolder)
                }
                // Returns false so the touch is not consumed and the view's other handling still
                // runs.
                false
            }
        }
    }
}
