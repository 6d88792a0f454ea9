/*
 * Bottom-anchored, dialog-like activity for picking a date range between selectRange years ago and
 * today, returned to the caller as start and end epoch millis. onCreate reads the intent extras,
 * wires the click and calendar listeners, bounds the calendar, then preselects either the passed
 * range or today. onMonthChange keeps the title and the enabled state of the arrows in step with
 * the shown month. onClick packs the selection into the result, and finish plays an exit animation
 * that pairs with the enter animation set in onCreate.
 */
package com.galvonex.func.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.melvenix.android.base.BaseFragmentActivity;

import java.util.List;

public class RangeCalendarActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static int REQ_SELECT_RANGE = 0x72;
    /**
     * Input extra holding how many years back from today selection may reach; it defaults to 5
     * when absent.
     */
    public static String SELECT_RANGE = "range_month";
    /**
     * Result extras written in onClick, holding the chosen start and end as epoch millis.
     */
    public static String START_DATE = "start_date";
    public static String END_DATE = "end_date";
    /**
     * Input extras holding the initial range as epoch millis; a value of 0, a missing value, or an
     * end before the start falls back to selecting today.
     */
    public static String START_TIME = "start_time";
    public static String END_TIME = "end_time";
    /**
     * Input extra; only a value equal to CALENDAR_STYLE_ASSISTANT selects the assistant colours,
     * and any other value or none selects the green set.
     */
    public static String CALENDAR_STYLE = "calendar_style";
    public static String CALENDAR_STYLE_ASSISTANT = "assistant";
    /**
     * Input boolean extra; when true, the mask view is shown and tapping it closes the activity.
     */
    public static String CLOSE_ON_CLICK_MASK = "close_on_click_mask";
    private int selectRange;

    private TextView monthText;
    private ImageView prevButton;
    private ImageView nextButton;

    private CalendarView calendarView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_range_calendar);
        // Enter animation only; the matching exit animation is applied in finish().
        overridePendingTransition(R.anim.calendar_dialog_enter,0);
        // Full width, content height and bottom gravity make the window sit as a sheet along the
        // bottom of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        Intent intent = getIntent();
        // The mask is only made visible and clickable when this extra is true.
        if(intent.getBooleanExtra(CLOSE_ON_CLICK_MASK, false)){
            View view = findViewById(R.id_2.v_mask);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(view1 -> onMaskClick(view1));
        }

        selectRange = getIntent().getIntExtra(SELECT_RANGE, 5);
        monthText = findViewById(R.id_2.tv_month);
        prevButton = findViewById(R.id_2.iv_prev);
        nextButton = findViewById(R.id_2.iv_next);

        findViewById(R.id_2.tv_cancel).setOnClickListener(this);
        findViewById(R.id_2.tv_ok).setOnClickListener(this);
        findViewById(R.id_2.iv_prev).setOnClickListener(this);
        findViewById(R.id_2.iv_next).setOnClickListener(this);
        calendarView = findViewById(R.id_2.calendarView);
        applyColorStyle(intent);

        // Listeners are registered before setRange and scrollToCurrent, so any month-change
        // callback those calls raise already reaches onMonthChange.
        initListener();

        // Range runs from the same month and day selectRange years back up to today; with year Y
        // and selectRange 5 it spans Y-5 to Y.
        calendarView.setRange(calendarView.getCurYear() - selectRange, calendarView.getCurMonth(), calendarView.getCurDay()
                , calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());

        calendarView.scrollToCurrent(false);

        long start = intent.getLongExtra(START_TIME,0);
        long end = intent.getLongExtra(END_TIME,0);
        // Falling back to today's start also covers a reversed pair such as end < start.
        if(start == 0 || end == 0 || end < start){
            calendarView.setSelectStartCalendar(calendarView.getCurYear(),calendarView.getCurMonth(),calendarView.getCurDay());
        }else{
            java.util.Calendar startCalendar = java.util.Calendar.getInstance();
            startCalendar.setTimeInMillis(start);
            // java.util.Calendar.MONTH is zero-based while CalendarView months are 1-based, so
            // March (MONTH 2) is passed as 3.
            calendarView.setSelectStartCalendar(startCalendar.get(java.util.Calendar.YEAR),startCalendar.get(java.util.Calendar.MONTH) + 1, startCalendar.get(java.util.Calendar.DAY_OF_MONTH));

            java.util.Calendar endCalendar = java.util.Calendar.getInstance();
            endCalendar.setTimeInMillis(end);
            calendarView.setSelectEndCalendar(endCalendar.get(java.util.Calendar.YEAR),endCalendar.get(java.util.Calendar.MONTH) + 1, endCalendar.get(java.util.Calendar.DAY_OF_MONTH));
        }
    }

    private void applyColorStyle(Intent intent){
        String style = intent.getStringExtra(CALENDAR_STYLE);
        if(CALENDAR_STYLE_ASSISTANT.equals(style)){
            calendarView.setTextColor(ContextCompat.getColor(this,
                    R.color.assistant_calendar_selected),
                    ContextCompat.getColor(this, R.color.v10_text_common_base_1)
                    , ContextCompat.getColor(this, R.color.assistant_calendar_selected_disabled), 0, 0);
            calendarView.setSelectedColor(ContextCompat.getColor(this,
                    R.color.assistant_calendar_selected_background), ContextCompat.getColor(this,
                    R.color.assistant_calendar_selected), 0);
        } else {
            calendarView.setTextColor(ContextCompat.getColor(this,
                    R.color.v10_green_common_2),
                    ContextCompat.getColor(this, R.color.v10_text_common_base_1)
                    , ContextCompat.getColor(this, R.color.v10_green_common_2_disabled), 0, 0);
            calendarView.setSelectedColor(ContextCompat.getColor(this,
                    R.color.v10_green_common_1), ContextCompat.getColor(this,
                    R.color.v10_green_common_2), 0);
        }
    }

    private void onMaskClick(View view){
        finish();
    }

    private void initListener() {
        calendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {
            @Override
            public void onCalendarSelectOutOfRange(Calendar calendar) {

            }

            @Override
            public void onSelectOutOfRange(Calendar calendar, boolean isEnd) {

            }

            @Override
            public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {

            }
        });
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Both arrows are reset first so that an arrow disabled at a boundary becomes
                // usable again once the user moves away from that month.
                prevButton.setEnabled(true);
                prevButton.setAlpha(1);
                nextButton.setEnabled(true);
                nextButton.setAlpha(1);

                Calendar min = calendarView.getMinRangeCalendar();
                Calendar max = calendarView.getMaxRangeCalendar();
                // Only the arrow at the matching range edge is dimmed to 0.4 alpha and disabled; a
                // single-month range disables both.
                if(min.getYear() == year && min.getMonth() == month){
                    prevButton.setEnabled(false);
                    prevButton.setAlpha(0.4f);
                }
                if(max.getYear() == year && max.getMonth() == month){
                    nextButton.setEnabled(false);
                    nextButton.setAlpha(0.4f);
                }

                monthText.setText(getResources().getString(R.string.im_calendar_title, year, month));
            }
        });

        calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                // Any day carrying a scheme is reported as intercepted.
                return calendar.hasScheme();
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean raw) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so that the exit animation replaces the default
        // transition.
        overridePendingTransition(0, R.anim.calendar_dialog_exit);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id_2.tv_cancel) {
            finish();
        } else if (i == R.id_2.tv_ok) {
            if (calendarView == null) return;
            List<Calendar> selectList = calendarView.getSelectCalendarRange();
            // A range list gives start from its first element and end from its last.
            if (selectList != null && selectList.size() != 0) {
                Intent intent = new Intent();
                intent.putExtra(START_DATE, selectList.get(0).getTimeInMillis());
                intent.putExtra(END_DATE, selectList.get(selectList.size()-1).getTimeInMillis());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // With no range list, a single selected day is returned as both start and end; if
                // there is neither, no result is set and the activity stays open.
                Calendar selected = calendarView.getSelectedCalendar();
                if (selected != null) {
                    Intent intent = new Intent();
                    intent.putExtra(START_DATE, selected.getTimeInMillis());
                    intent.putExtra(END_DATE, selected.getTimeInMillis());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

        } else if (i == R.id_2.iv_prev) {
            if (calendarView != null) {
                // Scrolls animated; at a range edge the arrow has already been disabled by
                // onMonthChange.
                calendarView.scrollToPre(true);
            }
        } else if (i == R.id_2.iv_next) {
            if (calendarView != null) {
                calendarView.scrollToNext(true);
            }
        }
    }
}
