/*
 * Posts a caller-supplied JSON object as the recent-search record to save. setParam or the json
 * property supplies it, and an unset value is replaced by an empty object, so the body becomes {}.
 * The reply is only logged, and an empty JSONObject goes to the listener.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class SaveUserRecentSearchDataRequest(listener: Response.Listener<JSONObject>?) :
        PureJSONRequest<JSONObject>(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/user/saveUserRecentSearchData"), listener) {
    companion object {
        fun getSession(): String {
            return SESSION;
        }

        fun getShimo(): String {
            return SHIMO
        }

        /**
         * getSession and getShimo expose these two values; nothing here puts them into the body.
         */
        private var SESSION = "session"
        private var SHIMO = "odoc"
    }

    var json: JSONObject? = null
    override fun parse(result: String): JSONObject {
        YZJLog.warn("im-saveUser", "result = $result")
        return JSONObject()
    }

    override fun getPureJSON(): String {
        if (json == null) {
            json = JSONObject()
        }
        return json.toString()

    }

    fun setParam(json: JSONObject) {
        this.json = json
    }

    class Resp : IProguardKeeper {
    }
}
