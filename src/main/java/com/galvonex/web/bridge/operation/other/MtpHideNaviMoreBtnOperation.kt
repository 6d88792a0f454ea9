/*
 * Hides or shows the title bar's more button for a web page on request from JS. handle first
 * requires an IWebViewTitleBar handler and throws when there is none, so the args check only runs
 * once a handler exists. It then reads isHide and applies the change on the UI thread, replying
 * only after the views are updated.
 */
package com.galvonex.web.bridge.operation.other

import android.view.View
import com.melvenix.android.util.AndroidUtils
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.HideMoreBtnEvent
import com.ocrm.im.R
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.greenrobot.eventbus.EventBus

/**
 * 隐藏详情右上角（...）按钮
 */
class MtpHideNaviMoreBtnOperation : BaseOperation() {

    override fun handle() {
        val handler = findHandlerOfType(IWebViewTitleBar::class.java)
            ?: throw IllegalArgumentException(
                AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar)
            )
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // isHide defaults to true both when the key is missing and, through optBoolean, when its
        // value is not a boolean.
        val isHide = if (args.has("isHide")) args.optBoolean("isHide", true) else true
        activity.runOnUiThread {
            handler.run {
                if (isHide) {
                    // The HideMoreBtnEvent is posted only when hiding; showing changes the views
                    // alone.
                    EventBus.getDefault().post(HideMoreBtnEvent())
                }
                titleBar?.popUpWindow?.takeIf { it.isShowing }?.dismiss()
                // The pop-up button goes GONE and any open pop-up is dismissed in both cases; only
                // the more button and its red dot follow isHide.
                titleBar?.setPopUpBtnStatus(View.GONE)
                titleBar?.setMoreBottomBtnStatus(if (isHide) View.GONE else View.VISIBLE)
                titleBar?.setBtnMoreRedPoint(if (isHide) View.GONE else View.VISIBLE)
            }
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
        }
    }
}
