/*
 * Opens the expert browsing screen for an activity, first as a fold page fragment and, if that
 * does not open, as a separate activity, passing the optional filter string through unchanged.
 */
package com.galvonex.voiceassistant.expert.entry

import android.app.Activity
import android.content.Context
import com.galvonex.voiceassistant.expert.model.ExpertFilterType
import com.galvonex.voiceassistant.skillexpert.SkillExpertHostActivity
import com.galvonex.voiceassistant.skillexpert.SkillExpertHostFragment

object ExpertRouter {
    @JvmStatic
    fun open(
        activity: Activity?,
        filterType: String? = null,
    ) {
        if (activity == null || activity.isFinishing) return
        openExpertHost(activity, filterType)
    }

    @JvmStatic
    fun parseFilterType(raw: String?): ExpertFilterType {
        // The match is trimmed but case-sensitive, so "Personal", null or any other string maps to
        // OFFICIAL.
        return when (raw?.trim()) {
            "official" -> ExpertFilterType.OFFICIAL
            "personal" -> ExpertFilterType.PERSONAL
            else -> ExpertFilterType.OFFICIAL
        }
    }

    private fun openExpertHost(context: Context, filterType: String?) {
        val opened = if (
            context is Activity &&
            !context.isFinishing &&
            SkillExpertHostFragment.openAsFoldPage(
                activity = context,
                args = SkillExpertHostFragment.buildArguments(
                    "expert",
                    expertFilter = filterType,
                ),
            )
        ) {
            true
        } else {
            false
        }
        // Fallback when the context is finishing or openAsFoldPage returns false.
        if (!opened) {
            SkillExpertHostActivity.start(context, "expert", expertFilter = filterType)
        }
    }
}
