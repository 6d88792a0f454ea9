/*
 * Runs the post-check-in cell geofence flow as an extension on SystemGeofenceManager. It first
 * registers a cell fence locally through createCellFence, then sends the same cells as JSON to the
 * backend with the user's job number, both fence IDs and the coordinates, and finally asks the
 * fencing client to remove each fence ID the backend returns. Any failed stage ends the flow with
 * false. The removal is started but not awaited, so a true result does not mean the removal has
 * finished.
 */
package com.galvonex.checkin.auto

import android.content.Context
import android.telephony.CellInfo

import com.google.gson.JsonArray
import com.dornemex.eas.eclite.model.Me
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.SubmitCellGeofenceRequest

/**
 * Returns true only when the local fence was created and the backend reply parsed. A failed or
 * skipped removal still yields true.
 */
internal suspend fun SystemGeofenceManager.uploadCellInfoAfterCheckIn(
    context: Context,
    fenceId: String,
    currentFenceId: String,
    latitude: Double,
    longitude: Double,
    cellInfoList: List<CellInfo>
): Boolean {
    val tag = "SystemGeofenceManager"
    return try {
        // An empty list returns false before any SDK or network call is made.
        if (cellInfoList.isEmpty()) {
            YZJLog.error("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: Cell信息列表为空，跳过上传")
            false
        } else {
            YZJLog.error("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: 开始流程，数量=${cellInfoList.size}, fenceId=$fenceId")

            // 步骤1：调用SDK创建Cell围栏
            YZJLog.error("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: 步骤1 - 调用SDK创建Cell围栏 - fenceId=$fenceId, latitude=$latitude, longitude=$longitude")
            // If local creation fails, the backend is never contacted.
            val fenceCreated = createCellFence(context, fenceId, latitude, longitude, cellInfoList)

            if (!fenceCreated) {
                YZJLog.error("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: SDK创建围栏失败，终止流程，fenceId=$fenceId")
                false
            } else {
                YZJLog.error("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: ✅ SDK创建围栏成功，fenceId=$fenceId")

                // 步骤2：调用后端接口更新/删除/新增围栏
                YZJLog.error("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: 步骤2 - 调用后端接口更新/删除/新增围栏")
                // The whole CellInfo list is serialized with Gson into one string, which is sent
                // as request.cellInfoList.
                val cellInfoJson = GsonUtils.toJson(cellInfoList)
                if (cellInfoList.isEmpty()) {
                    YZJLog.warn("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: 转换后的Cell信息为空，跳过上传")
                    false
                } else {
                    YZJLog.error("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: 成功转换 ${cellInfoList.size} 个Cell信息为JSON字符串")

                    val request = SubmitCellGeofenceRequest()
                    request.userCode = Me.get().jobNo
                    request.fenceId = fenceId
                    request.currentFenceId = currentFenceId
                    request.latitude = latitude
                    request.longitude = longitude
                    request.cellInfoList = cellInfoJson

                    // The result is read right after this call, so the request is treated as
                    // complete at this point.
                    val result = NetManager.getInstance().executeSync(request)
                    // A reply that is not successful, or that has a null result, counts as a
                    // failure even if it is otherwise well formed.
                    if (!result.isSuccess || result.result == null) {
                        YZJLog.error("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: 后端接口请求失败")
                        false
                    } else {
                        // 解析需要移除的围栏ID列表
                        try {
                            // The result is cast to String and parsed as a JSON array of fence
                            // IDs, for example ["a","b"] gives two IDs. A non-string result or
                            // malformed JSON throws and is caught below as false.
                            val fenceIdsToRemovePrivate = GsonUtils.fromJson(result.result as String, JsonArray::class.java)
                            if (fenceIdsToRemovePrivate.size() > 0) {
                                YZJLog.error("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: 服务端返回需要移除的围栏数量: ${fenceIdsToRemovePrivate.size()}")

                                // 步骤3：调用SDK移除指定的围栏
                                val idsToRemove = mutableListOf<String>()
                                for (i in 0 until fenceIdsToRemovePrivate.size()) {
                                    // asString throws for non-primitive elements, which also falls
                                    // into the catch below.
                                    val fenceIdPrivate = fenceIdsToRemovePrivate[i].asString
                                    idsToRemove.add(fenceIdPrivate)
                                    YZJLog.error("SignInTimeRangeManager#$tag","uploadCellInfoAfterCheckIn: 需要移除的围栏ID: $fenceIdPrivate")
                                }

                                // 调用SDK移除Cell围栏
                                if (idsToRemove.isNotEmpty()) {
                                    // If the client cannot be initialized, removal is silently
                                    // skipped and the flow still returns true.
                                    if (initNetFencingClient(context)) {
                                        // A null client gives a null task, so no removal callbacks
                                        // are registered.
                                        val removeTask = netFencingClient?.removeCellFences(idsToRemove)
                                        removeTask?.e(CellFenceRemovedCallback(idsToRemove))?.c { exception ->
                                            YZJLog.errorWithThrowable("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: 移除Cell围栏失败: ${exception.message}", exception)
                                        }
                                    }
                                }
                            } else {
                                YZJLog.error("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: 服务端未返回需要移除的围栏ID")
                            }
                        } catch (e: Exception) {
                            YZJLog.errorWithThrowable("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: 解析返回结果异常: ${e.message}", e)
                            // This labeled return exits the whole function, skipping the success
                            // log.
                            return@uploadCellInfoAfterCheckIn false
                        }
                        YZJLog.error("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: ✅ Cell信息上传成功，流程完成")
                        true
                    }
                }
            }
        }
    } catch (e: Exception) {
        // Any exception from the earlier steps, including the network call, is turned into false
        // here.
        YZJLog.errorWithThrowable("SignInTimeRangeManager#$tag", "uploadCellInfoAfterCheckIn: 上传Cell信息异常: ${e.message}", e)
        false
    }
}
