/*
 * Converts assistant chat messages into RecMessageItem objects for the chat list, optionally
 * replacing stored text with live streamed text. toRecMessageItems looks up each message's overlay
 * text and streaming flag by msgId and passes them to toRecMessageItem. That method fills the item
 * field by field, using the private helpers for the time string, the numeric send status, the
 * quick-expression list and the stream parameter JSON. No state is kept between calls.
 */
package com.alnedex.assistant.ui.chat

import com.dornemex.eas.eclite.model.MsgQuickExpr
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.model.helper.AIStreamStatus
import com.dornemex.eas.eclite.model.helper.AIStreamType
import com.alnedex.assistant.model.AssistantLocalSendStatus
import com.alnedex.assistant.model.AssistantMessage
import com.alnedex.assistant.model.AssistantMsgRole
import com.alnedex.assistant.model.isFinished
import com.galvonex.common.util.TimeUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * 把助手消息映射为 [RecMessageItem]。
 */
internal object AssistantMsgUiBridge {

    /**
     * Blank, literal "null" or unparsable input starts from an empty object. The type and status
     * are read once before any put, so every later check sees the original values. Example:
     * {"streamType":0,"streamStatus":0} with isStreaming false becomes the markdown type with the
     * end status.
     */
    private fun normalizeStreamJson(paramJson: String?, isStreaming: Boolean): String {
        val json = if (paramJson.isNullOrBlank() || paramJson == "null") JSONObject() else {
            try {
                JSONObject(paramJson)
            } catch (e: Exception) {
                JSONObject()
            }
        }
        val streamType = json.optInt("streamType", 0)
        val streamStatus = json.optInt("streamStatus", 0)
        val placeholder = AIStreamType.MSG_PLACE_HOLDER.value
        // An unfinished stream with a missing or placeholder type is shown as markdown, whatever
        // isStreaming says.
        if (streamStatus < AIStreamStatus.end.value) {
            if (streamType <= 0 || streamType == placeholder) {
                json.put("streamType", AIStreamType.MSG_MARKDOWN.value)
            }
        }
        if (isStreaming) {
            if (streamType <= 0 || streamType == placeholder) {
                json.put("streamType", AIStreamType.MSG_MARKDOWN.value)
            }
            // While streaming, the status is forced to creating even if the stored JSON says the
            // stream ended.
            json.put("streamStatus", AIStreamStatus.creating.value)
        } else {
            // When not streaming, a placeholder type is kept unless the status was below end. The
            // status is filled in only when it is missing or non-positive.
            if (streamType <= 0) {
                json.put("streamType", AIStreamType.MSG_MARKDOWN.value)
            }
            if (streamStatus <= 0) {
                json.put("streamStatus", AIStreamStatus.end.value)
            }
        }
        return json.toString()
    }

    private fun formatSendTime(sendTime: Long): String {
        // A non-positive time gives an empty string instead of a formatted epoch.
        if (sendTime <= 0L) return ""
        return TimeUtil.formatTime(sendTime)
    }

    private fun toSendStatusCode(status: AssistantLocalSendStatus): Int {
        // The when is exhaustive over the enum, so adding a status will not compile until it is
        // mapped here.
        return when (status) {
            AssistantLocalSendStatus.SENDING -> 3
            AssistantLocalSendStatus.FAIL -> 5
            AssistantLocalSendStatus.SENT -> 1
        }
    }

    private fun parseQuickExprs(voteJson: String?): ArrayList<MsgQuickExpr>? {
        // Blank input or a parse error returns null. Valid JSON with no usable entries returns an
        // empty list.
        if (voteJson.isNullOrBlank()) return null
        return try {
            val arr = JSONArray(voteJson)
            ArrayList<MsgQuickExpr>(arr.length()).also { list ->
                for (i in 0 until arr.length()) {
                    // Non-object entries, and entries with a blank expr or personId, are skipped.
                    val o = arr.optJSONObject(i) ?: continue
                    val expr = o.optString("expr")
                    val personId = o.optString("personId")
                    if (expr.isNotBlank() && personId.isNotBlank()) {
                        list.add(MsgQuickExpr(expr, personId))
                    }
                }
            }
        } catch (_: Exception) {
            null
        }
    }

    fun toRecMessageItem(
        msg: AssistantMessage,
        sessionId: String?,
        streamContent: String?,
        isStreaming: Boolean,
    ): RecMessageItem {
        val finished = msg.isFinished()
        // 流式覆盖正文仅在未结束或仍在流式输出时生效
        val isLive = isStreaming || (!finished && !streamContent.isNullOrEmpty())
        // Example: a finished message with an overlay and isStreaming false shows msg.content. An
        // unfinished one shows the overlay.
        val displayContent = if (!streamContent.isNullOrEmpty() && (!finished || isStreaming)) {
            streamContent
        } else {
            msg.content
        }
        // User messages never get streaming JSON, even when they are live.
        val streamingJson = msg.role != AssistantMsgRole.USER && isLive
        return RecMessageItem().apply {
            this.msgId = msg.msgId
            this.clientMsgId = msg.clientMsgId
            this.groupId = sessionId.orEmpty()
            this.content = displayContent
            this.fromUserId = msg.fromUserId
            this.nickname = msg.nickname
            // When msgLen is not positive, the length of the displayed text is used, which
            // includes overlay text.
            this.msgLen = if (msg.msgLen > 0) msg.msgLen else displayContent.length
            this.direction = msg.direction
            this.msgStreamEdit = msg.msgStreamEdit
            this.streamQuickExprs = parseQuickExprs(msg.msgStreamVote)
            this.msgEdit = msg.msgEdit
            this.sourceMsgId = msg.sourceMsgId
            this.sendTime = formatSendTime(msg.sendTime)
            this.status = toSendStatusCode(msg.status)
            when (msg.role) {
                AssistantMsgRole.USER -> {
                    // An unset type defaults to 2 and an unset direction becomes 1.
                    this.msgType = if (msg.msgType != 0) msg.msgType else 2
                    if (this.direction == 0) this.direction = 1
                    this.paramJson = msg.paramJson
                }
                else -> {
                    // An unset type defaults to 29. Only type 29 gets normalized stream JSON, and
                    // the direction is always forced to 0.
                    this.msgType = if (msg.msgType != 0) msg.msgType else 29
                    if (this.msgType == 29) {
                        this.paramJson = normalizeStreamJson(msg.paramJson, streamingJson)
                    } else {
                        this.paramJson = msg.paramJson
                    }
                    if (this.direction != 0) this.direction = 0
                }
            }
        }
    }

    /**
     * A message whose msgId is absent from the map or the set gets no overlay and is treated as
     * not streaming. The output keeps the input order.
     */
    fun toRecMessageItems(
        msgs: List<AssistantMessage>,
        sessionId: String?,
        streamOverlays: Map<String, String>,
        streamingIds: Set<String>,
    ): List<RecMessageItem> =
        msgs.map { msg ->
            toRecMessageItem(
                msg = msg,
                sessionId = sessionId,
                streamContent = streamOverlays[msg.msgId],
                isStreaming = msg.msgId in streamingIds,
            )
        }
}
