package com.galvonex.im.chat.model.faqcard

/**
 * 用于解析服务器返回的FAQ接口结构的数据类
 */
data class FaqResponseData(
    val code: String,
    val msg: String,
    val recordId: String,
    val answerType: String,
    val content: String,
    val similarSpeech: String,
    val standardQuestion: String,
    val confidence: Double,
    val intent: String
)
