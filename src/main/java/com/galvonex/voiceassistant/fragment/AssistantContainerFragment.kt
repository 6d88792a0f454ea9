package com.galvonex.voiceassistant.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnedex.assistant.core.AssistantScope
import com.alnedex.assistant.model.AssistantSpace
import com.alnedex.assistant.model.AssistantTask
import com.alnedex.assistant.schema.AssistantSchemeLaunchEvent
import com.alnedex.assistant.schema.AssistantSchemeLaunchHelper
import com.alnedex.assistant.ui.search.AssistantSearchManager
import com.alnedex.assistant.ui.AssistantTaskViewModel
import com.alnedex.assistant.ui.markReadOnLeave
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.voiceassistant.adapter.AssistantSpaceTaskAdapter
import com.galvonex.voiceassistant.adapter.AssistantSpaceTaskRow
import com.galvonex.voiceassistant.event.AssistantExpertChatEvent
import com.galvonex.voiceassistant.event.AssistantNavigateEvent
import com.galvonex.voiceassistant.event.AssistantSkillChatEvent
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.multitask.AssistantSpaceOperationPopup
import com.galvonex.voiceassistant.multitask.AssistantImForwardHelper
import com.galvonex.voiceassistant.multitask.AssistantSpacePickerDialog
import com.galvonex.voiceassistant.multitask.AssistantTaskOperationPopup
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import com.galvonex.voiceassistant.multitask.AssistantTaskSpaceAddPopup
import com.galvonex.voiceassistant.multitask.NewAssistantSessionSwitchCoordinator
import com.galvonex.voiceassistant.skill.entry.SkillChatBridge
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.util.ToastUtils
import com.ocrm.im.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页 AI 助手 tab 的容器：在 assistant_session_host 中承载当前任务的 [VoiceAssistantTaskFragment]，
 * 把底栏长按（按住说话）、再次点击 tab 转给当前会话页；首页抽屉里的侧栏（assistant_sidebar_panel）
 * 列出 [AssistantTaskViewModel] 的空间与任务。
 */
class AssistantContainerFragment : KDBaseFragment() {

    /** 侧栏所示的空间与任务。 */
    data class SidebarUiState(
        val spaces: List<AssistantSpace> = emptyList(),
        val tasks: List<AssistantTask> = emptyList()
    )

    private var sessionCoordinator: NewAssistantSessionSwitchCoordinator? = null
    private var taskViewModel: AssistantTaskViewModel? = null
    private var sidebarAdapter: AssistantSpaceTaskAdapter? = null
    private var sidebarState = SidebarUiState()
    private var collectorsJob: Job? = null

    // True while a pending navigation's task is fetched from the server.
    internal var isNavigationPending = false

    // True between the footer's long-press start and its release.
    private var longPressing = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FrameLayout(inflater.context).apply {
            id = R.id.assistant_session_host
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val coordinator = NewAssistantSessionSwitchCoordinator(childFragmentManager)
        sessionCoordinator = coordinator
        // A restored child fragment is kept; otherwise the store's current task is opened.
        if (coordinator.getActiveFragment() == null) {
            coordinator.showTask(AssistantTaskSessionStore.getCurrentTask())
        }
        initSidebar()
        collectorsJob = viewLifecycleOwner.lifecycleScope.launch { observeViewModelCollectors(this@AssistantContainerFragment) }
        taskViewModelOf().bootstrap()
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            openPendingImForward()
            applyPendingEntry()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        collectorsJob?.cancel()
        collectorsJob = null
        sessionCoordinator = null
        sidebarAdapter = null
    }

    internal fun taskViewModelOf(): AssistantTaskViewModel =
        taskViewModel ?: ViewModelProvider(this)[AssistantTaskViewModel::class.java].also { taskViewModel = it }

    // region Sidebar

    private fun sidebarPanel(): ViewGroup? = activity?.findViewById(R.id.assistant_sidebar_panel)

    private fun initSidebar() {
        val panel = sidebarPanel() ?: return
        val adapter = AssistantSpaceTaskAdapter(
            onItemClick = { row -> onSidebarRowClick(row) },
            onMoreClick = { spaceId, anchor, x, y -> showSpaceOperations(spaceId, anchor, x, y) },
            onItemLongClick = { task, anchor, x, y -> showTaskOperations(task, anchor, x, y) }
        )
        sidebarAdapter = adapter
        panel.findViewById<RecyclerView>(R.id.rv_assistant_sidebar)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        panel.findViewById<View>(R.id.btn_assistant_sidebar_add)?.setOnClickListener { anchor ->
            AssistantTaskSpaceAddPopup(
                anchor.context,
                onNewTask = { createDraftTask(currentSpaceId()) },
                onNewSpace = { showNameDialog(R.string.ai_assistant_task_space_create_title, "") { taskViewModelOf().createSpace(it) } }
            ).show(anchor)
        }
        panel.findViewById<View>(R.id.btn_assistant_sidebar_search)?.setOnClickListener { AssistantSearchManager.openGlobalSearch(activity) }
    }

    private fun onSidebarRowClick(row: AssistantSpaceTaskRow) {
        when (row) {
            is AssistantSpaceTaskRow.TaskItem -> taskViewModelOf().requestOpenTask(row.task)
            is AssistantSpaceTaskRow.SpaceHeader -> {
                // A header tap folds or unfolds its space.
                sidebarState.spaces.firstOrNull { it.spaceId == row.spaceId }?.let { it.collapsed = !it.collapsed }
                renderSidebar(sidebarState)
            }
            else -> Unit
        }
    }

    /** Rows of the sidebar: each space's header, then its tasks (pinned first) unless it is folded. */
    internal fun renderSidebar(state: SidebarUiState) {
        sidebarState = state
        val rows = ArrayList<AssistantSpaceTaskRow>()
        state.spaces.forEach { space ->
            val tasks = state.tasks.filter { it.spaceId == space.spaceId }.sortedByDescending { it.isPinned }
            rows += AssistantSpaceTaskRow.SpaceHeader(space.spaceId, space.name, space.collapsed, tasks.sumOf { it.unreadCount })
            if (!space.collapsed) tasks.forEach { rows += AssistantSpaceTaskRow.TaskItem(it) }
        }
        sidebarAdapter?.submitRows(rows, getActiveSessionFragment()?.taskId)
    }

    private fun currentSpaceId(): String =
        getActiveSessionFragment()?.taskId?.let { AssistantTaskSessionStore.getTask(it)?.spaceId }?.takeIf { it.isNotBlank() }
            ?: sidebarState.spaces.firstOrNull { it.defaultSpace }?.spaceId
            ?: sidebarState.spaces.firstOrNull()?.spaceId.orEmpty()

    /** A new task starts as a draft in the space; its first question creates it at the server. */
    private fun createDraftTask(spaceId: String) {
        taskViewModelOf().requestOpenTask(
            AssistantTaskSessionStore.createDraftTask(spaceId, getString(R.string.ai_assistant_new_task_title))
        )
    }

    private fun showSpaceOperations(spaceId: String, anchor: View, x: Float, y: Float) {
        val space = sidebarState.spaces.firstOrNull { it.spaceId == spaceId } ?: return
        AssistantSpaceOperationPopup(
            anchor.context,
            onNewTask = { createDraftTask(spaceId) },
            onRename = { showNameDialog(R.string.ai_assistant_task_space_create_title, space.name) { taskViewModelOf().renameSpace(spaceId, it) } },
            onDelete = { taskViewModelOf().deleteSpace(spaceId) },
            canRename = !space.defaultSpace,
            canDelete = !space.defaultSpace
        ).show(anchor, x, y)
    }

    private fun showTaskOperations(task: AssistantTask, anchor: View, x: Float, y: Float) {
        val vm = taskViewModelOf()
        AssistantTaskOperationPopup(
            anchor.context,
            task.isPinned,
            onRename = { showNameDialog(R.string.ai_assistant_task_create_title, task.title) { vm.renameTask(task.taskId, it) } },
            onPin = { vm.pinTask(task.taskId, !task.isPinned) },
            onMove = {
                AssistantSpacePickerDialog(anchor.context, sidebarState.spaces, task.spaceId,
                    onSpaceSelected = { vm.moveTask(task.taskId, it.spaceId) },
                    onCreateSpace = { showNameDialog(R.string.ai_assistant_task_space_create_title, "") { vm.createSpace(it) } }
                ).show()
            },
            onHide = { vm.archiveTask(task.taskId) },
            onDelete = { vm.deleteTask(task.taskId) }
        ).show(anchor, x, y)
    }

    private fun showNameDialog(@StringRes title: Int, initialValue: String, onConfirm: (String) -> Unit) {
        DialogFactory.createEditDialogWithLayout(
            requireContext(),
            getString(title),
            initialValue,
            "",
            getString(R.string.cancel),
            null,
            getString(R.string.confirm),
            { view: View ->
                val name = (view.tag as? String)?.trim().orEmpty()
                if (name.isNotBlank()) onConfirm(name)
            },
            0,
            20
        )
    }

    // endregion

    // region View model collectors (ObserveViewModelCollectors)

    /** The sidebar follows the view model's spaces and tasks; a pending navigation is tried on each change. */
    internal suspend fun observeSpaceBlocks() {
        taskViewModelOf().spaceBlocks.collect { blocks ->
            renderSidebar(SidebarUiState(blocks.map { it.space }, blocks.flatMap { it.tasks }))
            consumePendingNavigation()
        }
    }

    /** The task the view model picks first (no last session stored) is opened. */
    internal suspend fun observeSelectedTask() {
        taskViewModelOf().selectedTask.filterNotNull().collect { openTask(it) }
    }

    /** A renamed task shown in the session gets its new title. */
    internal suspend fun observeTaskRenames() {
        taskViewModelOf().renames.collect { id ->
            sidebarState.tasks.firstOrNull { it.taskId == id }?.let { updateTaskTitle(id, it.title) }
        }
    }

    /** An archived task leaves the session list. */
    internal suspend fun observeTaskArchives() {
        taskViewModelOf().archives.filterNotNull().collect { AssistantTaskSessionStore.removeTask(it) }
    }

    /** The unread total of all tasks is shown on the sidebar's add row. */
    internal suspend fun observeUnreadCount() {
        taskViewModelOf().count.collect { count ->
            sidebarPanel()?.findViewById<View>(R.id.assistant_sidebar_unread_dot)?.visibility =
                if (count > 0) View.VISIBLE else View.GONE
        }
    }

    internal fun dispatchResultToast(success: Boolean, @StringRes successText: Int, @StringRes failedText: Int) {
        ToastUtils.showShortToastById(activity, if (success) successText else failedText)
    }

    /** A task handed on by the view model is opened; a draft opens as a new, empty session. */
    internal fun dispatchCreateDraftTask(task: AssistantTask) {
        if (AssistantTaskSessionStore.getTask(task.taskId) == null) {
            AssistantTaskSessionStore.saveTask(task)
        }
        openTask(task)
    }

    /**
     * Shows the task in the session host; the task left is marked read. The drawer closes.
     */
    internal fun openTask(task: AssistantTask) {
        val coordinator = sessionCoordinator ?: return
        val leaving = getActiveSessionFragment()
        if (leaving != null && leaving.taskId == task.taskId) {
            leaving.consumePendingLocate()
            return
        }
        // In the core's scope: the leaving session's view model is cleared with its fragment below.
        leaving?.chatViewModel?.takeIf { !AssistantTaskSessionStore.isDraftTaskId(leaving.taskId) }?.let { vm ->
            AssistantScope.scope.launch { vm.markReadOnLeave() }
        }
        AssistantTaskSessionStore.saveTask(task)
        AssistantTaskSessionStore.switchToTask(task.taskId)
        coordinator.showTask(task).consumePendingLocate()
        sidebarAdapter?.setSelectedTaskId(task.taskId)
        (sidebarPanel()?.parent as? DrawerLayout)?.closeDrawers()
    }

    /**
     * A navigation left pending (openAssistant) opens its task: from the sidebar's list when it
     * holds it, else fetched from the server.
     */
    private fun consumePendingNavigation() {
        val taskId = AssistantTaskSessionStore.getPendingNavigation()?.taskId ?: return
        if (isNavigationPending) return
        val local = TryConsumeLocalSequence(sidebarState).firstOrNull { it.taskId == taskId }
        if (local != null) {
            AssistantTaskSessionStore.keepOnlyPendingTaskId()
            openTask(local)
            return
        }
        isNavigationPending = true
        viewLifecycleOwner.lifecycleScope.launch {
            tryConsumePendingNavigation(taskId)
            AssistantTaskSessionStore.keepOnlyPendingTaskId()
        }
    }

    /**
     * openAssistant while the tab shows (a link to a task's message): the task opens at the message. Only in the
     * container the tab shows: the home may hold another, hidden one (preloaded with an earlier menu).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAssistantNavigate(event: AssistantNavigateEvent) {
        if (!isHidden) consumePendingNavigation()
    }

    /**
     * A forward queued for the assistant (ForwardSendManager) opens the task it was picked for, or a new task of
     * its space; the session sends it.
     */
    private fun openPendingImForward() {
        val payload = AssistantImForwardHelper.peekPayload() ?: return
        val taskId = payload.taskId ?: return createDraftTask(payload.spaceId ?: currentSpaceId())
        AssistantTaskSessionStore.setPendingNavigation(taskId, payload.spaceId, null)
        consumePendingNavigation()
    }

    /**
     * The first message queued by an expert's summon, a skill's try or a preFilled link goes into the shown
     * session's input (the expert or skill bound to it; a link's query sent when it says so).
     */
    private fun applyPendingEntry() {
        val session = getActiveSessionFragment() ?: return
        val input = session.inputController ?: return
        ExpertChatBridge.takePending()?.let { input.applyVoiceTextWithExpert(it.text, it.expert, it.forceClean) }
        SkillChatBridge.takePending()?.let {
            input.applySkillPending(it.skillId, it.skillName, it.skillAlias, it.content, it.entrySource, it.trackAdoption, it.source)
        }
        AssistantSchemeLaunchHelper.takePending()?.let { session.applySchemeLaunch(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExpertChat(event: AssistantExpertChatEvent) { if (!isHidden) applyPendingEntry() }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkillChat(event: AssistantSkillChatEvent) { if (!isHidden) applyPendingEntry() }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSchemeLaunch(event: AssistantSchemeLaunchEvent) { if (!isHidden) applyPendingEntry() }

    // endregion

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The child session does not get its own onHiddenChanged when the tab is switched. A pending navigation
        // opens first, so that the session it opens takes its message to locate.
        if (!hidden) {
            openPendingImForward()
            consumePendingNavigation()
            applyPendingEntry()
            getActiveSessionFragment()?.onParentTabVisible()
        }
    }

    fun getActiveSessionFragment(): VoiceAssistantTaskFragment? = sessionCoordinator?.getActiveFragment()

    /**
     * The home hands the tab the results of screens its session started from the activity (the full input,
     * the file pickers, the skill search); they go on to the shown session.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getActiveSessionFragment()?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A long press on the footer starts hold-to-talk recording in the shown session.
     */
    fun setLongPressing(longPressing: Boolean) {
        this.longPressing = longPressing
        if (longPressing) {
            getActiveSessionFragment()?.inputController?.startVoiceRecord(true)
        }
    }

    fun onLongPressMove(x: Float, y: Float) {
        if (!longPressing) return
        getActiveSessionFragment()?.handleInputMove(x, y)
    }

    /**
     * Releasing the footer ends the recording as a release on the voice button would.
     */
    fun onLongPressEnd() {
        if (!longPressing) return
        longPressing = false
        getActiveSessionFragment()?.inputController?.simulateVoiceTouchUp()
    }

    fun onTabReselected() {
        getActiveSessionFragment()?.scrollToLatest("tab_reselected")
    }

    fun isAttachExpanded(): Boolean =
        getActiveSessionFragment()?.inputController?.isVoiceFileVisible() == true

    /**
     * The session promoted its draft to a real task: the store swaps the draft for it.
     */
    fun onTaskPromoted(draftTaskId: String, task: AssistantTask) {
        YZJLog.debug(TAG, "onTaskPromoted draft=$draftTaskId task=${task.taskId}")
        AssistantTaskSessionStore.replaceDraftTask(draftTaskId, task)
    }

    /**
     * Opens a task found by search in this container, located at focusMsgId when given. A task the
     * session list does not hold yet goes through the store's pending navigation.
     */
    fun openTaskFromSearch(taskId: String, taskTitle: String, focusMsgId: String?) {
        YZJLog.debug(TAG, "openTaskFromSearch task=$taskId title=$taskTitle")
        val task = AssistantTaskSessionStore.getTask(taskId)
            ?: OpenTaskFromSearchSequence(sidebarState).firstOrNull { it.taskId == taskId }
        if (task == null) {
            AssistantTaskSessionStore.openAssistant(activity, taskId, null, focusMsgId)
            return
        }
        AssistantTaskSessionStore.setPendingLocateMsgId(focusMsgId)
        openTask(task)
    }

    fun updateTaskTitle(taskId: String, title: String) {
        AssistantTaskSessionStore.getTask(taskId)?.title = title
    }

    companion object {
        private const val TAG = "AssistantContainerFragment"

        @JvmStatic
        fun newInstance(): AssistantContainerFragment = AssistantContainerFragment()
    }
}
