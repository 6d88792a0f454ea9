/*
 * Fetches a V2 card by id and assembles its model, then writes it to the memory cache, the file
 * cache and the database before emitting SUCCESS; any thrown exception reaches the collector
 * first.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import com.galvonex.database.entity.BpmCard
import com.galvonex.database.repo.BpmCardRepo

import kotlinx.coroutines.flow.FlowCollector

/**
 * V2 卡片数据流程
 *
 * @param cardId 卡片ID
 * @param msgId 消息ID
 * @param templateId 模板ID
 */
internal suspend fun FlowCollector<BpmCardState>.v2CardFlowBlock(cardId: String?, msgId: String, templateId: String?) {
    // A null cardId throws NullPointerException before any network call.
    val jsonStr = BpmCardNetworkManager.getCardByCardIdV2(cardId!!)
    val cardModel = BpmCardDataManager.callAssembleV2CardModel(jsonStr, cardId, "msgId: $msgId")
    val model = cardModel.cardModel
    val str = cardModel.mergedJsonStr
    val fdTemplateId = cardModel.fdTemplateId
    val fdVersionId = cardModel.fdVersionId
    // 缓存并存储
    val cacheTime = System.currentTimeMillis()
    BpmCardDataManager.cardCache.put(msgId, BpmCardCacheEntity(
        cardModel = model, cacheTime = cacheTime, cardId = cardId, isFetching = false,
        state = BpmCardState.SUCCESS, lastUpdateTime = cacheTime,
        cardTag = templateId ?: "", dataVersion = "V2", fdVersionId = fdVersionId
    ))
    BpmCardFileCache.saveWithMeta(msgId, jsonStr, str, "V2", fdTemplateId, fdVersionId)
    // The database row gets an empty fdTemplateId and empty card JSON, while both JSON strings go
    // to the file cache above.
    BpmCardRepo.saveCard(BpmCard(msgId = msgId, cardId = cardId, cardTag = templateId ?: "", fdTemplateId = "",
        cardDataJson = "", cacheTime = cacheTime, isConfirmed = false, dataVersion = "V2",
        fdVersionId = fdVersionId))
    emit(BpmCardState.SUCCESS)
}
