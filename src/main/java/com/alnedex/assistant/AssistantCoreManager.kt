/*
 * Acts as a process-wide facade over the space, task and message repositories, and turns incoming
 * signals into events on one shared flow. It keeps three pieces of state in atomic references: the
 * task open in the main view, the task open in the unread sheet, and the current space. Signal
 * handlers read this state to choose which tasks to resync, then update the repositories before
 * publishing events, so collectors that requery see the new data. Events are emitted from
 * coroutines launched on AssistantScope.scope, so callers never wait on slow subscribers. A mutex
 * serialises streaming edits and terminal marks for messages, and logout clears all of this state.
 */
package com.alnedex.assistant

import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.core.AssistantScope
import com.alnedex.assistant.db.entity.AssistantMessageEntity
import com.alnedex.assistant.event.AssistantEvent
import com.alnedex.assistant.model.AssistantInitDefaultResult
import com.alnedex.assistant.model.AssistantMessage
import com.alnedex.assistant.model.AssistantMsgListResult
import com.alnedex.assistant.model.AssistantPageResult
import com.alnedex.assistant.model.AssistantSpace
import com.alnedex.assistant.model.AssistantTask
import com.alnedex.assistant.repository.AssistantMessageRepository
import com.alnedex.assistant.repository.AssistantSpaceRepository
import com.alnedex.assistant.repository.AssistantTaskRepository
import com.alnedex.assistant.repository.runApi
import com.alnedex.assistant.repository.submitMessageAction
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference

object AssistantCoreManager {
    private val spaceRepository = AssistantSpaceRepository()
    private val taskRepository = AssistantTaskRepository()

    private val messageRepository = AssistantMessageRepository()

    /**
     * Replay is 0, so events emitted while nobody collects are lost. The 64 extra slots let emit()
     * return at once until 64 events are queued for a slow collector; after that, the launched
     * emitters suspend.
     */
    private val mutableEvents = MutableSharedFlow<AssistantEvent>(extraBufferCapacity = 64)

    val events: SharedFlow<AssistantEvent> = mutableEvents.asSharedFlow()

    /**
     * This flag is cleared by logout(), so the next init() logs again.
     */
    @Volatile
    private var initialized = false

    /**
     * Read by the signal handlers from other coroutines. Atomic references keep each get or set
     * whole without extra locking.
     */
    private val openTaskId = AtomicReference<String?>(null)
    private val unreadSheetTaskId = AtomicReference<String?>(null)
    private val currentSpaceId = AtomicReference<String?>(null)
    /**
     * Shared by applyMsgStreamEditLocked and markStreamTerminal, so a final content write and a
     * streaming edit to the same message never interleave.
     */
    private val streamMutex = Mutex()

    fun init() {
        if (initialized) return
        initialized = true
        YZJLog.infoWithTag(TAG, "AssistantCoreManager init")
    }

    fun setCurrentOpenTask(taskId: String?) {
        YZJLog.debug(TAG, "setCurrentOpenTask ${openTaskId.get()} -> $taskId")
        openTaskId.set(taskId)
    }

    val unreadSheetOpenTask: String?
        get() = unreadSheetTaskId.get()

    fun setUnreadSheetOpenTask(taskId: String?) {
        YZJLog.debug(TAG, "setUnreadSheetOpenTask ${unreadSheetTaskId.get()} -> $taskId")
        unreadSheetTaskId.set(taskId)
    }

    fun setCurrentSpaceId(spaceId: String?) {
        currentSpaceId.set(spaceId)
    }

    /**
     * The defaults (page 1, size 50) are also what onSpaceSignal uses to reload the space list.
     */
    suspend fun loadSpacePage(
        page: Int = 1,
        size: Int = 50,
    ): AssistantOutcome<AssistantPageResult<AssistantSpace>> {
        return spaceRepository.refreshSpaces(page, size)
    }

    fun observeSpaces(): Flow<List<AssistantSpace>> {
        return spaceRepository.observeSpaces()
    }

    fun observeTasks(): Flow<List<AssistantTask>> {
        return taskRepository.observeAllActiveTasks()
    }

    fun observeTaskList(): Flow<List<AssistantTask>> {
        return taskRepository.observeAllArchivedTasks()
    }

    fun observeTask(taskId: String): Flow<AssistantTask?> {
        return taskRepository.observeTask(taskId)
    }

    fun observeTotalUnread(): Flow<Int> {
        return taskRepository.observeUnreadCount()
    }

    fun observeMessages(taskId: String, limit: Int): Flow<List<AssistantMessage>> {
        return messageRepository.observeMessages(taskId, limit)
    }

    fun observeMessagesRange(
        taskId: String,
        startTime: Long,
        endTime: Long,
        limit: Int,
    ): Flow<List<AssistantMessage>> {
        return messageRepository.observeMessagesInRange(taskId, startTime, endTime, limit)
    }

    suspend fun createTask(
        type: String,
        key: String,
        restoreAgentId: String?,
    ): AssistantOutcome<String> {
        return taskRepository.resolveTaskByBusiness(type, key, restoreAgentId)
    }

    /**
     * The current space changes only when the result carries a space id. A failed or empty result
     * leaves the previous current space in place.
     */
    suspend fun ensureDefaultSpace(): AssistantOutcome<AssistantInitDefaultResult> {
        val result = taskRepository.initDefault()
        val defaultId = result.getOrNull()?.space?.spaceId
        if (defaultId != null) {
            setCurrentSpaceId(defaultId)
        }
        return result
    }

    suspend fun fetchTask(taskId: String): AssistantOutcome<AssistantTask> {
        return taskRepository.fetchTask(taskId)
    }

    suspend fun createSpace(name: String): AssistantOutcome<AssistantSpace> {
        return spaceRepository.createSpace(name)
    }

    suspend fun deleteTask(taskId: String): AssistantOutcome<Unit> {
        return taskRepository.markRead(taskId)
    }

    suspend fun loadTask(taskId: String): AssistantOutcome<AssistantTask> {
        return taskRepository.resetTaskContext(taskId)
    }

    suspend fun deleteSpace(spaceId: String): AssistantOutcome<Unit> {
        return spaceRepository.deleteSpace(spaceId)
    }

    suspend fun refreshTask(taskId: String): AssistantOutcome<AssistantTask> {
        return taskRepository.archiveTask(taskId)
    }

    suspend fun fetchTaskRemote(taskId: String): AssistantOutcome<AssistantTask> {
        return taskRepository.restoreTask(taskId)
    }

    suspend fun updateTask(
        taskId: String,
        title: String? = null,
        pinned: Boolean? = null,
    ): AssistantOutcome<AssistantTask> {
        return taskRepository.updateTask(taskId, title, pinned)
    }

    suspend fun ensureTask(
        type: String?,
        title: String,
    ): AssistantOutcome<AssistantTask> {
        return taskRepository.createTask(type, title)
    }

    suspend fun renameSpace(
        spaceId: String,
        name: String? = null,
        sort: Int? = null,
    ): AssistantOutcome<AssistantSpace> {
        return spaceRepository.updateSpace(spaceId, name, sort)
    }

    suspend fun loadMessagePage(
        taskId: String,
        limit: Int = 20,
    ): AssistantOutcome<AssistantMsgListResult> {
        return messageRepository.syncNewerUntilLatest(taskId, limit)
    }

    suspend fun countUnreadTasks(): AssistantOutcome<Int> {
        return taskRepository.syncTasksInc()
    }

    /**
     * The Logout event goes through tryEmit directly, not through emit(), which launches on
     * AssistantScope.scope. This hands it to the flow before AssistantScope.reset() runs. tryEmit
     * does not suspend and succeeds unless the 64-slot buffer is full.
     */
    fun logout() {
        mutableEvents.tryEmit(AssistantEvent.Logout)
        openTaskId.set(null)
        unreadSheetTaskId.set(null)
        currentSpaceId.set(null)
        AssistantScope.reset()
        initialized = false
    }

    /**
     * The unreadBefore log value is read before the sync, and emitUnread reads the count again
     * after it, so the two can be compared. The outcome of countUnreadTasks is ignored here;
     * events are emitted whether or not it fails.
     */
    suspend fun onAssistantMessageSignal() {
        YZJLog.debug(TAG, "onAssistantMessageSignal openTask=${openTaskId.get()} unreadBefore=${taskRepository.countUnread()}")
        countUnreadTasks()
        emit(AssistantEvent.TasksChanged(currentSpaceId.get(), "assistantMessage"))
        // Each open task is synced up to its newest message before its MessagesChanged event is
        // sent. If the same id is open in both views, it is synced twice.
        collectOpenTaskIds().forEach { taskId ->
            messageRepository.syncNewerUntilLatest(taskId)
            emit(AssistantEvent.MessagesChanged(taskId, "assistantMessage"))
        }
        emitUnread()
    }

    /**
     * Every action in the first branch refreshes the task from the server, but only when the id is
     * non-blank. For "delete", the local copy is removed for any non-null id. Unknown actions skip
     * both and still refresh the unread counts and emit events.
     */
    suspend fun onTaskSignal(action: String, taskId: String?, spaceId: String?, fromSpaceId: String?) {
        when (action) {
            "create", "move", "update", "read", "cancel", "restore", "archive", "reset_context", "refresh_space" ->
                if (taskId != null && taskId.isNotBlank()) taskRepository.fetchTask(taskId)
            "delete" -> taskId?.let { taskRepository.removeLocalTask(it) }
        }
        countUnreadTasks()
        // spaceId is used first, then fromSpaceId. For example, a "move" signal with spaceId null
        // and fromSpaceId "s1" reports TasksChanged for "s1". Both null yields a null space.
        emit(AssistantEvent.TasksChanged(spaceId ?: fromSpaceId, action))
        // A blank but non-null taskId still produces TaskUpdated, even though the fetch above was
        // skipped.
        if (taskId != null) emit(AssistantEvent.TaskUpdated(taskId, action))
        emitUnread()
    }

    suspend fun onSpaceSignal(action: String, spaceId: String) {
        // The local row is deleted before the reload, so the list observers see the space gone
        // even if the reload fails. Blank ids skip the delete but still reload.
        if (action == "delete" && spaceId.isNotBlank()) {
            spaceRepository.deleteSpaceLocally(spaceId)
        }
        loadSpacePage()
        emit(AssistantEvent.SpacesChanged(action))
    }

    /**
     * Unlike onAssistantMessageSignal, this emits no TasksChanged or MessagesChanged. Open tasks
     * are refetched so their unread fields update, and only the total unread event follows.
     */
    suspend fun onAssistantMessageReadSignal() {
        YZJLog.debug(TAG, "onAssistantMessageReadSignal openTask=${openTaskId.get()}")
        countUnreadTasks()
        collectOpenTaskIds().forEach { taskId ->
            taskRepository.fetchTask(taskId)
        }
        emitUnread()
    }

    suspend fun queryTasks(
        spaceId: String,
        page: Int,
        size: Int,
    ): Triple<List<AssistantTask>, Boolean, Int> {
        return taskRepository.queryActiveTasksForForward(spaceId, page, size)
    }

    suspend fun removeTasks(
        spaceId: String,
        taskIds: List<String>,
    ): AssistantOutcome<List<String>> {
        return taskRepository.batchArchive(spaceId, taskIds)
    }

    suspend fun deleteMessages(
        taskId: String,
        msgIds: Collection<String>,
    ): AssistantOutcome<Unit> {
        return messageRepository.cancelStream(taskId, msgIds)
    }

    suspend fun onMsgChgSignal(
        taskId: String,
        msgId: String,
        eventType: String,
        body: JSONObject,
    ) {
        // Signals without both ids are dropped before any repository call or event.
        if (taskId.isBlank() || msgId.isBlank()) return
        when (eventType) {
            "msgEdit" -> {
                // opt returns the raw "data" value, which may be an object, an array, a string or
                // null; applyMsgEdit receives it unconverted.
                messageRepository.applyMsgEdit(msgId, body.opt("data"))
                emit(AssistantEvent.MessagesChanged(taskId, eventType))
            }
            "msgStreamVote" -> {
                // Only the first entry of the "data" array is applied. A missing or empty array
                // skips the repository call, but MessagesChanged is still emitted.
                val firstVote = body.optJSONArray("data")?.optJSONObject(0)
                if (firstVote != null) {
                    messageRepository.applyStreamVoteAction(
                        msgId,
                        firstVote.optString("expr"),
                        firstVote.optString("action"),
                        firstVote.optString("personId"),
                    )
                }
                emit(AssistantEvent.MessagesChanged(taskId, eventType))
            }
            "msgStreamEdit" ->
                streamMutex.withLock {
                    // Stream edits are applied one at a time under streamMutex; "msgEdit" and
                    // "msgStreamVote" above are not locked.
                    applyMsgStreamEditLocked(taskId, msgId, eventType, body)
                }
            else -> return
        }
    }

    /**
     * The caller must hold streamMutex. Events go out only when the repository reports a change,
     * so repeated or stale stream chunks cause no UI refresh. StreamEdited is launched before
     * MessagesChanged.
     */
    private suspend fun applyMsgStreamEditLocked(
        taskId: String,
        msgId: String,
        eventType: String,
        body: JSONObject,
    ) {
        val changed = messageRepository.applyStreamEditChange(taskId, msgId, body)
        if (!changed) return
        emit(AssistantEvent.StreamEdited(taskId, msgId))
        emit(AssistantEvent.MessagesChanged(taskId, eventType))
    }

    suspend fun markStreamTerminal(taskId: String, msgId: String, content: String?) {
        if (taskId.isBlank() || msgId.isBlank()) return
        // Null or blank content returns before taking the lock, so an empty terminal signal never
        // overwrites streamed text.
        if (content == null || content.isBlank()) {
            YZJLog.debug(TAG, "markStreamTerminal skip empty content taskId=$taskId msgId=$msgId")
            return
        }
        val applied = streamMutex.withLock {
            messageRepository.markStreamTerminal(msgId, content)
        }
        if (applied) {
            YZJLog.debug(TAG, "markStreamTerminal ok taskId=$taskId msgId=$msgId")
            // The reason string is "msgStreamEdit", the same as for streaming edits, so collectors
            // handle a terminal mark like a stream update.
            emit(AssistantEvent.MessagesChanged(taskId, "msgStreamEdit"))
        } else {
            YZJLog.debug(TAG, "markStreamTerminal skipped taskId=$taskId msgId=$msgId")
        }
    }

    suspend fun markSendTimeoutFailed(
        taskId: String,
        clientMsgId: String,
        timeoutAt: Long,
    ): Boolean {
        // The update runs as a child of AssistantScope.scope, not of the caller. If the caller is
        // cancelled, only the await is abandoned and the update keeps running.
        return AssistantScope.scope.async {
            messageRepository.markSendTimeoutFailed(taskId, clientMsgId, timeoutAt)
        }.await()
    }

    fun getOpenTaskId(): String? = openTaskId.get()

    suspend fun sendMessage(
        taskId: String,
        content: String,
        msgType: Int,
        clientMsgId: String? = null,
        param: String? = null,
        expertId: String? = null,
        expertName: String? = null,
        expertType: String? = null,
        displayName: String? = null,
        displayNameEn: String? = null,
    ): AssistantOutcome<AssistantMessage> {
        // Like markSendTimeoutFailed, the send runs in AssistantScope.scope, so a caller that
        // leaves the screen does not cancel an in-flight send.
        return AssistantScope.scope.async {
            // A null or blank clientMsgId leaves that argument out, so the repository's default
            // applies. For example, "" and null behave the same, while "c1" is passed through.
            if (clientMsgId.isNullOrBlank()) {
                messageRepository.sendMessage(
                    taskId,
                    content,
                    msgType,
                    param = param,
                    expertId = expertId,
                    expertName = expertName,
                    expertType = expertType,
                    displayName = displayName,
                    displayNameEn = displayNameEn,
                )
            } else {
                messageRepository.sendMessage(
                    taskId,
                    content,
                    msgType,
                    clientMsgId,
                    param,
                    expertId,
                    expertName,
                    expertType,
                    displayName,
                    displayNameEn,
                )
            }
        }.await()
    }

    suspend fun resendMessage(
        taskId: String,
        clientMsgId: String,
    ): AssistantOutcome<AssistantMessage> {
        return AssistantScope.scope.async {
            messageRepository.resend(taskId, clientMsgId)
        }.await()
    }

    suspend fun submitMessageAction(
        taskId: String,
        msgId: String,
        action: String,
        value: String,
    ): AssistantOutcome<Unit> {
        // runApi wraps the repository call to produce the AssistantOutcome<Unit> returned here.
        return runApi { messageRepository.submitMessageAction(taskId, msgId, action, value) }
    }

    suspend fun listMessages(taskId: String, targetMsgId: String): List<AssistantMessage> {
        // A null result from the repository becomes an empty list, so callers only need to check
        // for emptiness.
        return messageRepository.tryLoadLocalJumpPage(taskId, targetMsgId).orEmpty()
    }

    suspend fun listTasks(count: Int): List<AssistantTask> {
        return taskRepository.getRecentActiveTasks(count)
    }

    suspend fun getTaskUnread(taskId: String): Int {
        val task = taskRepository.getTask(taskId)
        // A missing task yields 0, and negative stored counts are clamped. For example, -3 becomes
        // 0 and 5 stays 5.
        return maxOf(0, task?.unreadCount ?: 0)
    }

    suspend fun getTotalUnread(): Int {
        return taskRepository.countUnread()
    }

    suspend fun loadMessagesAround(
        taskId: String,
        msgId: String,
        limit: Int,
    ): AssistantOutcome<AssistantMsgListResult> {
        return messageRepository.loadMiddlePage(taskId, msgId, limit)
    }

    suspend fun loadInitialPage(
        taskId: String,
        limit: Int,
    ): AssistantOutcome<AssistantMsgListResult> {
        val outcome = messageRepository.loadInitialPage(taskId, limit)
        // When the first page came from local storage, a background catch-up fetches newer
        // messages. initCatchUp is emitted after it finishes, while the local outcome is returned
        // at once without waiting.
        if (outcome is AssistantOutcome.Ok && outcome.data.fromLocal) {
            YZJLog.infoWithTag(
                TAG,
                "loadInitialPage local hit, catch up newer async taskId=$taskId",
            )
            AssistantScope.scope.launch {
                messageRepository.syncNewerUntilLatest(taskId, limit)
                emit(AssistantEvent.MessagesChanged(taskId, "initCatchUp"))
            }
        }
        // This runs for every outcome, including failures, before the page is returned.
        messageRepository.updatePendingMessageChanges()
        return outcome
    }

    suspend fun loadLatestMessages(
        taskId: String,
        pageId: String? = null,
        size: Int = 20,
    ): AssistantOutcome<AssistantMsgListResult> {
        return messageRepository.loadNewerFromServer(taskId, pageId, size)
    }

    suspend fun loadMessagesAfter(
        taskId: String,
        lastMsgId: String?,
        limit: Int,
    ): AssistantOutcome<AssistantMsgListResult> {
        return messageRepository.loadNewerPage(taskId, lastMsgId, limit)
    }

    suspend fun loadMessagesBefore(
        taskId: String,
        endMsgId: String?,
        limit: Int,
    ): AssistantOutcome<AssistantMsgListResult> {
        return messageRepository.loadOlderPage(taskId, endMsgId, limit)
    }

    suspend fun countMessagesSince(taskId: String, sinceMs: Long): Int {
        return messageRepository.countSince(taskId, sinceMs)
    }

    suspend fun getMessageEntity(msgId: String): AssistantMessageEntity? {
        return messageRepository.findMessage(msgId)
    }

    suspend fun existsMessage(taskId: String, msgId: String): Boolean {
        return messageRepository.isInLatestContinuousSlice(taskId, msgId)
    }

    suspend fun moveTask(
        taskId: String,
        targetSpaceId: String,
    ): AssistantOutcome<AssistantTask> {
        return taskRepository.moveTask(taskId, targetSpaceId)
    }

    suspend fun archiveTask(taskId: String): AssistantOutcome<Unit> {
        return taskRepository.deleteTask(taskId)
    }

    suspend fun loadMessagesByIds(
        taskId: String,
        ids: List<String>,
    ): AssistantOutcome<AssistantMsgListResult> {
        return messageRepository.syncMessagesByIds(taskId, ids)
    }

    /** Non-blank ids of the task open in the main view and in the unread sheet. */
    private fun collectOpenTaskIds(): List<String> {
        // Blank ids are treated like null, so a view that cleared its task with "" is not
        // resynced.
        val main = openTaskId.get()?.takeIf { it.isNotBlank() }
        val sheet = unreadSheetTaskId.get()?.takeIf { it.isNotBlank() }
        // Main comes first, then the sheet. The two are not deduplicated: ("t1", "t1") gives
        // ["t1", "t1"], and ("t1", "") gives ["t1"].
        return listOfNotNull(main, sheet)
    }

    private fun emit(event: AssistantEvent) {
        // Each event gets its own coroutine, so callers, including the non-suspending ones, return
        // at once even when the buffer is full.
        AssistantScope.scope.launch {
            mutableEvents.emit(event)
        }
    }

    private suspend fun emitUnread() {
        // This count is read after the caller's repository refreshes, so TotalUnreadChanged
        // carries the post-sync total.
        val total = taskRepository.countUnread()
        YZJLog.debug(TAG, "emitUnread total=$total openTask=${openTaskId.get()} unreadSheet=${unreadSheetTaskId.get()}")
        emit(AssistantEvent.TotalUnreadChanged(total))
    }

    private const val TAG = "AssistantCore"
}
