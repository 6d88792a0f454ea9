/*
 * Builds a wheel-based date and time picker whose body is a horizontal row of year, month, day,
 * hour and minute wheels, each followed by a text label, and reports the chosen values to a
 * listener on submit. The constructor fills the year, month and day string lists and defaults the
 * hour and minute to the current time, and setYearRange and setSelectedItems adjust them before
 * the body is built. createBodyView reads those lists and indices and hides wheels by mode. It
 * installs listeners that write the selected index or item back into the shared fields, rebuilding
 * the day list when the year or month changes. onSubmit reads the same fields and calls the
 * listener method chosen by the mode.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.ui.view.cn.qqtheme.framework.util.DateUtils;
import com.galvonex.ui.view.cn.qqtheme.framework.widget.WheelView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Date Picker including DatePicker and TimePicker
 */
public class DateTimePicker extends WheelPicker {
    /**
     * Held as the empty marker type; onSubmit casts it to the sub-interface that matches pickMode.
     */
    private OnDateTimePickListener listener;
    /**
     * Gap between minute entries; nothing in this class changes it, so the minute wheel lists all
     * 60 values.
     */
    private int minuteStep = 1;
    /**
     * Year strings in ascending order, which the binary search in findIndex depends on.
     */
    private ArrayList<String> years = new ArrayList<>();
    private ArrayList<String> months = new ArrayList<>();
    /**
     * Refilled in place by rebuildDays, so dayIndex must be checked against its new size after
     * each refill.
     */
    private ArrayList<String> days = new ArrayList<>();
    /**
     * Localized label texts looked up by key; an empty result leaves the matching label TextView
     * without text.
     */
    private String yearLabel = FlutterMultiLangModel.getFormattedText("contact_year", null);
    private String monthLabel = FlutterMultiLangModel.getFormattedText("contact_month", null);
    private String dayLabel = FlutterMultiLangModel.getFormattedText("contact_ri", null);
    /**
     * Positions into years, months and days rather than the values themselves; the getters read
     * each list at these positions.
     */
    private int yearIndex = 0;
    private int monthIndex = 0;
    private int dayIndex = 0;
    private String hourLabel = FlutterMultiLangModel.getFormattedText("contact_hours", null);
    private String minuteLabel = FlutterMultiLangModel.getFormattedText("contact_minutes", null);
    /**
     * Set once in the constructor and read by createBodyView and onSubmit; 1, 2 and 4 get special
     * handling, and any other value gives the full picker.
     */
    private int pickMode;
    /**
     * Stored as padded item strings, not indices; in mode 4 createBodyView rewrites selectedHour
     * to its twelve-hour form, which the listener then receives.
     */
    private String selectedHour = "";
    private String selectedMinute = "";

    /**
     * Instantiates a new Date time picker.
     *
     * @param activity the activity
     * @param mode     pick mode: 1 year and month, 2 month, day and time, 4 twelve-hour clock,
     *                 any other value year, month, day and time
     */
    public DateTimePicker(Activity activity, @Mode int mode) {
        super(activity);
        pickMode = mode;
        // Default year range of 51 entries; setYearRange replaces it.
        for (int i = 2000; i <= 2050; i++) {
            years.add(String.valueOf(i));
        }
        for (int j = 1; j <= 12; j++) {
            months.add(DateUtils.fillZero(j));
        }
        // The list starts with 31 days. It is rebuilt for the actual month when the body view is
        // created and when the year or month wheel fires.
        for (int k = 1; k <= 31; k++) {
            days.add(DateUtils.fillZero(k));
        }
        // textSize is inherited from WheelPicker, and createBodyView applies it as a dip size to
        // every wheel and label.
        textSize = 13;
        // default display
        selectedHour = DateUtils.fillZero(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        selectedMinute = DateUtils.fillZero(Calendar.getInstance().get(Calendar.MINUTE));
    }

    /**
     * Sets on date time pick listener.
     *
     * @param listener the listener
     */
    public void setOnDateTimePickListener(OnDateTimePickListener listener) {
        this.listener = listener;
    }

    /**
     * Set range.
     *
     * @param startYear the start year
     * @param endYear   the end year
     */
    public void setYearRange(int startYear, int endYear) {
        // Clears before refilling, so a yearIndex set earlier now points into the new list; call
        // this before setSelectedItems. If startYear is greater than endYear the list stays empty.
        years.clear();
        for (int i = startYear; i <= endYear; i++) {
            years.add(String.valueOf(i));
        }
    }

    /**
     * Set default selection.
     *
     * @param year   the year
     * @param month  the month
     * @param day    the day
     * @param hour   the hour
     * @param minute the minute
     */
    public void setSelectedItems(int year, int month, int day, int hour, int minute) {
        // Each index is looked up in its list as it stands now. days still holds the constructor's
        // 31 entries until createBodyView rebuilds it, so any day from 1 to 31 maps to day minus
        // one. Example: year 2024 with the default range gives index 24, and a value missing from
        // its list gives index 0.
        yearIndex = findIndex(years, year);
        monthIndex = findIndex(months, month);
        dayIndex = findIndex(days, day);
        // Kept in 24-hour form here; createBodyView converts it in mode 4.
        selectedHour = DateUtils.fillZero(hour);
        selectedMinute = DateUtils.fillZero(minute);
    }

    /**
     * Binary-searches a list of numeric strings for an int. The comparator may receive the list
     * element and the Integer key in either order, so it converts both with toString, drops one
     * leading zero and compares the integers; "08" against 8 gives 8 - 8 = 0. The list must be in
     * ascending numeric order for the search to hold.
     */
    private int findIndex(ArrayList<String> yearMonthAndDays, int value) {
        int comparedValue = value;
        int index = Collections.binarySearch(yearMonthAndDays, comparedValue, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                String ls = lhs.toString();
                String rs = rhs.toString();
                if (ls.startsWith("0")) {
                    ls = ls.substring(1);
                }
                if (rs.startsWith("0")) {
                    rs = rs.substring(1);
                }
                return Integer.parseInt(ls) - Integer.parseInt(rs);
            }
        });
        // A missing value yields a negative insertion point, which is replaced by the first
        // position rather than the nearest one.
        if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * Gets selected day.
     *
     * @return the selected day
     */
    public String getSelectedDay() {
        // Throws IndexOutOfBoundsException if dayIndex is past the current days list; rebuildDays
        // clamps it each time it refills the list.
        return days.get(dayIndex);
    }

    /**
     * Gets selected month.
     *
     * @return the selected month
     */
    public String getSelectedMonth() {
        return months.get(monthIndex);
    }

    /**
     * Gets selected year.
     *
     * @return the selected year
     */
    public String getSelectedYear() {
        return years.get(yearIndex);
    }

    /**
     * Builds a new body on each call. Six wheel and label pairs are added left to right in a fixed
     * order, then the mode decides visibility. Each wheel takes its items and starting position
     * from the shared fields, and listeners are attached that keep those fields in step with
     * scrolling. The day list is rebuilt for the selected year and month before the day wheel is
     * filled.
     */
    @Override
    @NonNull
    protected View createBodyView() {
        LinearLayout pickerView = new LinearLayout(activity);
        pickerView.setOrientation(LinearLayout.HORIZONTAL);
        pickerView.setGravity(Gravity.CENTER);
        pickerView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(com.ocrm.im.R.color.background_alert_component));

        WheelView yearWheelView = new WheelView(activity.getBaseContext());
        yearWheelView.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        yearWheelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        yearWheelView.setTextColor(textColorNormal, textColorSelected);
        yearWheelView.setLineVisible(lineVisible);
        yearWheelView.setLineColor(lineColor);
        yearWheelView.setOffset(offset);
        pickerView.addView(yearWheelView);

        TextView yearTextView = new TextView(activity);
        yearTextView.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        yearTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        yearTextView.setTextColor(textColorSelected);
        if (!TextUtils.isEmpty(yearLabel)) {
            yearTextView.setText(yearLabel);
        }
        pickerView.addView(yearTextView);

        WheelView monthWheelView = new WheelView(activity.getBaseContext());
        monthWheelView.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        monthWheelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        monthWheelView.setTextColor(textColorNormal, textColorSelected);
        monthWheelView.setLineVisible(lineVisible);
        monthWheelView.setLineColor(lineColor);
        monthWheelView.setOffset(offset);
        pickerView.addView(monthWheelView);

        TextView monthTextView = new TextView(activity);
        monthTextView.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        monthTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        monthTextView.setTextColor(textColorSelected);
        if (!TextUtils.isEmpty(monthLabel)) {
            monthTextView.setText(monthLabel);
        }
        pickerView.addView(monthTextView);

        final WheelView dayWheelView = new WheelView(activity.getBaseContext());
        dayWheelView.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        dayWheelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        dayWheelView.setTextColor(textColorNormal, textColorSelected);
        dayWheelView.setLineVisible(lineVisible);
        dayWheelView.setLineColor(lineColor);
        dayWheelView.setOffset(offset);
        pickerView.addView(dayWheelView);

        TextView dayTextView = new TextView(activity);
        dayTextView.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        dayTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        dayTextView.setTextColor(textColorSelected);
        if (!TextUtils.isEmpty(dayLabel)) {
            dayTextView.setText(dayLabel);
        }
        pickerView.addView(dayTextView);

        WheelView hourWheelView = new WheelView(activity);
        hourWheelView.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        hourWheelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        hourWheelView.setTextColor(textColorNormal, textColorSelected);
        hourWheelView.setLineVisible(lineVisible);
        hourWheelView.setLineColor(lineColor);
        hourWheelView.setOffset(offset);
        pickerView.addView(hourWheelView);

        TextView hourTextView = new TextView(activity);
        hourTextView.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        hourTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        hourTextView.setTextColor(textColorSelected);
        if (!TextUtils.isEmpty(hourLabel)) {
            hourTextView.setText(hourLabel);
        }
        pickerView.addView(hourTextView);

        WheelView minuteWheelView = new WheelView(activity);
        minuteWheelView.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        minuteWheelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        minuteWheelView.setTextColor(textColorNormal, textColorSelected);
        minuteWheelView.setLineVisible(lineVisible);
        minuteWheelView.setLineColor(lineColor);
        minuteWheelView.setOffset(offset);
        pickerView.addView(minuteWheelView);

        TextView minuteTextView = new TextView(activity);
        minuteTextView.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        minuteTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        minuteTextView.setTextColor(textColorSelected);
        if (!TextUtils.isEmpty(minuteLabel)) {
            minuteTextView.setText(minuteLabel);
        }
        pickerView.addView(minuteTextView);

        // mode 1 hides the day, mode 2 hides the year
        switch (pickMode) {
            case 1:
                dayWheelView.setVisibility(View.GONE);
                dayTextView.setVisibility(View.GONE);
                break;
            case 2:
                yearWheelView.setVisibility(View.GONE);
                yearTextView.setVisibility(View.GONE);
                break;
        }
        // The year wheel is filled and listened to only when shown; in mode 2 yearIndex keeps
        // whatever setSelectedItems set, and that year still decides the day count.
        if (pickMode != 2) {
            if (!TextUtils.isEmpty(yearLabel)) {
                yearTextView.setText(yearLabel);
            }
            // Index 0 uses the overload without a position; any other index is passed so the wheel
            // opens on it.
            if (yearIndex == 0) {
                yearWheelView.setItems(years);
            } else {
                yearWheelView.setItems(years, yearIndex);
            }
            yearWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                    // Order matters: yearIndex is stored first, the day list is rebuilt for the
                    // new year with the current month, and only then is the day wheel refilled
                    // with the possibly clamped dayIndex. Example: 29 February 2024 (dayIndex 28),
                    // then 2023 picked: 28 days, so dayIndex becomes 27 and shows 28.
                    yearIndex = selectedIndex;
                    rebuildDays(item, months.get(monthIndex));
                    dayWheelView.setItems(days, dayIndex);
                }
            });
        }

        if (!TextUtils.isEmpty(monthLabel)) {
            monthTextView.setText(monthLabel);
        }
        if (monthIndex == 0) {
            monthWheelView.setItems(months);
        } else {
            monthWheelView.setItems(months, monthIndex);
        }
        monthWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                // In mode 1 the day wheel is hidden, so the day list is left untouched.
                monthIndex = selectedIndex;
                if (pickMode != 1) {
                    // Example: day 31 (dayIndex 30), then April picked: rebuildDays yields 30
                    // entries and moves dayIndex to 29, day 30.
                    rebuildDays(years.get(yearIndex), item);
                    dayWheelView.setItems(days, dayIndex);
                }
            }
        });

        if (pickMode != 1) {
            if (!TextUtils.isEmpty(dayLabel)) {
                dayTextView.setText(dayLabel);
            }
            // Rebuilt before setItems so the wheel never lists days the selected month lacks, and
            // so an out-of-range dayIndex is clamped first.
            rebuildDays(years.get(yearIndex), months.get(monthIndex));
            if (dayIndex == 0) {
                dayWheelView.setItems(days);
            } else {
                dayWheelView.setItems(days, dayIndex);
            }
            dayWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                    // Only the index is kept; getSelectedDay reads the text from days.
                    dayIndex = selectedIndex;
                }
            });
        }

        ArrayList<String> hours = new ArrayList<>();
        // mode 4 uses a twelve-hour clock
        if (pickMode == 4) {
            for (int i = 1; i <= 12; i++) {
                hours.add(DateUtils.fillZero(i));
            }
            // Maps the 24-hour value onto the 1 to 12 list: 0 gives 12, 13 gives 1, and 12 stays
            // 12. No AM or PM is kept, so the listener cannot tell 1 from 13.
            int twelveHour = Integer.parseInt(selectedHour) % 12;
            selectedHour = DateUtils.fillZero(twelveHour == 0 ? 12 : twelveHour);
        } else {
            for (int i = 0; i < 24; i++) {
                hours.add(DateUtils.fillZero(i));
            }
        }

        // The hour is passed as item text rather than as an index; selectedHour is built with the
        // same DateUtils.fillZero call as the list entries.
        hourWheelView.setItems(hours, selectedHour);
        ArrayList<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i += minuteStep) {
            minutes.add(DateUtils.fillZero(i));
        }
        // Minute divided by minuteStep gives the wheel position, so with step 1 minute 45 opens on
        // index 45. Values over 60 start at 0, and so does a result past the end of the list.
        int selectIndex = Integer.valueOf(selectedMinute) > 60 ? 0 : Integer.valueOf(selectedMinute) / minuteStep;
        minuteWheelView.setItems(minutes, selectIndex < minutes.size() ? selectIndex : 0);
        hourWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                // Hour and minute keep the item text, not the index, and reach the listener as
                // they are.
                selectedHour = item;
            }
        });
        minuteWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedMinute = item;
            }
        });
        return pickerView;
    }

    /**
     * Refills days for the given year and month, so February follows leap years, and moves a day
     * past the new end to the last day.
     */
    private void rebuildDays(String year, String month) {
        // Clears the same list object the day wheel was given, and dayIndex is checked only after
        // the refill.
        days.clear();
        int maxDays = DateUtils.calculateDaysInMonth(DateUtils.trimZero(year), DateUtils.trimZero(month));
        for (int i = 1; i <= maxDays; i++) {
            days.add(DateUtils.fillZero(i));
        }
        // Only clamps downwards; a smaller dayIndex is kept even when the new month is longer.
        // Example: dayIndex 30 with a 30-day month becomes 29.
        if (dayIndex >= maxDays) {
            dayIndex = days.size() - 1;
        }
    }

    /**
     * Does nothing without a listener. Otherwise it reads year, month and day through the getters,
     * plus the hour and minute strings, and calls the method matching pickMode. Mode 4 and every
     * value other than 1 or 2 take the full year-to-minute callback. The listener must implement
     * that sub-interface, or the cast throws ClassCastException. Mode 1 still reads the day but
     * does not pass it.
     */
    @Override
    protected void onSubmit() {
        if (listener == null) {
            return;
        }
        String year = getSelectedYear();
        String month = getSelectedMonth();
        String day = getSelectedDay();
        switch (pickMode) {
            case 1:
                ((OnYearMonthPickListener) listener).onYearMonthPicked(year, month, selectedHour, selectedMinute);
                break;
            case 2:
                ((OnMonthDayPickListener) listener).onMonthDayPicked(month, day, selectedHour, selectedMinute);
                break;
            default:
                ((OnYearMonthDayTimePickListener) listener).onYearMonthDayTimePicked(year, month, day, selectedHour, selectedMinute);
                break;
        }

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
        void onYearMonthDayTimePicked(String year, String month, String day, String hour, String minute);
    }

    /**
     * Year,and month pick callback
     */
    public interface OnYearMonthPickListener extends OnDateTimePickListener {
        /**
         * On year month picked abstract
         *
         * @param year   the year
         * @param month  the month
         * @param hour   the hour
         * @param minute the minute
         */
        void onYearMonthPicked(String year, String month, String hour, String minute);
    }

    /**
     * Month and day pick callback
     */
    public interface OnMonthDayPickListener extends OnDateTimePickListener {
        /**
         * On month day picked abstract
         *
         * @param month  the month
         * @param day    the day
         * @param hour   the hour
         * @param minute the minute
         */
        void onMonthDayPicked(String month, String day, String hour, String minute);
    }

    /**
     * The interface On date time pick listener.
     */
    public interface OnDateTimePickListener {
    }

    /**
     * Marks the constructor's mode parameter; with source retention it is absent at run time, and
     * as declared it restricts no values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }
}
