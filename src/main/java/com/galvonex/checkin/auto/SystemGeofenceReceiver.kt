/*
 * Handles geofence broadcasts carrying the custom check-in action and turns each entered or exited
 * fence into an automatic sign-in request. It keeps the broadcast alive with goAsync, then returns
 * early unless lat/long sign-in mode is on and the intent yields a geofencing event with at least
 * one non-empty fence ID. Each ID is parsed by SystemGeofenceManager into a point ID and a
 * small/large circle flag, the manager's status is updated, and a task is queued. Tasks then run
 * one by one on an IO coroutine, each hopping to the main thread to call onGeofenceChangeToSign,
 * and the pending result is finished exactly once at the end.
 */
package com.galvonex.checkin.auto

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BadParcelableException
import com.oplus.ocs.location.GeofencingEvent
import com.galvonex.checkin.SignInTimeRangeManager
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 系统级围栏广播接收器
 */
class SystemGeofenceReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "SignInTimeRangeManager#SystemGeofenceReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // 广播点位数据类
        data class GeofenceTask(
            val pointId: String,
            val signInType: String,
            val triggerType: String,
            val circleType: String
        )

        YZJLog.debug(TAG, "收到欧加地理围栏广播, Action: ${intent.action}")
        // Declared outside the try so the catch blocks can release the async result; it stays null
        // when the action does not match, since goAsync was never called then.
        var finishPending: (() -> Unit)? = null

        try {
            if (intent.action == "com.galvonex.checkin.OCS_GEOFENCE_ACTION") {
                // goAsync lets onReceive return while the coroutine keeps working, so every exit
                // path below must call finish.
                val pendingResult = goAsync()
                // Guards finish so pendingResult.finish runs at most once, even if both the
                // coroutine's finally block and a catch block reach it.
                val isFinished = AtomicBoolean(false)
                
                val finish = {
                    if (isFinished.compareAndSet(false, true)) {
                        pendingResult.finish()
                    }
                }
                finishPending = finish

                // 只有支持围栏打卡的模式才响应
                if (!SignInTimeRangeManager.getInstance().isLatLongSignInMode()) {
                    YZJLog.debug(TAG, "不支持经纬度围栏，跳过处理")
                    finish()
                    return
                }

                // 提取触发事件
                val event = GeofencingEvent.fromIntent(intent)
                if (event == null) {
                    YZJLog.warn(TAG, "无法从 Intent 中解析围栏事件")
                    finish()
                    return
                }

                // 获取触发类型（ENTER=1, EXIT=2）和触发的围栏
                val transitionType = event.getTransitionType()
                val triggeringGeofences = event.getTriggeringGeofences()
                
                // 解析触发的围栏ID列表
                val geofenceIds = mutableListOf<String>()
                triggeringGeofences?.forEach { geofence ->
                    val id = geofence?.getRequestId() ?: ""
                    if (id.isNotEmpty()) {
                        geofenceIds.add(id)
                        YZJLog.debug(TAG, "解析围栏: $id")
                    }
                }

                if (geofenceIds.isEmpty()) {
                    YZJLog.warn(TAG, "围栏ID列表为空")
                    finish()
                    return
                }

                // 处理触发的围栏，收集打卡任务数据
                val manager = SystemGeofenceManager.getInstance()
                val cardTasks = mutableListOf<GeofenceTask>()
                
                geofenceIds.forEach { geofenceId ->
                    // 解析围栏ID获取点位和圈类型
                    val result = SystemGeofenceManager.parseGeofenceId(geofenceId)
                    if (result != null) {
                        // The circle flag picks the status slot to update; circleType is only used
                        // for logging.
                        val (pointId, isSmallCircle) = result
                        val circleType = if (isSmallCircle) "小圈" else "大圈"
                        
                        // 根据触发类型更新状态并确定打卡类型
                        val signInType = when (transitionType) {
                            1 -> { // ENTER
                                val triggerType = "入圈"
                                manager.updateGeofenceStatus(context, pointId, isSmallCircle, true)
                                if (triggerType == "入圈") "上班卡" else "下班卡"
                            }
                            2 -> { // EXIT
                                val triggerType = "出圈"
                                manager.updateGeofenceStatus(context, pointId, isSmallCircle, false)
                                if (triggerType == "入圈") "上班卡" else "下班卡"
                            }
                            else -> {
                                YZJLog.debug(TAG, "忽略非进入/离开事件: $transitionType")
                                return@forEach
                            }
                        }
                        
                        // Only transitions 1 and 2 get this far, so the fallback branch is never
                        // taken.
                        val triggerType = when (transitionType) {
                            1 -> "入圈"
                            2 -> "出圈"
                            else -> "入圈"
                        }
                        
                        YZJLog.debug(TAG, "触发自动打卡 ($signInType, 围栏点: $pointId, 圈类型: $circleType, 触发类型: $triggerType)")
                        // Of the task fields, only pointId and triggerType are passed to the
                        // sign-in call; the others go only into log messages.
                        cardTasks.add(GeofenceTask(pointId, signInType, triggerType, circleType))
                    } else {
                        YZJLog.warn(TAG, "无法解析围栏ID: $geofenceId")
                    }
                }
                
                // 在协程中异步执行打卡，不阻塞主线程
                if (cardTasks.isNotEmpty()) {
                    // Tasks run in order in a scope with no lifecycle owner. The broadcast stays
                    // pending until the finally block.
                    CoroutineScope(OCDDispatchers.ioDispatcher).launch {
                        try {
                            cardTasks.forEach { task ->
                                try {
                                    YZJLog.debug(TAG, "开始执行自动打卡 (${task.signInType}, 围栏点: ${task.pointId}, 触发类型: ${task.triggerType})")
                                    // The sign-in call runs on the main thread. The catch around
                                    // it means one failed task does not stop the ones after it.
                                    withContext(Dispatchers.Main) {
                                        SignInTimeRangeManager.getInstance().onGeofenceChangeToSign(context, task.pointId, task.triggerType)
                                    }
                                    YZJLog.debug(TAG, "已提交打卡任务 (${task.signInType}, 围栏点: ${task.pointId})")
                                } catch (e: Exception) {
                                    YZJLog.errorWithThrowable(TAG, "打卡任务失败 (${task.signInType}, 围栏点: ${task.pointId}): ${e.message}", e)
                                }
                            }
                        } catch (e: Exception) {
                            YZJLog.errorWithThrowable(TAG, "处理打卡任务异常: ${e.message}", e)
                        } finally {
                            // Releases the broadcast after every task has finished or failed.
                            finish()
                        }
                    }
                } else {
                    // Reached when every ID was unparsable or the transition was neither 1 nor 2,
                    // so no coroutine is started.
                    finish()
                }
            }
        } catch (e: BadParcelableException) {
            // OS / ROM 对 Intent 内 Parcelable 数据解析失败。
            YZJLog.errorWithThrowable(TAG, "解析围栏 Intent 失败（Parcel 数据不兼容，可能为 ROM/SDK 版本差异）: ${e.message}", e)
            // Raised when the intent's parcelled extras cannot be unpacked, for example inside
            // GeofencingEvent.fromIntent.
            finishPending?.invoke()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "处理围栏广播异常: ${e.message}", e)
            finishPending?.invoke()
        }
    }
}
