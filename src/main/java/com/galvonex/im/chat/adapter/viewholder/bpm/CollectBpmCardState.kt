/*
 * Collects each state emitted by the V2 card flow for a message, then clears that message's
 * loading flag, updates its memory-cache entry if one exists, and notifies listeners of the new
 * state.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * Flow 收集器：有结果就刷新 UI
 */
internal suspend fun collectBpmCardState(
    msgId: String,
    cardId: String,
    templateId: String
) {
    BpmCardDataManager.callBuildV2CardFlow(msgId, cardId, templateId).collect { state ->
        // 清除加载标志
        BpmCardDataManager.loadingFlags.remove(msgId)

        // 更新缓存状态
        BpmCardDataManager.cardCache[msgId]?.updateState(state)

        // 分发 UI 更新
        BpmCardDataManager.notifyCardUpdate(msgId, state)
    }
}
