/*
 * Keeps an in-memory, recency-ordered registry of assistant tasks with one current task, plus
 * one-shot handoff values used when the assistant screen is opened. Every save, switch or
 * replacement goes through refreshTaskOrder, which stamps lastActiveAt and moves the task to the
 * end of the LinkedHashMap. The first key is therefore the least recently touched task, and it
 * becomes the fallback when the current task disappears. A default task is created at init, and
 * again when a removal takes away the current task or a full replacement leaves nothing.
 * openAssistant stores pending navigation before switching tabs or starting the home activity; the
 * screen then reads it through the take/consume methods, each of which clears what it returns.
 */
package com.galvonex.voiceassistant.multitask

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.inter.IHomeMain
import com.melvenix.android.foldablescreen.inter.IHomeMainOperation
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.melvenix.android.ui.homemain.menu.MenuType
import com.melvenix.android.ui.homemain.menu.event.HomeChangeTabEvent
import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.model.AssistantTask
import com.alnedex.assistant.model.AssistantTaskStatus
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.voiceassistant.event.AssistantNavigateEvent
import java.util.UUID
import org.greenrobot.eventbus.EventBus

/**
 * 助手任务会话仓库（单例）
 */
object AssistantTaskSessionStore {

    /**
     * Insertion order is the recency order: refreshTaskOrder re-inserts a task so it sits last.
     */
    private val tasks = LinkedHashMap<String, AssistantTask>()
    @Volatile
    internal var currentTaskId: String = "assistant_default_session"

    init {
        // Runs before any member is used, so the default id that currentTaskId starts with always
        // has a stored task behind it.
        ensureDefaultTask()
    }

    fun getCurrentTaskId(): String = currentTaskId

    fun getTask(taskId: String): AssistantTask? = tasks[taskId]

    /**
     * The fallback returns the default task but leaves currentTaskId unchanged.
     */
    fun getCurrentTask(): AssistantTask = getTask(currentTaskId) ?: ensureDefaultTask()

    @JvmStatic
    fun isDefaultTaskId(taskId: String?): Boolean {
        if (taskId.isNullOrBlank()) return false
        // True for the default id, and also for the current task or the unread-sheet task reported
        // by AssistantCoreManager. Blank ids are always false.
        if (taskId == "assistant_default_session") return true
        if (taskId == currentTaskId) return true
        val unreadTaskId = AssistantCoreManager.unreadSheetOpenTask
        return !unreadTaskId.isNullOrBlank() && taskId == unreadTaskId
    }

    fun isDraftTaskId(taskId: String?): Boolean =
        !taskId.isNullOrBlank() && taskId.startsWith("assistant_draft_")

    fun createDraftTask(spaceId: String, title: String): AssistantTask {
        // The prefix is what isDraftTaskId and replaceAllTasks use to recognise local drafts. The
        // current task is not switched to the new draft.
        val draftId = "assistant_draft_${UUID.randomUUID()}"
        val draft = AssistantTask(
            taskId = draftId,
            spaceId = spaceId,
            title = title,
            status = AssistantTaskStatus.OPEN
        )
        saveTask(draft)
        return draft
    }

    /**
     * If real.taskId is already stored, that entry is overwritten and moved last. The current id
     * follows the draft only when the draft was current.
     */
    fun replaceDraftTask(draftId: String, real: AssistantTask) {
        tasks.remove(draftId)
        tasks[real.taskId] = real
        if (currentTaskId == draftId) {
            currentTaskId = real.taskId
        }
        refreshTaskOrder(real.taskId)
    }

    @JvmStatic
    fun setPendingNavigation(taskId: String?, spaceId: String?, msgId: String?) {
        // Blank arguments are normalised to null. A space id alone does not keep a record: for
        // example (null, "s1", null) clears pending navigation.
        val resolvedTaskId = taskId?.takeIf { it.isNotBlank() }
        val resolvedSpaceId = spaceId?.takeIf { it.isNotBlank() }
        val resolvedMsgId = msgId?.takeIf { it.isNotBlank() }
        pendingNavigation = if (resolvedTaskId != null || resolvedMsgId != null) {
            PendingNavigation(
                taskId = resolvedTaskId,
                spaceId = resolvedSpaceId,
                msgId = resolvedMsgId
            )
        } else {
            null
        }
    }

    /** 仅更新待定位的 msgId；传空时清除 msgId，若导航信息因此为空则整体清除。 */
    @JvmStatic
    fun setPendingLocateMsgId(msgId: String?) {
        val resolvedMsgId = msgId?.takeIf { it.isNotBlank() }
        val current = pendingNavigation
        pendingNavigation = when {
            resolvedMsgId == null && current == null -> null
            // Example: pending {taskId="t1", msgId="m1"} with a blank msgId becomes {taskId="t1"}.
            // Pending {msgId="m1"} becomes null, because isEmpty ignores spaceId.
            resolvedMsgId == null -> current?.copy(msgId = null)?.takeUnless { it.isEmpty }
            else -> current?.copy(msgId = resolvedMsgId) ?: PendingNavigation(msgId = resolvedMsgId)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun openAssistant(
        activity: Activity?,
        taskId: String? = null,
        spaceId: String? = null,
        msgId: String? = null
    ) {
        // Pending state is written before any branch, so every path leaves the same data for the
        // assistant screen to read.
        setPendingNavigation(taskId, spaceId, msgId)
        isPendingOpen = true
        val assistantTabTag = MenuType.AI_VOICE_ASSISTANT.staticKey
        // 作为 IHomeMain 处理：已在主框架中时清空折叠栈 + 切 tab
        if (activity is IHomeMain) {
            popAllFoldTasks(activity)
            EventBus.getDefault().post(HomeChangeTabEvent(assistantTabTag))
            // A navigate event is posted here only when the assistant tab is already the visible
            // fragment; otherwise only the tab change is sent.
            if (isAiVoiceAssistantShowing) {
                EventBus.getDefault().post(AssistantNavigateEvent())
            }
            return
        }

        // activity == null 时通过 EventBus 切换 tab 并通知定位
        if (activity == null) {
            popAllFoldTasks(FoldUtils.getHomeActivity())
            EventBus.getDefault().post(HomeChangeTabEvent(assistantTabTag))
            EventBus.getDefault().post(AssistantNavigateEvent())
            return
        }

        // 其他场景：清空折叠栈 → 启动 HomeActivity，pending 已存 set
        popAllFoldTasks(FoldUtils.getHomeActivity())
        // The extras repeat the raw non-blank arguments alongside the pending state. SINGLE_TOP
        // with CLEAR_TOP sends the intent to an existing home instance on top of the stack instead
        // of stacking a new one.
        val intent = Intent(activity, FoldUtils.getHomeClass(activity)).apply {
            data = Uri.parse(assistantTabTag)
            if (!taskId.isNullOrBlank()) {
                putExtra("assistant_open_task_id", taskId)
            }
            if (!spaceId.isNullOrBlank()) {
                putExtra("assistant_open_space_id", spaceId)
            }
            if (!msgId.isNullOrBlank()) {
                putExtra("assistant_locate_msg_id", msgId)
            }
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        activity.startActivity(intent)
    }

    /**
     * 压出当前所有折叠 Fragment 任务。
     * 仅对 BaseFoldActivity 生效。
     */
    private fun popAllFoldTasks(activity: Activity?) {
        (activity as? BaseFoldActivity)?.popAllFragmentTask()
    }

    private fun refreshTaskOrder(taskId: String) {
        // Unknown ids are a no-op. Remove-then-put is what moves an existing key to the end of the
        // map.
        tasks[taskId]?.lastActiveAt = System.currentTimeMillis()
        val task = tasks.remove(taskId) ?: return
        tasks[taskId] = task
    }

    /**
     * The parameter shadows the map, hence this.tasks below. Local drafts survive a full
     * replacement. The default task survives only if it appears in the list or is re-created.
     */
    fun replaceAllTasks(tasks: List<AssistantTask>) {
        val oldCurrentId = currentTaskId
        val localDrafts = this.tasks.values.filter { isDraftTaskId(it.taskId) }
        this.tasks.clear()
        val list = tasks
        if (list.isEmpty() && localDrafts.isEmpty()) {
            currentTaskId = "assistant_default_session"
            ensureDefaultTask()
            return
        }
        // Incoming tasks keep their list order, and drafts are appended after them. Example: list
        // [b, c] with draft d gives order b, c, d, all stamped with the current time.
        list.forEach { task ->
            this.tasks[task.taskId] = task
            refreshTaskOrder(task.taskId)
        }
        localDrafts.forEach { draft ->
            this.tasks[draft.taskId] = draft
            refreshTaskOrder(draft.taskId)
        }
        // Current is kept if it still exists. Otherwise the first non-draft is chosen, then any
        // first key, then the default id. In the example above, with old current "a", current
        // becomes b.
        currentTaskId = when {
            this.tasks.containsKey(oldCurrentId) -> oldCurrentId
            else -> this.tasks.keys
                .filter { !isDraftTaskId(it) }
                .let { it.firstOrNull() ?: this.tasks.keys.firstOrNull() }
                ?: "assistant_default_session"
        }
        // Ensures currentTaskId always names a stored task on return.
        if (!this.tasks.containsKey(currentTaskId)) {
            ensureDefaultTask()
            currentTaskId = "assistant_default_session"
        }
    }

    fun saveTask(task: AssistantTask) {
        tasks[task.taskId] = task
        refreshTaskOrder(task.taskId)
    }

    fun switchToTask(taskId: String) {
        // Unknown ids are ignored, so the current id cannot point at a missing task through this
        // path.
        if (!tasks.containsKey(taskId)) return
        currentTaskId = taskId
        refreshTaskOrder(taskId)
    }

    /**
     * 移除一个本地 task（默认任务不可移除）。若移除的是当前 task，切到第一个剩余任务（若有）或回到默认任务。
     * 返回 true 表示当前激活任务被移除。
     */
    fun removeTask(taskId: String): Boolean {
        if (taskId == "assistant_default_session") return false
        tasks.remove(taskId)
        // This is decided by id alone, so an id equal to the current one returns true even if no
        // task was stored under it.
        val removedCurrent = currentTaskId == taskId
        if (removedCurrent) {
            // Falls back to the least recently touched remaining task. ensureDefaultTask then
            // re-adds the default task to the map even when another task became current.
            currentTaskId = tasks.keys.firstOrNull() ?: "assistant_default_session"
            ensureDefaultTask()
        }
        return removedCurrent
    }

    /** 移除指定 space 下所有任务（默认任务除外），返回被移除的任务 id。 */
    fun removeTasksInSpace(spaceId: String): List<String> {
        // The ids are collected into a list before removing, so the map is not changed while its
        // values view is being iterated.
        val removed = tasks.values
            .filter { it.spaceId == spaceId && it.taskId != "assistant_default_session" }
            .map { it.taskId }
        removed.forEach { tasks.remove(it) }
        // The current task is reassigned only if it was one of the removed tasks.
        if (currentTaskId !in tasks) {
            currentTaskId = tasks.keys.firstOrNull() ?: "assistant_default_session"
            ensureDefaultTask()
        }
        return removed
    }

    fun ensureDefaultTask(): AssistantTask {
        val existing = tasks["assistant_default_session"]
        // Idempotent; it never changes currentTaskId.
        if (existing != null) return existing

        val defaultTask = AssistantTask(
            taskId = "assistant_default_session",
            spaceId = "space_default",
            title = "",
            status = AssistantTaskStatus.OPEN
        )
        tasks["assistant_default_session"] = defaultTask
        // A newly created default task goes last and gets a fresh lastActiveAt.
        refreshTaskOrder("assistant_default_session")
        return defaultTask
    }

    /**
     * These one-shot handoff fields are written by openAssistant or other callers and cleared by
     * the matching take/consume methods.
     */
    @Volatile
    private var pendingNavigation: PendingNavigation? = null
    @Volatile
    private var pendingInputFill: PendingInputFill? = null
    @Volatile
    private var pendingCreateViaChat: PendingCreateViaChat? = null
    @Volatile
    private var isPendingOpen: Boolean = false

    @JvmStatic
    fun getPendingNavigation(): PendingNavigation? = pendingNavigation

    @JvmStatic
    fun hasPendingOpen(): Boolean = isPendingOpen

    @JvmStatic
    fun consumePendingOpen(): Boolean {
        // Returns true at most once per openAssistant call, then resets the flag.
        if (!isPendingOpen) return false
        isPendingOpen = false
        return true
    }

    @JvmStatic
    fun setPendingCreateViaChat(prompt: String?, enterHandleMode: Boolean) {
        // Always replaces any earlier request; a null prompt is stored as an empty string.
        pendingCreateViaChat = PendingCreateViaChat(
            prompt = prompt.orEmpty(),
            enterHandleMode = enterHandleMode
        )
    }

    @JvmStatic
    fun getPendingCreateViaChat(): PendingCreateViaChat? = pendingCreateViaChat

    @JvmStatic
    fun takePendingCreateViaChat(): PendingCreateViaChat? {
        val result = pendingCreateViaChat
        // Unlike getPendingCreateViaChat, this clears the request so it is handled once.
        pendingCreateViaChat = null
        return result
    }

    @JvmStatic
    fun setPendingInputFill(taskId: String?, text: String?) {
        val resolvedTaskId = taskId?.takeIf { it.isNotBlank() }
        val resolvedText = text?.takeIf { it.isNotBlank() }
        // Both values are required; otherwise any existing fill is cleared.
        pendingInputFill = if (resolvedTaskId != null && resolvedText != null) {
            PendingInputFill(taskId = resolvedTaskId, text = resolvedText)
        } else {
            null
        }
    }

    @JvmStatic
    fun takePendingInputFill(taskId: String?): String? {
        val current = pendingInputFill ?: return null
        val expectedTaskId = taskId?.takeIf { it.isNotBlank() } ?: return null
        // On a task mismatch the fill stays stored for the matching task. Example: a fill for "t1"
        // requested with "t2" returns null and remains pending.
        if (current.taskId != expectedTaskId) return null
        pendingInputFill = null
        return current.text
    }

    @JvmStatic
    fun clearPendingNavigation() {
        pendingNavigation = null
    }

    /**
     * Keeps only msgId (deferred message locate) and drops taskId and spaceId.
     */
    @JvmStatic
    fun keepOnlyPendingTaskId() {
        val msgId = pendingNavigation?.msgId?.takeIf { it.isNotBlank() }
        // If there is no msgId, all pending navigation is cleared.
        pendingNavigation = if (msgId != null) PendingNavigation(msgId = msgId) else null
    }

    @JvmStatic
    fun takePendingLocateMsgId(): String? {
        val msgId = pendingNavigation?.msgId?.takeIf { it.isNotBlank() } ?: return null
        // The msgId is handed out once. Any taskId is kept, and the record is dropped when nothing
        // else remains.
        pendingNavigation = pendingNavigation?.copy(msgId = null)?.takeUnless { it.isEmpty }
        return msgId
    }

    private val isAiVoiceAssistantShowing: Boolean
        get() = runCatching {
            val operation: IHomeMainOperation =
                YzjFoundationEnv.getCurrentActivity() as? IHomeMain ?: return@runCatching false
            MenuType.AI_VOICE_ASSISTANT.staticKey == operation.currentFragmentTag
        }.getOrDefault(false)

    data class PendingNavigation(
        val taskId: String? = null,
        val spaceId: String? = null,
        val msgId: String? = null
    ) {
        val hasTaskId: Boolean get() = !taskId.isNullOrBlank()
        val hasMsgId: Boolean get() = !msgId.isNullOrBlank()
        // spaceId is not considered, so a record holding only a space id counts as empty.
        val isEmpty: Boolean get() = !hasTaskId && !hasMsgId
    }

    data class PendingCreateViaChat(
        val prompt: String = "",
        val enterHandleMode: Boolean = false
    )

    data class PendingInputFill(
        val taskId: String,
        val text: String
    )

}
