/*
 * Drives the form for creating a new live reservation. It does nothing when a reservation was
 * passed in. Otherwise it inflates the create stub, styles the title bar, and suggests a title and
 * a start time one hour ahead. Tapping Next sends the title (or the hint if left blank), the
 * description and startTimeMillis to the view holder's createReservation. getShareText builds
 * share text from the same title and time. setStartTime, the date picker and both outputs share
 * startTimeMillis, and setStartTime replaces any time that is not later than now with one an hour
 * ahead.
 */
package com.galvonex.meeting.reservation.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DateUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.ocrm.im.R;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.DateTimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 发起预约界面UI逻辑类
 */
public class ReservateLiveCreateGroup implements View.OnClickListener {
    private ReservateLiveActivity activity;
    private ReservateLiveViewHolder viewHolder;
    private XVideoReservationWrap reservation;

    private EditText titleEdit;
    private EditText descriptionEdit;
    private TextView startTimeView;

    /**
     * Only setStartTime writes this, so it stays 0 when initViews returned early.
     */
    private long startTimeMillis = 0;

    public ReservateLiveCreateGroup(ReservateLiveActivity context, ReservateLiveViewHolder stateHolder, XVideoReservationWrap reservation) {
        this.activity = context;
        this.viewHolder = stateHolder;
        this.reservation = reservation;
    }

    protected void initViews() {
        if (reservation != null) {
            // 不是发起预约界面，保持静默
            return;
        }
        activity.getTitleBar().setTitleBgColorAndStyle(R.color.background_common_2, false, true);
        activity.getTitleBar().setTopTitle(R.string.reservation_live);
        activity.getTitleBar().setTopTextColor(R.color.fc1);
        activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");

        ViewStub viewStub = (ViewStub) activity.findViewById(R.id.reservation_create_vs);
        viewStub.inflate();
        titleEdit = (EditText) activity.findViewById(R.id.reservation_create_title_edt);
        // Hint priority: the caller's titleName extra if non-empty, otherwise live_title_xx filled
        // with the current user's name.
        String name = activity.getIntent().getStringExtra("titleName"); //名字来自外面
        if (!TextUtils.isEmpty(name)) {
            titleEdit.setHint(name);
        } else {
            titleEdit.setHint(AndroidUtils.getFormattedString(R.string.live_title_xx, Me.get().name));
        }

        descriptionEdit = (EditText) activity.findViewById(R.id.reservation_create_add_description_edt);
        startTimeView = (TextView) activity.findViewById(R.id.reservation_create_start_time_select);
        activity.findViewById(R.id.reservation_create_next_tv).setOnClickListener(this);
        activity.findViewById(R.id.reservation_create_title_rl).setOnClickListener(this);
        activity.findViewById(R.id.reservation_create_start_time_rl).setOnClickListener(this);

        // Defaults to now plus one hour at the current minute. At 23:40 the hour becomes 24, and
        // the lenient Calendar in setStartTime rolls that to 00:40 the next day.
        setStartTime(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1, Calendar.getInstance().get(Calendar.MINUTE));
    }

    protected String getTitleText() {
        // A blank title falls back to the hint, so the reservation and the share text get the
        // suggested title rather than an empty string.
        String titleText = titleEdit.getText().toString();
        if (TextUtils.isEmpty(titleText)) {
            titleText = titleEdit.getHint().toString();
        }
        return titleText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reservation_create_next_tv:
                viewHolder.createReservation(getTitleText(), descriptionEdit.getText().toString(), startTimeMillis);
                break;
            case R.id.reservation_create_title_rl:
                // Tapping anywhere on the title row forwards the click to the edit field.
                titleEdit.performClick();
                break;
            case R.id.reservation_create_start_time_rl:
                showDateTimePicker();
                break;
            default:
                break;
        }
    }

    private void showDateTimePicker() {
        DateTimePicker picker = new DateTimePicker(activity, 0);
        picker.setTextColor(activity.getResources().getColor(R.color.fc5));
        picker.setLineColor(activity.getResources().getColor(R.color.dividing_line));
        // Years are limited to this year and next; the preselected value matches the
        // one-hour-ahead default.
        picker.setYearRange(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR) + 1);
        picker.setSelectedItems(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1, Calendar.getInstance().get(Calendar.MINUTE));
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {

            @Override
            public void onYearMonthDayTimePicked(String year, String month, String day, String hour, String minute) {
                // Picker values arrive as strings with a 1-based month; setStartTime subtracts one
                // for Calendar.
                setStartTime(Integer.parseInt(year), Integer.parseInt(month),
                        Integer.parseInt(day), Integer.parseInt(hour),
                        Integer.parseInt(minute));
            }
        });

        picker.show();
    }

    // 所选时间不晚于当前时间时，改用一小时后的时间
    private void setStartTime(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minuteOfHour) {
        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds are not set, so they keep the values of the current instant.
        calendar.set(year, monthOfYear - 1, dayOfMonth, hourOfDay, minuteOfHour);
        startTimeMillis = calendar.getTimeInMillis();

        // A past or current choice, such as 09:00 picked at 10:15, recurses with 11:15 today,
        // which passes this check and is shown instead.
        if (startTimeMillis > System.currentTimeMillis()) {
            startTimeView.setText(DateUtil.formatDate(new Date(startTimeMillis), DateUtils.DATE_TIME_FORMAT));
        } else {
            setStartTime(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1, Calendar.getInstance().get(Calendar.MINUTE));
        }
    }

    protected String getShareText() {
        // Uses the same title fallback as Next, so the shared title matches the one sent to
        // createReservation.
        return getTitleText() + "\n" + DateUtil.formatDate(new Date(startTimeMillis), DateUtils.DATE_TIME_FORMAT);
    }
}
