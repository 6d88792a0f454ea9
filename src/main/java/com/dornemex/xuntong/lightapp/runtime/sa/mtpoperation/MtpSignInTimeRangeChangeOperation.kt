/*
 * Passes a time-range change from the page to SignInTimeRangeManager as a JSON string and always
 * answers SUCCESS.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import com.galvonex.checkin.SignInTimeRangeManager
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 *H5打卡时间范围变化Operation类
 *功能：将参数交给SignInTimeRangeManager处理
 *并返回成功给H5
 */
class MtpSignInTimeRangeChangeOperation : BaseOperation() {
    override fun handle() {
        val params = model.params
        // With null params the manager is never called, but the page still gets SUCCESS.
        if (params != null) {
            SignInTimeRangeManager.getInstance().handleH5TimeRangeChanged(params.toString(),activity)
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }

}
