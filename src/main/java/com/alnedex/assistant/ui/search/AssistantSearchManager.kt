/*
 * Opens the assistant search in global or single-task mode. It tries a fold-screen fragment launch
 * first and falls back to AssistantSearchActivity when that launch reports false.
 */
package com.alnedex.assistant.ui.search

import android.app.Activity
import android.os.Bundle

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.alnedex.im.func.fold.bean.FoldJumpBean

import kotlin.jvm.JvmStatic

object AssistantSearchManager {

    @JvmStatic
    fun openGlobalSearch(activity: Activity?) {
        // Null or finishing activities are ignored, so nothing is launched from a closing screen.
        if (activity == null || activity.isFinishing) return

        // This bundle goes only to the fold launch; the activity fallback gets its data through
        // startGlobal.
        val args = Bundle().apply {
            putString("arg_search_mode", "global")
        }

        // A true result means the fold launcher took over navigation; only false falls through to
        // the activity.
        if (startFoldSearch(activity, args)) {
            return
        }
        AssistantSearchActivity.startGlobal(activity)
    }

    @JvmStatic
    fun openTaskSearch(activity: Activity?, taskId: String, taskTitle: String) {
        if (activity == null || activity.isFinishing) return

        // The task id and title go both into the bundle and into the direct activity call, so both
        // paths receive the same task.
        val args = Bundle().apply {
            putString("arg_search_mode", "in_task")
            putString("arg_task_id", taskId)
            putString("arg_task_title", taskTitle)
        }

        if (startFoldSearch(activity, args)) {
            return
        }
        AssistantSearchActivity.startInTask(activity, taskId, taskTitle)
    }

    /**
     * The fragment's simple class name serves as its tag; the fold tag "homeMain", setLeft(false)
     * and setAdd(true) are passed through as given.
     */
    private fun startFoldSearch(activity: Activity, args: Bundle): Boolean =
        FoldJumpUtils.startAFoldActivity(
            activity,
            args,
            FoldJumpBean(
                AssistantSearchContainerFragment::class.java,
                AssistantSearchContainerFragment::class.java.simpleName
            ).setFoldTag("homeMain")
                .setLeft(false)
                .setAdd(true)
        )
}
