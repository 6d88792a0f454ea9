package com.galvonex.im.chat.entity.ai.thinking

/**
 * "深度思考"卡片节点状态。
 *
 * 接口字段 `status` 的取值映射：
 *  - "running"   → [RUNNING]   —— 节点执行中
 *  - "success"   → [SUCCESS]   —— 节点完成
 *  - "failed"    → [FAILED]    —— 节点失败
 *  - "cancelled" → [CANCELLED] —— 节点被取消
 *
 * 未列出的取值一律按 [SUCCESS] 兜底。
 */
enum class ThinkingNodeStatus(val raw: String) {
    RUNNING("running"),
    SUCCESS("success"),
    FAILED("failed"),
    CANCELLED("cancelled");

    companion object {
        /**
         * Matching ignores case; null, empty or unknown values fall back to SUCCESS, so they show
         * as finished.
         */
        fun fromRaw(s: String?): ThinkingNodeStatus =
            entries.firstOrNull { it.raw.equals(s, ignoreCase = true) } ?: SUCCESS
    }
}
