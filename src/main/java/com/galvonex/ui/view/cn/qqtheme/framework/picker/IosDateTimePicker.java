/*
 * Builds a three-wheel picker from an inflated layout. The first wheel has one row per calendar
 * day from 1 January of startYear to 31 December of endYear, labelled with a localized month-day
 * format or a today string, and the other two wheels give the hour and minute. setDate and
 * setMinuteStep prepare fields that createBodyView reads to choose each wheel's starting row, and
 * the wheel listeners overwrite selectedDate, yearString, selectedHour and selectedMinute as the
 * user scrolls. On submit the year, month and day are parsed back from yearString joined to the
 * selected label, or taken from the current date when the label is today or empty, and are passed
 * to the listener.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.ui.view.cn.qqtheme.framework.util.DateUtils;
import com.galvonex.ui.view.cn.qqtheme.framework.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Date Picker including DatePicker and TimePicker
 */
public class IosDateTimePicker extends WheelPicker {
    /**
     * Parses "year-label" strings in the submit getters; it shares the month-day pattern with
     * monthDayFormat, so every label the wheel shows can be read back.
     */
    private SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy-" + FlutterMultiLangModel.getFormattedText("date_formatter_m_d", null));
    private SimpleDateFormat monthDayFormat = new SimpleDateFormat(FlutterMultiLangModel.getFormattedText("date_formatter_m_d", null));
    /**
     * onSubmit casts it to OnYearMonthDayTimePickListener, the only sub-interface here that
     * declares a method.
     */
    private OnDateTimePickListener listener;
    /**
     * Empty until setDate or a wheel listener sets them; createBodyView and the getters treat ""
     * as unset.
     */
    private String selectedHour = "";
    private String selectedMinute = "";
    /**
     * The chosen day's label, not a date; yearString supplies the year needed to parse it back.
     */
    private String selectedDate = "";
    private String yearString = "";


    private int startYear;
    private int endYear;
    /**
     * Default to today; month is 0-based as Calendar.MONTH returns it, and setDate stores its
     * month in the same form.
     */
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private int month = Calendar.getInstance().get(Calendar.MONTH);
    private int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    /**
     * 2 gives a twelve-hour hour wheel; any other value gives a 24-hour one.
     */
    private int mode;
    private int minuteStep = 1;
    private int state = 0;


    /**
     * Instantiates a new Date time picker.
     *
     * @param activity  the activity
     * @param mode      时间选择模式 如：2表示12小时制
     * @param startYear 可选日期的开始年份
     * @param endYear   可选日期的结束年份
     */
    public IosDateTimePicker(Activity activity, int mode, int startYear, int endYear) {
        super(activity);
        this.mode = mode;
        // The year range is only stored here; buildDateMap reads it when the body is created.
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /**
     * The year, month and day are compared. The result must equal a label from
     * buildDateMap for the day wheel to preselect it.
     */
    private String formatDateLabel(int year, int month, int day) {
        // Calendar.set takes a 0-based month, so (2024, 1, 29) is 29 February 2024; the time of
        // day stays the current one.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        Calendar today = Calendar.getInstance();
        if (com.melvenix.android.util.DateUtils.isSameUnitCalendar(calendar, today, Calendar.DAY_OF_MONTH)) {
            return AndroidUtils.getStringRes(com.ocrm.im.R.string.today);
        }
        return monthDayFormat.format(calendar.getTime());
    }

    /**
     * 设置每分钟显示的间隔
     *
     * @param minuteStep 间隔，不在1到59之间时取1
     */
    public void setMinuteStep(int minuteStep) {
        // Out-of-range steps fall back to 1. Example: 15 gives the four minutes 0, 15, 30 and 45.
        if (minuteStep <= 0 || minuteStep >= 60) {
            minuteStep = 1;
        }
        this.minuteStep = minuteStep;
    }

    /**
     * 设置时间选择监听器
     *
     * @param listener 监听器
     */
    public void setOnDateTimePickListener(OnDateTimePickListener listener) {
        this.listener = listener;
    }


    /**
     * 设置时间，默认选中该时间
     */
    public void setDate(int year, int month, int day, int hour, int minute) {
        Calendar today = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // month is 0-based, as in Calendar.set. selectedDate gets the label the day wheel shows
        // for this date, so the getters still parse it when the user never scrolls that wheel.
        calendar.set(year, month, day);
        calendar.getTime();
        if (com.melvenix.android.util.DateUtils.isSameUnitCalendar(calendar, today, Calendar.DAY_OF_MONTH)) {
            selectedDate = AndroidUtils.getStringRes(com.ocrm.im.R.string.today);
        } else {
            selectedDate = monthDayFormat.format(calendar.getTime());
        }
        // Kept alongside the label because the label alone carries no year.
        yearString = String.valueOf(year);
        this.year = year;
        this.month = month;
        this.day = day;
        // Kept in 24-hour form; createBodyView converts it for mode 2.
        selectedHour = DateUtils.fillZero(hour);
        selectedMinute = DateUtils.fillZero(minute);
    }

    @Override
    @NonNull
    protected View createBodyView() {
        // Inflated from the application context with no parent; the three wheels are looked up by
        // id in this layout.
        View pickerView = LayoutInflater.from(MelvenixApplication.getContext()).inflate(com.ocrm.im.R.layout.ios_style_date_time_picker, null);
        WheelView wheelDay = (WheelView) pickerView.findViewById(com.ocrm.im.R.ViewId.wv_day);
        wheelDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        wheelDay.setTextColor(textColorNormal, textColorSelected);
        wheelDay.setLineVisible(lineVisible);
        wheelDay.setLineColor(lineColor);
        wheelDay.setOffset(offset);

        final WheelView wheelHour = (WheelView) pickerView.findViewById(com.ocrm.im.R.ViewId.wv_hour);
        wheelHour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        wheelHour.setTextColor(textColorNormal, textColorSelected);
        wheelHour.setLineVisible(lineVisible);
        wheelHour.setLineColor(lineColor);
        wheelHour.setOffset(offset);

        final WheelView wheelMinute = (WheelView) pickerView.findViewById(com.ocrm.im.R.ViewId.wv_minute);
        wheelMinute.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        wheelMinute.setTextColor(textColorNormal, textColorSelected);
        wheelMinute.setLineVisible(lineVisible);
        wheelMinute.setLineColor(lineColor);
        wheelMinute.setOffset(offset);

        // Wheel labels and their dates come from one LinkedHashMap, which keeps insertion order,
        // so index i of monthKeyList and of monthValueList refer to the same day.
        final Map<Date, String> map = buildDateMap(startYear, endYear);
        List<String> monthKeyList = new ArrayList<>(366);
        monthKeyList.addAll(map.values());
        String formatDate = formatDateLabel(year, month, day);
        final List<Date> monthValueList = new ArrayList<Date>(map.keySet());
        // A label recurs once per year in range, so the row is the one with formatDate in the
        // set year.
        int dayIndex = Math.max(0, monthKeyList.indexOf(formatDate));
        Calendar rowCalendar = Calendar.getInstance();
        for (int i = 0; i < monthValueList.size(); i++) {
            rowCalendar.setTime(monthValueList.get(i));
            if (rowCalendar.get(Calendar.YEAR) == year && formatDate.equals(monthKeyList.get(i))) {
                dayIndex = i;
            }
        }
        wheelDay.setItems(monthKeyList, dayIndex);
        wheelDay.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedDate = item;
                // Takes the year from the row's Date rather than from the label, so equal labels
                // in different years report their own year.
                Date date = monthValueList.get(selectedIndex);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                yearString = String.valueOf(calendar.get(Calendar.YEAR));
            }
        });

        ArrayList<String> hours = new ArrayList<>();
        // mode 2 uses a twelve-hour clock
        if (this.mode == 2) {
            for (int i = 1; i <= 12; i++) {
                hours.add(DateUtils.fillZero(i));
            }
            // Skipped when setDate was never called; 0 becomes 12 and 13 becomes 1, with no AM or
            // PM kept.
            if (!"".equals(selectedHour)) {
                int twelveHour = Integer.parseInt(selectedHour) % 12;
                selectedHour = DateUtils.fillZero(twelveHour == 0 ? 12 : twelveHour);
            }
        } else {
            for (int i = 0; i < 24; i++) {
                hours.add(DateUtils.fillZero(i));
            }
        }

        wheelHour.setItems(hours, selectedHour);
        ArrayList<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i += minuteStep) {
            minutes.add(DateUtils.fillZero(i));
        }
        // An unset minute opens on index 0; otherwise it is minute divided by minuteStep, so
        // minute 37 with step 15 gives index 2, the 30 entry.
        int index = "".equals(selectedMinute) || Integer.valueOf(selectedMinute) > 60 ? 0 : Integer.valueOf(selectedMinute) / minuteStep;
        wheelMinute.setItems(minutes, index < minutes.size() ? index : 0);
        wheelHour.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedHour = item;
            }
        });
        wheelMinute.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedMinute = item;
            }
        });
        return pickerView;
    }

    /**
     * 通过开始年份和结束年份，构建每一天的数据map
     */
    private Map<Date, String> buildDateMap(int startYear, int endYear) {
        // Days run from 1 January of startYear in one-day steps up to and including 31 December
        // of endYear. Both ends keep the current time of day.
        Calendar today = Calendar.getInstance();
        Calendar beginDate = Calendar.getInstance();
        beginDate.set(startYear, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Month 11 is December because Calendar months are 0-based. Example: 2023 to 2025 gives
        // 365 + 366 + 365 = 1096 rows, and a start year after the end year gives an empty map.
        endDate.set(endYear, 11, 31);
        Map<Date, String> map = new LinkedHashMap<Date, String>(366);
        while (!beginDate.after(endDate)) {
            Date date = beginDate.getTime();
            String strDate;
            // The match uses year, month and day, so the today label appears at most once.
            if (com.melvenix.android.util.DateUtils.isSameUnitCalendar(beginDate, today, Calendar.DAY_OF_MONTH)) {
                strDate = AndroidUtils.getStringRes(com.ocrm.im.R.string.today);
            } else {
                strDate = monthDayFormat.format(date);
            }
            // Keyed by the Date, so a label that recurs in a later year gets a row of its own.
            map.put(date, strDate);
            beginDate.add(Calendar.DATE, 1);
        }
        return map;
    }

    /**
     * Gives the current year for the today label, for an empty selection and when parsing fails;
     * otherwise the year parsed from yearString joined to the label. The two fields match the
     * selected row because the day wheel listener sets both.
     */
    private String getYearString() {
        String yearString = "" + Calendar.getInstance().get(Calendar.YEAR);
        if (AndroidUtils.getStringRes(com.ocrm.im.R.string.today).equals(selectedDate) || "".equals(selectedDate)) {
            yearString = "" + Calendar.getInstance().get(Calendar.YEAR);
        } else {
            try {
                Date date = yearMonthDayFormat.parse(this.yearString + "-" + selectedDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                yearString = "" + calendar.get(Calendar.YEAR);
            } catch (ParseException e) {
            }
        }
        return yearString;
    }

    /**
     * Returns a 1-based month without padding, Calendar.MONTH + 1, so March gives "3". A failed
     * parse leaves it empty, unlike the year.
     */
    private String getMonthString() {
        String monthString = "";
        if (AndroidUtils.getStringRes(com.ocrm.im.R.string.today).equals(selectedDate) || "".equals(selectedDate)) {
            monthString = "" + (Calendar.getInstance().get(Calendar.MONTH) + 1);
        } else {
            try {
                Date date = yearMonthDayFormat.parse(yearString + "-" + selectedDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                monthString = "" + (calendar.get(Calendar.MONTH) + 1);
            } catch (ParseException e) {
            }
        }
        return monthString;
    }

    /**
     * Follows the same rules as getMonthString for the day of month; a failed parse returns an
     * empty string.
     */
    private String getDayString() {
        String dayString = "";
        if (AndroidUtils.getStringRes(com.ocrm.im.R.string.today).equals(selectedDate) || "".equals(selectedDate)) {
            dayString = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "";
        } else {
            try {
                Date date = yearMonthDayFormat.parse(yearString + "-" + selectedDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                dayString = "" + calendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
            }
        }
        return dayString;
    }

    /**
     * Does nothing without a listener. The listener must implement OnYearMonthDayTimePickListener,
     * or the cast throws ClassCastException. Hour and minute are the wheel item texts, so in mode
     * 2 the hour arrives in twelve-hour form.
     */
    @Override
    protected void onSubmit() {
        if (listener == null) {
            return;
        }
        String year = getYearString();
        String month = getMonthString();
        String day = getDayString();
        ((OnYearMonthDayTimePickListener) listener).onDateTimePicked(year, month, day, selectedHour, selectedMinute);
    }

    /**
     * The interface On date time pick listener.
     */
    public interface OnDateTimePickListener {
    }

    /**
     * Year,month and day pick callback
     */
    public interface OnYearMonthDayTimePickListener extends OnDateTimePickListener {
        /**
         * On date time picked abstract
         *
         * @param year   the year
         * @param month  the month
         * @param day    the day
         * @param hour   the hour
         * @param minute the minute
         */
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    /**
     * Year,and month pick callback
     */
    public interface OnYearMonthPickListener extends OnDateTimePickListener {
    }

    /**
     * Month and day pick callback
     */
    public interface OnMonthDayPickListener extends OnDateTimePickListener {
    }

}
