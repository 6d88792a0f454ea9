/*
 * Reads a recent file search response by hand because data arrives either as an array or as an
 * object that holds the array under "list". A missing or null success, error or errorCode falls
 * back to false, empty text or zero. Every other data shape, including an absent one, becomes an
 * empty list, so a returned response never holds null data.
 */
package com.galvonex.voiceassistant.ttfiles

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * [TtFileRecentSearchApiResponse.data] 可能为 JSON 数组，也可能为对象且列表在 `list` 字段。
 */
internal class TtFileRecentSearchApiResponseDeserializer : JsonDeserializer<TtFileRecentSearchApiResponse> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): TtFileRecentSearchApiResponse {
        // Throws if the top level is not a JSON object.
        val obj = json.asJsonObject
        val success = obj.get("success")?.takeIf { !it.isJsonNull }?.asBoolean ?: false
        val error = obj.get("error")?.takeIf { !it.isJsonNull }?.asString ?: ""
        val errorCode = obj.get("errorCode")?.takeIf { !it.isJsonNull }?.asInt ?: 0
        val dataEl = obj.get("data")
        // For example, {"data":[a]} and {"data":{"list":[a]}} both give [a], while {"data":"x"}
        // gives an empty list.
        val list: List<TtFileRecentSearchListItemDto> = when {
            dataEl == null || dataEl.isJsonNull -> emptyList()
            dataEl.isJsonArray -> dataEl.deserializeList(context)
            dataEl.isJsonObject -> {
                val inner = dataEl.asJsonObject.get("list")
                if (inner != null && !inner.isJsonNull && inner.isJsonArray) {
                    inner.deserializeList(context)
                } else {
                    emptyList()
                }
            }
            else -> emptyList()
        }
        return TtFileRecentSearchApiResponse(
            success = success,
            error = error,
            errorCode = errorCode,
            data = list
        )
    }

    /**
     * Items are read through the context, so other registered adapters apply, and a null result
     * becomes an empty list.
     */
    private fun JsonElement.deserializeList(context: JsonDeserializationContext): List<TtFileRecentSearchListItemDto> =
        context.deserialize<List<TtFileRecentSearchListItemDto>>(this, getListItemType()) ?: emptyList()

    // The anonymous TypeToken keeps the element type, which a plain List class literal would lose.
    private fun getListItemType(): Type = object : TypeToken<List<TtFileRecentSearchListItemDto>>() {}.type
}
