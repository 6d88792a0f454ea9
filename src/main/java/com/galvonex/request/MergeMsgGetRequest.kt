/*
 * Fetches the chat records held under a merge id. getPureJSON posts {"mergeId": ...}, and parse
 * turns the response array into ChatRecord objects for the listener.
 */
package com.galvonex.request

import com.melvenix.android.domain.ChatRecord
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONObject

class MergeMsgGetRequest(val mergeId: String,val listener: Response.Listener<List<ChatRecord>>) : PureJSONRequest<List<ChatRecord>>(UrlUtils.getDefaultServerUrl("msgassist/message/merge/get.json"),listener){


    override fun parse(result: String): List<ChatRecord> {
        // A blank body gives an empty list instead of a JSONArray parse error.
        if (result.isBlank()) {
            return emptyList()
        }
        val list = ArrayList<ChatRecord>()
        val array = JSONArray(result)
        val len = array.length()
        for (i in 0 until len) {
            // optJSONObject gives null for entries that are not objects, so they are skipped; for
            // example [{...}, 5, {...}] yields two records.
            val obj = array.optJSONObject(i)
            obj?.let {
                val record = ChatRecord(obj)
                // Person details are set up on both the record and its optional media before the
                // list reaches the listener.
                record.initPersonDetail()
                record.media?.initPersonDetail()
                list.add(record)
            }
        }
        return list
    }

    override fun getPureJSON(): String {
        val jsonObject = JSONObject()
        jsonObject.put("mergeId",mergeId)
        return jsonObject.toString()
         }
}
