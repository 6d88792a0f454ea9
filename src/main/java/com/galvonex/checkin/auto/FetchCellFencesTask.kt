/*
 * Fetches cell fence definitions from the server with a blocking request and maps each JSON object
 * into a CellFenceInfo. The request runs synchronously through NetManager, so invoke blocks its
 * calling thread until a response or exception arrives. Every failure path returns an empty list
 * after logging: an unsuccessful response, a null result, a parse error or any other exception. An
 * empty list therefore covers both "no fences" and failure. Missing fields in an entry get
 * defaults instead of dropping the entry.
 */
package com.galvonex.checkin.auto

import com.google.gson.JsonArray
import com.galvonex.checkin.auto.SystemGeofenceManager.CellFenceInfo
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.GetCellGeofenceRequest

/*************************
 * 类名: FetchCellFencesTask
 * 类描述: 从服务端获取 Cell 围栏列表
 * 功能说明: 1. 调用服务端接口获取 Cell 围栏信息
 *          2. 解析返回的 JSON 数据
 *          3. 转换为 CellFenceInfo 列表
 *          4. 返回围栏列表
 ***************************/
internal class FetchCellFencesTask {
    operator fun invoke(): List<CellFenceInfo> {
        try {
            // 构建请求
            val request = GetCellGeofenceRequest()
            
            // 同步执行请求
            val response = NetManager.getInstance().executeSync(request)
            
            if (response.isSuccess && response.result != null) {
                // The cast throws ClassCastException for a non-String result, which the outer
                // catch turns into an empty list.
                val result = response.result as String

                try {
                    // 解析返回结果
                    val jsonArray = GsonUtils.fromJson(result, JsonArray::class.java)

                    if (jsonArray.size() > 0) {
                        val cellFences = ArrayList<CellFenceInfo>()

                        for (i in 0 until jsonArray.size()) {
                            // asJsonObject throws if an element is not an object; the inner catch
                            // then discards the whole list, not just that entry.
                            val fenceObj = jsonArray[i].asJsonObject

                            // cellInfoList is kept as a raw, unparsed string, and a missing key
                            // gives "". An explicit JSON null comes back as JsonNull, whose
                            // asString throws and leads to the inner catch.
                            val cellInfoArr = fenceObj.get("cellInfoList")?.asString ?: ""
                            val fenceId = fenceObj.get("fenceId")?.asString ?: ""
                            val pointId = fenceObj.get("pointId")?.asString ?: ""
                            // Missing coordinates become 0.0 and missing times 0L, so such an
                            // entry is still added with those values.
                            val latitude = fenceObj.get("latitude")?.asDouble ?: 0.0
                            val longitude = fenceObj.get("longitude")?.asDouble ?: 0.0
                            val createTime = fenceObj.get("createTime")?.asLong ?: 0L
                            val updateTime = fenceObj.get("updateTime")?.asLong ?: 0L

                            val cellFenceInfo = CellFenceInfo(
                                fenceId = fenceId,
                                pointId = pointId,
                                latitude = latitude,
                                longitude = longitude,
                                cellInfoArr = cellInfoArr,
                                createTime = createTime,
                                updateTime = updateTime
                            )

                            cellFences.add(cellFenceInfo)
                        }
                        
                        YZJLog.debug(
                            "SignInTimeRangeManager#SystemGeofenceManager", 
                            "fetchCellFencesFromServer: 从服务端获取到 ${cellFences.size} 个Cell围栏"
                        )
                        
                        return cellFences
                    } else {
                        YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "fetchCellFencesFromServer: 服务端返回数据为空")
                        return emptyList()
                    }
                } catch (e: Exception) {
                    YZJLog.errorWithThrowable(
                        "SignInTimeRangeManager#SystemGeofenceManager", 
                        "fetchCellFencesFromServer: 解析返回结果异常: ${e.message}", 
                        e
                    )
                    return emptyList()
                }
            } else {
                // Reached both when isSuccess is false and when the result is null.
                YZJLog.error(
                    "SignInTimeRangeManager#SystemGeofenceManager", 
                    "fetchCellFencesFromServer: 接口请求失败"
                )
                return emptyList()
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                "SignInTimeRangeManager#SystemGeofenceManager",
                "fetchCellFencesFromServer: 获取Cell围栏列表异常: ${e.message}",
                e
            )
            return emptyList()
        }
    }
}
