/*
 * Handles the page's call after a manual check-in succeeds: it reads a fence center point from the
 * call arguments, sends it back to the page, and then reports nearby WiFi and cell data for that
 * point in the background. handle checks the activity on the calling thread, then parses and
 * replies inside coroutineScope on the IO dispatcher. uploadWifiAndCellGeofence starts only after
 * the success callback, so the page never waits for scanning or uploading. Upload failures are
 * only logged.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import android.content.Context

import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.checkin.auto.uploadCellInfoAfterCheckIn
import com.galvonex.checkin.auto.uploadWifiInfoAfterCheckIn
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * MTP手动打卡成功回调操作类
 * 功能：返回围栏中心点信息，并上报WiFi和Cell围栏
 */
class MtpSignInSuccessCallBackOperation : BaseOperation() {

    /**
     * The SupervisorJob keeps one failed coroutine from cancelling the scope, so later launches
     * from this instance still run.
     */
    private val coroutineScope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())
    private val logTag = "MtpSignInSuccessCallBackOperation"

    override fun handle() {
        val context = activity
        // Checked before launching, so a missing activity fails at once with FAILED; the non-null
        // value is what the upload stage uses later.
        if (context == null) {
            YZJLog.error(logTag, "handle: Context 为空，无法处理")
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
            return
        }

        coroutineScope.launch {
            try {
                YZJLog.debug(logTag, "handle: 开始处理手动打卡成功回调")

                // 解析围栏中心点信息
                val params = model.args
                // Without model.args no fence point can be built, so the page gets PARAMS_ERROR
                // rather than FAILED.
                if (params == null) {
                    YZJLog.warn(logTag, "handle: 参数为空，无法获取围栏中心点信息")
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                    return@launch
                }

                // optString and optDouble return these defaults for a missing key instead of
                // throwing, so a missing coordinate arrives as 0.0 and is rejected below.
                val pointId = params.optString("pointId", "")
                val latitude = params.optDouble("latitude", 0.0)
                val longitude = params.optDouble("longitude", 0.0)
                val centerAddress = params.optString("centerAddress", "")

                // Example: args {pointId:"p1", latitude:30.5} give longitude 0.0, so the call ends
                // with PARAMS_ERROR and nothing is uploaded. An empty centerAddress is allowed
                // because it is only echoed back.
                if (pointId.isEmpty()||latitude==0.0||longitude==0.0) {
                    YZJLog.warn(logTag, "handle: 参数不完整 - pointId=$pointId, latitude=$latitude, longitude=$longitude")
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                    return@launch
                }

                YZJLog.debug(logTag, "handle: 获取围栏中心点信息 - pointId=$pointId, 纬度=$latitude, 经度=$longitude, 地址=$centerAddress")

                // 构建返回数据
                val resultData = JSONObject().apply {
                    put("pointId", pointId)
                    put("centerAddress", centerAddress)
                    put("latitude", latitude)
                    put("longitude", longitude)
                }

                // 返回处理结果
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, resultData)

                // 上报WiFi和Cell围栏信息
                uploadWifiAndCellGeofence(context, pointId, latitude, longitude)

            } catch (e: Exception) {
                YZJLog.errorWithThrowable(logTag, "handle: 处理异常: ${e.message}", e)
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
            }
        }
    }

    /**
     * 上报WiFi和Cell围栏信息
     */
    private fun uploadWifiAndCellGeofence(context: android.content.Context, pointId: String, latitude: Double, longitude: Double) {
        // Launched as a separate coroutine in coroutineScope rather than as a child of handle's
        // coroutine, so handle's coroutine finishes right after starting it.
        coroutineScope.launch {
            try {
                // 仅欧加系列手机上报WiFi和Cell围栏，其他机型直接跳过，避免闪退
                if (!SystemGeofenceManager.isOppoSeries()) {
                    YZJLog.debug(logTag, "uploadWifiAndCellGeofence: 非欧加系列手机，跳过上报WiFi和Cell围栏，避免闪退")
                    return@launch
                }
                
                YZJLog.debug(logTag, "uploadWifiAndCellGeofence: 开始上报WiFi和Cell围栏 - pointId=$pointId, 纬度=$latitude, 经度=$longitude")

                val manager = SystemGeofenceManager.getInstance()

                // 并发处理WiFi和Cell扫描、上报
                launch {
                    try {
                        // 获取并上报WiFi信息
                        val wifiList = manager.fetchWifiFences(context)
                        if (wifiList.isEmpty()) {
                            YZJLog.debug(logTag, "uploadWifiAndCellGeofence: 未扫描到WiFi信息，跳过WiFi围栏上报")
                        } else {
                            val wifiFenceId = SystemGeofenceManager.createWifiFenceId(pointId, latitude, longitude)
                            // The Boolean result only picks the log line. A false result is not
                            // retried and is not reported to the page.
                            val wifiUploadResult = manager.uploadWifiInfoAfterCheckIn(context, wifiFenceId, "", latitude, longitude, wifiList)
                            if (wifiUploadResult) {
                                YZJLog.debug(logTag, "uploadWifiAndCellGeofence: ✅ WiFi围栏上报成功")
                            } else {
                                YZJLog.warn(logTag, "uploadWifiAndCellGeofence: WiFi围栏上报失败")
                            }
                        }
                    } catch (e: Exception) {
                        YZJLog.errorWithThrowable(logTag, "uploadWifiAndCellGeofence: 上报WiFi围栏异常: ${e.message}", e)
                    }
                }

                launch {
                    try {
                        // 获取并上报Cell信息
                        val cellList = manager.getCellInfoList(context)
                        if (cellList.isEmpty()) {
                            YZJLog.debug(logTag, "uploadWifiAndCellGeofence: 未获取到Cell信息，跳过Cell围栏上报")
                        } else {
                            val cellFenceId = SystemGeofenceManager.createCellFenceId(pointId, latitude, longitude)
                            val cellUploadResult = manager.uploadCellInfoAfterCheckIn(context, cellFenceId, "", latitude, longitude, cellList)
                            if (cellUploadResult) {
                                YZJLog.debug(logTag, "uploadWifiAndCellGeofence: ✅ Cell围栏上报成功")
                            } else {
                                YZJLog.warn(logTag, "uploadWifiAndCellGeofence: Cell围栏上报失败")
                            }
                        }
                    } catch (e: Exception) {
                        YZJLog.errorWithThrowable(logTag, "uploadWifiAndCellGeofence: 上报Cell围栏异常: ${e.message}", e)
                    }
                }

            } catch (e: Exception) {
                YZJLog.errorWithThrowable(logTag, "uploadWifiAndCellGeofence: 上报围栏信息异常: ${e.message}", e)
            }
        }
    }
}
