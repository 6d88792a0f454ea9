/*
 * Answers a JS bridge call with container start-up metrics read from the web view model's extras
 * map. handle looks up the view model and classifies the page type through mapWebType, which first
 * asks isMiniApp about the hosting activity. It copies four timing and size values through
 * unchanged and sends one callback. With no view model it fails at once and reads nothing.
 */
package com.galvonex.web.bridge.operation.other

import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.miniapp.BottomDrawerMiniAppActivity
import com.galvonex.web.miniapp.MiniAppActivity
import com.galvonex.web.miniapp.ad.AdMiniAppActivity
import org.json.JSONObject

/**
 * 获取容器初始化指标。
 *
 * 读取 extras：
 * - web_type
 * - webInit_track_timer_ms
 * - webInit_zip_size_bytes / webInit_zip_download_ms / webInit_unzip_ms
 */
class MtpGetWebContainerInitMetricsOperation : BaseOperation() {

    companion object {
        private const val KEY_WEB_TYPE = "web_type"
        private const val KEY_INIT_TOTAL_TIME = "webInit_track_timer_ms"
        private const val KEY_ZIP_SIZE_BYTES = "webInit_zip_size_bytes"
        private const val KEY_ZIP_DOWNLOAD_TIME = "webInit_zip_download_ms"
        private const val KEY_UNZIP_TIME = "webInit_unzip_ms"

        private const val TYPE_HYBRID = "hybrid"
    }

    /**
     * True when the hosting activity is any of the three mini-app activity classes; subclasses
     * match too, because these are is checks.
     */
    private fun isMiniApp(): Boolean {
        return activity is MiniAppActivity ||
            activity is BottomDrawerMiniAppActivity ||
            activity is AdMiniAppActivity
    }

    /**
     * The activity check wins over the stored value, so a mini-app host always yields mini_app.
     * Otherwise hybrid stays hybrid, light becomes h5, any other string passes through, and a
     * missing value gives unknown.
     */
    private fun mapWebType(webType: String?): String {
        if (isMiniApp()) return "mini_app"
        return when (webType) {
            TYPE_HYBRID -> TYPE_HYBRID
            "light" -> "h5"
            else -> webType ?: "unknown"
        }
    }

    override fun handle() {
        val vm = webJSCallHandler.webContext.viewModel
        if (vm == null) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                message = "no WebFragmentViewModel"
            )
            return
        }
        val extras = vm.extrasCopy

        // The as? cast turns a non-string web_type into null, which mapWebType then reports as
        // unknown.
        val appType = mapWebType(extras[KEY_WEB_TYPE] as? String)
        val initTotalTime = extras[KEY_INIT_TOTAL_TIME]
        val zipSizeByte = extras[KEY_ZIP_SIZE_BYTES]
        val zipDownloadTime = extras[KEY_ZIP_DOWNLOAD_TIME]
        val unzipTime = extras[KEY_UNZIP_TIME]

        // Values are put as whatever type the extras hold; org.json removes a key whose value is
        // null, so a metric never recorded is absent from the payload rather than sent as null.
        val json = JSONObject().apply {
            put("app_type", appType)
            put("init_total_time", initTotalTime)
            put("zip_size_byte", zipSizeByte)
            put("zip_download_time", zipDownloadTime)
            put("unzip_time", unzipTime)
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = json)
    }
}
