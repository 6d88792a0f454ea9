/*
 * Requests the quick-entry home data from a fixed server path and turns the JSON reply into a list
 * of QuickEntryItem. An empty reply or a missing "entries" array gives an empty list, while text
 * that is not valid JSON ends as a ParseException.
 */
package com.galvonex.voiceassistant.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.voiceassistant.data.QuickEntryItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * 获取快捷入口首页数据
 * /assistant-buddy/api/v1/quick-entries/home
 */
class QuickEntriesHomeRequest(listener: Response.Listener<List<QuickEntryItem>>?) :
    PureJSONRequest<List<QuickEntryItem>>(
        UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/quick-entries/home"),
        listener
    ) {

    override fun getPureJSON(): String = ""

    override fun parse(result: String): List<QuickEntryItem> {
        // An empty body is returned as an empty list before any JSON parsing is tried.
        if (result.isEmpty()) return emptyList()
        return try {
            val json = JSONObject(result)
            // optJSONArray yields null both when the key is absent and when its value is not an
            // array, so both cases give an empty list.
            val entriesArray: JSONArray? = json.optJSONArray("entries")
            if (entriesArray == null) {
                emptyList()
            } else {
                val list = ArrayList<QuickEntryItem>()
                for (i in 0 until entriesArray.length()) {
                    // Entries that parse turns into null are dropped, so the result can be
                    // shorter than the array.
                    val obj = entriesArray.optJSONObject(i)
                    val item = QuickEntryItem.parse(obj)
                    if (item != null) list.add(item)
                }
                list
            }
        } catch (e: Exception) {
            // Any exception in the block is rethrown wrapped as ParseException, including one
            // thrown by QuickEntryItem.parse.
            throw ParseException(e)
        }
    }
}
