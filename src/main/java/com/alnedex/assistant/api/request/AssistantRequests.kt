/*
 * Shared helpers for the assistant message requests: jsonOf builds request bodies, and
 * parseMsgList turns a message-list reply into MsgListDataDto. parseMsgListData walks the list
 * array, parseRawMsg handles each entry, and optStringField reads every text field. Because of
 * that, blank strings and strings spelling "null" become null the same way everywhere. Entries
 * without a usable msgId are dropped rather than failing the whole parse.
 */
package com.alnedex.assistant.api.request

import com.alnedex.assistant.api.dto.MsgListDataDto
import com.alnedex.assistant.api.dto.RawMsgDto
import org.json.JSONObject

/**
 * Builds a JSONObject with block and returns its serialized text. The object is both the
 * receiver and the argument of block, so `jsonOf { put(...) }` and `jsonOf { root -> root.put(...) }`
 * both write to it.
 */
internal fun jsonOf(block: JSONObject.(JSONObject) -> Unit): String =
    JSONObject().apply { block(this) }.toString()

/**
 * Reads key as text whatever its JSON type. A missing key, JSON null, or a string that is blank or
 * spells "null" in any case all give null. For example, {"a":" null "} yields null, while {"a":5}
 * yields "5".
 */
private fun optStringField(obj: JSONObject, key: String): String? {
    if (!obj.has(key) || obj.isNull(key)) return null
    val v = obj.opt(key) ?: return null
    if (v == JSONObject.NULL) return null
    // Numbers, booleans, objects and arrays are turned into text without trimming. Only strings
    // and other values are trimmed and checked for blank or "null".
    return when (v) {
        is String -> v.trim().takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }
        is Number -> v.toString()
        is Boolean -> v.toString()
        is JSONObject -> v.toString()
        is org.json.JSONArray -> v.toString()
        else -> v.toString().trim().takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }
    }
}

/**
 * Builds one RawMsgDto from a message object, or returns null when msgId is absent or blank so
 * that the caller skips the entry.
 */
private fun parseRawMsg(obj: JSONObject): RawMsgDto? {
    val msgId = optStringField(obj, "msgId") ?: return null
    var msgEditSchema: String? = null
    var streamVoteJson: String? = null
    var streamSchema: String? = null
    var streamMessage: String? = null
    // Each extFields entry is matched on its dataKey and unknown keys are ignored. When a key
    // repeats, the later entry overwrites the earlier one.
    val ext = obj.optJSONArray("extFields")
    if (ext != null) {
        for (i in 0 until ext.length()) {
            val e = ext.optJSONObject(i) ?: continue
            val dataKey = optStringField(e, "dataKey") ?: continue
            when (dataKey) {
                "msgEdit" -> {
                    // When data is not an object, the text "msgEdit" is stored instead, so msgEdit
                    // is non-null whenever this extension appears.
                    msgEditSchema = e.optJSONObject("data")?.toString() ?: "msgEdit"
                }
                "msgStreamVote" -> {
                    // A missing or non-array data becomes "[]", so msgStreamVote is non-null
                    // whenever this extension appears.
                    streamVoteJson = e.optJSONArray("data")?.toString() ?: "[]"
                }
                "msgStreamEdit" -> {
                    val d = e.optJSONObject("data")
                    if (d != null) {
                        streamSchema = d.toString()
                        // The stream text is taken from cont, and falls back to content when cont
                        // is missing or blank.
                        streamMessage = optStringField(d, "cont") ?: optStringField(d, "content")
                    } else {
                        streamSchema = "msgStreamEdit"
                    }
                }
            }
        }
    }
    // Integer fields use optInt only after checking that the key exists and is not null, so absent
    // values stay null instead of becoming 0.
    return RawMsgDto(
        msgId = msgId,
        clientMsgId = optStringField(obj, "clientMsgId"),
        taskId = optStringField(obj, "taskId"),
        groupId = optStringField(obj, "groupId"),
        fromUserId = optStringField(obj, "fromUserId"),
        nickname = optStringField(obj, "nickname"),
        sendTime = optStringField(obj, "sendTime"),
        msgLen = if (obj.has("msgLen") && !obj.isNull("msgLen")) obj.optInt("msgLen") else null,
        msgType = if (obj.has("msgType") && !obj.isNull("msgType")) obj.optInt("msgType") else null,
        content = optStringField(obj, "content"),
        status = if (obj.has("status") && !obj.isNull("status")) obj.optInt("status") else null,
        direction = if (obj.has("direction") && !obj.isNull("direction")) obj.optInt("direction") else null,
        param = optStringField(obj, "param"),
        paramJson = optStringField(obj, "paramJson"),
        msgStreamEdit = streamSchema,
        msgStreamVote = streamVoteJson,
        streamEditContent = streamMessage,
        msgEdit = msgEditSchema,
        sourceMsgId = optStringField(obj, "sourceMsgId")
    )
}

/**
 * List items that are not objects, and items rejected by parseRawMsg, are skipped. When count is
 * absent, the number of kept messages is used instead: 3 entries with one lacking msgId give count
 * 2.
 */
private fun parseMsgListData(result: String): MsgListDataDto {
    val root = JSONObject(result)
    val arr = root.optJSONArray("list")
    val list = ArrayList<RawMsgDto>()
    if (arr != null) {
        for (i in 0 until arr.length()) {
            parseRawMsg(arr.optJSONObject(i) ?: continue)?.let { list.add(it) }
        }
    }
    return MsgListDataDto(
        taskId = optStringField(root, "taskId"),
        groupId = optStringField(root, "groupId"),
        count = if (root.has("count") && !root.isNull("count")) root.optInt("count") else list.size,
        more = if (root.has("more") && !root.isNull("more")) root.optBoolean("more") else null,
        list = list
    )
}

/**
 * Entry point used by both list requests. A failure in the JSONObject constructor propagates to
 * their parse methods, which wrap it in ParseException.
 */
internal fun parseMsgList(result: String): MsgListDataDto = parseMsgListData(result)
