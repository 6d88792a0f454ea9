package com.zennoria.meeting.app.helper;

import android.text.format.DateUtils;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.zennoria.meeting.app.request.InnerMeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingPrivacy;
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
    private OnLifeCycleEventListener callback;
    private ThreadMutableLiveData<String> titleData = new ThreadMutableLiveData<>();
    private MeetingPrivacy privacy = new MeetingPrivacy();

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
     * The meeting screen's own listener: one at a time, the one set before taken away; null takes
     * it away.
     */
    public void setCallback(OnLifeCycleEventListener callback) {
        if (this.callback != null) {
            removeOnLifeCycleEventListener(this.callback);
        }
        this.callback = callback;
        addOnLifeCycleEventListener(callback);
    }

    /**
     * The meeting ends for this device: the listeners hear of it and the room and engine go.
     *
     * @param uiOnly only the meeting's screens close and the meeting itself goes on
     */
    public void finish(boolean uiOnly) {
        for (OnLifeCycleEventListener listener : lifeCycleEventListeners) {
            listener.onDestroy(uiOnly);
        }
        if (!uiOnly) {
            meetingCtoModel = null;
            defaultMeetingEngine = null;
            titleData = new ThreadMutableLiveData<>();
            privacy = new MeetingPrivacy();
        }
    }

    /**
     * The meeting's title, as last set in this meeting; it starts as the room's title.
     */
    public ThreadMutableLiveData<String> getTitleData() {
        if (titleData.getValue() == null && meetingCtoModel != null && meetingCtoModel.getTitle() != null) {
            titleData.setValue(meetingCtoModel.getTitle());
        }
        return titleData;
    }

    /**
     * Renames the running meeting. No request of the tree sends the title to the server, so the
     * new title holds on this device only.
     */
    public void updateTitle(String title) {
        if (meetingCtoModel != null) {
            meetingCtoModel.setTitle(title);
        }
        titleData.setValue(title);
    }

    /**
     * Who may watch, forward and apply to join the running meeting, as set in this meeting.
     */
    public MeetingPrivacy getPrivacy() {
        return privacy;
    }

    /**
     * The local user handed the host role to the user with this person id: the listeners hear of
     * it, and with quit the meeting is left.
     */
    public void transferHost(String userId, boolean quit) {
        String oldHost = Me.get().id;
        for (OnLifeCycleEventListener listener : lifeCycleEventListeners) {
            if (quit) {
                listener.onFinishByTransfer();
            } else {
                listener.onHostChangedByMySelf(oldHost, userId);
            }
        }
        if (quit) {
            finish(false);
        }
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
     * Whether the local user, having started the meeting, still waits for the others to join.
     * Joins are reported by the media engine; while none runs, nobody has joined.
     */
    public boolean isWaitingOthers() {
        return isHost() && defaultMeetingEngine == null;
    }

    /**
     * How long the meeting has run, as "MM:SS" or "H:MM:SS"; empty while none runs.
     */
    public String getDurationText() {
        if (meetingCtoModel == null || meetingCtoModel.getTimeStamp() <= 0) {
            return "";
        }
        long seconds = Math.max(0, (getServerTime() - meetingCtoModel.getTimeStamp()) / 1000);
        return DateUtils.formatElapsedTime(seconds);
    }

    /**
     * Time in milliseconds that invitations are measured against.
     */
    public long getServerTime() {
        return System.currentTimeMillis();
    }

    /**
     * Whether this engine uid is the local user's.
     */
    public boolean isSelf(String uid) {
        return uid != null && uid.equals(getSelfUid());
    }

    /**
     * The id of the engine stream that carries this uid's video: streams are named by uid.
     */
    public String getStreamId(String uid) {
        return uid;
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
