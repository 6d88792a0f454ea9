/*
 * Drops a message's stored card, marks it loading, then refetches cards changed inside a bounded
 * time window.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import com.galvonex.database.repo.BpmCardRepo
import com.galvonex.imsdk.utils.IMSP

/**
 * 处理 Bpm 消息事件
 *
 * @param expectedUpdateTime 预期更新时间
 * @param msgId 消息ID
 */
internal suspend fun handleBpmMsgEvent(expectedUpdateTime: Long, msgId: String) {
    val oneMonth = 30L * 24 * 60 * 60
    // The window start never reaches back more than 30 days of seconds before expectedUpdateTime;
    // if it is already at or past that time, nothing runs.
    val lastFetchTime2 = maxOf(IMSP.bmpCardFetchTime, expectedUpdateTime - oneMonth)
    if (expectedUpdateTime <= lastFetchTime2) return

    BpmCardRepo.deleteByMsgId(msgId)
    BpmCardDataManager.cardCache.get(msgId)?.isFetching = true
    BpmCardDataManager.notifyCardUpdate(msgId, BpmCardState.LOADING)
    BpmCardDataManager.callFetchCardIdListAndDetails(lastFetchTime2, expectedUpdateTime)
}
