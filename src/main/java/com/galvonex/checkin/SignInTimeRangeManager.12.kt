package com.galvonex.checkin

import android.content.Context
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs the sign-in flow one call at a time and fetches the three configs only while
 * isTimeRangeRequested is false.
 */
class SignInTimeRangeManager {

    companion object {
        private var tag = "SignInTimeRangeManager"

        @Volatile
        private var instance: SignInTimeRangeManager? = null
    }

    // 协程作用域
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())

    // Mutex 锁，确保 onEnterForeground 不会并发执行
    private val mutex = Mutex()

    private var lastApiRequestHour: String? = null

    // 配置是否已请求过，已请求则使用本地缓存
    private var isTimeRangeRequested = false

    @Volatile
    private var timeRangeCache: Map<String, String>? = null

    @Volatile
    private var autoSignTimeRangeCache: Map<String, String>? = null

    @Volatile
    private var lastRefreshDate: String? = null

    // 时间格式
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    // 日期格式
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    
    /**
     * 打卡流程
     * 在单个 Mutex 锁内依次执行：极速打卡配置 -> 自动打卡配置 -> 地理围栏 -> 打卡
     */
    suspend fun onEnterForegroundInternal(
        context: Context,
        isAutoSign: Boolean,
        isFromAlarm: Boolean,
        isFromGeofence: Boolean,
        pointId: String,
        triggerType: String
    ) {
        YZJLog.debug(tag, "onEnterForegroundInternal: 开始执行，准备获取 Mutex 锁，isAutoSign=$isAutoSign")
        try {
            // 获取 Mutex 锁（withTimeoutOrNull 防止锁内逻辑卡死导致永久阻塞）
            val completed = withTimeoutOrNull(60000L) {
                mutex.withLock {
                    YZJLog.debug(
                        tag,
                        "onEnterForegroundInternal: ✅ 已获取 Mutex 锁，开始执行，isTimeRangeRequested=${
                            isTimeRangeRequested
                        }，isAutoSign=$isAutoSign"
                    )

                    // Runs inside the lock and before isTimeRangeRequested is read.
                    triggerRefresh()

                    YZJLog.debug(tag, "========== 打卡流程开始 自动打卡:$isAutoSign ==========")

                    try {
                        // A failed request is only logged. Sign-in still proceeds on whatever
                        // config is available.
                        if (isTimeRangeRequested) {
                            YZJLog.debug(tag, "onEnterForegroundInternal: 使用本地缓存的配置")
                        } else {
                            YZJLog.debug(tag, "onEnterForegroundInternal: 开始请求配置API（同时请求极速打卡和自动打卡配置）")

                            // 请求极速打卡配置
                            val success = requestQuickSignConfig(context)
                            if (success) {
                                YZJLog.debug(tag, "onEnterForegroundInternal: 极速打卡配置API请求成功")
                            } else {
                                YZJLog.error(tag, "onEnterForegroundInternal: 极速打卡配置API请求失败")
                            }

                            // 获取自动打卡配置
                            val configSuccess =
                                requestAutoSignConfig(context)
                            if (configSuccess) {
                                YZJLog.debug(tag, "onEnterForegroundInternal: 自动打卡配置API请求成功")
                            } else {
                                YZJLog.error(tag, "onEnterForegroundInternal: 自动打卡配置API请求失败")
                            }

                            // 同步地理围栏数据
                            val syncSuccess = requestGeofenceConfig(context)
                            if (syncSuccess) {
                                YZJLog.debug(tag, "onEnterForegroundInternal: 地理围栏API请求成功")
                            } else {
                                YZJLog.error(tag, "onEnterForegroundInternal: 地理围栏API请求失败")
                            }

                            // Reached whether or not the three requests succeeded.
                            onConfigRequested()
                        }

                        // 执行打卡
                        performWorkOutSignIn(
                            context,
                            isAutoSign,
                            isFromAlarm,
                            isFromGeofence,
                            pointId,
                            triggerType
                        )
                    } catch (e: Exception) {
                        // This catch also sees the timeout's cancellation exception. Rethrowing it
                        // lets withTimeoutOrNull turn it into null.
                        YZJLog.errorWithThrowable(
                            tag,
                            "onEnterForegroundInternal: Mutex 锁内执行过程中发生异常: ${e.message}",
                            e
                        )
                        throw e
                    } finally {
                        YZJLog.debug(tag, "========== 打卡流程结束 ==========")
                    }
                }
            }

            // The timeout path is logged and skipped without throwing.
            if (completed == null) {
                YZJLog.error(
                    tag,
                    "onEnterForegroundInternal: 获取 Mutex 或打卡执行超时(60000ms)，跳过本次，isAutoSign=$isAutoSign"
                )
                return
            }
            YZJLog.debug(tag, "onEnterForegroundInternal: ✅ Mutex 锁已释放，执行完成")
        } catch (e: Exception) {
            // The lock is already released here, because withLock unlocks on any exit. Rethrowing
            // keeps caller cancellation and errors propagating. An error from the body is logged
            // twice, once in each catch.
            YZJLog.errorWithThrowable(
                tag,
                "onEnterForegroundInternal: 执行过程中发生异常: ${e.message}",
                e
            )
            YZJLog.debug(tag, "onEnterForegroundInternal: ✅ Mutex 锁已释放（异常路径）")
            throw e
        }
    }
}
