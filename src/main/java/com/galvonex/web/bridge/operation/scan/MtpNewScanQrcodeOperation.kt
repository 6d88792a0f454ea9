/*
 * Opens a camera scanner for a JS bridge call once camera permission is granted, configures it
 * from the JS arguments, and reports the scan results to JS. handle raises the global scanning
 * flag and checks the permission. On success it builds a Bundle and starts one of two scanner
 * activities with REQUEST_CODE_NEW_SCAN_QRCODE. In single mode the final result arrives in
 * onActivityResult and goes through handleScanResult. In continuous mode (needSingleReport true)
 * each code arrives through onScanResult via the callback registered in ScanCodeCallBackImplUtil.
 * isContinueScan, set in onSuccess, tells onActivityResult whether results were already sent.
 */
package com.galvonex.web.bridge.operation.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.ToastUtils
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.scan.HuaWeiCameraMultiCodeScanActivity
import com.galvonex.scan.HuaWeiSdkCameraMultiScanCodeActivity
import com.galvonex.scan.ScanCodeCallBackImplUtil
import com.galvonex.scan.qrinterface.IScanCodeCallBack
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IAutoUnJsActResult
import com.galvonex.web.bridge.operation.IPermission
import com.galvonex.web.helper.WebConfigHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * 扫码JSBridge
 *
 */
class MtpNewScanQrcodeOperation : BaseOperation(),
    IAutoUnJsActResult, IScanCodeCallBack, IPermission {

    override fun getPermissions(): Array<String> {
        return arrayOf(Manifest.permission.CAMERA)
    }

    // In continuous mode the results reach JS through onScanResult, not the activity result.
    private var isContinueScan = false

    /**
     * The operation is unregistered and the scanning flag is cleared for any request code, before
     * the code is checked. Every path returns false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        webJSCallHandler.unregisterOperation(this)
        WebConfigHelper.getInstance().setScanning(false)
        if (requestCode == RequestCodeConstants.REQUEST_CODE_NEW_SCAN_QRCODE) {
            // A scanner closed without a result (back, cancel) gives a null intent: FAILED,
            // unless continuous results already went out.
            data ?: run {
                if (!isContinueScan) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, null, null, null, false)
                }
                return false
            }
            handleScanResult(resultCode, data)
        }
        return false
    }

    override fun handle() {
        // The flag is raised before the permission check, and is lowered in onActivityResult or
        // when the permission is denied.
        WebConfigHelper.getInstance().setScanning(true)
        AndroidPermissionModel.getInstance().checkPermissions(
            activity, 222,
            object : AndroidPermissionModel.ICheckPermissionCallback {
                override fun onFailure() {
                    WebConfigHelper.getInstance().setScanning(false)
                    ToastUtils.showShortToastById(
                        activity, R.string.permission_fail_camera
                    )
                    webJSCallHandler.sendCallback(
                        model, JSCallbackCode.FAILED,
                        null, null, null, false
                    )
                }

                override fun onSuccess() {
                    val json = model.args ?: JSONObject()

                    // The value is in seconds and becomes milliseconds in the bundle. For example,
                    // 1.5 gives 1500, and an absent key gives 1000.
                    val scanInterval = json.optDouble("scanInterval", 1.0)
                    var typeSelect = json.optInt("typeSelect", 0)

                    // Only 0, 1 and 2 are kept. For example, 5 or -1 falls back to 0.
                    if (typeSelect < 0 || typeSelect > 2) {
                        typeSelect = 0
                    }

                    // optBoolean without a fallback gives false for a missing key, which selects
                    // single-result mode.
                    val continueScan = json.optBoolean("needSingleReport")
                    isContinueScan = continueScan

                    // 注册扫码回调
                    if (continueScan) {
                        // The callback is registered only in continuous mode. onScanResult still
                        // checks that the registered callback is of this class before it answers.
                        ScanCodeCallBackImplUtil.setCallBack(this@MtpNewScanQrcodeOperation)
                    }

                    val scanResultsPreviewUrl = json.optString("scanResultsPreviewUrl")

                    val codeClass = json.optString("codeClass")
                    
                    // 气泡提示参数
                    val tagVisible = json.optBoolean("tagVisible", true)

                    // 从UserPrefs获取OCR白名单和超时配置
                    val ocrEnable = UserPrefs.getOcrWhiteAppCodeList().contains("App_ORT")
                    val ocrTimeoutMs = UserPrefs.getOcrTimeout()

                    val bundle = Bundle().apply {
                        putInt(
                            "intent_scan_interval_time_key",
                            (scanInterval * 1000).toInt()
                        )
                        putInt("intent_scan_code_key", typeSelect)
                        putBoolean("set_continue_scan_key", continueScan)
                        // scanCountFinish defaults to 0 when JS leaves it out.
                        putInt(
                            "scan_count_key",
                            json.optInt("scanCountFinish", 0)
                        )
                        // 扫码结果预览地址、扫码触发类型
                        putString(
                            "scan_results_preview_url_key",
                            scanResultsPreviewUrl
                        )
                        putString("scan_type_code_class_key", codeClass)
                        // 传递JSBridge名称
                        putString(
                            "scan_bridge_name_key",
                            model.bridgeName ?: ""
                        )
                        // 传递应用信息
                        val appName = webJSCallHandler.webContext.viewModel.portalModel?.getAppName() ?: ""
                        putString(
                            "scan_qing_app_name_key",
                            appName
                        )
                        putString(
                            "scan_app_id_key",
                            webJSCallHandler.webContext.viewModel.appId4 ?: ""
                        )
                        // 传递OCR配置参数
                        putBoolean("intent_ocr_enable_key", ocrEnable)
                        putInt("intent_ocr_timeout_key", ocrTimeoutMs)
                        // 传递气泡可见性参数
                        putBoolean("tag_visible", tagVisible)
                    }

                    // 记录OCR功能状态
                    if (ocrEnable) {
                        YZJLog.debug("NewScanQrcodeOperation", "OCR功能已启用: timeout=${ocrTimeoutMs}ms, scanMode=${typeSelect}")
                    }

                    // Modes 0 and 1 open HuaWeiSdkCameraMultiScanCodeActivity, and mode 2 opens
                    // HuaWeiCameraMultiCodeScanActivity. Both launches share one request code, so
                    // onActivityResult handles either of them.
                    if (typeSelect == 0 || typeSelect == 1) {
                        ActivityIntentTools.startActivityForResultWithBundle(
                            activity, HuaWeiSdkCameraMultiScanCodeActivity::class.java,
                            bundle, RequestCodeConstants.REQUEST_CODE_NEW_SCAN_QRCODE
                        )
                    } else {
                        ActivityIntentTools.startActivityForResultWithBundle(
                            activity, HuaWeiCameraMultiCodeScanActivity::class.java,
                            bundle, RequestCodeConstants.REQUEST_CODE_NEW_SCAN_QRCODE
                        )
                    }

                }
            },
            Manifest.permission.CAMERA
        )
    }

    /**
     * Each continuous result is parsed as JSON and sent with its count and a null result code.
     * Text that is not valid JSON answers FAILED. The check compares only the type, so any
     * registered instance of this class passes it.
     */
    override fun onScanResult(data: String, count: Int) {
        YZJLog.logDebug("NewScanQrcodeOperation", "mResp == onCallBack ,data:$data")
        if (ScanCodeCallBackImplUtil.getCallBack() is MtpNewScanQrcodeOperation) {
            try {
                val json = JSONObject(data)
                webJSCallHandler.sendCallbackWithCount(model, null, null, null, json, false, false, false, count)
            } catch (e: JSONException) {
                YZJLog.logDebug("NewScanQrcodeOperation", e.message)
                webJSCallHandler.sendCallback(
                    model, JSCallbackCode.FAILED,
                    null, null, null, false
                )
            }
        }
    }

    /**
     * RESULT_OK answers JS with the result, and other result codes answer with FAILED. A missing
     * result extra is parsed as "{}", so JS still gets SUCCESS with an empty object.
     */
    private fun handleScanResult(resultCode: Int, data: Intent) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                val result = data.getStringExtra("set_result_key")
                try {
                    // 这里的数据json格式 { data:[] }
                    val json = JSONObject(result ?: "{}")
                    // A final result always carries count 0, unlike the per-scan results sent from
                    // onScanResult.
                    webJSCallHandler.sendCallbackWithCount(
                        model, JSCallbackCode.SUCCESS, null, null,
                        json, false, false, false, 0
                    )
                } catch (e: JSONException) {
                    YZJLog.logDebug("NewScanQrcodeOperation", e.message)
                    webJSCallHandler.sendCallback(
                        model, JSCallbackCode.FAILED,
                        null, null, null, false
                    )
                }
            }
            else -> {
                webJSCallHandler.sendCallback(
                    model, JSCallbackCode.FAILED,
                    null, null, null, false
                )
            }
        }
    }
}
