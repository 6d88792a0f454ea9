/*
 * Logs in the activity that a cell fence request was sent.
 */
package com.galvonex.checkin.auto

/**
 * Cell 上报 - 围栏请求已提交，等待结果
 */
internal fun AlarmWakeUpTestActivity.reportCellFenceRequestSent() {
    appendLog("[Cell围栏] 围栏请求已提交，等待结果...")
}
