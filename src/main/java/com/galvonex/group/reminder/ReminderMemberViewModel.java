/*
 * Reuses the at-member view model for reminders but loads no robots, because loadRobots is empty.
 */
package com.galvonex.group.reminder;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.galvonex.group.at.AtMemberViewModel;

public class ReminderMemberViewModel extends AtMemberViewModel {
    public ReminderMemberViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Scoped to the activity, so repeated calls from one activity return the same instance.
     */
    public static ReminderMemberViewModel obtain2(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(ReminderMemberViewModel.class);
    }

    @Override
    public void loadRobots() {
        //只显示人，不显示小助手机器人
    }
}
