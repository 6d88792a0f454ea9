/*
 * Mirrors the core's spaces and total unread count into state flows, and joins spaces with the
 * current task stream into one block per space. It also forwards each task-sync result from the
 * core's event stream. Each user action (move, archive, pin, delete, rename, create) launches a
 * coroutine that calls AssistantCoreManager. On success it reloads spaces and unread counts, then
 * announces the outcome through toasts and one-shot shared flows. Construction only starts
 * observing; bootstrap is a separate step that creates the default space, sets the current space
 * and emits the initial task.
 */
package com.alnedex.assistant.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.event.AssistantEvent
import com.alnedex.assistant.model.AssistantSpace
import com.alnedex.assistant.model.AssistantTask
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.imsdk.utils.IMSP
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

/**
 * 助手首页 ViewModel。
 *
 * 只负责和 Core 交互、维护本地状态、发出一次性事件，不直接做 UI 导航。
 */
class AssistantTaskViewModel : ViewModel() {

    // 当前已加载的所有空间
    internal val spacesState = MutableStateFlow<List<AssistantSpace>>(emptyList())
    /**
     * Read-only view of spacesState; that list is assigned both by the observeSpaces collector in
     * init and by deleteSpace.
     */
    private val spaces: StateFlow<List<AssistantSpace>> = spacesState.asStateFlow()

    private val _loading = MutableStateFlow(false)
    /**
     * _loading chooses which core task stream taskListFlow follows and which snapshot
     * loadInitialTask reads; false, the starting value, means observeTasks.
     */
    private val loading: StateFlow<Boolean> = _loading.asStateFlow()

    // 当前总未读数
    internal val countState = MutableStateFlow(0)
    val count: StateFlow<Int> = countState.asStateFlow()

    // bootstrap 进行中
    private val _refreshing = MutableStateFlow(false)
    /**
     * Set true when bootstrap starts and false after the initial task is emitted, just before
     * loadInitialTask runs.
     */
    private val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()

    // 是否有写操作或请求正在进行
    internal val _busy = MutableStateFlow(false)
    /**
     * Set around the core call by moveTask, archiveTask, pinTask, deleteTask and renameTask;
     * createSpace, deleteSpace and renameSpace leave it untouched.
     */
    private val busy: StateFlow<Boolean> = _busy.asStateFlow()

    // 提示消息事件流
    /**
     * With no replay, a message emitted while nothing collects stays only in the 8-slot buffer.
     */
    internal val toastEvents = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val toasts: SharedFlow<String> = toastEvents.asSharedFlow()

    // 请求打开某个任务
    internal val openTaskEvents = MutableSharedFlow<AssistantTask?>(extraBufferCapacity = 1)
    /**
     * Buffer of one; requestOpenTask emits only after selectTask, so the core's current space and
     * open task are set before any collector receives the task.
     */
    val openTasks: SharedFlow<AssistantTask?> = openTaskEvents.asSharedFlow()

    // 任务移动结果通知
    internal val moveResultEvents = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)
    /**
     * moveTask and deleteTask both emit true here, so a collector cannot tell a move from a
     * delete; failures of either emit nothing.
     */
    val moveResults: SharedFlow<Boolean> = moveResultEvents.asSharedFlow()

    // 全量同步结果通知
    private val _taskSync = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)
    /**
     * Carries the success flag of each AssistantEvent.TaskSyncFinished received in init.
     */
    val taskSync: SharedFlow<Boolean> = _taskSync.asSharedFlow()

    // 任务归档结果通知
    private val _archiveResults = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)
    val archiveResults: SharedFlow<Boolean> = _archiveResults.asSharedFlow()

    // 任务置顶结果通知
    private val _pinResults = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)
    /**
     * Carries the requested pin value after a successful pinTask, so true means the task was
     * pinned and false unpinned.
     */
    val pinResults: SharedFlow<Boolean> = _pinResults.asSharedFlow()

    // 创建空间结果通知
    internal val createResultEvents = MutableSharedFlow<String?>(extraBufferCapacity = 8)
    /**
     * Receives the new spaceId after createSpace succeeds and an empty string when it fails;
     * createSpace never emits null.
     */
    val createResults: SharedFlow<String?> = createResultEvents.asSharedFlow()

    // 删除空间结果通知
    internal val deleteResultEvents = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)
    /**
     * True after a successful deleteSpace, false after a failed one.
     */
    val deleteResults: SharedFlow<Boolean> = deleteResultEvents.asSharedFlow()

    // 删除空间的空间ID通知，失败时为 null
    internal val _spaceDeleteEvents = MutableSharedFlow<String?>(extraBufferCapacity = 8)

    // 重命名结果通知
    private val _renames = MutableSharedFlow<String>(extraBufferCapacity = 8)
    /**
     * Shared by renameTask and renameSpace: each emits the renamed task id or space id, so the
     * value alone does not say which kind was renamed.
     */
    val renames: SharedFlow<String> = _renames.asSharedFlow()
    internal val _renameEvents = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)
    internal val _spaceRenameEvents = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)

    // 归档动作通知
    internal val _archiveEvents = MutableSharedFlow<String?>(extraBufferCapacity = 8)
    /**
     * archiveTask emits the archived taskId here after the reload and the toast.
     */
    val archives: SharedFlow<String?> = _archiveEvents.asSharedFlow()
    private val _initTasks = MutableSharedFlow<AssistantTask?>(extraBufferCapacity = 1)
    /**
     * Buffer of one; bootstrap emits the task from ensureDefaultSpace, or null when that call
     * fails.
     */
    internal val initTasks: SharedFlow<AssistantTask?> = _initTasks.asSharedFlow()

    // 当前选中的任务
    private val _selectedTask = MutableStateFlow<AssistantTask?>(null)
    /**
     * In this class only loadInitialTask writes it, to the first task of the first space block.
     */
    val selectedTask: StateFlow<AssistantTask?> = _selectedTask.asStateFlow()

    // 当前选中的空间ID
    private val _selectedTaskId = MutableStateFlow<String?>(null)
    /**
     * Holds a spaceId: selectTask stores task.spaceId and bootstrap stores the default space's id.
     */
    val selectedTaskId: StateFlow<String?> = _selectedTaskId.asStateFlow()

    // 任务列表流，_loading 切换时重新订阅对应的列表
    @OptIn(ExperimentalCoroutinesApi::class)
    private val taskListFlow: Flow<List<AssistantTask>> = _loading.flatMapLatest {
        // flatMapLatest cancels the previous core subscription whenever _loading changes, so only
        // one task stream is collected at a time: true follows observeTaskList, false follows
        // observeTasks.
        if (it) AssistantCoreManager.observeTaskList()
        else AssistantCoreManager.observeTasks()
    }
    /**
     * Only these three collectors are kept for cancelAllJobs; the event collector started in init
     * is not stored.
     */
    private var spacesJob: Job? = null
    private var tasksJob: Job? = null
    private var syncJob: Job? = null

    // 空间 + 任务组合后的展示数据
    internal val spaceBlocksState = MutableStateFlow<List<AssistantSpaceBlock>>(emptyList())
    /**
     * Rebuilt by the combine in init, with one block per space in spacesState order.
     */
    val spaceBlocks: StateFlow<List<AssistantSpaceBlock>> = spaceBlocksState.asStateFlow()

    init {
        // Runs before any of the observe calls below.
        AssistantCoreManager.init()
        spacesJob = viewModelScope.launch {
            // The assignment does not suspend, so collectLatest never actually cancels a handler
            // that is still running here.
            AssistantCoreManager.observeSpaces().collectLatest { list ->
                spacesState.value = list
            }
        }
        tasksJob = viewModelScope.launch {
            AssistantCoreManager.observeTotalUnread().collectLatest {
                countState.value = it
            }
        }
        syncJob = viewModelScope.launch {
            // combine waits until both inputs have emitted once; spacesState already holds an
            // empty list, so blocks appear once the task stream first emits. Example: spaces [A,
            // B] and tasks t1(A), t2(A), t3(C) give blocks A:[t1, t2] and B:[]; t3 is dropped
            // because no space C is loaded.
            combine(spacesState, taskListFlow) { spaces, tasks -> spaces to tasks }.collect { (spaceList, taskList) ->
                val grouped = taskList.groupBy { it.spaceId }
                spaceBlocksState.value = spaceList.map { space ->
                    AssistantSpaceBlock(space, grouped[space.spaceId].orEmpty())
                }
            }
        }
        // Not stored in a Job, so cancelAllJobs leaves it running; it stops only when
        // viewModelScope is cancelled. Events other than TaskSyncFinished are ignored.
        viewModelScope.launch {
            AssistantCoreManager.events.collectLatest { event ->
                when (event) {
                    is AssistantEvent.TaskSyncFinished -> _taskSync.emit(event.success)
                    else -> Unit
                }
            }
        }
    }

    companion object

    /**
     * Only clears the core's open task; _selectedTask and _selectedTaskId keep their values.
     */
    fun clearSelection() {
        AssistantCoreManager.setCurrentOpenTask(null)
    }

    private suspend fun loadInitialTask() {
        // Requires a non-null stored id: the !! throws NullPointerException otherwise, which ends
        // the calling coroutine.
        val lastTaskId = IMSP.getAssistantLastSessionTaskId()!!
        // Any non-blank last-session id returns here without touching _selectedTask; only a blank
        // id goes on to pick a task.
        if (lastTaskId.isNotBlank()) return
        val spaces = AssistantCoreManager.observeSpaces().first()
        // Takes one snapshot of each core stream with first() rather than reading
        // spaceBlocksState, so it does not depend on the combine in init having run.
        val tasks = if (_loading.value) AssistantCoreManager.observeTaskList().first()
        else AssistantCoreManager.observeTasks().first()
        val grouped = tasks.groupBy { it.spaceId }
        // Looks only at the first space. Example: spaces [A, B], where A has no tasks and B has
        // t1, give null, not t1.
        _selectedTask.value = spaces.map { space ->
            AssistantSpaceBlock(space, grouped[space.spaceId].orEmpty())
        }.firstOrNull()?.tasks?.firstOrNull()
    }

    internal suspend fun refreshAllSpacesAndTasks() {
        loadAllSpacesPaged()
        // Used as the reload after each write; an unread-count failure is only logged, so callers
        // go on to report success either way.
        when (val result = AssistantCoreManager.countUnreadTasks()) {
            is AssistantOutcome.Err -> YZJLog.warn("AssistantTaskVM", "syncTasksInc failed: ${result.message}")
            is AssistantOutcome.Ok -> Unit
        }
    }

    private suspend fun loadAllSpacesPaged(): List<AssistantSpace> {
        // Requests pages of 50 from page 1 until hasMore is false or a page comes back empty.
        // Example: page 1 returns 50 with hasMore and page 2 returns 20 without, so 70 spaces come
        // back after two calls.
        val pageLimit = 50
        val accumulated = mutableListOf<AssistantSpace>()
        var currentPage = 1
        while (true) {
            val result = AssistantCoreManager.loadSpacePage(page = currentPage, size = pageLimit)
            when (result) {
                is AssistantOutcome.Err -> {
                    // Only a first-page failure is logged; a later failure quietly returns what
                    // was gathered, for example 50 spaces when page 2 fails.
                    if (currentPage == 1) {
                        YZJLog.warn("AssistantTaskVM", "refresh spaces failed: ${result.message}")
                    }
                    return accumulated
                }
                is AssistantOutcome.Ok -> {
                    accumulated += result.data.list
                    // The empty-page check also ends the loop when the server reports hasMore with
                    // no items.
                    if (!result.data.hasMore || result.data.list.isEmpty()) {
                        return accumulated
                    }
                    currentPage++
                }
            }
        }
    }

    override fun onCleared() {
        // Cancels the stored collectors; viewModelScope itself is cancelled by the ViewModel
        // framework when the model is cleared.
        cancelAllJobs()
        super.onCleared()
    }

    /**
     * Cancelling a null or already cancelled job has no effect, so repeated calls do nothing more.
     */
    internal fun cancelAllJobs() {
        spacesJob?.cancel()
        tasksJob?.cancel()
        syncJob?.cancel()
    }
    fun bootstrap() {
        // Order matters: the current space is set before the reload, the default task is emitted
        // only after spaces and unread counts reload, and loadInitialTask runs last.
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            _refreshing.value = true
            val defaultTask = when (val result = AssistantCoreManager.ensureDefaultSpace()) {
                is AssistantOutcome.Err -> {
                    YZJLog.warn("AssistantTaskVM", "bootstrap init failed: ${result.message}")
                    // A failure does not stop bootstrap: spaces are still reloaded and null is
                    // emitted as the initial task.
                    null
                }
                is AssistantOutcome.Ok -> {
                    _selectedTaskId.value = result.data.space.spaceId
                    AssistantCoreManager.setCurrentSpaceId(result.data.space.spaceId)
                    result.data.task
                }
            }
            refreshAllSpacesAndTasks()
            _initTasks.emit(defaultTask)
            _refreshing.value = false
            loadInitialTask()
        }
    }

    fun restoreTask(taskId: String) {
        viewModelScope.launch {
            // Runs on viewModelScope's default main dispatcher, unlike the write actions; success
            // emits nothing, and a failure with a null message falls back to the text below.
            val outcome = AssistantCoreManager.fetchTaskRemote(taskId)
            if (outcome is AssistantOutcome.Err) {
                toastEvents.emit(outcome.message ?: "restore failed")
            }
        }
    }

    fun requestOpenTask(task: AssistantTask) {
        viewModelScope.launch {
            selectTask(task)
            openTaskEvents.emit(task)
        }
    }

    /**
     * Writes the task's spaceId to _selectedTaskId and to the core's current space, then marks the
     * task open in the core; selectedTask is left unchanged.
     */
    fun selectTask(task: AssistantTask) {
        _selectedTaskId.value = task.spaceId
        AssistantCoreManager.setCurrentSpaceId(task.spaceId)
        AssistantCoreManager.setCurrentOpenTask(task.taskId)
    }

    fun moveTask(taskId: String, targetSpaceId: String) {
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            // The finally block below resets busy even when the core call throws or the coroutine
            // is cancelled.
            _busy.value = true
            try {
                // On success the reload finishes before moveResults fires, so collectors see
                // refreshed data; a null or blank error message becomes the default text.
                when (val result = AssistantCoreManager.moveTask(taskId, targetSpaceId)) {
                    is AssistantOutcome.Ok -> {
                        refreshAllSpacesAndTasks()
                        moveResultEvents.emit(true)
                    }
                    is AssistantOutcome.Err -> toastEvents.tryEmit(result.message.orEmpty().ifBlank { "移动任务失败，请稍后重试" })
                }
            } finally {
                _busy.value = false
            }
        }
    }

    fun archiveTask(taskId: String) {
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            _busy.value = true
            try {
                // The core's refreshTask archives the task (as runArchiveTask does); its archiveTask deletes it.
                when (val result = AssistantCoreManager.refreshTask(taskId)) {
                    is AssistantOutcome.Ok -> {
                        refreshAllSpacesAndTasks()
                        // tryEmit does not suspend and its result is ignored, so the toast is
                        // dropped if the buffer is already full.
                        toastEvents.tryEmit("已归档")
                        _archiveEvents.emit(taskId)
                    }
                    is AssistantOutcome.Err -> toastEvents.tryEmit("归档任务失败，请稍后重试")
                }
            } finally {
                _busy.value = false
            }
        }
    }

    fun pinTask(taskId: String, pin: Boolean) {
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            _busy.value = true
            try {
                // Passes only pinned to updateTask: true pins the task, false unpins it.
                when (val result = AssistantCoreManager.updateTask(taskId, pinned = pin)) {
                    is AssistantOutcome.Ok -> {
                        refreshAllSpacesAndTasks()
                        toastEvents.tryEmit(if (pin) "已置顶" else "已取消置顶")
                        _pinResults.emit(pin)
                    }
                    is AssistantOutcome.Err -> toastEvents.tryEmit("更新置顶状态失败，请稍后重试")
                }
            } finally {
                _busy.value = false
            }
        }
    }

    fun deleteTask(taskId: String) {
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            _busy.value = true
            try {
                // The core's archiveTask deletes the task at the server (as the hidden-task screen deletes).
                when (val result = AssistantCoreManager.archiveTask(taskId)) {
                    is AssistantOutcome.Ok -> {
                        // The delete is reported as successful once the server deletes the task.
                        // A failed `countUnreadTasks` is only logged.
                        when (val countResult = AssistantCoreManager.countUnreadTasks()) {
                            is AssistantOutcome.Err -> YZJLog.warn("AssistantTaskVM", "countUnreadTasks failed: ${countResult.message}")
                            is AssistantOutcome.Ok -> Unit
                        }
                        // Runs after the recount and changes selectedTask only when the stored
                        // last-session id is blank.
                        loadInitialTask()
                        toastEvents.tryEmit("任务已删除")
                        if (_selectedTaskId.value == taskId) _selectedTaskId.value = null
                        moveResultEvents.emit(true)
                    }
                    is AssistantOutcome.Err -> toastEvents.tryEmit("删除任务失败，请稍后重试")
                }
            } finally {
                _busy.value = false
            }
        }
    }

    fun deleteSpace(spaceId: String) {
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            when (val result = AssistantCoreManager.deleteSpace(spaceId)) {
                is AssistantOutcome.Ok -> {
                    // Removes the space locally instead of reloading, so the combine in init drops
                    // its block at once; the next emission from observeSpaces replaces this list.
                    val current = spacesState.value.toMutableList()
                    current.removeAll { it.spaceId == spaceId }
                    spacesState.value = current
                    toastEvents.tryEmit("空间已删除")
                    deleteResultEvents.emit(true)
                }
                is AssistantOutcome.Err -> {
                    toastEvents.tryEmit(result.message.orEmpty().ifBlank { "删除空间失败，请稍后重试" })
                    deleteResultEvents.emit(false)
                }
            }
        }
    }

    fun createSpace(name: String) {
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            when (val result = AssistantCoreManager.createSpace(name)) {
                is AssistantOutcome.Ok -> {
                    toastEvents.tryEmit("空间创建成功")
                    // The toast goes out before the reload, and the new id is emitted only after
                    // the reload.
                    refreshAllSpacesAndTasks()
                    createResultEvents.emit(result.data.spaceId)
                }
                is AssistantOutcome.Err -> {
                    toastEvents.tryEmit(result.message.orEmpty().ifBlank { "空间创建失败，请稍后重试" })
                    createResultEvents.emit("")
                }
            }
        }
    }

    fun renameTask(taskId: String, title: String) {
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            _busy.value = true
            // Passes only title to updateTask; the reload, toast and rename emission follow in
            // that order.
            when (val result = AssistantCoreManager.updateTask(taskId, title = title)) {
                is AssistantOutcome.Ok -> {
                    refreshAllSpacesAndTasks()
                    toastEvents.tryEmit("重命名成功")
                    _renames.emit(taskId)
                }
                is AssistantOutcome.Err -> {
                    toastEvents.tryEmit("重命名失败，请稍后重试")
                }
            }
            _busy.value = false
        }
    }

    fun renameSpace(spaceId: String, name: String) {
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            // Leaves busy untouched, and on success emits the spaceId on the same renames stream
            // that renameTask uses.
            when (val result = AssistantCoreManager.renameSpace(spaceId, name)) {
                is AssistantOutcome.Ok -> {
                    refreshAllSpacesAndTasks()
                    toastEvents.tryEmit("空间重命名成功")
                    _renames.emit(spaceId)
                }
                is AssistantOutcome.Err -> {
                    toastEvents.tryEmit("空间重命名失败，请稍后重试")
                }
            }
        }
    }
}
