/*
 * Models one work-report subscription, built from JSON by parse or as an all-cancelled default by
 * cancelled. Parse fills missing schedule fields with defaults based on the type. Daily gets push
 * type "day" and day 0, weekly gets "week" and day 1, and both get push hour 480.
 */
package com.galvonex.voiceassistant.data

import org.json.JSONObject

data class WorkReportSubscriptionItem(
    val type: String,
    val subscription: String,
    val email: String,
    val meeting: String,
    val mo: String,
    val filterDndMeg: Boolean,
    val pushType: String,
    val pushDay: List<Int>,
    val pushHour: Int,
    val summaryInstruction: String,
    val id: String?,
) {
    /**
     * True only for the exact string "subscription". Any other value, including the "cancel"
     * default, counts as not subscribed.
     */
    val isSubscription: Boolean
        get() = subscription == "subscription"

    companion object {
        /**
         * Uses the same daily/weekly defaults that parse fills in, with every channel set to
         * "cancel".
         */
        fun cancelled(type: String): WorkReportSubscriptionItem {
            return WorkReportSubscriptionItem(
                type = type,
                subscription = "cancel",
                email = "cancel",
                meeting = "cancel",
                mo = "cancel",
                filterDndMeg = false,
                pushType = if (type == "daily") "day" else "week",
                pushDay = listOf(if (type == "daily") 0 else 1),
                pushHour = 480,
                summaryInstruction = "",
                id = null,
            )
        }

        fun parse(o: JSONObject): WorkReportSubscriptionItem {
            val type = o.optString("type", "daily")
            val pushDay = mutableListOf<Int>()
            // A missing pushDay array leaves the list empty so the type defaults below can fill
            // it. Entries that are not numbers become 0 through optInt.
            val dayArr = o.optJSONArray("pushDay")
            if (dayArr != null) {
                for (i in 0 until dayArr.length()) {
                    pushDay.add(dayArr.optInt(i))
                }
            }

            // An explicit JSON null for pushHour also yields 480. A value that is not a number
            // falls back to 480 through optInt.
            val pushHour = if (!o.has("pushHour") || o.isNull("pushHour")) {
                480
            } else {
                o.optInt("pushHour", 480)
            }

            var pushType = o.optString("pushType", "")
            // Types other than "daily" and "weekly" get no defaults, so pushType and pushDay can
            // stay empty. For example, {"type":"weekly"} yields pushType "week" and pushDay [1].
            when (type) {
                "daily" -> {
                    if (pushType.isEmpty()) pushType = "day"
                    if (pushDay.isEmpty()) pushDay.add(0)
                }
                "weekly" -> {
                    if (pushType.isEmpty()) pushType = "week"
                    if (pushDay.isEmpty()) pushDay.add(1)
                }
            }

            // The id becomes null when the key is absent, JSON null, or an empty string.
            return WorkReportSubscriptionItem(
                type = type,
                subscription = o.optString("subscription", "cancel"),
                email = o.optString("email", "cancel"),
                meeting = o.optString("meeting", "cancel"),
                mo = o.optString("mo", "cancel"),
                filterDndMeg = o.optBoolean("filterDndMeg", false),
                pushType = pushType,
                pushDay = pushDay,
                pushHour = pushHour,
                summaryInstruction = o.optString("summaryInstruction", ""),
                id = if (o.isNull("id")) null else o.optString("id").ifEmpty { null },
            )
        }
    }
}
