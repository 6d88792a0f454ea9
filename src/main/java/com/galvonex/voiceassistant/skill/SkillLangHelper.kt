/*
 * Builds localized skill-module text from Android string resources and a multi-language key
 * lookup. Each formatting method first reads a raw template, then picks a substitution strategy
 * based on which placeholder the template contains. If formatting throws, it falls back to the raw
 * template. Resource lookups use the passed Context, except getAppString, which uses the
 * application from YzjFoundationEnv.
 */
package com.galvonex.voiceassistant.skill

import android.content.Context
import androidx.annotation.StringRes
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.voiceassistant.skill.model.SkillSourceType
import java.util.Locale

/**
 * 技能模块多语言文案工具类。
 *
 * 职责：
 * - 文案格式化：支持 `{keyword}` 和 `%1$s` / `%s` 两种占位符格式（含安全降级）
 * - 类型标签转换：将 [com.galvonex.voiceassistant.skill.model.SkillSourceType] 映射为多语言标签
 *
 * 使用方式：
 * ```kotlin
 * // 在 Composable 中：
 * val text = getFormattedString(context, R.string.ai_assistant_skill_delete_confirm_text, skill.title)
 *
 * // 在非 Composable 中（如 ViewModel）：
 * val label = SkillLangHelper.getSourceTypeLabel(context, skill.type)
 * ```
 */
object SkillLangHelper {

    /**
     * Re-read through the getter on each access rather than stored, so the object keeps no Context
     * reference.
     */
    private val appContext: Context
        get() = YzjFoundationEnv.getApplication()

    // ─── 文案格式化 ────────────────────────────────────────────────────────────

    /**
     * 格式化删除确认文案，兼容两种占位符格式：
     * - `{keyword}` 占位符（直接字符串替换）
     * - `%1$s` / `%s` 占位符（使用带参数的 getString 安全调用，失败时返回原文案）
     *
     * @param skillTitle 技能名称（插入到占位符位置）
     */
    fun formatDeleteConfirmText(context: Context, skillTitle: String): String {
        val rawText = getContextString(context, R.string.ai_assistant_skill_delete_confirm_text)
        // Order matters: "{keyword}" is checked first, so a template holding both forms only gets
        // plain replacement, e.g. "Delete {keyword}?" with "Notes" gives "Delete Notes?".
        return when {
            rawText.contains("{keyword}") -> rawText.replace("{keyword}", skillTitle)
            rawText.contains("%s") || rawText.contains("%1\$s") -> {
                // Re-reads the same resource with the title as format argument; if formatting
                // throws, such as on a mismatched specifier, the unformatted raw text is returned.
                runCatching {
                    getFormattedString(context, R.string.ai_assistant_skill_delete_confirm_text, skillTitle)
                }.getOrDefault(rawText)
            }

            else -> {
                rawText
            }
        }
    }

    /**
     * 格式化空搜索状态文案。
     * 使用项目级多语言工具（兼容 `%@` 占位符），无格式时原样返回。
     *
     * @param keyword 搜索关键词
     */
    fun formatEmptySearchText(context: Context, keyword: String): String {
        // A null lookup is replaced by an empty template so both branches below get a non-null
        // string.
        val template = FlutterMultiLangModel.getTextByKey("ai_assistant_todo_search_empty_format") ?: ""
        return when {
            // "%@" templates get direct text replacement; other templates go through
            // String.format, where a template without specifiers ignores the extra keyword
            // argument.
            template.contains("%@") -> template.replace("%@", keyword)
            else -> runCatching {
                String.format(java.util.Locale.getDefault(), template, keyword)
            }.getOrDefault(template)
        }
    }

    // ─── 类型标签转换 ──────────────────────────────────────────────────────────

    /**
     * 将 [SkillSourceType] 转换为对应语言的标签字符串。
     */
    fun getSourceTypeLabel(context: Context, sourceType: SkillSourceType): String {
        // The when has no else and covers every SkillSourceType constant, so adding a constant
        // requires a new branch here.
        return when (sourceType) {
            SkillSourceType.OFFICIAL -> getContextString(context, R.string.ai_assistant_skill_source_official)
            SkillSourceType.PERSONAL -> getContextString(context, R.string.ai_assistant_skill_source_personal)
        }
    }

    // ─── 基础取文案函数 ────────────────────────────────────────────────────────

    /**
     * 从 App 级别资源获取字符串（无需 Composable 上下文）。
     */
    fun getAppString(@StringRes resId: Int): String {
        return appContext.getString(resId)
    }

    /**
     * 基础 getString，使用传入的 context。
     */
    fun getContextString(context: Context, @StringRes resId: Int): String {
        return context.getString(resId)
    }

    /**
     * 格式化字符串（带参数），适用于含 `%1$s` / `%s` 占位符的多语言文案。
     */
    fun getFormattedString(context: Context, @StringRes resId: Int, vararg args: Any): String {
        return context.getString(resId, *args)
    }

    /**
     * 拼接更新时间前缀与日期（空格分割），前缀为空时只返回日期。
     */
    fun formatUpdatedAt(context: Context, date: String): String {
        val prefix = getContextString(context, R.string.ai_assistant_skill_updated_at_prefix)
        // Example: prefix "Updated" with "3 days ago" gives "Updated 3 days ago"; an empty prefix
        // returns the date alone, with no leading space.
        return if (prefix.isEmpty()) date else "$prefix $date"
    }
}
