/*
 * Receives cell-fence broadcasts and turns each reported fence into an automatic check-in request.
 * onReceive calls goAsync, then drops the event if cell sign-in mode is off, the event cannot be
 * parsed, no fence has a non-empty id, or the transition code is not one of four handled values.
 * Otherwise it builds one task per fence id and hands the list to an IO coroutine. That coroutine
 * runs each task's onGeofenceChangeToSign on the main thread, one task after another. After
 * goAsync has run, each exit path, including exceptions, ends the pending broadcast through a
 * shared finish-at-most-once function.
 */
package com.galvonex.checkin.auto

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BadParcelableException
import com.oplus.ocs.location.enhance.CellFencingEvent
import com.galvonex.checkin.SignInTimeRangeManager
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Cell 基站地理围栏广播接收器
 * 接收系统回调，当设备与基站围栏发生交互时触发
 * 部分机型支持此事件会回调
 */
class CellGeofenceReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "SignInTimeRangeManager#CellGeofenceReceiver"
    }

    /**
     * Must return quickly, so it only does parsing and filtering itself; the slower check-in calls
     * are deferred to the coroutine.
     */
    override fun onReceive(context: Context, intent: Intent) {
        /**
         * 单个打卡任务数据类
         */
        data class CellGeofenceTask(
            val pointId: String,
            val signInType: String,
            val triggerType: String
        )

        YZJLog.debug(TAG, "收到 Cell 地理围栏广播, Action: ${intent.action}")
        // 异常时用于结束 goAsync 的回调
        var finishPending: (() -> Unit)? = null
        // finishPending stays null until goAsync has run, so the catch blocks below only finish a
        // broadcast that is actually pending.
        try {
            // Broadcasts with any other action are ignored, and goAsync is never called for them.
            if (intent.action == "com.galvonex.checkin.CELL_FENCE_ACTION") {
                // 异步处理：在 onReceive 中立即启动异步任务，不阻塞主线程
                // 使用 goAsync() 让应用快速返回，后台线程异步处理，然后调用 finish()
                val pendingResult = goAsync()
                // The coroutine's finally block and the outer catch blocks can both reach
                // finishOnce, so this flag lets pendingResult.finish run at most once.
                val finished = AtomicBoolean(false)
                fun finishOnce() {
                    if (finished.compareAndSet(false, true)) {
                        pendingResult.finish()
                    }
                }
                // Published so the catch blocks can finish the broadcast if an exception escapes
                // after goAsync.
                finishPending = ::finishOnce
                
                // 快速检查：只检查必要条件，避免阻塞
                if (!SignInTimeRangeManager.getInstance().isCellSignInMode()) {
                    YZJLog.debug(TAG, "不支持Cell围栏，跳过处理")
                    finishOnce() // 立即返回
                    return
                }

                // 尝试从Intent中解析地理围栏事件数据
                val fencingEvent = CellFencingEvent.fromIntent(intent)
                // A null event means there is nothing to act on, so the broadcast is finished
                // right away.
                if (fencingEvent == null) {
                    YZJLog.warn(TAG, "无法从 Intent 中解析 Cell 围栏事件")
                    finishOnce() // 立即返回
                    return
                }

                // 提取事件类型和围栏ID列表
                val transition = fencingEvent.transition
                val cellFences = fencingEvent.cellFences
                
                // 提取所有围栏ID
                val cellFenceIds = mutableListOf<String>()
                if (cellFences != null) {
                    for (cellFence in cellFences) {
                        // A null fence or a null requestId becomes an empty string, and that fence
                        // is skipped by the length check.
                        val fenceId: String = cellFence?.requestId ?: ""
                        if (fenceId.length > 0) {
                            cellFenceIds.add(fenceId)
                            YZJLog.debug(TAG, "解析 Cell 围栏: $fenceId")
                        }
                    }
                }

                if (cellFenceIds.isEmpty()) {
                    YZJLog.warn(TAG, "Cell 围栏ID列表为空")
                    finishOnce() // 立即返回
                    return
                }

                // 确定触发类型
                val triggerType = when (transition) {
                    // Two codes map to each trigger type. For example, a transition of 4 gives
                    // "入圈", which later becomes the sign-in type "上班卡". Any other value finishes
                    // the broadcast and returns.
                    1 -> "入圈"
                    2 -> "出圈"
                    4 -> "入圈"
                    8 -> "出圈"
                    else -> {
                        YZJLog.debug(TAG, "忽略非进入/离开事件: $transition")
                        finishOnce() // 立即返回
                        return
                    }
                }

                // 为每个围栏ID判断签到类型并生成打卡任务
                // 这样 onReceive() 方法才能快速返回，避免 ANR
                val taskList = mutableListOf<CellGeofenceTask>()
                for (cellFenceId in cellFenceIds) {
                    // Every task in one broadcast gets the same sign-in type, because the trigger
                    // type is shared by all fences in the event.
                    val signInType = if (triggerType == "入圈") "上班卡" else "下班卡"
                    YZJLog.debug(TAG, "触发自动打卡 ($signInType, 围栏点: $cellFenceId, 触发类型: $triggerType)")
                    taskList.add(CellGeofenceTask(cellFenceId, signInType, triggerType))
                }
                
                // 提交异步任务到协程（立即返回，不等待）
                if (taskList.isNotEmpty()) {
                    // 使用 IO 调度器，避免阻塞主线程
                    CoroutineScope(OCDDispatchers.ioDispatcher).launch {
                        // 在异步任务中处理所有任务（非阻塞）
                        try {
                            // Tasks run one at a time. The inner catch logs a failing task and
                            // moves on to the next, and the outer finally ends the broadcast only
                            // after the whole loop is done.
                            for (task in taskList) {
                                try {
                                    YZJLog.debug(TAG, "开始执行自动打卡 (${task.signInType}, 围栏点: ${task.pointId}, 触发类型: ${task.triggerType})")
                                    // 切换到主线程执行打卡处理
                                    withContext(Dispatchers.Main) {
                                        // Each call waits for its main-thread switch to complete
                                        // before the next task starts.
                                        SignInTimeRangeManager.getInstance()
                                            .onGeofenceChangeToSign(context, task.pointId, task.triggerType)
                                    }
                                    YZJLog.debug(TAG, "已提交打卡任务 (${task.signInType}, 围栏点: ${task.pointId})")
                                } catch (e: Exception) {
                                    YZJLog.errorWithThrowable(TAG, "打卡任务失败 (${task.signInType}, 围栏点: ${task.pointId}): ${e.message}", e)
                                }
                            }
                        } catch (e: Exception) {
                            YZJLog.errorWithThrowable(TAG, "处理打卡任务异常: ${e.message}", e)
                        } finally {
                            // 所有任务处理完成后再结束 goAsync
                            finishOnce()
                        }
                    }
                } else {
                    // 确保在任何情况下都调用 finish（避免遗漏）
                    finishOnce()
                }
            }
        } catch (e: BadParcelableException) {
            // 可能因 ROM 或 SDK 版本导致 Intent 数据格式差异
            YZJLog.errorWithThrowable(TAG, "解析围栏 Intent 失败（Parcel 数据不兼容，可能为 ROM/SDK 版本差异）: ${e.message}", e)
            // If the exception was thrown before goAsync, finishPending is null and nothing is
            // finished.
            finishPending?.invoke()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "处理围栏广播异常: ${e.message}", e)
            finishPending?.invoke()
        }
    }
}
