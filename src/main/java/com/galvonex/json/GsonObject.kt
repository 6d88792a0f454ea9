/*
 * Wraps a Gson JsonObject with lenient accessors in which a missing key and an explicit JSON null
 * both fall back to a default instead of throwing. isNull and hasValue treat those two cases
 * alike. getArray returns null for anything that is not an array.
 */
package com.galvonex.json

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class GsonObject(private val json: JsonObject) {

    fun getJson(): JsonObject = json

    fun hasValue(name: String): Boolean {
        return !isNull(name)
    }

    /**
     * json.get returns null for an absent key, so an absent key and a JSON null both count as null
     * here.
     */
    fun isNull(name: String): Boolean {
        return json.get(name).let {
            it == null || it.isJsonNull
        }
    }

    /**
     * Despite its name, this never throws for a missing or null key; it returns false.
     */
    fun getBoolean(name: String): Boolean {
        return optBoolean(name, false)
    }

    fun optBoolean(name: String, default: Boolean = false): Boolean {
        return json.get(name)?.takeIf {
            !it.isJsonNull
        }?.asBoolean ?: default
    }

    fun getArray(name: String): GsonArray? {
        return json.get(name)?.let {
            if (it is JsonArray) {
                GsonArray(it)
            } else {
                null
            }
        }
    }

    fun optInt(name: String, default: Int): Int {
        // A present but non-numeric value still makes asInt throw rather than return the default.
        return json.get(name)?.takeIf {
            !it.isJsonNull
        }?.asInt ?: default
    }

    fun optString(name: String): String {
        return optString(name, "")
    }

    fun optString(name: String, default: String): String {
        // The default is used only for absent or JSON null values; a number such as 5 comes back
        // as "5".
        return json.get(name)?.takeIf {
            !it.isJsonNull
        }?.asString ?: default
    }

    override fun toString(): String {
        return json.toString()
    }
}
