/*
 * Holds the UI state of one assistant chat task: the message list, a message window that picks
 * which slice of stored messages is watched, paging flags, send state and live per-message
 * streams. Loading, sending and deleting go to AssistantCoreManager. The paging calls read only
 * flags, sizes and send times from those results and then move the window between Idle, Latest and
 * Anchored. collectLatest in init restarts the message query on each window change. Streams are
 * tracked both as a job map and as a set flow, so every cancel path clears both.
 */
package com.alnedex.assistant.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.melvenix.android.util.StringUtils
import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.event.AssistantEvent
import com.alnedex.assistant.model.AssistantMessage
import com.alnedex.assistant.model.AssistantStreamEvent
import com.alnedex.assistant.model.AssistantTask
import com.alnedex.assistant.model.isStreaming
import com.alnedex.assistant.stream.AssistantStreamingSse
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ownsTask decides whether this instance registers taskId as the open task on creation and
 * unregisters it in onCleared.
 */
class AssistantChatViewModel(
    internal val taskId: String,
    private val ownsTask: Boolean
) : ViewModel() {

    // region Public state

    internal val _task = MutableStateFlow<AssistantTask?>(null)
    /**
     * Starts as null, before the first value arrives from the task observer.
     */
    private val task: StateFlow<AssistantTask?> = _task.asStateFlow()

    /** 当前消息窗口：Idle / Latest(条数) / Anchored(发送时间区间)。 */
    internal val messageWindow = MutableStateFlow<MessageWindow>(MessageWindow.Idle)
    internal val _messages = MutableStateFlow<List<AssistantMessage>>(emptyList())
    val messages: StateFlow<List<AssistantMessage>> = _messages.asStateFlow()
    private val _hasNewer = MutableStateFlow(false)
    val hasNewerMessages: StateFlow<Boolean> = _hasNewer.asStateFlow()
    /**
     * With no replay and a buffer of one, a locate request is lost if no collector is subscribed
     * when it is emitted.
     */
    internal val _locateRequests = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /** 需要滚动定位到的 msgId。 */
    val locateRequestFlow: SharedFlow<String> = _locateRequests.asSharedFlow()
    /**
     * Emitted through tryEmit, so a reset is dropped rather than suspending when the buffer is
     * full.
     */
    private val _resetEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val resetEvents: SharedFlow<Unit> = _resetEvents.asSharedFlow()
    private val _sending = MutableStateFlow(false)
    private val sendingFlow: StateFlow<Boolean> = _sending.asStateFlow()
    private val _loadingOlder = MutableStateFlow(false)
    private val loadingOlderFlow: StateFlow<Boolean> = _loadingOlder.asStateFlow()
    /**
     * Guard for loadNewerMessages. It is set on the caller's thread before the load starts, so a
     * second call that arrives during the load returns at once.
     */
    private val newerBlocked = MutableStateFlow(false)
    /**
     * Starts true so the first loadOlderMessages call is allowed. It turns false only on a server
     * answer.
     */
    private val _hasOlder = MutableStateFlow(true)
    val hasOlder: StateFlow<Boolean> = _hasOlder.asStateFlow()
    private val _streamingIds = MutableStateFlow<Set<String>>(emptySet())

    /** 当前任务内正在拉取流的 msgId。 */
    val streamingIdsFlow: StateFlow<Set<String>> = _streamingIds.asStateFlow()
    /**
     * True while a send or resend is in flight or while any message in the list is still
     * streaming; distinctUntilChanged keeps repeated equal values from reaching the UI.
     */
    private val generating: Flow<Boolean> = _sending
        .combine(_messages) { sending, list -> sending || list.any { it.isStreaming() } }
        .distinctUntilChanged()
    /**
     * A buffer of eight lets several failures queue up; once the buffer is full, emit suspends the
     * failing coroutine until a collector catches up.
     */
    internal val _errorMessages = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val errorMessagesFlow: SharedFlow<String> = _errorMessages.asSharedFlow()

    internal val _ready = MutableStateFlow(true)

    /** 当前任务里被编辑的流式消息 id（取消信号）。 */
    internal val _cancelSignal = MutableStateFlow<String?>(null)
    /**
     * DROP_OLDEST with 64 slots means emitting never suspends the stream reader: a slow collector
     * loses the oldest events instead.
     */
    internal val streams = MutableSharedFlow<AssistantStreamEvent>(
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val streamEvents: SharedFlow<AssistantStreamEvent> = streams.asSharedFlow()

    /** 正在流式拉取内容的 msgId → Job。 */
    private val streamingMap = java.util.concurrent.ConcurrentHashMap<String, Job>()

    /**
     * Maps msgId to a value passed to NetManager.cancelRequest, so the network request can be
     * cancelled as well as the coroutine job.
     */
    internal val streamingUaOriginal = java.util.concurrent.ConcurrentHashMap<String, String>()
    private var taskCollectJob: Job? = null
    private var windowCollectJob: Job? = null
    /**
     * Anchor id of the loadNewerMessages request in progress. It is reset after every result except
     * reaching the latest messages.
     */
    private var newerAnchor: String? = null
    /**
     * While this is not blank, loadInitial and reloadLatest return at once, so a locate jump is
     * not overwritten by a reload to the latest page.
     */
    internal var locateTargetId: String? = null

    val generatingFlow: Flow<Boolean> get() = generating

    /**
     * The stream most recently started. When it ends or is cancelled, another running stream takes
     * its place, if one exists.
     */
    private val activeMsgId = MutableStateFlow<String?>(null)
    private val activeMsgIdFlow: StateFlow<String?> = activeMsgId.asStateFlow()

    // endregion

    // region Init

    init {
        // Core init runs before any observer starts, because each of the three launches below
        // reads from AssistantCoreManager.
        AssistantCoreManager.init()
        if (ownsTask) {
            AssistantCoreManager.setCurrentOpenTask(taskId)
        }
        // Task and window jobs are kept so cancelCollectors can stop them on deletion; the event
        // collector is not kept and lives until the scope ends.
        taskCollectJob = viewModelScope.launch {
            AssistantCoreManager.observeTask(taskId).collect { task ->
                collectTask(task)
            }
        }
        windowCollectJob = viewModelScope.launch {
            // collectLatest cancels the previous window query whenever the window changes, so only
            // the current window feeds messages.
            val messagesCollector = FlowCollector<List<AssistantMessage>> { collectMessages(it) }
            messageWindow.collectLatest { window -> collectWindow(messagesCollector, window) }
        }
        viewModelScope.launch {
            AssistantCoreManager.events.collect { event ->
                if (event is AssistantEvent.TaskUpdated && event.taskId == taskId && event.reason == "delete") {
                    // The deletion of this taskId stops the task and message observers and all
                    // streams.
                    cancelCollectors()
                }
                // handleEvent is also called for the delete event itself, after the collectors
                // have been cancelled.
                handleEvent(event)
            }
        }
    }

    /**
     * Cancels the two observer jobs and then the streams. After this the message list stops
     * updating until a new view model is created.
     */
    internal fun cancelCollectors() {
        windowCollectJob?.cancel()
        taskCollectJob?.cancel()
        cancelAllStreams()
    }

    /**
     * 取消所有正在流式的 stream Job，并清空流式状态，不删 DB 消息。
     */
    fun cancelAllStreams() {
        // Copying the values to a list first means the cancel loop does not walk a map that
        // finally blocks may be editing concurrently.
        streamingMap.values.toList().forEach { it.cancel() }
        streamingMap.clear()
        streamingUaOriginal.values.toList().forEach {
            NetManager.getInstance().cancelRequest(it)
        }
        streamingUaOriginal.clear()
        _streamingIds.value = emptySet()
        activeMsgId.value = null
    }

    /** 取消正在流式生成的消息，并通知服务端。 */
    fun stopGenerating() {
        // Ids are read before cancelAllStreams clears the set. For example, set {a} plus streaming
        // messages [a, b] gives the list [a, b], because the plus on a set drops the duplicate a.
        val activeIds = _streamingIds.value
        val streamingMsgIds = _messages.value.filter { it.isStreaming() }.map { it.msgId }
        // Ids in the streaming set and incomplete-stream messages are deleted on the server
        // after the local streams are cancelled.
        val toCancel = (activeIds + streamingMsgIds).toList()
        cancelAllStreams()
        if (toCancel.isEmpty()) {
            YZJLog.warn("AssistantChatVM", "cancelGeneration skip: no incomplete stream msg taskId=$taskId")
            return
        }
        // Deletion runs on the IO dispatcher. Only a failure reaches the UI, as an error message
        // with a fallback text when the outcome has no message.
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            when (val r = AssistantCoreManager.deleteMessages(taskId, toCancel)) {
                is AssistantOutcome.Err -> _errorMessages.emit(r.message ?: "cancel failed")
                else -> Unit
            }
        }
    }

    fun cancelStream(msgId: String) {
        // Removing the job from the map first means the finally block of the stream, which removes
        // only by msgId and job, finds nothing left to undo.
        streamingMap.remove(msgId)?.cancel()
        streamingUaOriginal.remove(msgId)?.let {
            NetManager.getInstance().cancelRequest(it)
        }
        _streamingIds.update { it - msgId }
        if (activeMsgId.value == msgId) {
            // Passes the active marker to any remaining stream, or sets null when none remains.
            activeMsgId.value = _streamingIds.value.firstOrNull()
        }
    }

    internal fun enterAnchoredWindow(minSendTime: Long, maxSendTime: Long, limit: Int) {
        // The upper bound is raised to at least the lower and the limit to at least one, e.g.
        // (500, 300, 0) becomes Anchored(500, 500, 1).
        messageWindow.value = MessageWindow.Anchored(
            minSendTime,
            maxOf(maxSendTime, minSendTime),
            limit.coerceAtLeast(1)
        )
    }

    /** 锚定窗口下把上界扩到新消息里最大的发送时间。 */
    private fun extendAnchorMax(list: List<AssistantMessage>) {
        // Does nothing unless the window is anchored and the list has at least one message.
        val anchored = messageWindow.value as? MessageWindow.Anchored ?: return
        val newest = list.maxOfOrNull { it.sendTime } ?: return
        messageWindow.value = MessageWindow.Anchored(
            anchored.minSendTime,
            maxOf(anchored.maxSendTime, newest),
            anchored.limit
        )
    }

    /** 加载更早的消息后扩大窗口：Latest 多一页，Anchored 下界下移并加上新增条数。 */
    private fun extendWindow(list: List<AssistantMessage>) {
        // Idle is left alone, so older results that arrive during a locate jump do not reopen a
        // window.
        when (val window = messageWindow.value) {
            MessageWindow.Idle -> Unit
            is MessageWindow.Latest -> {
                // Grows the count by one page, e.g. Latest(20) becomes Latest(40).
                messageWindow.value = MessageWindow.Latest(window.limit + MESSAGE_WINDOW_LIMIT)
            }
            is MessageWindow.Anchored -> {
                // An Anchored(1000, 2000, 20) window given five messages sent from 800 to 900
                // becomes Anchored(800, 2000, 25); an empty list keeps the old lower bound.
                val oldest = list.minOfOrNull { it.sendTime } ?: window.minSendTime
                messageWindow.value = MessageWindow.Anchored(
                    minOf(oldest, window.minSendTime),
                    window.maxSendTime,
                    window.limit + list.size
                )
            }
        }
    }

    /**
     * Same paging as loadOlderMessages but suspending and without the _loadingOlder guard, so the
     * caller controls ordering and concurrency.
     */
    internal suspend fun fillOlderAfterShortMiddle(beforeMsgId: String?) {
        when (
            val outcome = AssistantCoreManager.loadMessagesBefore(
                taskId = taskId,
                endMsgId = beforeMsgId,
                limit = MESSAGE_WINDOW_LIMIT
            )
        ) {
            is AssistantOutcome.Ok -> {
                val sync = outcome.data
                // A local-only answer cannot prove there is nothing older, so only a server answer
                // updates hasOlder.
                if (!sync.fromLocal) {
                    _hasOlder.value = sync.hasMore
                }
                if (sync.messages.isNotEmpty()) {
                    extendWindow(sync.messages)
                } else if (!sync.fromLocal) {
                    _hasOlder.value = false
                }
            }
            is AssistantOutcome.Err -> {
                YZJLog.warn("AssistantChatVM", "fillOlderAfterShortMiddle failed: ${outcome.message}")
            }
        }
    }

    internal fun prefetchLatestPageAfterJump() {
        // The result is only logged; the fetched page is not applied to the window here.
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            YZJLog.infoWithTag("AssistantChatVM", "prefetchLatestPageAfterJump taskId=$taskId")
            when (val outcome = AssistantCoreManager.loadLatestMessages(taskId, null, MESSAGE_WINDOW_LIMIT)) {
                is AssistantOutcome.Ok -> {
                    YZJLog.infoWithTag(
                        "AssistantChatVM",
                        "prefetchLatestPageAfterJump ok size=${outcome.data.messages.size} taskId=$taskId"
                    )
                }
                is AssistantOutcome.Err -> {
                    YZJLog.warn("AssistantChatVM", "prefetchLatestPageAfterJump failed: ${outcome.message}")
                }
            }
        }
    }

    /** 只有锚定窗口且列表非空时才可能还有更新的消息。 */
    internal fun updateHasNewer(list: List<AssistantMessage>) {
        // The flag follows the window type at the moment of the call, so it should be called after
        // the window has been updated.
        _hasNewer.value = messageWindow.value is MessageWindow.Anchored && list.isNotEmpty()
    }

    private fun resetToLatest(extra: Int) {
        // Keeps at least the rows already shown plus the new ones, with a floor of one page: 35
        // shown plus 3 new gives 38, while 5 shown plus 0 new gives 20.
        val limit = (_messages.value.size + extra).coerceAtLeast(MESSAGE_WINDOW_LIMIT)
        _hasNewer.value = false
        newerAnchor = null
        messageWindow.value = MessageWindow.Latest(limit)
    }

    /** 该 msgId 是否有正在进行的流式拉取。 */
    fun isStreaming(msgId: String): Boolean = streamingMap.containsKey(msgId)
    /**
     * Emits a reset before loadInitial so listeners can clear their scroll state before the Latest
     * window fills again.
     */
    fun reloadLatest() {
        if (!locateTargetId.isNullOrBlank()) return
        locateTargetId = null
        _hasNewer.value = false
        newerAnchor = null
        _resetEvents.tryEmit(Unit)
        loadInitial()
    }

    fun loadInitial() {
        if (!locateTargetId.isNullOrBlank()) return
        // The window is switched before the load starts, so the message observer queries the
        // latest page from local data at once.
        messageWindow.value = MessageWindow.Latest(MESSAGE_WINDOW_LIMIT)
        _hasNewer.value = false
        newerAnchor = null
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            when (val r = AssistantCoreManager.loadInitialPage(taskId, MESSAGE_WINDOW_LIMIT)) {
                is AssistantOutcome.Ok -> {
                    if (!r.data.fromLocal) {
                        // Only the older-page flag is taken from the result; the messages
                        // themselves are not read here.
                        _hasOlder.value = r.data.hasMore
                    }
                }
                is AssistantOutcome.Err -> {
                    YZJLog.warn("AssistantChatVM", "loadInitial failed: ${r.message}")
                }
            }
        }
    }

    fun loadNewerMessages() {
        // The flag is set before the coroutine starts and cleared after the result, which blocks
        // repeat requests while a load is running.
        if (newerBlocked.value) {
            YZJLog.debug("AssistantChatVM", "loadMoreNewer skipped by guard")
            return
        }
        // Newer pages exist only in an anchored window; in Latest the list already ends at the
        // newest message.
        if (messageWindow.value !is MessageWindow.Anchored) return
        val newestId = _messages.value.lastOrNull()?.msgId ?: return
        // Skipping a newest id equal to the anchor stops a second request for a page that is
        // already being loaded.
        if (newestId.isBlank() || newestId == newerAnchor) return
        newerBlocked.value = true
        newerAnchor = newestId
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            when (val outcome = AssistantCoreManager.loadMessagesAfter(
                taskId = taskId,
                lastMsgId = newestId,
                limit = MESSAGE_WINDOW_LIMIT
            )) {
                is AssistantOutcome.Ok -> {
                    val sync = outcome.data
                    // A server answer with no messages or no more pages means the gap is closed,
                    // so the window goes back to Latest, sized to keep the current rows plus the
                    // new ones.
                    if (!sync.fromLocal && (sync.messages.isEmpty() || !sync.hasMore)) {
                        YZJLog.infoWithTag("AssistantChatVM", "loadMoreNewer reached latest, restore Latest keepList")
                        resetToLatest(sync.messages.size)
                    } else if (sync.messages.isNotEmpty()) {
                        // Otherwise the upper bound of the anchor moves to the newest send time so
                        // the new rows fall inside the query.
                        extendAnchorMax(sync.messages)
                        newerAnchor = null
                    } else {
                        newerAnchor = null
                    }
                }
                is AssistantOutcome.Err -> {
                    YZJLog.warn("AssistantChatVM", "loadMoreNewer Err: ${outcome.message}")
                    newerAnchor = null
                }
            }
            // Runs after every outcome, including errors, so a failed load does not block later
            // calls.
            newerBlocked.value = false
        }
    }

    fun loadOlderMessages() {
        // Skips while a load is running or after the server has said nothing older exists.
        if (_loadingOlder.value || !_hasOlder.value) {
            YZJLog.debug("AssistantChatVM", "loadMoreOlder skipped by guard")
            return
        }
        // A null oldest id is passed on unchanged when the list is empty.
        val oldestId = _messages.value.firstOrNull()?.msgId
        _loadingOlder.value = true
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            when (
                val outcome = AssistantCoreManager.loadMessagesBefore(
                    taskId = taskId,
                    endMsgId = oldestId,
                    limit = MESSAGE_WINDOW_LIMIT
                )
            ) {
                is AssistantOutcome.Ok -> {
                    val sync = outcome.data
                    if (!sync.fromLocal) {
                        _hasOlder.value = sync.hasMore
                    }
                    // With messages, hasOlder comes from sync.hasMore; an empty server page forces
                    // it false, while an empty local page changes nothing.
                    if (sync.messages.isNotEmpty()) {
                        extendWindow(sync.messages)
                    } else if (!sync.fromLocal) {
                        _hasOlder.value = false
                    }
                }
                is AssistantOutcome.Err -> {
                    YZJLog.warn("AssistantChatVM", "loadMoreOlder Err: ${outcome.message}")
                }
            }
            // Cleared after every outcome so the next scroll can try again.
            _loadingOlder.value = false
        }
    }

    fun loadAround(msgId: String) {
        if (msgId.isBlank()) return
        // A target already in the list only needs a scroll, so no reload takes place.
        val loaded = _messages.value.any { it.msgId == msgId }
        if (loaded) {
            viewModelScope.launch { _locateRequests.emit(msgId) }
            return
        }
        locateTargetId = msgId
        newerAnchor = null
        // Older paging is re-enabled because the list is rebuilt around the target.
        _hasOlder.value = true
        messageWindow.value = MessageWindow.Idle
        // The window goes to Idle and the list is cleared so no stale rows show while the jump
        // loads.
        _messages.value = emptyList()
        // locateToMessage clears locateTargetId when it fails; otherwise the messages collector
        // clears it and asks for the locate once the target is in the list.
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            locateToMessage(msgId)
        }
    }

    fun reportMessageTime(clientMsgId: String, timeoutAt: Long) {
        if (clientMsgId.isBlank()) return
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            // Hands the timeout time to the core manager; blank ids are ignored before this.
            AssistantCoreManager.markSendTimeoutFailed(taskId, clientMsgId, timeoutAt)
        }
    }

    /** 流式消息结束时，把最终内容交给 AssistantCoreManager 落库。 */
    fun commitStreamContent(msgId: String, content: String?) {
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            // Runs on IO and does not report failure back to the UI.
            AssistantCoreManager.markStreamTerminal(taskId, msgId, content)
        }
    }

    // region Send

    /**
     * 为 msgId 开一条流式拉取；同一 msgId 同时只会有一个 Job。
     */
    fun requestMessageStream(msgId: String) {
        // A blank id is a caller error and throws, unlike most other entry points here, which
        // return quietly.
        if (msgId.isBlank()) throw IllegalArgumentException("msgId is blank")
        if (streamingMap.containsKey(msgId)) return
        // Double-checked: the fast check avoids the lock, and the check inside the lock stops two
        // callers from both launching a stream for one id.
        synchronized(streamingMap) {
            if (streamingMap.containsKey(msgId)) return
            lateinit var job: Job
            job = viewModelScope.launch {
                // The id is added when the coroutine starts, not at launch, and the finally block
                // below undoes every step.
                _streamingIds.update { it + msgId }
                activeMsgId.value = msgId
                try {
                    val source = AssistantStreamingSse.open(msgId, streamIdRecorder(msgId))
                    source.collect(forwardingCollector())
                } finally {
                    // Removes the entry only if it still maps to this job, so the cleanup of an
                    // old stream cannot drop a newer job registered for the same id.
                    streamingMap.remove(msgId, job)
                    streamingUaOriginal.remove(msgId)
                    _streamingIds.update { it - msgId }
                    if (activeMsgId.value == msgId) {
                        activeMsgId.value = _streamingIds.value.firstOrNull()
                    }
                }
            }
            streamingMap[msgId] = job
        }
    }

    /** 重发一条发送失败的消息。 */
    fun retryMessage(clientMsgId: String) {
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            // The first caller to move the counter from zero turns sending on.
            if (resendCounter.getAndIncrement() == 0) _sending.value = true
            try {
                when (val outcome = AssistantCoreManager.resendMessage(taskId, clientMsgId)) {
                    is AssistantOutcome.Ok -> {
                        AssistantCoreManager.fetchTask(taskId)
                        // After a successful resend, the task is refreshed and a page around the
                        // server's msgId is loaded.
                        AssistantCoreManager.loadMessagesAround(taskId, outcome.data.msgId, MESSAGE_WINDOW_LIMIT)
                    }
                    is AssistantOutcome.Err -> Unit
                }
            } finally {
                // Only the call that brings the counter back to zero turns sending off; the reset
                // to zero also clamps it if it has gone below zero.
                if (resendCounter.decrementAndGet() <= 0) {
                    resendCounter.set(0)
                    _sending.value = false
                }
            }
        }
    }

    // 进行中的发送/重发计数，归零时才结束 sending 状态。
    private val resendCounter = java.util.concurrent.atomic.AtomicInteger(0)

    /**
     * Fire and forget: the Boolean result of sendMessageAwait is dropped.
     */
    fun sendMessage(
        content: String,
        msgType: Int,
        param: String?,
        expertId: String?,
        expertName: String?,
        expertType: String?,
        displayName: String?,
        displayNameEn: String?
    ) {
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            sendMessageAwait(content, msgType, param, expertId, expertName, expertType, displayName, displayNameEn)
        }
    }

    suspend fun sendMessageAwait(
        content: String,
        msgType: Int,
        param: String? = null,
        expertId: String? = null,
        expertName: String? = null,
        expertType: String? = null,
        displayName: String? = null,
        displayNameEn: String? = null
    ): Boolean = withContext(OCDDispatchers.ioDispatcher) {
        // Shares resendCounter with retryMessage, so overlapping sends keep sending on: 0→1 on,
        // 1→2, 2→1, 1→0 off.
        if (resendCounter.getAndIncrement() == 0) _sending.value = true
        try {
            when (val outcome = AssistantCoreManager.sendMessage(
                taskId = taskId,
                content = content,
                msgType = msgType,
                param = param,
                expertId = expertId,
                expertName = expertName,
                expertType = expertType,
                displayName = displayName,
                displayNameEn = displayNameEn
            )) {
                is AssistantOutcome.Ok -> {
                    // After a successful send, the task is refreshed and the page around the new
                    // message is loaded; true is returned only after both complete.
                    AssistantCoreManager.fetchTask(taskId)
                    AssistantCoreManager.loadMessagesAround(taskId, outcome.data.msgId, MESSAGE_WINDOW_LIMIT)
                    true
                }
                is AssistantOutcome.Err -> {
                    false
                }
            }
        } finally {
            if (resendCounter.decrementAndGet() <= 0) {
                resendCounter.set(0)
                _sending.value = false
            }
        }
    }

    fun sendText(
        text: String,
        param: String?,
        expertId: String?,
        expertName: String?,
        expertType: String?,
        displayName: String?,
        displayNameEn: String?
    ) {
        // Blank text is ignored, and so is a send while another is in flight; the message type is
        // fixed at 2 here.
        if (!StringUtils.isBlank(text) && !_sending.value) {
            sendMessage(text, 2, param, expertId, expertName, expertType, displayName, displayNameEn)
        }
    }

    /** 设置消息评价，失败时发出错误提示。 */
    fun toggleQuickExpr(msgId: String, expr: String, action: String) {
        if (msgId.isBlank()) return
        viewModelScope.launch(OCDDispatchers.ioDispatcher) {
            // Only a failure reaches the UI, as an error message with a fallback text.
            when (val r = AssistantCoreManager.submitMessageAction(taskId, msgId, action, expr)) {
                is AssistantOutcome.Err -> _errorMessages.emit(r.message ?: "set vote failed")
                else -> Unit
            }
        }
    }

    /** 从服务端补齐最新消息。reason 用于日志。 */
    fun refreshOnVisible(reason: String) {
        viewModelScope.launch(OCDDispatchers.ioDispatcher) { syncNewerFromServer(reason) }
    }

    // endregion

    // region Utils

    override fun onCleared() {
        // Streams are cancelled here, and cancelCollectors also calls cancelAllStreams; the second
        // call finds nothing left to cancel.
        cancelAllStreams()
        cancelCollectors()
        // Clears the open task only if it still equals this task, so a task opened later by
        // another screen is left in place.
        if (ownsTask && AssistantCoreManager.getOpenTaskId() == taskId) {
            AssistantCoreManager.setCurrentOpenTask(null)
        }
        super.onCleared()
    }

    // endregion

    // region Factory

    class Factory(
        private val taskId: String,
        private val ownsTask: Boolean = true
    ) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always builds this view model from the stored taskId and
         * ownsTask.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AssistantChatViewModel(taskId, ownsTask) as T
        }
    }

    // endregion

    internal sealed class MessageWindow {
        /**
         * Idle is set during a locate jump and is skipped by extendWindow.
         */
        data object Idle : MessageWindow()
        /**
         * limit is a row count that grows one page per older load.
         */
        data class Latest(val limit: Int) : MessageWindow()
        /**
         * Send-time bounds plus a row limit; the lower bound moves down on older pages, the upper
         * bound moves up on newer pages.
         */
        data class Anchored(
            val minSendTime: Long,
            val maxSendTime: Long,
            val limit: Int
        ) : MessageWindow()
    }

    companion object {
        /**
         * Page size for every load request, and the minimum window size in resetToLatest.
         */
        private const val MESSAGE_WINDOW_LIMIT = 20
    }
}
