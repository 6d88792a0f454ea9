/*
 * Pairs a display name with a command template, both read from JSON in the current app language;
 * equality and hashing use both values.
 */
package com.galvonex.voiceassistant.data

import com.galvonex.language.AppLanguageManager
import org.json.JSONObject

class QuickEntryCommand(
    val displayName: String,
    val template: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuickEntryCommand) return false

        if (displayName != other.displayName) return false
        if (template != other.template) return false

        return true
    }
    /**
     * Mixes both hashes with the multiplier 31, so objects that are equal get the same hash.
     */
    override fun hashCode(): Int {
        var result = displayName.hashCode()
        result = 31 * result + template.hashCode()
        return result
    }
    override fun toString(): String {
        return "QuickEntryCommand(displayName=$displayName, template=$template)"
    }

    companion object {
        /**
         * Returns null for a null object, or when the template is blank or missing. A blank name
         * falls back to the template: an empty nameEn with templateEn "Call home" gives the name
         * "Call home".
         */
        fun fromJson(json: JSONObject?): QuickEntryCommand? {
            if (json == null) return null
            val isEnglish = AppLanguageManager.isEnglish()
            val displayName = json.optString(if (isEnglish) "nameEn" else "nameZh")
            val template = json.optString(if (isEnglish) "templateEn" else "templateZh")
            if (template.isBlank()) return null
            return QuickEntryCommand(
                displayName = displayName.ifBlank { template },
                template = template
            )
        }
    }
}
