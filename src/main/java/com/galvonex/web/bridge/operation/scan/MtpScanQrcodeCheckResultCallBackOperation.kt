/*
 * Passes the JS check-result parameters on as a JSON string in a ScanCheckResultStatusEvent on the
 * default EventBus. isShowXiaoOAssistant is set to true when JS leaves it out. No callback goes
 * back to JS.
 */
package com.galvonex.web.bridge.operation.scan

import com.galvonex.scan.event.ScanCheckResultStatusEvent
import com.galvonex.web.bridge.operation.BaseOperation
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MtpScanQrcodeCheckResultCallBackOperation : BaseOperation() {

    override fun handle() {
        val json = model.params?.let {
            JSONObject(it.toString())
        } ?: JSONObject()

        // JS传入的“是否需要显示唤醒小欧助手框”字段随事件透传
        if (!json.has("isShowXiaoOAssistant")) {
            // 如果JS没有传递这个字段，则默认为true
            json.put("isShowXiaoOAssistant", true)
        }
        EventBus.getDefault().post(ScanCheckResultStatusEvent(json.toString()))
    }
}
