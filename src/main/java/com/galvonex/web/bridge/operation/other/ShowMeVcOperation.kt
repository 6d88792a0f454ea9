/*
 * Opens or closes the home screen's navigation view on a foldable device at the web page's
 * request. Only the string "1" for isShow opens it. Any other value, including a missing key,
 * closes it. FAILED is sent when no home activity is available, and SUCCESS otherwise.
 */
package com.galvonex.web.bridge.operation.other

import android.app.Activity
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * 折叠屏设备上显示或隐藏首页导航栏
 */
class ShowMeVcOperation : BaseOperation() {
    override fun handle() {
        val params = model.args
        if (params == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val isShow = params.optString("isShow")
        val home: Activity? = FoldUtils.getHomeActivity()
        if (home != null) {
            if ("1" == isShow) {
                FoldUtils.openNavigationView(home)
            } else {
                FoldUtils.closeNavigationView(home)
            }
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }
    }
}
