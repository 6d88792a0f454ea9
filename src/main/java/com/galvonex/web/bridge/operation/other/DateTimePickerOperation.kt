/*
 * Shows one of four native pickers for the web page (date-time, date, year-month or week) and
 * sends the chosen value back. handle reads the year range, preselected value, title, offset,
 * minute step and picker type from the arguments, falling back to defaults when a key or the whole
 * object is missing. It then runs dispatchPicker on the UI thread, which resolves the initial
 * selection and calls the matching show method. Each show method wires its pick listener to a
 * reply helper and its dismiss listener to a cancel helper. The pending field links the two: a
 * pick clears it, and the dismiss helpers send CANCEL only while it is still set.
 */
package com.galvonex.web.bridge.operation.other

import android.content.DialogInterface
import android.text.TextUtils
import com.ocrm.im.R
import com.galvonex.ui.view.cn.qqtheme.framework.picker.DatePicker
import com.galvonex.ui.view.cn.qqtheme.framework.picker.IosDateTimePicker
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateTimePickerOperation : BaseOperation() {
    /**
     * Starts true for each operation instance. Every reply helper sets it false, and all four
     * dismiss helpers check it before sending CANCEL, so a dismissal after a pick sends no CANCEL.
     */
    private var pending = true

    override fun handle() {
        val params = model.args

        // The start year defaults to the current year and the end year to start + 1; for example,
        // a page passing only yearRangeStart 2000 gets the range 2000 to 2001.
        val st = if (null != params) params.optInt(
            "yearRangeStart",
            Calendar.getInstance().get(Calendar.YEAR)
        ) else Calendar.getInstance().get(Calendar.YEAR)
        val et = if (null != params) params.optInt("yearRangeEnd", st + 1) else st + 1

        // select defaults to an empty string, which leaves the initial selection at the current
        // moment.
        val select = if (null != params) params.optString("select") else ""
        val title = if (null != params) params.optString("title", "") else ""
        // The "offset" argument, default 1, is carried as positiveTextColor and later as
        // textColorOfOffset into each picker's setOffset.
        val positiveTextColor = if (null != params) params.optInt("offset", 1) else 1
        val minStep = if (null != params) params.optInt("minuteStep", 5) else 5
        // type chooses the picker: 0 date-time, 1 date, 2 year-month, 3 week; any other value
        // shows nothing and sends no callback.
        val type = if (null != params) params.optInt("type", 0) else 0

        // Picker creation and display are posted to the UI thread, and handle returns without
        // replying, leaving the callback to the picker listeners.
        activity2.runOnUiThread {
            dispatchPicker(
                select,
                type,
                this,
                st,
                et,
                minStep,
                positiveTextColor,
                title
            )
        }

    }

    private fun showDateTimePicker(
        startYear: Int,
        endYear: Int,
        minuteStep: Int,
        textColorOfOffset: Int,
        title: String,
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int
    ) {
        val picker = IosDateTimePicker(activity2, 1, startYear, endYear)
        picker.setTextColor(activity2.resources.getColor(R.color.fc5))
        picker.setLineColor(activity2.resources.getColor(R.color.dividing_line))
        picker.setSubmitTextColor(activity2.resources.getColor(R.color.fc5))
        picker.setTopBackgroundColor(activity2.resources.getColor(R.color.date_time_picker_top_bg))

        // Receives the zero-based Calendar month unchanged, unlike the date and year-month
        // pickers, which get month + 1.
        picker.setDate(year, month, day, hour, minute)
        picker.setMinuteStep(minuteStep)
        val operation = this
        // Both pick and dismiss go through companion helpers that are given this operation, so
        // they share its pending flag.
        picker.setOnDateTimePickListener(IosDateTimePicker.OnYearMonthDayTimePickListener { year, month, day, hour, minute ->
            replyDateTime(
                operation,
                year,
                month,
                day,
                hour,
                minute
            )
        })
        picker.setOnDismissListener { di -> onDateTimeDismissed(operation, di) }
        picker.setOffset(textColorOfOffset)
        picker.setTitleText(title)
        picker.show()
    }

    private fun showDatePicker(
        textColorOfOffset: Int,
        title: String,
        startYear: Int,
        endYear: Int,
        year: Int,
        month: Int,
        day: Int
    ) {
        val picker = DatePicker(activity2, 0)
        picker.setYearRange(startYear, endYear)
        picker.setOffset(textColorOfOffset)
        picker.setTitleText(title)
        // month here is already one-based; dispatchPicker converted it.
        picker.setSelectedItem(year, month, day)
        val operation = this
        picker.setOnDatePickListener(DatePicker.OnYearMonthDayPickListener { year, month, day ->
            replyDate(
                operation,
                year,
                month,
                day
            )
        })
        picker.setOnDismissListener { di -> onDatePickerDismissed(operation, di) }
        picker.show()
    }

    private fun showYearMonthPicker(
        textColorOfOffset: Int,
        title: String,
        startYear: Int,
        endYear: Int,
        year: Int,
        month: Int
    ) {
        val picker = DatePicker(activity2, 1)
        picker.setYearRange(startYear, endYear)
        picker.setSelectedItem(year, month)
        picker.setOffset(textColorOfOffset)
        picker.setTitleText(title)
        val operation = this
        picker.setOnDatePickListener(DatePicker.OnYearMonthPickListener { year, month ->
            replyYearMonth(
                operation,
                year,
                month
            )
        })
        picker.setOnDismissListener { di -> onYearMonthDismissed(operation, di) }
        picker.show()
    }

    private fun showWeekPicker(
        textColorOfOffset: Int,
        title: String,
        startYear: Int,
        endYear: Int,
        year: Int,
        week: Int
    ) {
        val picker = DatePicker(activity2, 3)
        picker.setYearRange(startYear, endYear)
        picker.setTitleText(title)
        picker.setOffset(textColorOfOffset)
        // week is Calendar.WEEK_OF_YEAR, and year has already been moved forward when that week
        // belongs to the next year.
        picker.setSelectedWeek(year, week)
        val operation = this
        // The week listener hands back a date string, a week label and an index, and replyWeek
        // forwards all three unchanged.
        picker.setOnDatePickListener(DatePicker.OnWeekPickListener { dateTime, weekString, weekIndex ->
            replyWeek(
                operation,
                dateTime,
                weekString,
                weekIndex
            )
        })
        picker.setOnDismissListener { di -> onWeekDismissed(operation, di) }
        picker.show()
    }

    companion object {
        /**
         * Builds the initial selection from the current time, or from select when it parses, and
         * routes to the show method for type.
         */
        private fun dispatchPicker(
            select: String,
            type: Int,
            operation: DateTimePickerOperation,
            startYear: Int,
            endYear: Int,
            minuteStep: Int,
            positiveTextColor: Int,
            title: String
        ) {
            // Each field starts from its own Calendar.getInstance() call, so these current-moment
            // values are the fallback whenever select is empty or cannot be parsed.
            var year = Calendar.getInstance().get(Calendar.YEAR)
            var month = Calendar.getInstance().get(Calendar.MONTH)
            var day = Calendar.getInstance().get(Calendar.DATE)
            var hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            var minute = Calendar.getInstance().get(Calendar.MINUTE)
            var week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)
            if (!TextUtils.isEmpty(select)) {
                // select must match "yyyy-MM-dd HH:mm" up to the minutes. A value without the time
                // part throws ParseException, which is swallowed, so every field keeps its
                // current-time value.
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

                val c = Calendar.getInstance()
                val old = c.time
                try {
                    c.time = format.parse(select)
                    year = c.get(Calendar.YEAR)
                    month = c.get(Calendar.MONTH)
                    day = c.get(Calendar.DATE)
                    hour = c.get(Calendar.HOUR_OF_DAY)
                    minute = c.get(Calendar.MINUTE)
                    week = c.get(Calendar.WEEK_OF_YEAR)
                } catch (e: ParseException) {
                } finally {
                    c.time = old
                }
            }
            when (type) {
                0
                -> operation.showDateTimePicker(
                    startYear,
                    endYear,
                    minuteStep,
                    positiveTextColor,
                    title,
                    year, month, day, hour, minute
                )
                // Calendar months are zero-based, so the date picker gets month + 1; for example,
                // May is MONTH 4 and is shown as 5.
                1
                -> operation.showDatePicker(
                    positiveTextColor,
                    title,
                    startYear,
                    endYear,
                    year, month + 1, day
                )

                2
                -> operation.showYearMonthPicker(
                    positiveTextColor,
                    title,
                    startYear,
                    endYear,
                    year, month + 1
                )

                // When week 1 falls in December (month 11), that week belongs to the next year, so
                // the year is bumped: a late-December day of year Y that lies in week 1 opens week
                // 1 of Y + 1.
                3
                -> operation.showWeekPicker(
                    positiveTextColor,
                    title,
                    startYear,
                    endYear,
                    if (week == 1 && month == 11) year + 1 else year, week
                )
            }
        }

        /**
         * Sends the picked date-time under "dateTime" in "year-month-day hour:minute" form; each
         * part is inserted as the picker gave it, with no padding added here.
         */
        private fun replyDateTime(
            operation: DateTimePickerOperation,
            year: String,
            month: String,
            day: String,
            hour: String,
            minute: String,
        ) {
            // Cleared first so that a later dismissal of this picker sends no CANCEL.
            operation.pending = false

            val params = JSONObject()
            // A failing put is swallowed and SUCCESS still goes out, possibly with an empty
            // object.
            try {
                val dateTime = String.format("%s-%s-%s %s:%s", year, month, day, hour, minute)
                params.put("dateTime", dateTime)
            } catch (_: JSONException) {
            }
            operation.webJSCallHandler.sendCallback(
                operation.model,
                JSCallbackCode.SUCCESS,
                dataMap = params
            )
        }

        /**
         * Sends CANCEL only when no pick has cleared pending for this operation.
         */
        private fun onDateTimeDismissed(operation: DateTimePickerOperation, di: DialogInterface) {
            if (operation.pending) {
                operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.CANCEL)
            }
        }

        private fun replyDate(
            operation: DateTimePickerOperation,
            year: String,
            month: String,
            day: String,
        ) {
            operation.pending = false

            val params = JSONObject()
            try {
                // Date picks go back as "year-month-day" under the same "dateTime" key.
                val dateTime = String.format("%s-%s-%s", year, month, day)
                params.put("dateTime", dateTime)
            } catch (_: JSONException) {
            }
            operation.webJSCallHandler.sendCallback(
                operation.model,
                JSCallbackCode.SUCCESS,
                dataMap = params
            )
        }

        private fun onDatePickerDismissed(operation: DateTimePickerOperation, di: DialogInterface) {
            if (operation.pending) {
                operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.CANCEL)
            }
        }

        private fun replyYearMonth(
            operation: DateTimePickerOperation,
            year: String,
            month: String,
        ) {
            operation.pending = false

            val params = JSONObject()
            try {
                // Year-month picks go back as "year-month", again under "dateTime".
                val dateTime = String.format("%s-%s", year, month)
                params.put("dateTime", dateTime)
            } catch (_: JSONException) {
            }
            operation.webJSCallHandler.sendCallback(
                operation.model,
                JSCallbackCode.SUCCESS,
                dataMap = params
            )
        }

        private fun onYearMonthDismissed(operation: DateTimePickerOperation, di: DialogInterface) {
            if (operation.pending) {
                operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.CANCEL)
            }
        }

        /**
         * Unlike the other replies, the week reply adds weekString and weekIndex beside dateTime.
         */
        private fun replyWeek(
            operation: DateTimePickerOperation,
            dateTime: String,
            weekString: String,
            weekIndex: Int,
        ) {
            operation.pending = false

            val params = JSONObject()
            try {
                params.put("dateTime", dateTime)
                params.put("weekString", weekString)
                params.put("weekIndex", weekIndex)
            } catch (_: JSONException) {
            }
            operation.webJSCallHandler.sendCallback(
                operation.model,
                JSCallbackCode.SUCCESS,
                dataMap = params
            )
        }

        /**
         * Follows the same cancel rule as the other dismiss helpers: CANCEL only while pending is
         * still true.
         */
        private fun onWeekDismissed(operation: DateTimePickerOperation, di: DialogInterface) {
            if (operation.pending) {
                operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.CANCEL)
            }
        }
    }
}
