/*
 * Settings screen for focus push with three rows: meeting duration, off-work time and working
 * days. Clicks go to FocusPushSettingPresenter, which calls back into this activity to open the
 * detail screen or the time picker. The presenter and its model send formatted texts back through
 * the handle...TextChange methods. Day and duration choices return from FocusPushDetailActivity
 * through onActivityResult under request codes 100 and 101, and a picked time is sent to the
 * server by the presenter.
 */
package com.galvonex.ui.activity.focuspush;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;
import com.galvonex.ui.activity.focuspush.detail.FocusPushDetailActivity;

public class FocusPushSettingActivity extends SwipeBackActivity implements IFocusPushSettingStub.View, View.OnClickListener, FocusPushDialogFactory.IOffWorkTimeSetCallBack {

    private View meetingRightLayout;
    private View workTimeRightLayout;
    private View workDayRightLayout;

    private TextView meetingDurationText;

    private TextView workTimeText;

    private TextView workDayText;

    private IFocusPushSettingStub.Presenter presenter;

    /**
     * Kept only so onDestroy can dismiss a picker that is still open.
     */
    private Dialog offWorkTimePicker;

    private void initPresenter(){
        presenter = new FocusPushSettingPresenter(this);
        // init loads the settings and may call the text setters at once, so it must run after
        // initViews has found the text views.
        presenter.init();
    }
    private void initViews(View rootView) {
        meetingRightLayout = rootView.findViewById(R.ViewId.ll_meeting_right);
        workTimeRightLayout = rootView.findViewById(R.ViewId.ll_work_time_right);
        workDayRightLayout = rootView.findViewById(R.ViewId.ll_work_day_right);
        meetingDurationText = rootView.findViewById(R.ViewId.tv_meeting_duration_set);
        workTimeText = rootView.findViewById(R.ViewId.tv_work_time_set);
        workDayText = rootView.findViewById(R.ViewId.tv_work_day_set);
        // The value text and the right-hand layout of each row get the same listener, and onClick
        // maps each pair to one presenter action.
        meetingDurationText.setOnClickListener(this);
        workTimeText.setOnClickListener(this);
        meetingRightLayout.setOnClickListener(this);
        workTimeRightLayout.setOnClickListener(this);
        workDayText.setOnClickListener(this);
        workDayRightLayout.setOnClickListener(this);
    }

    @Override
    public void clickOffWorkDaySetting() {
        Intent intent = new Intent(this,FocusPushDetailActivity.class);
        // Page type 1 opens the detail screen for days, and its result comes back under request
        // code 100.
        intent.putExtra("extra_page_disturb_type",1);
        startActivityForResult(intent,100);
    }

    public void finishItself() {
        finish();
    }
    
    @Override
    public void handleMeetingDurationTextChange(String text) {
        meetingDurationText.setText(text);
    }

    @Override
    public void handleWorkingDefDaysTextChange(String days) {
        workDayText.setText(days);
    }

    @Override
    public void handleWorkingDefTimeTextChange(String time) {
        workTimeText.setText(time);
    }

    
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setActionBarBackgroundDrawableId(SkinManager.INSTANCE.resolveResourceId(R.color.background_common_2));
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("focus_push_setting", null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are used only when the detail screen returns OK with data, so a cancelled detail
        // screen leaves the texts as they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 100) {
                String offWorkDays = data.getStringExtra("extra_data_def_off_work_days");
                // The raw days string from the detail screen is formatted the same way the model
                // formats loaded days.
                offWorkDays = FocusPushUtil.formatWeekdays(offWorkDays);
                handleWorkingDefDaysTextChange(offWorkDays);
            }else if(requestCode == 101){
                BaseConfigInfo info = data.getParcelableExtra("extra_data_def_meeting_duration");
                // A result for code 101 must carry a BaseConfigInfo under this key, and its title
                // is shown unchanged.
                handleMeetingDurationTextChange(info.getTitle());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.ViewId.ll_meeting_right:
            case R.ViewId.tv_meeting_duration_set:
                presenter.showMeetingDurationOptions();
                break;
            case R.ViewId.ll_work_day_right:
            case R.ViewId.tv_work_day_set:
                presenter.clickOffWorkDaySetting();
                break;
            case R.ViewId.ll_work_time_right:
            case R.ViewId.tv_work_time_set:
                presenter.showOffWorkTimePicker();
                break;
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding dataBinding = DataBindingUtil.inflate(LayoutInflater.from(this),
                R.layout.act_no_disturb_setting, null, false);
        View rootView = dataBinding.getRoot();
        setContentView(rootView);
        fullMyStatusBar();
        initActionBar(this);
        initViews(rootView);
        initPresenter();
    }

    
    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, and the presenter does nothing for a null or already
        // closed dialog.
        presenter.dismissDialog(offWorkTimePicker);
        super.onDestroy();
    }


    @Override
    public void onTimeSet(int hourOfDay, int minute,String time) {
        // The picked time is merged into the working-days value, and both go to the presenter. The
        // time text changes only after the server accepts the save.
        String offWorkDays = FocusPushUtil.mergeWorkingDays(true, time);
        presenter.saveWorkSettings(time,offWorkDays);
    }

    @Override
    public void showMeetingDurationOptions() {
        Intent intent = new Intent(this,FocusPushDetailActivity.class);
        // Page type 2 selects the meeting duration list, which comes back under request code 101.
        intent.putExtra("extra_page_disturb_type",2);
        startActivityForResult(intent,101);
    }

    @Override
    public void showOffWorkTimeSetPicker() {
        // Each call builds a new picker and replaces the stored reference, so onDestroy only sees
        // the latest one.
        offWorkTimePicker = FocusPushDialogFactory.createTimePickerDialog(this, this);
        
    }

}
