/*
 * Deep-copies JSON and replaces each string that parses as a JSON object or array with that parsed
 * structure, expanded again, so JSON embedded in strings at any depth becomes real nested objects.
 * expandObject is the only public entry. It and expandArray copy each entry through expandValue,
 * which calls back into them for containers. The input is never modified, and on an exception a
 * method logs and returns its own input unexpanded.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.parser

import com.galvonex.logsdk.YZJLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonExpander {
    /**
     * 递归展开一个 JSONArray，将其中的元素深度解析
     */
    private fun expandArray(array: JSONArray): JSONArray {
        try {
            val newArray = JSONArray()
            val length = array.length()
            for (i in 0..<length) {
                var value = array[i]
                value = expandValue(value)
                newArray.put(value)
            }
            return newArray
        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error expanding JSON array: " + e.message)
        }
        return array
    }

    /**
     * 递归展开一个 JSONObject，将其中的 String 解析为对象
     */
    fun expandObject(jsonObj: JSONObject): JSONObject {
        try {
            val newObj = JSONObject()
            val it = jsonObj.keys()
            while (it.hasNext()) {
                val key = it.next()
                var value = jsonObj[key]
                value = expandValue(value)
                newObj.put(key, value)
            }
            return newObj
        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error expanding JSON nodes: " + e.message)
        }
        return jsonObj
    }

    /**
     * Example: the string "{\"a\":\"[1,2]\"}" becomes an object whose a is the array [1,2]. Empty
     * strings, strings that parse as neither, and non-string plain values come back as they are.
     */
    private fun expandValue(value: Any): Any {
        if (value is String) {
            val str = value
            if (!str.isEmpty()) {
                // 尝试解析为 JSON
                try {
                    val inner = JSONObject(str)
                    return expandObject(inner)
                } catch (ignored: JSONException) {
                }
                // 尝试解析为 JSONArray
                try {
                    val innerArr = JSONArray(str)
                    return expandArray(innerArr)
                } catch (ignored: JSONException) {
                }
            }
        } else if (value is JSONObject) {
            return expandObject(value)
        } else if (value is JSONArray) {
            return expandArray(value)
        }
        return value
    }
}
