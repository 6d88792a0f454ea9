package com.zennoria.meeting.app.helper;


import com.dornemex.eas.eclite.model.Me;
import com.zennoria.meeting.app.request.InnerMeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.sdk.basis.IMeetingEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The running meeting: its room model, who the local user is in it, and the listeners of its
 * life cycle events. One meeting runs at a time.
 */
public class MeetingLifeCycleHelper {

    private static volatile MeetingLifeCycleHelper sInstance;

    private final List<OnLifeCycleEventListener> lifeCycleEventListeners = new CopyOnWriteArrayList<>();
    private MeetingCtoModel meetingCtoModel;
    private IMeetingEngine defaultMeetingEngine;

    public static MeetingLifeCycleHelper getInstance() {
        if (sInstance == null) {
            synchronized (MeetingLifeCycleHelper.class) {
                if (sInstance == null) {
                    sInstance = new MeetingLifeCycleHelper();
                }
            }
        }
        return sInstance;
    }

    public MeetingCtoModel getMeetingCtoModel() {
        return meetingCtoModel;
    }

    /**
     * The media engine of the running meeting, null while none runs.
     */
    public IMeetingEngine getDefaultMeetingEngine() {
        return defaultMeetingEngine;
    }

    public void addOnLifeCycleEventListener(OnLifeCycleEventListener listener) {
        if (listener != null && !lifeCycleEventListeners.contains(listener)) {
            lifeCycleEventListeners.add(listener);
        }
    }

    public void removeOnLifeCycleEventListener(OnLifeCycleEventListener listener) {
        lifeCycleEventListeners.remove(listener);
    }

    /**
     * A phone meeting has audio only.
     */
    public boolean isAudioMeeting() {
        return meetingCtoModel != null && meetingCtoModel.isPhoneMeeting();
    }

    /**
     * Whether the local user hosts the meeting: the one who created it.
     */
    public boolean isHost() {
        return meetingCtoModel != null && meetingCtoModel.isCreator();
    }

    /**
     * Whether the user with this person id hosts the meeting.
     */
    public boolean isHost(String userId) {
        return Me.get().isCurrentMe(userId) && isHost();
    }

    /**
     * Only the host invites, removes and mutes attendees.
     */
    public boolean canManageAttendees() {
        return isHost();
    }

    /**
     * Time in milliseconds that invitations are measured against.
     */
    public long getServerTime() {
        return System.currentTimeMillis();
    }

    /**
     * The local user's id in the media engine, null before the room is known.
     */
    public String getSelfUid() {
        if (meetingCtoModel == null) {
            return null;
        }
        InnerMeetingCtoModel.UserInfoBean userInfo = meetingCtoModel.getUserInfo();
        return userInfo == null ? null : userInfo.getUid();
    }
}
