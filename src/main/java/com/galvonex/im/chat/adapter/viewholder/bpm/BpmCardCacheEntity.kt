package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * 流程卡片缓存实体
 */
data class BpmCardCacheEntity(
    /** 缓存的卡片数据模型 */
    val cardModel: BpmCardModel,

    /** 更新时间（时间戳） */
    val updateTime: Long,

    /** 卡片ID */
    val cardId: String = "",

    /** 是否需要更新 */
    var needUpdate: Boolean = false,

    /** 卡片状态（默认：无） */
    var state: BpmCardState = BpmCardState.NONE,

    /** 缓存时间戳（默认为创建实体时的时间） */
    val cacheControlTime: Long = System.currentTimeMillis(),

    /** 模板ID */
    val templateId: String = "",

    /** 接口版本 */
    var interfaceVersion: String = "",

    /** 版本 ID */
    val fdVersionId: String = ""
)
