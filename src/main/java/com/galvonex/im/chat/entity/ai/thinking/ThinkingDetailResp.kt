/*
 * Parses the root of a deep-thinking detail response from JSON into an immutable value that holds
 * only its first level of child nodes.
 */
package com.galvonex.im.chat.entity.ai.thinking

import org.json.JSONObject

/**
 * "深度思考"卡片详情响应（根节点）。
 *
 * 与 [ThinkingNode] 区分：根节点字段更少（无 seq/hasChildren）。
 */
data class ThinkingDetailResp(
    val id: String,
    val title: String? = null,
    val status: ThinkingNodeStatus = ThinkingNodeStatus.SUCCESS,
    val durationMs: Long? = null,
    /** 根节点的思考正文 */
    val content: String? = null,
    val children: List<ThinkingNode> = emptyList()
) {
    companion object {
        fun fromJson(json: JSONObject?): ThinkingDetailResp {
            // A null JSON object still gives a result, with an empty id and every other field at
            // its default.
            if (json == null) return ThinkingDetailResp(id = "")
            val children = mutableListOf<ThinkingNode>()
            val arr = json.optJSONArray("children")
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    // Each child is parsed at depth 0. Entries that are not objects or that have
                    // an empty id are skipped, and the rest keep their order.
                    ThinkingNode.fromJson(arr.optJSONObject(i), depth = 0)?.let { children.add(it) }
                }
            }
            return ThinkingDetailResp(
                id = json.optString("id", ""),
                title = if (json.isNull("title")) null else json.optString("title"),
                status = ThinkingNodeStatus.fromRaw(json.optString("status")),
                durationMs = if (json.isNull("durationMs")) null else json.optLong("durationMs"),
                content = if (json.isNull("content")) null else json.optString("content", null),
                children = children
            )
        }
    }
}
