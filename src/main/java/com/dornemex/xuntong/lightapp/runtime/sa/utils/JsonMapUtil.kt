/*
 * Converts a JSONObject into a map, either with values typed by Gson or with every value as a
 * string; a null input gives null.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils

import com.google.gson.reflect.TypeToken
import com.galvonex.utils.GsonBuilders
import org.json.JSONObject

/**
 * JSON转Map工具类
 */
object JsonMapUtil {

    /**
     * json转map方法
     * @param obj json
     * @return 结果，json为空时返回null
     */
    @JvmStatic
    fun toMap(obj: JSONObject?): Map<String, Any>? {
        return obj?.let {
            // The object is serialized to text and parsed again, so nested values come back as
            // whatever the Gson from getJsonMapGson produces for a Map<String, Any>.
            GsonBuilders.getJsonMapGson().fromJson(it.toString(), object : TypeToken<Map<String, Any>>() {}.type)
        }
    }

    /**
     * json转map，值都取字符串（嵌套对象和数组为其JSON文本），用于请求参数和请求头
     * @param obj json
     * @return 结果，json为空时返回null
     */
    @JvmStatic
    fun jsonToMap(obj: JSONObject?): MutableMap<String, String>? {
        return obj?.let { json ->
            json.keys().asSequence().associateWithTo(HashMap<String, String>()) { key -> json.optString(key) }
        }
    }

}
