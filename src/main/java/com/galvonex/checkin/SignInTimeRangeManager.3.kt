package com.galvonex.checkin

import android.content.Context
import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.checkin.data.GeofencePoint
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 签到时间范围管理器 - 单例模式
 * 负责管理和判断签到时间段功能
 */
class SignInTimeRangeManager {

    companion object {
        private lateinit var logTag: String
    }

    // 协程作用域
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())
    private val mutex = Mutex()

    // 时间格式化工具
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val hourFormat = SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault())
    
    // 公公参数时间范围缓存
    private var autoSignEnabled: Boolean = false
    @Volatile
    private var timeRangeCache: Map<String, String>? = null

    // 上次记录的小时，-1 表示尚未记录
    @Volatile
    private var cachedHour: Int = -1

    /**
     * 检查是否允许打卡（只检查小时是否有变化）
     * @param timeRanges 时间范围列表
     * @param context 上下文（用于保存触发时间）
     * @param isTriggered 是否已触发 默认不触发（工作日不补）
     * @return 是否允许打卡
     */
    fun isAllowPunchIn(
        timeRanges: List<SignStaffAutoWorkingDaysConfService.TimeRange>,
        context: Context,
        isTriggered: Boolean = false
    ): Boolean {
        // An empty list means no time window is configured, so punching is always allowed, and the
        // work-day check and the trigger-time reset are skipped.
        if (timeRanges.isEmpty()) {
            return true
        }
        val currentTime = Date()
        val currentHour = TimeUtils.getCurrentHour(currentTime)
        
        // 如果小时有变化，清除当天的触发时间记录
        if (currentHour != cachedHour) {
            // 检查是否在工作日内
            val isInWorkDay = SignStaffAutoWorkingDaysConfService.getInstance().isInWorkDay(context, currentTime)
            
            // The trigger time is reset only on work days. On other days the stored trigger time
            // is kept across hour changes.
            if (isInWorkDay) {
                // 清除当天的触发时间记录
                val prevHour = cachedHour
                // Writing 0L is how the last trigger time is cleared, so the next trigger in this
                // hour is not treated as already handled.
                SignInAppPrefs.getInstance().writeLong(PrefKeyStore.LAST_TRIGGER_TIME, 0L)
                
                // 如果小时为0点，清除所有时间段的触发状态
                if (currentHour == 0) {
                    // At hour 0 the per-range status is also reset, so each range can fire again
                    // on the new day. This happens only when hour 0 falls on a work day.
                    SignStaffAutoWorkingDaysConfService.getInstance().clearAllTimeRangeStatus(context)
                }
                // -1 means no hour had been recorded yet. The first pass clears state without
                // logging a transition.
                if (prevHour != -1) {
                    YZJLog.debug(
                        logTag,
                        "isAllowPunchIn: 小时变化，已清除当天的触发时间记录, 从 $prevHour -> $currentHour"
                    )
                }
            }
        }
        // When isTriggered is true, the method returns true without consulting the
        // complementary-record check. Otherwise the result is exactly what
        // shouldAllowComplementarySignTime returns.
        if (!isTriggered) {
            val hasComplementaryRecord = SignStaffAutoWorkingDaysConfService.getInstance()
                .shouldAllowComplementarySignTime(context, timeRanges, currentTime)
            YZJLog.debug(
                logTag,
                "isAllowPunchIn: 是否有补签记录: $hasComplementaryRecord, 当前小时-分钟: ${
                    TimeUtils.formatDate(
                        currentTime,
                        hourFormat
                    )
                }, 时间范围数量: ${timeRanges.size}"
            )
            // 其他情况不允许打卡
            YZJLog.debug(
                logTag,
                "isAllowPunchIn: 不在时间范围内且无触发时间记录，阻止打卡"
            )
            return hasComplementaryRecord

        }
        
        // 如果已触发，直接允许打卡
        return true
    }

    /**
     * 更新时间范围缓存（从 API 获取后调用）
     */
    fun updateTimeRangeCache(context: Context, forceRefresh: Boolean = false) {
        // This runs asynchronously on the IO dispatcher, so the function returns before the cache
        // is filled. SupervisorJob keeps one failed update from cancelling later launches in the
        // same scope.
        scope.launch {
            // The mutex makes the emptiness check and the cache write atomic with respect to other
            // updates. A forced refresh queued behind a running update still fetches again.
            mutex.withLock {
                try {
                    // An empty map counts as missing. A disabled config, which is stored as
                    // emptyMap, is therefore refetched on every non-forced call.
                    if (timeRangeCache.isNullOrEmpty() || forceRefresh) {
                        val service = SignStaffAutoWorkingDaysConfService.getInstance()
                        val result = service.getUserAutoSignConfig(context)

                        result.order { configData ->
                            autoSignEnabled = configData?.autoSignEnabled == true
                            // When auto sign is disabled, the cache is emptied even if the server
                            // returned ranges.
                            timeRangeCache =
                                if (autoSignEnabled) configData?.timeRanges ?: emptyMap()
                                else emptyMap()

                            YZJLog.debug(logTag,"updateTimeRangeCache: autoSignEnabled=$autoSignEnabled, timeRanges=$timeRangeCache")
                            
                            YZJLog.infoWithTag(logTag,"onSuccess: 时间范围缓存已更新，等待轮询触发")
                        }.orThrow {
                            // Cancellation is rethrown so the coroutine stops normally instead of
                            // being logged as a fetch failure.
                            if (it is CancellationException) throw it
                            YZJLog.errorWithThrowable(logTag,"updateTimeRangeCache: 获取配置失败: ${it.message}",it)
                        }
                    }
                    else {
                        YZJLog.debug(
                            logTag,
                            "updateTimeRangeCache: 时间范围缓存已存在，不再更新"
                        )
                    }
                } catch (e: Exception) {
                    YZJLog.errorWithThrowable(logTag,"updateTimeRangeCache: 更新缓存异常: ${e.message}", e)
                    // On any exception the state falls back to disabled with an empty cache.
                    // Because the cache is then empty, the next non-forced call fetches again.
                    autoSignEnabled = false
                    timeRangeCache = emptyMap()
                }
            }
        }
    }

    /**
     * 清除时间范围缓存（配置变更时调用）
     */
    fun clearTimeRangeCache(context: Context) {
        YZJLog.debug(logTag,"clearTimeRangeCache: 配置变更，清除缓存")
        // 清除缓存（下次执行时会重新获取）
        timeRangeCache = null
        autoSignEnabled = false
        updateTimeRangeCache(context,true)
    }

    /**
     * 统一的签到执行流程
     */
    private suspend fun performSignIn(
        context: Context,
        isManual: Boolean,
        isAlarmTriggered: Boolean,
        isLatLongTriggered: Boolean,
        pointId: String,
        remark: String
    ) {
        YZJLog.debug(logTag, "performSignIn: 开始执行签到")
        
        // 检查是否有待显示的失败弹框，如果有则执行新的签到逻辑，清除待显示弹框
        if (hasPendingFailureDialog()) {
            YZJLog.debug(logTag, "performSignIn: 执行新的签到逻辑，但是有待显示的失败弹框，清除待显示弹框并重新执行签到流程")
            clearPendingFailureDialog()
        }
        
        // 检查是否有待显示的成功弹框，如果有则清除待显示弹框
        if (hasPendingSuccessDialog()) {
            clearPendingSuccessDialog()
        }
        
        // 1. 获取定位信息
        YZJLog.debug(logTag, "performSignIn: 准备获取定位信息")
        val location = getLocationInfoSync(context)
        YZJLog.debug(logTag, "performSignIn: 定位信息获取完成，location=$location")
        
        // 1.1 如果是围栏触发（WiFi围栏或Cell围栏）且定位信息不为空，执行距离判断
        // 通过pointId区分WiFi围栏、Cell围栏和经纬度围栏
        val isFromWifiGeofence = SystemGeofenceManager.isWifiFenceId(pointId)
        val isFromCellGeofence = SystemGeofenceManager.isCellFenceId(pointId)
        // 经纬度围栏：isLatLongTriggered为true且不是WiFi或Cell围栏
        val isFromLatLongGeofence = isLatLongTriggered && !isFromWifiGeofence && !isFromCellGeofence
        
        // The distance filter applies only to geofence triggers that have a location. Without a
        // location, or for non-fence triggers, the request proceeds unfiltered.
        if ((isFromWifiGeofence || isFromCellGeofence || isFromLatLongGeofence) && location != null) {
            // A lat/long trigger with an empty pointId falls through to the nearest-point search.
            // Its fence type label is then "未知类型".
            val targetPoint: GeofencePoint? = when {
                // 经纬度围栏：如果传入了pointId，直接获取对应的围栏点
                isFromLatLongGeofence && pointId.isNotEmpty() -> {
                    YZJLog.debug(logTag, "performSignIn: [经纬度围栏 触发] 使用传入的 pointId=$pointId 获取围栏点")
                    findGeofencePoint(context, pointId)
                }
                // WiFi围栏或Cell围栏：查找最近的围栏点
                else -> {
                    // WiFi围栏或Cell围栏：查找最近的围栏点
                    val fenceType = when {
                        isFromWifiGeofence -> "WiFi围栏"
                        isFromCellGeofence -> "Cell围栏"
                        else -> "未知类型"
                    }
                    YZJLog.debug(logTag, "performSignIn: [$fenceType 触发] 根据当前位置查找最近的围栏点")
                    findNearestGeofencePoint(context, location.latitude, location.longitude)
                }
            }
            
            if (targetPoint != null) {
                // 计算当前定位到围栏点中心的距离
                val distanceToCenter = distanceMeters(location.latitude, location.longitude, targetPoint.latitude, targetPoint.longitude)
                
                // 从配置中获取定位偏差阈值
                val distanceThreshold = SignInAppPrefs.getInstance()
                    .getInt("signin_positioning_deviation_value")
                
                // 构建日志标签，区分不同类型的围栏或触发方式
                val fenceTypeLabel = when {
                    isFromWifiGeofence -> "WiFi围栏"
                    isFromCellGeofence -> "Cell围栏"
                    else -> "经纬度围栏"
                }
                
                YZJLog.debug(logTag, "performSignIn: [$fenceTypeLabel 触发] 当前定位距离围栏点的距离=${distanceToCenter.toInt()}米, 阈值=${distanceThreshold}米, 围栏点ID=${targetPoint.locId}, 围栏点半径:${targetPoint.radius}")
                
                // 只判断是否超过阈值（阈值 + 中心点半径），如果超过则跳过，不再查找其他围栏点
                if (distanceToCenter > distanceThreshold + targetPoint.radius) {
                    YZJLog.debug(logTag, "performSignIn: [$fenceTypeLabel 触发] 当前定位距离围栏点的距离(${distanceToCenter.toInt()}米)超过阈值(${distanceThreshold}米 + 中心点半径${targetPoint.radius}米)，跳过打卡")
                    return
                }
            } else {
                val fenceTypeLabel = when {
                    isFromWifiGeofence -> "WiFi围栏"
                    isFromCellGeofence -> "Cell围栏"
                    else -> "经纬度围栏"
                }
                
                if (isFromLatLongGeofence && pointId.isNotEmpty()) {
                    YZJLog.debug(logTag, "performSignIn: [$fenceTypeLabel 触发] 未找到对应的围栏点 pointId=$pointId，不执行打卡流程")
                } else {
                    YZJLog.debug(logTag, "performSignIn: [$fenceTypeLabel 触发] 未找到最近的围栏点，不执行打卡流程")
                }
                // No matching point means no API call, and the last process time is not updated.
                return
            }
        } else {
            // 1.1.1 情况1：是WiFi或Cell围栏，但是定位信息为空，继续执行打卡
            // 1.1.2 情况2：是闹钟触发的，继续执行打卡
            // 1.1.3 情况3：是手动触发且不是WiFi或Cell围栏，继续执行打卡
            if (isAlarmTriggered) {
                YZJLog.debug(logTag, "performSignIn: 闹钟触发，不进行距离过滤，继续执行打卡流程")
            } else if (location == null) {
                YZJLog.debug(logTag, "performSignIn: 定位信息为空，继续执行打卡流程")
            }
        }
        
        // 2. 更新最后处理时间
        updateLastProcessTime(isManual)
        
        // 3. 发起请求
        YZJLog.debug(logTag, "performSignIn: 准备调用签到API, isFromWifiGeofence=$isFromWifiGeofence, isFromCellGeofence=$isFromCellGeofence (通过pointId判断)")
        val requestResult = requestSignInApi(context, location, isAlarmTriggered, isLatLongTriggered, pointId, remark)
        YZJLog.debug(logTag, "performSignIn: 签到API调用完成，结果=$requestResult")
        
        // 4. 处理请求结果
        when (requestResult.result) {
            SignInApiResult.ResultType.SUCCESS -> {
                YZJLog.debug(logTag, "performSignIn: 签到成功")
                // 成功状态
                updateSignInStatus(isManual)
                
                // 成功狀態的埋點
                trackSignInResult(
                    isSuccess = true,
                    isAlarmTriggered = isAlarmTriggered,
                    isLatLongTriggered = isLatLongTriggered,
                    location = location,
                    pointId = pointId,
                    context = context,
                    remark = remark,
                    address = requestResult.address
                )
                
                // 签到成功后的定位成功上报
                uploadGeofenceInfoAfterSignInSuccess(context, isFromWifiGeofence, isLatLongTriggered, pointId, location)
                
                // 判断使用哪个地址
                val activeAddress = if (requestResult.address.isNotEmpty()) {
                    YZJLog.debug(logTag, "performSignIn: 使用接口返回的地址=${requestResult.address}")
                    requestResult.address
                } else if (location?.featureName != null && location.featureName.isNotEmpty()) {
                    YZJLog.debug(logTag, "performSignIn: 使用定位地址=${location.featureName}")
                    location.featureName!!
                } else {
                    YZJLog.debug(logTag, "performSignIn: 使用默认地址")
                    // getSpace is used only when neither the API address nor the location's
                    // featureName is available.
                    getSpace()
                }
                val activeTime = requestResult.date
                val isAlarmOrMapTriggered = isAlarmTriggered || isLatLongTriggered
                showSignInSuccessPrompt(activeAddress, activeTime, isAlarmOrMapTriggered)
            }
            // NO_NEED_RETRY updates the sign-in status just as success does and marks the current
            // range as no-retry, but no prompt is shown.
            SignInApiResult.ResultType.NO_NEED_RETRY -> {
                YZJLog.debug(logTag, "performSignIn: 本次无需再次发起，静默处理")
                updateSignInStatus(isManual)
                markCurrentTimeRangeNoRetry()
                
                // 签到结果埋点
                trackSignInResult(
                    isSuccess = false,
                    errorMsg = requestResult.msg,
                    isAlarmTriggered = isAlarmTriggered,
                    isLatLongTriggered = isLatLongTriggered,
                    location = location,
                    pointId = pointId,
                    context = context,
                    remark = remark,
                    address = requestResult.address
                )
                return
            }
            // NEED_RETRY and FAILURE both go to handleSignInFailure. They differ only in the
            // tracked message.
            SignInApiResult.ResultType.NEED_RETRY -> {
                YZJLog.warn(logTag, "performSignIn: 需要再次发起")
                
                // 签到结果埋点
                trackSignInResult(
                    isSuccess = false,
                    errorMsg = requestResult.msg,
                    isAlarmTriggered = isAlarmTriggered,
                    isLatLongTriggered = isLatLongTriggered,
                    location = location,
                    pointId = pointId,
                    context = context,
                    remark = remark,
                    address = requestResult.address
                )
                
                // 需要再次发起
                handleSignInFailure(context, requestResult.outTrackId, requestResult.code, isManual)
                return
            }
            SignInApiResult.ResultType.FAILURE -> {
                YZJLog.warn(logTag, "performSignIn: 签到失败")
                
                // 签到结果埋点
                trackSignInResult(
                    isSuccess = false,
                    errorMsg = requestResult.msg.ifEmpty { "签到失败，接口异常" },
                    isAlarmTriggered = isAlarmTriggered,
                    isLatLongTriggered = isLatLongTriggered,
                    location = location,
                    pointId = pointId,
                    context = context,
                    remark = remark,
                    address = requestResult.address
                )

                // 签到失败
                handleSignInFailure(context, requestResult.outTrackId, requestResult.code, isManual)
                return
            }
        }
    }
}
