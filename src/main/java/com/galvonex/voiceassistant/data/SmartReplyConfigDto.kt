/*
 * Reads smart-reply settings from JSON, defaulting to disabled with zero types.
 */
package com.galvonex.voiceassistant.data

import org.json.JSONObject

data class SmartReplyConfigDto(
    var enabled: Boolean = false,
    var chatType: Int = 0,
    var replyScopeType: Int = 0,
) {
    companion object {
        fun parse(obj: JSONObject?): SmartReplyConfigDto {
            if (obj == null) {
                return SmartReplyConfigDto()
            }
            // Two fields fall back to alternate keys: enabled to "open" and replyScopeType to
            // "scopeType". These are used only when the primary key is missing or unreadable.
            return SmartReplyConfigDto(
                enabled = obj.optBoolean("enabled", obj.optBoolean("open", false)),
                chatType = obj.optInt("chatType", 0),
                replyScopeType = obj.optInt("replyScopeType", obj.optInt("scopeType", 0)),
            )
        }
    }
}
