/*
 * Builds wheel columns inside WheelPicker's body view and keeps the selected year, month, day and
 * week in fields that the wheel listeners update and onSubmit reports. Per year and month, helper
 * methods derive the first and last allowed month and day from the start and end fields, and
 * clampSelection pulls the selection inside them before each dependent wheel is refilled. Mode 3
 * uses a separate year-and-week body whose week numbers and labels come from java.util.Calendar in
 * the default locale's week rules. The range and selection setters only store values, so they must
 * be called before the body view is created.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.ui.view.cn.qqtheme.framework.util.DateUtils;
import com.galvonex.ui.view.cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择器：年、月、日三个滚轮（mode 1 只有年和月，mode 3 为年和周），可选范围由起止日期限定；月和日随年月变化。
 */
public class DatePicker extends WheelPicker {

    /**
     * Any mode other than 1 and 3 shows the day wheel.
     */
    private final int mode;
    private int startYear = 1900;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2100;
    private int endMonth = 12;
    private int endDay = 31;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /** Week of the year in the device's week rules (Calendar.WEEK_OF_YEAR), for mode 3. */
    private int selectedWeek;
    private OnDatePickListener listener;
    private final String yearLabel = FlutterMultiLangModel.getFormattedText("contact_year", null);
    private final String monthLabel = FlutterMultiLangModel.getFormattedText("contact_month", null);
    private final String dayLabel = FlutterMultiLangModel.getFormattedText("contact_ri", null);

    /**
     * @param mode 0 year, month and day; 1 year and month; 3 year and week
     */
    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based; the picker keeps months 1-based.
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
        selectedWeek = today.get(Calendar.WEEK_OF_YEAR);
        // Under the locale's week rules, the last days of December can already count as week 1 of
        // the next year, so the year is advanced to match that week number.
        if (mode == 3 && selectedWeek == 1 && selectedMonth == 12) {
            selectedYear++;
        }
    }

    /**
     * Whole years: from January 1st of startYear to December 31st of endYear.
     */
    public void setYearRange(int startYear, int endYear) {
        setRangeStart(startYear, 1, 1);
        setRangeEnd(endYear, 12, 31);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        // Stored as given; clampSelection moves the date into the range when the body is built.
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setSelectedItem(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
    }

    public void setSelectedWeek(int year, int week) {
        // The week should lie between 1 and the year's week count; only a later change of year
        // caps it.
        selectedYear = year;
        selectedWeek = week;
    }

    /**
     * The listener of the picker's mode: OnYearMonthDayPickListener, OnYearMonthPickListener or
     * OnWeekPickListener.
     */
    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected View createBodyView() {
        // Clamping before the wheels are filled makes each wheel's initial item one of its own
        // items.
        clampSelection();
        LinearLayout pickerView = new LinearLayout(activity);
        pickerView.setOrientation(LinearLayout.HORIZONTAL);
        if (mode == 3) {
            return createWeekBodyView(pickerView);
        }

        final WheelView yearWheelView = createWheelView();
        pickerView.addView(yearWheelView);
        pickerView.addView(createLabelView(yearLabel));
        final WheelView monthWheelView = createWheelView();
        pickerView.addView(monthWheelView);
        pickerView.addView(createLabelView(monthLabel));
        final WheelView dayWheelView = createWheelView();
        // In mode 1 the day wheel is still built and filled but not added, so only year and month
        // show.
        if (mode != 1) {
            pickerView.addView(dayWheelView);
            pickerView.addView(createLabelView(dayLabel));
        }

        List<String> years = new ArrayList<>();
        for (int year = startYear; year <= endYear; year++) {
            years.add(String.valueOf(year));
        }
        yearWheelView.setItems(years, String.valueOf(selectedYear));
        // With the range starting in March of the start year and that year selected, the month
        // wheel starts at 03.
        monthWheelView.setItems(monthsOf(selectedYear), DateUtils.fillZero(selectedMonth));
        dayWheelView.setItems(daysOf(selectedYear, selectedMonth), DateUtils.fillZero(selectedDay));

        yearWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                // A new year can leave the month or day outside its bounds, so the selection is
                // clamped before the month wheel is refilled with that year's months.
                selectedYear = DateUtils.trimZero(item);
                clampSelection();
                monthWheelView.setItems(monthsOf(selectedYear), DateUtils.fillZero(selectedMonth));
            }
        });
        monthWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                // The same applies one level down: moving from day 31 to a 28-day February clamps
                // the day to 28 before the day wheel is rebuilt.
                selectedMonth = DateUtils.trimZero(item);
                clampSelection();
                dayWheelView.setItems(daysOf(selectedYear, selectedMonth), DateUtils.fillZero(selectedDay));
            }
        });
        dayWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                // The day is the last link and changes no other wheel.
                selectedDay = DateUtils.trimZero(item);
            }
        });
        return pickerView;
    }

    private View createWeekBodyView(LinearLayout pickerView) {
        final WheelView yearWheelView = createWheelView();
        pickerView.addView(yearWheelView);
        pickerView.addView(createLabelView(yearLabel));
        final WheelView weekWheelView = createWheelView();
        pickerView.addView(weekWheelView);

        List<String> years = new ArrayList<>();
        for (int year = startYear; year <= endYear; year++) {
            years.add(String.valueOf(year));
        }
        yearWheelView.setItems(years, String.valueOf(selectedYear));
        // The initial item is the label computed for selectedWeek, matching the format weeksOf
        // uses.
        weekWheelView.setItems(weeksOf(selectedYear), weekLabel(selectedYear, selectedWeek));
        yearWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedYear = DateUtils.trimZero(item);
                // Caps the week at the new year's count, so week 53 becomes 52 in a 52-week year.
                selectedWeek = Math.min(selectedWeek, weekCount(selectedYear));
                weekWheelView.setItems(weeksOf(selectedYear), weekLabel(selectedYear, selectedWeek));
            }
        });
        weekWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                // weeksOf lists weeks 1..n in order, so index 0 is week 1.
                selectedWeek = selectedIndex + 1;
            }
        });
        return pickerView;
    }

    @Override
    protected void onSubmit() {
        // The listener's type picks the payload; a listener that implements none of the three
        // interfaces gets no call.
        if (listener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) listener).onDatePicked(String.valueOf(selectedYear),
                    DateUtils.fillZero(selectedMonth), DateUtils.fillZero(selectedDay));
        } else if (listener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) listener).onDatePicked(String.valueOf(selectedYear),
                    DateUtils.fillZero(selectedMonth));
        } else if (listener instanceof OnWeekPickListener) {
            // The week's first day can fall in the previous year, so the date string takes its
            // year from that Calendar rather than from selectedYear.
            Calendar first = firstDayOfWeek(selectedYear, selectedWeek);
            String dateTime = first.get(Calendar.YEAR) + "-" + DateUtils.fillZero(first.get(Calendar.MONTH) + 1)
                    + "-" + DateUtils.fillZero(first.get(Calendar.DAY_OF_MONTH));
            ((OnWeekPickListener) listener).onWeekPicked(dateTime, weekLabel(selectedYear, selectedWeek), selectedWeek);
        }
    }

    private int weekCount(int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() and then setting YEAR leaves 1 January of that year, and getActualMaximum gives
        // how many weeks the locale's rules give it, 52 or 53.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        return calendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
    }

    private Calendar firstDayOfWeek(int year, int week) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time, so only the year, week and weekday decide the date.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        // Moving to the locale's first weekday gives the start of that week.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        return calendar;
    }

    /**
     * The week's number and its first and last day, e.g. "12 (03-18~03-24)".
     */
    private String weekLabel(int year, int week) {
        Calendar first = firstDayOfWeek(year, week);
        Calendar last = (Calendar) first.clone();
        // Adding 6 days gives the last day; Calendar rolls the month and year over, so a label can
        // span a month change.
        last.add(Calendar.DAY_OF_MONTH, 6);
        return week + " (" + DateUtils.fillZero(first.get(Calendar.MONTH) + 1) + "-"
                + DateUtils.fillZero(first.get(Calendar.DAY_OF_MONTH)) + "~"
                + DateUtils.fillZero(last.get(Calendar.MONTH) + 1) + "-"
                + DateUtils.fillZero(last.get(Calendar.DAY_OF_MONTH)) + ")";
    }

    private List<String> weeksOf(int year) {
        List<String> weeks = new ArrayList<>();
        int count = weekCount(year);
        for (int week = 1; week <= count; week++) {
            weeks.add(weekLabel(year, week));
        }
        return weeks;
    }



    private int firstMonth(int year) {
        // Only the start year can begin after January, and only the end year can stop before
        // December; a start month of 3 in the start year lists 03 to 12.
        return year == startYear ? startMonth : 1;
    }

    private int lastMonth(int year) {
        return year == endYear ? endMonth : 12;
    }

    private int firstDay(int year, int month) {
        return year == startYear && month == startMonth ? startDay : 1;
    }

    private int lastDay(int year, int month) {
        // Takes the smaller of endDay and the month's length, so an end day of 31 in a 30-day
        // month stops at 30.
        int days = DateUtils.calculateDaysInMonth(year, month);
        return year == endYear && month == endMonth ? Math.min(endDay, days) : days;
    }

    private List<String> monthsOf(int year) {
        List<String> months = new ArrayList<>();
        for (int month = firstMonth(year); month <= lastMonth(year); month++) {
            months.add(DateUtils.fillZero(month));
        }
        return months;
    }

    private List<String> daysOf(int year, int month) {
        List<String> days = new ArrayList<>();
        for (int day = firstDay(year, month); day <= lastDay(year, month); day++) {
            days.add(DateUtils.fillZero(day));
        }
        return days;
    }

    /**
     * Keeps the selected date inside the range and its month.
     */
    private void clampSelection() {
        // Order matters: the month bounds depend on the year, and the day bounds depend on both.
        // With the range starting on 15 March, a selection of 5 January in the start year becomes
        // 15 March.
        selectedYear = Math.max(startYear, Math.min(selectedYear, endYear));
        selectedMonth = Math.max(firstMonth(selectedYear), Math.min(selectedMonth, lastMonth(selectedYear)));
        selectedDay = Math.max(firstDay(selectedYear, selectedMonth),
                Math.min(selectedDay, lastDay(selectedYear, selectedMonth)));
    }

    /**
     * What the picker tells when the user confirms; one of the interfaces below.
     */
    public interface OnDatePickListener {
    }

    /**
     * The picked date; month and day are two digits ("03").
     */
    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    /**
     * The picked month (mode 1); the month is two digits ("03").
     */
    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }

    /**
     * The picked week (mode 3): its first day ("2024-03-18"), its label and its number in the
     * year.
     */
    public interface OnWeekPickListener extends OnDatePickListener {
        void onWeekPicked(String dateTime, String weekString, int weekIndex);
    }
}
