/*
 * Models one run of a scheduled job, parsed from a JSON object in which every missing field
 * becomes an empty string.
 */
package com.galvonex.voiceassistant.data

import org.json.JSONObject

data class ScheduledJobRunRecordItem(
    val traceId: String,
    val taskId: String,
    val taskName: String,
    val triggerType: String,
    val runAt: String,
    val runSummary: String,
    val runStatus: String,
    val failureReason: String
) {
    /**
     * The match ignores case, so "SUCCESS" counts; an empty or unknown runStatus gives false.
     */
    val isSuccess: Boolean
        get() = runStatus.equals("success", ignoreCase = true)

    companion object {
        // Only optString with empty fallbacks is used, so a missing key never throws here.
        fun parse(o: JSONObject): ScheduledJobRunRecordItem =
            ScheduledJobRunRecordItem(
                traceId = o.optString("traceId", ""),
                taskId = o.optString("taskId", ""),
                taskName = o.optString("taskName", ""),
                triggerType = o.optString("triggerType", ""),
                runAt = o.optString("runAt", ""),
                runSummary = o.optString("runSummary", ""),
                runStatus = o.optString("runStatus", ""),
                failureReason = o.optString("failureReason", "")
            )
    }
}
