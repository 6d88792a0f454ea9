package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * 获取智能识别 V2 卡片模型
 *
 * @param fdMessageId 消息ID
 * @return 智能识别 V2 卡片模型，异常时抛出
 */
internal suspend fun getSmartRecognizeCardModelV2(fdMessageId: String): BpmCardModel {
    val jsonStr = BpmCardNetworkManager.getSmartRecognizeCard(fdMessageId)
    // Passes no card ID; the third argument only carries the message ID as context text.
    return BpmCardDataManager.callAssembleV2CardModel(jsonStr, null, "fdMessageId: $fdMessageId").cardModel
}
