/*
 * Schedules, cancels, lists and restores wake-up alarms for the check-in flow, and handles the
 * broadcast when one fires; each alarm is identified by one of two request codes. All scheduling
 * passes through scheduleAlarmWithCode. It replaces any matching PendingIntent, registers the new
 * one with AlarmManager and, only on success, stores the trigger time and a daily-repeat flag in
 * SignInAppPrefs under keys suffixed with the request code. Those stored values are the shared
 * state that getAlarms, isAlarmScheduled, restoreAlarms and rescheduleNextAlarm read back. On
 * delivery, onReceive records the trigger and runs the sign-in call on the main thread from an IO
 * coroutine; for repeating alarms it then rebuilds the next alarm from the stored time's local
 * hour and minute before finishing the goAsync result.
 */
package com.galvonex.checkin.auto

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.galvonex.checkin.SignInTimeRangeManager
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.NetWorkManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every alarm PendingIntent targets this component. The companion holds the scheduling API, and
 * the instance handles delivery.
 */
class AlarmWakeUpReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "SignInTimeRangeManager#AlarmWakeUpReceiver"
        /**
         * Extra keys carried in the alarm Intent. onReceive reads the trigger time, slot and
         * repeat flag from the delivered Intent rather than from prefs.
         */
        private const val KEY_SCHEDULED_TIME = "scheduled_time"
        private const val KEY_REPEAT_DAILY = "repeat_daily"
        private const val KEY_REQUEST_CODE = "request_code"

        /**
         * The two alarm slots. Each request code gives a distinct PendingIntent for the same
         * action and component, so both can be registered at once and cancelled separately.
         */
        private const val DEFAULT_REQUEST_CODE = 9999
        private const val DAILY_ALARM_REQUEST_CODE = 10000

        /**
         * Prefixes for the per-slot pref keys; the request code is appended, giving keys such as
         * scheduled_time_9999 and repeat_daily_10000.
         */
        private const val PREF_KEY_PREFIX_SCHEDULED_TIME = "scheduled_time_"
        private const val PREF_KEY_PREFIX_REPEAT_DAILY = "repeat_daily_"

        /**
         * 获取所有已设置的定时器信息
         */
        fun getAlarms(context: Context): List<AlarmInfo> {
            val alarms = mutableListOf<AlarmInfo>()
            // Checks the two known slots in fixed order, default first. A slot appears only if its
            // PendingIntent still exists, whatever the prefs hold, so an empty list means neither
            // slot is registered.
            listOf(DEFAULT_REQUEST_CODE, DAILY_ALARM_REQUEST_CODE).forEach { requestCode ->
                getAlarmInfo(context, requestCode)?.let { alarms.add(it) }
            }
            return alarms
        }

        /**
         * 获取指定定时器的信息
         */
        private fun getAlarmInfo(context: Context, requestCode: Int): AlarmInfo? {
            // Same component and action as when scheduling. Extras take no part in PendingIntent
            // matching, so this bare Intent finds the one that was created with extras.
            val intent = Intent(context, AlarmWakeUpReceiver::class.java).apply {
                action = "com.galvonex.checkin.ALARM_WAKE_UP"
            }
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // FLAG_NO_CREATE turns getBroadcast into a lookup: it returns null instead of
                    // creating a PendingIntent when none matches.
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE
                } else {
                    PendingIntent.FLAG_NO_CREATE
                }
            )

            // A live PendingIntent with no saved time (stored 0 or key absent) still yields an
            // entry, with triggerTime 0 and the text 未知.
            return pendingIntent?.let {
                val scheduledTime = getScheduledTime(context, requestCode)
                val repeatDaily = isRepeatDaily(context, requestCode)

                if (scheduledTime > 0) {
                    AlarmInfo(
                        requestCode = requestCode,
                        triggerTime = scheduledTime,
                        triggerTimeStr = formatTime(scheduledTime),
                        repeatDaily = repeatDaily
                    )
                } else {
                    AlarmInfo(
                        requestCode = requestCode,
                        triggerTime = 0L,
                        triggerTimeStr = "未知",
                        repeatDaily = repeatDaily
                    )
                }
            }
        }

        /**
         * 格式化时间
         */
        private fun formatTime(timestamp: Long): String {
            // A new formatter is built on each call, using the device's default time zone and
            // locale.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            return dateFormat.format(Date(timestamp))
        }

        /**
         * 取消所有定时器
         */
        fun cancelAlarms(context: Context) {
            cancelAndLogAlarms(context)
        }

        /**
         * 取消并记录所有定时器日志
         */
        private fun cancelAndLogAlarms(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Only the default slot is cancelled here. The getAlarms call that follows reports
            // whatever remains, which can still include the daily slot.
            cancelPendingAlarm(alarmManager, context, DEFAULT_REQUEST_CODE)
            // 记录取消日志
            val activeAlarms = getAlarms(context)
            YZJLog.infoWithTag(
                TAG,
                "定时器已取消，当前已设置的定时器数量: ${activeAlarms.size}"
            )
            if (activeAlarms.isNotEmpty()) {
                activeAlarms.forEach { alarm ->
                    YZJLog.infoWithTag(
                        TAG,
                        "  - 定时器 #${alarm.requestCode}: ${alarm.triggerTimeStr} ${if (alarm.repeatDaily) "（每天重复）" else "（单次）"}"
                    )
                }
            }
        }

        /**
         * 取消指定定时器
         */
        fun cancelAlarm(context: Context, requestCode: Int) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            cancelPendingAlarm(alarmManager, context, requestCode)
        }

        /**
         * 取消PendingIntent
         */
        private fun cancelPendingAlarm(alarmManager: AlarmManager, context: Context, requestCode: Int) {
            // Any exception from the lookup or the cancellation is logged and swallowed, so
            // callers carry on as if nothing had been registered.
            try {
                val intent = Intent(context, AlarmWakeUpReceiver::class.java).apply {
                    action = "com.galvonex.checkin.ALARM_WAKE_UP"
                }
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE
                    } else {
                        PendingIntent.FLAG_NO_CREATE
                    }
                )
                // Both the alarm and the PendingIntent itself are cancelled. After it.cancel(),
                // FLAG_NO_CREATE lookups return null, which is how getAlarms and isAlarmScheduled
                // detect an empty slot.
                pendingIntent?.let {
                    alarmManager.cancel(it)
                    it.cancel()
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "取消定时器失败: ${e.message}", e)
            }
        }

        /**
         * 检查是否有已设置的定时器
         */
        fun isAlarmScheduled(context: Context): Boolean {
            val intent = Intent(context, AlarmWakeUpReceiver::class.java).apply {
                action = "com.galvonex.checkin.ALARM_WAKE_UP"
            }
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                DEFAULT_REQUEST_CODE,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE
                } else {
                    PendingIntent.FLAG_NO_CREATE
                }
            )

            // 检查PendingIntent是否存在且定时器时间是否在未来
            val scheduledTime = getDefaultScheduledTime(context)
            // True only when the default slot's PendingIntent exists and its saved time is after
            // the current device time. A saved time that has already passed gives false, even
            // while the PendingIntent is still present.
            val isTimeValid = scheduledTime > System.currentTimeMillis()
            return pendingIntent != null && isTimeValid
        }

        /**
         * 重新设置下一次定时器（用于每天重复任务）
         */
        private fun rescheduleNextAlarm(context: Context, requestCode: Int) {
            try {
                // The repeat flag comes from prefs here, not from the Intent extra seen in
                // onReceive.
                val repeatDaily = isRepeatDaily(context, requestCode)
                if (!repeatDaily) {
                    YZJLog.infoWithTag(
                        TAG,
                        "rescheduleNextAlarm: requestCode=$requestCode 不是重复任务，无需重新设置"
                    )
                    return
                }

                // 获取当前设置的时间（从保存的scheduledTime中获取）
                val currentScheduledTime = getScheduledTime(context, requestCode)
                // Zero means no time was ever saved for this slot.
                if (currentScheduledTime <= 0) {
                    YZJLog.warn(
                        TAG,
                        "rescheduleNextAlarm: requestCode=$requestCode 无法获取当前触发时间，无法重新设置"
                    )
                    return
                }

                YZJLog.infoWithTag(
                    TAG,
                    "rescheduleNextAlarm: requestCode=$requestCode, 当前触发时间=${formatTime(currentScheduledTime)}"
                )

                // 计算从当天开始时间到当前触发时间的分钟数
                val dayStartTime = startOfDay(currentScheduledTime)
                // Recovers the local hour and minute from the saved instant; seconds are dropped.
                // Example: a saved time of 08:45:30 local gives 525 minutes, so hour 8 and minute
                // 45.
                val totalMinutes = ((currentScheduledTime - dayStartTime) / 60000).toInt()
                val extractedHour = totalMinutes / 60
                val extractedMinute = totalMinutes % 60

                YZJLog.infoWithTag(
                    TAG,
                    "rescheduleNextAlarm: 提取的时间 - hour=$extractedHour, minute=$extractedMinute (从触发时间 ${formatTime(currentScheduledTime)} 提取)"
                )

                // 重新调度下一次定时器（传递 requestCode）
                scheduleDailyAlarm(context, extractedHour, extractedMinute, true, requestCode)

                // At this point scheduleDailyAlarm has picked the next occurrence of that hour and
                // minute after now, which is normally tomorrow because this runs after the alarm
                // fired. The new time has also been saved for the next round.
                YZJLog.infoWithTag(
                    TAG,
                    "rescheduleNextAlarm: ✅ 已重新设置下一次定时器 - requestCode=$requestCode"
                )
            } catch (e: Exception) {
                // Exceptions are logged and swallowed, so the coroutine in onReceive still reaches
                // its finally block.
                YZJLog.errorWithThrowable(
                    TAG,
                    "rescheduleNextAlarm: 重新设置定时器失败 - requestCode=$requestCode, error=${e.message}",
                    e
                )
            }
        }

        /**
         * 保存重复标志到SharedPreferences
         */
        private fun saveRepeatFlag(context: Context, repeatDaily: Boolean, requestCode: Int) {
            // Per-slot key, for example repeat_daily_10000.
            val key = "${PREF_KEY_PREFIX_REPEAT_DAILY}$requestCode"
            SignInAppPrefs.getInstance().putBoolean(key, repeatDaily)
        }

        /**
         * 保存预定的时间到SharedPreferences
         */
        private fun saveScheduledTime(context: Context, scheduledTime: Long, requestCode: Int) {
            val key = "${PREF_KEY_PREFIX_SCHEDULED_TIME}$requestCode"
            SignInAppPrefs.getInstance().putLong(key, scheduledTime)
        }

        /**
         * 获取默认的定时器时间（requestCode = 9999）
         */
        internal fun getDefaultScheduledTime(context: Context): Long {
            return getScheduledTime(context, DEFAULT_REQUEST_CODE)
        }

        /**
         * 获取指定定时器预定的时间
         */
        internal fun getScheduledTime(context: Context, requestCode: Int): Long {
            val key = "${PREF_KEY_PREFIX_SCHEDULED_TIME}$requestCode"
            // A missing key reads as 0, which every caller in this class treats as no scheduled
            // time.
            return SignInAppPrefs.getInstance().getLongOrDefault(key, 0L)
        }

        /**
         * 检查是否是重复任务
         */
        internal fun isRepeatDaily(context: Context, requestCode: Int): Boolean {
            val key = "${PREF_KEY_PREFIX_REPEAT_DAILY}$requestCode"
            // A missing key reads as false, so a slot that was never scheduled counts as one-shot.
            return SignInAppPrefs.getInstance().getBoolean(key, false)
        }

        /**
         * 安排在指定分钟数后唤醒应用执行打卡操作
         */
        fun scheduleAlarmAfterMinutes(context: Context, minutes: Int) {
            // Always uses the default slot in one-shot mode, so it replaces whatever that slot
            // held, including a daily alarm. Example: minutes = 15 adds 900,000 ms to the device
            // time.
            val triggerTime = System.currentTimeMillis() + minutes * 60 * 1000
            scheduleAlarm(context, triggerTime, false)
        }

        /**
         * 安排定时闹钟在每天的指定时间触发（使用指定的 requestCode）
         * @param context 上下文
         * @param hour 小时 (0-23)
         * @param minute 分钟 (0-59)
         * @param repeatDaily 是否每天重复
         * @param requestCode 唯一标识这个定时器的请求码
         */
        fun scheduleDailyAlarm(context: Context, hour: Int, minute: Int, repeatDaily: Boolean, requestCode: Int) {
            // 使用 NetWorkManager 获取网络时间，与设备时间取较晚者
            val nowTimestamp = maxOf(NetWorkManager.getInstance().getServerTime(), System.currentTimeMillis())
            // 计算当天的指定时间的时间戳
            val dayStartTimestamp = startOfDay(nowTimestamp)
            val totalMinutes = hour * 60 + minute
            // The target is local midnight of the chosen now plus the requested minutes. Example:
            // hour 9 and minute 30 give 570 minutes, which is midnight plus 34,200,000 ms.
            val targetTimestamp = dayStartTimestamp + totalMinutes * 60 * 1000L

            // Only a target strictly later than now runs today; an equal or earlier one moves 24
            // hours ahead. Example: at 14:00, a 09:30 target goes to tomorrow, while 18:00 stays
            // today.
            val triggerTimeMillis = if (targetTimestamp > nowTimestamp) {
                // 如果目标时间未过，当天触发
                targetTimestamp
            } else {
                // 如果目标时间已过，安排到第二天同一时间
                targetTimestamp + 24 * 60 * 60 * 1000
            }
            scheduleAlarmWithCode(context, triggerTimeMillis, repeatDaily, requestCode)
        }

        /**
         * 安排定时闹钟在指定的系统时间触发
         */
        internal fun scheduleAlarm(context: Context, triggerTimeMillis: Long, repeatDaily: Boolean) {
            // Fixed to the default slot.
            scheduleAlarmWithCode(
                context,
                triggerTimeMillis,
                repeatDaily,
                DEFAULT_REQUEST_CODE
            )
        }

        /**
         * 安排定时闹钟在指定的系统时间触发（支持自定义 requestCode）
         */
        private fun scheduleAlarmWithCode(
            context: Context,
            triggerTimeMillis: Long,
            repeatDaily: Boolean,
            requestCode: Int
        ) {
            YZJLog.infoWithTag(
                TAG,
                "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"
            )
            YZJLog.infoWithTag(TAG, "【设置定时器】开始")
            YZJLog.infoWithTag(TAG, "  定时器ID: $requestCode")
            YZJLog.infoWithTag(TAG, "  当前时间: ${formatTime(System.currentTimeMillis())}")
            YZJLog.infoWithTag(TAG, "  触发时间: ${formatTime(triggerTimeMillis)}")
            YZJLog.infoWithTag(TAG, "  重复模式: ${if (repeatDaily) "每天重复" else "单次"}")

            // The steps below run in a fixed order: cancel the old PendingIntent, build a new one,
            // register it, then persist the time and flag only if registration succeeded.
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // 先取消可能存在的旧PendingIntent
            cancelPendingAlarm(alarmManager, context, requestCode)

            // The old PendingIntent was cancelled just above, so this builds a fresh one. Its
            // extras carry the trigger time, repeat flag and slot, so onReceive can report
            // lateness and decide on rescheduling without reading prefs.
            val intent = Intent(context, AlarmWakeUpReceiver::class.java).apply {
                action = "com.galvonex.checkin.ALARM_WAKE_UP"
                putExtra(KEY_REPEAT_DAILY, repeatDaily)
                putExtra(KEY_SCHEDULED_TIME, triggerTimeMillis)
                putExtra(KEY_REQUEST_CODE, requestCode)
            }

            // FLAG_UPDATE_CURRENT replaces the extras of a matching live PendingIntent. From
            // Android 12 an explicit mutability flag is required, hence FLAG_IMMUTABLE.
            val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }

            val pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                pendingIntentFlags
            )

            if (pendingIntent == null) {
                YZJLog.error(
                    TAG,
                    "【设置定时器】❌ 失败：PendingIntent 创建失败"
                )
                return
            }
            var success = false
            var errorMessage: String? = null

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From Android 12, exact alarms need the app to be allowed to schedule them.
                    // Without that permission the code falls back to setAndAllowWhileIdle, which
                    // may fire later than triggerTimeMillis, and still counts the result as
                    // success.
                    if (alarmManager.canScheduleExactAlarms()) {
                        alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            triggerTimeMillis,
                            pendingIntent
                        )
                        success = true
                        YZJLog.infoWithTag(
                            TAG,
                            "【设置定时器】✅ 使用 setExactAndAllowWhileIdle() 成功"
                        )
                    } else {
                        alarmManager.setAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            triggerTimeMillis,
                            pendingIntent
                        )
                        success = true
                        YZJLog.warn(
                            TAG,
                            "【设置定时器】⚠️ 无精确闹钟权限，使用 setAndAllowWhileIdle()"
                        )
                    }
                } else {
                    // Below Android 12 no permission check is made, and the exact variant is used
                    // directly.
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerTimeMillis,
                        pendingIntent
                    )
                    success = true
                    YZJLog.infoWithTag(
                        TAG,
                        "【设置定时器】✅ 使用 setExactAndAllowWhileIdle() 成功"
                    )
                }
            } catch (e: Exception) {
                // An exception thrown by the system call, such as a SecurityException, leaves
                // success false.
                errorMessage = e.message
                YZJLog.errorWithThrowable(
                    TAG,
                    "【设置定时器】❌ 异常: ${e.message}",
                    e
                )
            }
            // 只有在成功设置定时器后才保存触发时间
            if (success) {
                // 保存预定的时间到SharedPreferences
                saveScheduledTime(context, triggerTimeMillis, requestCode)
                // 保存是否是重复任务
                saveRepeatFlag(context, repeatDaily, requestCode)
            } else {
                // On failure nothing is written, so prefs keep whatever time and flag this slot
                // had before, even though its PendingIntent has already been cancelled.
                YZJLog.error(
                    TAG,
                    "【设置定时器】❌ 设置失败: $errorMessage"
                )
            }
            YZJLog.infoWithTag(
                TAG,
                "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"
            )
        }

        /**
         * 恢复所有每天重复的定时器
         */
        fun restoreAlarms(context: Context) {
            YZJLog.infoWithTag(TAG, "restoreAlarms: 开始恢复定时器")
            // Only slots that have both a saved time and the repeat flag are rebuilt; one-shot
            // slots are left as they are, even when their time is still in the future.
            val requestCodes = listOf(DEFAULT_REQUEST_CODE, DAILY_ALARM_REQUEST_CODE)
            requestCodes.forEach { requestCode ->
                val scheduledTime = getScheduledTime(context, requestCode)
                val repeatDaily = isRepeatDaily(context, requestCode)

                if (scheduledTime > 0 && repeatDaily) {
                    YZJLog.infoWithTag(
                        TAG,
                        "restoreAlarms: 发现需要恢复的定时器 - requestCode=$requestCode, scheduledTime=${formatTime(scheduledTime)}"
                    )

                    // 1. 获取网络时间
                    NetWorkManager.getInstance().getServerTime()

                    // 2. 计算预定时间所在日的开始时间（00:00:00）的时间戳
                    val dayStartTime = startOfDay(scheduledTime)

                    // 3. 从当天开始时间到预定时间的分钟数
                    val totalMinutes = ((scheduledTime - dayStartTime) / 60000).toInt()
                    // The saved instant may lie in the past. Only its local hour and minute are
                    // kept, and scheduleDailyAlarm turns them into the next occurrence after now,
                    // overwriting the saved time. Example: a time saved for 07:10 two days ago,
                    // restored at 12:00, is set for 07:10 tomorrow.
                    val hour = totalMinutes / 60
                    val minute = totalMinutes % 60
                    YZJLog.infoWithTag(
                        TAG,
                        "restoreAlarms: 恢复定时器 - requestCode=$requestCode, hour=$hour, minute=$minute"
                    )
                    // 4. 使用原来的时间重新设置定时器（保持 requestCode）
                    scheduleDailyAlarm(
                        context,
                        hour,
                        minute,
                        repeatDaily,
                        requestCode
                    )
                } else {
                    YZJLog.infoWithTag(
                        TAG,
                        "restoreAlarms: 无需恢复定时器 - requestCode=$requestCode, scheduledTime=$scheduledTime, repeatDaily=$repeatDaily"
                    )
                }
            }
            YZJLog.infoWithTag(TAG, "restoreAlarms: 定时器恢复完成")
        }

        // 计算给定时间在本地时区所在日零点的时间戳
        private fun startOfDay(timeMs: Long): Long {
            val tz = TimeZone.getDefault()
            val localTime = timeMs + tz.getOffset(timeMs)
            // Shifts the UTC instant into local wall-clock millis, floors it to whole 86,400,000
            // ms days, then shifts back. Example at UTC+8: 03:00 local is 19:00 UTC the previous
            // day; adding 8 h and flooring gives local midnight, and subtracting 8 h gives 16:00
            // UTC the previous day. The offset for the shift back is looked up near midnight
            // itself, so a zone whose offset at midnight differs from its offset at timeMs still
            // lands on its own midnight.
            val dayLocal = (localTime / 86_400_000L) * 86_400_000L
            // 转回UTC毫秒
            return dayLocal - tz.getOffset(dayLocal - tz.getOffset(timeMs))
        }

        /**
         * 定时器信息
         */
        data class AlarmInfo(
            val requestCode: Int,
            val triggerTime: Long,
            val triggerTimeStr: String,
            val repeatDaily: Boolean
        )
    }

    /**
     * Runs on the main thread. Work that outlives this call is kept alive by the goAsync result
     * until finish() is called.
     */
    override fun onReceive(context: Context, intent: Intent) {
        YZJLog.infoWithTag(TAG, "收到定时器广播, Action: ${intent.action}")

        // Any other action returns before goAsync, so no pending result is left open.
        if (intent.action != "com.galvonex.checkin.ALARM_WAKE_UP") return

        // goAsync：保证回调返回前不会被系统回收
        val pending = goAsync()
        // Guards finish() so it runs at most once, whichever path reaches it first.
        val finished = AtomicBoolean(false)

        // 检查 Intent 是否有额外数据
        val extras = intent.extras
        // With no extras there is no slot or repeat flag, so nothing runs and a daily alarm is not
        // rescheduled.
        if (extras == null) {
            YZJLog.warn(TAG, "定时器广播 - ⚠️ Intent Extras 为空")
            // 确保 pending 被安全释放
            if (finished.compareAndSet(false, true)) {
                pending.finish()
            }
            return
        }

        val scheduledTime = extras.getLong(KEY_SCHEDULED_TIME, 0)
        // Values come from the Intent as it was scheduled. A missing request code falls back to
        // the default slot, and a missing repeat flag to one-shot.
        val requestCode = extras.getInt(KEY_REQUEST_CODE, DEFAULT_REQUEST_CODE)
        val repeatDaily = extras.getBoolean(KEY_REPEAT_DAILY, false)

        // 记录定时器触发时间对比日志
        val actualTime = System.currentTimeMillis()
        val scheduledTimeStr = if (scheduledTime > 0) {
            formatTime(scheduledTime)
        } else {
            "未知"
        }
        val triggerLog = when {
            scheduledTime > 0 -> {
                // diff is the delivery delay in ms. Example: 95,000 ms late prints 1分35秒, and a
                // negative diff is reported as early.
                val diff = actualTime - scheduledTime
                if (diff >= 0) {
                    "📢 定时器触发 (requestCode=$requestCode) - 计划时间: $scheduledTimeStr，延迟: ${diff / (60 * 1000)}分${(diff % (60 * 1000)) / 1000}秒"
                } else {
                    val advance = -diff
                    "📢 定时器触发 (requestCode=$requestCode) - 计划时间: $scheduledTimeStr，提前: ${advance / (60 * 1000)}分${(advance % (60 * 1000)) / 1000}秒"
                }
            }

            else -> {
                "📢 定时器触发 (requestCode=$requestCode) - 计划时间未知"
            }
        }

        if (triggerLog.isNotEmpty()) {
            YZJLog.infoWithTag(TAG, triggerLog)
        }

        // 记录触发历史
        recordTrigger(context)

        // recordTrigger has already run synchronously on the main thread, so the count grows even
        // if the sign-in fails later.
        if (repeatDaily) {
            // 在执行打卡操作后重新设置下一次定时器
            YZJLog.infoWithTag(
                TAG,
                "AlarmWakeUpReceiver#检测到重复任务 (requestCode=$requestCode)，将在执行完成后重新设置下一次定时器"
            )
        }


        // A new scope is created for each broadcast on the IO dispatcher. onReceive returns right
        // after launch, and the goAsync result stays open until the finally block.
        val scope = CoroutineScope(OCDDispatchers.ioDispatcher)
        scope.launch {
            try {
                // Returns only after the main-thread sign-in call completes, so the next alarm is
                // set only once this alarm's work has finished.
                performSignInOperation(context)
                // 执行完打卡操作后，如果是重复任务，重新设置下一次定时器
                if (repeatDaily) {
                    YZJLog.infoWithTag(
                        TAG,
                        "AlarmWakeUpReceiver#打卡操作完成，开始重新设置下一次定时器 (requestCode=$requestCode)"
                    )
                    rescheduleNextAlarm(context, requestCode)
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    TAG,
                    "❌ 定时器触发 - 打卡操作失败: ${e.message}",
                    e
                )
                // 即使执行失败，也尝试重新设置下一次定时器
                if (repeatDaily) {
                    try {
                        YZJLog.warn(
                            TAG,
                            "AlarmWakeUpReceiver#打卡失败，但仍尝试重新设置下一次定时器 (requestCode=$requestCode)"
                        )
                        rescheduleNextAlarm(context, requestCode)
                    } catch (rescheduleError: Exception) {
                        YZJLog.errorWithThrowable(
                            TAG,
                            "重新设置定时器失败: ${rescheduleError.message}",
                            rescheduleError
                        )
                    }
                }
            } finally {
                // Finishing in finally covers success, sign-in failure and reschedule errors
                // alike.
                if (finished.compareAndSet(false, true)) {
                    pending.finish()
                }
            }
        }
    }

    private suspend fun performSignInOperation(context: Context) {
        YZJLog.infoWithTag(
            TAG,
            "AlarmWakeUpReceiver#performSignInOperation: 开始执行打卡操作"
        )

        try {
            // Switches to the main dispatcher for onAlarmToSign and back again. Exceptions from it
            // are logged here and not rethrown, so the catch block in onReceive does not see them.
            withContext(Dispatchers.Main) {
                SignInTimeRangeManager.getInstance().onAlarmToSign(context)
            }
            YZJLog.infoWithTag(
                TAG,
                "AlarmWakeUpReceiver#打卡操作执行完毕"
            )

        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                TAG,
                "打卡操作失败: ${e.message}",
                e
            )
        }
    }

    /**
     * 记录定时器触发的详细信息
     */
    private fun recordTrigger(context: Context) {
        // Stores the time of the latest delivery and a running count of deliveries.
        val triggerTime = System.currentTimeMillis()

        // 记录定时器触发历史
        SignInAppPrefs.getInstance().apply {
            putLong("last_trigger_time", triggerTime)

            // The count is read and then written in two separate calls; for example, the first
            // trigger moves it from 0 to 1.
            val triggerCount = getIntOrDefault("trigger_count", 0)
            putInt("trigger_count", triggerCount + 1)
        }
    }
}
