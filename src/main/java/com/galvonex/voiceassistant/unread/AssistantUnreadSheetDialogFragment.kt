package com.galvonex.voiceassistant.unread

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment

/**
 * 未读任务底部弹层：在弹层内承载单个任务的对话页（VoiceAssistantTaskFragment）。
 */
class AssistantUnreadSheetDialogFragment : BottomSheetDialogFragment() {

    private var containerId = View.generateViewId()

    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let { containerId = it.getInt(STATE_CONTAINER_ID, containerId) }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_CONTAINER_ID, containerId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FrameLayout(inflater.context).apply {
            id = containerId
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored sheet keeps the task fragment its child manager already holds.
        if (childFragmentManager.findFragmentByTag(TAG_TASK) != null) return
        val args = arguments
        val taskFragment = VoiceAssistantTaskFragment.newInstance(
            args?.getString(ARG_TASK_ID),
            args?.getString(ARG_TASK_TITLE),
            true,
            args?.getString(ARG_FOCUS_MSG_ID)
        )
        childFragmentManager.beginTransaction()
            .replace(containerId, taskFragment, TAG_TASK)
            .commitNowAllowingStateLoss()
    }

    companion object {
        private const val TAG = "AssistantUnreadSheet"
        private const val TAG_TASK = "AssistantUnreadSheetTask"
        private const val STATE_CONTAINER_ID = "state_container_id"
        private const val ARG_TASK_ID = "arg_task_id"
        private const val ARG_TASK_TITLE = "arg_task_title"
        private const val ARG_FOCUS_MSG_ID = "arg_focus_msg_id"

        /**
         * Opens the sheet for one task. A sheet already showing is dismissed first, so only one
         * sheet is ever attached.
         */
        @JvmStatic
        fun showTaskOnlySheet(
            manager: FragmentManager,
            taskId: String,
            taskTitle: String?,
            focusMsgId: String?
        ) {
            if (manager.isStateSaved) {
                YZJLog.warn(TAG, "showTaskOnlySheet: state saved, taskId=$taskId")
                return
            }
            findSheet(manager)?.dismissAllowingStateLoss()
            val sheet = AssistantUnreadSheetDialogFragment()
            sheet.arguments = Bundle().apply {
                putString(ARG_TASK_ID, taskId)
                putString(ARG_TASK_TITLE, taskTitle)
                putString(ARG_FOCUS_MSG_ID, focusMsgId)
            }
            sheet.show(manager, TAG)
        }

        @JvmStatic
        fun findSheet(manager: FragmentManager?): AssistantUnreadSheetDialogFragment? =
            manager?.findFragmentByTag(TAG) as? AssistantUnreadSheetDialogFragment

        /** True while the sheet is attached and its dialog is on screen. */
        @JvmStatic
        fun isShowing(manager: FragmentManager?): Boolean {
            val sheet = findSheet(manager) ?: return false
            return sheet.isAdded && sheet.dialog?.isShowing == true
        }

        @JvmStatic
        fun findTaskFragment(manager: FragmentManager?): VoiceAssistantTaskFragment? {
            val sheet = findSheet(manager) ?: return null
            if (!sheet.isAdded) return null
            return sheet.childFragmentManager.findFragmentByTag(TAG_TASK) as? VoiceAssistantTaskFragment
        }

        /**
         * Hands an activity result to the task fragment inside a showing sheet. Returns false, and
         * leaves the result to the activity, when no sheet is showing.
         */
        @JvmStatic
        fun dispatchActivityResult(
            activity: FragmentActivity,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ): Boolean {
            val manager = activity.supportFragmentManager
            if (!isShowing(manager)) return false
            val taskFragment = findTaskFragment(manager) ?: return false
            @Suppress("DEPRECATION")
            taskFragment.onActivityResult(requestCode, resultCode, data)
            return true
        }
    }
}
