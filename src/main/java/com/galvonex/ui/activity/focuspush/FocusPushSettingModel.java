/*
 * Loads the focus push settings from local storage when the device reports no network, or
 * otherwise from the server, and passes the values to the presenter's show methods. Server results
 * are also saved locally, and that is what the offline path later reads. The other methods are
 * thin wrappers over FocusPushUtil formatters and parsers.
 */
package com.galvonex.ui.activity.focuspush;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetMultiAttrRequest;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import java.util.Map;

public class FocusPushSettingModel {
    
    private IFocusPushSettingStub.Presenter presenter;
    
    public FocusPushSettingModel(IFocusPushSettingStub.Presenter presenter) {
        this.presenter = presenter;
    }
    /**
     * Used only on the offline path: the saved values are shown without any network call.
     */
    private void loadLocalSettings() {
        String daysOfWeek = FocusPushUtil.getWorkingDaysValue();
        String time = FocusPushUtil.getSavedTimeInfo();
        String meetingDuration = FocusPushUtil.getFocusPushDisplayTime();

        presenter.showWorkSettings(daysOfWeek, time);
        presenter.showMeetingDuration(meetingDuration);
    }

    public String formatMeetingDuration(String meetingDuration) {
        return FocusPushUtil.getMeetingDurationLabel(meetingDuration);
    }

    public String formatWorkDays(String days) {
        return FocusPushUtil.formatWeekdays(days);
    }

    /**
     * original holds the days and the time together. This method returns the first part, and
     * extractWorkTime returns the second.
     */
    public String extractWorkDays(String original) {
        return FocusPushUtil.getFirstValue(original);
    }

    public String extractWorkTime(String original) {
        return FocusPushUtil.getSecondValue(original);
    }

    public void loadSettings() {
        // Network availability is checked once per call and is not checked again while the
        // requests run.
        boolean isNetworkAvailable = AndroidUtils.isNetworkAvailable(MelvenixApplication.getContext());
        if (!isNetworkAvailable) {
            loadLocalSettings();
        } else {
            loadRemoteSettings();
        }
    }
    /**
     * Sends two independent requests that can finish in either order, and each one updates only
     * its own text on the view.
     */
    public void loadRemoteSettings() {
        FocusPushManager.getInstance().getPushFocusAttr("meeting_duration", new FocusPushManager.IResultCallBack() {
            @Override
            public void onResult(boolean isSuccess, BaseFocusPushInfo baseFocusPushInfo, NetworkException e) {
                if (isSuccess && baseFocusPushInfo != null) {
                    String duration = baseFocusPushInfo.getValue();
                    // A failed result or an empty duration leaves both the current text and the
                    // saved value untouched.
                    if (!TextUtils.isEmpty(duration)) {
                        presenter.showMeetingDuration(duration);
                        FocusPushUtil.saveMeetingDuration(duration);
                    }
                }
            }
        });

        String[] keys = new String[]{
                "working_day", "timezone"
        };
        GetMultiAttrRequest request = new GetMultiAttrRequest(keys, new Response.Listener<Map<String, String>>() {
            @Override
            protected void onSuccess(Map<String, String> response) {
                String workingDays = response.get("working_day");
                String timeZone = response.get("timezone");
                // Shown before saving, with the timezone passed as the presenter's second
                // argument.
                presenter.showWorkSettings(workingDays, timeZone);
                FocusPushUtil.saveWorkingDays(workingDays);
                FocusPushUtil.saveTimezone(timeZone);
            }

            // A failed request changes nothing, so the texts keep what was shown before.
            @Override
            protected void onFail(NetworkException exception) {
            }
        });
        NetManager.getInstance().enqueue(request);
    }
    
}
