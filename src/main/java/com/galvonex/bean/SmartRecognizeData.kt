/*
 * Builds SmartRecognizeData values from JSON. All three parsers route each object through
 * fromJson, so they share one check: cardId, personId and type must be non-empty. The two time
 * fields are never checked.
 */
package com.galvonex.bean

import com.galvonex.request.IProguardKeeper
import org.json.JSONArray
import org.json.JSONObject

/**
 * 智能识别结果数据模型
 *
 * @param cardId 卡片ID（String）
 * @param personId 人员ID（String）
 * @param time 识别时间（int64）
 * @param type 识别类型（String）
 * @param expiryTime 过期时间（int64）
 */
data class SmartRecognizeData(
    val cardId: String,
    val personId: String,
    val time: Long,
    val type: String,
    val expiryTime: Long,
) : IProguardKeeper {

    companion object {

        /**
         * 从JSONObject解析数据
         */
        @JvmStatic
        fun fromJson(json: JSONObject): SmartRecognizeData? {
            // Missing string keys read as empty strings, which the check below rejects, while
            // missing or non-numeric time fields simply read as 0.
            val cardId = json.optString("cardId")
            val personId = json.optString("personId")
            val time = json.optLong("time")
            val type = json.optString("type")
            val expiryTime = json.optLong("expiryTime")

            // 简单验证
            return if (cardId.isNotEmpty() && personId.isNotEmpty() && type.isNotEmpty()) {
                SmartRecognizeData(cardId, personId, time, type, expiryTime)
            } else {
                null
            }
        }

        /**
         * 从JSONArray解析数据
         */
        @JvmStatic
        fun fromJsonArray(jsonArray: JSONArray): List<SmartRecognizeData> {
            val results = mutableListOf<SmartRecognizeData>()
            // Entries that are not objects, or that fail the fromJson check, are dropped silently.
            // The list can therefore be shorter than the array, and it is empty for an empty
            // array.
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                if (jsonObject != null) {
                    fromJson(jsonObject)?.let { results.add(it) }
                }
            }
            return results
        }

        /**
         * 从JSONArray末尾的第一个元素解析数据
         */
        @JvmStatic
        fun fromJsonLast(json: JSONArray): SmartRecognizeData? {
            // For an empty array the index is -1, so optJSONObject yields null and the method
            // returns null instead of throwing.
            val jsonObject = json.optJSONObject(json.length() - 1)
            return if (jsonObject != null) {
                fromJson(jsonObject)
            } else {
                null
            }
        }
    }
}
