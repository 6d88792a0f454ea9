package com.galvonex.checkin

import android.content.Context
import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.ui.WebActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SignInTimeRangeManager {

    private var enabled: Boolean = false

    // 手动打卡页面地址
    private var cachedValue: String? = null

    @Volatile
    private var cachedMap: Map<String, String>? = null

    /**
     * SupervisorJob keeps one failing child from cancelling the other coroutines in this scope.
     */
    private val scope = CoroutineScope(OCDDispatchers.defaultDispatcher + SupervisorJob())

    private val mutex = Mutex()

    /**
     * Both formats use the device's default locale.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    @Volatile
    private var cachedState: Int = -1

    /**
     * 非WiFi围栏触发打卡后，确定对应的围栏点并上传扫描到的WiFi信息
     */
    private suspend fun uploadWifiInfoForNonWifiGeofence(
        context: Context,
        isFromGeofence: Boolean,
        isWifiTrigger: Boolean,
        isCellTrigger: Boolean,
        pointId: String, // 经纬度围栏触发时的围栏点ID
        location: KDLocation // 当前位置，用于查找最近的围栏点
    ) {
        // Any exception is logged here and not rethrown, so a failed upload never reaches the
        // caller.
        try {
            // 仅在欧加系列手机调用 WiFi 围栏相关 API，避免闪退
            if (!SystemGeofenceManager.isOppoSeries()) {
                YZJLog.debug(TAG, "uploadWifiInfoForNonWifiGeofence: 非欧加系列手机，跳过调用WiFi围栏 API，避免闪退")
                return
            }

            // The passed pointId is used only for a pure lat/long trigger. WiFi or cell triggers,
            // or an empty pointId, fall through to a nearest-point lookup around the current
            // location.
            val (actualPointId, actualLatitude, actualLongitude) = when {
                // 经纬度围栏触发：使用传入的pointId查找围栏点信息
                pointId.isNotEmpty() && !isWifiTrigger && !isCellTrigger -> {
                    YZJLog.debug(TAG, "uploadWifiInfoForNonWifiGeofence: 经纬度围栏触发，使用传入的 pointId=$pointId")
                    val geofencePoint = findGeofencePoint(context, pointId)
                    if (geofencePoint != null) {
                        Triple(pointId, geofencePoint.latitude, geofencePoint.longitude)
                    } else {
                        YZJLog.warn(TAG, "uploadWifiInfoForNonWifiGeofence: 无法找到围栏点 pointId=$pointId，使用当前位置")
                        // Keeps the passed pointId but uses the device's own coordinates, so the
                        // fence id is built from where the device is, not from the fence centre.
                        Triple(pointId, location.latitude, location.longitude)
                    }
                }
                // WiFi围栏触发或非经纬度围栏触发：根据当前位置查找最近的围栏点
                else -> {
                    val reason = when {
                        isWifiTrigger -> "WiFi围栏触发"
                        isCellTrigger -> "Cell围栏触发"
                        // Only reached when neither trigger flag is set, so an empty pointId is
                        // the sole reason left.
                        pointId.isEmpty() -> "无围栏点ID（可能是闹钟触发或极速打卡）"
                        else -> "未知类型"
                    }
                    YZJLog.debug(TAG, "uploadWifiInfoForNonWifiGeofence: $reason（isFromGeofence=$isFromGeofence, pointId=$pointId），根据位置查找最近的围栏点")
                    val nearestGeofence = findNearestGeofencePoint(context, location.latitude, location.longitude)
                    if (nearestGeofence != null) {
                        val distance = distanceMeters(
                            location.latitude, location.longitude,
                            nearestGeofence.latitude, nearestGeofence.longitude
                        )
                        YZJLog.debug(TAG, "uploadWifiInfoForNonWifiGeofence: 找到最近的围栏点 pointId=${nearestGeofence.locId}, 距离=${distance.toInt()}米, 围栏经纬度=(${nearestGeofence.latitude}, ${nearestGeofence.longitude})")
                        Triple(nearestGeofence.locId, nearestGeofence.latitude, nearestGeofence.longitude)
                    } else {
                        YZJLog.warn(TAG, "uploadWifiInfoForNonWifiGeofence: 未找到最近的围栏点，使用当前位置")
                        // An empty id here makes the check below return without uploading.
                        Triple("", location.latitude, location.longitude)
                    }
                }
            }

            // No upload happens without a point id, even when WiFi networks were scanned.
            if (actualPointId.isEmpty()) {
                YZJLog.debug(TAG, "uploadWifiInfoForNonWifiGeofence: 无法确定围栏点ID，跳过WiFi信息上传")
                return
            }

            val uniqueFenceId = SystemGeofenceManager.createWifiFenceId(
                actualPointId,
                actualLatitude,
                actualLongitude
            )
            YZJLog.debug(TAG, "uploadWifiInfoForNonWifiGeofence: 生成WiFi围栏唯一标识 fenceId=$uniqueFenceId, geofencePointId=$actualPointId, 围栏经纬度=($actualLatitude, $actualLongitude)")

            val manager = SystemGeofenceManager.getInstance()
            val wifiFences = manager.fetchWifiFences(context)
            // An empty scan result ends the upload with nothing sent.
            if (wifiFences.isEmpty()) {
                YZJLog.debug(TAG, "uploadWifiInfoForNonWifiGeofence: 未扫描到WiFi信息，跳过上传")
                return
            }

            // 上传WiFi信息
            SystemGeofenceManager.getInstance().uploadWifiInfoAfterCheckIn(
                context, uniqueFenceId, "", actualLatitude, actualLongitude, wifiFences
            )
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "uploadWifiInfoForNonWifiGeofence: 上传WiFi信息异常: ${e.message}", e)
        }
    }

    /**
     * 标记下班打卡为无需再次发起
     */
    private fun markWorkOutNoRetryToday() {
        // Stores only the day in the device's default time zone, e.g. "yyyy-MM-dd", so any other
        // day's value is a different string.
        val currentDate = dateFormat.format(Date())
        SignInAppPrefs.getInstance().putString("workOutNoRetryDate", currentDate)
        YZJLog.debug(TAG, "markWorkOutNoRetryToday: 标记下班打卡为无需再次发起，日期=$currentDate")
    }

    /**
     * WIFI围栏触发后上传WIFI信息
     *
     * @param context Android Context
     * @param uniqueFenceId WiFi围栏点的唯一标识
     * @param location 当前位置
     */
    private suspend fun uploadWifiInfoForWifiGeofence(
        context: Context,
        uniqueFenceId: String,
        location: KDLocation
    ) {
        try {
            // The WiFi-mode check runs before the device check, so both must pass before any WiFi
            // fence API is called.
            if (!isWifiSignInMode()) {
                YZJLog.debug(TAG, "uploadWifiInfoForWifiGeofence: 不支持WIFI围栏，跳过上传")
                return
            }

            // 仅在欧加系列手机调用 WiFi 围栏相关 API，避免闪退
            if (!SystemGeofenceManager.isOppoSeries()) {
                YZJLog.debug(TAG, "uploadWifiInfoForWifiGeofence: 非欧加系列手机，跳过调用WiFi围栏 API，避免闪退")
                return
            }

            YZJLog.debug(TAG, "uploadWifiInfoForWifiGeofence: WiFi围栏触发，使用fenceId=$uniqueFenceId")

            // 从fenceId解析经纬度围栏经纬度（直接解析，不需要从围栏点列表中查找）
            val parseResult = SystemGeofenceManager.parseWifiFenceId(uniqueFenceId)
            if (parseResult == null) {
                YZJLog.warn(TAG, "uploadWifiInfoForWifiGeofence: 从fenceId解析经纬度失败，跳过上传")
                return
            }

            val (geofencePointId, fenceLatitude, fenceLongitude) = parseResult
            YZJLog.debug(TAG, "uploadWifiInfoForWifiGeofence: 从fenceId解析经纬度围栏经纬度成功 - 纬度=$fenceLatitude, 经度=$fenceLongitude")

            val manager = SystemGeofenceManager.getInstance()
            val wifiFences = manager.fetchWifiFences(context)
            if (wifiFences.isEmpty()) {
                YZJLog.debug(TAG, "uploadWifiInfoForWifiGeofence: 未扫描到WiFi信息，跳过上传")
                return
            }

            // The id is rebuilt from its parsed parts, and the received id goes along as a
            // separate argument; the non-WiFi path passes an empty string there instead.
            val finalUniqueFenceId = SystemGeofenceManager.createWifiFenceId(
                geofencePointId,
                fenceLatitude,
                fenceLongitude
            )

            // 上传WiFi信息
            SystemGeofenceManager.getInstance().uploadWifiInfoAfterCheckIn(
                context, finalUniqueFenceId, uniqueFenceId, fenceLatitude, fenceLongitude, wifiFences
            )
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "uploadWifiInfoForWifiGeofence: 上传WiFi信息异常: ${e.message}", e)
        }
    }

    /**
     * 跳转到手动打卡页面
     * 
     * @param context Activity 上下文
     */
    private fun navigateToManualSignInPage(context: Context) {
        YZJLog.debug(TAG, "navigateToManualSignInPage: 跳转手动打卡页面:$cachedValue")
        // With no cached address nothing is started, though the log line above still runs.
        cachedValue?.let {
            val intent = WebActivity.startShortCase(context, it)
            context.startActivity(intent)
        }
    }

}
