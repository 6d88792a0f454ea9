/*
 * Keeps one process-wide record of the meeting in progress, updated from the engine's listener
 * callbacks. The pages hear of changes through EventBus, as a StateEvent with a type name or, for
 * chat, as the ChatMessage itself. startMeeting resets every list, so it must run before the
 * engine enters the room. leaveMeet releases the engine, tells the host app's delegate and posts
 * leave. hostInfo, speakerUser and shareScreenUser refer to members in the lists and are cleared
 * when that member goes offline.
 */
package com.oplus.ortc.meeting.business.conference.room;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.MediaConnectState;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStorageMessage;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.report.data.MediaStatusReport;
import com.oplus.ortc.meeting.baselib.util.Logger2;
import com.oplus.ortc.meeting.bean.AnchorsViewData;
import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.bean.PeerViewData;
import com.oplus.ortc.meeting.manager.MeetManager;
import com.oplus.ortc.meeting.manager.OMeetErrorType;
import com.oplus.ortc.meeting.manager.OMeetLeaveType;
import com.oplus.ortc.meeting.manager.OuterBusinessDelegate;
import com.oplus.ortc.meeting.util.AppContextHolder;
import com.oplus.ortc.videoconference.VideoConference;
import com.oplus.ortc.videoconference.VideoConferenceListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State of the meeting in progress, kept from the engine's callbacks: the meeting, the engine, all
 * members (knockers waiting in the lobby have role 2; the others are the real members), the host,
 * the current speaker and screen sharer, and the video streams. Callbacks arrive on the main
 * thread; chat messages and changes are posted on the EventBus for the pages.
 */
public class MeetingState implements VideoConferenceListener {
    private static final String TAG = "MeetingState";
    /**
     * A member with this role stays in allUsers but is removed from realUsers.
     */
    public static final int ROLE_KNOCKER = 2;
    public static final String PLATFORM_SIP = "sip";

    private static final MeetingState INSTANCE = new MeetingState();

    /**
     * Copy-on-write lists can be looped over from any thread without a lock, and each loop sees a
     * snapshot.
     */
    public final List<UserInfo> allUsers = new CopyOnWriteArrayList<>();
    public final List<UserInfo> realUsers = new CopyOnWriteArrayList<>();
    public UserInfo hostInfo;
    public UserInfo selfUserInfo;
    public UserInfo speakerUser;
    public UserInfo shareScreenUser;
    /**
     * mScreenSharing means this device is sharing its screen; shareScreenUser is a remote member
     * who is sharing.
     */
    public boolean mScreenSharing;

    private final AnchorsViewData anchorsViewData = new AnchorsViewData();
    /**
     * Consumer ids paused by the pages, guarded by this object's lock through the synchronized
     * methods below.
     */
    private final Set<String> pausedConsumers = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoConference engine;
    private MeetInfo meetingInfo;

    /** A state change for the pages: which callback it came from and the member concerned. */
    public static class StateEvent {
        public final String type;
        public final UserInfo userInfo;

        public StateEvent(String type, UserInfo userInfo) {
            this.type = type;
            this.userInfo = userInfo;
        }
    }

    public static MeetingState getInstance() {
        return INSTANCE;
    }

    /** SIP devices (room systems) report mute through mSipIsPause rather than audio counts. */
    public static boolean isSipDevice(UserInfo userInfo) {
        return userInfo != null && PLATFORM_SIP.equalsIgnoreCase(userInfo.mPlatform);
    }

    public synchronized void startMeeting(MeetInfo meetInfo, VideoConference engine, UserInfo self) {
        // A previous engine is destroyed unless it is the same object. Self is marked as myself
        // and starts as the only member of both lists, and all other meeting state is reset.
        if (this.engine != null && this.engine != engine) {
            this.engine.destroy();
        }
        this.meetingInfo = meetInfo;
        this.engine = engine;
        this.selfUserInfo = self;
        allUsers.clear();
        realUsers.clear();
        if (self != null) {
            self.mIsMySelf = true;
            allUsers.add(self);
            realUsers.add(self);
        }
        hostInfo = null;
        speakerUser = null;
        shareScreenUser = null;
        mScreenSharing = false;
        anchorsViewData.clear();
        pausedConsumers.clear();
    }

    public VideoConference getEngine() {
        return engine;
    }

    public MeetInfo getMeetingInfo() {
        return meetingInfo;
    }

    public boolean isShareScreen() {
        // True when either a remote member or this device is sharing a screen.
        return shareScreenUser != null || mScreenSharing;
    }

    /** The video of the member from the given source ("camera" or "screen"), if it is open. */
    public PeerViewData getPeerViewData(String userId, String videoSource) {
        // Both the id and the source must match; the first match wins, and no match gives null.
        for (PeerViewData data : anchorsViewData.getAnchorViewDataList()) {
            if (TextUtils.equals(data.getUserId(), userId) && TextUtils.equals(data.getVideoSource(), videoSource)) {
                return data;
            }
        }
        return null;
    }

    public synchronized void pauseConsumer(String consumerId) {
        // A set, so pausing twice and then resuming once leaves the consumer resumed.
        pausedConsumers.add(consumerId);
    }

    public synchronized void resumeConsumer(String consumerId) {
        pausedConsumers.remove(consumerId);
    }

    public synchronized boolean isConsumerPaused(String consumerId) {
        return pausedConsumers.contains(consumerId);
    }

    /**
     * Leaves (or, for the host with endForAll, ends) the meeting: the engine is released, the
     * host app is told, and the room screen closes on the state event.
     */
    public void leaveMeet(boolean endForAll, String reason, OMeetLeaveType type) {
        MeetInfo info;
        synchronized (this) {
            info = meetingInfo;
            // With nothing to leave this is a no-op, so repeated calls, such as one from the error
            // event and one from onDestroy, post leave only once per meeting.
            if (info == null && engine == null) {
                return;
            }
            leaveRoom();
            // meetingInfo is cleared under the lock after leaveRoom, so a second call sees both
            // values null and returns.
            meetingInfo = null;
        }
        Logger2.debug(TAG, "leaveMeet endForAll=" + endForAll + " reason=" + reason + " type=" + type);
        // The delegate and EventBus are called after the lock is released, using the meeting
        // captured in info.
        OuterBusinessDelegate delegate = MeetManager.getInstance().getOuterBusinessDelegate();
        if (delegate != null && info != null) {
            if (endForAll) {
                // endForAll reports that the meeting ended; otherwise the leave and its type are
                // reported.
                delegate.onMeetEnd(info, false);
            } else {
                delegate.onLeaveMeet(info, type);
            }
        }
        if (info != null) {
            AppContextHolder.clearChatMessages(info.roomId);
        }
        EventBus.getDefault().post(new StateEvent("leave", null));
    }

    /** Releases the engine and forgets the members; the meeting info stays. */
    public synchronized void leaveRoom() {
        if (engine != null) {
            engine.destroy();
            // engine is set to null after destroy, so a second leaveRoom does not destroy it
            // again.
            engine = null;
        }
        allUsers.clear();
        realUsers.clear();
        hostInfo = null;
        speakerUser = null;
        shareScreenUser = null;
        mScreenSharing = false;
        anchorsViewData.clear();
        pausedConsumers.clear();
    }

    private UserInfo findUser(String userId) {
        for (UserInfo user : allUsers) {
            if (TextUtils.equals(user.mUserId, userId)) {
                return user;
            }
        }
        return null;
    }

    private void replaceUser(List<UserInfo> list, UserInfo userInfo) {
        // An id already in the list keeps its place and only its first match is replaced; a new id
        // is appended.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).mUserId, userInfo.mUserId)) {
                list.set(i, userInfo);
                return;
            }
        }
        list.add(userInfo);
    }

    private void updateUser(UserInfo userInfo) {
        replaceUser(allUsers, userInfo);
        // A member whose role becomes 2 leaves realUsers but stays in allUsers; if the role
        // changes back, the member is added again at the end of realUsers.
        if (userInfo.mRole == ROLE_KNOCKER) {
            removeById(realUsers, userInfo.mUserId);
        } else {
            replaceUser(realUsers, userInfo);
        }
        // Self sets mScreenSharing from its own screen count. Any other member with a count above
        // 0 becomes shareScreenUser, and the current sharer clears it when its count drops to 0.
        // If B arrives with count 1, B is the sharer; if C then arrives with 0, B stays; if B then
        // arrives with 0, the sharer becomes null.
        if (userInfo.mIsMySelf) {
            selfUserInfo = userInfo;
            mScreenSharing = userInfo.mProducingScreenCount > 0;
        } else if (userInfo.mProducingScreenCount > 0) {
            shareScreenUser = userInfo;
        } else if (shareScreenUser != null && TextUtils.equals(shareScreenUser.mUserId, userInfo.mUserId)) {
            shareScreenUser = null;
        }
        JSONObject meta = userInfo.getMetaData();
        // A member becomes host only when its metadata has isHost true; a member without the flag
        // does not clear hostInfo.
        if (meta != null && meta.optBoolean("isHost", false)) {
            hostInfo = userInfo;
        }
    }

    private static void removeById(List<UserInfo> list, String userId) {
        // The loop runs over a copy and removes every entry with the id, duplicates included.
        for (UserInfo user : new ArrayList<>(list)) {
            if (TextUtils.equals(user.mUserId, userId)) {
                list.remove(user);
            }
        }
    }

    private void post(String type, UserInfo userInfo) {
        EventBus.getDefault().post(new StateEvent(type, userInfo));
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, in step with the caller; from any other thread
        // it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void onCamReady() {
        runOnMain(() -> post("camReady", selfUserInfo));
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        runOnMain(() -> {
            Logger2.error(TAG, "engine error " + errorInfo.mErrCode + " " + errorInfo.mDescription);
            OuterBusinessDelegate delegate = MeetManager.getInstance().getOuterBusinessDelegate();
            // The delegate is told before error is posted. EventBus delivers MAIN-mode events at
            // once on the main thread, and the room's handling of error clears meetingInfo through
            // leaveMeet.
            if (delegate != null && meetingInfo != null) {
                delegate.onMeetError(meetingInfo, OMeetErrorType.ENGINE_ERROR);
            }
            post("error", null);
        });
    }

    @Override
    public void onNativeCrash(String stackTrace, String crashInfo) {
        Logger2.error(TAG, "native crash " + crashInfo + "\n" + stackTrace);
    }

    @Override
    public void onRoomConnectStateChanged(RoomConnectState state) {
        runOnMain(() -> {
            Logger2.debug(TAG, "room state " + state);
            // Only CONNECTED tells the delegate the meeting started; every state is still posted
            // as roomState.
            if (state == RoomConnectState.CONNECTED) {
                OuterBusinessDelegate delegate = MeetManager.getInstance().getOuterBusinessDelegate();
                if (delegate != null && meetingInfo != null) {
                    delegate.onMeetStated(meetingInfo);
                }
            }
            post("roomState", null);
        });
    }

    @Override
    public void onMediaConnectStateChanged(MediaConnectState state) {
        Logger2.debug(TAG, "media state " + state);
    }

    @Override
    public void onUserJoined(UserInfo userInfo) {
        runOnMain(() -> {
            // The lists are updated before the delegate and the pages hear of the join, so they
            // read the new state.
            updateUser(userInfo);
            OuterBusinessDelegate delegate = MeetManager.getInstance().getOuterBusinessDelegate();
            if (delegate != null) {
                delegate.onUserJoined(com.oplus.ortc.meeting.bean.UserInfo.convert(userInfo));
            }
            post("userJoined", userInfo);
        });
    }

    @Override
    public void onUserOffline(UserInfo userInfo) {
        runOnMain(() -> {
            // The member is removed from both lists, and any host, speaker or sharer reference to
            // the same id is dropped, so no page keeps showing a member who left.
            removeById(allUsers, userInfo.mUserId);
            removeById(realUsers, userInfo.mUserId);
            if (hostInfo != null && TextUtils.equals(hostInfo.mUserId, userInfo.mUserId)) {
                hostInfo = null;
            }
            if (speakerUser != null && TextUtils.equals(speakerUser.mUserId, userInfo.mUserId)) {
                speakerUser = null;
            }
            if (shareScreenUser != null && TextUtils.equals(shareScreenUser.mUserId, userInfo.mUserId)) {
                shareScreenUser = null;
            }
            OuterBusinessDelegate delegate = MeetManager.getInstance().getOuterBusinessDelegate();
            if (delegate != null) {
                delegate.onUserOffline(com.oplus.ortc.meeting.bean.UserInfo.convert(userInfo));
            }
            post("userOffline", userInfo);
        });
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        runOnMain(() -> {
            updateUser(userInfo);
            post("userChanged", userInfo);
        });
    }

    @Override
    public void onSystemAudioRecordUnsupported(int reason) {
        Logger2.warn(TAG, "audio record unsupported " + reason);
    }

    @Override
    public void onLocalAudioPlayMuteDone(boolean mute, String userId, boolean success) {
    }

    @Override
    public void onRemoteVideoOpened(UserInfo userInfo, String streamId, String trackId, int width, int height) {
        runOnMain(() -> {
            // The source follows the user's screen count when the stream opens: a count of 1 tags
            // the stream screen, and 0 tags it camera.
            String source = userInfo.mProducingScreenCount > 0 ? "screen" : "camera";
            anchorsViewData.addAnchorView(userInfo, streamId, source);
            post("videoOpened", userInfo);
        });
    }

    @Override
    public void onRemoteVideoClosed(String streamId, String trackId) {
        runOnMain(() -> {
            anchorsViewData.removeAnchor(streamId);
            post("videoClosed", null);
        });
    }

    @Override
    public void onActiveSpeakerChanged(String userId) {
        runOnMain(() -> {
            // An id not found in allUsers makes speakerUser null, and null is posted.
            speakerUser = findUser(userId);
            post("speaker", speakerUser);
        });
    }

    @Override
    public void onRoomStorageDataReceived(RoomStorageMessage message) {
    }

    @Override
    public void onRoomStorageQueried(JSONArray data) {
    }

    @Override
    public void onRoomTextMsgReceived(ChatMessage chatMessage) {
        // Subscribers receive chat as the ChatMessage type, not as a StateEvent.
        runOnMain(() -> EventBus.getDefault().post(chatMessage));
    }

    @Override
    public void onRoomCustomBroadcastReceived(String content) {
        // The broadcast content travels inside the event type, after the broadcast: prefix.
        runOnMain(() -> post("broadcast:" + content, null));
    }

    @Override
    public void onPoorNetwork() {
        runOnMain(() -> post("poorNetwork", null));
    }

    @Override
    public void onPeerNeedLeave() {
        // When the engine asks this peer to leave, the host app is told it was kicked out.
        runOnMain(() -> leaveMeet(false, "peer", OMeetLeaveType.KICKED_OUT));
    }

    @Override
    public void onNetworkTypeChanged(String desc) {
    }

    @Override
    public void onRtcStats(MediaStatusReport report) {
    }

    @Override
    public void onWhiteBoardOpen(boolean open) {
    }
}
