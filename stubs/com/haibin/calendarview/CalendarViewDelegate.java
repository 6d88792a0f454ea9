package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.time.LocalDate;

/**
 * Stand-in for CalendarView's (com.haibin:calendarview 3.x) CalendarViewDelegate: the settings and
 * the range selection that a CalendarView shares with its month views, under the member names that
 * the tree's RangeMonthViewV2 uses. The month view class comes from the layout's
 * {@code month_view} attribute (a class name with a (Context) constructor).
 */
final class CalendarViewDelegate {

    static final int MODE_ALL_MONTH = 0;
    static final int MODE_ONLY_CURRENT_MONTH = 1;
    static final int MODE_FIX_MONTH = 2;

    final String monthViewClass;
    final int itemHeight;
    final float textSize;

    int currentDayTextColor = 0xFFFF0000;
    int currentMonthTextColor = 0xFF333333;
    int otherMonthTextColor = 0xFFE1E1E1;
    int selectedThemeColor = 0x50CFCFCF;
    int selectedTextColor = 0xFF111111;
    int schemeThemeColor = 0xFF50B55C;
    int schemeTextColor = Color.WHITE;

    Calendar minRange;
    Calendar maxRange;
    final Calendar current;

    /**
     * Start and end of the selected range (the end is null while only a start is chosen).
     */
    Calendar mSelectedStartRangeCalendar;
    Calendar mSelectedEndRangeCalendar;

    CalendarView.OnCalendarInterceptListener mCalendarInterceptListener;
    CalendarView.OnCalendarRangeSelectListener mCalendarRangeSelectListener;
    CalendarView.OnInnerDateSelectedListener mInnerListener;
    CalendarView.OnMonthChangeListener monthChangeListener;

    CalendarViewDelegate(Context context, AttributeSet attrs) {
        String monthView = null;
        if (attrs != null) {
            for (int index = 0; index < attrs.getAttributeCount(); index++) {
                if ("month_view".equals(attrs.getAttributeName(index))) {
                    monthView = attrs.getAttributeValue(index);
                }
            }
        }
        monthViewClass = monthView;
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        itemHeight = (int) (52 * density);
        textSize = 16 * scaledDensity;

        LocalDate today = LocalDate.now();
        current = CalendarUtil.of(today);
        current.setCurrentDay(true);
        current.setCurrentMonth(true);
        minRange = CalendarUtil.of(today.minusYears(100).withDayOfYear(1));
        maxRange = CalendarUtil.of(today.plusYears(100).withMonth(12).withDayOfMonth(31));
    }

    /**
     * Month view show mode: all days of the rows, only the month's days, or always six rows.
     */
    int getMonthViewShowMode() {
        return MODE_ALL_MONTH;
    }

    /**
     * Left and right padding of the month view.
     */
    int getCalendarPadding() {
        return 0;
    }

    /**
     * Colour of a scheme (mark) that has none of its own.
     */
    int getSchemeColor() {
        return schemeThemeColor;
    }

    /**
     * Longest range in days that may be chosen, -1 for any.
     */
    int getMaxSelectRange() {
        return -1;
    }

    /**
     * Shortest range in days that may be chosen, -1 for any.
     */
    int getMinSelectRange() {
        return -1;
    }

    /**
     * First day of the week: 1 Sunday.
     */
    int getWeekStart() {
        return 1;
    }

    /**
     * Gives the day the scheme set for its date: no scheme dates are set through this stand-in.
     */
    void updateCalendarScheme(Calendar calendar) {
        calendar.setScheme(null, 0);
    }

    boolean isInRange(Calendar calendar) {
        return calendar.compareTo(minRange) >= 0 && calendar.compareTo(maxRange) <= 0;
    }

    /**
     * Months from the first month of the range up to this one.
     */
    int monthIndex(int year, int month) {
        return (year - minRange.getYear()) * 12 + month - minRange.getMonth();
    }

    int monthCount() {
        return monthIndex(maxRange.getYear(), maxRange.getMonth()) + 1;
    }

    Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar(year, month, day);
        calendar.setCurrentMonth(true);
        calendar.setCurrentDay(calendar.equals(current));
        return calendar;
    }
}
