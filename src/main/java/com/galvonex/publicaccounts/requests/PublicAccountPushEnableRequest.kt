package com.galvonex.publicaccounts.requests

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * Turns a public account's push on or off for the current user: action "add" puts the account on
 * the user's reject list (push off), "del" takes it off (push on).
 */
class PublicAccountPushEnableRequest : PureJSONRequest<Void>(
    UrlUtils.getDefaultServerUrl(
        "/xuntong/ecLite/convers/pubacct/push.action"
    ),
    null
) {
    @JvmField
    var action: String? = null

    @JvmField
    var pid: String? = null

    @JvmField
    var groupId: String? = null

    override fun parse(result: String): Void? {
        return null
    }

    override fun getPureJSON(): String {
        return JSONObject().apply {
            put("action", action)
            put("pid", pid)
            put("groupId", groupId)
        }.toString()
    }
}
