package com.haibin.calendarview;

import java.time.LocalDate;
import java.time.YearMonth;

/**
 * Stand-in for CalendarView's (com.haibin:calendarview 3.x) CalendarUtil (days, month grids and
 * neighbouring days). Week starts: 1 Sunday, 2 Monday, 7 Saturday.
 */
public final class CalendarUtil {

    private CalendarUtil() {
    }

    /**
     * Days from b to a (negative when a is earlier).
     */
    public static int differ(Calendar a, Calendar b) {
        return (int) (epochDay(a) - epochDay(b));
    }

    /**
     * Number of days of the month (1 to 12).
     */
    public static int getMonthDaysCount(int year, int month) {
        return YearMonth.of(year, month).lengthOfMonth();
    }

    /**
     * How many days of the previous month a month view shows before the 1st.
     */
    public static int getMonthViewStartDiff(int year, int month, int weekStart) {
        // DayOfWeek: Monday 1 .. Sunday 7; as a week start: Sunday 1 .. Saturday 7
        int first = LocalDate.of(year, month, 1).getDayOfWeek().getValue() % 7 + 1;
        return (first - weekStart + 7) % 7;
    }

    /**
     * The next day.
     */
    public static Calendar getNextCalendar(Calendar calendar) {
        return of(LocalDate.ofEpochDay(epochDay(calendar) + 1));
    }

    /**
     * The previous day.
     */
    public static Calendar getPreCalendar(Calendar calendar) {
        return of(LocalDate.ofEpochDay(epochDay(calendar) - 1));
    }

    /**
     * The row (from 0) of the day in its month's view.
     */
    public static int getWeekFromDayInMonth(Calendar calendar, int weekStart) {
        return (getMonthViewStartDiff(calendar.getYear(), calendar.getMonth(), weekStart) + calendar.getDay() - 1) / 7;
    }

    static long epochDay(Calendar calendar) {
        return LocalDate.of(calendar.getYear(), calendar.getMonth(), calendar.getDay()).toEpochDay();
    }

    static Calendar of(LocalDate date) {
        return new Calendar(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }
}
