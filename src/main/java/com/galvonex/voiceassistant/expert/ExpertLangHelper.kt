/*
 * Supplies localized text for the expert pages. Each lookup asks FlutterMultiLangModel first and
 * falls back to the local defaultStrings map when the result is null, empty or just the key echoed
 * back. Templated texts go through resolveText, or the same steps written inline in
 * buildKnowledgeSkillsLabel: they pick the text, then fill one {placeholder} with fillPlaceholder,
 * so local fallbacks are filled too. Plain texts go through getLocalizedString, and getSourceLabel
 * builds on it to add an @ prefix.
 */
package com.galvonex.voiceassistant.expert

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.voiceassistant.expert.model.ExpertSourceType

/**
 * 专家页文案：词条取自 [FlutterMultiLangModel]，未取到时使用本地 [defaultStrings] 兜底，
 * 并统一拼模板与「@」展示。
 *
 * 占位符语法：词条中一律写为 `{name}` / `{count}` / `{keyword}`；
 * - FlutterMultiLangModel 词条按 List 传参（`getFormattedText(key, listOf(name, value))`）；
 * - 取到的词条与 defaultStrings 兜底字符串都再按占位符替换（共用 [fillPlaceholder]）。
 */
object ExpertLangHelper {

    /**
     * 业务词条 key
     */
    object Key {
        /** 召唤专家消息模板 */
        const val SUMMON_MESSAGE = "ai_assistant_expert_summon_message"

        /** 即将召唤专家的 toast 模板 */
        const val TRY_TOAST = "ai_assistant_expert_try_toast"

        /** 创建指引弹窗标题 */
        const val CREATE_TITLE = "ai_assistant_expert_create_title"

        /** 创建指引弹窗输入框 placeholder */
        const val CREATE_PLACEHOLDER = "ai_assistant_expert_create_placeholder"

        /** 一键发送专家创建 prompt 模板 */
        const val CREATE_PROMPT_TEMPLATE = "ai_assistant_expert_create_prompt_template"

        /** 删除确认弹窗提示模板 */
        const val DELETE_CONFIRM = "ai_assistant_expert_delete_confirm"
    }

    /** 各词条的本地默认值（多语言未取到时兜底）；模板类使用 `{name}` / `{count}` / `{keyword}` 占位符 */
    private val defaultStrings: Map<String, String> = mapOf(
        // 通用 / 导航
        "ai_assistant_expert_title" to "专家",
        "retry" to "重试",
        "nav_back" to "返回",
        // 搜索
        "ai_assistant_skill_no_search_results" to "未找到与 {keyword} 相关的内容",
        "ai_assistant_expert_search_placeholder" to "搜索专家",
        // 创建指引 / 一键发送
        Key.CREATE_TITLE to "点击下方按钮创建你的专属专家",
        Key.CREATE_PLACEHOLDER to "帮我创建一个产品专家",
        "ai_assistant_expert_create_empty" to "请输入创建说明",
        Key.CREATE_PROMPT_TEMPLATE to "使用/expert-manager技能，帮我创建一个 XXX 专家，擅长 XXXXX。我的经验是：[请补充你的行业背景、相关经验]",
        // Tab
        "ai_assistant_expert_tab_official" to "官方",
        "ai_assistant_expert_mine_entry" to "我的",
        "ai_assistant_expert_tab_mine" to "我的专家",
        // 列表
        "ai_assistant_expert_official_section" to "官方专家",
        "ai_assistant_expert_list_empty" to "暂无专家",
        "ai_assistant_expert_source_official" to "官方",
        "ai_assistant_expert_source_personal" to "个人",
        // 一键发送
        "ai_assistant_expert_try" to "召唤专家",
        Key.TRY_TOAST to "即将召唤：{name}",
        Key.SUMMON_MESSAGE to "召唤专家：{name}",
        // 详情页
        "ai_assistant_expert_detail_intro_title" to "能力介绍",
        "ai_assistant_expert_detail_prompt_title" to "试试这样问我",
        "ai_assistant_expert_detail_summon" to "召唤",
        "ai_assistant_expert_detail_intro_empty" to "暂无能力介绍",
        // 知识技能区域
        "ai_assistant_expert_knowledge_skills" to "知识技能（{count}）",
        // 删除专家
        "ai_assistant_expert_delete" to "删除",
        Key.DELETE_CONFIRM to "确定删除专家「{name}」？",
        "ai_assistant_expert_delete_success" to "删除成功",
        "ai_assistant_expert_delete_failed" to "删除失败",
        "ai_assistant_expert_cancel" to "取消",
        "ai_assistant_expert_empty_mine" to "你还没有创建任何专家",
        "ai_assistant_expert_fetch_detail_failed" to "获取专家详情失败"
    )

    /**
     * 从 FlutterMultiLangModel 取词条：
     * 1. FlutterMultiLangModel.getFormattedText(key, [argName, argValue]) 的结果非空且不等于 key 时使用；
     * 2. 否则使用 [defaultStrings] 本地 `{argName}` 模板；
     * 3. 最后统一经 [fillPlaceholder] 填充占位符。
     */
    private fun resolveText(key: String, argName: String, argValue: String): String {
        // Only one name/value pair is passed, so each template here can fill just one placeholder
        // name.
        val raw = FlutterMultiLangModel.getFormattedText(key, listOf(listOf(argName, argValue)))
        // A result equal to the key counts as a missing entry. A key absent from defaultStrings
        // gives an empty string.
        val text = if (!raw.isNullOrEmpty() && raw != key) raw else defaultStrings[key].orEmpty()
        // Filling runs on both sources. For DELETE_CONFIRM with the value Sales, the local
        // template's {name} becomes Sales.
        return fillPlaceholder(text, argName, argValue)
    }

    /**
     * 将词条中的单个占位符 `{argName}` 替换为真实值。
     *
     * 空字符串原样返回。
     */
    private fun fillPlaceholder(text: String, argName: String, argValue: String): String {
        // Empty text, such as a key with no entry anywhere, returns before any replacement.
        if (text.isEmpty()) return text
        val placeholder = "{$argName}"
        // replace swaps every occurrence, not just the first. Text that uses another placeholder
        // name comes back unchanged.
        return if (text.contains(placeholder)) text.replace(placeholder, argValue) else text
    }

    /** 删除确认弹窗提示：多语言模板内 `{name}` 替换专家名。 */
    fun buildDeleteConfirm(expertName: String): String =
        resolveText(Key.DELETE_CONFIRM, "name", expertName)

    /** 知识技能区域标题模板：`知识技能（{count}）`，`{count}` 替换为数量。 */
    fun buildKnowledgeSkillsLabel(count: Int): String {
        // Same lookup, fallback and fill steps as resolveText, with the count passed as its
        // decimal string.
        val raw = FlutterMultiLangModel.getFormattedText(
            "ai_assistant_expert_knowledge_skills", listOf(listOf("count", count.toString()))
        )
        val text = if (!raw.isNullOrEmpty() && raw != "ai_assistant_expert_knowledge_skills") raw
        else defaultStrings["ai_assistant_expert_knowledge_skills"].orEmpty()
        // For count 3, the {count} in the local template becomes 3. A count of 0 is shown as 0.
        return fillPlaceholder(text, "count", count.toString())
    }

    /** 搜索无结果提示模板：`未找到与 {keyword} 相关的内容`，`{keyword}` 替换为关键字。 */
    fun buildNoSearchResultsText(keyword: String): String =
        resolveText("ai_assistant_skill_no_search_results", "keyword", keyword)

    /** 返回展示用的来源标签：「@官方」/「@个人」（输入为多语言词条「官方」/「个人」）。 */
    fun getSourceLabel(sourceType: ExpertSourceType): String {
        // The when has no else branch, so it compiles only because it covers every
        // ExpertSourceType value.
        val raw = when (sourceType) {
            ExpertSourceType.OFFICIAL -> getLocalizedString("ai_assistant_expert_source_official")
            ExpertSourceType.PERSONAL -> getLocalizedString("ai_assistant_expert_source_personal")
        }
        // The @ is added only when missing, so an entry that already starts with @ is not doubled.
        // An empty entry becomes a bare @.
        return if (raw.startsWith("@")) raw else "@$raw"
    }

    /** 发送专家对话消息：多语言模板内 `{name}` 替换专家名。 */
    fun buildSummonMessage(expertName: String): String =
        resolveText(Key.SUMMON_MESSAGE, "name", expertName)

    /** 获取多语言文本（无参数替换）；未取到时返回对应默认文案。 */
    fun getLocalizedString(key: String): String {
        val text = FlutterMultiLangModel.getTextByKey(key)
        // Same fallback rule as resolveText, but with no placeholder filling. Unknown keys give an
        // empty string.
        return if (!text.isNullOrEmpty() && text != key) text else defaultStrings[key].orEmpty()
    }
}
