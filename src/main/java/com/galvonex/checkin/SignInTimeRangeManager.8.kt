package com.galvonex.checkin

import android.content.Context
import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import java.util.Date
import kotlinx.coroutines.launch

class SignInTimeRangeManager {

    enum class TimeRange {
        WORK_IN,
        WORK_OUT,
        NONE        // 不在任何时间范围内
    }

    /**
     * 上传Cell信息（用于Cell围栏触发的场景）
     * 遵循规则：
     * 1. 不支持Cell围栏 → 跳过
     * 2. 非欧加系列手机 → 跳过
     * 3. 从fenceId解析经纬度，生成唯一标识后上传Cell信息
     */
    private suspend fun uploadCellInfoForCellGeofence(
        context: Context,
        fenceId: String, // Cell围栏的fenceId
        location: KDLocation
    ) {
        // Every failure in this path is caught and logged, so an error here never breaks the
        // sign-in flow.
        try {
            // 1. 不支持Cell围栏 → 跳过
            if (!isCellSignInMode()) {
                YZJLog.debug(logTag, "uploadCellInfoForCellGeofence: 不支持Cell围栏，跳过上传")
                return
            }

            // 2. 非欧加系列 → 跳过上传 Cell 信息，避免在非欧加手机上调用可能导致闪退的 Cell 围栏 API
            if (!SystemGeofenceManager.isOppoSeries()) {
                YZJLog.debug(logTag, "uploadCellInfoForCellGeofence: 非欧加系列手机，跳过调用Cell围栏 API，避免闪退")
                return
            }

            YZJLog.debug(logTag, "uploadCellInfoForCellGeofence: Cell围栏触发，使用fenceId=$fenceId")

            // 从fenceId解析围栏点ID和经纬度
            val fenceInfo = SystemGeofenceManager.parseCellFenceId(fenceId)
            // A fenceId that cannot be parsed skips the upload instead of falling back to the
            // current location.
            if (fenceInfo == null) {
                YZJLog.warn(logTag, "uploadCellInfoForCellGeofence: 从fenceId解析经纬度失败，跳过上传")
                return
            }

            val geofencePointId = fenceInfo.first
            val fenceLatitude = fenceInfo.second
            val fenceLongitude = fenceInfo.third

            YZJLog.debug(logTag, "uploadCellInfoForCellGeofence: 从fenceId解析经纬度围栏经纬度成功 - 纬度=$fenceLatitude, 经度=$fenceLongitude")

            // 获取Cell信息列表
            val cellInfoList = SystemGeofenceManager.getInstance().getCellInfoList(context)
            // An empty Cell list skips the upload, so no fence record is sent without Cell data.
            if (cellInfoList.isEmpty()) {
                YZJLog.debug(logTag, "uploadCellInfoForCellGeofence: 未获取到Cell信息，跳过上传")
                return
            }

            // 生成唯一标识：geofencePointId + 围栏经纬度
            val finalFenceId = SystemGeofenceManager.createCellFenceId(geofencePointId, fenceLatitude, fenceLongitude)

            // 上传Cell信息（同时传入原始 fenceId）
            val manager = SystemGeofenceManager.getInstance()
            // Both ids are sent: one rebuilt from the parsed point id and coordinates, and the raw
            // fenceId that fired.
            manager.uploadCellInfoAfterCheckIn(
                context,
                finalFenceId,
                fenceId,
                fenceLatitude,
                fenceLongitude,
                cellInfoList
            )
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                logTag,
                "uploadCellInfoForCellGeofence: 上传Cell信息异常: ${e.message}",
                e
            )
        }
    }

    /**
     * 下班打卡状态
     */
    private fun isWorkOutSignedIn(): Boolean =
        SignInAppPrefs.getInstance().getBoolean("workOutSigninStatus", false)

    /**
     * 定位成功后，如果是欧加系列，上传Cell信息
     * location 必须传递，用于确定围栏点或作为围栏经纬度
     *
     * @param context 上下文
     * @param isFromGeofence 是否来自围栏触发
     * @param isFromWifiGeofence 是否来自WiFi围栏触发
     * @param isFromCellGeofence 是否来自Cell围栏触发
     * @param pointId 点位ID
     */
    private suspend fun uploadCellInfoForNonCellGeofence(
        context: Context,
        isFromGeofence: Boolean,
        isFromWifiGeofence: Boolean,
        isFromCellGeofence: Boolean,
        pointId: String,
        location: KDLocation
    ) {
        try {
            // 非欧加系列手机直接返回，避免在非欧加手机上调用Cell相关API
            if (!SystemGeofenceManager.isOppoSeries()) {
                YZJLog.debug(logTag, "uploadCellInfoForNonCellGeofence: 非欧加系列手机，跳过调用Cell围栏 API，避免闪退")
                return
            }

            val (geofencePointId, geofenceLatitude, geofenceLongitude) =
                if (pointId.isNotEmpty() && !isFromWifiGeofence && !isFromCellGeofence) {

                    YZJLog.debug(logTag, "uploadCellInfoForNonCellGeofence: 经纬度围栏触发，使用传入的 pointId=$pointId")
                    val point = findGeofencePoint(context, pointId)
                    // When the point is missing, the given pointId is kept and paired with the
                    // device's own coordinates. The fence id built later then uses those
                    // coordinates.
                    if (point != null) {
                        Triple(pointId, point.latitude, point.longitude)
                    } else {
                        YZJLog.warn(
                            logTag,
                            "uploadCellInfoForNonCellGeofence: 无法找到围栏点 pointId=$pointId，使用当前位置"
                        )
                        // 使用当前位置作为围栏经纬度
                        Triple(pointId, location.latitude, location.longitude)
                    }
                } else {
                    // 其他情况，需要根据当前位置查找最近的围栏点
                    val scenario = if (isFromWifiGeofence) {
                        "WiFi围栏触发"
                    } else if (isFromCellGeofence) {
                        "Cell围栏触发"
                    } else if (pointId.isEmpty()) {
                        "无围栏点ID（可能是闹钟触发或极速打卡）"
                    } else {
                        "未知类型"
                    }
                    YZJLog.debug(logTag, "uploadCellInfoForNonCellGeofence: $scenario（isFromGeofence=$isFromGeofence, pointId=$pointId），根据位置查找最近的围栏点")

                    // 根据当前位置查找最近的围栏点
                    val nearestPoint = findNearestGeofencePoint(context, location.latitude, location.longitude)
                    if (nearestPoint != null) {
                        val nearestPointId = nearestPoint.locId
                        // This distance is computed only for the log line below. It does not limit
                        // which point is chosen.
                        val distance = distanceMeters(
                            location.latitude,
                            location.longitude,
                            nearestPoint.latitude,
                            nearestPoint.longitude
                        ).toInt()
                        YZJLog.debug(logTag, "uploadCellInfoForNonCellGeofence: 找到最近的围栏点 pointId=$nearestPointId, 距离=${distance}米, 围栏经纬度=(${nearestPoint.latitude}, ${nearestPoint.longitude})")
                        Triple(nearestPointId, nearestPoint.latitude, nearestPoint.longitude)
                    } else {
                        YZJLog.warn(logTag, "uploadCellInfoForNonCellGeofence: 未找到最近的围栏点，使用当前位置")
                        Triple("", location.latitude, location.longitude)
                    }
                }

            // 如果无法确定围栏点ID，则不上传Cell信息（因为Cell围栏需要围栏点ID）
            if (geofencePointId.isEmpty()) {
                YZJLog.debug(logTag, "uploadCellInfoForNonCellGeofence: 无法确定围栏点ID，跳过Cell信息上传")
                return
            }

            // 生成唯一标识：使用 geofencePointId + 围栏经纬度
            val finalFenceId = SystemGeofenceManager.createCellFenceId(geofencePointId, geofenceLatitude, geofenceLongitude)
            YZJLog.debug(logTag, "uploadCellInfoForNonCellGeofence: 生成Cell围栏唯一标识 fenceId=$finalFenceId, geofencePointId=$geofencePointId, 围栏经纬度=($geofenceLatitude, $geofenceLongitude)")

            // 获取Cell信息列表
            val cellInfoList = SystemGeofenceManager.getInstance().getCellInfoList(context)
            if (cellInfoList.isEmpty()) {
                YZJLog.debug(logTag, "uploadCellInfoForNonCellGeofence: 未获取到Cell信息，跳过上传")
                return
            }

            // 上传Cell信息（非Cell围栏触发，原始 fenceId 传空字符串）
            val manager = SystemGeofenceManager.getInstance()
            // The empty original fenceId marks an upload that did not come from a Cell fence
            // trigger.
            manager.uploadCellInfoAfterCheckIn(
                context,
                finalFenceId,
                "",
                geofenceLatitude,
                geofenceLongitude,
                cellInfoList
            )
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                logTag,
                "uploadCellInfoForNonCellGeofence: 上传Cell信息异常: ${e.message}",
                e
            )
        }
    }

    /**
     * 将当前时间范围对应的打卡标记为无需再次发起
     */
    private fun markCurrentTimeRangeNoRetry() {
        // For NONE, only a warning is logged, and neither the work-in nor the work-out no-retry
        // date changes.
        when (getCurrentTimeRange()) {
            TimeRange.WORK_IN -> markWorkInNoRetryToday()
            TimeRange.WORK_OUT -> markWorkOutNoRetryToday()
            TimeRange.NONE -> YZJLog.warn(logTag, "markCurrentTimeRangeNoRetry: 当前不在任何时间范围内，无法标记")
        }
    }

    /**
     * 打卡成功后，上传围栏信息（根据 autoSignInEnabled 控制）
     * 如果 autoSignInEnabled 不为 1，则跳过上传，直接返回
     *
     * @param context 上下文
     * @param isFromWifiGeofence 是否来自WiFi围栏触发
     * @param isFromGeofence 是否来自围栏触发
     * @param pointId 点位ID
     */
    private fun uploadGeofenceInfoAfterSignInSuccess(
        context: Context,
        isFromWifiGeofence: Boolean,
        isFromGeofence: Boolean,
        pointId: String,
        location: KDLocation?
    ) {
        // 通过 pointId 判断是否是Cell围栏
        val isFromCellGeofence = SystemGeofenceManager.isCellFenceId(pointId)

        // 首次使用时读取 autoSignInEnabled 字段并缓存
        if (autoSignInEnabled == -1) {
            // The value -1 means the preference has not been read yet. After the first read, the
            // cached value is reused and is not re-read in this class.
            autoSignInEnabled = SignInAppPrefs.getInstance()
                .getIntOrDefault("autoSigninEnabled", 0)
        }
        val enabled = autoSignInEnabled

        YZJLog.debug(logTag, "uploadGeofenceInfoAfterSignInSuccess: pointId=$pointId, isFromWifiGeofence=$isFromWifiGeofence, isFromCellGeofence=$isFromCellGeofence, autoSignInEnabled=$enabled")

        // 关键：autoSignInEnabled = 1 时才上传
        if (enabled != 1) {
            YZJLog.debug(logTag, "uploadGeofenceInfoAfterSignInSuccess: 自动打卡未开启，跳过信息上传")
            return
        }

        // 需要有位置信息才能上传
        if (location == null) {
            // A sign-in without a location ends here without logging, because both upload paths
            // need coordinates.
            return
        }

        // 在后台线程执行
        scope.launch(OCDDispatchers.ioDispatcher) {
            try {
                // 上传Cell信息：Cell围栏触发时使用 fenceId 上传，否则查找最近的围栏点后上传
                // 两个方法内部都会检查是否为欧加系列手机，非欧加系列直接返回
                if (SystemGeofenceManager.isCellFenceId(pointId)) {
                    uploadCellInfoForCellGeofence(context, pointId, location)
                } else {
                    // The Wi-Fi and Cell flags are passed as false here. Cell fence ids already
                    // took the other branch, so a non-empty pointId always resolves through
                    // findGeofencePoint rather than the nearest-point search.
                    uploadCellInfoForNonCellGeofence(context, isFromGeofence, false, false, pointId, location)
                }

                YZJLog.debug(logTag, "uploadGeofenceInfoAfterSignInSuccess: 围栏信息上传完成")

            } catch (e: Exception) {
                YZJLog.errorWithThrowable(logTag, "uploadGeofenceInfoAfterSignInSuccess: 上传失败: ${e.message}", e)
            }
        }
    }

    /**
     * 上班打卡成功后，标记上班打卡为无需再次发起的日期
     */
    private fun markWorkInNoRetryToday() {
        // The stored value is the current date as formatted by dateFormat. "Today" therefore means
        // the calendar day in dateFormat's pattern and time zone.
        val dateStr = dateFormat.format(Date())
        SignInAppPrefs.getInstance().putString("workInNoRetryDate", dateStr)
        YZJLog.debug(logTag, "markWorkInNoRetryToday: 标记上班打卡为无需再次发起，日期=$dateStr")
    }
}
