/*
 * Sends queued outgoing messages. process first rewrites the desc sources in the item's param and
 * replyParam in place. sanitizeParam then builds a copy whose param JSON gains reply-person fields
 * and loses local-only keys. That copy goes to IMClient.sendMessage, and each SendResult is
 * forwarded to SendMsgManager.notifyAfterSend. onItemAdded lets SendMsgManager see an item before
 * sending when the item asks for it.
 */
package com.galvonex.im.msg

import android.text.TextUtils
import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.util.StringUtils
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.SendMessageItem
import com.galvonex.concurrent.ChannelWorker
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.im.client.IMClient
import com.galvonex.imsdk.result.SendResult
import com.galvonex.logsdk.YZJLog
import org.json.JSONException
import org.json.JSONObject

/**
 * 消息发送消费者。
 */
internal object MsgSender : ChannelWorker<SendMessageItem>(OCDDispatchers.dbDispatcher) {

    /**
     * Returns a copy of the item whose param is rebuilt from JSON; null, empty or unparsable param
     * leaves the copy with the original string.
     */
    private fun sanitizeParam(item: SendMessageItem): SendMessageItem {
        // Only the returned object gets the new param; item itself is not changed here.
        val cloned = SendMessageItem.copy(item)
        var param = item.param
        if (!param.isNullOrEmpty()) {
            try {
                val json = JSONObject(param)
                var replyer: PersonDetail? = null
                // The group member is looked up only when replyPersonId is non-empty, using a
                // Group that carries just the item's groupId.
                if (!TextUtils.isEmpty(item.replyPersonId)) {
                    val group = Group().apply { groupId = item.groupId }
                    replyer = XTPersonDataHelper.getInstance().findGroupPerson(group, item.replyPersonId)
                }
                replyer?.let {
                    // Reply fields are added only for empType "A1"; any other type, or no member
                    // found, adds nothing.
                    if ("A1" == it.empType) {
                        json.put("replyEid", it.eid)
                        json.put("replyEmpType", it.empType)
                        json.put("replyJobNo", it.jobNo)
                    }
                }
                if (json.has("oriPath")) {
                    json.remove("oriPath")
                }
                if (json.has("sendOriginImg")) {
                    json.remove("sendOriginImg")
                }

                // msgType stays in the JSON only when the item's msgType is 14; for msgType 2 a
                // "msgType" key is removed.
                if (14 != item.msgType) {
                    if (json.has("msgType")) {
                        json.remove("msgType")
                    }
                }
                if (json.has("width")) {
                    json.remove("width")
                }
                if (json.has("height")) {
                    json.remove("height")
                }
                // param is overwritten only after every edit succeeds, so a JSONException keeps
                // the raw string.
                param = json.toString()
            } catch (ignored: JSONException) {
            }
        }
        cloned.param = param
        return cloned
    }

    /**
     * Rewrites every desc entry with source "shimo" to "shimo_old", so
     * {"desc":[{"source":"shimo"}]} becomes {"desc":[{"source":"shimo_old"}]}; null, blank or
     * non-JSON input, or a missing or empty desc array, returns s unchanged.
     */
    private fun normalizeDescSource(s: String?): String? {
        var s = s
        if (s != null && !StringUtils.isBlank(s)) {
            try {
                val json = JSONObject(s)
                if (json.has("desc")) {
                    val desc = json.optJSONArray("desc")
                    if (desc != null && desc.length() > 0) {
                        val len = desc.length()
                        for (i in 0 until len) {
                            try {
                                // A desc element that is not an object is skipped without stopping
                                // the loop.
                                val obj = desc.getJSONObject(i)
                                val source = obj.optString("source")
                                if ("shimo" == source) {
                                    obj.put("source", "shimo_old")
                                }
                            } catch (ignored: JSONException) {
                            }
                        }
                        s = json.toString()
                    }
                }
            } catch (e: Exception) {
            }
        }
        return s
    }

    private fun sendItem(item: SendMessageItem) {
        val sanitizedItem = sanitizeParam(item)
        IMClient.getInstance().sendMessage(sanitizedItem) { onSendResult(it) }
    }

    /**
     * [IMClient.sendMessage]结果，
     * 分发给消费者处理。
     */
    private fun onSendResult(result: SendResult) {
        SendMsgManager.getInstance().notifyAfterSend(result)
    }

    /**
     * Items with notifyBeforeSend false skip the pre-send notification.
     */
    override fun onItemAdded(item: SendMessageItem) {
        if (item.notifyBeforeSend) {
            SendMsgManager.getInstance().notifyBeforeSend(item)
        }
    }

    override suspend fun process(item: SendMessageItem) {
        try {
            // Normalizing on the original item before sendItem means sanitizeParam copies the
            // already rewritten param.
            item.param = normalizeDescSource(item.param)
            item.replyParam = normalizeDescSource(item.replyParam)
            sendItem(item)
        } catch (ignored: Exception) {
            // Any failure is logged and the item is dropped here with no retry.
            YZJLog.error("MsgSender", "consume error: ${ignored.message}")
        }
    }
}
