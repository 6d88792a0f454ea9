/*
 * Lets Room keep a nullable list of home app items in one text column, writing it as JSON and
 * parsing it back with the element type kept, so the items come back as ClientHomeQingAppItem
 * objects.
 */
package com.alnedex.mall.lbs.converter

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.alnedex.mall.lbs.entity.ClientHomeQingAppItem
import com.galvonex.json.GsonUtils

class ConvertersHome {

    @TypeConverter
    fun serializeHomeApps(list: List<ClientHomeQingAppItem>?): String? {
        return GsonUtils.toJson(list)
    }

    @TypeConverter
    fun deserializeHomeApps(json: String?): List<ClientHomeQingAppItem>? {
        // Anonymous subclass keeps the generic list type for deserialization
        val listType = object : TypeToken<List<ClientHomeQingAppItem>>() {}
        return GsonUtils.fromJsonWithType(json, listType)
    }
}
