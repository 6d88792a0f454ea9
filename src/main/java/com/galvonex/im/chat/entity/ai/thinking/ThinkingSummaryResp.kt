package com.galvonex.im.chat.entity.ai.thinking

import org.json.JSONObject

/**
 * AI 思考卡片结构化数据。
 *
 * @property msgId   消息 id
 * @property expired 思考记录是否过期
 * @property items   思考节点列表，已按 `seq` 升序排序
 */
data class ThinkingSummaryResp(
    val msgId: String,
    val expired: Boolean,
    val items: List<ThinkingNode>,
) {
    companion object {
        /**
         * 从 JSONObject 解析。空 / 缺字段时返回带空 items 的实例。
         */
        fun fromJson(json: JSONObject?): ThinkingSummaryResp {
            if (json == null) return ThinkingSummaryResp("", false, emptyList())
            val arr = json.optJSONArray("items")
            val list = mutableListOf<ThinkingNode>()
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    // optJSONObject yields null for non-object entries, and any null node is
                    // skipped, so bad entries shrink the list instead of failing the parse.
                    val node = ThinkingNode.fromJson(arr.optJSONObject(i), 0)
                    if (node != null) list += node
                }
            }
            // 按 seq 升序排一次
            if (list.size > 1) list.sortBy { it.seq }
            return ThinkingSummaryResp(
                msgId = json.optString("msgId", ""),
                expired = json.optBoolean("expired", false),
                items = list,
            )
        }
    }
}
