package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * 卡片状态
 */
enum class BpmCardState(val value: Int) {
    /**
     * Codes run from 0 to 3 and equal each constant's ordinal.
     */
    NONE(0),        // 初始状态
    LOADING(1),     // 加载中
    SUCCESS(2),     // 加载成功
    FAILED(3)       // 加载失败
}
