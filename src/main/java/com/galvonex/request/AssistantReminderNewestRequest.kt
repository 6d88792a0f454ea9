/*
 * Requests the newest strong reminder with an empty JSON body and maps the reply onto Resp through
 * Gson. Gson failures are rethrown as ParseException. Content then has its mark blocks rewritten
 * by CoreMarkBlockHelper.replaceWithTitles using param.
 */
package com.galvonex.request

import android.text.TextUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.utils.CoreMarkBlockHelper
import kotlin.jvm.JvmField
import org.json.JSONObject

class AssistantReminderNewestRequest(
    listener: Response.Listener<Resp>?
) : PureJSONRequest<AssistantReminderNewestRequest.Resp>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/ecLite/convers/chg/strongReminderNewest.action"),
    listener
) {

    override fun parse(result: String): Resp {
        // An empty body gives a blank Resp, with null strings and strongReminderTime 0.
        if (TextUtils.isEmpty(result)) {
            return Resp()
        }
        val resp = try {
            // A null result from GsonUtils also falls back to a blank Resp.
            GsonUtils.fromJson(result, Resp::class.java) ?: Resp()
        } catch (e: Exception) {
            throw ParseException(e)
        }
        // Any error during the rewrite is swallowed, leaving content as the server sent it.
        try {
            resp.content =
                CoreMarkBlockHelper.replaceWithTitles("", resp.content, resp.param)
        } catch (e: Exception) {
        }
        return resp
    }

    override fun getPureJSON(): String {
        val body = JSONObject()

        return body.toString()
    }

    class Resp : IProguardKeeper {
        @JvmField
        var msgId: String? = null
        @JvmField
        var groupId: String? = null
        @JvmField
        var sendId: String? = null
        @JvmField
        var taskId: String? = null
        @JvmField
        var content: String? = null
        @JvmField
        var param: String? = null
        @JvmField
        var senderEid: String? = null
        @JvmField
        var spaceId: String? = null
        @JvmField
        var strongReminderTime: Long = 0
    }
}
