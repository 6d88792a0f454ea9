package com.galvonex.request

import com.dornemex.eas.eclite.model.RecMessageItem
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reports the chosen messages of a group as an IT fault ("IT报障"): the group and the message ids,
 * in the order given. The reply is not read.
 */
class RecordItsmRequest : PureJSONRequest<Void>(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/recordItsm.action"), null) {

    var groupId: String = ""
    var messageItems: List<RecMessageItem> = emptyList()

    override fun getPureJSON(): String {
        val json = JSONObject()
        json.put("groupId", groupId)
        json.put("msgIds", JSONArray(messageItems.map { it.msgId }))
        return json.toString()
    }

    override fun parse(result: String): Void? {
        return null
    }
}
