/*
 * Defines the skill categories, each pairing a string-resource label with the value string used
 * for the category. ALL carries the lowercase value "all", while every other constant uses its own
 * uppercase name. label resolves the resource through the given Context, so the text follows that
 * context's configuration.
 */
package com.galvonex.voiceassistant.skill.data

import android.content.Context
import androidx.annotation.StringRes
import com.ocrm.im.R

enum class SkillCategory(@StringRes private val labelRes: Int, val value: String) {
    ALL(R.string.ai_assistant_skill_category_all, "all"),
    COLLAB_OFFICE(R.string.ai_assistant_skill_category_collab_office, "COLLAB_OFFICE"),
    PUBLIC_ADMIN(R.string.ai_assistant_skill_category_public_admin, "PUBLIC_ADMIN"),
    HR(R.string.ai_assistant_skill_category_hr, "HR"),
    FINANCE(R.string.ai_assistant_skill_category_finance, "FINANCE"),
    SUPPLY_CHAIN(R.string.ai_assistant_skill_category_supply_chain, "SUPPLY_CHAIN"),
    R_AND_D(R.string.ai_assistant_skill_category_rd, "R_AND_D"),
    MARKETING(R.string.ai_assistant_skill_category_marketing, "MARKETING"),
    DATA_ANALYSIS(R.string.ai_assistant_skill_category_data_analysis, "DATA_ANALYSIS"),
    LEGAL_COMPLIANCE(R.string.ai_assistant_skill_category_legal, "LEGAL_COMPLIANCE"),
    PROCESS_IT(R.string.ai_assistant_skill_category_process_it, "PROCESS_IT"),
    OTHER(R.string.ai_assistant_skill_category_other, "OTHER");

    fun label(context: Context): String = context.getString(labelRes)

    companion object {
        // Holds every constant in declaration order, with ALL first. The list is built once, when
        // the companion object initializes.
        val homeOptions: List<SkillCategory> = SkillCategory.values().toList()
    }
}
