package com.alnedex.assistant.repository

import android.text.TextUtils
import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.api.dto.TaskListIncDto
import com.alnedex.assistant.api.request.AssistantInitDefaultRequest
import com.alnedex.assistant.api.request.AssistantTaskActionRequest
import com.alnedex.assistant.api.request.AssistantTaskCreateRequest
import com.alnedex.assistant.api.request.AssistantTaskDeleteRequest
import com.alnedex.assistant.api.request.AssistantTaskDetailRequest
import com.alnedex.assistant.api.request.AssistantTaskListIncRequest
import com.alnedex.assistant.api.request.AssistantTaskMarkReadRequest
import com.alnedex.assistant.api.request.AssistantTaskMoveRequest
import com.alnedex.assistant.api.request.AssistantTaskResolveByBusinessRequest
import com.alnedex.assistant.api.request.AssistantTaskUpdateRequest
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.core.AssistantScope
import com.alnedex.assistant.db.entity.AssistantTaskEntity
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantInitDefaultResult
import com.alnedex.assistant.model.AssistantTask
import com.galvonex.database.MtpDatabase
import com.galvonex.imsdk.utils.IMSP
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.voiceassistant.manager.VoiceAssistantManager
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class AssistantTaskRepository {

    internal val taskDao get() = MtpDatabase.getInstance().assistantTaskDao

    fun observeAllActiveTasks(): Flow<List<AssistantTask>> =
        taskDao.observeActive().map { list -> list.map { AssistantMapper.toTask(it) } }.guardAgainstClosedDb()

    fun observeAllArchivedTasks(): Flow<List<AssistantTask>> =
        taskDao.observeArchived().map { list -> list.map { AssistantMapper.toTask(it) } }.guardAgainstClosedDb()

    fun observeTask(taskId: String): Flow<AssistantTask?> =
        taskDao.observeByTaskId(taskId).map { list -> list.firstOrNull()?.let { AssistantMapper.toTask(it) } }.guardAgainstClosedDb()

    fun observeUnreadCount(): Flow<Int> = taskDao.observeUnreadCount().guardAgainstClosedDb()

    suspend fun createTask(spaceId: String?, title: String): AssistantOutcome<AssistantTask> = runApi {
        val response = NetManagerKt.request(
            AssistantTaskCreateRequest(
                spaceId = spaceId,
                title = title
            )
        )
        val dto = response.result
            ?: throw IllegalStateException("empty task create response")
        val entity = AssistantMapper.toTaskEntity(dto.task ?: dto.taskDetailTo)
            ?: throw IllegalStateException("empty task create response")
        taskDao.upsert(entity)
        AssistantMapper.toTask(entity)
    }

    /**
     * Incremental task sync, single-flight: a call made while a sync is running only
     * queues one more pass, which runs after the current one.
     */
    suspend fun syncTasksInc(): AssistantOutcome<Int> {
        if (!syncRunning.compareAndSet(false, true)) {
            syncQueued.set(true)
            YZJLog.debug("AssistantTaskRepo", "syncTasksInc queued: already running")
            return AssistantOutcome.Ok(0)
        }
        var outcome: AssistantOutcome<Int> = AssistantOutcome.Ok(0)
        do {
            try {
                // This pass covers any request queued before it starts, including the one that
                // re-entered this loop.
                syncQueued.set(false)
                outcome = runSyncOnce()
                while (syncQueued.compareAndSet(true, false)) {
                    YZJLog.debug("AssistantTaskRepo", "syncTasksInc requeue")
                    outcome = runSyncOnce()
                }
            } finally {
                syncRunning.set(false)
            }
        } while (syncQueued.get() && syncRunning.compareAndSet(false, true))
        return outcome
    }

    /** One pass of the incremental task sync; only called through [syncTasksInc]. */
    private suspend fun runSyncOnce(): AssistantOutcome<Int> {
        val outcome = runApi {
            // Without a stored water mark this pass is the bootstrap.
            val ts = IMSP.getAssistantTaskLastUpdateTime() ?: ""
            val isBootstrap = ts.isEmpty()
            val unreadBefore = taskDao.getUnreadCount()
            YZJLog.debug(
                "AssistantTaskRepo",
                "syncTasksInc begin updateTime='$ts' isBootstrap=$isBootstrap unread=$unreadBefore"
            )
            var cursor = ts
            var total = 0
            do {
                val resp = NetManagerKt.request(
                    AssistantTaskListIncRequest(updateTime = cursor, number = 200)
                )
                if (!resp.isSuccess) {
                    val error = resp.error
                    YZJLog.warn(
                        "AssistantTaskRepo",
                        "syncTasksInc http fail code=${error.errorCode} msg=${error.errorMessage} reqUpdateTime='$cursor'"
                    )
                    throw error
                }
                val dto: TaskListIncDto = resp.result ?: throw IllegalStateException("empty task list inc data")
                val items = dto.list.orEmpty()
                // The bootstrap takes the remote value as the local baseline; later passes mark
                // tasks whose remote value is ahead of the local one as pending.
                items.forEach { item ->
                    val taskId = item.taskId.orEmpty()
                    val msgSeq = item.msgChgUpdateTime ?: 0L
                    if (taskId.isBlank() || msgSeq <= 0L) return@forEach
                    IMSP.setAssistantRemoteMsgChgTs(taskId, msgSeq)
                    if (isBootstrap) {
                        IMSP.setAssistantLocalMsgChgTs(taskId, msgSeq)
                    } else if (msgSeq > IMSP.getAssistantLocalMsgChgTs(taskId)) {
                        IMSP.addPendingAssistantMsgChgTask(taskId)
                    }
                }
                val entities = items.mapNotNull { AssistantMapper.toTaskEntity(it) }
                    .map { zeroViewingTaskUnread(it) }
                if (entities.isNotEmpty()) {
                    YZJLog.debug(
                        "AssistantTaskRepo",
                        "syncTasksInc page unread=${entities.joinToString { "${it.taskId}=${it.unreadCount}" }}"
                    )
                    taskDao.insertAll(entities)
                }
                total += entities.size
                val newTs = dto.updateTime.orEmpty()
                if (!TextUtils.isEmpty(newTs)) {
                    IMSP.setAssistantTaskLastUpdateTime(newTs)
                    cursor = newTs
                }
                val more = dto.more == true && !dto.list.isNullOrEmpty() && !TextUtils.isEmpty(newTs)
                YZJLog.debug(
                    "AssistantTaskRepo",
                    "syncTasksInc page size=${entities.size} more=${dto.more} updateTime=$newTs total=$total"
                )
            } while (more)
            // Incremental passes pull the message changes of the pending tasks.
            if (!isBootstrap) {
                val repo = com.alnedex.assistant.repository.AssistantMessageRepository()
                repo.updatePendingMessageChanges()
            }
            total
        }
        if (outcome is AssistantOutcome.Ok) {
            val pages = outcome.data
            val unread = taskDao.getUnreadCount()
            YZJLog.debug(
                "AssistantTaskRepo",
                "syncTasksInc ok pages=$pages unread=$unread waterMark=${IMSP.getAssistantTaskLastUpdateTime()}"
            )
        } else if (outcome is AssistantOutcome.Err) {
            val code = outcome.code
            val message = outcome.message
            val unread = taskDao.getUnreadCount()
            YZJLog.warn(
                "AssistantTaskRepo",
                "syncTasksInc err code=$code msg=$message unread=$unread waterMark=${IMSP.getAssistantTaskLastUpdateTime()}"
            )
        }
        return outcome
    }

    suspend fun fetchTask(taskId: String): AssistantOutcome<AssistantTask> = runApi {
        val response = NetManagerKt.request(AssistantTaskDetailRequest(taskId))
        val dto = response.result
            ?: throw IllegalStateException("empty task detail response")
        val entity = AssistantMapper.toTaskEntity(dto.task)
            ?: throw IllegalStateException("empty task detail response")
        taskDao.upsert(entity)
        AssistantMapper.toTask(entity)
    }

    suspend fun getTask(taskId: String): AssistantTask? =
        taskDao.findByTaskId(taskId)?.let { AssistantMapper.toTask(it) }

    suspend fun moveTask(taskId: String, spaceId: String): AssistantOutcome<AssistantTask> =
        runApi {
            val response = NetManagerKt.request(
                AssistantTaskMoveRequest(taskId = taskId, spaceId = spaceId)
            )
            val dto = response.result
                ?: throw IllegalStateException("empty task move response")
            val entity = AssistantMapper.toTaskEntity(dto.task)
                ?: throw IllegalStateException("empty task move response")
            taskDao.upsert(entity)
            AssistantMapper.toTask(entity)
        }

    suspend fun updateTask(
        taskId: String,
        title: String?,
        pinned: Boolean?
    ): AssistantOutcome<AssistantTask> = runApi {
        val response = NetManagerKt.request(
            AssistantTaskUpdateRequest(
                taskId = taskId,
                title = title,
                pinned = pinned
            )
        )
        val dto = response.result
            ?: throw IllegalStateException("empty task update response")
        val entity = AssistantMapper.toTaskEntity(dto.task)
            ?: throw IllegalStateException("empty task update response")
        taskDao.upsert(entity)
        AssistantMapper.toTask(entity)
    }

    suspend fun deleteTask(taskId: String): AssistantOutcome<Unit> {
        val response = try {
            NetManagerKt.request(AssistantTaskDeleteRequest(taskId))
        } catch (e: Exception) {
            return AssistantOutcome.Err(-1, e.message)
        }
        if (!response.isSuccess) {
            val error = response.error
            return AssistantOutcome.Err(error.errorCode, error.errorMessage)
        }
        taskDao.markDeleted(taskId, null)
        return AssistantOutcome.Ok(Unit)
    }

    /** Removes the task locally only, without calling the server. */
    suspend fun removeLocalTask(taskId: String) {
        taskDao.markDeleted(taskId, null)
    }

    suspend fun restoreTask(taskId: String): AssistantOutcome<AssistantTask> =
        taskAction("/assistant-buddy/api/v1/assistant/tasks/restore", taskId)

    suspend fun archiveTask(taskId: String): AssistantOutcome<AssistantTask> =
        taskAction("/assistant-buddy/api/v1/assistant/tasks/archive", taskId)

    suspend fun batchArchive(
        spaceId: String,
        taskIds: List<String>
    ): AssistantOutcome<List<String>> {
        val outcome = runApi { batchArchiveTaskIds(spaceId, taskIds) }
        // Pull the new archive state right after a successful batch archive.
        if (outcome is AssistantOutcome.Ok) syncTasksInc()
        return outcome
    }

    suspend fun initDefault(): AssistantOutcome<AssistantInitDefaultResult> = runApi {
        val response = NetManagerKt.request(AssistantInitDefaultRequest())
        val dto = response.result
        val space = dto.space ?: throw IllegalStateException("empty default space")
        val spaceEntity = AssistantMapper.toSpaceEntity(space)
            ?: throw IllegalStateException("empty default space")
        val task = dto.task ?: throw IllegalStateException("empty default task")
        val taskEntity = AssistantMapper.toTaskEntity(task)
            ?: throw IllegalStateException("empty default task")
        MtpDatabase.getInstance().assistantSpaceDao.insert(spaceEntity)
        taskDao.upsert(taskEntity)
        AssistantInitDefaultResult(
            space = AssistantMapper.toSpace(spaceEntity),
            task = AssistantMapper.toTask(taskEntity)
        )
    }

    suspend fun getRecentActiveTasks(limit: Int): List<AssistantTask> =
        taskDao.findRecentActive(limit).map { AssistantMapper.toTask(it) }

    suspend fun queryActiveTasksForForward(
        keyword: String,
        page: Int,
        pageSize: Int
    ): Triple<List<AssistantTask>, Boolean, Int> {
        val normalized = keyword.trim()
        val safePage = page.coerceAtLeast(1)
        val safePageSize = pageSize.coerceAtLeast(1)
        val source = taskDao.findActive().map { AssistantMapper.toTask(it) }
        val filtered = if (normalized.isEmpty()) source
        else source.filter { it.title.contains(normalized, ignoreCase = true) }
        val start = (safePage - 1) * safePageSize
        val items = if (start >= filtered.size) emptyList()
        else filtered.subList(start, minOf(start + safePageSize, filtered.size))
        return Triple(items, start + items.size < filtered.size, safePage)
    }

    suspend fun resolveTaskByBusiness(
        businessType: String,
        businessId: String,
        runtimeSessionId: String?
    ): AssistantOutcome<String> = runApi {
        val response = NetManagerKt.request(
            AssistantTaskResolveByBusinessRequest(
                businessType = businessType,
                businessId = businessId,
                runtimeSessionId = runtimeSessionId
            )
        )
        response.result?.task?.taskId ?: throw IllegalStateException("empty resolve business response")
    }

    suspend fun resetTaskContext(taskId: String): AssistantOutcome<AssistantTask> =
        taskAction("/assistant-buddy/api/v1/assistant/tasks/context/reset", taskId)

    private suspend fun taskAction(path: String, taskId: String): AssistantOutcome<AssistantTask> = runApi {
        val response = NetManagerKt.request(AssistantTaskActionRequest(path, taskId))
        val dto = response.result
            ?: throw IllegalStateException("empty task action response")
        val entity = AssistantMapper.toTaskEntity(dto.task)
            ?: throw IllegalStateException("empty task action response")
        taskDao.upsert(entity)
        AssistantMapper.toTask(entity)
    }

    /**
     * A synced task that is currently being viewed gets its unread count zeroed in the
     * database asynchronously; the returned copy already carries unread 0.
     */
    private fun zeroViewingTaskUnread(entity: AssistantTaskEntity): AssistantTaskEntity {
        if (entity.unreadCount <= 0) return entity
        val viewing = entity.taskId == AssistantCoreManager.unreadSheetOpenTask ||
            (
                (entity.taskId == AssistantCoreManager.getOpenTaskId()
                    || entity.taskId == AssistantTaskSessionStore.getCurrentTaskId())
                    && VoiceAssistantManager.isVoiceAssistantShowing()
                )
        if (!viewing) return entity
        YZJLog.warn("assistant_tab_badge", "[suppress_write] taskId=${entity.taskId} remoteUnread=${entity.unreadCount}")
        AssistantScope.scope.launch { MtpDatabase.getInstance().assistantTaskDao.clearUnread(entity.taskId) }
        return entity.copy(unreadCount = 0)
    }

    suspend fun markRead(taskId: String): AssistantOutcome<Unit> {
        if (taskId.isBlank()) {
            YZJLog.warn("AssistantTaskRepo", "markRead skip blank taskId")
            return AssistantOutcome.Err(-1, "blank taskId")
        }
        val entity = taskDao.findByTaskId(taskId)
        val beforeUnread = maxOf(0, entity?.unreadCount ?: 0)
        val totalBefore = taskDao.getUnreadCount()
        taskDao.clearUnread(taskId)
        val totalAfter = taskDao.getUnreadCount()
        YZJLog.warn(
            "AssistantTaskRepo",
            "markRead clearLocal taskId=$taskId taskUnread=$beforeUnread total $totalBefore->$totalAfter"
        )
        val outcome = runApi {
            val response = NetManagerKt.request(AssistantTaskMarkReadRequest(taskId))
            if (!response.isSuccess) throw response.error
            Unit
        }
        if (outcome !is AssistantOutcome.Ok) {
            if (outcome is AssistantOutcome.Err) {
                // The server call failed: refresh the detail to restore the server's unread state.
                YZJLog.warn(
                    "AssistantTaskRepo",
                    "markRead api fail taskId=$taskId code=${outcome.code} msg=${outcome.message}, restore detail"
                )
                runCatching { fetchTask(taskId) }
            }
            return outcome
        }
        runCatching { fetchTask(taskId) }
        // The refreshed detail may carry unread again, so clear it once more.
        taskDao.clearUnread(taskId)
        YZJLog.warn("AssistantTaskRepo", "markRead api ok + realign clear taskId=$taskId")
        return outcome
    }

    suspend fun countUnread(): Int = taskDao.getUnreadCount()

    companion object {
        private val syncRunning = AtomicBoolean(false)
        private val syncQueued = AtomicBoolean(false)
    }
}
