/*
 * The presenter side names the steps the screen drives: init, opening the pickers, saving the
 * working days together with the off-work time, and showing the settings and meeting duration it
 * is given. The view side takes the resulting text for each setting and opens the duration options
 * and the off-work time picker.
 */
package com.galvonex.ui.activity.focuspush;

import android.app.Dialog;

/**
 * Contract of the focus-push settings screen: the meeting duration, the working days and the
 * off-work time.
 */
public interface IFocusPushSettingStub {

    interface View {
        void clickOffWorkDaySetting();

        void handleMeetingDurationTextChange(String text);

        void handleWorkingDefDaysTextChange(String days);

        void handleWorkingDefTimeTextChange(String time);

        void showMeetingDurationOptions();

        void showOffWorkTimeSetPicker();
    }

    interface Presenter {
        void init();

        void dismissDialog(Dialog dialog);

        void showOffWorkTimePicker();

        void clickOffWorkDaySetting();

        void saveWorkSettings(String time, String workingDays);

        void showWorkSettings(String workDays, String workTime);

        void showMeetingDurationOptions();

        void showMeetingDuration(String meetingDuration);
    }
}
