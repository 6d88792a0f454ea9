/*
 * Routes skill entry requests either into an in-page fold fragment or to a standalone
 * SkillExpertHostActivity. openSkill and openSkillHost drop null or finishing activities and
 * decide whether a main session is opened. routeSkill then tries
 * SkillExpertHostFragment.openAsFoldPage and falls back to starting the activity. parseFilterType
 * turns a raw filter string into a SkillFilterType.
 */
package com.galvonex.voiceassistant.skill.entry

import android.app.Activity
import android.content.Context
import com.galvonex.voiceassistant.skill.model.SkillFilterType
import com.galvonex.voiceassistant.skillexpert.SkillExpertHostActivity
import com.galvonex.voiceassistant.skillexpert.SkillExpertHostFragment

/**
 * 技能入口路由。
 */
object SkillRouter {
    @JvmStatic
    fun openSkill(activity: Activity?, skillId: String? = null) {
        if (activity == null || activity.isFinishing) return
        routeSkill(activity, skillId, openMainSession = false)
    }

    /**
     * 打开技能入口宿主页。
     */
    @JvmStatic
    fun openSkillHost(context: Context?) {
        // Only an Activity context asks for the main session. Any other non-null context cannot
        // host a fragment, so it goes straight to the standalone activity.
        when (context) {
            is Activity -> {
                if (context.isFinishing) return
                routeSkill(context, skillId = null, openMainSession = true)
            }
            null -> Unit
            else -> routeSkill(context, skillId = null, openMainSession = false)
        }
    }

    private fun routeSkill(context: Context, skillId: String?, openMainSession: Boolean) {
        (context as? Activity)?.let { activity ->
            if (!activity.isFinishing) {
                val args = SkillExpertHostFragment.buildArguments("skill", skillId)
                val handled = SkillExpertHostFragment.openAsFoldPage(activity, args, openMainSession)
                // A false result from the fold attempt falls through to the activity start below.
                if (handled) {
                    return
                }
            }
        }
        // 无法在当前页内展示时，启动独立页面
        SkillExpertHostActivity.start(context, "skill", skillId)
    }

    @JvmStatic
    fun parseFilterType(raw: String?): SkillFilterType {
        // Matching is exact and case-sensitive after trimming: " personalSkill " gives PERSONAL,
        // while null, "PersonalSkill" or unknown values give ALL.
        return when (raw?.trim()) {
            "officialSkill" -> SkillFilterType.OFFICIAL
            "personalSkill" -> SkillFilterType.PERSONAL
            else -> SkillFilterType.ALL
        }
    }
}
