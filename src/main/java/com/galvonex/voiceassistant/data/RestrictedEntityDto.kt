/*
 * Builds one authorized entity record (person, group or organization) from a
 * permission-configuration JSON object, accepting several alternative key names. parse reads each
 * value through a fallback key when the first is missing or empty, hands the type fields to
 * parseEntityType and the optional path fields to readTrimmedString. Missing plain strings become
 * "", and a missing constraintType becomes -1.
 */
package com.galvonex.voiceassistant.data

import java.util.Locale
import org.json.JSONObject

/**
 * 权限配置中的单条授权实体（人员/群组/组织）。
 */
data class RestrictedEntityDto(
    val id: String,
    val configId: String,
    val constraintType: Int,
    val entityTypeCode: Int,
    val entityType: String,
    val entityId: String,
    val name: String,
    val avatarUrl: String,
    val parentEntityId: String?,
    val orgFullPathName: String?,
    val orgFullPathId: String?,
    val createdAt: String,
    val updatedAt: String
) {
    /**
     * True if either the label or the numeric code says group; string-typed input always has code
     * -1, so there the label alone decides.
     */
    val isGroup: Boolean
        get() = entityType == "GROUP" || entityTypeCode == 2

    companion object {
        private fun readTrimmedString(obj: JSONObject, key: String): String? {
            // Absent keys, JSON null, blank text and the literal text "null" in any case all give
            // null, so " NULL " yields null rather than a string.
            if (!obj.has(key) || obj.isNull(key)) {
                return null
            }
            val value = obj.optString(key, "").trim()
            if (value.isEmpty() || value.equals("null", ignoreCase = true)) {
                return null
            }
            return value
        }

        private fun readInt(obj: JSONObject, key: String, defaultValue: Int): Int {
            // optInt also returns defaultValue when the value cannot be read as a number.
            return if (obj.has(key) && !obj.isNull(key)) obj.optInt(key, defaultValue) else defaultValue
        }

        private fun parseEntityType(obj: JSONObject): Pair<Int, String> {
            if (obj.has("entityType") && !obj.isNull("entityType")) {
                val value = obj.opt("entityType")
                if (value is Number) {
                    // An unknown code such as 5 keeps code 5 but gets the label PERSON.
                    val code = value.toInt()
                    val type = when (code) {
                        0 -> "PERSON"
                        1 -> "ORG"
                        2 -> "GROUP"
                        else -> "PERSON"
                    }
                    return code to type
                }
                if (value is String) {
                    // 字符串形式的类型不携带数值编码
                    return when (value.uppercase(Locale.getDefault())) {
                        "2", "GROUP" -> -1 to "GROUP"
                        "1", "ORG" -> -1 to "ORG"
                        else -> -1 to "PERSON"
                    }
                }
                // Booleans, objects and other non-number, non-string values end up as PERSON.
                return -1 to "PERSON"
            }
            // The type key is read only when entityType is absent or null, and it can yield ORG or
            // PERSON but never GROUP.
            val fallback = obj.optString("type", "PERSON")
            val normalizedType = if (fallback.equals("ORG", ignoreCase = true) ||
                fallback.equals("ORGANIZATION", ignoreCase = true)
            ) {
                "ORG"
            } else {
                "PERSON"
            }
            return -1 to normalizedType
        }

        fun parse(obj: JSONObject): RestrictedEntityDto {
            // When id is missing or empty, the entity id is reused, so id and entityId can hold
            // the same value.
            val id = obj.optString("id", "").ifEmpty { obj.optString("entityId", "") }
            val entityId = obj.optString("entityId", "").ifEmpty { obj.optString("eid", "") }
            val (entityTypeCode, entityType) = parseEntityType(obj)
            val name = obj.optString("entityName", "").ifEmpty { obj.optString("name", "") }
            return RestrictedEntityDto(
                id = id,
                configId = obj.optString("configId", ""),
                constraintType = readInt(obj, "constraintType", -1),
                entityTypeCode = entityTypeCode,
                entityType = entityType,
                entityId = entityId,
                name = name,
                avatarUrl = obj.optString("entityAvatar", obj.optString("avatar", "")).trim(),
                parentEntityId = readTrimmedString(obj, "parentEntityId"),
                orgFullPathName = readTrimmedString(obj, "orgFullPathName"),
                orgFullPathId = readTrimmedString(obj, "orgFullPathId"),
                createdAt = obj.optString("createdAt", ""),
                updatedAt = obj.optString("updatedAt", "")
            )
        }
    }
}
