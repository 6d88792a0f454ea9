/*
 * Opens a scanner for a JS bridge call and, when JS asks for a result, reports one scanned code
 * back. handle checks camera permission. On success, launchScanActivity reads the arguments and
 * picks HuaWeiSdkCameraMultiScanCodeActivity when type is barCode and OCR is enabled, otherwise
 * QRCodeScanCompatibleActivity. It starts that activity either for a result or plainly. Only
 * launches made for a result come back through onActivityResult, which hands the intent to
 * handleScanResult. That method builds {qrcode_str, type} from either of two result formats.
 */
package com.galvonex.web.bridge.operation.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.ToastUtils
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.scan.HuaWeiSdkCameraMultiScanCodeActivity
import com.galvonex.scan.QRCodeScanCompatibleActivity
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IAutoUnJsActResult
import com.galvonex.web.bridge.operation.IPermission
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 打开扫一扫界面
 *
 */
class MtpScanQRCodeOperation : BaseOperation(),
    IAutoUnJsActResult, IPermission {

    companion object {}

    override fun getPermissions(): Array<String> {
        return arrayOf(Manifest.permission.CAMERA)
    }

    /**
     * Unregisters before the request code is checked. A null intent reports FAILED. Always
     * returns false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        webJSCallHandler.unregisterOperation(this)
        if (requestCode == RequestCodeConstants.REQUEST_CODE_SCAN_QRCODE) {
            data ?: run {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, null, null, null, false)
                return false
            }
            handleScanResult(resultCode, data)
        }
        return false
    }

    /**
     * Missing arguments are checked only after permission is granted, inside launchScanActivity. A
     * denial shows a toast and answers FAILED.
     */
    override fun handle() {
        // 检查扫码权限
        AndroidPermissionModel.getInstance().checkPermissions(
            activity, 222, object : AndroidPermissionModel.ICheckPermissionCallback {
                override fun onFailure() {
                    ToastUtils.showShortToastById(
                        activity,
                        R.string.permission_fail_camera
                    )
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, null, null, null, false)
                }

                override fun onSuccess() {
                    launchScanActivity()
                }
            }, Manifest.permission.CAMERA
        )
    }

    /**
     * Two result formats are read in order. The first is a JSON set_result_key holding a data
     * array, of which only the first entry is sent, typed "barCode". For example,
     * {"data":["A","B"]} answers {"qrcode_str":"A","type":"barCode"}. Otherwise the
     * qrcode_string_data and code_type extras are used.
     */
    private fun handleScanResult(resultCode: Int, data: Intent) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                try {
                    val result = data.getStringExtra("set_result_key")
                    if (!StringUtils.isEmpty(result)) {
                        // 处理多码情况，result的data数组中包含扫到的所有的码
                        val json = JSONObject(result)
                        val appendDatas: JSONArray? = json.optJSONArray("data")
                        // An empty or missing data array does not fail. It falls through to the
                        // plain extras below.
                        if (appendDatas != null && appendDatas.length() > 0) {
                            // 只取第一个码，type返回为barCode
                            val qrcodeStr = appendDatas.getString(0)
                            val retObj = JSONObject()
                            retObj.put("qrcode_str", qrcodeStr)
                            retObj.put("type", "barCode")
                            webJSCallHandler.sendCallback(
                                model,
                                JSCallbackCode.SUCCESS,
                                null,
                                null,
                                retObj,
                                false
                            )
                            return
                        }
                    }

                    val qrcodeStr = data.getStringExtra("qrcode_string_data")
                    val codeType = data.getStringExtra("code_type")
                    // An empty or missing code string answers FAILED. A null code_type leaves the
                    // type key out of the object, because JSONObject.put with a null value removes
                    // the key.
                    if (!StringUtils.isEmpty(qrcodeStr)) {
                        val retObj = JSONObject()
                        retObj.put("qrcode_str", qrcodeStr)
                        retObj.put("type", codeType)
                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.SUCCESS,
                            null,
                            null,
                            retObj,
                            false
                        )
                    } else {
                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.FAILED,
                            null,
                            null,
                            null,
                            false
                        )
                    }
                } catch (e: JSONException) {
                    YZJLog.error("MtpScanQRCodeOperation", "解析扫码结果失败: ${e.message}")
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.FAILED,
                        null,
                        null,
                        null,
                        false
                    )
                }
            }

            else -> {
                // Any other result code, such as RESULT_CANCELED, answers FAILED.
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, null, null, null, false)
            }
        }

    }

    /**
     * Null args answer PARAMS_ERROR and start nothing.
     */
    private fun launchScanActivity() {
        val json = model.args
        if (json == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, null, null, null, false)
            return
        }
        // An absent needResult is read as 0. The scanner is then started without a result, and
        // this method sends no callback to JS.
        val needResult = json.optInt("needResult")
        // The web view's activity is finished only when closeWebView is exactly 1; the default is
        // 0.
        val closeWebView = json.optInt("closeWebView", 0)
        val isShowAlbum = json.optBoolean("isShowAlbum", true)

        // 添加扫码类型参数
        val codeClass = json.optString("codeClass")

        // 从UserPrefs获取OCR白名单和超时配置
        val ocrEnable = UserPrefs.getOcrWhiteAppCodeList().contains("App_ORT")
        val ocrTimeoutMs = UserPrefs.getOcrTimeout()

        // The OCR path is taken only for "barCode" with OCR enabled. Any other value, including an
        // empty string, goes to QRCodeScanCompatibleActivity as intent_code_format_type.
        val type = json.optString("type")
        
        // 判断是否应该使用OCR：type为barCode且ocrEnable为true
        val shouldUseOcr = type == "barCode" && ocrEnable
        
        if (shouldUseOcr) {
            val bundle = Bundle().apply {
                // 设置扫码类型
                putInt("intent_scan_code_key", 0)
                // 添加扫码类型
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
                // 设置OCR参数
                putBoolean("intent_ocr_enable_key", ocrEnable)
                putInt("intent_ocr_timeout_key", ocrTimeoutMs)
                // 标记为单次扫码桥
                putBoolean("intent_is_single_scan_bridge_key", true)
                putBoolean("intent_is_show_album", isShowAlbum)
            }

            // 记录OCR功能调用情况
            YZJLog.debug("MtpScanQRCodeOperation", "单次扫码桥启用OCR功能: timeout=${ocrTimeoutMs}ms, type=${type}, needResult=${needResult}")

            // needResult 1 adds intent_is_from_type_key and launches for a result with
            // REQUEST_CODE_SCAN_QRCODE, so the result reaches onActivityResult.
            if (needResult == 1) {
                bundle.putString("intent_is_from_type_key", "is_from_lightapp")
                ActivityIntentTools.startActivityForResultWithBundle(
                    activity,
                    HuaWeiSdkCameraMultiScanCodeActivity::class.java,
                    bundle,
                    RequestCodeConstants.REQUEST_CODE_SCAN_QRCODE
                )
            } else {
                ActivityIntentTools.startActivityWithBundle(
                    activity,
                    HuaWeiSdkCameraMultiScanCodeActivity::class.java,
                    bundle
                )
            }
        } else {
            // 非OCR场景使用QRCodeScanCompatibleActivity
            val bundle = Bundle().apply {
                // 设置码格式类型
                putString("intent_code_format_type", type)
                // 添加扫码类型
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
                putBoolean("intent_is_show_album", isShowAlbum)
            }
            // This uses the same needResult split as the OCR path, with the same request code.
            if (needResult == 1) {
                bundle.putString("intent_is_from_type_key", "is_from_lightapp")
                ActivityIntentTools.startActivityForResultWithBundle(
                    activity,
                    QRCodeScanCompatibleActivity::class.java,
                    bundle, RequestCodeConstants.REQUEST_CODE_SCAN_QRCODE
                )
            } else {
                ActivityIntentTools.startActivityWithBundle(
                    activity,
                    QRCodeScanCompatibleActivity::class.java,
                    bundle
                )
            }
        }

        // This runs after either launch and for either needResult value.
        if (closeWebView == 1) {
            activity.finish()
        }
    }
}
