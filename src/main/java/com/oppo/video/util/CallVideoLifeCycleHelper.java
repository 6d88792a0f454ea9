/*
 * Holds the state of a one-to-one video call as a lazily created singleton: call id, joined and
 * pending flags, the meeting model and the other person. While a call is live it sends a server
 * heartbeat every few seconds, and it listens to the phone's cellular call state so that picking
 * up a phone call ends or cancels the video call. Events raised on any thread go through a notify
 * method, are moved to the main thread, and reach the one registered LiveCallEventListener through
 * the matching dispatch method. setCallId and setMeetingModel must run before startHeartbeat, or
 * the heartbeat does nothing. resetCall stops the heartbeat and the phone listener and clears the
 * per-call data.
 */
package com.oppo.video.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.oplus.ortc.engine.def.UserInfo;
import com.oppo.video.R;
import com.oppo.video.entity.RoomStatusModel;
import com.oppo.video.impl.LiveCallEventListener;
import com.oppo.video.request.CallVideoRequestUtils;
import com.oppo.video.request.CallVideoRequestUtilsTRTC;
import com.oppo.video.window.MeetingFloatBall;
import com.alnedex.im.router.zoom.module.common.ing.IMeetingRunningActivity;
import com.alnedex.im.router.zoom.module.common.request.DefaultListener;
import com.galvonex.callback.SystemAlertCallback;
import com.galvonex.common.helper.window.SystemAlertHelper;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.helper.MeetingHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingStateBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CallVideoLifeCycleHelper {

    private static final String logTag = CallVideoLifeCycleHelper.class.getSimpleName();

    /**
     * Set from outside; isCallPending reads it together with joined.
     */
    private boolean pendingCall = false;

    /**
     * True once this device is in the call; it decides between "end" and "cancel" when a phone
     * call is picked up.
     */
    private boolean joined = false;

    /**
     * Empty or null means no call; every change goes through setCallId so that MeetingHelper's
     * calling flag stays in step.
     */
    private String callId;

    private boolean callRinging;

    private String roomId;

    private PersonDetail person;

    private String meetingName;

    private MeetingCtoModel meetingModel;

    private boolean answered;

    private boolean trtcMode = false;

    /**
     * Starts true and resetCall sets it back to true; other code changes it through setReady.
     */
    private boolean ready = true;

    /**
     * When set, tryShowSuspendedWindow acts even if no meeting activity is in front; that method
     * and resetCall both clear it.
     */
    private boolean pendingSuspend = false;

    /**
     * Created lazily by onActivityResult or showSuspendedWindow and dropped by resetCall, so every
     * call starts with a fresh helper.
     */
    private SystemAlertHelper alertHelper;

    private boolean suspended;

    private boolean outgoingCall;

    /**
     * Handle of the running heartbeat interval; null while no heartbeat runs.
     */
    private Disposable heartbeatDisposable;

    private boolean active;

    /** The call's elapsed time as the call timer shows it ("hh:mm:ss"). */
    private String callTime;

    /** Whether the speaker is on for the call. */
    private boolean oppoMode;

    /** Whether this side hung up, cancelled, rejected or timed the call out. */
    private boolean endedBySelf;

    /** Whether this device's microphone is open in the call. */
    private boolean isOpenSound;

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public boolean isOppoMode() {
        return oppoMode;
    }

    public void setOppoMode(boolean oppoMode) {
        this.oppoMode = oppoMode;
    }

    public boolean isEndedBySelf() {
        return endedBySelf;
    }

    public void setEndedBySelf(boolean endedBySelf) {
        this.endedBySelf = endedBySelf;
    }

    public boolean getIsOpenSound() {
        return isOpenSound;
    }

    public void setIsOpenSound(boolean isOpenSound) {
        this.isOpenSound = isOpenSound;
    }

    public PersonDetail getPerson() {
        return person;
    }

    public void setMeetingModel(MeetingCtoModel meetingModel) {
        this.meetingModel = meetingModel;
    }

    /**
     * The condition reads as (a meeting activity is in front) or pendingSuspend, because && binds
     * tighter than ||. The pending flag is cleared as soon as the condition holds. The method
     * returns true only when overlay permission is still missing, in which case
     * showSuspendedWindow asks for it; otherwise it returns false.
     */
    public boolean tryShowSuspendedWindow(Activity activity) {
        if (YzjFoundationEnv.getCurrentActivity() != null && YzjFoundationEnv.getCurrentActivity() instanceof IMeetingRunningActivity
                || CallVideoLifeCycleHelper.this.pendingSuspend) {
            CallVideoLifeCycleHelper.getInstance().setPendingSuspend(false);
            if (!CallVideoLifeCycleHelper.this.hasAlertPermission(YzjFoundationEnv.getApplication())) {
                CallVideoLifeCycleHelper.this.showSuspendedWindow(activity);
                return true;
            }
        }
        return false;
    }

    /**
     * The only listener held; setEventListener replaces it. Every dispatch method does nothing
     * while it is null.
     */
    private LiveCallEventListener eventListener;

    /**
     * Built on the first getInstance call and kept afterwards; the phone listener and the
     * heartbeat callbacks work on this same object.
     */
    private static CallVideoLifeCycleHelper instance;

    public static CallVideoLifeCycleHelper getInstance() {
        if (instance == null) {
            instance = new CallVideoLifeCycleHelper();
        }
        return instance;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * 是否有监听
     */
    public boolean hasEventListener(){
        return eventListener != null;
    }

    public void setPendingSuspend(boolean pendingSuspend) {
        this.pendingSuspend = pendingSuspend;
    }

    /**
     * Reports whether the app may draw over other apps, which the floating call window needs.
     */
    public boolean hasAlertPermission(Context context) {
        return SystemAlertHelper.canDrawOverlays(context);
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public void setPerson(PersonDetail person) {
        this.person = person;
    }

    /**
     * Clears the call flags that resetCall leaves alone; the call id, the heartbeat and the phone
     * listener are not touched here.
     */
    public void resetState() {
        this.joined = false;
        this.trtcMode = false;
        this.pendingCall = false;
        this.answered = false;
        this.endedBySelf = false;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isTrtcMode() {
        return trtcMode;
    }

    /**
     * Set while a cellular call rings during a video call, so that the idle state that follows can
     * restore the call sound.
     */
    private boolean ringing = false;

    public void setOutgoingCall(boolean outgoingCall) {
        this.outgoingCall = outgoingCall;
    }

    public boolean isJoined() {
        return joined == true;
    }

    /**
     * The trtc flag is fixed when the heartbeat starts and chooses the request helper for every
     * tick. Nothing starts while the call id is empty.
     */
    public void startHeartbeat(final boolean trtc) {
        YZJLog.debug(logTag, "start: isTRTC = " + trtc);
        if (isCallIdEmpty()) {
            return;
        }
        // One listener object serves every tick of this heartbeat.
        final HeartDefaultListener heartbeatListener = new HeartDefaultListener();
        // Disposes any earlier interval first, so two heartbeats never run at the same time after
        // repeated starts.
        stopHeartbeat();
        // The first tick fires after 2000 ms and later ticks follow every 6000 ms, so requests go
        // out at 2 s, 8 s, 14 s and so on. Ticks are handled on the main thread.
        heartbeatDisposable = Flowable.interval(2 * 1000, 6 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (trtc) {
                            sendHeartbeatTrtc(heartbeatListener);
                        } else {
                            sendHeartbeat(heartbeatListener);
                        }
                    }
                });
    }

    private void sendHeartbeat(HeartDefaultListener heartbeatListener) {
        YZJLog.debug(logTag, "heart: " + Thread.currentThread().getName());
        // A missing meeting model skips only this tick; the interval keeps running and tries again
        // 6 s later.
        if (meetingModel == null) {
            YZJLog.debug(logTag, "heart return ");
            return;
        }
        // Unlike the TRTC variant, the uid is passed exactly as the user info returns it.
        CallVideoRequestUtils.sendHeartbeat(callId
                , meetingModel.getUserInfo().getUid()
                , 1
                , 0
                , heartbeatListener);
    }

    private void sendHeartbeatTrtc(HeartDefaultListener heartbeatListener) {
        YZJLog.debug(logTag, "heartTRTC: ");
        if (meetingModel == null) {
            YZJLog.debug(logTag, "heartTRTC return ");
            return;
        }
        // A null uid is sent as "" to the TRTC heartbeat.
        String uid = meetingModel.getUserInfo().getUid();
        CallVideoRequestUtilsTRTC.sendHeartbeat(callId
                , uid == null ? "" : uid
                , 1
                , 0
                , heartbeatListener);
    }

    /**
     * true:允许呼叫，false：不允许呼叫
     */
    public boolean isFreeForCall() {
        // Already being in a call always refuses a new one; the foreground activity is not checked
        // in that case.
        if (isJoined()) {
            YZJLog.debugDefault("VideoCallCheckHelp#requestRoomStatus isCalling:" + isJoined());
            return false;
        }
        // When not joined, the call is refused only while a meeting activity is in front; with no
        // current activity it is allowed.
        return YzjFoundationEnv.getCurrentActivity() == null
                || !(YzjFoundationEnv.getCurrentActivity() instanceof IMeetingRunningActivity);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Non-null only between registerPhoneStateListener and unregisterPhoneStateListener, which
     * keeps the registration single.
     */
    private PhoneStateListener phoneStateListener;

    /**
     * Runs the consumer inline when already on the main looper, otherwise posts it there. If the
     * inline run throws, the error is only logged and the consumer is not run again. The posted
     * value is always "", and no handle is kept, so a posted dispatch cannot be cancelled.
     */
    @SuppressLint("CheckResult")
    private void runOnMainThread(Consumer<String> run) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            YZJLog.debug(logTag, "switchToThread: from main to main");
            try {
                run.accept("");
                YZJLog.debug(logTag, "switchToThread: from main to main success");
                return;
            } catch (Exception e) {
                YZJLog.debug(logTag, "switchToThread: from main to main error,and error is " + e.getMessage());
                return;
            }
        }
        YZJLog.debug(logTag, "switchToThread: form " + Thread.currentThread().getName() + " to main");
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(run);
    }

    /**
     * Snapshot of the telephony state taken when the listener is registered; it is idle and false
     * when READ_PHONE_STATE has not been granted.
     */
    int phoneCallState;
    boolean inPhoneCall;

    /**
     * The first argument is the command from notifyOtherJoinCmd; the second receives the "" posted
     * value and is not used.
     */
    private void dispatchOtherJoinCmd(String value,String o) throws Exception {
        YZJLog.debugDefault("LiveCallEventHandler#onOtherJoinCmd 0 :" + (eventListener == null));
        if(eventListener != null){
            eventListener.onOtherJoinCmd(value);
        }
    }
    /**
     * 注册电话状态监听
     */
    public void registerPhoneStateListener() {
        // Calls made while a listener is already registered, or when no TelephonyManager is
        // available, change nothing.
        TelephonyManager tm = (TelephonyManager) YzjFoundationEnv.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && phoneStateListener == null) {
            phoneStateListener = new CallPhoneStateListener();
            // 仅在已授予 READ_PHONE_STATE 时才查询通话状态
            if (ContextCompat.checkSelfPermission(YzjFoundationEnv.getApplication(),
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // Any state other than idle, that is ringing or off-hook, counts as being in a
                // phone call.
                phoneCallState = tm.getCallState();
                inPhoneCall = phoneCallState != TelephonyManager.CALL_STATE_IDLE;
            } else {
                YZJLog.warn(logTag,
                        "registerPhoneStateListener: READ_PHONE_STATE not granted, skipping getCallState()");
                phoneCallState = TelephonyManager.CALL_STATE_IDLE;
                inPhoneCall = false;
            }
            // From here on, state changes arrive at CallPhoneStateListener.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void unregisterPhoneStateListener() {
        TelephonyManager tManger = (TelephonyManager) YzjFoundationEnv.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if (tManger != null) {
            if (phoneStateListener != null) {
                // LISTEN_NONE stops callbacks. The field is cleared so that a later register call
                // can install a new listener.
                tManger.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                phoneStateListener = null;
                // Clears a ringing state left over, so that a later registration does not restore
                // the call sound because of an old ring.
                ringing = false;
            }
        }
    }

    /**
     * Inner class: it reads and writes the outer ringing, callId and eventListener fields and also
     * goes through getInstance.
     */
    public class CallPhoneStateListener extends PhoneStateListener {
        /**
         * 来电
         * <p>
         * 通话
         * <p>
         * 挂断
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            YZJLog.debugDefault("CallPhoneStateListener#onCallStateChanged#state:" + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://来电
                    // Remembered so that the idle state can tell an interrupted ring from a plain
                    // hang-up.
                    ringing = true;
                    //停止声音
                    CallSoundHelper.getInstance().release();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://通话
                    // Picking up a cellular call ends the video call. An outgoing call is torn
                    // down through the TRTC helper, an incoming one through a call request; "end"
                    // is used once joined and "cancel" before that.
                    getInstance().setAnswered(true);
                    if (getInstance().isOutgoingCall()) {
                        if (getInstance().isJoined()) {
                            VideoCallCheckHelpTRTC.getInstance().destroyTRTC(callId, "end");
                        } else {
                            VideoCallCheckHelpTRTC.getInstance().destroyTRTC(callId, "cancel");
                        }
                    } else {
                        if (getInstance().isJoined()) {
                            VideoCallCheckHelp.getInstance().sendCallRequest(callId, "end");
                        } else {
                            VideoCallCheckHelp.getInstance().sendCallRequest(callId, "cancel");
                        }
                    }
                    // Calls the listener straight away on the thread that delivered the phone
                    // state, without runOnMainThread.
                    if (eventListener !=null) {
                        eventListener.disConnect();
                    }
                    break;
                default://挂断
                    // The call sound comes back only if a ring had stopped it and the video call
                    // is still not joined.
                    if (isCallPending() && ringing) {
                        CallVideoUiHelp.getInstance().setupCallSound();
                    }
                    ringing = false;
                    break;
            }
        }
    }

    public boolean isCallIdEmpty() {
        return TextUtils.isEmpty(callId);
    }

    public boolean isCallPending() {
        // Together with the next return, this yields true whenever joined is false, whatever
        // pendingCall holds.
        if (pendingCall && !joined) {
            return true;
        }
        return !pendingCall && !joined;
    }

    public boolean isAnswered() {
        return answered;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public boolean isOutgoingCall() {
        return outgoingCall;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code reaches the alert helper; resultCode and data are ignored.
        if (alertHelper == null) {
            alertHelper = new SystemAlertHelper();
        }
        alertHelper.onActivityResult(requestCode);
    }

    public void notifyCallBackTimeOut() {
        runOnMainThread((value) -> dispatchCallBackTimeOut(value));
    }

    /**
     * Like every dispatch method, it logs whether a listener is set and does nothing when it is
     * missing.
     */
    private void dispatchCallBackTimeOut(String event) throws Exception {
        YZJLog.debugDefault("LiveCallEventHandler#onCallBackTimeOut 0 :" + (eventListener == null));
        if (eventListener != null) {
            YZJLog.debugDefault("LiveCallEventHandler#onCallBackTimeOut 1 :");
            eventListener.onCallBackTimeOut();
        }
    }

    /**
     * The result string is captured by the lambda; the posted "" goes into the unused event
     * parameter.
     */
    public void notifyDeviceChange(final String result) {
        runOnMainThread((value) -> dispatchDeviceChange(result, value));
    }

    private void dispatchDeviceChange(String result, String event) throws Exception {
        YZJLog.debugDefault("LiveCallEventHandler#onDeviceChange :" + (eventListener == null));
        if (eventListener != null) {
            eventListener.onDeviceChange(result);
        }
    }

    public void notifyDisconnect() {
        runOnMainThread((value) -> dispatchDisconnect(value));
    }

    private void dispatchDisconnect(String event) throws Exception {
        YZJLog.debugDefault("LiveCallEventHandler#onDisconnect 0 :" + (eventListener == null));
        if (eventListener != null) {
            eventListener.disConnect();
        }
    }

    public void notifyError(final String message) {
        runOnMainThread((value) -> dispatchError(message, value));
    }

    private void dispatchError(String message, String event) throws Exception {
        YZJLog.debugDefault("LiveCallEventHandler#onError 0 :" + (eventListener == null));
        if (eventListener != null) {
            YZJLog.debugDefault("LiveCallEventHandler#onError 1 :" + message);
            eventListener.onError(message);
        }
    }

    /**
     * Asks the server which call room this user is in and reconciles it with the local roomId.
     */
    public void requestRoomStatus(FragmentActivity activity) {
        //查看自己运行
        CallVideoRequestUtils.fetchCallRoomStatus(new DefaultListener<RoomStatusModel>(true) {

            @Override
            protected void onSuccess(RoomStatusModel data) {
                super.onSuccess(data);
                if (data != null) {
                    // TextUtils.equals treats two nulls as equal, so a null local roomId matches
                    // only a null server id.
                    if (TextUtils.equals(roomId, data.getId())) {
                        // 同一房间，无需处理
                    } else {
                        // The server names another room, so the user is joined to it with the
                        // room's creator and id.
                        VideoCallCheckHelp.getInstance().preJoinWithUserId(activity, data.getCreatorUserId(), data.getId());
                    }
                } else {
                    // No room on the server while the call is still not joined means the call is
                    // over: the listener is told, and the id is cleared, which also clears
                    // MeetingHelper's calling flag.
                    if (CallVideoLifeCycleHelper.this.isCallPending()) {
                        CallVideoLifeCycleHelper.getInstance().notifyOtherDestroy("");
                        CallVideoLifeCycleHelper.getInstance().setCallId("");
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                super.onFail(e);
            }
        });
    }

    public void notifyKickClient() {
        runOnMainThread((value) -> dispatchKickClient(value));
    }

    private void dispatchKickClient(String event) throws Exception {
        YZJLog.debugDefault("LiveCallEventHandler#onKickClient 0 :" + (eventListener == null));
        if (eventListener != null) {
            eventListener.onKickClient();
        }
    }

    public void notifyOtherDestroy(final String result) {
        runOnMainThread((value) -> dispatchOtherDestroy(result, value));
    }

    private void dispatchOtherDestroy(String result, String event) throws Exception {
        YZJLog.debugDefault("LiveCallEventHandler#onOtherDestroy 0 :" + (eventListener == null));
        if (eventListener != null) {
            YZJLog.debugDefault("LiveCallEventHandler#onOtherDestroy 1 :" + result);
            eventListener.onCallDestroy(result);
        }
    }

    public void notifyOtherJoin(UserInfo user) {
        runOnMainThread((value) -> dispatchOtherJoin(user, value));
    }

    private void dispatchOtherJoin(UserInfo user, String event) throws Exception {
        YZJLog.debugDefault("LiveCallEventHandler#onOtherJoin 0 :" + (eventListener == null));
        if (eventListener != null) {
            eventListener.onOtherJoin(user);
        }
    }

    public void notifyOtherJoinCmd(String cmd) {
        runOnMainThread((value) -> dispatchOtherJoinCmd(cmd, value));
    }

    public void notifyOtherReject(final String userId) {
        runOnMainThread((value) -> dispatchOtherReject(userId, value));
    }

    private void dispatchOtherReject(String userId, String event) throws Exception {
        YZJLog.debugDefault("LiveCallEventHandler#onOtherReject 0 :" + (eventListener == null));
        if (eventListener != null) {
            eventListener.onOtherReject(userId);
        }
    }

    public void notifyPoorNetWork(final String result) {
        runOnMainThread((value) -> dispatchPoorNetWork(result, value));
    }

    private void dispatchPoorNetWork(String result, String event) throws Exception {
        YZJLog.debugDefault("LiveCallEventHandler#onPoorNetWork 0 :" + (eventListener == null));
        if (eventListener != null) {
            eventListener.poorNetWork(result);
        }
    }

    /**
     * Asks for overlay permission; whether it is granted or not, the callback shows the floating
     * ball with the current meeting model and asks the listener to finish its screen.
     */
    public void showSuspendedWindow(Activity activity) {
        YZJLog.debug(logTag, "readySuspended");
        if (alertHelper == null) {
            alertHelper = new SystemAlertHelper();
        }
        alertHelper.requestOverlayPermission(activity, new SystemAlertCallback.DefaultAlertPermissionCallback(){
            @Override
            public void onPermissionResult(boolean granted, boolean byTips) {
                super.onPermissionResult(granted, byTips);
                // Reads meetingModel when the permission result arrives, so a resetCall run before
                // that point shows the ball with null.
                MeetingFloatBall.getInstance().show(meetingModel);
                if (eventListener != null) {
                    eventListener.onFinish();
                }
            }
        });
    }

    /**
     * Shared by every heartbeat tick. A server answer is checked for the end of the meeting; a
     * transport failure shows the poor network notice.
     */
    private class HeartDefaultListener extends DefaultListener<MeetingStateBean> {

        @Override
        protected void onSuccess(MeetingStateBean data) {
            super.onSuccess(data);
            onMeetingStateEnd(data);
        }

        @Override
        protected void onFail(NetworkException e) {
            super.onFail(e);
            // ServerException failures get only the base handling; other network failures raise
            // the poor network notice with the localized text.
            if (!(e instanceof ServerException)) {
                notifyPoorNetWork(YzjFoundationEnv.getApplication().getResources().getString(R.string.meeting_toast_network_poor));
            }
        }
    }

    /**
     * Acts only while a call id, a listener and a meeting model are all present; if the server
     * reports the meeting over, the listener gets onCallDestroy with "".
     */
    private void onMeetingStateEnd(MeetingStateBean data) {
        if (!isCallIdEmpty()
                && eventListener != null) {
            if (meetingModel != null) {
                if (data.isEnd()) {
                    eventListener.onCallDestroy("");
                    // resetCall stops the heartbeat, so no further ticks follow for this call.
                    resetCall();
                }
            }
        }
    }

    /**
     * Safe to call when no heartbeat is running; clearing the field makes later calls no-ops.
     */
    private void stopHeartbeat() {
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
    }

    /**
     * Tears down the per-call resources and data; joined, trtcMode, pendingCall and answered are
     * cleared by resetState or leaveCall instead, and roomId and the event listener stay.
     */
    public void resetCall() {
        stopHeartbeat();
        unregisterPhoneStateListener();
        person = null;
        setCallId("");
        meetingModel = null;
        alertHelper = null;
        ready = true;
        pendingSuspend = false;
        outgoingCall = false;
    }

    public void clearEventListener() {
        if (eventListener != null) {
            eventListener = null;
        }
    }

    /**
     * Clears the call flags and the id but leaves the heartbeat and the phone listener running;
     * resetCall stops those.
     */
    public void leaveCall() {
        setJoined(false);
        pendingCall = false;
        trtcMode = false;
        setCallId("");
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setPendingCall(boolean pendingCall) {
        this.pendingCall = pendingCall;
    }

    public void setTrtcMode(boolean trtcMode) {
        this.trtcMode = trtcMode;
    }

    public void setCallRinging(boolean callRinging) {
        this.callRinging = callRinging;
    }

    public String getCallId() {
        return callId;
    }

    /**
     * TextUtils.isEmpty covers null as well as "", so both turn MeetingHelper's calling flag off.
     */
    public void setCallId(String callId) {
        this.callId = callId;
        if (!TextUtils.isEmpty(callId)) {
            MeetingHelper.getInstance().setOppoCalling(true);
        } else {
            MeetingHelper.getInstance().setOppoCalling(false);
        }
        YZJLog.debugDefault("setOppoCalling#isOppoCalling:" + MeetingHelper.getInstance().isOppoCalling());
    }

    public String getMeetingName() {
        return meetingName;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public MeetingCtoModel getMeetingModel() {
        return meetingModel;
    }

    public void setJoined(boolean joined) {
        // The log shows the value before the change.
        YZJLog.debugDefault("VideoCallCheckHelp#setJoined isJoined:" + this.joined);
        this.joined = joined;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Replaces any earlier listener; clearEventListener removes it.
     */
    public void setEventListener(LiveCallEventListener liveCallEventListener) {
        YZJLog.debug("oppo_call", "init liveCallEventListener");
        this.eventListener = liveCallEventListener;
    }
}
