/*
 * Drives a one-to-one call screen from ringing to hang-up. After READ_PHONE_STATE is granted,
 * onCreate reads the call model from the intent and prepares the proximity sensor, then asks for
 * microphone and camera; only that second grant runs setupCall, which creates or reattaches the
 * VideoConference engine, fills the views and observes the LiveData of CallVideoUiHelp's call
 * model. Button taps, LiveData changes and LiveCallEventListener callbacks send call requests
 * through VideoCallCheckHelp and then call endCall. endCall stops the foreground service and
 * releases the engine, then after 300 ms may show a feedback dialog and finishes. Call state such
 * as joined, answered, ready, suspended and pending lives in the CallVideoLifeCycleHelper
 * singleton, so the order in which these flags are set decides which toasts, icons and joins
 * follow.
 */
package com.oppo.video.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;

import com.melvenix.android.api.TargetApi;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.util.NetUtil;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.OrtcParams;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.videoconference.VideoConference;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.autosize.AutoApplication;
import com.oppo.video.R;
import com.oppo.video.impl.LiveCallEventListener;
import com.oppo.video.impl.LiveCallListener;
import com.oppo.video.service.AvChatForegroundService;
import com.oppo.video.util.BreenoMeetManager;
import com.oppo.video.util.CallVideoLifeCycleHelper;
import com.oppo.video.util.CallVideoUiHelp;
import com.oppo.video.util.NetWorkCheckHelp;
import com.oppo.video.util.VideoCallCheckHelp;
import com.oppo.video.util.VideoParamConfig;
import com.oppo.video.view.CallFeedBackDialog;
import com.oppo.video.view.CallFeedBackPadDialog;
import com.oppo.video.view.CallIconView;
import com.oppo.video.view.LiveVideoView;
import com.oppo.video.window.MeetingFloatBall;
import com.alnedex.im.router.zoom.module.common.ing.IMeetingRunningActivity;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.common.ui.widget.PressAlphaImageView;
import com.galvonex.common.util.AppUtils;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.helper.MeetingToastHelper;
import com.galvonex.meeting.common.permission.OnPermissionListener;
import com.galvonex.meeting.common.permission.PermissionRequestImpl;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DeviceUtil;
import com.galvonex.utils.ShakeViewUtils;
import com.galvonex.utils.TTPermissionUtils;
import com.galvonex.utils.dialog.AutoDialogUtils;
import com.zennoria.meeting.app.request.MeetingCtoModel;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * Hosts the call UI and receives engine events (LiveCallEventListener) and proximity readings
 * (SensorEventListener) for the current room.
 */
public class SingleChatActivity extends MelveNixFragmentActivity implements IMeetingRunningActivity, LiveCallEventListener, SensorEventListener {

    /**
     * Both render views are set to null by clearVideoViews once the engine is released, so they
     * cannot be used after endCall.
     */
    private LiveVideoView smallScreenView;
    private LiveVideoView fullScreenView;

    private ImageView avatarView, backgroundView, phoneBackgroundView;
    private TextView nameView, partView, timeView;

    private Group normalGroup, callingGroup;
    private CallIconView micButton, handOffButton, speakerButton, rejectButton, acceptButton;
    private PressAlphaImageView suspendButton;
    private MeetingCtoModel meetingModel;

    /**
     * True on the calling side, taken from the call model; many branches choose a request type, a
     * toast or a layout by it.
     */
    private boolean isCreator;
    private VideoConference videoConference;
    /**
     * Set from the call-end LiveData just before endCall, and later handed to showFeedbackDialog,
     * which offers feedback only when it is false.
     */
    private boolean isConnected;

    private MeetingToastHelper toastHelper;

    /**
     * Created by startForegroundService; stopForegroundService builds an equivalent intent if none
     * was kept.
     */
    private Intent serviceIntent;
    private PersonDetail personDetail;
    private String roomId;

    /**
     * Built lazily by getPermissionRequest, and set to null again in onDestroy.
     */
    private PermissionRequestImpl permissionRequest;

    private SensorManager sensorManager;
    private Sensor proximitySensor;
    /**
     * A proximity screen-off wake lock: holding it lets the system turn the screen off while the
     * phone is near the face.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Built in initEngine and reused by every enterRoom call.
     */
    private AuthInfo authInfo;
    /**
     * True when the intent carries the USERS extra; onPause then skips the floating window.
     */
    private boolean isFromNotify;
    /**
     * Passed to VideoParamConfig.createParams; when true, onDeviceChange returns before touching
     * icons or call sound.
     */
    private boolean ignoreDeviceChange = false;

    /**
     * Finds the first running process whose name starts with this package. It returns true when
     * that process is neither foreground nor visible, or when the keyguard restricts input. It
     * returns false when there is no ActivityManager or no matching process.
     */
    private boolean isAppInForeground(Context context) {
        String packageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.startsWith(packageName)) {
                boolean isBackground = appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                boolean isLockedState = keyguardManager.inKeyguardRestrictedInputMode();
                return isBackground || isLockedState;
            }
        }
        return false;
    }

    /**
     * Runs on each call-timer tick. The first tick marks the call as joined, and the isJoined
     * guard makes the device report and the foreground service start happen once per call. Each
     * tick also shows the time, reveals the suspend button that initCallView hid for the callee,
     * and swaps the incoming-call controls for the in-call controls.
     */
    private void onTimeChanged(String s) {
        YZJLog.error("video_chat", "SingleChatActivity#getTimeLiveData s:" + s);
        if (!CallVideoLifeCycleHelper.getInstance().isJoined()) {
            CallVideoLifeCycleHelper.getInstance().setJoined(true);
            reportDeviceInfo(roomId, Me.get().id, Me.get().name);
            startForegroundService();
        }
        timeView.setText(s);
        if (suspendButton.getVisibility() == View.INVISIBLE) {
            suspendButton.setVisibility(View.VISIBLE);
        }
        if (normalGroup.getVisibility() == View.GONE && callingGroup.getVisibility() == View.VISIBLE) {
            normalGroup.setVisibility(View.VISIBLE);
            callingGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Only a false value acts: the caller reports "no_answer" to the server before the call is
     * torn down. A true value is logged and ignored.
     */
    private void onConnectedChanged(Boolean aBoolean) {
        YZJLog.error("video_chat", "SingleChatActivity#getConnectedStatusLiveData aBoolean:" + aBoolean);
        if (!aBoolean) {
            if (isCreator) {
                VideoCallCheckHelp.getInstance().sendCallRequest(roomId, "no_answer");
            }
            endCall();
        }
    }

    private static void switchSpeakerMode() {
        CallVideoUiHelp.getInstance().toggleSpeaker();
    }

    /**
     * Tracks the answer as a voice call, passing the literal string "null" as the reason.
     */
    private void onAcceptClicked() {
        checkNetworkAndJoin();
        SensorsManager.VideoCall.trackVoiceCall(true, CallVideoUiHelp.getInstance().getRecordTime(), "null", "VOICE");
    }

    private static void toggleMicMute() {
        CallVideoUiHelp.getInstance().toggleMic();
    }

    /**
     * Marks the call as answered before sending the request, so onCallDestroy later picks the
     * self-ended toasts. The request is "end" once the call is joined and "cancel" while it is
     * still ringing.
     */
    private void onHangUpClicked() {
        CallVideoLifeCycleHelper.getInstance().setAnswered(true);
        if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
            // 发送挂断命令
            VideoCallCheckHelp.getInstance().sendCallRequest(roomId, "end");
        } else {
            // 取消
            VideoCallCheckHelp.getInstance().sendCallRequest(roomId, "cancel");
        }
        endCall();
    }

    /**
     * Rejects through the server, ends locally, then tracks the rejection with the reason shown.
     */
    private void onRejectClicked() {
        CallVideoLifeCycleHelper.getInstance().setAnswered(true);
        VideoCallCheckHelp.getInstance().rejectCall(roomId);
        endCall();
        SensorsManager.VideoCall.trackVoiceCall(false, CallVideoUiHelp.getInstance().getRecordTime(), "拒绝", "VOICE");
    }

    private void onSmallWindowClicked() {
        CallVideoLifeCycleHelper.getInstance().showSuspendedWindow(this);
    }

    /**
     * Accepting is refused with a toast while a Breeno meeting runs. Otherwise NetWorkCheckHelp
     * decides, after its network check, whether to continue (onResume) or abandon (onStop).
     */
    private void checkNetworkAndJoin() {
        if (BreenoMeetManager.getInstance().isInMeeting()) {
            ToastUtils.showShortToastById(YzjFoundationEnv.getApplication(), R.string.join_breeno_meet_exit);
            return;
        }
        NetWorkCheckHelp.getInstance().checkWifiForFragmentActivity(SingleChatActivity.this, false, new NetWorkCheckHelp.OnCheckListener() {
            @Override
            public void onResume() {
                // Speaker routing is switched off only when no headset is active (the ready flag).
                // TRTC mode is then set so that onOtherJoinCmd lets this callee call joinRoom, and
                // the room is entered last.
                if (CallVideoLifeCycleHelper.getInstance().isReady()) {
                    CallVideoUiHelp.getInstance().turnOffSpeaker();
                }
                timeView.setText(R.string.meeting_phone_sdk_joining);
                CallVideoLifeCycleHelper.getInstance().setTrtcMode(true);
                CallVideoUiHelp.getInstance().endCall();
                enterRoom();
            }

            @Override
            public void onStop() {
                CallVideoLifeCycleHelper.getInstance().setAnswered(true);
                VideoCallCheckHelp.getInstance().rejectCall(roomId);
                endCall();
            }
        }, false);
    }

    /**
     * The caller's side of joining needs no server round trip. The call timer is cancelled before
     * it is restarted so a new count begins, and the room id is saved as the call id.
     */
    private void joinRoomAsHost() {
        CallVideoUiHelp.getInstance().onEnterRoom(roomId);
        CallVideoUiHelp.getInstance().endCall();
        CallVideoUiHelp.getInstance().cancelCallTimer();
        CallVideoUiHelp.getInstance().startCallTimer();
        CallVideoLifeCycleHelper.getInstance().setCallId(roomId);
    }

    /**
     * The callee joins through the server first. Only on success does it run the same timer and
     * call-id steps as joinRoomAsHost; a failure ends the call.
     */
    private void joinRoom() {
        CallVideoUiHelp.getInstance().onEnterRoom(roomId);
        VideoCallCheckHelp.getInstance().joinRoom(roomId, new Response.Listener() {
            @Override
            protected void onFail(NetworkException e) {
                YZJLog.warn("video_chat", "SingleChatActivity#joinRoom error:" + e.getErrorMessage());
                endCall();
            }

            @Override
            protected void onSuccess(Object o) {
                CallVideoUiHelp.getInstance().endCall();
                CallVideoUiHelp.getInstance().cancelCallTimer();
                CallVideoUiHelp.getInstance().startCallTimer();
                CallVideoLifeCycleHelper.getInstance().setCallId(roomId);
            }
        });
    }

    /**
     * Video meetings hide the avatar, name and department views; voice calls show them. Both
     * render views end hidden either way. With the WELCOME extra the screen is returning to a call
     * in progress, and initEngine has already set the groups, so they are left alone here.
     * Otherwise the caller sees in-call controls and the callee sees accept/reject.
     */
    private void updateViewVisibility() {
        if (meetingModel.isVideoMeeting()) {
            avatarView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            partView.setVisibility(View.GONE);
            phoneBackgroundView.setVisibility(View.GONE);
            fullScreenView.setVisibility(View.GONE);
            smallScreenView.setVisibility(View.GONE);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            partView.setVisibility(View.VISIBLE);
            phoneBackgroundView.setVisibility(View.VISIBLE);
            fullScreenView.setVisibility(View.GONE);
            smallScreenView.setVisibility(View.GONE);
        }
        timeView.setVisibility(View.VISIBLE);
        if (!getIntent().hasExtra("org.oppo.ortc.WELCOME")) {
            if (isCreator) {
                normalGroup.setVisibility(View.VISIBLE);
                callingGroup.setVisibility(View.GONE);
            } else {
                normalGroup.setVisibility(View.GONE);
                callingGroup.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Restores normal audio mode and releases the UI helper. The conference is detached from the
     * helper before it is destroyed, then nulled so a repeated endCall skips the destroy.
     */
    private void releaseEngine() {
        CallVideoUiHelp.getInstance().setAudioMode(AudioManager.MODE_NORMAL);
        CallVideoUiHelp.getInstance().release();
        if (videoConference != null) {
            CallVideoUiHelp.getInstance().setVideoConference(null);
            YZJLog.error("video_chat", "LiveCallListener#mCallEngine destroy1");
            videoConference.destroy();
            YZJLog.error("video_chat", "LiveCallListener#mCallEngine destroy2");
            videoConference = null;
        }
        clearVideoViews();
    }

    /**
     * Nulling both fields keeps onResume from registering the sensor again after destruction.
     */
    private void releaseSensorAndWakeLock() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        sensorManager = null;
    }

    /**
     * View teardown is posted to the main thread through the helper, and each render view is
     * removed only if it is still present.
     */
    private void clearVideoViews() {
        if (CallVideoUiHelp.getInstance() != null) {
            CallVideoUiHelp.getInstance().switchToMainThread(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    if (fullScreenView != null) {
                        fullScreenView.removeVideoRenderView();
                        fullScreenView = null;
                    }
                    if (smallScreenView != null) {
                        smallScreenView.removeVideoRenderView();
                        smallScreenView = null;
                    }
                }
            });
        }
    }

    /**
     * 发送应用运行的状态信息
     *
     * @param userName
     */
    private void reportDeviceInfo(String roomId, String id, String userName) {
        // Post用户信息
        try {
            // Sends nothing when no engine exists. The JSON gathers device model, network type, OS
            // and SDK versions, room, user ids, app version and device id, and goes out as a
            // "devInfo" stat report. Any exception is caught and dropped, so reporting cannot
            // interrupt the timer callback that called it.
            if (videoConference != null) {
                final JSONObject data = new JSONObject();
                data.put("devType", DeviceUtil.getDeviceModelName()); // 设备型号
                data.put("netType", NetUtil.getNetworkType(this));
                data.put("osVersion", Build.VERSION.RELEASE);
                data.put("sdkVersion", String.valueOf(VideoConference.getSdkVersionCode()));
                data.put("roomId", roomId);
                data.put("peerId", Me.get().userId);
                data.put("displayName", userName);
                data.put("platformType", "TT");
                data.put("osType", "Android");
                data.put("appVersion", String.valueOf(AppUtils.getVersionCode()));
                data.put("devID", CommUtilsEnv.getDevId());
                data.put("uid", id);

                YZJLog.error("video_chat", "sendAndReportInfo:" + data.toString());
                videoConference.sendAppStatReport("devInfo", data);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clearing the ready flag marks speaker routing as unavailable while a headset is in use.
     * updateSpeakerIcon and onSensorChanged both do nothing while it is false, so this headset
     * icon and the disabled button stay in place.
     */
    private void setHeadsetIcon() {
        CallVideoLifeCycleHelper.getInstance().setReady(false);
        speakerButton.setEnableWithAlpha(false);
        speakerButton.setImageResource(R.drawable.call_headset_on);
        speakerButton.setBackground(getResources().getDrawable(R.drawable.call_action_round_on));
        speakerButton.setDescribe(getResources().getString(R.string.meeting_function_headset));
    }

    /**
     * Same effect as setHeadsetIcon, but shows a locked speaker-on icon; used when AutoDialogUtils
     * requires the speaker.
     */
    private void setSpeakerOnIcon() {
        CallVideoLifeCycleHelper.getInstance().setReady(false);
        speakerButton.setEnableWithAlpha(false);
        speakerButton.setImageResource(R.drawable.call_speaker_on);
        speakerButton.setBackground(getResources().getDrawable(R.drawable.call_action_round_on));
        speakerButton.setDescribe(getResources().getString(R.string.meeting_function_speaker_off));
    }

    /**
     * Reads the last colon-separated field of the time text as seconds. For "00:01:07" that gives
     * 7, which is at least 5, so when the call was joined and isConnected is false a feedback
     * dialog appears after one second (the pad dialog on tablets). For "00:01:03" only 3 is
     * compared. Text with no number, such as a status string, throws NumberFormatException, which
     * is caught, and no dialog is shown.
     */
    private void showFeedbackDialog(boolean isConnected) {
        try {
            CharSequence timeText = timeView.getText();
            String[] split = timeText.toString().split(":");
            if (split != null) {
                String last = split[split.length - 1];
                YZJLog.error("video_chat", "showDialogByActivity#last:" + last);
                if (Integer.parseInt(last) >= 5 && CallVideoLifeCycleHelper.getInstance().isJoined() && !isConnected) {
                    HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AutoApplication.isPad(YzjFoundationEnv.getApplication())) {
                                CallFeedBackPadDialog.newInstance(roomId, "VOICE").showDialogByActivity();
                            } else {
                                CallFeedBackDialog.newInstance(roomId, "VOICE").showDialog();
                            }
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Enters the room only if an engine exists, but switches to the in-call layout either way.
     */
    private void enterRoom() {
        if (videoConference != null) {
            YZJLog.error("video_chat", "LiveCallListener#enterRoom1");
            videoConference.enterRoom(authInfo, meetingModel.getRoomId(), 1);
        }
        showCallingLayout();
    }


    /**
     * Does nothing if the service is already running. It also returns when isAppInForeground
     * reports true and the device runs Android 12 (S) or later. The call model travels in the
     * intent, and the service starts only when a model is present.
     */
    private void startForegroundService() {
        if (AvChatForegroundService.serviceIsLive) {
            return;
        }
        if (isAppInForeground(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return;
            }
        }
        serviceIntent = new Intent(this, AvChatForegroundService.class);
        serviceIntent.putExtra("meet_cto_model", meetingModel);
        if (meetingModel != null) {
            TargetApi.INSTANCE.startForegroundServiceSafely(SingleChatActivity.this, serviceIntent);
        }
    }

    /**
     * stopService matches by component, so a freshly built intent can stop a service started with
     * the saved one.
     */
    private void stopForegroundService() {
        if (serviceIntent == null) {
            serviceIntent = new Intent(this, AvChatForegroundService.class);
        }
        stopService(serviceIntent);
    }

    /**
     * normalGroup holds the in-call controls and callingGroup holds accept/reject; exactly one of
     * them is shown.
     */
    private void showCallingLayout() {
        normalGroup.setVisibility(View.VISIBLE);
        callingGroup.setVisibility(View.GONE);
    }

    /**
     * Bound to the mic-enabled LiveData: true shows the call_mike_on icon on the plain background,
     * and false shows the mike-off icon on the highlighted background.
     */
    private void updateMicIcon(boolean mute) {
        if (mute) {
            micButton.setImageResource(R.drawable.call_mike_on);
            micButton.setBackground(getResources().getDrawable(R.drawable.call_action_round));
            micButton.setDescribe(getResources().getString(R.string.meeting_function_mike_mute));
        } else {
            micButton.setImageResource(R.drawable.call_mike_off);
            micButton.setBackground(getResources().getDrawable(R.drawable.call_action_round_on));
            micButton.setDescribe(getResources().getString(R.string.meeting_function_mike_mute_off));
        }
    }

    /**
     * Skipped while the ready flag is false, so a headset icon set by setHeadsetIcon is not
     * overwritten.
     */
    private void updateSpeakerIcon(boolean speakerOn) {
        if (!CallVideoLifeCycleHelper.getInstance().isReady()) {
            return;
        }
        if (speakerOn) {
            speakerButton.setImageResource(R.drawable.call_speaker_on);
            speakerButton.setBackground(getResources().getDrawable(R.drawable.call_action_round_on));
            speakerButton.setDescribe(getResources().getString(R.string.meeting_function_speaker_off));
        } else {
            speakerButton.setImageResource(R.drawable.call_speaker_off);
            speakerButton.setBackground(getResources().getDrawable(R.drawable.call_action_round));
            speakerButton.setDescribe(getResources().getString(R.string.meeting_function_speaker_on));
        }
    }


    /**
     * A missing call model finishes the activity, yet the phone-state listener is still
     * registered. The caller in onCreate stops right after this when the model is null.
     */
    private void initData() {
        meetingModel = (MeetingCtoModel) getIntent().getSerializableExtra("org.oppo.ortc.CALL");
        isFromNotify = getIntent().hasExtra("org.oppo.ortc.USERS");
        if (meetingModel != null) {
            isCreator = meetingModel.isCreator();
            roomId = meetingModel.getRoomId();
        } else {
            finish();
        }
        CallVideoLifeCycleHelper.getInstance().registerPhoneStateListener();
    }

    /**
     * Looks up every view once. Each button gets an anti-shake click handler: 500 ms for speaker,
     * accept, mic and suspend, and 1000 ms for hang-up and reject.
     */
    private void initView() {
        // 语音主界面
        normalGroup = findViewById(R.id.meeting_fra_phone_group_normal);
        callingGroup = findViewById(R.id.meeting_fra_phone_group_calling);
        avatarView = findViewById(R.id.meeting_fra_phone_avatar);
        backgroundView = findViewById(R.id.meeting_fra_phone_bg);
        nameView = findViewById(R.id.meeting_fra_phone_name);
        partView = findViewById(R.id.meeting_fra_phone_part);
        timeView = findViewById(R.id.meeting_fra_phone_time);

        // 视频通话窗口
        fullScreenView = findViewById(R.id.full_screen_view);
        smallScreenView = findViewById(R.id.small_screen_view);
        phoneBackgroundView = findViewById(R.id.meeting_fra_phone_background);
        smallScreenView.setVisibility(View.VISIBLE);

        micButton = findViewById(R.id.meeting_fra_phone_mike);
        handOffButton = findViewById(R.id.meeting_fra_phone_hand_off);
        speakerButton = findViewById(R.id.meeting_fra_phone_speaker);
        rejectButton = findViewById(R.id.meeting_fra_phone_reject);
        acceptButton = findViewById(R.id.meeting_fra_phone_accept);
        suspendButton = findViewById(R.id.meeting_fra_phone_sus);

        ShakeViewUtils.setAntiShakeClickWithInterval(speakerButton.getmIcon(), () -> switchSpeakerMode(), 500);
        ShakeViewUtils.setAntiShakeClickWithInterval(acceptButton.getmIcon(), () -> onAcceptClicked(), 500);
        ShakeViewUtils.setAntiShakeClickWithInterval(micButton.getmIcon(), () -> toggleMicMute(), 500);
        ShakeViewUtils.setAntiShakeClickWithInterval(handOffButton.getmIcon(), this::onHangUpClicked, 1000);
        ShakeViewUtils.setAntiShakeClickWithInterval(rejectButton.getmIcon(), this::onRejectClicked, 1000);
        ShakeViewUtils.setAntiShakeClickWithInterval(suspendButton, this::onSmallWindowClicked, 500);

        toastHelper = new MeetingToastHelper(this, R.dimen.meeting_common_toast_margin_bottom_phone);
    }

    /**
     * initEngine runs first because it may set the control groups and the time text that
     * updateViewVisibility and initCallView then respect. LiveData is observed only after the
     * views exist. The activity becomes the event listener before the audio manager and hang-up
     * timer start.
     */
    private void setupCall() {
        initEngine();
        updateViewVisibility();
        initCallView();
        observeLiveData();
        CallVideoLifeCycleHelper.getInstance().setEventListener(this);
        CallVideoUiHelp.getInstance().startAudioManager(getApplicationContext());
        CallVideoUiHelp.getInstance().startHangupTimer(getApplicationContext(), isCreator);
        MeetingFloatBall.getInstance().dismiss();
    }

    /**
     * Fills the avatar (image spec 180), blurred background, name and department from the peer
     * record when one exists. The status text is "waiting" for the caller and "invite" for the
     * callee, and the callee's suspend button stays invisible until the first timer tick.
     */
    private void initCallView() {
        personDetail = CallVideoLifeCycleHelper.getInstance().getPerson();
        if (null != personDetail) {
            String platUrl = ImageLoaderUtils.addSpecToUrl(personDetail.photoUrl, 180);
            ImageLoaderUtils.loadImageLegacy(this, platUrl, avatarView, R.drawable.common_img_people, false, "", 12, 20, 35);
            ImageLoaderUtils.loadWebpImage(this, personDetail.photoUrl, R.drawable.common_img_people, backgroundView);
            nameView.setText(personDetail.name);
            partView.setText(personDetail.department);
        }
        if (isCreator) {
            timeView.setText(R.string.meeting_phone_waiting_join);
        } else {
            timeView.setText(R.string.meeting_phone_invite_call);
        }
        if (!isCreator) {
            suspendButton.setVisibility(View.INVISIBLE);
        }
        // The layout is full screen, so the status bar height is added to the suspend button's top
        // margin to keep it clear of the bar.
        int statusBarHeight = UIutils.getStatusBarHeight(this);
        ViewGroup.LayoutParams lps = suspendButton.getLayoutParams();
        if (lps instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lps).topMargin += statusBarHeight;
            suspendButton.setLayoutParams(lps);
        }

        // On a fresh entry the call is marked active and no longer ringing, and the suspended flag
        // is set only for a callee whose ready flag is true. When returning via WELCOME the saved
        // flags are replayed instead: suspended turns the speaker on, active enables the mic, and
        // a false ready flag restores the headset icon.
        if (!getIntent().hasExtra("org.oppo.ortc.WELCOME")) {
            CallVideoLifeCycleHelper.getInstance().setActive(true);
            CallVideoLifeCycleHelper.getInstance().setCallRinging(false);
            if (!isCreator && CallVideoLifeCycleHelper.getInstance().isReady()) {
                CallVideoLifeCycleHelper.getInstance().setSuspended(true);
            } else {
                CallVideoLifeCycleHelper.getInstance().setSuspended(false);
            }
        } else {
            YZJLog.error("video_chat", "isSpeakerOpen#:" + CallVideoLifeCycleHelper.getInstance().isSuspended());
            if (CallVideoLifeCycleHelper.getInstance().isSuspended()) {
                CallVideoUiHelp.getInstance().turnOnSpeaker();
            } else {
                CallVideoUiHelp.getInstance().turnOffSpeaker();
            }
            if (CallVideoLifeCycleHelper.getInstance().isActive()) {
                CallVideoUiHelp.getInstance().setMicEnabled(true);
            } else {
                CallVideoUiHelp.getInstance().setMicEnabled(false);
            }
            YZJLog.error("video_chat", "isEnableSensor#" + CallVideoLifeCycleHelper.getInstance().isReady());
            if (!CallVideoLifeCycleHelper.getInstance().isReady()) {
                setHeadsetIcon();
            }
        }
    }

    /**
     * Teardown order: stop the service, release the engine, leave the call in the lifecycle
     * helper, dismiss the float ball. The 300 ms delay lets this settle before the feedback check
     * and finish, and isConnected is read when the delayed task runs.
     */
    private void endCall() {
        stopForegroundService();
        releaseEngine();
        CallVideoLifeCycleHelper.getInstance().leaveCall();
        MeetingFloatBall.getInstance().dismiss();
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFeedbackDialog(isConnected);
                disposeCall();
            }
        }, 300);
    }

    /**
     * Clears toastHelper and the lifecycle helper's call state and listener before finishing, so
     * later engine events no longer reach this activity.
     */
    private void disposeCall() {
        YZJLog.error("video_chat", "disposeFinish");
        toastHelper = null;
        CallVideoLifeCycleHelper.getInstance().resetCall();
        CallVideoLifeCycleHelper.getInstance().clearEventListener();
        finish();
    }

    /**
     * A single instance is kept. Cancelling the permission prompt ends the call, and granting it
     * starts setupCall. The prompt message names the meeting, or is empty without a model.
     */
    private PermissionRequestImpl getPermissionRequest() {
        if (permissionRequest == null) {
            permissionRequest = new PermissionRequestImpl(this);
            permissionRequest.setListener(new OnPermissionListener() {
                @Override
                public void onCancel() {
                    endCall();
                }

                @Override
                public void onGranted() {
                    setupCall();
                }
            });
            String requestMsg = "";
            if (meetingModel != null) {
                requestMsg = AndroidUtils.getFormattedString(R.string.meeting_format_permission_tip_video, meetingModel.getMeetingName());
            }
            permissionRequest.setMessage2(requestMsg);
        }
        return permissionRequest;
    }

    /**
     * Reuses any engine already held by CallVideoUiHelp. With the WELCOME extra or an existing
     * engine it only reattaches, shows the meeting name in the time view and picks controls:
     * in-call for the caller, accept/reject while a call is pending, in-call once joined.
     * Otherwise it creates a new engine with a LiveCallListener; the caller enters the room at
     * once, and the callee enters later from checkNetworkAndJoin.
     */
    private void initEngine() {
        YZJLog.error("video_chat", "SingleChatActivity#timeStamp:" + meetingModel.getTimeStamp());
        String sign = meetingModel.getSign();
        authInfo = new AuthInfo("YOUR_APP_ID", "YOUR_APP_KEY");

        UserInfo userInfo = new UserInfo();
        userInfo.mUserId = Me.get().userId;
        userInfo.mUserName = Me.get().userName;

        String meetingType = meetingModel.getMeetingType();
        OrtcParams ortcParams = VideoParamConfig.createParams(userInfo, ignoreDeviceChange, "ortc-signal.example");
        ortcParams.setAuthInfo(authInfo);
        videoConference = CallVideoUiHelp.getInstance().getVideoConference();
        if (getIntent().hasExtra("org.oppo.ortc.WELCOME") || videoConference != null) {
            CallVideoUiHelp.getInstance().init(videoConference, this, meetingModel);
            timeView.setText(CallVideoLifeCycleHelper.getInstance().getMeetingName());
            if (suspendButton.getVisibility() == View.INVISIBLE) {
                suspendButton.setVisibility(View.VISIBLE);
            }
            if (isCreator) {
                normalGroup.setVisibility(View.VISIBLE);
                callingGroup.setVisibility(View.GONE);
                speakerButton.setVisibility(View.VISIBLE);
            } else if (CallVideoLifeCycleHelper.getInstance().isCallPending()) {
                normalGroup.setVisibility(View.GONE);
                callingGroup.setVisibility(View.VISIBLE);
                speakerButton.setVisibility(View.GONE);
            } else if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
                normalGroup.setVisibility(View.VISIBLE);
                callingGroup.setVisibility(View.GONE);
                speakerButton.setVisibility(View.VISIBLE);
            }
            YZJLog.error("video_chat", "1111111111111:" + normalGroup.getVisibility() + ",222:" + callingGroup.getVisibility());
        } else {
            LiveCallListener liveCallListener = new LiveCallListener(SingleChatActivity.this);
            videoConference = VideoConference.create(getApplicationContext(), ortcParams, liveCallListener, false);
            CallVideoUiHelp.getInstance().init(videoConference, this, meetingModel);
            if (isCreator) {
                enterRoom();
            }
        }
    }

    /**
     * All observers are tied to this activity's lifecycle. Ticks, connection loss, mic and speaker
     * changes, peer leave and call end each map to one handler. The call-end observer stores its
     * value in isConnected before endCall so the feedback check sees it.
     */
    private void observeLiveData() {
        CallVideoUiHelp.getInstance().getLiveCallModel().getTimeLiveData().observe(this, s -> onTimeChanged(s));
        CallVideoUiHelp.getInstance().getLiveCallModel().getConnectedStatusLiveData().observe(this, aBoolean -> onConnectedChanged(aBoolean));
        CallVideoUiHelp.getInstance().getLiveCallModel().getMicEnabled().observe(this, mute -> updateMicIcon(mute));
        CallVideoUiHelp.getInstance().getLiveCallModel().getUserLeaveLiveData().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo userInfo) {
                endCall();
            }
        });
        CallVideoUiHelp.getInstance().getLiveCallModel().getSpeakerEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                updateSpeakerIcon(aBoolean);
            }
        });
        CallVideoUiHelp.getInstance().getLiveCallModel().getCallEndLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                isConnected = aBoolean;
                endCall();
            }
        });
    }

    /**
     * Requests both microphone and camera, even for voice calls; the permission listener decides
     * whether the call starts.
     */
    private void requestAudioPermission() {
        getPermissionRequest().requestPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA");
    }


    /**
     * getDefaultSensor returns null on devices without a proximity sensor, which is why
     * onSensorChanged checks proximitySensor. The wake lock is created here, but onSensorChanged
     * decides when it is held.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "SingleChatActivity");
    }


    /*****************************************************************************
     * 回调处理
     ***************************************************************************/
    @Override
    public void disConnect() {
        // A dropped connection takes the same teardown path as every other end.
        endCall();
    }

    /**
     * Consumes every back-key event before normal dispatch, so the back key cannot leave the call
     * screen.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The suspended flag decides speaker on or off. When AutoDialogUtils requires the speaker, the
     * speaker button is locked to the speaker-on icon and the ready flag is cleared.
     */
    public void initSpeaker() {
        if (CallVideoLifeCycleHelper.getInstance().isSuspended()) {
            CallVideoUiHelp.getInstance().turnOnSpeaker();
        } else {
            CallVideoUiHelp.getInstance().turnOffSpeaker();
        }
        if (AutoDialogUtils.shouldLockSpeaker(this)) {
            setSpeakerOnIcon();
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Forwards results to the lifecycle helper, which handles results this screen starts through
     * it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CallVideoLifeCycleHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The caller tells the server "no_answer" when the ring times out. Both sides track a voice
     * call with the timeout reason shown, then end.
     */
    @Override
    public void onCallBackTimeOut() {
        if (isCreator) {
            // 请求服务器挂断
            VideoCallCheckHelp.getInstance().sendCallRequest(roomId, "no_answer");
        }
        SensorsManager.VideoCall.trackVoiceCall(false, CallVideoUiHelp.getInstance().getRecordTime(), "超时", "VOICE");
        endCall();
    }

    /**
     * Picks a toast from who ended the call. With a non-empty sender, a joined call shows "ended"
     * if this side answered and "ended by other" if not. Before joining, the caller sees
     * "cancelled" or "refused", and the callee sees "ended" or "ended by other". With an empty
     * sender, the caller sees "ended by other" when joined and "refused" otherwise, and the callee
     * sees "ended" or "cancelled".
     */
    @Override
    public void onCallDestroy(String from) {
        YZJLog.error("video_chat", "onCallDestroy#from:" + from + ",isMaster:" + isCreator + ",isCalling:" + CallVideoLifeCycleHelper.getInstance().isJoined() + ",isisSelfClose:" + CallVideoLifeCycleHelper.getInstance().isAnswered());
        if (!TextUtils.isEmpty(from)) {
            if (isCreator) {
                if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
                    if (CallVideoLifeCycleHelper.getInstance().isAnswered()) {
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end));
                    } else {
                        // 对方挂断
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end_by_other));
                    }
                } else {
                    if (CallVideoLifeCycleHelper.getInstance().isAnswered()) {
                        // 取消通话
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_cancel));
                    } else {
                        // 已拒绝
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_refused));
                    }
                }
            } else {
                if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
                    if (CallVideoLifeCycleHelper.getInstance().isAnswered()) {
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end));
                    } else {
                        // 对方挂断
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end_by_other));
                    }
                } else {
                    if (CallVideoLifeCycleHelper.getInstance().isAnswered()) {
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end));
                    } else {
                        // 对方挂断
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end_by_other));
                    }
                }
            }
        } else {
            if (isCreator) {
                if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
                    // 对方挂断
                    toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end_by_other));
                } else {
                    // 对方拒绝
                    toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_refused));
                }
            } else {
                if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
                    toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end));
                } else {
                    // 取消通话
                    toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_cancel));
                }
            }
        }
        endCall();
    }

    /**
     * Setup is gated in two steps: READ_PHONE_STATE first, then initData. Without a call model it
     * stops, since initData has already called finish. Otherwise it prepares the sensor and asks
     * for audio and camera, and that grant starts the call. If phone-state permission is denied,
     * the activity finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_call_layout);
        UIutils.setFullScreen(this);
        UIutils.setStatusBarColorSkin(this, android.R.color.transparent, false);
        initView();
        TTPermissionUtils.instance.requestPermissions(this, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                initData();
                if (meetingModel == null) {
                    return;
                }
                initSensor();
                requestAudioPermission();
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                finish();
            }
        }, new String[]{"android.permission.READ_PHONE_STATE"});
    }

    /**
     * Releasing the sensor and wake lock here pairs with the registration in onResume. The
     * pending-suspend flag set in onPause is cleared because the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseSensorAndWakeLock();
        permissionRequest = null;
        CallVideoLifeCycleHelper.getInstance().setPendingSuspend(false);
    }

    /**
     * Bluetooth and wired headsets clear the ready flag through setHeadsetIcon. Any other route
     * sets ready to true first, so the following updateSpeakerIcon is not skipped, then reapplies
     * speaker state through initSpeaker. Each branch returns early when ignoreDeviceChange is
     * true, which also skips setupCallSound.
     */
    @Override
    public void onDeviceChange(String s) {
        switch (s) {
            case "BLUETOOTH":
                if (ignoreDeviceChange) {
                    return;
                }
                setHeadsetIcon();
                break;
            case "WIRED_HEADSET":
                if (ignoreDeviceChange) {
                    return;
                }
                setHeadsetIcon();
                break;
            default:
                if (ignoreDeviceChange) {
                    return;
                }
                CallVideoLifeCycleHelper.getInstance().setReady(true);
                if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
                    updateSpeakerIcon(false);
                }
                initSpeaker();
                break;
        }
        CallVideoUiHelp.getInstance().setupCallSound();
    }

    /**
     * Only this one error code ends the call; every other code is ignored.
     */
    @Override
    public void onError(String s) {
        if ("69001".equals(s)) {
            endCall();
        }
    }

    @Override
    public void onFinish() {
        finish();
    }

    /**
     * Being removed from the room is reported like a local hang-up: "end" once joined, "cancel"
     * before.
     */
    @Override
    public void onKickClient() {
        CallVideoLifeCycleHelper.getInstance().setAnswered(true);
        if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
            VideoCallCheckHelp.getInstance().sendCallRequest(roomId, "end");
        } else {
            VideoCallCheckHelp.getInstance().sendCallRequest(roomId, "cancel");
        }
        endCall();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Acts only when the joined user is this user. The caller then asks the server to set up the
     * room and marks the call as pending; the callee joins through the server.
     */
    @Override
    public void onOtherJoin(UserInfo other) {
        YZJLog.error("video_chat", "getCallingJoinData#onChanged");
        if (isCreator) {
            if (other.mUserId.equals(Me.get().userId)) {
                VideoCallCheckHelp.getInstance().establishRoom(roomId);
                CallVideoLifeCycleHelper.getInstance().setPendingCall(true);
            }
        } else {
            if (other.mUserId.equals(Me.get().userId)) {
                joinRoom();
            }
        }
    }


    /**
     * Ignored once the call is joined, so repeated commands do not restart the timer. The caller
     * reacts only to the peer's id. The callee reacts only to its own id, and only after accepting
     * has set TRTC mode.
     */
    @Override
    public void onOtherJoinCmd(String userId) {
        YZJLog.error("video_chat", "SingleChatActivity#onOtherJoinCmd");
        if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
            return;
        }
        if (isCreator) {
            if (!userId.equals(Me.get().userId)) {
                joinRoomAsHost();
            }
        } else {
            if (userId.equals(Me.get().userId)) {
                if (CallVideoLifeCycleHelper.getInstance().isTrtcMode()) {
                    YZJLog.error("video_chat", "getCallingJoinData#onChanged#onOtherUserJoin");
                    joinRoom();
                }
            }
        }
    }

    /**
     * The caller sees "cancelled" if it already answered and "refused" otherwise; the callee
     * always sees "ended". The call ends in all cases.
     */
    @Override
    public void onOtherReject(String reason) {
        YZJLog.error("video_chat", "LiveCallEventHandler#onOtherReject:" + reason + "，isMaster：" + isCreator +
                "，isSelfClose:" + CallVideoLifeCycleHelper.getInstance().isAnswered() + ",isCalling:" + CallVideoLifeCycleHelper.getInstance().isJoined());
        if (isCreator) {
            if (CallVideoLifeCycleHelper.getInstance().isAnswered()) {
                // 取消通话
                toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_cancel));
            } else {
                // 已拒绝
                toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_refused));
            }
        } else {
            toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end));
        }
        endCall();
    }

    /**
     * Leaving the screen sets the pending-suspend flag; onDestroy clears it. Without overlay
     * permission, or when opened from a notification, no floating window is shown. Otherwise a
     * ringing or joined call continues in the suspended window.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CallVideoLifeCycleHelper.getInstance().setPendingSuspend(true);
        YZJLog.error("video_chat", "SingleChatActivity#onPause#isRing:" + CallVideoLifeCycleHelper.getInstance().isCallPending() + ",isCall:" + CallVideoLifeCycleHelper.getInstance().isJoined() + ",notify:" + isFromNotify);
        if (!isFromNotify) {
            if (!CallVideoLifeCycleHelper.getInstance().hasAlertPermission(this)) {
                YZJLog.warn("video_chat", "no small window permission");
                return;
            }
            if (CallVideoLifeCycleHelper.getInstance().isCallPending() || CallVideoLifeCycleHelper.getInstance().isJoined()) {
                CallVideoLifeCycleHelper.getInstance().showSuspendedWindow(this);
            }
        } else {
            YZJLog.warn("video_chat", "pause isFromNotify");
        }
    }

    /**
     * Reopening the screen dismisses any float ball. The proximity listener registers only after
     * initSensor has run. The permission helper then continues any request that was interrupted by
     * leaving the app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MeetingFloatBall.getInstance().dismiss();
        if (sensorManager != null) {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        getPermissionRequest().onResumePermission();
    }


    /**
     * Ignored while the ready flag is false, such as with a headset. A reading at or above the
     * sensor's maximum range means nothing is near: with a range of 5, a reading of 5 restores
     * speaker mode and releases the screen-off lock. A nearer reading (for example 0) mutes the
     * speaker and acquires the lock, unless the suspended flag is set.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!CallVideoLifeCycleHelper.getInstance().isReady()) {
            return;
        }
        float distance = event.values[0];
        // 根据 proximity 的传感器所提供的距离与最大量程，来判断什么时候应该黑屏，什么时候应该亮屏。
        if (proximitySensor != null && distance >= proximitySensor.getMaximumRange()) {
            CallVideoUiHelp.getInstance().applySpeakerMode();
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else {
            if (CallVideoLifeCycleHelper.getInstance().isSuspended()) {
                return;
            }
            CallVideoUiHelp.getInstance().muteSpeakerIfOn();
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Converts total seconds to hours, minutes and seconds with two-digit padding. For 3725:
     * 3725/3600 = 1, (3725%3600)/60 = 125/60 = 2, 3725%60 = 5, so the text is "01:02:05". Hours of
     * 100 or more print in full, such as "100".
     */
    public void onUpdateTime(long totalTime) {
        String audioTime = new DecimalFormat("00").format(totalTime / 3600) + ":" + new DecimalFormat("00").format((totalTime % 3600) / 60) + ":" + new DecimalFormat("00").format(totalTime % 60);
        timeView.setText(audioTime);
    }

    /**
     * Shows the engine's network warning text unchanged through the meeting toast helper.
     */
    @Override
    public void poorNetWork(String s) {
        toastHelper.showToast(s);
    }

}
