/*
 * Runs a camera liveness check after a permission prompt and returns the outcome to the web page.
 * handle reads biz_token and host, asks AndroidPermissionModel for CAMERA, and on grant passes
 * both to the live-detect service from RouterManager. The success and fail listeners both funnel
 * into handleDetectResult, so the page gets SUCCESS with the result fields either way. FAILED
 * comes only from a missing service, a null model or a JSON error. Permission outcomes are also
 * tracked through SensorsManager.
 */
package com.galvonex.web.bridge.operation.other

import android.Manifest
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.ToastUtils
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel
import com.ocrm.im.R
import com.alnedex.im.router.RouterManager
import com.alnedex.im.router.livedetect.callback.IDetectResultListener
import com.alnedex.im.router.livedetect.model.DetectModel
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.PermissionUtil.PermissionUtil
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject

/**
 * 活体检测
 * @params args{"biz_token":"...","host":"域名"}
 */
class LiveDetectOperation : BaseOperation() {
    companion object {
    }

    /**
     * 将活体检测的结果回调给Web
     */
    private fun handleDetectResult(detectModel: DetectModel?) {
        // A null model is answered with FAILED and no data.
        if (detectModel == null) {
            webJSCallHandler?.sendCallback(
                model, JSCallbackCode.FAILED, null, null, null, false
            )
            return
        }
        val json = JSONObject()
        try {
            // Because onFail results are also sent as SUCCESS, the page has to read errorCode and
            // errorMessage to learn the outcome.
            json.put("errorCode", detectModel.errorCode)
            json.put("errorMessage", detectModel.errorMessage)
            json.put("bizToken", detectModel.bizToken)
            // sdkLiveNessPath is added only when the model carries a file path.
            detectModel.livenessFilePath?.let {
                json.put("sdkLiveNessPath", it)
            }
            webJSCallHandler?.sendCallback(
                model, JSCallbackCode.SUCCESS, null, null, json, false
            )
        } catch (e: JSONException) {
            webJSCallHandler?.sendCallback(
                model, JSCallbackCode.FAILED, e.message ?: "", null, null, false
            )
        }
    }

    override fun handle() {
        val args = model.args

        if (args == null) {
            webJSCallHandler?.sendCallback(
                model, JSCallbackCode.PARAMS_ERROR, null, null, null, false
            )
            return
        }

        // optString yields an empty string for a missing key, and these values are passed on
        // without further checks.
        val bizToken = args.optString("biz_token")
        val host = args.optString("host")

        AndroidPermissionModel.getInstance().checkPermissions(activity,
            2,
            object : AndroidPermissionModel.ICheckPermissionCallback {
                override fun onSuccess() {
                    val liveDetectService = RouterManager.LiveDetect.getLiveDetectService()
                    // The service is looked up only after the grant, so a device without it still
                    // sees the permission prompt first.
                    if (liveDetectService == null) {
                        webJSCallHandler?.sendCallback(
                            model, JSCallbackCode.FAILED,
                            AndroidUtils.getFormattedString(R.string.not_support_use, "ILiveDetectService"),
                            null, null, false
                        )
                        return
                    }

                    liveDetectService.startLiveDetect(
                        activity,
                        bizToken,
                        host,
                        object : IDetectResultListener {
                            override fun onSuccess(resp: DetectModel) {
                                handleDetectResult(resp)
                            }

                            override fun onFail(resp: DetectModel) {
                                // Failed detections take the same path as successes.
                                handleDetectResult(resp)
                            }
                        })
                    // The grant is tracked right after startLiveDetect is called, not after
                    // detection finishes.
                    SensorsManager.Permission.trackPermission(
                        PermissionUtil.getQualifiedName(this),
                        Manifest.permission.CAMERA,
                        true
                    )
                }

                override fun onFailure() {
                    // On refusal the user only sees a toast; the web page gets no callback.
                    ToastUtils.showShortToastText(
                        activity, AndroidUtils.getStringRes(R.string.permission_fail_camera)
                    )
                    SensorsManager.Permission.trackPermission(
                        PermissionUtil.getQualifiedName(this),
                        Manifest.permission.CAMERA,
                        false
                    )
                }
            }, Manifest.permission.CAMERA)
    }
}
