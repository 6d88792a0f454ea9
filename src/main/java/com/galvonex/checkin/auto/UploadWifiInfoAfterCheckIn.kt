/*
 * Uploads scanned Wi-Fi data after a check-in and keeps the device's Wi-Fi fences in step with the
 * backend, returning whether the whole flow finished. The scan list is narrowed by a name filter,
 * a fence is created locally from the remaining entries, and the same entries are then submitted
 * with both fence ids and the coordinates. The backend answers with a JSON array of fence ids,
 * which are removed through the fencing client. Any failing step, or any exception, ends the flow
 * with false.
 */
package com.galvonex.checkin.auto

import android.content.Context
import com.google.gson.JsonArray
import com.dornemex.eas.eclite.model.Me
import com.oplus.ocs.location.enhance.WifiInfo
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.SubmitWifiGeofenceRequest

/**
 * Log tag shared by every message written by this function.
 */
private const val TAG = "SignInTimeRangeManager#SystemGeofenceManager"

/**
 * Post-check-in Wi-Fi upload flow: keeps the Wi-Fi whose SSID contains "OPPO",
 * creates the Wi-Fi fence through the SDK, submits it to the backend and removes
 * the fences the backend returns.
 */
internal suspend fun SystemGeofenceManager.uploadWifiInfoAfterCheckIn(
        context: Context,
        fenceId: String,
        currentFenceId: String,
        latitude: Double,
        longitude: Double,
        wifiInfoList: List<WifiInfo>
): Boolean {
    // The outer try turns any exception thrown by a step into a false result, so callers never see
    // it thrown.
    return try {
        // 0. Filter Wi-Fi where SSID contains "OPPO"
        val filteredList = wifiInfoList.filter { wifi ->
            val ssid = wifi.e() ?: ""
            // An entry is kept when its e() value, with null treated as empty, contains the marker
            // in any letter case; for example, a value written with the marker in lower case still
            // passes.
            ssid.contains("OPPO", ignoreCase = true)
        }

        // With no matching entry, nothing is created or sent; the full scan list is logged to show
        // why.
        if (filteredList.isEmpty()) {
            YZJLog.debug(TAG, "uploadWifiInfoAfterCheckIn: 未扫描到包含'OPPO'的WiFi，跳过上传")
            val allWifiDetails = wifiInfoList.joinToString(", ") { "${it.e()}(${it.c()})" }
            YZJLog.debug(TAG, "uploadWifiInfoAfterCheckIn: 扫描到的WiFi列表: $allWifiDetails")
            return false
        }

        YZJLog.debug(
                TAG,
                "uploadWifiInfoAfterCheckIn: 过滤后包含'OPPO'的WiFi数量=${filteredList.size}, 详情: ${filteredList.joinToString(", ") { "${it.e()}(${it.c()}, level=${it.d()})" }}"
        )

        YZJLog.debug(TAG, "uploadWifiInfoAfterCheckIn: 开始流程，数量=${filteredList.size}, fenceId=$fenceId")

        // 1. Create Wi-Fi geofence via SDK
        YZJLog.debug(TAG, "uploadWifiInfoAfterCheckIn: 步骤1 - 调用SDK创建WiFi围栏 - fenceId=$fenceId, latitude=$latitude, longitude=$longitude")
        // The local fence must exist before the backend hears about it; if creation fails, no
        // request is sent.
        val createSuccess = startWifiFenceCreation(context, fenceId, latitude, longitude, filteredList)
        if (!createSuccess) {
            YZJLog.error(TAG, "uploadWifiInfoAfterCheckIn: SDK创建围栏失败，终止流程，fenceId=$fenceId")
            return false
        }
        YZJLog.debug(TAG, "uploadWifiInfoAfterCheckIn: ✅ SDK创建围栏成功，fenceId=$fenceId")

        // 2. Backend update flow
        YZJLog.debug(TAG, "uploadWifiInfoAfterCheckIn: 步骤2 - 调用后端接口更新/删除/新增围栏")
        // The four getter results fill WifiInfoData in order, and null string values become empty
        // strings.
        val wifiInfoDataList = filteredList.map {
            SystemGeofenceManager.WifiInfoData(it.e() ?: "", it.c() ?: "", it.d(), it.a())
        }
        val request = SubmitWifiGeofenceRequest().apply {
            this.userCode = Me.get().jobNo
            this.fenceId = fenceId
            this.currentFenceId = currentFenceId
            this.latitude = latitude
            this.longitude = longitude
            this.wifiInfoList = wifiInfoDataList.map {
                mapOf(
                        "ssid" to it.ssid,
                        "bssid" to it.bssid,
                        "level" to it.level,
                        "frequency" to it.frequency
                )
            }
        }

        // The call is synchronous and blocks the calling thread until the backend answers.
        val result = NetManager.getInstance().executeSync(request)
        // A reply counts only when it succeeded and carries a non-null body.
        if (!result.isSuccess() || result.getResult() == null) {
            YZJLog.error(TAG, "uploadWifiInfoAfterCheckIn: 后端接口请求失败")
            return false
        }

        // The inner try covers parsing the reply, so a malformed body yields false even though the
        // submission already succeeded.
        try {
            val jsonArray = GsonUtils.fromJson(result.getResult(), JsonArray::class.java)

            if (jsonArray.size() > 0) {
                YZJLog.debug(TAG, "uploadWifiInfoAfterCheckIn: 服务端返回需要移除的围栏数量: ${jsonArray.size()}")
                val removeFenceIds = mutableListOf<String>()
                for (i in 0 until jsonArray.size()) {
                    // This local fenceId hides the parameter inside the loop; an element that is
                    // not a JSON primitive throws here and sends control to the inner catch.
                    val fenceId = jsonArray[i].asString
                    removeFenceIds.add(fenceId)
                    YZJLog.debug(TAG, "uploadWifiInfoAfterCheckIn: 需要移除的围栏ID: $fenceId")
                }

                // Removal is attempted only when the fencing client can be initialised.
                if (removeFenceIds.isNotEmpty() && initNetFencingClient(context)) {
                    val success = netFencingClient?.removeWifiFences(removeFenceIds)
                    // Removal runs without being awaited, and its outcome is only logged; the
                    // function still returns true on the next steps.
                    success?.e { _ ->
                        YZJLog.debug(TAG, "uploadWifiInfoAfterCheckIn: 移除WiFi围栏成功: $removeFenceIds")
                    }?.c { e ->
                        YZJLog.errorWithThrowable(TAG, "uploadWifiInfoAfterCheckIn: 移除WiFi围栏失败: ${e.message}", e)
                    }
                }
            } else {
                YZJLog.debug(TAG, "uploadWifiInfoAfterCheckIn: 服务端未返回需要移除的围栏ID")
            }

            YZJLog.debug(TAG, "uploadWifiInfoAfterCheckIn: ✅ WiFi信息上传成功，流程完成")
            true
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "uploadWifiInfoAfterCheckIn: 解析返回结果异常: ${e.message}", e)
            false
        }
    } catch (e: Exception) {
        YZJLog.errorWithThrowable(TAG, "uploadWifiInfoAfterCheckIn: 上传WiFi信息异常: ${e.message}", e)
        false
    }
}
