/*
 * Sends one conversation message. getPureJSON writes the task, client id, type and content fields
 * every time, adds the optional fields only when they are set, and always sets useMS. parse
 * accepts either a bare quoted string or a JSON object from the server and returns a
 * SendMsgDataDto. Any exception raised while parsing is wrapped as ParseException.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.SendMsgDataDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/**
 * 发送消息
 */
class AssistantSendMsgRequest(
    private val taskId: String,
    private val clientMsgId: String,
    private val msgType: Int,
    private val content: String,
    private val msgLen: Long? = null,
    private val param: String? = null,
    private val expertId: String? = null,
    private val expertName: String? = null,
    private val expertType: String? = null,
    private val displayName: String? = null,
    private val displayNameEn: String? = null
) : PureJSONRequest<SendMsgDataDto>(UrlUtils.getDefaultServerUrl("/assistant-buddy/ecLite/convers/send.action"), null) {

    override fun getPureJSON(): String {
        return jsonOf {
            put("taskId", taskId)
            put("clientMsgId", clientMsgId)
            put("msgType", msgType)
            put("content", content)
            // msgLen and param are added whenever they are non-null, even when param is empty. The
            // expert and display fields below are also skipped when they are blank.
            msgLen?.let { put("msgLen", it) }
            param?.let { put("param", it) }
            expertId?.takeIf { it.isNotBlank() }?.let { put("expertId", it) }
            expertName?.takeIf { it.isNotBlank() }?.let { put("expertName", it) }
            expertType?.takeIf { it.isNotBlank() }?.let { put("expertType", it) }
            displayName?.takeIf { it.isNotBlank() }?.let { put("displayName", it) }
            displayNameEn?.takeIf { it.isNotBlank() }?.let { put("displayNameEn", it) }
            // useMS is set to true on every message, whatever the constructor arguments are.
            put("useMS", true)
        }
    }

    override fun parse(result: String): SendMsgDataDto {
        return try {
            // Trimming first lets a body with surrounding whitespace, such as a quoted id followed
            // by a newline, still be recognised as a quoted string.
            val raw = result.trim()
            // A bare JSON string body such as "abc" yields msgId abc. trim('"') strips every
            // leading and trailing quote.
            if (raw.startsWith("\"")) {
                // 接口可能直接返回 "msgId"
                val msgId = raw.trim('"')
                SendMsgDataDto(msgId = msgId)
            } else {
                // 解析失败时把非空原文当作消息 id
                val wrap = GsonUtils.fromJson(raw, SendMsgDataDto::class.java)
                    ?: SendMsgDataDto(msgId = raw.takeIf { it.isNotBlank() && it != "null" })
                wrap
            }
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
