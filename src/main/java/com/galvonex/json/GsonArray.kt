/*
 * Wraps a Gson JsonArray so string elements can be read by index, with JSON null elements reported
 * as GsonException.
 */
package com.galvonex.json

import com.google.gson.JsonArray

class GsonArray(private val array: JsonArray) {

    fun getString(i: Int): String {
        // An index outside 0 until size() still throws from JsonArray itself, not as
        // GsonException.
        return array[i]?.takeIf { !it.isJsonNull }?.asString ?: throw GsonException("Value at $i is null.")
    }

    fun size(): Int {
        return array.size()
    }

    override fun toString(): String {
        return array.toString()
    }
}
