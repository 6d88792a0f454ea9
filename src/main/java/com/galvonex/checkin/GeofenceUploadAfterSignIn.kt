/*
 * After a successful sign-in, decides separately for WiFi and for Cell whether to upload
 * information and which upload routine to use, based on the sign-in modes and on what kind of
 * fence pointId is. The WiFi step always runs before the Cell step. Each step picks the dedicated
 * fence upload only for a non-empty fence id of its own type, and otherwise uses the generic
 * upload, which gets both fence flags and isFromGeofence.
 */
package com.galvonex.checkin

import android.content.Context

import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.logsdk.YZJLog

/**
 * 打卡成功后上传围栏信息
 * 若 pointId 是 WiFi/Cell 围栏 ID，则按 WiFi/Cell 专用上传方式上传
 * @param pointId 围栏id
 * @param context 上下文
 * @param location 位置信息
 * @param isFromGeofence 是否来自围栏
 */
internal suspend fun SignInTimeRangeManager.uploadGeofenceInfoAfterSignInSuccess(
    pointId: String,
    context: Context,
    location: KDLocation,
    isFromGeofence: Boolean
) {
    // A single try covers both steps, so an exception in the WiFi upload also skips the Cell
    // upload.
    try {
        // Both flags are computed once and shared by the WiFi and Cell branches.
        val isWifiFence = SystemGeofenceManager.isWifiFenceId(pointId)
        val isCellFence = SystemGeofenceManager.isCellFenceId(pointId)
        YZJLog.debug(
            SignInTimeRangeManager.TAG,
            "uploadGeofenceInfoAfterSignInSuccess: 判断围栏类型 - pointId=$pointId, isWifiFenceId=$isWifiFence, isCellFenceId=$isCellFence"
        )

        // 上传wifi信息（仅当支持 WiFi 上传时）
        if (isWifiSignInMode()) {

            // An empty pointId always takes the generic path, even if it was classified as a WiFi
            // fence id.
            if (isWifiFence && pointId.isNotEmpty()) {
                YZJLog.debug(SignInTimeRangeManager.TAG, "uploadGeofenceInfoAfterSignInSuccess: pointId 是 WiFi 围栏 ID，使用 WiFi 围栏专用上传方法")
                uploadWifiInfoForWifiGeofence(context, pointId, location)
            } else {
                YZJLog.debug(SignInTimeRangeManager.TAG, "uploadGeofenceInfoAfterSignInSuccess: pointId 不是 WiFi 围栏 ID，使用通用 WiFi 上传方法")
                // This path also receives the Cell flag, so a Cell fence id reaches it with
                // isCellFence=true.
                uploadWifiInfoForNonWifiGeofence(context, isFromGeofence, isWifiFence, isCellFence, pointId, location)
            }
        } else {

            YZJLog.debug(SignInTimeRangeManager.TAG, "uploadGeofenceInfoAfterSignInSuccess: 不支持WiFi围栏，跳过WiFi信息上传")
        }

        // 上传Cell信息（仅当支持 Cell 上传时）
        if (isCellSignInMode()) {

            // This mirrors the WiFi check, so a WiFi fence id reaches the generic Cell path below.
            if (isCellFence && pointId.isNotEmpty()) {
                YZJLog.debug(SignInTimeRangeManager.TAG, "uploadGeofenceInfoAfterSignInSuccess: pointId 是 Cell 围栏 ID，使用 Cell 围栏专用上传方法")
                uploadCellInfoForCellGeofence(context, pointId, location)
            } else {
                YZJLog.debug(SignInTimeRangeManager.TAG, "uploadGeofenceInfoAfterSignInSuccess: pointId 不是 Cell 围栏 ID，使用通用 Cell 上传方法")
                uploadCellInfoForNonCellGeofence(context, isFromGeofence, isWifiFence, isCellFence, pointId, location)
            }
        } else {

            YZJLog.debug(SignInTimeRangeManager.TAG, "uploadGeofenceInfoAfterSignInSuccess: 不支持Cell围栏，跳过Cell信息上传")
        }
    } catch (e: Exception) {
        // The error is logged with its throwable and the function returns normally, so callers
        // never see upload failures.
        YZJLog.errorWithThrowable(SignInTimeRangeManager.TAG, "uploadGeofenceInfoAfterSignInSuccess: 上传信息异常: ${e.message}", e)
    }
}
