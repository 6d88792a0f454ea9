/*
 * Turns the selected people into a removal request through UpdateMemberHelper and, when it
 * succeeds, publishes a result intent that the activity observes to set its result and finish.
 */
package com.galvonex.group.remove;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.look.UpdateMemberHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RemoveGroupMemberViewModel extends AbsGroupMemberViewModel {

    private MutableLiveData<Intent> intentData = new MutableLiveData<>();
    private UpdateMemberHelper updateHelper;

    public RemoveGroupMemberViewModel(@NonNull final Application application) {
        super(application);
        updateHelper = new UpdateMemberHelper(application);
    }

    public static RemoveGroupMemberViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(RemoveGroupMemberViewModel.class);
    }

    public MutableLiveData<Intent> getIntentData() {
        return intentData;
    }

    void removeMembers(List<PersonDetail> memberList, boolean saveRecord) {
        // A set drops repeated ids, so two entries with the same id are sent once.
        Set<String> memberIds = new HashSet<>();
        for (PersonDetail member : memberList) {
            memberIds.add(member.id);
        }
        updateHelper.removeMembers(getCurrentGroup().groupId, memberIds, saveRecord, new UpdateMemberHelper.RemoveMemberListener() {
            @Override
            public void onMembersRemoved() {

                // The intent carries isDeleteMember and the current group's id as groupChangeId;
                // the id is read again when the callback runs.
                Intent intent = new Intent();
                intent.putExtra("isDeleteMember", true);
                intent.putExtra("groupChangeId", getCurrentGroup().groupId);
                intentData.setValue(intent);
            }
        });
    }
}
