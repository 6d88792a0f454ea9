/*
 * Turns a JS bridge request into a native date or time picker dialog and sends the user's choice
 * back to the caller. dispose reads the options, with defaults when params are absent, then on the
 * main thread works out the initial value from "select" or the current time and calls one of four
 * builders chosen by "type". Each builder configures a picker, replies with a "dateTime" JSON
 * object when a value is picked, and sends a null success on dismiss if nothing was picked. The
 * shared cancelOnDismiss field links the two listeners.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.ocrm.im.R;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.DatePicker;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.IosDateTimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间日期选择器
 */
public class DateTimePickerOperation extends BaseJsMiddleOperation {

    public DateTimePickerOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * Starts true and is cleared by every pick listener, so a later dismiss does not send a second
     * reply; nothing in this class sets it back to true.
     */
    private boolean cancelOnDismiss = true;

    @Override
    public void dispose(BaseJsRequest request, final BaseJsResponse response)
            throws Exception {
        super.dispose(request, response);
        // The reply is not sent here: the dialog listeners send it later through mResp.
        response.setFinished(true);
        // When params are null or the key is missing, the year range starts at the current year
        // and ends one year later, so a start of Y gives an end of Y+1.
        final int yearRangeStart = request.getParams() != null ? request.getParams().optInt(
                "yearRangeStart", Calendar.getInstance().get(Calendar.YEAR)) : Calendar
                .getInstance().get(Calendar.YEAR);
        final int yearRangeEnd = request.getParams() != null ? request.getParams().optInt(
                "yearRangeEnd", yearRangeStart + 1) : yearRangeStart + 1;
        // optString returns an empty string for a missing key, so "select" is empty unless the
        // caller supplied it, and the current time is used.
        final String select = request.getParams() != null ? request.getParams().optString(
                "select") : "";
        final String title = request.getParams() != null ? request.getParams().optString(
                "title", "") : "";
        final int offset = request.getParams() != null ? request.getParams().optInt("offset", 1)
                : 1;
        final int minuteStep = request.getParams() != null ? request.getParams().optInt(
                "minuteStep", 5) : 5;
        // 0 opens the date-and-time picker, 1 year-month-day, 2 year-month and 3 week; any other
        // value shows no dialog and sends no reply.
        final int type = request.getParams() != null ? request.getParams().optInt("type", 0) : 0;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Calendar.MONTH is zero-based, so January is 0 here; only the date-and-time
                // picker receives it unchanged, and the other builders get month + 1.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH);
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
                // "select" must match "yyyy-MM-dd HH:mm"; a date with no time part throws
                // ParseException, which is swallowed, leaving the current-time defaults in place.
                if (!TextUtils.isEmpty(select)) {
                    DateFormat selectDateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm", Locale.getDefault());
                    Calendar selectCalendar = Calendar.getInstance();
                        Date date = selectCalendar.getTime();
                    try {
                        Date selectDate = selectDateFormat.parse(select);
                        selectCalendar.setTime(selectDate);

                        year = selectCalendar.get(Calendar.YEAR);
                        month = selectCalendar.get(Calendar.MONTH);
                        day = selectCalendar.get(Calendar.DAY_OF_MONTH);
                        hour = selectCalendar.get(Calendar.HOUR_OF_DAY);
                        minute = selectCalendar.get(Calendar.MINUTE);
                        week = selectCalendar.get(Calendar.WEEK_OF_YEAR);
                    } catch (ParseException pe) {
                    } finally {
                        selectCalendar.setTime(date);
                    }
                }

                // For the week picker, a day in late December can already fall in week 1 of the
                // next year. When week is 1 and month is 11 (December), the year is raised by one
                // so the week is shown under the year it belongs to.
                if (type == 0)
                    buildIosDateTimePicker(yearRangeStart, yearRangeEnd,
                            minuteStep, offset, title, year, month, day, hour,
                            minute);
                else if (type == 1)
                    buildYearMonthDayPicker(offset, title, yearRangeStart,
                            yearRangeEnd, year, month + 1, day);
                else if (type == 2)
                    buildYearMonthPicker(offset, title, yearRangeStart,
                            yearRangeEnd, year, month + 1);
                else if (type == 3)
                    buildWeekPicker(offset, title, yearRangeStart,
                            yearRangeEnd, week == 1 && month == 11 ? year + 1 : year, week);
            }
        });

    }


    /**
     * Builds the combined date and time picker, limited to the requested year range, with the
     * minute wheel stepping by minuteStep. It is preset to the zero-based month as read from
     * Calendar.
     */
    private void buildIosDateTimePicker(int yearRangeStart, int yearRangeEnd,
                                        int minuteStep, int offset, String title, int nowYear, int nowMonth, int nowDay, int nowHour, int nowMinute) {
        IosDateTimePicker dateTimePicker = new IosDateTimePicker(mActivity,
                1, yearRangeStart,
                yearRangeEnd);
        dateTimePicker.setTextColor(mActivity.getResources().getColor(R.color.fc5));
        dateTimePicker.setLineColor(mActivity.getResources().getColor(R.color.dividing_line));
        dateTimePicker.setSubmitTextColor(mActivity.getResources().getColor(R.color.fc5));
        dateTimePicker.setTopBackgroundColor(mActivity
                .getResources().getColor(R.color.date_time_picker_top_bg));
        dateTimePicker.setDate(nowYear, nowMonth, nowDay, nowHour, nowMinute);
        dateTimePicker.setMinuteStep(minuteStep);

        dateTimePicker
                .setOnDateTimePickListener(new IosDateTimePicker.OnYearMonthDayTimePickListener() {

                    @Override
                    public void onDateTimePicked(String year,
                                  String month, String day, String hour,
                                  String minute) {
                        // The flag is cleared before replying so that the dismiss listener does
                        // not also send a null result.
                        cancelOnDismiss = false;
                        JSONObject jsonObject = new JSONObject();

                        try {
                            // The picker's strings are joined as "year-month-day hour:minute"; if
                            // put fails, the exception is ignored and an empty object is sent.
                            jsonObject.put("dateTime", String.format(
                                    "%s-%s-%s %s:%s", year, month, day, hour,
                                    minute));
                        } catch (JSONException ignore) {
                        }

                        mResp.sendSuccess(jsonObject);
                    }
                });

        dateTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismissal with no pick reports success with a null payload, which is how the
                // caller sees a cancel.
                if (cancelOnDismiss)
                    mResp.sendSuccess(null);
            }
        });
        dateTimePicker.setOffset(offset);
        dateTimePicker.setTitleText(title);
        dateTimePicker.show();
    }

    /**
     * Year-month-day picker (mode 0). Unlike the date-and-time picker, it is preset with a
     * one-based month.
     */
    private void buildYearMonthDayPicker(final int offset, final String title,
                                         int yearRangeStart, int yearRangeEnd, int nowYear, int nowMonth,
                                         int nowDay) {
        DatePicker dateTimePicker = new DatePicker(mActivity,
                0);
        dateTimePicker.setYearRange(yearRangeStart, yearRangeEnd);

        dateTimePicker.setOffset(offset);
        dateTimePicker.setTitleText(title);
        dateTimePicker.setSelectedItem(nowYear, nowMonth, nowDay);
        dateTimePicker
                .setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {

                    @Override
                    public void onDatePicked(String year,
                                  String month, String day) {
                        cancelOnDismiss = false;
                        JSONObject jsonObject = new JSONObject();

                        try {
                            // The result has no time part: "year-month-day" built from the picked
                            // strings.
                            jsonObject.put("dateTime", String.format(
                                    "%s-%s-%s", year, month, day));

                        } catch (JSONException ignore) {
                        }

                        mResp.sendSuccess(jsonObject);
                    }
                });
        dateTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelOnDismiss)
                    mResp.sendSuccess(null);
            }
        });

        dateTimePicker.show();
    }

    /**
     * Year-month picker (mode 1), preset with a one-based month; its result holds only
     * "year-month".
     */
    private void buildYearMonthPicker(final int offset, final String title,
                                      int yearRangeStart, int yearRangeEnd, int nowYear, int nowMonth) {
        DatePicker dateTimePicker = new DatePicker(mActivity,
                1);
        dateTimePicker.setYearRange(yearRangeStart, yearRangeEnd);

        dateTimePicker.setSelectedItem(nowYear, nowMonth);

        dateTimePicker.setOffset(offset);
        dateTimePicker.setTitleText(title);
        dateTimePicker
                .setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year,
                                  String month) {
                        cancelOnDismiss = false;
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("dateTime", String.format(
                                    "%s-%s", year, month));

                        } catch (JSONException ignore) {
                        }
                        // As in the other builders, this reply is sent after cancelOnDismiss is
                        // cleared, so it is the only one for this pick.
                        mResp.sendSuccess(jsonObject);
                    }
                });
        dateTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelOnDismiss)
                    mResp.sendSuccess(null);
            }
        });

        dateTimePicker.show();
    }

    /**
     * Week picker (mode 3), preset to a year and week of the year. Its reply carries the picker's
     * own dateTime string plus weekString and the numeric weekIndex.
     */
    private void buildWeekPicker(final int offset, final String title, int yearRangeStart, int yearRangeEnd, int nowYear, int nowWeek) {
        DatePicker dateTimePicker = new DatePicker(mActivity,
                3);

        dateTimePicker.setYearRange(yearRangeStart, yearRangeEnd);
        dateTimePicker.setTitleText(title);
        dateTimePicker.setOffset(offset);

        dateTimePicker.setSelectedWeek(nowYear, nowWeek);

        dateTimePicker
                .setOnDatePickListener(new DatePicker.OnWeekPickListener() {
                    @Override
                    public void onWeekPicked(String dateTime,
                                  String weekString, int weekIndex) {
                        cancelOnDismiss = false;
                        JSONObject jsonObject = new JSONObject();

                        try {
                            // All three fields go into one object; if any put fails, the fields
                            // already added are still sent.
                            jsonObject.put("dateTime", dateTime);

                            jsonObject.put("weekString", weekString);

                            jsonObject.put("weekIndex", weekIndex);
                        } catch (JSONException ignore) {
                        }
                        mResp.sendSuccess(jsonObject);
                    }
                });
        dateTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Same cancel path as the other pickers: a null success only when no week was
                // picked.
                if (cancelOnDismiss)
                    mResp.sendSuccess(null);
            }
        });

        dateTimePicker.show();
    }


}
