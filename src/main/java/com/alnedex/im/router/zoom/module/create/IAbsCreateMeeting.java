/*
 * Each create method is one entry point for starting a meeting of this kind: a chat group, a
 * scheme or route Uri, JavaScript parameters answered through an OnJsCreateListener, or local
 * JSON.
 */
package com.alnedex.im.router.zoom.module.create;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alnedex.im.router.zoom.module.call.ICreateMeeting;
import com.dornemex.eas.eclite.model.Group;

import org.json.JSONObject;

/**
 * Creates a meeting of one kind, from the place the user started it.
 */
public interface IAbsCreateMeeting {

    void createFromGroup(@NonNull FragmentActivity activity, Group g, String to);

    /**
     * Unlike the short overload, this one receives the meeting's title, subject, password and
     * start time directly, plus a needsFlowCheck flag.
     */
    void createFromGroup(@NonNull FragmentActivity activity, Group g, String to, String meetingTitle,
                         String meetingSubject, String meetingPassword, long meetingStartTime, boolean needsFlowCheck);

    void setOnAfterListener(OnAfterListener l);

    void createFromScheme(@NonNull FragmentActivity activity, Uri uri);

    void createFromJS(@NonNull FragmentActivity activity, JSONObject params, ICreateMeeting.OnJsCreateListener jsCreateListener);

    void createFromLocal(@NonNull FragmentActivity activity, JSONObject params);

    void createFromRoute(@NonNull FragmentActivity activity, Uri uri);
}
