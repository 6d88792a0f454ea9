/*
 * Routes three entry points into the assistant delegate screen. Each one first checks that the
 * activity can be used, then tries to open AssistantDelegateContainerFragment through
 * FoldJumpUtils with a Bundle that may carry a boolean flag. It falls back to the matching
 * AssistantDelegateActivity start method only when that attempt returns false.
 */
package com.galvonex.voiceassistant.manager

import android.app.Activity
import android.os.Bundle

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.alnedex.im.func.fold.bean.FoldJumpBean
import com.galvonex.voiceassistant.activity.AssistantDelegateActivity
import com.galvonex.voiceassistant.fragment.AssistantDelegateContainerFragment

object AssistantDelegateManager {

    @JvmStatic
    fun openAssistant(activity: Activity?) {
        // A null or finishing activity makes the call a silent no-op, so no screen opens.
        if (activity == null || activity.isFinishing) return
        if (startFoldActivity(activity, Bundle())) return
        AssistantDelegateActivity.start(activity)
    }

    private fun startFoldActivity(activity: Activity, bundle: Bundle): Boolean {
        // Without a fold tag from the calling activity this returns false, and the caller falls
        // back to the plain activity. When a tag is present, the caller's own tag is reused.
        val foldTag = FoldJumpUtils.getActivityFoldTag(activity) ?: return false
        return FoldJumpUtils.startAFoldActivity(
            activity,
            bundle,
            FoldJumpBean(
                AssistantDelegateContainerFragment::class.java,
                AssistantDelegateContainerFragment::class.java.simpleName
            ).setLeft(false)
                .setAdd(false)
                .setFoldTag(foldTag)
        )
    }


    /**
     * 打开消息意向设置页。
     */
    @JvmStatic
    fun openMsgIntention(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        val args = Bundle().apply {
            // This flag only travels in the fold path's Bundle. The fallback signals the same
            // intent through its dedicated start method.
            putBoolean("assistant_delegate_open_msg_intention", true)
        }
        if (startFoldActivity(activity, args)) return
        AssistantDelegateActivity.startOpenMsgIntention(activity)
    }

    @JvmStatic
    fun openConfig(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        val args = Bundle().apply {
            putBoolean("assistant_delegate_open_config", true)
        }
        if (startFoldActivity(activity, args)) return
        AssistantDelegateActivity.startOpenConfig(activity)
    }

}
