/*
 * Runs file actions from search results. Each hit is turned into an AgentProductFile by the
 * extension at the end, then either previewed or offered in a popup with forward, share link,
 * optional quote and go-to-task entries. Quoting searches the activity's fragment tree for a
 * VoiceAssistantTaskFragment and attaches the file to its input controller. When no such fragment
 * exists, the file is kept in one shared slot and the search container closes; takePendingFile
 * hands that file over once and clears the slot. Hits without a file id show a toast instead.
 */
package com.alnedex.assistant.ui.search

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.melvenix.android.util.ToastUtils
import com.ocrm.im.R
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantSearchHit
import com.galvonex.common.util.FileUtils
import com.galvonex.common.util.KeyboardUtil
import com.galvonex.voiceassistant.agentproduct.AgentProductActions
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment

internal object AssistantSearchFileActions {

    @Volatile
    private var pendingFile: AgentProductFile? = null

    private fun findTaskFragment(fragment: Fragment): VoiceAssistantTaskFragment? {
        val activity = fragment.activity ?: return null
        return findResumedTaskFragment(activity.supportFragmentManager)
    }

    /**
     * Depth-first over each fragment and its children, returning the first resumed, added match at
     * once. With none resumed, it returns the last match seen. For example, a paused task fragment
     * at the top level plus a resumed one nested inside another fragment gives the nested one.
     */
    private fun findResumedTaskFragment(fragmentManager: FragmentManager): VoiceAssistantTaskFragment? {
        var fallback: VoiceAssistantTaskFragment? = null
        fragmentManager.fragments.forEach { child ->
            if (child is VoiceAssistantTaskFragment) {
                if (child.isAdded) {
                    if (child.isResumed) return child
                    fallback = child
                }
            }
            val nested = findResumedTaskFragment(child.childFragmentManager)
            if (nested != null) {
                if (nested.isResumed) return nested
                fallback = nested
            }
        }
        return fallback
    }

    private fun attachFile(fragment: Fragment, file: AgentProductFile) {
        val taskFragment = findTaskFragment(fragment)
        val controller = taskFragment?.inputController
        if (controller != null) {
            // On success the search closes. If the controller rejects the file, a toast reports
            // the failure and the search stays open.
            if (controller.attachAgentProductFiles(listOf(file), "search")) {
                (fragment.parentFragment as? AssistantSearchContainerFragment)?.close()
            } else {
                ToastUtils.showShortToastById(
                    fragment.context,
                    R.string.ai_assistant_conversation_files_quote_failed,
                )
            }
        } else {
            // No task fragment to attach to, so the file is kept for takePendingFile and the
            // search still closes.
            pendingFile = file
            (fragment.parentFragment as? AssistantSearchContainerFragment)?.close()
        }
    }

    /**
     * Read then clear: a second call returns null until another file is kept.
     */
    fun takePendingFile(): AgentProductFile? {
        val file = pendingFile
        pendingFile = null
        return file
    }

    fun openFile(fragment: Fragment, hit: AssistantSearchHit) {
        val file = hit.toAgentProductFile()
        // Null means the hit has no last message or no non-blank file id; a "file deleted" toast
        // is shown instead of the preview.
        if (file == null) {
            ToastUtils.showShortToastById(
                fragment.context,
                R.string.ai_assistant_task_achievement_preview_file_is_delete,
            )
            return
        }
        KeyboardUtil.hideKeyboard(fragment.activity)
        AgentProductActions.previewFile(fragment.activity, file, hit.taskId)
    }

    fun showMoreMenu(fragment: Fragment, anchor: View, hit: AssistantSearchHit, showAttach: Boolean) {
        val file = hit.toAgentProductFile()
        if (file == null) {
            ToastUtils.showShortToastById(fragment.context, R.string.file_expired)
            return
        }
        KeyboardUtil.hideKeyboard(fragment.activity)
        // The quote entry exists only when showAttach is true; otherwise null fills its slot.
        val quoteAction: (() -> Unit)? = if (showAttach) {
            { attachFile(fragment, file) }
        } else {
            null
        }
        // The callbacks, in order, are forward to a session, share link, quote, and open the
        // task's unread messages with focus on the hit's last message id.
        AgentProductActions.showFileActionPopup(
            anchor,
            {
                AgentProductActions.forwardFileToSession(
                    fragment.activity,
                    file,
                    hit.taskId,
                )
            },
            {
                AgentProductActions.showShareLinkDialog(
                    fragment.activity,
                    file,
                )
            },
            quoteAction,
            {
                (fragment.parentFragment as? AssistantSearchContainerFragment)?.showTaskUnread(
                    hit.taskId,
                    hit.title,
                    hit.lastMsg?.msgId,
                )
            },
        )
    }
}

/**
 * 将搜索结果中的文件消息转换为 [AgentProductFile]，无文件 ID 时返回 null。
 */
internal fun AssistantSearchHit.toAgentProductFile(): AgentProductFile? {
    val m = lastMsg ?: return null
    // The id is trimmed, so a blank or whitespace-only file id counts as no file.
    val fileId = m.fileId?.trim().orEmpty()
    if (fileId.isEmpty()) return null
    // A blank file name falls back to the hit's title.
    val name = m.fileName?.takeIf { it.isNotBlank() } ?: title
    // Uses the message's send time, else the hit's lastMessageAt; the result fills both createdAt
    // and updatedAtTs.
    val timeMs: Long = AssistantMapper.toEpochMillis(m.sendTime ?: lastMessageAt)
    // artifactId falls back to fileId. The size text is empty unless the size is above 0. taskId
    // fills both taskId and sourceTaskId. A null message id becomes "".
    return AgentProductFile(
        fileId = fileId,
        artifactId = m.artifactId?.takeIf { it.isNotBlank() } ?: fileId,
        name = name,
        ext = m.fileExt ?: "",
        sizeText = if (m.fileSize > 0L) FileUtils.formatFileSize(m.fileSize) else "",
        sizeBytes = m.fileSize,
        createdAt = timeMs,
        updatedAtTs = timeMs,
        taskId = taskId,
        sourceTaskId = taskId,
        taskTitle = title,
        spaceId = spaceId,
        ftype = m.ftype,
        messageId = m.msgId ?: "",
    )
}
