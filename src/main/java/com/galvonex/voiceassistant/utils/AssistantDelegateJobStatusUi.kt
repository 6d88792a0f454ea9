/*
 * Builds the one-line status text shown for a scheduled-job list item. buildStatusText picks a
 * builder by bizTypeKind: scheduled jobs get a countdown from nextRunAt, parsed by
 * parseDueTimeMillis and sorted into time buckets, plus a last-run-failed suffix; smart jobs get
 * this week's run count, plus a fail-count suffix. Every string goes through resolveLocalizedText,
 * and formatCountText puts counts into templates. A null result means the row shows no status.
 */
package com.galvonex.voiceassistant.utils

import com.melvenix.android.config.MelvenixApplication
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.oppo.im.utils.DateUtil
import com.galvonex.voiceassistant.data.ScheduledJobItem
import java.util.Locale
import kotlin.math.ceil

internal object AssistantDelegateJobStatusUi {

    data class StatusText(
        val primary: String,
        val failSuffix: String = ""
    ) {
        /**
         * True only when both parts are blank; a missing fail suffix alone does not make the text
         * empty.
         */
        val isEmpty: Boolean get() = primary.isBlank() && failSuffix.isBlank()
    }

    /**
     * Normalises the raw time before DateUtil.getDate2TimeT: the space becomes T, the fraction is
     * cut to three digits, Z becomes +0000 and the offset colon is dropped, so "2026-07-22
     * 10:07:07.123456+08:00" becomes "2026-07-22T10:07:07.123+0800". Returns null for blank input
     * or a non-positive result.
     */
    fun parseDueTimeMillis(raw: String): Long? {
        if (raw.isBlank()) return null
        var normalized = raw.trim().replace(' ', 'T')
        normalized = normalized.replace(Regex("\\.(\\d{3})\\d*"), ".$1")
        normalized = normalized.replace("Z", "+0000")
        normalized = normalized.replace(Regex("([+-]\\d{2}):(\\d{2})$"), "$1$2")
        val millis = DateUtil.getDate2TimeT(normalized)
        return millis.takeIf { it > 0L }
    }

    /**
     * 列表的单行状态文案。
     * 主文案：剩余时间（定时任务）或本周运行次数（智能任务）；副文案：失败信息。
     */
    fun buildStatusText(
        item: ScheduledJobItem,
        nowMillis: Long = System.currentTimeMillis()
    ): StatusText? {
        // UNKNOWN kinds get null, so no status text is rendered for them.
        return when (item.bizTypeKind) {
            ScheduledJobItem.BizTypeKind.SCHEDULED_JOB -> buildScheduledJobStatus(item, nowMillis)
            ScheduledJobItem.BizTypeKind.SMART_JOB -> buildSmartJobStatus(item)
            ScheduledJobItem.BizTypeKind.UNKNOWN -> null
        }
    }

    private fun buildScheduledJobStatus(
        item: ScheduledJobItem,
        nowMillis: Long
    ): StatusText? {
        val primary = formatScheduledDueText(item, nowMillis)
        // A blank countdown (unparsable nextRunAt or a missing string) drops the whole status, so
        // the fail suffix never appears on its own.
        if (primary.isBlank()) return null
        val failSuffix = if (item.isLastRunFailed) {
            resolveLocalizedText("ai_assistant_todo_last_run_failed")
        } else {
            ""
        }
        return StatusText(primary = primary, failSuffix = failSuffix)
    }

    private fun buildSmartJobStatus(item: ScheduledJobItem): StatusText? {
        val weeklyRun = item.weeklyRunCount
        val weeklyFail = item.weeklyFailCount
        // The placeholder is used only when both counts are null; if just one is null, it counts
        // as 0 below.
        if (weeklyRun == null && weeklyFail == null) {
            val placeholder = resolveLocalizedText("nodata_temporary")
            return if (placeholder.isBlank()) null else StatusText(primary = placeholder)
        }
        val primary = formatCountText(
            "ai_assistant_todo_weekly_run_count_format",
            weeklyRun ?: 0
        )
        if (primary.isBlank()) return null
        // The fail suffix is added only for a positive weekly fail count.
        val failSuffix = if ((weeklyFail ?: 0) > 0) {
            formatCountText(
                "ai_assistant_todo_weekly_fail_count_format",
                weeklyFail ?: 0
            )
        } else {
            ""
        }
        return StatusText(primary = primary, failSuffix = failSuffix)
    }

    /**
     * Placeholder styles are checked in order: {count}, then %@, then %d or %1$d. If String.format
     * throws, the specifiers are replaced as plain text. A template with none of these comes back
     * unchanged, without the count; for example "%d runs" with 3 gives "3 runs".
     */
    private fun formatCountText(textKey: String, count: Int): String {
        val template = resolveLocalizedText(textKey)
        if (template.isBlank()) return ""
        val countText = count.toString()
        return when {
            template.contains("{count}") -> template.replace("{count}", countText)
            template.contains("%@") -> template.replace("%@", countText)
            template.contains("%d") || template.contains("%1\$d") -> {
                runCatching {
                    String.format(Locale.getDefault(), template, count)
                }.getOrElse {
                    template.replace("%1\$d", countText).replace("%d", countText)
                }
            }

            else -> template
        }
    }

    private fun formatScheduledDueText(
        item: ScheduledJobItem,
        now: Long
    ): String {
        val due = parseDueTimeMillis(item.nextRunAt) ?: return ""
        val diff = due - now
        // The buckets are: zero or past means running, under 5 minutes means upcoming, then
        // minutes, hours and days, each rounded up with ceil. For example, 61 minutes gives
        // ceil(3,660,000 / 3,600,000) = 2 hours, and 10 minutes exactly gives 10 minutes.
        return when {
            diff <= 0L -> {
                resolveLocalizedText("ai_assistant_todo_run_countdown_running")
            }

            diff < 5 * 60 * 1000L -> {
                resolveLocalizedText("ai_assistant_todo_run_countdown_upcoming")
            }

            diff < 60 * 60 * 1000L -> {
                val minutes = ceil(diff.toDouble() / (60 * 1000)).toInt().coerceAtLeast(1)
                formatCountText("ai_assistant_todo_run_countdown_minutes_format", minutes)
            }

            diff < 24 * 60 * 60 * 1000L -> {
                val hours = ceil(diff.toDouble() / (60 * 60 * 1000)).toInt().coerceAtLeast(1)
                formatCountText("ai_assistant_todo_run_countdown_hours_format", hours)
            }

            else -> {
                val days = ceil(diff.toDouble() / (24 * 60 * 60 * 1000)).toInt().coerceAtLeast(1)
                formatCountText("ai_assistant_todo_run_countdown_days_format", days)
            }
        }
    }

    /**
     * A lookup that returns the key itself counts as missing, and then the Android string resource
     * with the same name is tried. With no context or no resource, the raw lookup result is
     * returned, and that can be the key string, which the blank checks elsewhere do not catch.
     */
    private fun resolveLocalizedText(key: String): String {
        val i18n = FlutterMultiLangModel.getTextByKey(key).orEmpty()
        if (i18n.isNotBlank() && i18n != key) return i18n
        val context = MelvenixApplication.getContext() ?: return i18n
        val resId = context.resources.getIdentifier(key, "string", context.packageName)
        return if (resId != 0) context.getString(resId) else i18n
    }
}
