package com.galvonex.voiceassistant.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alnedex.assistant.model.AssistantTask
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import com.galvonex.voiceassistant.multitask.NewAssistantSessionSwitchCoordinator
import com.melvenix.android.ui.KDBaseFragment
import com.ocrm.im.R

/**
 * 首页 AI 助手 tab 的容器：在 assistant_session_host 中承载当前任务的 [VoiceAssistantTaskFragment]，
 * 并把底栏长按（按住说话）、再次点击 tab 转给当前会话页。
 */
class AssistantContainerFragment : KDBaseFragment() {

    private var sessionCoordinator: NewAssistantSessionSwitchCoordinator? = null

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
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sessionCoordinator = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The child session does not get its own onHiddenChanged when the tab is switched.
        if (!hidden) {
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
        if (task == null) {
            AssistantTaskSessionStore.openAssistant(activity, taskId, null, focusMsgId)
            return
        }
        AssistantTaskSessionStore.setPendingLocateMsgId(focusMsgId)
        AssistantTaskSessionStore.switchToTask(taskId)
        sessionCoordinator?.showTask(task)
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
