/*
 * Concrete group-member view model with no behaviour beyond its base. getViewModel obtains it
 * through ViewModelProviders scoped to the given activity, so calls within one activity share an
 * instance.
 */
package com.galvonex.group.abs;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

public class NormalGroupMemberViewModel extends AbsGroupMemberViewModel {
    public NormalGroupMemberViewModel(@NonNull Application application) {
        super(application);
    }

    public static NormalGroupMemberViewModel getViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity)
                .get(NormalGroupMemberViewModel.class);
    }
}
