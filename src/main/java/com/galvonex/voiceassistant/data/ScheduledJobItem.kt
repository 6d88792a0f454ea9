/*
 * Models one scheduled job read from a JSON object, and turns its free-form text fields into
 * enums. parse builds the item: most strings fall back to empty through optString, while helper
 * functions treat an absent key and a JSON null the same way, giving empty text, null counts or a
 * null groupId. Each kind getter trims and lowercases the raw string every time it is read, so an
 * unexpected value lands in UNKNOWN or NONE instead of failing.
 */
package com.galvonex.voiceassistant.data

import java.util.Locale
import org.json.JSONObject

data class ScheduledJobItem(
    val jobId: String,
    val name: String,
    val message: String,
    val status: String,
    val bizType: String,
    val subBizType: String,
    val createdAt: String,
    val updatedAt: String,
    val supportEdit: Boolean,
    val source: String,
    val nextRunAt: String,
    val lastRunStatus: String,
    val weeklyRunCount: Int?,
    val weeklyFailCount: Int?,
    val iconUrl: String,
    val groupId: String?
) {
    /**
     * For example, " SMART_JOB " is trimmed and lowercased to "smart_job", which gives SMART_JOB;
     * any other text gives UNKNOWN.
     */
    val bizTypeKind: BizTypeKind
        get() = when (bizType.trim().lowercase(Locale.ROOT)) {
            "scheduled_job" -> BizTypeKind.SCHEDULED_JOB
            "smart_job" -> BizTypeKind.SMART_JOB
            else -> BizTypeKind.UNKNOWN
        }

    enum class BizTypeKind { SCHEDULED_JOB, SMART_JOB, UNKNOWN }

    /**
     * Blank text maps to NONE, which parse also produces for an absent or null key; this stays
     * separate from UNKNOWN, which covers unrecognized values.
     */
    val subBizTypeKind: SubBizTypeKind
        get() = when (subBizType.trim().lowercase(Locale.ROOT)) {
            "" -> SubBizTypeKind.NONE
            "smart_reply" -> SubBizTypeKind.SMART_REPLY
            "msg_intention" -> SubBizTypeKind.MSG_INTENTION
            "user_rule" -> SubBizTypeKind.USER_RULE
            else -> SubBizTypeKind.UNKNOWN
        }

    enum class SubBizTypeKind { SMART_REPLY, MSG_INTENTION, USER_RULE, NONE, UNKNOWN }

    /**
     * This is an exact, case-sensitive match with no trimming, so "Active" or " active" gives
     * false.
     */
    val isActive: Boolean
        get() = status == "active"

    /**
     * Unlike the other kinds, empty and unrecognized values both become NONE, and isLastRunFailed
     * relies on this.
     */
    val lastRunStatusKind: LastRunStatusKind
        get() = when (lastRunStatus.trim().lowercase(Locale.ROOT)) {
            "success" -> LastRunStatusKind.SUCCESS
            "failed" -> LastRunStatusKind.FAILED
            "running" -> LastRunStatusKind.RUNNING
            else -> LastRunStatusKind.NONE
        }

    val isLastRunFailed: Boolean
        get() = lastRunStatusKind == LastRunStatusKind.FAILED

    enum class LastRunStatusKind { SUCCESS, FAILED, RUNNING, NONE }

    companion object {
        /**
         * Returns null for an absent, null or whitespace-only value, so a parsed groupId is never
         * blank.
         */
        private fun optTrimmedString(obj: JSONObject, key: String): String? {
            if (!obj.has(key) || obj.isNull(key)) return null
            return obj.optString(key, "").trim().takeIf { value -> value.isNotEmpty() }
        }

        /**
         * Null means the key is absent or null; a present value that optInt cannot read as a
         * number gives 0.
         */
        private fun optInteger(obj: JSONObject, key: String): Int? {
            if (!obj.has(key) || obj.isNull(key)) return null
            return obj.optInt(key)
        }

        private fun optStringOrEmpty(obj: JSONObject, key: String): String =
            if (!obj.has(key) || obj.isNull(key)) "" else obj.optString(key, "")

        fun parse(o: JSONObject): ScheduledJobItem =
            ScheduledJobItem(
                jobId = o.optString("jobId", ""),
                name = o.optString("name", ""),
                message = o.optString("message", ""),
                status = o.optString("status", ""),
                bizType = o.optString("bizType", ""),
                subBizType = optStringOrEmpty(o, "subBizType"),
                createdAt = o.optString("createdAt", ""),
                updatedAt = o.optString("updatedAt", ""),
                supportEdit = o.optBoolean("supportEdit", false),
                source = o.optString("source", ""),
                nextRunAt = optStringOrEmpty(o, "nextRunAt"),
                lastRunStatus = optStringOrEmpty(o, "lastRunStatus"),
                weeklyRunCount = optInteger(o, "weeklyRunCount"),
                weeklyFailCount = optInteger(o, "weeklyFailCount"),
                iconUrl = optStringOrEmpty(o, "iconUrl"),
                groupId = optTrimmedString(o, "groupId")
            )
    }
}
