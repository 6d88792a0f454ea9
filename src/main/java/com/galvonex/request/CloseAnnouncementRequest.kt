/*
 * Sends a JSON body naming a group notice and a user to the notice-close endpoint. The reply is
 * only logged, and an empty string is returned as the parsed result.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class CloseAnnouncementRequest : PureJSONRequest<String>(UrlUtils.getDefaultServerUrl("/groupassist/notice/close"), null) {

    var groupId: String? = null
    var noticeId: String? = null
    var userId: String? = null

    override fun getPureJSON(): String {
        val json = JSONObject()
        // Null fields are sent as empty strings, so all three keys are always present. For
        // example, if only groupId "g1" is set, the body carries groupId "g1" with an empty
        // noticeId and an empty userId.
        json.putOpt("groupId", groupId ?: "")
        json.putOpt("noticeId", noticeId ?: "")
        json.putOpt("userId", userId ?: "")
        return json.toString()
    }

    override fun parse(datas: String?): String {
        YZJLog.infoWithTag(TAG, datas)
        return ""
    }

    companion object {
        private const val TAG = "CloseAnnouncementRequest"
        const val KEY_OPEN = "open"
        const val KEY_CLOSE = "close"
    }
}
