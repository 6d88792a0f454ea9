/*
 * Connects AddPersonModel to LookMemberViewModel. Presenter and callback calls read or replace the
 * view model's current group, and a finished add refreshes the members. setInviteEnabled builds a
 * chat Intent and posts it on getIntentData, and LookGroupMemberActivity launches that as
 * ChatActivity.
 */
package com.galvonex.group.look;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.group.setting.model.AddPersonModel;

import java.util.List;

public class LookMemberAddPersonAdapter implements AddPersonModel.IAddPersonPresenter, AddPersonModel.ICallback {
    private final LookMemberViewModel viewModel;
    private final Activity activity;

    public LookMemberAddPersonAdapter(LookMemberViewModel viewModel, Activity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        viewModel.refreshMembers();
    }

    @Override
    public void onNoChange() {

    }

    @Override
    public Group getGroup() {
        return viewModel.getCurrentGroup();
    }

    @Override
    public void setGroup(Group group) {
        viewModel.loadMembers2(group);
    }

    @Override
    public void setInviteEnabled(boolean enabled) {
        // The intent is built whenever a current group exists; with no current group, nothing is
        // posted.
        Group currentGroup = viewModel.getCurrentGroup();
        if (currentGroup != null) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isCreate", true);
            intent.putExtra("groupId", currentGroup.groupId);
            intent.putExtra("header", currentGroup);
            intent.putExtra("title", currentGroup.groupName);
            List<PersonDetail> paticipant = currentGroup.paticipant;
            // userId is added only when the group has exactly one participant.
            if (paticipant != null && paticipant.size() == 1) {
                intent.putExtra("userId", currentGroup.paticipant.get(0).id);
            }
            viewModel.getIntentData().setValue(intent);
        }
    }

    @Override
    public void showToast(String toast) {
        Context context = activity;
        // Uses the application context when no activity was supplied.
        ToastUtils.showShortToastText(context == null ? viewModel.getApplication().getApplicationContext() : context, toast);
    }
}
