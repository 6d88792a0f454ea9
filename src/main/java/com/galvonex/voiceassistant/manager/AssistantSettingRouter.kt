/*
 * Opens the setting screen. It tries the fold path first with a fixed fold tag and falls back to
 * AssistantSettingActivity only when FoldJumpUtils reports that nothing opened.
 */
package com.galvonex.voiceassistant.manager

import android.app.Activity
import android.os.Bundle

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.alnedex.im.func.fold.bean.FoldJumpBean
import com.galvonex.voiceassistant.activity.AssistantSettingActivity
import com.galvonex.voiceassistant.fragment.AssistantSettingFragment

/**
 * 设置页路由，折叠屏优先使用 FoldActivity 拉起 [AssistantSettingFragment]。
 */
object AssistantSettingRouter {

    @JvmStatic
    fun openSetting(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        // Unlike the delegate routing, the tag here is the constant "homeMain" rather than one
        // read from the activity, and setAdd is true. The Boolean result decides whether the
        // fallback runs.
        val opened = FoldJumpUtils.startAFoldActivity(
            activity,
            Bundle(),
            FoldJumpBean(
                AssistantSettingFragment::class.java,
                AssistantSettingFragment::class.java.simpleName
            )
                .setFoldTag("homeMain")
                .setLeft(false)
                .setAdd(true)
        )
        if (opened) return
        AssistantSettingActivity.start(activity)
    }
}
