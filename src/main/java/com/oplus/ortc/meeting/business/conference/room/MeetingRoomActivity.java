/*
 * Hosts the meeting room in one FrameLayout with a generated id, into which the speaker view, the
 * knock page and the chat are placed as fragments. onCreate asks the presenter whether the host is
 * in, and the answer, handled by getContract's View, either enters the room or adds the knock
 * page. Engine and member changes reach this screen as EventBus events from MeetingState on the
 * main thread. A leave event finishes the activity; onDestroy then calls leaveMeet, which does
 * nothing once the meeting has been left. Floating mode and the return from it arrive as
 * RemoteEvent and PageEvent.
 */
package com.oplus.ortc.meeting.business.conference.room;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.OrtcParams;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.base.BaseActivity2;
import com.oplus.ortc.meeting.base.BasePresenter2;
import com.oplus.ortc.meeting.baselib.util.Logger2;
import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.business.conference.chat.ChatFragment;
import com.oplus.ortc.meeting.business.conference.knock.KnockFragment;
import com.oplus.ortc.meeting.event.PageEvent;
import com.oplus.ortc.meeting.event.RemoteEvent;
import com.oplus.ortc.meeting.manager.MeetManager;
import com.oplus.ortc.meeting.manager.OMeetLeaveType;
import com.oplus.ortc.meeting.manager.OMeetType;
import com.oplus.ortc.meeting.manager.OuterBusinessDelegate;
import com.oplus.ortc.meeting.util.AppContextHolder;
import com.oplus.ortc.meeting.util.EnvConfig2;
import com.oplus.ortc.meeting.widget.TouchVisibleListener;
import com.oplus.ortc.videoconference.VideoConference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The meeting room. It reads the meeting, the meet type and the callee flag from the Bundle under
 * "intent_conference_room" (see MeetManager), creates the engine with MeetingState as its
 * listener and enters the room; a meeting whose host is not in yet shows the knock page. The
 * speaker view fills the screen; chat opens over it. The room closes when the meeting is left.
 * MeetingService keeps the process in the foreground while the room is open.
 */
public class MeetingRoomActivity extends BaseActivity2 implements TouchVisibleListener {
    private static final String TAG = "MeetingRoomActivity";

    RelativeLayout topContainer;
    LinearLayout bottomContainer;
    ImageView imvLoudSpeaker;
    LinearLayout lockedLayout;
    TextView lockedDirections;
    ImageView imvLocked;
    ImageView imvSlient;
    TextView tvSlient;
    ImageView imvCamera;
    TextView tvCamera;
    ImageView imvScreenShare;
    TextView tvScreenShare;
    ViewPager2 vpContainer;
    ImageView ivVoiceCenter;
    TextView tvVoiceCenter;
    LinearLayout llRecordingLayout;
    TextView tvMeetVoiceAbout;
    CardView msgContainer;
    TextView tvMsg;
    TextView tvMsgSendername;
    TextView tvAttendNumber;
    TextView knockorRedDot;
    RelativeLayout recordMsgLayout;
    RelativeLayout knockInfoView;
    TextView knockorLabel;
    RelativeLayout imvSwitchCamera;
    TextView tvWaitTime;
    TextView tvMeetingTitle;
    TextView tvRefuseOrmore;
    TextView tvAllow;
    RelativeLayout rlRemoteFloating;
    View viewReddot;
    View viewScreenShare;
    View rlIvVoiceCenter;
    View llMeetVoiceAbout;

    /** Chat target: "-1" is everyone. */
    public String chatToUserId = "-1";
    public String chatSenderName;
    /**
     * Whether the top and bottom bars are shown; animateVisibility sets it.
     */
    public boolean isVisible = true;

    private final MeetingRoomPresenter roomPresenter = new MeetingRoomPresenter();
    /**
     * generateViewId gives an id that does not clash with ids from the layout resources; every
     * fragment goes into this container.
     */
    private final int containerId = View.generateViewId();
    private MeetInfo meetInfo;
    private OMeetType meetType = OMeetType.DEFAULT;
    /**
     * joinRoom sets this on first entry, so repeated host-in answers never create a second engine.
     */
    private boolean joined;
    private SpeakerViewFragment speakerViewFragment;
    private KnockFragment knockFragment;
    /**
     * True while a binding to MeetingService is held, so onDestroy unbinds exactly once.
     */
    private boolean serviceBound;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays in place; the system reconnects when the service restarts.
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(containerId);
        setContentView(container);
        // Without the Bundle or its meeting, the activity finishes at once, before it registers on
        // EventBus or binds the service; the checks in onDestroy then skip those undo steps. A
        // missing type, or one that is not an OMeetType, keeps DEFAULT.
        Bundle bundle = getIntent().getBundleExtra("intent_conference_room");
        if (bundle != null) {
            meetInfo = bundle.getParcelable("conference_info");
            Object type = bundle.getSerializable("intent_meet_type");
            if (type instanceof OMeetType) {
                meetType = (OMeetType) type;
            }
        }
        if (meetInfo == null) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        // A true result means a binding now exists that onDestroy must undo, even before
        // onServiceConnected runs.
        serviceBound = bindService(new Intent(this, MeetingService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        roomPresenter.attachView(this);
        speakerViewFragment = SpeakerViewFragment.newInstance(true, 0);
        // The speaker fragment reports touches back through animateVisibility.
        speakerViewFragment.setTouchVisibleListener(this);
        // replace makes the speaker view the container's base fragment; the knock page and the
        // chat are added over it later.
        getSupportFragmentManager().beginTransaction().replace(containerId, speakerViewFragment).commit();
        // In this class, joinRoom is reached from the host-in answer that getContract's View
        // handles.
        roomPresenter.getContract().checkHostIn(meetInfo.roomId);
    }

    @Override
    public BasePresenter2 getPresenter() {
        return null;
    }

    @Override
    public MeetingRoomContract.View getContract() {
        // Each call builds a new View. If data.isInRoom is false, the knock page is added; a later
        // answer with true calls joinRoom.
        return response -> {
            // No answer counts as "host in": the engine decides whether the room can be entered.
            boolean hostIn = response == null || response.data == null || response.data.isInRoom;
            if (hostIn) {
                joinRoom();
            } else if (knockFragment == null) {
                knockFragment = KnockFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(containerId, knockFragment).commit();
            }
        };
    }

    /**
     * Creates the engine and enters the room, once. The meet type decides the camera and
     * microphone.
     */
    public void joinRoom() {
        if (joined || meetInfo == null) {
            return;
        }
        joined = true;
        com.oplus.ortc.meeting.bean.UserInfo account = AppContextHolder.getUserInfo();
        UserInfo self = new UserInfo();
        // The user id is the account's userName, or AppContextHolder's user name when no account
        // is stored; the display name falls back to that id.
        self.mUserId = account != null ? account.userName : AppContextHolder.getUserName();
        self.mUserName = account != null && account.displayName != null ? account.displayName : self.mUserId;
        OrtcParams params = new OrtcParams();
        params.setSelfUserInfo(self);
        // By meet type: SINGLE_VIDEO turns on both camera and microphone, ONLY_CAMERA only the
        // camera, SINGLE_AUDIO only the microphone. Any other type, DEFAULT included, turns on
        // neither.
        params.setEnableCamFlag(meetType == OMeetType.SINGLE_VIDEO || meetType == OMeetType.ONLY_CAMERA);
        params.setEnableMicFlag(meetType == OMeetType.SINGLE_VIDEO || meetType == OMeetType.SINGLE_AUDIO);
        params.setServerHostName(EnvConfig2.getServerHostName());
        AuthInfo authInfo = new AuthInfo(meetInfo.roomId, meetInfo.sessionKey);
        params.setAuthInfo(authInfo);
        // MeetingState is the listener, so engine callbacks update the shared state rather than
        // this activity.
        VideoConference engine = VideoConference.create(getApplicationContext(), params, MeetingState.getInstance(),
            false);
        // startMeeting clears the member lists and stores the engine and self before enterRoom
        // runs, so members reported during entry are not wiped.
        MeetingState.getInstance().startMeeting(meetInfo, engine, self);
        engine.enterRoom(authInfo, meetInfo.roomId, 1);
    }

    public void openChat() {
        ChatFragment chatFragment = ChatFragment.getInstance(meetInfo);
        chatFragment.setSelfUserInfo(MeetingState.getInstance().selfUserInfo);
        // The chat's callback pops the chat back stack entry, which removes the chat and shows the
        // room below again.
        chatFragment.setCallBack(() -> getSupportFragmentManager().popBackStack());
        getSupportFragmentManager().beginTransaction().add(containerId, chatFragment).addToBackStack("chat").commit();
    }

    @Override
    public void animateVisibility(boolean visible) {
        isVisible = visible;
        // Each bar is null-checked and skipped when absent; the speaker fragment receives the same
        // visibility.
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (topContainer != null) {
            topContainer.setVisibility(visibility);
        }
        if (bottomContainer != null) {
            bottomContainer.setVisibility(visibility);
        }
        if (speakerViewFragment != null) {
            speakerViewFragment.setControlTouch(visible);
        }
    }

    public void onClick(View v) {
        Logger2.debug(TAG, "onClick " + v.getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateEvent(MeetingState.StateEvent event) {
        switch (event.type) {
            // leaveMeet posts leave after releasing the engine. Finishing leads to onDestroy,
            // whose leaveMeet call returns at once because meetingInfo and engine are both null by
            // then.
            case "leave":
                finish();
                break;
            case "error":
                // An engine error leaves the meeting, which posts leave and so finishes this
                // screen.
                MeetingState.getInstance().leaveMeet(false, "error", OMeetLeaveType.NORMAlLY);
                break;
            case "speaker":
                if (speakerViewFragment != null) {
                    // event.userInfo is null when the new speaker id matches no member; it is
                    // passed on as is.
                    speakerViewFragment.notifySpeaker(event.userInfo);
                }
                break;
            case "userChanged":
                if (speakerViewFragment != null && event.userInfo != null) {
                    speakerViewFragment.notifyUserInfoChange(event.userInfo);
                }
                break;
            default:
                break;
        }
    }

    /** The room goes to the floating window: the task moves back and the host app is told. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteEvent(RemoteEvent event) {
        if ("need_floating".equals(event.action)) {
            // RemoteMediaService is started before the task moves back. moveTaskToBack(true) moves
            // the whole task even when this activity is not the task's root.
            startService(new Intent(this, RemoteMediaService.class));
            moveTaskToBack(true);
            OuterBusinessDelegate delegate = MeetManager.getInstance().getOuterBusinessDelegate();
            if (delegate != null) {
                delegate.onOMeetFloatingView(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageEvent(PageEvent event) {
        if ("back".equals(event.action)) {
            // Returning stops the floating service and brings this running activity forward;
            // REORDER_TO_FRONT moves an existing instance to the top instead of creating a new
            // one.
            stopService(new Intent(this, RemoteMediaService.class));
            Intent intent = new Intent(this, MeetingRoomActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            OuterBusinessDelegate delegate = MeetManager.getInstance().getOuterBusinessDelegate();
            if (delegate != null) {
                delegate.onOMeetFloatingView(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // This check covers the early-finish path of onCreate, which never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        // The service is stopped in every case, so it does not outlive the room.
        stopService(new Intent(this, RemoteMediaService.class));
        roomPresenter.detachView();
        // Only a finishing destroy leaves the meeting; a destroy for a configuration change keeps
        // the meeting going.
        if (isFinishing()) {
            MeetingState.getInstance().leaveMeet(false, null, OMeetLeaveType.NORMAlLY);
        }
        super.onDestroy();
    }
}
