package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * 流程卡片按钮回调接口
 */
fun interface BpmCardButtonCallback {
    /**
     * 卡片按钮被点击的回调
     * @param event 按钮事件信息
     */
    fun onButtonEvent(event: BpmCardButtonEvent)
}
