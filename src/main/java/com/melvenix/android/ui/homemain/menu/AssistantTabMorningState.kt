/*
 * Decides once per process whether a morning state is active. On the first restore call, if the
 * local time is between 07:00 and 11:00 inclusive and the stored day is not today, it saves
 * today's date to app preferences and marks the state active. isActive reports the state, and
 * clear switches it off for the rest of the process, since restore never recomputes it.
 */
package com.melvenix.android.ui.homemain.menu

import com.dornemex.emp.shell.module.AppSPConfigModule
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal object AssistantTabMorningState {
    private const val MORNING_SHOWN_DAY_KEY = "assistant_tab_morning_shown_day"

    /**
     * Evaluated once per process, because restore does nothing after its first call.
     */
    private var initialized = false
    private var shownToday = false

    @JvmStatic
    fun restore() {
        if (initialized) return
        initialized = true
        shownToday = shouldShowMorning()
    }

    val isActive: Boolean
        get() = shownToday

    @JvmStatic
    fun clear() {
        if (!shownToday) return
        shownToday = false
    }

    /**
     * Today is recorded as soon as the check passes, so any later process on the same day sees the
     * stored date and returns false.
     */
    private fun shouldShowMorning(): Boolean {
        if (!isMorningWindow()) return false
        val today = formatTodayDate()
        if (wasShownOn(today)) return false
        markShownOn(today)
        return true
    }

    private fun isMorningWindow(): Boolean {
        val calendar = Calendar.getInstance()
        // Minutes since midnight: 10:59 gives 659, inside the window, while 11:01 gives 661 and
        // 6:59 gives 419, both outside.
        val minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        return minutes in 7 * 60..660
    }

    /**
     * The yyyyMMdd format makes the stored value one digit string per calendar day, compared as
     * plain text.
     */
    private fun formatTodayDate(): String =
        SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())

    private fun wasShownOn(today: String): Boolean =
        today == AppSPConfigModule.getInstance().getString2(MORNING_SHOWN_DAY_KEY)

    private fun markShownOn(today: String) {
        AppSPConfigModule.getInstance().putString2(MORNING_SHOWN_DAY_KEY, today)
    }
}
