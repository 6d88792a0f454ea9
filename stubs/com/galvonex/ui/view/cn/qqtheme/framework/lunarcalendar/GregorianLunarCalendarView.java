package com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Stand-in for the lunar-calendar library's GregorianLunarCalendarView: a date wheel whose chosen
 * day DialogGLC hands to its listener. Member names are those the tree's code calls. It picks
 * Gregorian dates with the platform DatePicker.
 */
public class GregorianLunarCalendarView extends LinearLayout {

    private final DatePicker datePicker;

    public GregorianLunarCalendarView(Context context) {
        super(context);
        datePicker = new DatePicker(context);
        addView(datePicker);
    }

    /**
     * Shows the given day (month 1 to 12), or today when date is null; the years selectable are
     * limited to range[0]..range[1] when a range is given.
     */
    public void resetDate(Calendar date, int[] range) {
        Calendar calendar = date != null ? date : Calendar.getInstance();
        if (range != null && range.length >= 2) {
            Calendar min = Calendar.getInstance();
            min.set(range[0], Calendar.JANUARY, 1);
            Calendar max = Calendar.getInstance();
            max.set(range[1], Calendar.DECEMBER, 31);
            datePicker.setMinDate(min.getTimeInMillis());
            datePicker.setMaxDate(max.getTimeInMillis());
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public CalendarData getCalendarData() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return new CalendarData(calendar);
    }

    /**
     * The chosen day.
     */
    public static class CalendarData {
        private final Calendar calendar;

        public CalendarData(Calendar calendar) {
            this.calendar = calendar;
        }

        public Calendar getCalendar() {
            return calendar;
        }
    }
}
