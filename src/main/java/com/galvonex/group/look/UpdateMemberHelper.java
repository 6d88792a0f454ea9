/*
 * Sends a remove-members request and, on success, shows a toast, deletes the removed people from
 * the local participant store, reports a tracking event and then notifies the caller's listener.
 * The group passed to setGroup is only stored.
 */
package com.galvonex.group.look;

import android.app.Application;

import com.melvenix.android.dao.XTParticipantDataHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Group;
import com.ocrm.im.R;
import com.alnedex.im.router.zoom.module.common.request.DefaultListener;
import com.galvonex.group.request.GroupRequestUtils;
import com.galvonex.group.request.model.UpdateGroupMemberCtoModel;

import java.util.ArrayList;
import java.util.Collection;

public class UpdateMemberHelper {
    private Group group;
    private Application application;

    public UpdateMemberHelper(Application application) {
        this.application = application;
    }

    /**
     * Only onSuccess is overridden, so the listener hears about successful responses alone; it is
     * called without a null check, so callers must pass one. memberIds is copied into a new list
     * for the local delete.
     */
    public void removeMembers(final String groupId, final Collection<String> memberIds, boolean saveRecord, final RemoveMemberListener listener) {
        GroupRequestUtils.removeMembers(groupId, memberIds, saveRecord, new DefaultListener<UpdateGroupMemberCtoModel>() {
            @Override
            protected void onSuccess(UpdateGroupMemberCtoModel data) {
                super.onSuccess(data);
                ToastUtils.showShortToastById(application, R.string.delete_succ);
                XTParticipantDataHelper.deleteParticipants(new ArrayList<>(memberIds), groupId);
                TrackUtil.reportSimpleEvent("session_settings_cutdownuser");
                listener.onMembersRemoved();
            }
        });
    }

    void setGroup(Group currentGroup) {
        this.group = currentGroup;
    }

    public interface RemoveMemberListener {
        void onMembersRemoved();
    }
}
