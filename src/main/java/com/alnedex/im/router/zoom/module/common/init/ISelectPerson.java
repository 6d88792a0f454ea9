package com.alnedex.im.router.zoom.module.common.init;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's person and group pickers, for inviting people to a meeting.
 */
public interface ISelectPerson {

    void selectPerson(Activity activity, List<String> wbUserIds, OnPersonCallback callback);

    void selectPerson(Activity activity, List<String> wbUserIds, int maxSelectCount, OnPersonCallback callback);

    /**
     * Opens a picker whose result comes to the activity's onActivityResult with request code which.
     */
    void selectPerson(Activity activity, ArrayList<String> wbUserIds, Group group, int maxSelectCount, int which, boolean flag);

    void selectGroup(Activity activity, int maxSelectCount, OnPersonCallback callback);

    void selectGroupPerson(Activity activity, String groupId, int maxSelectCount, boolean showSelectAll, OnPersonCallback callback);

    /** Shares a Breeno meeting (title, start time, host name, link) to a chat the user picks. */
    void shareBreenoCardToChat(Activity activity, String title, long startTime, String name, String meetingUrl, String jobNo);

    interface OnPersonCallback {
        void onSuccess(List<PersonDetail> persons);
    }
}
