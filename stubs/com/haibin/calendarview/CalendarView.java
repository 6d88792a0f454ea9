package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CalendarView (com.haibin:calendarview 3.x) in range mode: a week bar over a pager of
 * months (the layout's {@code month_view} class draws them) between a first and a last day, where
 * a tap chooses the start and the next tap the end of a range.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarRangeSelectListener {

        /** A day outside the calendar's range was tapped. */
        void onCalendarSelectOutOfRange(Calendar calendar);

        /** The range would be shorter than the least (true) or longer than the most (false). */
        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        /** A start (isEnd false) or an end (isEnd true) was chosen. */
        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnMonthChangeListener {

        /** The month shown is now this one (1 to 12). */
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {

        /** True takes the day out of choice. */
        boolean onCalendarIntercept(Calendar calendar);

        /** A day taken out of choice was tapped. */
        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    interface OnInnerDateSelectedListener {

        /** A day of a month view was chosen. */
        void onMonthDateSelected(Calendar calendar, boolean isClick);
    }

    private final CalendarViewDelegate delegate;
    private final MonthViewPager pager;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        delegate = new CalendarViewDelegate(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        addView(new WeekBar(context, delegate), new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * density)));
        pager = new MonthViewPager(context, delegate);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        delegate.mInnerListener = (calendar, isClick) -> pager.refresh();
        pager.showMonth(getCurYear(), getCurMonth(), false);
    }

    public int getCurYear() {
        return delegate.current.getYear();
    }

    public int getCurMonth() {
        return delegate.current.getMonth();
    }

    public int getCurDay() {
        return delegate.current.getDay();
    }

    /**
     * Days outside the range cannot be chosen and months outside it are not shown; a chosen range
     * that leaves it is dropped.
     */
    public void setRange(int minYear, int minYearMonth, int minYearDay,
                         int maxYear, int maxYearMonth, int maxYearDay) {
        int shown = pager.getCurrentItem();
        int year = pager.yearAt(shown);
        int month = pager.monthAt(shown);
        delegate.minRange = CalendarUtil.of(LocalDate.of(minYear, minYearMonth, minYearDay));
        delegate.maxRange = CalendarUtil.of(LocalDate.of(maxYear, maxYearMonth, maxYearDay));
        if ((delegate.mSelectedStartRangeCalendar != null && !delegate.isInRange(delegate.mSelectedStartRangeCalendar))
                || (delegate.mSelectedEndRangeCalendar != null && !delegate.isInRange(delegate.mSelectedEndRangeCalendar))) {
            delegate.mSelectedStartRangeCalendar = null;
            delegate.mSelectedEndRangeCalendar = null;
        }
        pager.rangeChanged(year, month);
    }

    public Calendar getMinRangeCalendar() {
        return delegate.day(delegate.minRange.getYear(), delegate.minRange.getMonth(), delegate.minRange.getDay());
    }

    public Calendar getMaxRangeCalendar() {
        return delegate.day(delegate.maxRange.getYear(), delegate.maxRange.getMonth(), delegate.maxRange.getDay());
    }

    public void scrollToCurrent(boolean smoothScroll) {
        int before = pager.getCurrentItem();
        pager.showMonth(getCurYear(), getCurMonth(), smoothScroll);
        if (pager.getCurrentItem() == before) {
            pager.notifyMonthChange();
        }
    }

    public void scrollToPre(boolean smoothScroll) {
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1, smoothScroll);
        }
    }

    public void scrollToNext(boolean smoothScroll) {
        if (pager.getCurrentItem() < delegate.monthCount() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, smoothScroll);
        }
    }

    /**
     * Starts a new range at the day (month 1 to 12), unless it is out of range or intercepted.
     */
    public void setSelectStartCalendar(int year, int month, int day) {
        Calendar calendar = delegate.day(year, month, day);
        if (!choosable(calendar)) {
            return;
        }
        delegate.mSelectedStartRangeCalendar = calendar;
        delegate.mSelectedEndRangeCalendar = null;
        if (delegate.mCalendarRangeSelectListener != null) {
            delegate.mCalendarRangeSelectListener.onCalendarRangeSelect(calendar, false);
        }
        pager.refresh();
    }

    /**
     * Ends the range at the day; without a start, the day starts it.
     */
    public void setSelectEndCalendar(int year, int month, int day) {
        if (delegate.mSelectedStartRangeCalendar == null) {
            setSelectStartCalendar(year, month, day);
            return;
        }
        Calendar calendar = delegate.day(year, month, day);
        if (!choosable(calendar)) {
            return;
        }
        if (calendar.compareTo(delegate.mSelectedStartRangeCalendar) < 0) {
            delegate.mSelectedEndRangeCalendar = delegate.mSelectedStartRangeCalendar;
            delegate.mSelectedStartRangeCalendar = calendar;
        } else {
            delegate.mSelectedEndRangeCalendar = calendar;
        }
        if (delegate.mCalendarRangeSelectListener != null) {
            delegate.mCalendarRangeSelectListener.onCalendarRangeSelect(calendar, true);
        }
        pager.refresh();
    }

    /**
     * The days from the start to the end of the chosen range, less those intercepted; empty while
     * no end is chosen.
     */
    public List<Calendar> getSelectCalendarRange() {
        List<Calendar> days = new ArrayList<>();
        if (delegate.mSelectedStartRangeCalendar == null || delegate.mSelectedEndRangeCalendar == null) {
            return days;
        }
        long first = CalendarUtil.epochDay(delegate.mSelectedStartRangeCalendar);
        long last = CalendarUtil.epochDay(delegate.mSelectedEndRangeCalendar);
        for (long day = first; day <= last; day++) {
            LocalDate date = LocalDate.ofEpochDay(day);
            Calendar calendar = delegate.day(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
            if (delegate.mCalendarInterceptListener == null || !delegate.mCalendarInterceptListener.onCalendarIntercept(calendar)) {
                days.add(calendar);
            }
        }
        return days;
    }

    /**
     * The chosen day (the range's start), or null.
     */
    public Calendar getSelectedCalendar() {
        return delegate.mSelectedStartRangeCalendar;
    }

    public void setTextColor(int currentDayTextColor, int curMonthTextColor, int otherMonthTextColor,
                             int curMonthLunarTextColor, int otherMonthLunarTextColor) {
        delegate.currentDayTextColor = currentDayTextColor;
        delegate.currentMonthTextColor = curMonthTextColor;
        delegate.otherMonthTextColor = otherMonthTextColor;
        pager.refresh();
    }

    public void setSelectedColor(int selectedThemeColor, int selectedTextColor, int selectedLunarTextColor) {
        delegate.selectedThemeColor = selectedThemeColor;
        delegate.selectedTextColor = selectedTextColor;
        pager.refresh();
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        delegate.mCalendarRangeSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        delegate.monthChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        delegate.mCalendarInterceptListener = listener;
        pager.refresh();
    }

    private boolean choosable(Calendar calendar) {
        return delegate.isInRange(calendar) && (delegate.mCalendarInterceptListener == null || !delegate.mCalendarInterceptListener.onCalendarIntercept(calendar));
    }

    /**
     * The names of the week days, from the first day of the week.
     */
    private static final class WeekBar extends View {

        private final CalendarViewDelegate delegate;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String[] names = DateFormatSymbols.getInstance().getShortWeekdays();

        WeekBar(Context context, CalendarViewDelegate delegate) {
            super(context);
            this.delegate = delegate;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
            paint.setColor(0xFF999999);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int padding = delegate.getCalendarPadding();
            float width = (getWidth() - 2f * padding) / 7f;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
            for (int column = 0; column < 7; column++) {
                // getShortWeekdays: 1 Sunday .. 7 Saturday
                int weekday = (delegate.getWeekStart() - 1 + column) % 7 + 1;
                canvas.drawText(names[weekday], padding + width * column + width / 2f, baseline, paint);
            }
        }
    }
}
