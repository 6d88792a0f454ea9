/*
 * Builds labelled strings by putting a fixed category label and a hyphen before the given text,
 * for skill cards, skill categories, recommended skills and today's recommended skills.
 */
package com.galvonex.voiceassistant.constants

/** 语音助手token前缀。 */
class VoiceAssistantConstants {
    companion object {
        /** 技能卡片 */
        fun formatSkillCard(skillName: String): String =
            "技能卡片-$skillName"

        /** 技能分类 */
        fun formatSkillCategory(categoryLabel: String): String =
            "技能分类-$categoryLabel"

        /** 推荐技能 */
        fun formatRecommendedSkill(title: String): String =
            "推荐技能-$title"

        /** 今日推荐技能 */
        fun formatTodayRecommendedSkill(title: String): String =
            "今日推荐技能-$title"
    }
}
