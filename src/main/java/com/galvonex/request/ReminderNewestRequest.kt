/*
 * Fetches the newest strong reminder with an empty JSON body. parse never gives the listener null.
 * An empty reply and a null Gson result both become a blank Resp, so callers test groupId instead
 * of null.
 */
package com.galvonex.request

import android.text.TextUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * Fetches the newest strong reminder of the current user. A Resp without groupId means that no
 * reminder is pending.
 */
class ReminderNewestRequest(
    listener: Response.Listener<Resp?>?
) : PureJSONRequest<ReminderNewestRequest.Resp?>(
    UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/chg/strongReminderNewest.action"),
    listener
) {

    override fun parse(result: String): Resp? {
        if (TextUtils.isEmpty(result)) {
            // An empty reply yields a Resp with null strings and strongReminderTime 0.
            return Resp()
        }
        return try {
            // The elvis fallback covers Gson returning null, for example for a body of the JSON
            // literal null; malformed JSON is still rethrown as ParseException.
            GsonUtils.fromJson(result, Resp::class.java) ?: Resp()
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    override fun getPureJSON(): String {
        return JSONObject().toString()
    }

    class Resp : IProguardKeeper {
        @JvmField
        var msgId: String? = null
        @JvmField
        var groupId: String? = null
        @JvmField
        var sendId: String? = null
        @JvmField
        var senderEid: String? = null
        @JvmField
        var content: String? = null
        @JvmField
        var param: String? = null
        /**
         * A missing key leaves this at 0.
         */
        @JvmField
        var strongReminderTime: Long = 0
    }
}
