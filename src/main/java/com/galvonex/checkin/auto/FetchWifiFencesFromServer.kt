/*
 * Fetches WiFi geofences from the server with a synchronous NetManager call and parses the JSON
 * array body into WifiFenceInfo objects, each holding a list of WifiInfoData. A failed result, a
 * null body, a parse error or a request exception is logged and returns an empty list. Callers
 * therefore get the same empty result for a failure as for a server with no fences.
 */
package com.galvonex.checkin.auto

import com.google.gson.JsonArray
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.GetWifiGeofenceRequest

/**
 * 从服务端获取WiFi围栏列表
 *
 * @return 服务端WiFi围栏列表
 */
internal suspend fun fetchWifiFencesFromServer(): List<SystemGeofenceManager.WifiFenceInfo> {
    try {
        val request = GetWifiGeofenceRequest()
        val result = NetManager.getInstance().executeSync(request)
        // Both an unsuccessful response and a successful one with no body count as failure here.
        if (!result.isSuccess || result.result == null) {
            YZJLog.error("SignInTimeRangeManager#SystemGeofenceManager", "fetchWifiFencesFromServer: 接口请求失败")
            return emptyList()
        }

        // The inner try gives parse errors a separate log message from network or request errors
        // caught by the outer one.
        try {
            // The non-null assertion relies on the null check just above.
            val jsonArray = GsonUtils.fromJson(result.result!!, JsonArray::class.java)
            if (jsonArray.size() > 0) {
                val wifiFences = mutableListOf<SystemGeofenceManager.WifiFenceInfo>()
                for (i in 0 until jsonArray.size()) {
                    // A non-object element throws here, and the inner catch then discards every
                    // fence parsed so far, not only the bad item.
                    val item = jsonArray[i].asJsonObject
                    // A missing wifiInfoList key leaves the fence with an empty WiFi list instead
                    // of failing.
                    val wifiInfoListArray = item.get("wifiInfoList")?.asJsonArray
                    val wifiInfoList = mutableListOf<SystemGeofenceManager.WifiInfoData>()
                    if (wifiInfoListArray != null && wifiInfoListArray.size() > 0) {
                        for (j in 0 until wifiInfoListArray.size()) {
                            val ssidItem = wifiInfoListArray[j].asJsonObject
                            wifiInfoList.add(
                                SystemGeofenceManager.WifiInfoData(
                                    ssid = ssidItem["ssid"]?.asString ?: "",
                                    bssid = ssidItem["bssid"]?.asString ?: "",
                                    level = ssidItem["level"]?.asInt ?: 0,
                                    frequency = ssidItem["frequency"]?.asInt ?: 0
                                )
                            )
                        }
                    }
                    // Missing fields fall back to defaults, so a fence with no latitude or
                    // longitude gets 0.0, 0.0 rather than being skipped.
                    wifiFences.add(
                        SystemGeofenceManager.WifiFenceInfo(
                            fenceId = item["fenceId"]?.asString ?: "",
                            pointId = item["pointId"]?.asString ?: "",
                            latitude = item["latitude"]?.asDouble ?: 0.0,
                            longitude = item["longitude"]?.asDouble ?: 0.0,
                            wifiInfoList = wifiInfoList,
                            createTime = item["createTime"]?.asLong ?: 0L,
                            updateTime = item["updateTime"]?.asLong ?: 0L
                        )
                    )
                }
                YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "fetchWifiFencesFromServer: 从服务端获取到 ${wifiFences.size} 个WiFi围栏")
                return wifiFences
            } else {
                YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "fetchWifiFencesFromServer: 服务端返回数据为空")
                return emptyList()
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("SignInTimeRangeManager#SystemGeofenceManager", "fetchWifiFencesFromServer: 解析返回结果异常: ${e.message}", e)
            return emptyList()
        }
    } catch (e: Exception) {
        // Errors from building or sending the request end up here.
        YZJLog.errorWithThrowable("SignInTimeRangeManager#SystemGeofenceManager", "fetchWifiFencesFromServer: 获取WiFi围栏列表异常: ${e.message}", e)
        return emptyList()
    }
}
