package com.galvonex.voiceassistant.utils

import java.util.concurrent.ConcurrentHashMap

/**
 * 流程信息收集状态存储（内存）：按 taskId（助手会话的 groupId）记录待填写的表单。
 *
 * - saveFormId：记录待填写的 formId；
 * - closeState：表单已提交/跳过，之后不再作为待填写返回；
 * - tryClaim：同一表单只被领取展示一次。
 *
 * expiresAt 为毫秒时间戳，0 表示不过期。
 */
object AssistantProcessCollectionStateStore {

    private class State(
        val formId: String,
        val expiresAt: Long,
        val closed: Boolean,
        val claimed: Boolean
    ) {
        fun isExpired(): Boolean = expiresAt > 0 && expiresAt <= System.currentTimeMillis()
    }

    private val states = ConcurrentHashMap<String, State>()

    @JvmStatic
    fun saveFormId(taskId: String, formId: String, expiresAt: Long) {
        states[taskId] = State(formId, expiresAt, closed = false, claimed = false)
    }

    @JvmStatic
    fun closeState(taskId: String, expiresAt: Long) {
        states[taskId] = State(states[taskId]?.formId.orEmpty(), expiresAt, closed = true, claimed = false)
    }

    /**
     * @return 待填写的 formId；没有、已关闭或已过期时为 ""
     */
    @JvmStatic
    fun getPendingFormId(taskId: String): String {
        val state = states[taskId] ?: return ""
        if (state.closed || state.isExpired()) {
            return ""
        }
        return state.formId
    }

    /**
     * @return true 表示本次领取成功；该表单已领取过或已关闭（且未过期）时为 false
     */
    fun tryClaim(groupId: String, formId: String, expiresAt: Long): Boolean {
        val state = states[groupId]
        if (state != null && state.formId == formId && !state.isExpired() && (state.closed || state.claimed)) {
            return false
        }
        states[groupId] = State(formId, expiresAt, closed = false, claimed = true)
        return true
    }
}
