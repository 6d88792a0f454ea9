package com.haibin.calendarview;

import android.content.Context;

/**
 * Stand-in for CalendarView's (com.haibin:calendarview 3.x) BaseMonthView: the days of one month,
 * with the leading and trailing days of the months around it to fill the rows, under the member
 * names that the tree's month views use.
 */
public abstract class BaseMonthView extends BaseView {

    /** The pager that shows the months. */
    MonthViewPager mMonthViewPager;
    /** Year and month (1 to 12). */
    protected int mYear;
    protected int mMonth;
    /** Number of rows. */
    protected int mLineCount;
    /** Days of the next month that end the last row. */
    protected int mNextDiff;

    public BaseMonthView(Context context) {
        super(context);
    }

    void setup(CalendarViewDelegate delegate, MonthViewPager pager, CalendarLayout layout, int year, int month) {
        setup(delegate);
        mMonthViewPager = pager;
        mParentLayout = layout;
        mYear = year;
        mMonth = month;
        int weekStart = delegate.getWeekStart();
        int before = CalendarUtil.getMonthViewStartDiff(year, month, weekStart);
        int days = CalendarUtil.getMonthDaysCount(year, month);
        mLineCount = delegate.getMonthViewShowMode() == CalendarViewDelegate.MODE_FIX_MONTH ? 6 : (before + days + 6) / 7;
        mNextDiff = mLineCount * 7 - before - days;

        mItems.clear();
        java.time.LocalDate first = java.time.LocalDate.of(year, month, 1).minusDays(before);
        for (int index = 0; index < mLineCount * 7; index++) {
            java.time.LocalDate date = first.plusDays(index);
            Calendar calendar = delegate.day(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
            calendar.setCurrentMonth(date.getYear() == year && date.getMonthValue() == month);
            delegate.updateCalendarScheme(calendar);
            mItems.add(calendar);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), mLineCount * mItemHeight);
    }
}
