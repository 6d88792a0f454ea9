/*
 * Reads the current user's auto check-in windows from the server, decides weekdays, and allows a
 * complementary check-in once per time window per day. getUserAutoSignConfig turns the server's
 * "on" and "off" windows into a workIn/workOut map. shouldAllowComplementarySignTime matches the
 * current time against a list of TimeRange values and keeps the windows already used today in one
 * SignInAppPrefs string, which clearAllTimeRangeStatus deletes. The class is a lazily built
 * process-wide singleton.
 */
package com.galvonex.checkin

import android.content.Context
import com.dornemex.eas.eclite.model.Me
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.AutoSignInConfigRequest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.withContext

/**
 * 员工自动打卡的工作日与时间段配置：从服务端读取自动打卡配置，判断工作日，
 * 记录每个时间段当天是否已经补过卡。
 */
class SignStaffAutoWorkingDaysConfService private constructor() {

    /** 一个打卡时间段，start/end 为 "HH:mm" */
    data class TimeRange(val start: String, val end: String)

    /** 自动打卡配置：是否开启，以及 "workIn"/"workOut" -> "HH:mm-HH:mm" */
    data class UserAutoSignConfig(
        val autoSignEnabled: Boolean,
        val timeRanges: Map<String, String>
    )

    companion object {
        private const val TAG = "SignInTimeRangeManager#SignStaffAutoWorkingDaysConfService"

        /** 值为 "yyyy-MM-dd|start-end,start-end"：当天已补过卡的时间段 */
        private const val KEY_TIME_RANGE_STATUS = "time_range_status"

        /**
         * Volatile so a thread reading instance outside the lock sees a fully built object; the
         * second null check inside the lock keeps the instance single.
         */
        @Volatile
        private var instance: SignStaffAutoWorkingDaysConfService? = null

        @JvmStatic
        fun getInstance(): SignStaffAutoWorkingDaysConfService =
            instance ?: synchronized(this) {
                instance ?: SignStaffAutoWorkingDaysConfService().also { instance = it }
            }
    }

    /**
     * 请求当前用户的自动打卡配置；服务端未返回数据时结果为 null
     */
    suspend fun getUserAutoSignConfig(context: Context): Result<UserAutoSignConfig?> =
        withContext(OCDDispatchers.httpDispatcher) {
            // Any failure, including the error thrown below, ends up as a failed Result instead of
            // an exception.
            runCatching {
                val response = NetManager.getInstance().executeSync(AutoSignInConfigRequest(Me.get().jobNo))
                if (!response.isSuccess) {
                    throw response.error ?: IllegalStateException("自动打卡配置请求失败")
                }
                val data = response.result ?: return@runCatching null
                val timeRanges = mutableMapOf<String, String>()
                data.windows.forEach { window ->
                    if (window.start.isNotEmpty() && window.end.isNotEmpty()) {
                        // Other window types are ignored, and a later window of the same type
                        // overwrites an earlier one; e.g. one "on" window from 08:30 to 09:00
                        // gives {workIn=08:30-09:00}.
                        when (window.type) {
                            "on" -> timeRanges["workIn"] = "${window.start}-${window.end}"
                            "off" -> timeRanges["workOut"] = "${window.start}-${window.end}"
                        }
                    }
                }
                YZJLog.debug(TAG, "getUserAutoSignConfig: enabled=${data.enabled}, timeRanges=$timeRanges")
                // Only enabled == 1 counts as on.
                UserAutoSignConfig(data.enabled == 1, timeRanges)
            }
        }

    /**
     * 是否工作日（周一至周五）
     */
    fun isInWorkDay(context: Context, date: Date): Boolean {
        val dayOfWeek = Calendar.getInstance().apply { time = date }.get(Calendar.DAY_OF_WEEK)
        return dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY
    }

    /**
     * 清除所有时间段当天的补卡记录
     */
    fun clearAllTimeRangeStatus(context: Context) {
        SignInAppPrefs.getInstance().removeKey(KEY_TIME_RANGE_STATUS)
    }

    /**
     * 当前时间落在某个时间段内、且该时间段当天还没补过卡时允许补卡，并记下该时间段
     */
    fun shouldAllowComplementarySignTime(context: Context, timeRanges: List<TimeRange>, date: Date): Boolean {
        val now = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
        // Only the first range containing now is checked. "HH:mm" strings compare correctly as
        // text only because they are zero-padded, so range strings must be zero-padded too.
        val range = timeRanges.firstOrNull { isInRange(now, it) } ?: return false
        val rangeKey = "${range.start}-${range.end}"

        val prefs = SignInAppPrefs.getInstance()
        val stored = prefs.getStringOrDefault(KEY_TIME_RANGE_STATUS, "")
        // A record from another day is ignored and overwritten below, so the stored string lists
        // only today's windows. E.g. with today's date and 08:00-09:00 stored, a call at 08:30
        // inside 08:00-09:00 returns false.
        val done = if (stored.substringBefore('|') == today) {
            stored.substringAfter('|', "").split(',').filter { it.isNotEmpty() }
        } else {
            emptyList()
        }
        if (rangeKey in done) {
            return false
        }
        prefs.putString(KEY_TIME_RANGE_STATUS, "$today|${(done + rangeKey).joinToString(",")}")
        return true
    }

    /** 支持跨天的时间段，例如 "22:00"-"02:00" */
    private fun isInRange(now: String, range: TimeRange): Boolean =
        if (range.start <= range.end) {
            now >= range.start && now <= range.end
        } else {
            // For a range crossing midnight such as 22:00 to 02:00, 23:30 and 01:00 are inside and
            // 12:00 is not. When start equals end, only that one minute matches.
            now >= range.start || now <= range.end
        }
}
