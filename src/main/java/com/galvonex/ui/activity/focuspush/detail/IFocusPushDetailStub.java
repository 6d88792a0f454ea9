package com.galvonex.ui.activity.focuspush.detail;

import android.content.Intent;

import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;

import java.util.List;

/**
 * Contract of the focus-push detail page. Mode 0 shows the current state, mode 1 the working days
 * and mode 2 the meeting durations.
 */
public interface IFocusPushDetailStub {

    interface View {
        void finishItself();

        void handleUIFocusPushOpenDetails(boolean openState);

        void initContentLayout(int mode);

        void setActivityResultBack(int resultCode, Intent resultIntent);

        void updateTitleBar(int mode);

        void updateWorkdayRecycleView(List<BaseConfigInfo> result, int mode);
    }

    interface Presenter {
        int getModeFromIntent(Intent intent);

        void loadWorkdays(int mode);

        void refreshOpenState();

        void saveWorkingDays(String workingDays, String indices);

        void exitFocusPush();

        void saveMeetingDuration(BaseConfigInfo current);

        void updateUiForMode(int mode);
    }
}
