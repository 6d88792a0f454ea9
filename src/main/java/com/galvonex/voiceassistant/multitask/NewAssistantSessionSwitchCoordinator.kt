/*
 * Keeps at most one task session fragment in a single container and finds it again by a tag built
 * from its taskId. showTask() creates a fresh fragment, removes every added
 * VoiceAssistantTaskFragment and adds the new one in one transaction, then records the taskId in
 * IMSP. Every commit uses commitNowAllowingStateLoss, so changes are in place when the call
 * returns, even after state has been saved.
 */
package com.galvonex.voiceassistant.multitask

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ocrm.im.R
import com.alnedex.assistant.model.AssistantTask
import com.galvonex.imsdk.utils.IMSP
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment

/**
 * 新助手会话详情页：统一管理 [VoiceAssistantTaskFragment] 的添加 / 移除 / 查找。
 *
 * 规则：
 * - 同一宿主内至多保留一个 session fragment（切换时移除其余）
 * - 使用按 taskId 生成的稳定 tag 查找任务会话 fragment
 */
class NewAssistantSessionSwitchCoordinator(
    private val fragmentManager: FragmentManager,
    private val containerId: Int = R.id.assistant_session_host
) {

    companion object {
        /**
         * Example: taskId "a1" gives the tag "new_assistant_task_session_a1".
         */
        fun sessionTag(taskId: String): String = "new_assistant_task_session_$taskId"
    }

    fun findFragment(taskId: String): VoiceAssistantTaskFragment? {
        val fragment = fragmentManager.findFragmentByTag(sessionTag(taskId))
        // Returns null when the tag is missing or held by a fragment of another type.
        return fragment as? VoiceAssistantTaskFragment
    }

    fun removeFragment(taskId: String) {
        // Does nothing when no fragment carries this task's tag.
        val fragment = findFragment(taskId) ?: return
        fragmentManager.beginTransaction()
            .remove(fragment)
            .commitNowAllowingStateLoss()
    }

    /**
     * 切到指定任务的会话 fragment：新建 fragment 并移除其他已添加的任务会话 fragment。
     */
    fun showTask(task: AssistantTask): VoiceAssistantTaskFragment {
        val fragment = VoiceAssistantTaskFragment.newInstance(
            taskId = task.taskId,
            title = task.title
        )

        val tx = fragmentManager.beginTransaction()
        // Removal also covers a fragment already showing the same task, so showing it again swaps
        // in a new instance.
        fragmentManager.fragments
            .filterIsInstance<VoiceAssistantTaskFragment>()
            .forEach { f ->
                if (f.isAdded) {
                    tx.remove(f)
                }
            }
        tx.add(containerId, fragment, sessionTag(task.taskId))
        // Committing now lets findFragment and getActiveFragment see the new fragment as soon as
        // showTask returns.
        tx.commitNowAllowingStateLoss()

        // Saved only after the commit, so it names the task that is actually showing.
        IMSP.setAssistantLastSessionTaskId(task.taskId)
        return fragment
    }

    /**
     * 当前处于可见状态的任务会话 fragment。
     */
    fun getActiveFragment(): VoiceAssistantTaskFragment? =
        fragmentManager.fragments
            .filterIsInstance<VoiceAssistantTaskFragment>()
            .firstOrNull { it.isAdded && !it.isHidden }
}
