/*
 * Lets the user pick an hour and a minute, within an inclusive start–end range, on two wheels and
 * reports them as two-digit strings. The selection is clamped into the range before the wheels are
 * built and again whenever the hour wheel moves. Each hour change rebuilds the minute wheel,
 * because the first and last hours of the range allow fewer minutes. The range and selection
 * setters take effect the next time show builds the body.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.galvonex.ui.view.cn.qqtheme.framework.util.DateUtils;
import com.galvonex.ui.view.cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间选择器：时、分两个滚轮（24 小时制），可选范围由起止时间限定。
 */
public class TimePicker extends WheelPicker {

    /**
     * The range defaults to the whole day, 00:00 to 23:59, and both ends are inclusive.
     */
    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 23;
    private int endMinute = 59;
    private int selectedHour;
    private int selectedMinute;
    private OnTimePickListener listener;

    public TimePicker(Activity activity) {
        super(activity);
        // Until setSelectedItem is called, the wheels open on the current time, which is clamped
        // into the range when the body is built.
        Calendar now = Calendar.getInstance();
        selectedHour = now.get(Calendar.HOUR_OF_DAY);
        selectedMinute = now.get(Calendar.MINUTE);
    }

    public void setRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setSelectedItem(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected View createBodyView() {
        // Clamping first guarantees that the labels looked up below exist in the hour and minute
        // lists. For example, range 08:30–17:15 with 07:10 selected becomes 08:30, because the
        // hour is raised to 8 and hour 8 allows only minutes 30 and later.
        clampSelection();
        LinearLayout pickerView = new LinearLayout(activity);
        pickerView.setOrientation(LinearLayout.HORIZONTAL);
        WheelView hourWheelView = createWheelView();
        pickerView.addView(hourWheelView);
        pickerView.addView(createLabelView(":"));
        final WheelView minuteWheelView = createWheelView();
        pickerView.addView(minuteWheelView);

        List<String> hours = new ArrayList<>();
        for (int hour = startHour; hour <= endHour; hour++) {
            hours.add(DateUtils.fillZero(hour));
        }
        // Items are set before the listeners are attached, so building the wheels fires no
        // callbacks.
        hourWheelView.setItems(hours, DateUtils.fillZero(selectedHour));
        minuteWheelView.setItems(minutesOf(selectedHour), DateUtils.fillZero(selectedMinute));
        hourWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedHour = DateUtils.trimZero(item);
                // Moving to an end hour can push the minute out of range. At hour 17 with minute
                // 45 and end 17:15, the minute becomes 15 and the minute wheel shrinks to 00–15.
                // Setting its items also reports the new row to the minute listener below.
                clampSelection();
                minuteWheelView.setItems(minutesOf(selectedHour), DateUtils.fillZero(selectedMinute));
            }
        });
        minuteWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedMinute = DateUtils.trimZero(item);
            }
        });
        return pickerView;
    }

    @Override
    protected void onSubmit() {
        // With no listener, the confirmed time is dropped.
        if (listener != null) {
            listener.onTimePicked(DateUtils.fillZero(selectedHour), DateUtils.fillZero(selectedMinute));
        }
    }



    /**
     * Only the start hour is cut at startMinute and only the end hour at endMinute; when both are
     * the same hour, both cuts apply. These bounds must match those in clampSelection, or the
     * selected minute's label would be missing and the wheel would fall back to its first row.
     */
    private List<String> minutesOf(int hour) {
        int first = hour == startHour ? startMinute : 0;
        int last = hour == endHour ? endMinute : 59;
        List<String> minutes = new ArrayList<>();
        for (int minute = first; minute <= last; minute++) {
            minutes.add(DateUtils.fillZero(minute));
        }
        return minutes;
    }

    /**
     * Keeps the selected time inside the range.
     */
    private void clampSelection() {
        // The hour is clamped first, since the minute bounds depend on which hour ends up
        // selected.
        selectedHour = Math.max(startHour, Math.min(selectedHour, endHour));
        int first = selectedHour == startHour ? startMinute : 0;
        int last = selectedHour == endHour ? endMinute : 59;
        selectedMinute = Math.max(first, Math.min(selectedMinute, last));
    }

    /**
     * The picked time as two-digit hour and minute ("09", "05").
     */
    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
