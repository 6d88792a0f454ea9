/*
 * Asks the server for the pinned message of one group and turns the JSON reply into a
 * ChatMsgToTopBean. getPureJSON builds the body from groupId. parse reads msgInfo into a
 * RecMessageItem and topMsgInfo into a TopMsgInfo, taking editCount from the message's params
 * string. Any failure inside parse is logged and gives null instead of throwing.
 */
package com.galvonex.ui.activity.chatnotification.remote

import android.text.TextUtils
import android.util.Log
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.RecMessageItem
import com.galvonex.domain.ChatMsgToTopBean
import com.galvonex.domain.TopMsgInfo
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * 获取置顶消息
 */
class GetMsgTopRequest : PureJSONRequest<ChatMsgToTopBean> {

    constructor() : super(
        UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/chg/getMsgTop.action"),
        null
    )

    var groupId: String? = null

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val json = JSONObject()
        // A null groupId is sent as an empty string rather than left out.
        json.putOpt("groupId", groupId ?: "")
        return json.toString()
    }

    override fun parse(result: String?): ChatMsgToTopBean? {
        return try {
            // A reply with no brace is rejected before JSON parsing; an empty body or plain text
            // is logged and gives null.
            if (TextUtils.isEmpty(result) || result!!.indexOf('{') <= -1 ||
                result.lastIndexOf('}') <= -1
            ) {
                YZJLog.error("GetMsgTopRequest", "parse: result $result")
                null
            } else {
                val json = JSONObject(result)
                val msgInfoJson = json.optJSONObject("msgInfo")
                // Kept as a raw string so that both parseParam and parseTopMsgInfo can read it.
                val paramJson = msgInfoJson?.optString("params", "")
                val topMsgInfo = json.optJSONObject("topMsgInfo")
                val msgInfo = RecMessageItem.parse(msgInfoJson)
                msgInfo.paramJson = paramJson
                //解析内容信息
                msgInfo.parseParam()
                // Without topMsgInfo the result is null even when msgInfo parsed, so a reply must
                // carry both objects to produce a bean.
                val topMsg = topMsgInfo?.let { parseTopMsgInfo(topMsgInfo, msgInfo.paramJson) }
                topMsg?.let { ChatMsgToTopBean(msgInfo, it) }
            }
        } catch (th: Throwable) {
            // Throwable is caught, so errors from RecMessageItem.parse or parseParam also end as a
            // logged null.
            YZJLog.error("GetMsgTopRequest", "parse: ${Log.getStackTraceString(th)}")
            null
        }
    }


    private fun parseTopMsgInfo(json: JSONObject, paramJson:String): TopMsgInfo {
        val info = TopMsgInfo()
        info.msgId = json.optString("msgId")
        info.selfSee = json.optBoolean("selfSee")
        info.msgNickName = json.optString("msgNickName")
        info.topUserId = json.optString("topUserId")
        info.topUserName = json.optString("topUserName")
        info.topTime = json.optLong("topTime")
        // editCount keeps its default when params is empty or is not valid JSON; params of
        // {"editCount":2} gives 2.
        try {
            if (!TextUtils.isEmpty(paramJson)) {
                val param = JSONObject(paramJson)
                info.editCount = param.optInt("editCount")
            }
        } catch (ignore: Throwable) {
        }
        return info
    }
}
