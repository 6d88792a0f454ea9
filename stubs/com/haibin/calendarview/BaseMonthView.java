package com.haibin.calendarview;

import android.content.Context;

/**
 * Stand-in for CalendarView's (com.haibin:calendarview 3.x) BaseMonthView: the days of one month,
 * with the leading and trailing days of the months around it to fill the rows, under the member
 * names that the tree's month views use.
 */
public abstract class BaseMonthView extends BaseView {

    /** The pager that shows the months. */
    MonthViewPager G;
    /** Year and month (1 to 12). */
    protected int H;
    protected int I;
    /** Number of rows. */
    protected int J;
    /** Days of the next month that end the last row. */
    protected int L;

    public BaseMonthView(Context context) {
        super(context);
    }

    void setup(CalendarViewDelegate delegate, MonthViewPager pager, CalendarLayout layout, int year, int month) {
        setup(delegate);
        G = pager;
        v = layout;
        H = year;
        I = month;
        int weekStart = delegate.getWeekStart();
        int before = CalendarUtil.getMonthViewStartDiff(year, month, weekStart);
        int days = CalendarUtil.getMonthDaysCount(year, month);
        J = delegate.getMonthViewShowMode() == CalendarViewDelegate.MODE_FIX_MONTH ? 6 : (before + days + 6) / 7;
        L = J * 7 - before - days;

        w.clear();
        java.time.LocalDate first = java.time.LocalDate.of(year, month, 1).minusDays(before);
        for (int index = 0; index < J * 7; index++) {
            java.time.LocalDate date = first.plusDays(index);
            Calendar calendar = delegate.day(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
            calendar.setCurrentMonth(date.getYear() == year && date.getMonthValue() == month);
            delegate.updateCalendarScheme(calendar);
            w.add(calendar);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), J * x);
    }
}
