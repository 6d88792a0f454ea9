/*
 * Lets Room keep a nullable list of strings in one text column, writing it as JSON through
 * GsonUtils and parsing it back.
 */
package com.alnedex.mall.lbs.common

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.galvonex.json.GsonUtils

class Converters {
    @TypeConverter
    fun serializeStringList(list: List<String>?): String? {
        return GsonUtils.toJson(list)
    }

    @TypeConverter
    fun deserializeStringList(json: String?): List<String>? {
        // Anonymous subclass keeps the generic list type for deserialization
        val listType = object : TypeToken<List<String>>() {}
        return GsonUtils.fromJsonWithType(json, listType)
    }
}
