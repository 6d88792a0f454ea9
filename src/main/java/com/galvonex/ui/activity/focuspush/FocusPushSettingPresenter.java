/*
 * Sits between FocusPushSettingActivity and FocusPushSettingModel. View actions are routed back to
 * the view for navigation, and loaded settings are formatted by the model before they reach the
 * view. Saving the working days to the server happens here. The model is created in the
 * constructor with this presenter as its target, so init can start loading at once.
 */
package com.galvonex.ui.activity.focuspush;

import android.app.Dialog;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetMultiAttrRequest;

import java.util.HashMap;
import java.util.Map;

public class FocusPushSettingPresenter implements IFocusPushSettingStub.Presenter{
    
    private IFocusPushSettingStub.View view;
    private FocusPushSettingModel model;
    public FocusPushSettingPresenter(IFocusPushSettingStub.View view) {
        this.view = view;
        this.model = new FocusPushSettingModel(this);
    }
    
    @Override
    public void init() {
        model.loadSettings();
    }

    @Override
    public void dismissDialog(Dialog dialog) {
        // Does nothing when the dialog is null or already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showOffWorkTimePicker() {
        view.showOffWorkTimeSetPicker();
    }

    @Override
    public void clickOffWorkDaySetting() {
        view.clickOffWorkDaySetting();
    }

    @Override
    public void saveWorkSettings(String time,String workingDays) {
        // The zone that is sent is the device's current zone id, not the zone read from the
        // server.
        String timezone = TimeUtil.getTimeZoneId();
        Map<String, String> map = new HashMap<String, String>();
        map.put("working_day", workingDays);
        map.put("timezone", timezone);
        NetManager.getInstance().enqueue(new SetMultiAttrRequest(map,
                new Response.Listener<String>() {

                    @Override
                    protected void onSuccess(String s) {
                        // Local copies are written only in the success branch, so a failed save
                        // leaves the stored values as they were.
                        FocusPushUtil.saveWorkingDays(workingDays);
                        FocusPushUtil.saveTimezone(timezone);
                        // Only the time text is refreshed, and the days text is not changed here.
                        view.handleWorkingDefTimeTextChange(time);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        // On failure the exception's message is shown as a short toast, nothing is
                        // stored and no text changes.
                        ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                                exception.getErrorMessage());
                    }
                }));
    }

    @Override
    public void showWorkSettings(String workDays, String workTime) {
        // Days and time both come from workDays. The second argument only supplies the zone for
        // convertTimeZone.
        String originDays = model.extractWorkDays(workDays);
        String originTime = model.extractWorkTime(workDays);
        // The stored time is converted into the given zone before it is displayed.
        String displayTime = TimeUtil.convertTimeZone(originTime, workTime);
        String displayDays = model.formatWorkDays(originDays);
        view.handleWorkingDefDaysTextChange(displayDays);
        view.handleWorkingDefTimeTextChange(displayTime);
    }

    @Override
    public void showMeetingDurationOptions() {
        view.showMeetingDurationOptions();
    }

    @Override
    public void showMeetingDuration(String meetingDuration) {
        // The raw duration value is turned into its display label before it reaches the view.
        String displayText = model.formatMeetingDuration(meetingDuration);
        view.handleMeetingDurationTextChange(displayText);
    }

}
