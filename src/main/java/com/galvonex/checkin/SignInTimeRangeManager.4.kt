package com.galvonex.checkin

import android.content.Context
import com.dornemex.eas.eclite.model.Me
import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.checkin.data.SignInConfigData
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.AutoSignInConfigRequest
import com.galvonex.request.SignInGeofenceRequest
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

// The rest of the class lives in other parts.
// This part holds the sign-in processing flow, the requests to the sign-in and geofence
// endpoints, and the helpers that clear the pending dialog flags.
// Members used here but declared in other parts:
//   private fun checkSignInProcessInterval(isAutoSign: Boolean): Boolean
//   private suspend fun performSignIn(context: Context, isAutoSign: Boolean, isManual: Boolean, isFromGeofence: Boolean, remark: String, triggerType: String)
//   private fun getCurrentTimeRange(isAutoSign: Boolean): TimeRange
//   private fun getTimeRangeMap(isAutoSign: Boolean): Map<String, String>
//   private fun isWorkInNoRetryToday(): Boolean
//   private fun isWorkInSignedIn(): Boolean
//   private fun isWorkOutNoRetryToday(): Boolean
//   private fun isWorkOutSigned(): Boolean
//   fun isLatLongSignInMode(): Boolean
//   companion fun isWorkInAllowed(manager: SignInTimeRangeManager, data: SignInConfigData, context: Context): Boolean
//   companion private var tag: String
//   class SignInApiResult
class SignInTimeRangeManager {

    /**
     * NONE means the current time is in neither window, and the flow then ends without a sign-in.
     */
    enum class TimeRange {
        WORK_IN, WORK_OUT, NONE
    }

    private var initialized = false

    private var cachedDateKey: String? = null

    /**
     * Volatile makes a replaced cache map visible to other threads without locking.
     */
    @Volatile
    private var autoSignTimeRangeCache: Map<String, String>? = null

    @Volatile
    private var fastSignTimeRangeCache: Map<String, String>? = null

    @Volatile
    private var autoSignConfigCache: String? = null

    @Volatile
    private var fastSignConfigCache: String? = null

    /**
     * SupervisorJob keeps one failed coroutine in this scope from cancelling the scope and its
     * other children.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())

    private val mutex = Mutex()

    /**
     * This is a 24-hour pattern, so 9:05 pm formats as "21:05".
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    private val hourFormat = SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault())


    /**
     * 处理签到逻辑
     */
    private suspend fun processSignInLogic(
        context: Context,
        isAutoSign: Boolean,
        isManual: Boolean,
        isFromGeofence: Boolean,
        remark: String,
        triggerType: String
    ) {
        YZJLog.debug(tag, "processSignInLogic: 开始处理签到逻辑 - isAutoSign=$isAutoSign")

        // 检查时间范围数据是否存在
        val timeRangeMap = getTimeRangeMap(isAutoSign)
        // An empty map for the chosen mode ends the flow before the current range is computed, so
        // that mode never signs in.
        if (timeRangeMap.isEmpty()) {
            YZJLog.warn(tag, "processSignInLogic: 本地存储没有${if (isAutoSign) "自动打卡" else "极速打卡"} 时间范围，直接结束流程")
            return
        }

        val timeRange = getCurrentTimeRange(isAutoSign)
        YZJLog.debug(tag, "processSignInLogic: 当前时间范围=$timeRange, triggerType=$triggerType, isFromGeofence=$isFromGeofence")

        // 检查围栏事件和时间范围的对应关系
        if (isFromGeofence && triggerType.isNotEmpty()) {
            val isEnterEvent = triggerType == "入圈"
            val isExitEvent = triggerType == "出圈"

            // A geofence enter event leads to a sign-in only inside the work-in window, and an
            // exit event only inside the work-out window. Any other non-empty trigger text passes
            // this check unchanged.
            if (isEnterEvent && timeRange != TimeRange.WORK_IN) {
                YZJLog.debug(
                    tag,
                    "processSignInLogic: 入圈事件不在上班卡时间范围内（当前时间范围=$timeRange），跳过打卡"
                )
                return
            }

            if (isExitEvent && timeRange != TimeRange.WORK_OUT) {
                YZJLog.debug(
                    tag,
                    "processSignInLogic: 出圈事件不在下班卡时间范围内（当前时间范围=$timeRange），跳过打卡"
                )
                return
            }

            YZJLog.debug(
                tag,
                "processSignInLogic: 围栏事件和时间范围对应关系检查通过 - triggerType=$triggerType, currentTimeRange=$timeRange"
            )
        }

        when (timeRange) {
            TimeRange.WORK_IN -> {
                YZJLog.debug(tag, "processSignInLogic: 当前在上班时间范围内")
                // 检查签到流程间隔时间
                if (!checkSignInProcessInterval(isAutoSign)) {
                    YZJLog.debug(tag, "processSignInLogic: 签到流程间隔时间未到，跳过本次签到")
                    return
                }
                // A recorded success takes precedence over the no-retry flag, and performSignIn
                // runs only when neither is set.
                if (isWorkInSignedIn()) {
                    YZJLog.debug(
                        tag,
                        "processSignInLogic: ${if (isAutoSign) "自动打卡" else "极速打卡"} 上班已签到成功（共用状态）"
                    )
                } else if (!isWorkInNoRetryToday()) {
                    YZJLog.debug(tag, "processSignInLogic: 上班未签到，执行签到")
                    YZJLog.debug(tag, "processSignInLogic: 准备调用performSignIn方法")
                    performSignIn(context, isAutoSign, isManual, isFromGeofence, remark, triggerType)
                    YZJLog.debug(tag, "processSignInLogic: performSignIn方法调用完成")
                } else {
                    YZJLog.debug(tag, "processSignInLogic: 上班打卡已标记为无需再次发起，跳过")
                }
            }

            TimeRange.WORK_OUT -> {
                YZJLog.debug(tag, "processSignInLogic: 当前在下班时间范围内")
                // 检查签到流程间隔时间
                if (!checkSignInProcessInterval(isAutoSign)) {
                    YZJLog.debug(tag, "processSignInLogic: 签到流程间隔时间未到，跳过本次签到")
                    return
                }
                // This follows the same order as work-in: a recorded success first, then the
                // no-retry flag, and a sign-in only when both are clear.
                if (isWorkOutSigned()) {
                    YZJLog.debug(
                        tag,
                        "processSignInLogic: ${if (isAutoSign) "自动打卡" else "极速打卡"} 下班已签到成功（共用状态）"
                    )
                } else if (!isWorkOutNoRetryToday()) {
                    YZJLog.debug(tag, "processSignInLogic: 下班未签到，执行签到")
                    performSignIn(context, isAutoSign, isManual, isFromGeofence, remark, triggerType)
                    YZJLog.debug(tag, "processSignInLogic: performSignIn方法调用完成")
                } else {
                    YZJLog.debug(tag, "processSignInLogic: 下班打卡已标记为无需再次发起，跳过")
                }
            }

            TimeRange.NONE -> {
                YZJLog.debug(tag, "processSignInLogic: 当前不在任何时间范围内，直接结束流程")
            }
        }
    }

    /**
     * 重新请求后端数据
     * @param context 上下文
     * @return 是否请求成功
     */
    private suspend fun requestAutoSignInConfigFromApi(context: Context): Boolean =
        withContext(OCDDispatchers.httpDispatcher) {
            // The request runs on the HTTP dispatcher, so executeSync does not occupy the caller's
            // thread.
            YZJLog.debug(tag, "requestAutoSignInConfigFromApi: 开始请求自动打卡配置API")
            try {
                // 构建请求参数
                val attendanceRequest = AutoSignInConfigRequest(
                    Me.get().jobNo,
                )

                // 使用 NetManager 执行请求
                val response = NetManager.getInstance().executeSync(attendanceRequest)
                YZJLog.debug(tag, "requestAutoSignInConfigFromApi: API响应 isSuccess=${response.isSuccess}")

                if (response.isSuccess) {
                    val result = response.result as SignInConfigData?
                    YZJLog.debug(tag, "requestAutoSignInConfigFromApi: API返回数据 configData=$result")
                    if (result != null) {
                        // 解析新的配置数据
                        val isWorkInAllowed = isWorkInAllowed(this@SignInTimeRangeManager, result, context)
                        YZJLog.debug(tag, "requestAutoSignInConfigFromApi: 解析结果=$isWorkInAllowed")
                    } else {
                        YZJLog.error(tag, "requestAutoSignInConfigFromApi: API返回数据为空")
                    }
                    // A successful response counts as success even when its data is null. The
                    // parsed value is only logged, so the returned Boolean reflects the network
                    // call alone.
                    return@withContext true
                } else {
                    YZJLog.error(tag, "requestAutoSignInConfigFromApi: API请求失败")
                    return@withContext false
                }
            } catch (e: Exception) {
                // Any exception, including a failed cast of the response result, becomes false
                // instead of reaching the caller.
                YZJLog.errorWithThrowable(
                    tag,
                    "requestAutoSignInConfigFromApi: 请求过程中发生异常: ${e.message}",
                    e
                )
                return@withContext false
            }
        }

    /**
     * 清除待显示的失败弹框标记
     */
    private fun clearPendingFailureDialog() {
        YZJLog.debug(tag, "clearPendingFailureDialog: 清除待显示的失败弹框标记")
        // Only the failure flag is removed here, and the success flag is cleared separately.
        SignInAppPrefs.getInstance().removeKey("pendingFailureDialog")
    }

    /**
     * 请求地理围栏API
     * @param context 上下文
     * @return 是否请求成功
     */
    private suspend fun requestGeofenceFromApi(context: Context): Boolean = withContext(OCDDispatchers.httpDispatcher) {
        // Outside latitude/longitude mode, no geofences are requested and the call still reports
        // success, so callers see no failure.
        if (!isLatLongSignInMode()) {
            //非经纬度不支持围栏
            YZJLog.debug(tag, "requestGeofenceFromApi: 不支持经纬度围栏，跳过请求后端接口")
            return@withContext true
        }
        YZJLog.debug(tag, "requestGeofenceFromApi: 开始请求地理围栏API")
        try {
            // 构建请求参数
            val geofenceRequest = SignInGeofenceRequest()

            // 设置用户ID
            geofenceRequest.empNoList = listOf(Me.get().jobNo)

            // 使用 NetManager 执行请求
            val response = NetManager.getInstance().executeSync(geofenceRequest)
            YZJLog.debug(tag, "requestGeofenceFromApi: API响应 isSuccess=${response.isSuccess}")

            if (response.isSuccess) {
                val result = response.result
                if (!result.isNullOrEmpty()) {
                    YZJLog.debug(
                        tag,
                        "requestGeofenceFromApi: API返回成功，获取到 ${result.size} 个围栏点"
                    )
                    val geofenceManager = SystemGeofenceManager.getInstance()
                    val saveResult = geofenceManager.setupGeofenceList(context, result)
                    val isSuccess = saveResult.first
                    val errorMessage = saveResult.second
                    if (isSuccess) {
                        YZJLog.debug(tag, "requestGeofenceFromApi: 地理围栏数据保存成功")
                    } else {
                        YZJLog.error(tag, "requestGeofenceFromApi: 地理围栏数据保存失败: $errorMessage")
                    }
                } else {
                    YZJLog.warn(tag, "requestGeofenceFromApi: API返回数据为空")
                }
                // True means the request succeeded. An empty list or a failed save still returns
                // true, and an empty list never reaches setupGeofenceList.
                return@withContext true
            } else {
                YZJLog.error(tag, "requestGeofenceFromApi: API请求失败")
                return@withContext false
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                tag,
                "requestGeofenceFromApi: 请求过程中发生异常: ${e.message}",
                e
            )
            return@withContext false
        }
    }

    /**
     * 清除待显示的成功弹框标记
     */
    private fun clearPendingSuccessDialog() {
        YZJLog.debug(tag, "clearPendingSuccessDialog: 清除待显示的成功弹框标记")
        SignInAppPrefs.getInstance().removeKey("pendingSuccessDialog")
    }

    /**
     * 请求签到API
     * @param context 上下文
     * @param location 位置信息
     * @return 签到结果
     */
    private suspend fun requestSignInApi(
        context: Context, location: KDLocation, isAutoSign: Boolean, isManual: Boolean,
        remark: String, triggerType: String
    ): SignInApiResult = withContext(OCDDispatchers.httpDispatcher) {
        // The HTTP dispatcher runs the request, and the result returns to the caller's context.
        return@withContext sendSignInRequest(isAutoSign, isManual, remark, this@SignInTimeRangeManager, context, location)
    }

}
