/*
 * Handles the three outcomes of a card network request for one message. Each outcome first clears
 * the loading flag and updates the cached entry's state, if an entry exists. Then success parses
 * the response in the manager's scope, failure notifies listeners of FAILED, and an error passes
 * the throwable to the network-error notifier.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import kotlinx.coroutines.launch

/**
 * 卡片数据网络请求回调：清除加载标志、更新缓存状态并分发结果
 */
internal class FetchBpmCardDataCallback(
    private val msgId: String,
    private val cardId: String,
    private val templateId: String
) : BpmCardNetworkManager.NetworkCallback {

    override fun onSuccess(response: String) {
        // 清除加载标志
        BpmCardDataManager.loadingFlags.remove(msgId)

        // 更新缓存状态
        BpmCardDataManager.cardCache[msgId]?.updateState(BpmCardState.SUCCESS)

        // Parsing runs as a coroutine, so onSuccess returns before the response is parsed, and it
        // notifies no update itself.
        BpmCardDataManager.scope.launch {
            BpmCardDataManager.callParseAndCacheResponse(response, msgId, cardId, templateId)
        }
    }

    override fun onFailure(errorMessage: String) {
        // 清除加载标志
        BpmCardDataManager.loadingFlags.remove(msgId)

        // 更新缓存状态
        BpmCardDataManager.cardCache[msgId]?.updateState(BpmCardState.FAILED)

        // 通知失败
        BpmCardDataManager.notifyCardUpdate(msgId, BpmCardState.FAILED)
    }

    override fun onError(e: Throwable) {
        // 清除加载标志
        BpmCardDataManager.loadingFlags.remove(msgId)

        // 更新缓存状态
        BpmCardDataManager.cardCache[msgId]?.updateState(BpmCardState.FAILED)

        // 通知网络错误
        BpmCardDataManager.callNotifyNetworkError(e, msgId)
    }
}
