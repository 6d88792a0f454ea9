/*
 * Handles the JS bridge call that sets the status bar colour. It locates the title bar handlers,
 * reads the call arguments and passes the parsed Params to MtpSetStatusBarColorApplier, whose
 * callbacks send a success or params-error result back to the page. The raw arguments are also
 * stored in the web view model's extraJson, where applyFromBridge reads them to apply the same
 * request again.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import com.melvenix.android.util.AndroidUtils
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBarHomeMain
import com.ocrm.im.R
import com.galvonex.request.IProguardKeeper
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

/**
 * 设置状态栏颜色的桥方法实现。
 */
class MtpSetStatusBarColorOperation : BaseOperation() {

    private val applier = MtpSetStatusBarColorApplier()

    override fun handle() {
        val titleBarHomeMain = findHandlerOfType(
            IWebViewTitleBarHomeMain::class.java
        )
        val titleBar = findHandlerOfType(
            IWebViewTitleBar::class.java
        )
        // Missing arguments are reported as a params error before anything is stored or applied.
        val params = model.args ?: run {
            sendParamsError()
            return
        }
        webJSCallHandler.webContext.viewModel?.extraJson = params
        val statusBarParams = Params.parse(params)
        // A finishing or destroyed activity ends the call here without sending any result to the
        // page.
        if (activity2.isFinishing || activity2.isDestroyed) return
        applier.applyStatusBar(
            activity = activity2,
            contentView = webJSCallHandler.webContext.webView,
            viewModel = webJSCallHandler.webContext.viewModel,
            isHomeMain = titleBarHomeMain != null,
            homeMainView = titleBarHomeMain,
            titleBar = titleBar,
            bgColorParam = statusBarParams.bgColor,
            alpha = statusBarParams.alpha,
            isLightParam = statusBarParams.isLight,
            onSuccess = { sendSuccess() },
            onFailure = { sendParamsError() }
        )
        // This runs as soon as applyStatusBar returns, which can be before the posted styling has
        // run.
        applier.applyTitleBarVisibility(titleBar, statusBarParams.isLight, activity2)
    }

    private fun sendParamsError() {
        webJSCallHandler.sendCallback(
            model,
            JSCallbackCode.PARAMS_ERROR,
            AndroidUtils.getStringRes(R.string.js_bridge_23),
            "",
            JSONObject(),
            true
        )
    }

    private fun sendSuccess() {
        webJSCallHandler.sendCallback(
            model,
            JSCallbackCode.SUCCESS,
            AndroidUtils.getStringRes(R.string.js_bridge_common_success),
            "",
            JSONObject(),
            true
        )
    }

    /** 状态栏颜色与标题栏背景 hex */
    data class BarTitleColors(
        val statusBarColor: Int,
        val titleBarHex: String?
    ) : IProguardKeeper

    /**
     * 状态栏参数，带默认值。
     */
    data class Params(
        val bgColor: String?,
        val alpha: Double,
        /** 状态栏文字颜色：true 亮色（白字）/ false 暗色（黑字） */
        val isLight: Boolean
    ) : IProguardKeeper {
        companion object {
            /** 从 JSON 解析参数，alpha 默认为 1 */
            fun parse(json: JSONObject): Params {
                // optString returns "" when backgroundColor is missing, and a missing alpha
                // defaults to 1.0, which gives hex "FF" (opaque). isLight is the inverse of
                // isLightContent, so an absent flag gives isLight true.
                return Params(
                    bgColor = json.optString("backgroundColor"),
                    alpha = json.optDouble("alpha", 1.0),
                    isLight = !json.optBoolean("isLightContent")
                )
            }
        }
    }
}
