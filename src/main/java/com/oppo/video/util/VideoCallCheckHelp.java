/*
 * Coordinates one-to-one video calls by combining server requests in CallVideoRequestUtils with
 * call state held in the CallVideoLifeCycleHelper singleton. Outgoing calls pass a network check,
 * pre-establish a room, store the callee and the returned MeetingCtoModel, then open
 * SingleChatActivity. Incoming signals go through requestRoomStatus, which either uses the cached
 * meeting model or fetches the room status. After a fetch it loads the creator's PersonDetail and
 * pre-joins that room, showing the call screen or a notification. The room id stored by rejectCall
 * is compared later by preJoinRoom and requestRoomStatus, so that room is not surfaced again.
 */
package com.oppo.video.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.oppo.video.R;
import com.oppo.video.entity.RoomStatusModel;
import com.oppo.video.impl.CallLifeCheckListener;
import com.oppo.video.request.CallVideoRequestUtils;
import com.oppo.video.request.VideoCallResponse;
import com.oppo.video.ui.SingleChatActivity;
import com.oppo.video.window.MeetingFloatBall;
import com.alnedex.im.router.app.AppRouterManager;
import com.alnedex.im.router.inter.IRouterCallBack;
import com.alnedex.im.router.zoom.module.common.request.DefaultListener;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.helper.MeetingHelper;
import com.galvonex.meeting.common.util.MeetingUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.YZJForeOrBackgroundChecker;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no call state of its own besides the singleton reference; every decision reads or writes
 * the lifecycle, UI and notification helpers.
 */
public class VideoCallCheckHelp {

    private static VideoCallCheckHelp instance;

    /**
     * Creates the instance lazily on the first call; every later call returns that same object.
     */
    public static VideoCallCheckHelp getInstance() {
        if (instance == null) {
            instance = new VideoCallCheckHelp();
        }
        return instance;
    }

    /**
     * 处理用户加入的动作
     */
    private void handleJoinAction(String action, String roomId) {
        // Only the exact string "join" triggers teardown; any other action, including null, does
        // nothing, because the constant is the receiver of equals.
        if ("join".equals(action)) {
            // Teardown removes this room's call notification, ends the call in CallVideoUiHelp,
            // hides the floating ball, drops lifecycle listeners, resets the call, then releases
            // the UI helper and cancels its timer.
            CallNotificationUtil.removeCallNotification(roomId);
            CallVideoUiHelp.getInstance().endCall();
            MeetingFloatBall.getInstance().dismiss();
            CallVideoLifeCycleHelper.getInstance().clearEventListener();
            CallVideoLifeCycleHelper.getInstance().resetCall();
            CallVideoUiHelp.getInstance().release();
            CallVideoUiHelp.getInstance().cancelCallTimer();
            YZJLog.debugDefault("VideoCallCheckHelp#requestRoomStatus is muteRing");
        }
    }

    public void registerForegroundListener() {
        // Each call adds a new CallLifeCheckListener, so calling this twice registers two
        // listeners.
        YZJForeOrBackgroundChecker.getInstance().addForeOrBackgroundListener(new CallLifeCheckListener());
    }

    public void preJoinWithUserId(Activity activity, String userId, String roomId) {
        // The lookup starts only when isFreeForCall is true and userId is not the current user;
        // otherwise the signal is ignored.
        if (CallVideoLifeCycleHelper.getInstance().isFreeForCall() && !Me.get().isCurrentMe(userId)) {
            AppRouterManager.Db.getAppDbService().loadData(userId, new IRouterCallBack() {
                @Nullable
                @Override
                public Object callback(@Nullable Object callId, @Nullable Object results) {
                    // Despite its name, the first callback argument carries the looked-up person;
                    // anything other than a PersonDetail, including null, ends the flow silently.
                    if (!(callId instanceof PersonDetail)) {
                        return null;
                    }
                    // Freeness is checked again because the lookup completes in a callback, and
                    // another call may have started in between.
                    if (CallVideoLifeCycleHelper.getInstance().isFreeForCall()) {
                        preJoinRoom(activity, roomId, (PersonDetail) callId);
                    }
                    return null;
                }
            });
        }
    }

    public void sendCallRequest(String roomId, String callId) {
        // Passes both ids to CallVideoRequestUtils.destroyRoom with a DefaultListener built with
        // true; no local call state is changed here.
        CallVideoRequestUtils.destroyRoom(roomId, callId, new DefaultListener<>(true));
    }

    public void establishRoom(String roomId) {
        // On success the room id becomes the lifecycle call id and the heartbeat starts with
        // false; on failure the event is only logged and call state stays as it was.
        CallVideoRequestUtils.establishRoom(roomId, true, new Response.Listener<JoinCtoModel>() {
            @Override
            protected void onSuccess(JoinCtoModel model) {
                CallVideoLifeCycleHelper.getInstance().setCallId(roomId);
                CallVideoLifeCycleHelper.getInstance().startHeartbeat(false);
                YZJLog.debugDefault("VideoCallCheckHelp#establish onSuccess");
            }

            @Override
            protected void onFail(NetworkException exception) {
                // 调接口失败，
                YZJLog.debugDefault("VideoCallCheckHelp#establish onFail");
            }

        });
    }

    public void joinRoom(String roomId, Response.Listener listener) {
        YZJLog.debugDefault("VideoCallCheckHelp#joinRoom:" + roomId);
        // The heartbeat starts right after the join request is sent, without waiting for the
        // caller-supplied listener to report a result.
        CallVideoRequestUtils.joinRoom(roomId, true, listener);
        CallVideoLifeCycleHelper.getInstance().startHeartbeat(false);
        CallNotificationUtil.removeCallNotification(roomId);
    }

    public void preJoinRoom(Activity activity, String roomId, PersonDetail person) {
        // The pre-join request runs only from onResume of the network check; if the check ends in
        // onStop, which is empty, nothing happens.
        NetWorkCheckHelp.getInstance().checkWifiForActivity(activity, false, new NetWorkCheckHelp.OnCheckListener() {
            @Override
            public void onResume() {
                CallVideoRequestUtils.preJoinRoom(roomId, new Response.Listener<MeetingCtoModel>() {
                    @Override
                    protected void onSuccess(MeetingCtoModel model) {
                        // A null model is ignored, leaving call state and notifications untouched.
                        if (model != null) {
                            YZJLog.debugDefault("preJoinRoom#333#roomId:" + CallVideoLifeCycleHelper.getInstance().getRoomId());
                            // If the returned room equals the room id held by the lifecycle
                            // helper, for example one stored by rejectCall, only a log line is
                            // written and no call UI appears.
                            if (TextUtils.equals(CallVideoLifeCycleHelper.getInstance().getRoomId(), model.getRoomId())) {
                                YZJLog.debugDefault("preJoinRoom#RejectId:" + CallVideoLifeCycleHelper.getInstance().getRoomId());
                            } else {
                                YZJLog.debugDefault("preJoinRoom#444#roomId:" + CallVideoLifeCycleHelper.getInstance().getRoomId());
                                // State is reset before the new call id, person and model are
                                // stored, so values from an earlier call are not mixed with the
                                // new ones.
                                CallVideoLifeCycleHelper.getInstance().resetState();
                                CallVideoLifeCycleHelper.getInstance().setCallId(roomId);
                                CallVideoLifeCycleHelper.getInstance().setPerson(person);
                                CallVideoLifeCycleHelper.getInstance().setMeetingModel(model);
                                LoadingDialog.getInstance().dismissLoading();
                                // The intent is started from the application context, not an
                                // Activity, which is why FLAG_ACTIVITY_NEW_TASK is required;
                                // SINGLE_TOP reuses SingleChatActivity when it is already on top.
                                Intent intent = new Intent(YzjFoundationEnv.getApplication(), SingleChatActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("org.oppo.ortc.CALL", model);
                                YZJLog.debugDefault("preJoinRoom#activity:" + MeetingUtils.isAppForeground());
                                YZJLog.debugDefault("preJoinRoom#555#roomId:" + CallVideoLifeCycleHelper.getInstance().getRoomId());
                                // In the foreground the call screen opens at once; in the
                                // background the intent gets the USERS extra set to true and is
                                // handed to a notification built from the meeting name and the
                                // caller's name.
                                if (MeetingUtils.isAppForeground()) {
                                    YzjFoundationEnv.getApplication().startActivity(intent);
                                } else {
                                    intent.putExtra("org.oppo.ortc.USERS", true);
                                    CallNotificationUtil.showCallNotification(roomId, model.getMeetingName(), person.name, intent);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        // 调接口失败，
                        YZJLog.debugDefault("VideoCallCheckHelp#preJoin onFail");
                    }
                });
            }

            @Override
            public void onStop() {

            }
        }, true);
    }

    public void rejectCall(String roomId) {
        CallVideoRequestUtils.rejectCall(roomId, new DefaultListener<>(true));
        // The room id is stored after the rejection is sent, so a later preJoinRoom or fetched
        // status for the same room is skipped by the getRoomId comparison.
        CallVideoLifeCycleHelper.getInstance().setRoomId(roomId);
    }

    public void requestRoomStatus(String roomId, boolean muteRing, String action) {
        // With muteRing set, the decision uses only the cached meeting model and sends no request;
        // a null model means nothing happens.
        MeetingCtoModel model = CallVideoLifeCycleHelper.getInstance().getMeetingModel();
        if (muteRing) {
            if (model != null) {
                // A creator is never torn down here. A callee whose room matches is only logged
                // when isTrtcMode is true; otherwise handleJoinAction decides by action. roomId
                // must be non-null on this path because equals is called on it.
                if (model.isCreator()) {
                    YZJLog.debugDefault("VideoCallCheckHelp#requestRoomStatus is creator");
                } else if (roomId.equals(model.getRoomId())) {
                    if (CallVideoLifeCycleHelper.getInstance().isTrtcMode()) {
                        YZJLog.debugDefault("VideoCallCheckHelp#requestRoomStatus isAccept");
                    } else {
                        handleJoinAction(action, roomId);
                    }
                } else {
                    YZJLog.debugDefault("VideoCallCheckHelp#requestRoomStatus room id some");
                }
            }
        } else {
            // Without muteRing the server status decides. A status for the room already held by
            // the lifecycle helper is ignored, and any other status pre-joins that room with its
            // creator as the person shown.
            CallVideoRequestUtils.fetchRoomStatus(roomId, new DefaultListener<RoomStatusModel>(true) {
                @Override
                protected void onSuccess(RoomStatusModel roomStatus) {
                    super.onSuccess(roomStatus);
                    if (roomStatus != null) {
                        if (TextUtils.equals(CallVideoLifeCycleHelper.getInstance().getRoomId(), roomStatus.getId())) {
                            // 正在通话中
                            return;
                        }
                        // preJoinWithUserId repeats the free-for-call and not-current-user checks
                        // before anything is shown.
                        preJoinWithUserId(YzjFoundationEnv.getCurrentActivity(), roomStatus.getCreatorUserId(), roomStatus.getId());
                    } else {
                        // With no status returned, teardown happens only while SingleChatActivity
                        // is the current activity; otherwise nothing changes.
                        Activity activity = YzjFoundationEnv.getCurrentActivity();
                        if (activity instanceof SingleChatActivity) {
                            CallNotificationUtil.removeCallNotification(roomId);
                            CallVideoUiHelp.getInstance().endCall();
                        }
                    }
                }
            });
        }
    }

    public void startVideoCallFromFragmentUser(final FragmentActivity activity, final String type, String to) {
        // Looks up the person for the given id and starts the call with call type 4 only when a
        // PersonDetail comes back; any other result is dropped.
        AppRouterManager.Db.getAppDbService().loadData(to, new IRouterCallBack() {
            @Nullable
            @Override
            public Object callback(@Nullable Object value, @Nullable Object extra) {
                if (!(value instanceof PersonDetail)) {
                    return null;
                }
                startFragmentVideoCall(activity, type, (PersonDetail) value, 4);
                return null;
            }
        });
    }

    public void startVideoCall(final Activity activity, final String type, final PersonDetail personDetail, final int callType) {
        YZJLog.error("oppo_chat", "startVideoCall zoom:" + MeetingHelper.getInstance().isIdle() + ",oppo call isOver:" + CallVideoLifeCycleHelper.getInstance().isCallIdEmpty());
        // Being in a BreenoMeetManager meeting blocks the call with a toast before any network
        // check or request.
        if (BreenoMeetManager.getInstance().isInMeeting()) {
            ToastUtils.showShortToastById(YzjFoundationEnv.getApplication(), R.string.join_breeno_meet_exit);
            return;
        }
        NetWorkCheckHelp.getInstance().checkWifiForActivity(activity, false, new NetWorkCheckHelp.OnCheckListener() {
            @Override
            public void onResume() {
                // The invitee list always holds exactly one entry, the callee's wbUserId.
                List<String> JsonArray = new ArrayList<>();
                YZJLog.debugDefault("startVideoCall#personDetail:" + personDetail.name);
                JsonArray.add(personDetail.wbUserId);
                // The loading dialog appears before the request and is dismissed in onSuccess and
                // again in onFinish, so hiding it does not depend on onSuccess alone.
                LoadingDialog.getInstance().showLoading(activity, null, true, false);
                // The fifth argument is true when the current user's open_eid differs from the
                // callee's eid; false and type are passed through unchanged.
                CallVideoRequestUtils.preEstablishRoom(callType, JsonArray, false, type,
                        !TextUtils.equals(Me.get().open_eid, personDetail.eid), new VideoCallResponse() {

                            @Override
                            protected void onSuccess(MeetingCtoModel model) {
                                super.onSuccess(model);
                                // Unlike preJoinRoom, no call id is set here; only the state
                                // reset, the person and the model are stored before the call
                                // screen opens from the caller's activity.
                                CallVideoLifeCycleHelper.getInstance().resetState();
                                CallVideoLifeCycleHelper.getInstance().setPerson(personDetail);
                                CallVideoLifeCycleHelper.getInstance().setMeetingModel(model);
                                LoadingDialog.getInstance().dismissLoading();
                                Intent intent = new Intent(activity, SingleChatActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("org.oppo.ortc.CALL", model);
                                activity.startActivity(intent);
                                YZJLog.debugDefault("startActivity#1111");
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                LoadingDialog.getInstance().dismissLoading();
                            }
                        });
            }

            @Override
            public void onStop() {

            }
        }, false);
    }

    /**
     * Follows the same flow as startVideoCall, differing only in using
     * checkWifiForFragmentActivity for the network check, so a change to one flow usually belongs
     * in both.
     */
    public void startFragmentVideoCall(final FragmentActivity activity, final String type, final PersonDetail personDetail, final int callType) {
        YZJLog.error("oppo_chat", "startVideoCall zoom:" + MeetingHelper.getInstance().isIdle() + ",oppo call isOver:" + CallVideoLifeCycleHelper.getInstance().isCallIdEmpty());
        if (BreenoMeetManager.getInstance().isInMeeting()) {
            ToastUtils.showShortToastById(YzjFoundationEnv.getApplication(), R.string.join_breeno_meet_exit);
            return;
        }
        NetWorkCheckHelp.getInstance().checkWifiForFragmentActivity(activity, false, new NetWorkCheckHelp.OnCheckListener() {
            @Override
            public void onResume() {
                List<String> JsonArray = new ArrayList<>();
                YZJLog.debugDefault("startVideoCall#personDetail:" + personDetail.name);
                JsonArray.add(personDetail.wbUserId);
                LoadingDialog.getInstance().showLoading(activity, null, true, false);
                // As in startVideoCall, the single invitee is the callee's wbUserId, and the last
                // flag compares the current user's open_eid with the callee's eid.
                CallVideoRequestUtils.preEstablishRoom(callType, JsonArray, false, type,
                        !TextUtils.equals(Me.get().open_eid, personDetail.eid), new VideoCallResponse() {

                            @Override
                            protected void onSuccess(MeetingCtoModel model) {
                                super.onSuccess(model);
                                CallVideoLifeCycleHelper.getInstance().resetState();
                                CallVideoLifeCycleHelper.getInstance().setPerson(personDetail);
                                CallVideoLifeCycleHelper.getInstance().setMeetingModel(model);
                                LoadingDialog.getInstance().dismissLoading();
                                Intent intent = new Intent(activity, SingleChatActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("org.oppo.ortc.CALL", model);
                                activity.startActivity(intent);
                                YZJLog.debugDefault("startActivity#1111");
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                LoadingDialog.getInstance().dismissLoading();
                            }
                        });
            }

            @Override
            public void onStop() {

            }
        }, false);
    }
}
