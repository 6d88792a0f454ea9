/*
 * Posts a setTop change for one message in a group, sending groupId, msgId, action and msgNickName
 * as a JSON body. The no-argument constructor targets the setTop path on the default server, while
 * the second constructor takes any URL and listener.
 */
package com.galvonex.ui.activity.chatnotification.remote

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * 消息置顶
 */
class MsgToTopRequest : PureJSONRequest<String> {

    constructor():super(
        UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/chg/setTop.action"),
        null
    )
    constructor(url: String?, listener: Response.Listener<String>?):super(url,listener)

    var groupId: String? = null
    var msgId: String? = null
    var action: String? = null
    var msgNickName: String? = null

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val json = JSONObject()
        // Each null field is sent as an empty string, so the body always holds all four keys.
        json.putOpt("groupId", groupId ?: "")
        json.putOpt("msgId", msgId ?: "")
        json.putOpt("action", action ?: "")
        json.putOpt("msgNickName", msgNickName ?: "")
        return json.toString()
    }

    override fun parse(result: String): String {
        return ""
    }

}
