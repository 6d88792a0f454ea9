/*
 * Coordinates the local assistant message store, the slice records and the server message-list API
 * so that screens can page through a task's messages. Reads first try a local page bounded by the
 * slice that holds the anchor and fall back to fetchMsgList; every server page passes through
 * applyMsgListData, which renames optimistic rows, inserts the page and records a slice. Sending
 * writes an optimistic SENDING row, then rewrites its id, time and status from the server reply.
 * Change sync reads timestamps from IMSP and routes each change event to the edit and vote
 * writers. Three mutexes in the companion object are shared by every instance: one keeps catch-up
 * runs from overlapping, one serializes vote read-modify-write, and one keeps pending change
 * batches from overlapping.
 */
package com.alnedex.assistant.repository

import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.helper.AIStreamStatus
import com.dornemex.eas.eclite.model.helper.AIStreamType
import com.alnedex.assistant.api.dto.MsgListDataDto
import com.alnedex.assistant.api.dto.RawMsgDto
import com.alnedex.assistant.api.dto.SendMsgDataDto
import com.alnedex.assistant.api.request.AssistantMsgCancelRequest
import com.alnedex.assistant.api.request.AssistantMsgListRequest
import com.alnedex.assistant.api.request.AssistantSendMsgRequest
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.db.dao.AssistantMessageDao
import com.alnedex.assistant.db.dao.AssistantMsgSliceDao
import com.alnedex.assistant.db.entity.AssistantMessageEntity
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantLocalSendStatus
import com.alnedex.assistant.model.AssistantMessage
import com.alnedex.assistant.model.AssistantMsgListResult
import com.alnedex.assistant.model.AssistantMsgRole
import com.alnedex.assistant.msg.AssistantMsgSlice
import com.alnedex.assistant.msg.AssistantMsgSliceHelper
import com.alnedex.assistant.msg.AssistantMsgSliceOperation
import com.galvonex.database.MtpDatabase
import com.galvonex.imsdk.utils.IMSP
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.request
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Log tag used by every log call in this repository.
 */
private const val TAG = "AssistantMsgRepo"

/**
 * 助理消息仓储。
 *
 * 统一编排本地消息库、MsgSlice 与服务端消息列表：补帧、分页、发送和状态回写都在这里完成。
 */
class AssistantMessageRepository {
    /**
     * Both DAOs are getters, so each access asks MtpDatabase.getInstance() again instead of
     * keeping a reference.
     */
    private val messageDao: AssistantMessageDao get() = MtpDatabase.getInstance().assistantMessageDao
    private val sliceDao: AssistantMsgSliceDao get() = MtpDatabase.getInstance().assistantMsgSliceDao

    /**
     * 获取最早一次同步的消息ID
     */
    suspend fun getOldestMsgId(taskId: String): String? {
        return messageDao.findEarliest(taskId)?.msgId
    }

    /**
     * 获取最新一次同步的消息ID
     */
    suspend fun getLatestSyncedMsgId(taskId: String): String? {
        // Only rows with SENT status count, so an optimistic or failed row, whose msgId is still
        // the client id, never becomes the catch-up anchor.
        return messageDao.findLatestByStatus(
            taskId,
            AssistantLocalSendStatus.SENT.value,
        )?.msgId
    }

    /**
     * 统计任务内指定时间之后的本地消息数量。
     */
    suspend fun countSince(taskId: String, sinceTime: Long): Int {
        return messageDao.countSince(taskId, sinceTime)
    }

    /**
     * 从服务端加载更新的消息（`new`）。
     *
     * 传入 `msgId` 时以该消息为锚点向后补；为空时直接拉最新一页。
     */
    suspend fun loadNewerFromServer(
        taskId: String,
        msgId: String?,
        pageSize: Int,
    ): AssistantOutcome<AssistantMsgListResult> {
        // The "new" page kind also decides how applyMsgListData saves the slice: the anchor is
        // passed as the third saveSlice argument.
        return fetchMsgList(taskId, pageKind = "new", anchorMsgId = msgId, pageSize = pageSize)
    }

    /**
     * 从最近一条已同步消息开始，持续向后补拉，直到没有更多或达到页数上限。
     */
    suspend fun syncNewerUntilLatest(
        taskId: String,
        pageSize: Int = 20,
        maxPages: Int = 100,
    ): AssistantOutcome<AssistantMsgListResult> = syncMutex.withLock {
        // syncMutex lives in the companion object, so catch-up runs for any task on any instance
        // never overlap.
        catchUpNewerLocked(taskId, pageSize, maxPages)
    }

    /**
     * Without a SENT anchor this fetches one latest page and stops. Otherwise it chains requests,
     * each anchored at the highest-sendTime message of the previous page, until a page is empty,
     * has no more, lacks a msgId, fails, or maxPages requests have been made. For example, with
     * maxPages = 3 and every page reporting more, requests run at loopCount 1, 2 and 3, then the
     * loop exits and the third result is returned unchecked.
     */
    private suspend fun catchUpNewerLocked(
        taskId: String,
        pageSize: Int,
        maxPages: Int,
    ): AssistantOutcome<AssistantMsgListResult> {
        val startAnchor = getLatestSyncedMsgId(taskId)
        if (startAnchor.isNullOrBlank()) {
            YZJLog.infoWithTag(
                TAG,
                "syncNewerUntilLatest no synced anchor, fallback latest page task=$taskId",
            )
            // A single page only: hasMore is not followed here.
            return loadNewerFromServer(taskId, null, pageSize)
        }
        var anchor: String? = startAnchor
        var lastResult = loadNewerFromServer(taskId, startAnchor, pageSize)
        var loopCount = 1
        while (loopCount < maxPages) {
            // Pages fetched earlier in this run are already stored by applyMsgListData, but the
            // caller sees only this error.
            val data = when (lastResult) {
                is AssistantOutcome.Ok -> lastResult.data
                is AssistantOutcome.Err -> {
                    YZJLog.warn(
                        TAG,
                        "syncNewerUntilLatest stop on err page=$loopCount anchor=$anchor code=${lastResult.code} msg=${lastResult.message} task=$taskId",
                    )
                    return lastResult
                }
            }
            YZJLog.infoWithTag(
                TAG,
                "syncNewerUntilLatest page=$loopCount anchor=$anchor got=${data.messages.size} more=${data.hasMore} task=$taskId",
            )
            if (!data.hasMore || data.messages.isEmpty()) {
                break
            }
            // The next anchor is the maximum sendTime rather than the last list element, so the
            // order of the server list does not matter.
            val latest = data.messages.maxByOrNull { it.sendTime } ?: break
            val latestAnchor = latest.msgId ?: break
            anchor = latestAnchor
            lastResult = loadNewerFromServer(taskId, latestAnchor, pageSize)
            loopCount++
        }
        YZJLog.infoWithTag(
            TAG,
            "syncNewerUntilLatest done task=$taskId startAnchor=$startAnchor pages=$loopCount",
        )
        // Only the last page is returned; earlier pages reach the caller only through the local
        // store.
        return lastResult
    }

    /**
     * Renames a local row from the client id to the server id. If the update throws, the client-id
     * row is deleted instead, so the client id does not remain next to the server-id row.
     */
    private suspend fun mergeClientMsgId(fromMsgId: String, toMsgId: String) {
        try {
            messageDao.updateMsgId(fromMsgId, toMsgId)
        } catch (e: Exception) {
            YZJLog.warn(TAG, "mergeClientMsgId update failed then delete, from: $fromMsgId to $toMsgId, e: $e")
            messageDao.deleteByMsgId(fromMsgId)
        }
    }

    /**
     * Collects the non-blank clientMsgIds of an incoming server page, finds the local rows that
     * carry them, and renames each local row's msgId to the incoming entity's msgId. Here `entity`
     * is the stored row and `local` is the incoming one. An empty or all-blank id list skips the
     * query. With duplicate client ids in the page, the first incoming match wins.
     */
    private suspend fun mergeLocalClientMsgId(entities: List<AssistantMessageEntity>) {
        entities.mapNotNull { it.clientMsgId }
            .filter { it.isNotBlank() }
            .takeIf { it.isNotEmpty() }
            ?.let { queue ->
                messageDao.findByClientMsgIds(queue)
            }?.forEach { entity ->
                if (entity.clientMsgId == null) {
                    return@forEach
                }
                val local = entities.firstOrNull { it.clientMsgId == entity.clientMsgId }
                    ?: return@forEach
                // An incoming entity without a msgId leaves the stored row untouched.
                local.msgId?.let { msgId ->
                    mergeClientMsgId(entity.msgId, msgId)
                }
            }
    }

    /**
     * Folds stream fields from a change into the stored paramJson. The source is
     * data.msgParamDesc, else the top-level "param". If neither is non-blank, or the chosen text
     * is not a JSON object, existing is returned as is. A null or malformed existing value starts
     * from an empty object. Only keys present in the source overwrite; other stored keys survive.
     * Example: existing {"streamStatus":1,"foo":2} and source {"streamStatus":3} give
     * {"streamStatus":3,"foo":2}.
     */
    private fun mergeStreamPayload(
        existing: String?,
        descObj: JSONObject?,
        payload: JSONObject,
    ): String? {
        val paramDesc = descObj?.optString("msgParamDesc")?.takeIf {
            it.isNotBlank()
        } ?: payload.optString("param").takeIf {
            it.isNotBlank()
        } ?: return existing

        var parsed = kotlin.runCatching {
            JSONObject(paramDesc)
        }.getOrNull() ?: return existing
        val origin = kotlin.runCatching {
            JSONObject(existing.orEmpty())
        }.getOrElse { JSONObject() }

        // optInt turns a non-numeric value into 0, so a present but malformed status key writes 0.
        listOf("streamType", "streamStatus", "thinkingStatus").forEach { key ->
            if (parsed.has(key)) {
                origin.put(key, parsed.optInt(key))
            }
        }
        if (parsed.has("streamJson")) {
            origin.put("streamJson", parsed.optString("streamJson"))
        }
        if (parsed.has("desc")) {
            // A "desc" or "style" key that is present but not an array replaces the stored value
            // with an empty array.
            origin.put("desc", parsed.optJSONArray("desc") ?: JSONArray())
        }
        if (parsed.has("style")) {
            origin.put("style", parsed.optJSONArray("style") ?: JSONArray())
        }
        if (parsed.has("agentInteraction")) {
            parsed.opt("agentInteraction")?.let { value ->
                origin.put("agentInteraction", value)
            }
        }
        return origin.toString()
    }

    /**
     * Null, blank or malformed input yields a fresh empty array, so callers can always append to
     * the result.
     */
    private fun parseJsonArray(raw: String?): JSONArray {
        if (raw.isNullOrBlank()) {
            return JSONArray()
        }
        return kotlin.runCatching {
            JSONArray(raw)
        }.getOrDefault(JSONArray())
    }

    /**
     * The task id from the response wins when non-blank; otherwise the caller's id is used. Raw
     * items the mapper rejects are dropped. The client-id rename runs before insertAll so the
     * incoming row lands on the same msgId as the renamed optimistic row, not next to a second row
     * keyed by the client id. An empty page stores nothing and saves no slice. hasMore is true
     * only when more is exactly true; null counts as false.
     */
    internal suspend fun applyMsgListData(
        taskId: String,
        dto: MsgListDataDto,
        type: String,
        anchorMsgId: String?,
    ): AssistantMsgListResult {
        val entities = (dto.list ?: emptyList<RawMsgDto>())
            .mapNotNull { raw ->
                AssistantMapper.toMessageEntity(raw, dto.taskId?.takeIf { id -> id.isNotBlank() } ?: taskId)
            }
        if (entities.isNotEmpty()) {
            mergeLocalClientMsgId(entities)
            messageDao.insertAll(entities)
            applyMsgSlice(dto.taskId?.takeIf { id -> id.isNotBlank() } ?: taskId, entities, type, anchorMsgId)
        }
        return AssistantMsgListResult(
            taskId = dto.taskId?.takeIf { id -> id.isNotBlank() } ?: taskId,
            messages = entities.map { item -> AssistantMapper.toMessage(item) },
            hasMore = dto.more == true,
            fromLocal = false,
        )
    }

    /**
     * 从 changeTs 起拉取任务的消息变更并应用到本地，返回新的变更时间戳。
     */
    private suspend fun queryAndApplyMessageChanges(taskId: String, changeTs: Long): AssistantOutcome<Long> = runApi {
        // Captured before the request so the cancellation check after it looks at the caller's
        // context.
        val loadingContext = currentCoroutineContext()
        val resp = request(AssistantMsgChgRequest(taskId, changeTs)).result
        // If the caller was cancelled during the request, no event is applied and the input
        // timestamp is returned, so the stored change timestamp does not advance.
        if (!loadingContext.isActive) {
            return@runApi changeTs
        }
        // A non-positive chgTs keeps the input; for example, changeTs 5000 with chgTs 0 returns
        // 5000.
        val currentTs = resp.chgTs.takeIf { item -> item > 0 } ?: changeTs
        if (resp.events.isNotEmpty()) {
            // Events are applied one by one in list order. Unknown types are ignored, and the
            // Boolean results are dropped, so an event for a message that is not stored locally is
            // skipped silently.
            resp.events.forEach { event ->
                when (event.msgChgType) {
                    AssistantMsgChangeType.CHG_TYPE_STREAM_EDIT -> {
                        applyStreamEditChange(taskId, event.msgId, event.toJsonObject())
                    }
                    AssistantMsgChangeType.CHG_TYPE_STREAM_SET_VOTE -> {
                        applyStreamVoteAction(event.msgId, event.expr, event.action, event.personId)
                    }
                    AssistantMsgChangeType.CHG_TYPE_MSG_EDIT -> {
                        applyMsgEdit(event.msgId, event.rawMap)
                    }
                    else -> Unit
                }
            }
        }
        currentTs
    }

    /**
     * Returns false without writing when the message is not stored. A null edit is stored as an
     * empty string, and any other value as its toString() text.
     */
    suspend fun applyMsgEdit(msgId: String, edit: Any?): Boolean {
        messageDao.findByMsgId(msgId) ?: return false
        val editJson = edit?.toString().orEmpty()
        messageDao.updateMsgEdit(msgId, editJson)
        return true
    }

    /**
     * 用新的投票列表整体替换消息的投票数据。
     */
    suspend fun replaceStreamVotes(msgId: String, votes: JSONArray?): Boolean {
        messageDao.findByMsgId(msgId) ?: return false
        // A null list is stored as "[]", which clears all votes.
        messageDao.updateMsgStreamVote(msgId, (votes ?: JSONArray()).toString())
        return true
    }

    /**
     * Blank content keeps the stored text, so an edit that carries only parameters does not wipe
     * the body. paramJson and msgStreamEdit are written exactly as given, including null.
     */
    suspend fun applyStreamEdit(
        taskId: String,
        msgId: String,
        content: String,
        paramJson: String?,
        msgStreamEdit: String?,
        status: Int,
    ): Boolean {
        val entity = findMessage(msgId) ?: return false
        val safeContent = if (content.isBlank()) {
            entity.content
        } else {
            content
        }
        messageDao.updateContent(
            msgId = msgId,
            content = safeContent,
            paramJson = paramJson,
            msgStreamEdit = msgStreamEdit,
            status = status,
        )
        return true
    }

    /**
     * Builds a full stream edit from a raw change: content comes from extractContent, with the
     * stored text as fallback; params come from mergeStreamPayload; the edit text is the data
     * object, or the whole change when data is absent. The stored status is kept.
     */
    suspend fun applyStreamEditChange(
        taskId: String,
        msgId: String,
        chgJson: JSONObject,
    ): Boolean {
        val entity = messageDao.findByMsgId(msgId) ?: return false
        val data = extractDataObject(chgJson)
        var content: String = extractContent(chgJson, data)
        if (content.isBlank()) {
            content = entity.content
        }
        val paramJson = mergeStreamPayload(
            existing = entity.paramJson,
            descObj = data,
            payload = chgJson,
        )
        val edit = data?.toString() ?: chgJson.toString()
        val status = entity.status
        return applyStreamEdit(taskId, msgId, content, paramJson, edit, status)
    }

    /**
     * Rejects blank arguments and any action other than "add" or "del" before taking the lock.
     * Missing messages return false, and the non-local return from withLock still releases the
     * lock.
     */
    suspend fun applyStreamVoteAction(
        msgId: String,
        expr: String,
        action: String,
        personId: String,
    ): Boolean {
        if (msgId.isBlank() || expr.isBlank() || personId.isBlank() || (action != "add" && action != "del")) {
            return false
        }
        voteMutex.withLock {
            val entity = messageDao.findByMsgId(msgId) ?: return false
            val voteList = parseJsonArray(entity.msgStreamVote)
            // Runs backwards so remove(i) does not shift indexes that are still to be visited.
            for (i in voteList.length() - 1 downTo 0) {
                val obj = voteList.optJSONObject(i) ?: continue
                val sameVoter = obj.optString("personId") == personId
                // Entries of other voters are never touched. For the same voter, entries with the
                // same expr are removed, and on "add" that voter's entries with either of the two
                // literal expressions are removed too. Example: A holds "[赞]" and B holds "X"; A
                // adds "[踩]" → [{X,B},{[踩],A}].
                val fuzzyRemove = obj.optString("expr") == expr || (
                    action == "add" &&
                        (obj.optString("expr") == "[赞]" || obj.optString("expr") == "[踩]")
                    )
                if (sameVoter && fuzzyRemove) {
                    voteList.remove(i)
                }
            }
            if (action == "add") {
                voteList.put(JSONObject().put("expr", expr).put("personId", personId))
            }
            messageDao.updateMsgStreamVote(msgId, voteList.toString())
            return true
        }
    }

    /**
     * Reads up to 8 rows from findRecent and takes the first whose msgId and clientMsgId are both
     * outside excludeKeys. Examples: base 1000 with that row at 1500 gives 1501; with that row at
     * 800, or with no row or a zero time, it gives 1000.
     */
    private suspend fun resolveMonotonicSendTime(
        taskId: String,
        baseTime: Long,
        excludeKeys: Set<String> = emptySet(),
    ): Long {
        // 把发送时间推到同任务最近一条（不含 excludeKeys 对应消息）之后，保证发送时间单调递增。
        val latest = messageDao.findRecent(
            taskId = taskId,
            limit = 8,
        ).firstOrNull { item ->
            item.msgId !in excludeKeys && item.clientMsgId !in excludeKeys
        }
        val latestTime = latest?.sendTime ?: 0L
        return maxOf(baseTime, if (latestTime > 0L) latestTime + 1L else 0L)
    }

    /**
     * 进入消息页主入口：先尝试命中最新 slice 的本地页，失败再回退到服务端 `new`。
     */
    suspend fun loadInitialPage(
        taskId: String,
        pageSize: Int,
    ): AssistantOutcome<AssistantMsgListResult> {
        // A local hit always reports hasMore = true, so the list can still page from it.
        val localLatest = tryLoadLatestPageLocal(taskId, pageSize)
        if (localLatest != null) {
            return AssistantOutcome.Ok(
                AssistantMsgListResult(
                    taskId = taskId,
                    messages = localLatest,
                    hasMore = true,
                    fromLocal = true,
                ),
            )
        }
        return loadNewerFromServer(taskId, null, pageSize)
    }

    suspend fun loadOlderThanMsg(
        taskId: String,
        msgId: String?,
        pageSize: Int,
    ): AssistantOutcome<AssistantMsgListResult> {
        // A missing anchor falls back to the newest page instead of an "old" request.
        if (msgId.isNullOrBlank()) {
            return loadNewerFromServer(taskId, null, pageSize)
        }
        return fetchMsgList(taskId, pageKind = "old", anchorMsgId = msgId, pageSize = pageSize)
    }

    /**
     * 判断某条消息是否已经处于最新连续 slice 内。
     *
     * 这个判定只认 slice 本身：
     * 1. 任务存在最新帧
     * 2. 目标消息命中了某条本地 slice
     * 3. 两者重叠关系成立
     */
    suspend fun isInLatestContinuousSlice(
        taskId: String,
        msgId: String,
    ): Boolean {
        // False when the message is not stored, when the task has no latest slice, or when no
        // slice contains the message's sendTime.
        val message = messageDao.findByMsgId(msgId) ?: return false
        val latest = AssistantMsgSliceHelper.findLatest(sliceDao, taskId) ?: return false
        val target = AssistantMsgSliceHelper.findByTime(sliceDao, taskId, message.sendTime) ?: return false
        return AssistantMsgSliceOperation.covers(latest, target)
    }

    /**
     * 指定消息跳转首屏补齐：使用 `middle` 语义，以 `msgId` 为锚点拉取。
     */
    suspend fun loadMiddlePage(
        taskId: String,
        msgId: String,
        pageSize: Int,
    ): AssistantOutcome<AssistantMsgListResult> {
        // Returns Err(-1) without a request. A "middle" page under 20 entities is stored but gets
        // no slice.
        if (msgId.isBlank()) {
            return AssistantOutcome.Err(-1, "msgId is blank")
        }
        return fetchMsgList(taskId, pageKind = "middle", anchorMsgId = msgId, pageSize = pageSize)
    }

    /**
     * 尝试从本地 slice 直接加载“命中 msgId 及其之后的一页”。
     *
     * 这条链和 loadInitialPage 的区别是：
     * - 这里只服务跳转定位；
     * - 请求锚点是目标 msgId 本身，而不是 taskId 对应的 latest；
     * - 范围只能落在目标消息所在的同一 slice 内部。
     */
    suspend fun tryLoadLocalJumpPage(
        taskId: String,
        msgId: String,
        pageSize: Int = 20,
    ): List<AssistantMessage>? {
        // Reads from the anchor's sendTime up to the end of the slice that holds it. It returns
        // null when the anchor is not stored, no slice contains it, or fewer than pageSize rows
        // come back; the caller can then use the server.
        val anchor = messageDao.findByMsgId(msgId) ?: return null
        val slice = AssistantMsgSliceHelper.findByTime(sliceDao, taskId, anchor.sendTime) ?: return null
        val entities = messageDao.findInTimeRangeAsc(
            taskId = taskId,
            beginTime = anchor.sendTime,
            endTime = slice.endMsgTime,
            limit = pageSize,
        )
        if (entities.size < pageSize) {
            return null
        }
        return entities.map(AssistantMapper::toMessage)
    }

    /**
     * 列表向下加载更新一页。
     *
     * 本地命中同一连续 slice 且满一页时直接返回，否则回退到服务端 `new`。
     */
    suspend fun loadNewerPage(
        taskId: String,
        msgId: String?,
        pageSize: Int,
    ): AssistantOutcome<AssistantMsgListResult> {
        // The empty-list check matters only when pageSize is 0: then the local query returns an
        // empty list, which is not below the limit, and this still falls through to the server.
        tryLoadNextPageLocal(taskId, msgId, pageSize)?.takeIf { it.isNotEmpty() }?.let {
            return AssistantOutcome.Ok(
                AssistantMsgListResult(
                    taskId = taskId,
                    messages = it,
                    hasMore = true,
                    fromLocal = true,
                ),
            )
        }
        return loadNewerFromServer(taskId, msgId, pageSize)
    }

    /**
     * 列表向上加载更旧一页。
     *
     * 本地命中同一连续 slice 且满一页时直接返回；
     * 否则有锚点时回退到服务端 `old`，没有锚点时拉最新一页。
     */
    suspend fun loadOlderPage(
        taskId: String,
        msgId: String?,
        pageSize: Int,
    ): AssistantOutcome<AssistantMsgListResult> {
        tryLoadPrePageLocal(taskId, msgId, pageSize)?.takeIf { it.isNotEmpty() }?.let {
            return AssistantOutcome.Ok(
                AssistantMsgListResult(
                    taskId = taskId,
                    messages = it,
                    hasMore = true,
                    fromLocal = true,
                ),
            )
        }
        // Both branches reach the same server call that loadOlderThanMsg itself makes for a blank
        // anchor.
        return if (!msgId.isNullOrBlank()) {
            loadOlderThanMsg(taskId, msgId, pageSize)
        } else {
            loadNewerFromServer(taskId, null, pageSize)
        }
    }
    /**
     * Needs a latest slice and at least one recent row; the rows are reversed before use. A short
     * page of 1 to 12 rows is rejected when its last row in reversed order is newer than the
     * latest slice's begin time. For example, 5 rows ending at 2000 against a slice starting at
     * 1500 fall back to the server; 13 or more rows skip this check.
     */
    private suspend fun tryLoadLatestPageLocal(taskId: String, pageSize: Int): List<AssistantMessage>? {
        val latest = AssistantMsgSliceHelper.findLatest(sliceDao, taskId) ?: return null
        val entities = messageDao.findRecent(taskId, pageSize)
        if (entities.isEmpty()) {
            return null
        }
        val ordered = entities.reversed()
        if (ordered.size in 1..12 && ordered.last().sendTime > latest.beginMsgTime) {
            return null
        }
        // 已发送消息组成的 slice 必须被最新 slice 覆盖，本地页才可用。
        val localList = AssistantMsgSliceOperation.filterSent(entities)
        // When the page has no rows that filterSent keeps, it is returned without the covers
        // check.
        if (localList.isNotEmpty()) {
            val localSlice = AssistantMsgSlice.fromMessages(taskId, localList) ?: return null
            if (!AssistantMsgSliceOperation.covers(latest, localSlice)) {
                return null
            }
        }
        return ordered.map(AssistantMapper::toMessage)
    }
    /**
     * Needs a non-blank anchor that is stored locally and a slice that contains its sendTime. Rows
     * after the anchor, up to that slice's end, are read in DAO order. Fewer than limit rows
     * returns null so the caller goes to the server.
     */
    private suspend fun tryLoadNextPageLocal(
        taskId: String,
        anchorMsgId: String?,
        limit: Int,
    ): List<AssistantMessage>? {
        val anchor = anchorMsgId?.takeIf { it.isNotBlank() } ?: return null
        val anchorEntity = findMessage(anchor) ?: return null
        val local = AssistantMsgSliceHelper.findByTime(sliceDao, taskId, anchorEntity.sendTime) ?: return null
        val entities = messageDao.findAfter(
            taskId = taskId,
            afterSendTime = anchorEntity.sendTime,
            endTime = local.endMsgTime,
            limit = limit,
        )
        if (entities.size < limit) {
            return null
        }
        // 已发送消息组成的 slice 必须被锚点所在 slice 覆盖，否则走服务端。
        val localList = AssistantMsgSliceOperation.filterSent(entities)
        if (localList.isNotEmpty()) {
            val localSlice = AssistantMsgSlice.fromMessages(taskId, localList) ?: return null
            if (!AssistantMsgSliceOperation.covers(local, localSlice)) {
                return null
            }
        }
        return entities.map(AssistantMapper::toMessage)
    }
    /**
     * Mirrors tryLoadNextPageLocal backwards: rows between the slice's begin time and the anchor's
     * time, capped at limit, then returned in the reverse of the DAO's order.
     */
    private suspend fun tryLoadPrePageLocal(
        taskId: String,
        anchorMsgId: String?,
        limit: Int,
    ): List<AssistantMessage>? {
        val anchor = anchorMsgId?.takeIf { it.isNotBlank() } ?: return null
        val anchorEntity = findMessage(anchor) ?: return null
        val local = AssistantMsgSliceHelper.findByTime(sliceDao, taskId, anchorEntity.sendTime) ?: return null
        val entities = messageDao.findLatestBefore(
            taskId = taskId,
            beginTime = local.beginMsgTime,
            endTime = anchorEntity.sendTime,
            limit = limit,
        )
        if (entities.size < limit) {
            return null
        }
        // 已发送消息组成的 slice 必须被锚点所在 slice 覆盖，否则走服务端。
        val localList = AssistantMsgSliceOperation.filterSent(entities)
        if (localList.isNotEmpty()) {
            val localSlice = AssistantMsgSlice.fromMessages(taskId, localList) ?: return null
            if (!AssistantMsgSliceOperation.covers(local, localSlice)) {
                return null
            }
        }
        return entities.map(AssistantMapper::toMessage).reversed()
    }
    /**
     * Checks, in order, data.cont, data.content, data.msgText, root.cont and root.content.
     * optString gives "" for a missing key, so the result can be empty, and callers then keep the
     * stored text.
     */
    private fun extractContent(root: JSONObject, descObj: JSONObject?): String {
        val fromDescCont = descObj?.optString("cont")
        if (!fromDescCont.isNullOrBlank()) {
            return fromDescCont
        }
        val fromDescContent = descObj?.optString("content")
        if (!fromDescContent.isNullOrBlank()) {
            return fromDescContent
        }
        val fromDescMsgText = descObj?.optString("msgText")
        if (!fromDescMsgText.isNullOrBlank()) {
            return fromDescMsgText
        }
        // data 中没有正文时回退到顶层字段。
        val topContent = root.optString("cont")
        return if (topContent.isNotBlank()) {
            topContent
        } else {
            root.optString("content")
        }
    }

    /**
     * 取变更里的 `data`：可能是对象，也可能是 JSON 字符串。
     */
    private fun extractDataObject(root: JSONObject): JSONObject? {
        // A missing key, a non-string and non-object value, or an unparsable string all give null.
        // extractContent then uses only top-level fields, and mergeStreamPayload falls back to
        // "param".
        return when (val data = root.opt("data")) {
            is JSONObject -> data
            is String -> kotlin.runCatching {
                JSONObject(data)
            }.getOrNull()
            else -> null
        }
    }

    /**
     * 按具体消息 id 列表补拉列表消息。
     *
     * 这是消息变更驱动的精确补拉，不属于分页语义；
     * 返回后的落库、补帧、mapper 仍统一走仓储这条链。
     */
    suspend fun syncMessagesByIds(
        taskId: String,
        msgIds: List<String>,
    ): AssistantOutcome<AssistantMsgListResult> {
        // The count equals the number of ids, with a minimum of 1, so an empty id list still sends
        // count 1. The "new" kind with a null anchor means the slice is saved with no anchors.
        val pageSize = msgIds.size.coerceAtLeast(1)
        return fetchMsgList(
            taskId = taskId,
            pageKind = "new",
            anchorMsgId = null,
            pageSize = pageSize,
            msgIdList = msgIds,
        )
    }

    /**
     * Sends the request, casts the result to MsgListDataDto (a ClassCastException on any other
     * type propagates into runApi), then stores the page through applyMsgListData.
     */
    private suspend fun fetchMsgList(
        taskId: String,
        pageKind: String,
        anchorMsgId: String?,
        pageSize: Int,
        msgIdList: List<String>? = null,
    ): AssistantOutcome<AssistantMsgListResult> = runApi {
        val loadingContext = currentCoroutineContext()
        val body = AssistantMsgListRequest(
            taskId = taskId,
            type = pageKind,
            msgId = anchorMsgId,
            count = pageSize,
            msgIdList = msgIdList,
        )
        val resp = request(body).result as MsgListDataDto
        // A cancelled caller gets an empty result, and the fetched page is neither stored nor
        // sliced.
        if (!loadingContext.isActive) {
            return@runApi AssistantMsgListResult(
                taskId = taskId,
                messages = emptyList(),
                hasMore = false,
                fromLocal = false,
            )
        }
        applyMsgListData(taskId, resp, pageKind, anchorMsgId)
    }

    suspend fun findMessage(msgId: String): AssistantMessageEntity? {
        return messageDao.findByMsgId(msgId)
    }

    /**
     * 中止进行中的流式消息。
     */
    suspend fun cancelStream(
        taskId: String,
        msgIds: Collection<String>,
    ): AssistantOutcome<Unit> = runApi {
        // Blank ids are dropped. Requests run one after another, so if one throws, the later ids
        // are not sent.
        val list = msgIds.filter { msgId ->
            msgId.isNotBlank()
        }
        list.forEach { msgId ->
            request(AssistantMsgCancelRequest(msgId, taskId))
        }
    }

    suspend fun resend(
        taskId: String,
        clientMsgId: String,
    ): AssistantOutcome<AssistantMessage> {
        // Reuses the stored content, type, paramJson and the same clientMsgId. Expert and display
        // fields are not stored on the row, so a resend sends them as null, and the row gets a
        // fresh send time.
        val entity = messageDao.findByClientMsgId(clientMsgId)
            ?: return AssistantOutcome.Err(-1, "message not found")
        return sendMessage(
            taskId = taskId,
            content = entity.content,
            msgType = entity.msgType,
            clientMsgId = clientMsgId,
            param = entity.paramJson,
        )
    }

    suspend fun markSendTimeoutFailed(
        taskId: String,
        clientMsgId: String,
        cutoffTime: Long,
    ): Boolean {
        // Returns true only when the DAO reports at least one affected row.
        return messageDao.markTimedOutSending(
            taskId = taskId,
            clientMsgId = clientMsgId,
            timeoutAt = cutoffTime,
            sendingStatus = AssistantLocalSendStatus.SENDING.value,
            failStatus = AssistantLocalSendStatus.FAIL.value,
        ) > 0
    }

    /**
     * Each emitted batch of entities is mapped to models in the order the DAO gives.
     */
    fun observeMessages(taskId: String, limit: Int): Flow<List<AssistantMessage>> =
        messageDao.observeRecent(taskId, limit)
            .map { items -> items.map(AssistantMapper::toMessage) }
            .guardAgainstClosedDb()

    fun observeMessagesInRange(
        taskId: String,
        start: Long,
        end: Long,
        limit: Int,
    ): Flow<List<AssistantMessage>> =
        messageDao.observeInTimeRangeAsc(taskId, start, end, limit)
            .map { items -> items.map(AssistantMapper::toMessage) }
            .guardAgainstClosedDb()

    /**
     * 发送消息，并用服务器回执把本地 ID/时间写回为真实值，同时更新 slice。
     *
     * 发送失败时本地消息标记为失败并抛出原异常。
     */
    suspend fun sendMessage(
        taskId: String,
        content: String,
        msgType: Int,
        clientMsgId: String = UUID.randomUUID().toString(),
        param: String? = null,
        expertId: String? = null,
        expertName: String? = null,
        expertType: String? = null,
        displayName: String? = null,
        displayNameEn: String? = null,
    ): AssistantOutcome<AssistantMessage> = runApi {
        // 发送主链固定是：用户乐观消息先落本地，再请求成功后回写真实 msgId/sendTime 和状态。
        val createdAt = System.currentTimeMillis()
        // The optimistic time is pushed past the task's newest local message, so the new row sorts
        // last even if the clock is behind.
        val safeCreatedAt = resolveMonotonicSendTime(
            taskId = taskId,
            baseTime = createdAt,
        )
        // 先落本地再发请求，保证网络慢时列表先看到用户自己的消息。
        val entity = AssistantMessageEntity(
            msgId = clientMsgId,
            taskId = taskId,
            clientMsgId = clientMsgId,
            fromUserId = Me.get().id,
            msgType = msgType,
            content = content,
            msgLen = content.length,
            paramJson = param,
            sendTime = safeCreatedAt,
            status = AssistantLocalSendStatus.SENDING.value,
            direction = 1,
            role = AssistantMsgRole.USER.raw,
        )
        // The row is keyed by clientMsgId until the reply arrives; later steps rename or overwrite
        // this key.
        messageDao.insert(entity)
        try {
            val resp: SendMsgDataDto = request(
                AssistantSendMsgRequest(
                    taskId,
                    clientMsgId,
                    msgType,
                    content,
                    content.length.toLong(),
                    param,
                    expertId,
                    expertName,
                    expertType,
                    displayName,
                    displayNameEn,
                ),
            ).result
            // Without a server msgId the client id is kept. Without a positive server time the
            // optimistic time is the base. Both ids are excluded so the optimistic row does not
            // push its own time. Example: optimistic 1001, server 990, newest other row 1000 →
            // 1001.
            val realMsgId = resp.msgId ?: clientMsgId
            val responseSendTime = AssistantMapper.toEpochMillis(resp.sendTime)
            val safeSentTime = resolveMonotonicSendTime(
                taskId = taskId,
                baseTime = if (responseSendTime > 0L) responseSendTime else safeCreatedAt,
                excludeKeys = setOf(clientMsgId, realMsgId),
            )
            val sentEntity = entity.copy(
                msgId = realMsgId,
                sendTime = safeSentTime,
                status = AssistantLocalSendStatus.SENT.value,
            )
            // Looked up before the rename below. It is the first of the 8 recent rows whose msgId
            // is either id, and it becomes the slice anchor; it is null if the row is not among
            // them.
            val latestMsgId = messageDao.findRecent(taskId, 8)
                .map { item -> item.msgId }
                .firstOrNull { id -> id == clientMsgId || id == realMsgId }
            // Renaming first makes the insert below update the optimistic row instead of adding a
            // second row.
            if (realMsgId != clientMsgId) {
                mergeClientMsgId(clientMsgId, realMsgId)
            }
            messageDao.insert(sentEntity)
            AssistantMsgSlice.fromMessages(taskId, listOf(sentEntity))?.let { sentSlice ->
                AssistantMsgSliceHelper.saveSlice(sliceDao, sentSlice, latestMsgId, null)
            }
            AssistantMapper.toMessage(sentEntity)
        } catch (ex: Exception) {
            // The row is written back under the client id with FAIL status, then the exception is
            // rethrown to runApi.
            messageDao.insert(entity.copy(status = AssistantLocalSendStatus.FAIL.value))
            throw ex
        }
    }

    /**
     * For each pending task: a non-positive remote timestamp skips the task and leaves it pending.
     * A local timestamp of 0 starts 1000 before the remote one, so remote 5000 starts at 4000, and
     * the start is clamped at 0. A local timestamp at or past the remote one removes the task
     * without a request. The remote value is read again after the request because it may have
     * moved meanwhile. An Err leaves both the timestamp and the pending entry for the next call.
     */
    suspend fun updatePendingMessageChanges() = pendingChangeMutex.withLock {
        // 逐个补拉待处理任务的消息变更，追上远端时间戳后移出待处理列表。
        val pendingTasks = IMSP.getPendingAssistantMsgChgTasks()
        for (tid in pendingTasks) {
            val syncTs = IMSP.getAssistantRemoteMsgChgTs(tid)
            if (syncTs <= 0L) {
                continue
            }
            val localTs = IMSP.getAssistantLocalMsgChgTs(tid)
            val safeLast = if (localTs == 0L) {
                (syncTs - 1000).coerceAtLeast(0L)
            } else {
                localTs
            }
            if (safeLast >= syncTs) {
                IMSP.removePendingAssistantMsgChgTask(tid)
                continue
            }
            when (val result = queryAndApplyMessageChanges(tid, safeLast)) {
                is AssistantOutcome.Ok -> {
                    val newTs = result.data
                    IMSP.setAssistantLocalMsgChgTs(tid, newTs)
                    val remoteTs = IMSP.getAssistantRemoteMsgChgTs(tid)
                    if (newTs >= remoteTs) {
                        IMSP.removePendingAssistantMsgChgTask(tid)
                    }
                }
                is AssistantOutcome.Err -> {
                }
            }
        }
    }

    /**
     * A null slice from the entities means nothing is saved. The middle check compares against the
     * fixed 20, not the requested page size. "new" and "newest" pass the anchor as the third
     * saveSlice argument, "old" passes a non-blank anchor as the fourth, and every other kind
     * passes no anchor.
     */
    private suspend fun applyMsgSlice(
        taskId: String,
        entities: List<AssistantMessageEntity>,
        pageKind: String,
        anchorMsgId: String?,
    ) {
        val slip = AssistantMsgSlice.fromMessages(taskId, entities) ?: return
        // middle 页不满一页时不能确认连续，不记 slice。
        if (pageKind == "middle" && entities.size < 20) {
            YZJLog.infoWithTag(TAG, "skip slice for incomplete middle page size=${entities.size} task=$taskId")
            return
        }
        when (pageKind) {
            "new", "newest" -> {
                AssistantMsgSliceHelper.saveSlice(sliceDao, slip, anchorMsgId, null)
            }

            "old" -> {
                if (!anchorMsgId.isNullOrBlank()) {
                    AssistantMsgSliceHelper.saveSlice(sliceDao, slip, null, anchorMsgId)
                } else {
                    AssistantMsgSliceHelper.saveSlice(sliceDao, slip, null, null)
                }
            }

            else -> {
                AssistantMsgSliceHelper.saveSlice(sliceDao, slip, null, null)
            }
        }
    }

    /**
     * Blank arguments and unknown actions return without writing. The Boolean result of
     * applyStreamVoteAction is dropped, so a missing message is not reported.
     */
    suspend fun setStreamVote(
        msgId: String,
        expr: String,
        action: String,
        personId: String,
    ): AssistantOutcome<Unit> = runApi {
        if (msgId.isBlank() || expr.isBlank() || personId.isBlank()) {
            return@runApi
        }
        when (action) {
            "add" -> {
                applyStreamVoteAction(msgId, expr, "add", personId)
            }

            "del" -> {
                applyStreamVoteAction(msgId, expr, "del", personId)
            }

            else -> {
                Unit
            }
        }
    }

    /**
     * 标记流式消息达到结束态，并在给出终态正文时替换正文。
     */
    suspend fun markStreamTerminal(
        msgId: String,
        terminalContent: String?,
    ): Boolean {
        // A null, blank or literal "null" paramJson starts from an empty object. If the status is
        // already at or past end, it returns false and writes nothing. Otherwise it sets end, sets
        // the markdown type when streamType is missing or not positive, replaces the text only
        // with a non-blank terminal value, and keeps the stored edit and send status.
        val entity = findMessage(msgId) ?: return false
        val rawJson = entity.paramJson?.trim()?.takeIf { it.isNotBlank() && it != "null" }
        val parsed = rawJson?.let {
            runCatching {
                JSONObject(it)
            }.getOrNull()
        } ?: JSONObject()
        if (parsed.optInt("streamStatus", 0) >= AIStreamStatus.end.value) {
            return false
        }
        parsed.put("streamStatus", AIStreamStatus.end.value)
        if (parsed.optInt("streamType", 0) <= 0) {
            parsed.put("streamType", AIStreamType.MSG_MARKDOWN.value)
        }
        val safeContent = if (terminalContent.isNullOrBlank()) {
            entity.content
        } else {
            terminalContent
        }
        messageDao.updateContent(
            msgId = msgId,
            content = safeContent,
            paramJson = parsed.toString(),
            msgStreamEdit = entity.msgStreamEdit,
            status = entity.status,
        )
        return true
    }

    /**
     * The mutexes are held by the companion object, so all repository instances share them.
     */
    companion object {
        // 同一时刻只允许一批 pending change 在处理。
        private val pendingChangeMutex = Mutex()

        /**
         * 同一消息快速连续投票时，用互斥锁串行化读改写，避免后一次 add 覆盖前一次 remove 的结果。
         */
        private val voteMutex = Mutex()

        /**
         * 向后补拉最新消息的同步锁，避免同一时刻并发补拉。
         */
        private val syncMutex = Mutex()
    }
}
