package com.galvonex.ui.activity.focuspush.detail;

import android.content.Intent;
import android.text.TextUtils;

import com.galvonex.ui.activity.focuspush.FocusPushUtil;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the focus-push detail page: the page mode from the intent and the options of the
 * working-day (mode 1) and meeting-duration (mode 2) lists, marked from the saved settings.
 */
public class FocusPushDetailModel {
    private final IFocusPushDetailStub.Presenter presenter;

    public FocusPushDetailModel(IFocusPushDetailStub.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The page type the settings page put in the intent; 0 (the state page) without it.
     */
    public int getMode(Intent intent) {
        return intent == null ? 0 : intent.getIntExtra("extra_page_disturb_type", 0);
    }

    /**
     * Mode 1: Monday to Sunday (indices 1 to 6, Sunday 0), selected when the saved working days
     * hold the index. Mode 2: the one, two and three hour durations, the saved one selected.
     * Any other mode has no options.
     */
    public List<BaseConfigInfo> getConfigInfoList(int mode) {
        List<BaseConfigInfo> list = new ArrayList<>();
        if (mode == 1) {
            String days = FocusPushUtil.getFirstValue(FocusPushUtil.getWorkingDaysValue());
            for (int i = 1; i <= 7; i++) {
                int index = FocusPushUtil.normalizeWeekday(i);
                boolean selected = !TextUtils.isEmpty(days) && days.contains(String.valueOf(index));
                list.add(new BaseConfigInfo(FocusPushUtil.getWeekdayName(index), index, selected));
            }
        } else if (mode == 2) {
            String duration = FocusPushUtil.getFocusPushDisplayTime();
            for (int i = 1; i <= 3; i++) {
                String value = String.valueOf(i);
                boolean selected = TextUtils.isEmpty(duration) ? i == 1 : TextUtils.equals(duration, value);
                list.add(new BaseConfigInfo(FocusPushUtil.getMeetingDurationLabel(value), i, selected));
            }
        }
        return list;
    }
}
