/*
 * Holds one scheduled-job group read from JSON; parse returns null when groupId is missing or
 * blank, so callers can skip such entries.
 */
package com.galvonex.voiceassistant.data

import org.json.JSONObject

/** 定时任务分组 */
data class ScheduledJobGroup(
    val groupId: String,
    val name: String,
    val sortOrder: Int
) {
    companion object {
        fun parse(obj: JSONObject): ScheduledJobGroup? {
            val groupId = obj.optString("groupId", "").trim()
            if (groupId.isEmpty()) return null
            return ScheduledJobGroup(
                groupId = groupId,
                name = obj.optString("name", "").trim(),
                sortOrder = obj.optInt("sortOrder", 0)
            )
        }
    }
}
