/*
 * Static helpers for the focus-push feature: they read and write its settings through
 * UserPrefsCompat, turn timestamps and stored codes into localized display text, and announce
 * state changes with an in-process broadcast. The state saved by saveFocusPushType decides how
 * getTipText formats an end time: in "meeting" state only the clock time is shown, otherwise a
 * tomorrow, day-after-tomorrow or weekday prefix is added. Working days are kept as one
 * "first,second" string, which getFirstValue, getSecondValue and mergeWorkingDays split and
 * rebuild. Date math uses the device's default time zone and locale.
 */
package com.galvonex.ui.activity.focuspush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FocusPushUtil {
    /**
     * Stores the display text built by getTipText, not the raw timestamp, so later reads get
     * ready-made text; an endTime of 0 or less yields null, which is what gets passed on.
     */
    public static void saveFocusPushTip(long endTime) {
        String localTime = getTipText(endTime);
        UserPrefsCompat.setFocusPushEndTime(localTime);
    }

    public static void saveMeetingDuration(String duration) {
        UserPrefsCompat.setFocusPushMeeting(duration);
    }

    public static void saveWorkingDays(String workingDays) {
        UserPrefsCompat.setFocusPushWork(workingDays);
    }

    public static void saveTimezone(String timezone) {
        UserPrefsCompat.setFocusPushWorkTimezone(timezone);
    }

    /**
     * Resets the focus push state to "none" and clears the saved end time tip.
     */
    public static void reset() {
        // The state must be set first: getTipText checks isMeetingMode, although with 0 it returns
        // null before reaching that check.
        saveFocusPushType("none");
        saveFocusPushTip(0);
    }

    /**
     * Fields are set on a default-time-zone Calendar, so the result is local midnight of the given
     * date.
     */
    public static Date getStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Inclusive upper bound of the local day, used by isSameDay.
     */
    private static Date getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * 24-hour clock in the default time zone, e.g. a timestamp at 09:05 local gives "09:05".
     */
    public static String formatTime(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(date);
    }

    public static String formatHourMinute(int hourOfDay, int minute) {
        // Pads only values below 10, e.g. (7, 5) gives "07:05" and (14, 30) gives "14:30".
        String hour = hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay);
        String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
        return hour + ":" + minuteStr;
    }
    /**
     * Each character is read as one digit and mapped by getWeekdayName, joined with a full-width
     * comma, e.g. "135" gives Monday，Wednesday，Friday; a non-digit character makes parseInt throw
     * NumberFormatException, and null or empty input gives "".
     */
    public static String formatWeekdays(String weekdaysStr) {
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(weekdaysStr)) {
            int length = weekdaysStr.length();
            for(int i = 0;i < length; i++) {
                char charAt = weekdaysStr.charAt(i);
                int number = Integer.parseInt(String.valueOf(charAt));
                String weekday = getWeekdayName(number);
                sb.append(weekday);
                if(i < length -1) {
                    sb.append("，");
                }
            }
        }
        return sb.toString();
    }

    public static String getFirstValue(String text) {
        if (!TextUtils.isEmpty(text)) {
            if(text.contains(",")) {
                // String.split drops trailing empty strings, so "a," yields one part and returns
                // null, while ",b" yields two parts and returns "".
                String[] parts = text.split(",");
                // Only an exact pair counts; "a,b,c" returns null.
                if(parts.length == 2) {
                    String data = parts[0];
                    return data;
                }
            }
        }
        return null;
    }

    public static String getSecondValue(String text) {
        if (!TextUtils.isEmpty(text)) {
            if(text.contains(",")) {
                String[] parts = text.split(",");
                // Same rule as getFirstValue: "12345,06" gives "06", while a missing comma or more
                // than two parts gives null.
                if(parts.length == 2) {
                    String data = parts[1];
                    return data;
                }
            }
        }
        return null;
    }

    public static String getTipText(long endTime) {
        String time = null;
        // Zero or negative end times give null.
        if(endTime > 0) {
            if(isMeetingMode()) {
                time = formatTime(endTime);
            } else if (isTomorrow(endTime)) {
                String tomorrow = FlutterMultiLangModel.getFormattedText("tip_tomorrow",null);
                time = tomorrow + formatTime(endTime);
            } else if (isDayAfterTomorrow(endTime)) {
                String tomorrow2 = FlutterMultiLangModel.getFormattedText("tip_day_after_tomorrow",null);
                time = tomorrow2 + formatTime(endTime);
            } else {
                String weekday = getWeekdayLabel(endTime);
                time = weekday + formatTime(endTime);
            }
        }
        return time;
    }

    public static String getFocusPushTimeText() {
        return UserPrefsCompat.getFocusPushEndTime();
    }

    public static String getFocusPushDisplayTime() {
        return UserPrefsCompat.getFocusPushMeeting();
    }


    public static String getMeetingDurationLabel(String value) {
        String label;
        // "3" and "2" pick their labels; anything else, null included, falls back to the one-hour
        // label.
        if(TextUtils.equals(value,String.valueOf(3))) {
            label = FlutterMultiLangModel.getFormattedText("tip_three_hour",null);
        } else if (TextUtils.equals(value,String.valueOf(2))) {
            label = FlutterMultiLangModel.getFormattedText("tip_two_hour",null);
        } else {
            label = FlutterMultiLangModel.getFormattedText("tip_one_hour",null);
        }
        return label;
    }

    public static String getWeekdayLabel(long endTime) {
        Date date = new Date(endTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String weekday = "";
        // Uses Calendar's numbering (Sunday through Saturday); the final else covers Saturday.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            weekday = FlutterMultiLangModel.getFormattedText("checkin_remind_sunday",null);
        } else if (dayOfWeek == Calendar.MONDAY) {
            weekday = FlutterMultiLangModel.getFormattedText("checkin_remind_monday",null);
        } else if (dayOfWeek == Calendar.TUESDAY) {
            weekday = FlutterMultiLangModel.getFormattedText("checkin_remind_tuesday",null);
        } else if (dayOfWeek == Calendar.WEDNESDAY) {
            weekday = FlutterMultiLangModel.getFormattedText("checkin_remind_wednesday",null);
        } else if (dayOfWeek == Calendar.THURSDAY) {
            weekday = FlutterMultiLangModel.getFormattedText("checkin_remind_thursday",null);
        } else if (dayOfWeek == Calendar.FRIDAY) {
            weekday = FlutterMultiLangModel.getFormattedText("checkin_remind_friday",null);
        } else {
            weekday = FlutterMultiLangModel.getFormattedText("checkin_remind_saturday",null);
        }
        return weekday;
    }

    public static int normalizeWeekday(int day) {
        // Only the upper end is folded: 7 or more becomes 0, e.g. 7 gives 0 and 6 stays 6;
        // negative values pass through.
        if (day >= 7) {
            day = 0;
        }
        return day;
    }

    public static String getWeekdayName(int number) {
        // Numbering here differs from Calendar: 1 is Monday through 6 Saturday, and every other
        // value (0, 7, negatives) maps to Sunday.
        switch (number) {
            case 1:
                return FlutterMultiLangModel.getFormattedText("checkin_remind_monday",null);
            case 2:
                return FlutterMultiLangModel.getFormattedText("checkin_remind_tuesday",null);
            case 3:
                return FlutterMultiLangModel.getFormattedText("checkin_remind_wednesday",null);
            case 4:
                return FlutterMultiLangModel.getFormattedText("checkin_remind_thursday",null);
            case 5:
                return FlutterMultiLangModel.getFormattedText("checkin_remind_friday",null);
            case 6:
                return FlutterMultiLangModel.getFormattedText("checkin_remind_saturday",null);
            default:
                return FlutterMultiLangModel.getFormattedText("checkin_remind_sunday",null);
        }
    }

    /**
     * Rebuilds the stored "first,second" pair with indices in one slot: isStart true keeps the
     * first part and puts indices second, false puts indices first and keeps the second. E.g.
     * stored "12345,06", isStart false, indices "135" gives "135,06". Without exactly two stored
     * parts the stored value comes back unchanged and indices is ignored.
     */
    public static String mergeWorkingDays(boolean isStart, String indices) {
        String localDays = getWorkingDaysValue();
        String[] parts = null;
        if(localDays.contains(",")) {
            parts = localDays.split(",");
        }
        String workingDays = "";
        if(parts != null && parts.length == 2) {
            if(isStart) {
                workingDays = parts[0] + "," + indices;
            } else {
                workingDays = indices + "," + parts[1];
            }
        } else {
            workingDays = localDays;
        }
        return workingDays;
    }

    public static String getWorkingDaysValue() {
        return UserPrefsCompat.getFocusPushWork();
    }

    public static String getWorkingDaysEnd() {
        String workdays = getWorkingDaysValue();
        return getSecondValue(workdays);
    }

    public static String getSavedTimeInfo() {
        return UserPrefsCompat.getFocusPushWorkTimezone();
    }

    public static boolean isDayAfterTomorrow(long endTime) {
        Date targetDate = new Date(endTime);
        // Adds a fixed 48 hours (172,800,000 ms, within int range) to now and checks whether
        // endTime falls in that target's local calendar day.
        return isSameDay(targetDate,new Date(System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000));
    }

    public static boolean isFocusPushType(String type) {
        return TextUtils.equals(type,"meeting") || TextUtils.equals(type,"offwork");
    }

    public static boolean isMeetingMode() {
        return TextUtils.equals(UserPrefsCompat.getFocusPushState(),"meeting");
    }

    /**
     * The two arguments differ in role: the day bounds come from date2, and date1 is tested
     * against them inclusively.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Date startTime = getStartOfDay(date2);
        Date endTime = getEndOfDay(date2);
        return date1.getTime() >= startTime.getTime() && date1.getTime() <= endTime.getTime();
    }

    public static boolean isTomorrow(long endTime) {
        Date date = new Date(endTime);
        // 86,400,000 ms from now, then the same calendar-day check.
        Date tomorrow = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        return isSameDay(date,tomorrow);
    }

    public static void sendStateChangeBroadcast(boolean targetFocusState) {
        //send broadcast
        Intent intent = new Intent("action_non_disturb_status_change");
        intent.putExtra("extra_data_notify_focus_push_state_change", targetFocusState);
        Context context = MelvenixApplication.getContext();
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void saveFocusPushType(String type) {
        // This value is what isMeetingMode compares against "meeting".
        UserPrefsCompat.setFocusPushState(type);
    }
}
