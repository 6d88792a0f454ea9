/*
 * Asks the server whether a user is a space's main user, posting the user id as JSON and reading a
 * plain-text answer.
 */
package com.galvonex.ecosystem.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

class IsSpaceMainUserRequest(
    private val userId: String,
    listener: Response.Listener<Boolean>?
) : PureJSONRequest<Boolean>(
    UrlUtils.getDefaultServerUrl("/linkspace/spaceUser/isSpaceMainUser"), listener
) {

    override fun parse(json: String?): Boolean {
        // Only the exact body Y yields true; null or any other text gives false.
        return json.equals("Y")
    }

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        return JSONObject().apply { put("userId", userId) }.toString()
    }
}
