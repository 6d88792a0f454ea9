/*
 * Loads a group's participant ids in the task's run step and applies them in onSuccess, using the
 * userIds field to carry the loaded list between the two. A non-empty result replaces the group's
 * new participant list, re-applies group detail for groupType 2 and then saves fragment state.
 * onFail is empty, so a failed load leaves the group unchanged.
 */
package com.galvonex.im.chat.ui;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.cooperation.present.ComUserIds;

import java.util.List;

class ChatFragment$106 extends TaskManager.TaskRunnable<String> {
    private List<ComUserIds> userIds;
    ChatFragment fragment;

    @Override
    public void onFail(String str, AbsException e) {
    }

    @Override
    public void run(String str) throws AbsException {
        userIds = XTMessageDataHelper
                .loadParticipantIds(fragment.group.groupId);
    }

    @Override
    public void onSuccess(String str) {
        // A null or empty result is ignored, so the existing participant list is kept and no state
        // is saved.
        if (userIds != null && !userIds.isEmpty()) {
            fragment.group.newParticipantIds = userIds;
            // Only groupType 2 gets its detail re-applied; other types go straight to saving
            // state.
            if (fragment.group.groupType == 2) {
                ChatFragment.applyGroupDetail(fragment, fragment.group, fragment.personDetail,
                        ChatFragment.getVoiceClickListener(fragment));
            }

            ChatFragment.onSaveState(fragment);
        }
    }
}
