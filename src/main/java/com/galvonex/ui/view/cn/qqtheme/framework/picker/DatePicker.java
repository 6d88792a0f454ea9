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
 * 日期选择器：年、月、日三个滚轮（mode 1 只有年和月），可选范围由起止日期限定；月和日随年月变化。
 */
public class DatePicker extends WheelPicker {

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
    private OnYearMonthDayPickListener listener;
    private final String yearLabel = FlutterMultiLangModel.getFormattedText("contact_year", null);
    private final String monthLabel = FlutterMultiLangModel.getFormattedText("contact_month", null);
    private final String dayLabel = FlutterMultiLangModel.getFormattedText("contact_ri", null);

    /**
     * @param mode 0 year, month and day; 1 year and month
     */
    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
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
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected View createBodyView() {
        clampSelection();
        LinearLayout pickerView = new LinearLayout(activity);
        pickerView.setOrientation(LinearLayout.HORIZONTAL);

        final WheelView yearWheelView = createWheelView();
        pickerView.addView(yearWheelView);
        pickerView.addView(createLabelView(yearLabel));
        final WheelView monthWheelView = createWheelView();
        pickerView.addView(monthWheelView);
        pickerView.addView(createLabelView(monthLabel));
        final WheelView dayWheelView = createWheelView();
        if (mode != 1) {
            pickerView.addView(dayWheelView);
            pickerView.addView(createLabelView(dayLabel));
        }

        List<String> years = new ArrayList<>();
        for (int year = startYear; year <= endYear; year++) {
            years.add(String.valueOf(year));
        }
        yearWheelView.setItems(years, String.valueOf(selectedYear));
        monthWheelView.setItems(monthsOf(selectedYear), DateUtils.fillZero(selectedMonth));
        dayWheelView.setItems(daysOf(selectedYear, selectedMonth), DateUtils.fillZero(selectedDay));

        yearWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedYear = DateUtils.trimZero(item);
                clampSelection();
                monthWheelView.setItems(monthsOf(selectedYear), DateUtils.fillZero(selectedMonth));
            }
        });
        monthWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedMonth = DateUtils.trimZero(item);
                clampSelection();
                dayWheelView.setItems(daysOf(selectedYear, selectedMonth), DateUtils.fillZero(selectedDay));
            }
        });
        dayWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedDay = DateUtils.trimZero(item);
            }
        });
        return pickerView;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDatePicked(String.valueOf(selectedYear), DateUtils.fillZero(selectedMonth),
                    DateUtils.fillZero(selectedDay));
        }
    }



    private int firstMonth(int year) {
        return year == startYear ? startMonth : 1;
    }

    private int lastMonth(int year) {
        return year == endYear ? endMonth : 12;
    }

    private int firstDay(int year, int month) {
        return year == startYear && month == startMonth ? startDay : 1;
    }

    private int lastDay(int year, int month) {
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
        selectedYear = Math.max(startYear, Math.min(selectedYear, endYear));
        selectedMonth = Math.max(firstMonth(selectedYear), Math.min(selectedMonth, lastMonth(selectedYear)));
        selectedDay = Math.max(firstDay(selectedYear, selectedMonth),
                Math.min(selectedDay, lastDay(selectedYear, selectedMonth)));
    }

    /**
     * The picked date; month and day are two digits ("03").
     */
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
