/*
 * Handles WiFi fence broadcasts by turning each reported fence into an automatic check-in request.
 * `onReceive` drops broadcasts with another action, then calls `goAsync` so the broadcast stays
 * open past the return. It checks the WiFi sign-in setting, reads the fence event, collects the
 * fence ids and maps the transition to a trigger type. Every fence then gets a task, and a
 * coroutine hands the tasks one by one to `SignInTimeRangeManager.onGeofenceChangeToSign` on the
 * main thread. Every exit path, including failures, ends in the shared `finishOnce`.
 */
package com.galvonex.checkin.auto

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BadParcelableException
import com.oplus.ocs.location.enhance.WifiFencingEvent
import com.galvonex.checkin.SignInTimeRangeManager
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 欧加 WiFi 围栏广播接收器
 *
 * 专门处理 WiFi 围栏触发的广播事件，支持多个围栏同时触发的情况
 */
class WifiGeofenceReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "SignInTimeRangeManager#WifiGeofenceReceiver"
    }

    /**
     * Returns right after launching the coroutine. The pending result keeps the broadcast open
     * until `finishOnce` runs, whether that comes from a skip, an error or the end of the task
     * loop.
     */
    override fun onReceive(context: Context, intent: Intent) {
        YZJLog.debug(
            TAG,
            "收到 WiFi 地理围栏广播, Action: ${intent.action}"
        )

        // 先检查 action 是否匹配，不匹配直接返回，不做任何其他处理
        if (intent.action != "com.galvonex.checkin.WIFI_FENCE_ACTION") {
            return
        }

        // 标记异步处理，所有分支通过 finishOnce 结束，且只结束一次
        val pendingResult = goAsync()
        // Early returns, the catch blocks and the tasks' finally block reach finishOnce, and the
        // flag makes sure PendingResult.finish() runs only once, since finishing an already
        // finished result throws.
        val isFinished = AtomicBoolean(false)

        val finishOnce: () -> Unit = {
            if (isFinished.compareAndSet(false, true)) {
                pendingResult.finish()
            }
        }

        // Reading the intent can throw `BadParcelableException`, which gets its own catch below.
        // Any other exception from the setting check or the parsing goes to the general catch.
        try {
            // 检查配置
            if (!SignInTimeRangeManager.getInstance().isWifiSignInMode()) {
                YZJLog.debug(
                    TAG,
                    "不支持WiFi围栏，跳过处理"
                )
                finishOnce()
                return
            }

            // 从 Intent 中解析 WiFi 围栏事件
            val wifiFencingEvent = WifiFencingEvent.fromIntent(intent)

            if (wifiFencingEvent == null) {
                YZJLog.warn(TAG, "无法从 Intent 中解析 WiFi 围栏事件")
                finishOnce()
                return
            }

            // 提取围栏事件信息
            val transitionStatus = wifiFencingEvent.transition
            val triggeringWifiFences = wifiFencingEvent.wifiFences

            // 提取所有围栏 ID
            val fenceIdList = mutableListOf<String>()
            if (triggeringWifiFences != null) {
                for (fence in triggeringWifiFences) {
                    // A null fence falls through to `fence?.toString()`, which is null, so its id
                    // becomes the empty string and it is dropped. Duplicate ids are all kept, so a
                    // fence listed twice is handled twice.
                    val fenceId = if (fence != null) fence.requestId ?: "" else fence?.toString() ?: ""
                    if (fenceId.isNotEmpty()) {
                        fenceIdList.add(fenceId)
                        YZJLog.debug(TAG, "解析 WiFi 围栏: $fenceId")
                    }
                }
            }

            // 检查是否有需要处理的围栏
            if (fenceIdList.isEmpty()) {
                YZJLog.warn(TAG, "WiFi 围栏ID列表为空")
                finishOnce()
                return
            }

            // 根据触发类型判断是进入（1）还是离开（2）
            val triggerTypeStr = when (transitionStatus) {
                // Transition 1 becomes "入圈" and 2 becomes "出圈". For any other value, the `return`
                // in the else branch leaves `onReceive` itself, after finishing the broadcast.
                1 -> "入圈"
                2 -> "出圈"
                else -> {
                    YZJLog.debug(
                        TAG,
                        "忽略非进入/离开事件: $transitionStatus"
                    )
                    finishOnce()
                    return
                }
            }

            // This type is declared locally, so it is visible only inside this call of
            // `onReceive`.
            data class WifiGeofenceTask(
                val fenceId: String,
                val signInType: String,
                val triggerType: String
            )

            // 生成待异步处理的任务列表
            val tasks = ArrayList<WifiGeofenceTask>()
            for (fenceId in fenceIdList) {
                // 确定签到类型
                val signInType = if (triggerTypeStr == "入圈") "上班卡" else "下班卡"

                YZJLog.debug(
                    TAG,
                    "触发自动打卡 ($signInType, 围栏ID: $fenceId, 触发类型: $triggerTypeStr)"
                )

                tasks.add(WifiGeofenceTask(fenceId, signInType, triggerTypeStr))
            }

            // 在协程中逐个处理任务，处理完成后再结束广播
            if (tasks.isNotEmpty()) {
                // The coroutine runs on `OCDDispatchers.defaultDispatcher`. Tasks run in list
                // order, and each one waits for the previous one to finish.
                CoroutineScope(OCDDispatchers.defaultDispatcher).launch {
                    try {
                        for (task in tasks) {
                            // Each task has its own catch, so one failed fence is logged and the
                            // loop moves on to the next.
                            try {
                                YZJLog.debug(
                                    TAG,
                                    "开始执行自动打卡 (${task.signInType}, 围栏ID: ${task.fenceId}, 触发类型: ${task.triggerType})"
                                )

                                // 回到主线程执行打卡处理
                                withContext(Dispatchers.Main) {
                                    // `withContext` suspends until this main-thread call returns.
                                    // For example, fences A and B with transition 1 give two "入圈"
                                    // calls, A first and then B.
                                    SignInTimeRangeManager.getInstance()
                                        .onGeofenceChangeToSign(
                                            context,
                                            task.fenceId,
                                            task.triggerType
                                        )
                                }

                                YZJLog.debug(
                                    TAG,
                                    "已提交打卡任务 (${task.signInType}, 围栏点: ${task.fenceId})"
                                )
                            } catch (e: Exception) {
                                YZJLog.errorWithThrowable(
                                    TAG,
                                    "打卡任务失败 (${task.signInType}, 围栏点: ${task.fenceId}): ${e.message}",
                                    e
                                )
                            }
                        }
                    } catch (e: Exception) {
                        YZJLog.errorWithThrowable(
                            TAG,
                            "处理打卡任务异常: ${e.message}",
                            e
                        )
                    } finally {
                        // The broadcast is finished only after every task has run, even if the
                        // loop exits by exception.
                        finishOnce()
                    }
                }
            } else {
                finishOnce()
            }
        } catch (e: BadParcelableException) {
            // This catch comes before the general `Exception` catch, so parcel decode failures are
            // logged with their own message.
            YZJLog.errorWithThrowable(
                TAG,
                "解析围栏 Intent 失败（Parcel 数据不兼容，可能为 ROM/SDK 版本差异）: ${e.message}",
                e
            )
            finishOnce()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                TAG,
                "处理围栏广播异常: ${e.message}",
                e
            )
            finishOnce()
        }
    }
}
