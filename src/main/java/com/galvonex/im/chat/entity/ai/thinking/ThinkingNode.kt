/*
 * Models one deep-thinking step. Its fixed response fields sit beside mutable hasChildren, content
 * and children, and UI flags that can change after parsing.
 */
package com.galvonex.im.chat.entity.ai.thinking

import org.json.JSONObject

/**
 * 深度思考卡片的一个节点。
 *
 * 字段说明：
 *  - id：节点唯一标识
 *  - seq：同级顺序
 *  - title：节点标题
 *  - status：success / failed / cancelled / running
 *  - durationMs：耗时（毫秒）
 *  - hasChildren：true 表示还有子步骤
 *  - content：思考正文，可能为 null
 *  - children：子步骤数组
 *
 * 本地状态（不来自接口）：
 *  - depth：层级，根层为 0
 *  - expanded：是否展开（UI 状态）
 *  - loading：当前节点的子列表是否正在拉取
 */
data class ThinkingNode(
    val id: String,
    val seq: Int = 0,
    val title: String? = null,
    val status: ThinkingNodeStatus = ThinkingNodeStatus.SUCCESS,
    val durationMs: Long? = null,
    var hasChildren: Boolean = false,
    var content: String? = null,
    var depth: Int = 0,
    var expanded: Boolean = false,
    var loading: Boolean = false,
    var children: List<ThinkingNode>? = null
) {
    companion object {
        fun fromJson(json: JSONObject?, depth: Int): ThinkingNode? {
            if (json == null) return null
            val id = json.optString("id", "")
            // A node with no id is dropped by returning null, and the root parser relies on this
            // to skip it.
            if (id.isEmpty()) return null
            // Children are not read from the JSON here, so they stay null. Expanded and loading
            // start false, and depth comes from the caller.
            return ThinkingNode(
                id = id,
                seq = json.optInt("seq", 0),
                title = if (json.isNull("title")) null else json.optString("title"),
                status = ThinkingNodeStatus.fromRaw(json.optString("status")),
                durationMs = if (json.isNull("durationMs")) null else json.optLong("durationMs"),
                hasChildren = json.optBoolean("hasChildren", false),
                content = if (json.isNull("content")) null else json.optString("content", null),
                depth = depth
            )
        }
    }
}
