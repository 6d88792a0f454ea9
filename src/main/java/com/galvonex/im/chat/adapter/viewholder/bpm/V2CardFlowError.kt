package com.galvonex.im.chat.adapter.viewholder.bpm

import com.galvonex.logsdk.YZJLog

import kotlinx.coroutines.flow.FlowCollector

/**
 * 处理 V2 卡片数据流程异常
 *
 * @param e 异常
 * @param msgId 消息ID
 */
internal suspend fun FlowCollector<BpmCardState>.onV2CardFlowError(e: Throwable, msgId: String) {
    YZJLog.errorWithThrowable("BpmCardDataManager", "[BPM卡片V2] Flow 异常: ${e.message} - msgId: $msgId", e)
    // Emit FAILED after logging so the collector still gets a final state.
    emit(BpmCardState.FAILED)
}
