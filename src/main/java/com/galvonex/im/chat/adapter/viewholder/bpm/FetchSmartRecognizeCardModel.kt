/*
 * Fetches card JSON by card ID and parses the expanded object into a card model. It then sets tip
 * to the card ID and fills extra with main data taken from the raw, unexpanded JSON.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import org.json.JSONObject

/**
 * 获取智能识别的卡片模型
 */
internal suspend fun fetchSmartRecognizeCardModel(cardId: String): BpmCardModel {
    // 获取原始JSON
    val responseJson = BpmCardNetworkManager.fetchCardData(cardId)
    val rawJsonObj = JSONObject(responseJson)
    val jsonObj = BpmCardFieldParser.expandJson(rawJsonObj)
    val cardModel = BpmCardDataManager.callParseCardModel(jsonObj)
    cardModel.tip = cardId
    cardModel.extra = BpmCardFieldParser.extractMainData(
        rawJsonObj,
        cardModel.url ?: "",
        cardModel.fieldNames,
        cardModel.fieldFormats
    )
    return cardModel
}
