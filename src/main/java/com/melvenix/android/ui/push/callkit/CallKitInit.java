/*
 * Bridges the app's voice calls to the CallKit service: init checks device support and registers a
 * callback, incomingCall and Otto bus events report calls and audio changes to CallKitManager, and
 * the callback relays answer, reject, hang-up, mute and route actions either to a TRTC room helper
 * or, as JSON commands on the "breenoCmd" channel, to Flutter. The singleton's roomId, callType
 * and useTrtcVoiceCall fields hold the latest call and are read by the callback and
 * CallKitPushActivity. During an incoming call an RxJava interval polls meeting state and releases
 * the call once it has ended. init must run first, because the other entry points read the
 * application it stores.
 */
package com.melvenix.android.ui.push.callkit;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.heytap.msp.push.HeytapPushManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.oppo.video.entity.TRTCUserSigBean;
import com.oppo.video.request.CallVideoRequestUtils;
import com.oppo.video.request.CallVideoRequestUtilsTRTC;
import com.oppo.video.util.CallKitCheckHelpTRTC;
import com.oppo.video.util.CallSoundHelper;
import com.oppo.video.util.TRTCSingleChatHelper;
import com.squareup.otto.Subscribe;
import com.alnedex.breeno_meet.single.SingleChatManager;
import com.alnedex.im.router.zoom.module.common.request.DefaultListener;
import com.tencent.bugly.network.BuglyListenerFactory;
import com.dalromex.service.CallKitCallBack;
import com.dalromex.service.CallKitManager;
import com.dalromex.service.VoipCall;
import com.dalromex.service.data.CallDataBeanEvent;
import com.dalromex.service.data.CallMikeEvent;
import com.dalromex.service.data.CallSpeakerEvent;
import com.dalromex.service.data.RemoveCallNotificationEvent;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.im.client.IMClient;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.MMkvUtil;
import com.zennoria.meeting.app.request.MeetingStateBean;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class CallKitInit {

    private String TAG = CallKitInit.class.getSimpleName();
    /**
     * Posts work onto the main thread; answerCall uses it to delay the answered-state update.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application application;
    /**
     * Cached copies of stored switches, re-read from MMkvUtil on every isCallKitEnabled call, so
     * they are only as current as the last check.
     */
    boolean callKitNoticeEnable;
    boolean callKitServerConfigEnable;
    /**
     * Id of the latest call, set by onOutgoingCall (the call id) or incomingCall (the meeting id);
     * the callback, the bus handlers and CallKitPushActivity all read it, so a newer call replaces
     * it for every later event.
     */
    private String roomId;
    /**
     * Set only in init: true when both the push SDK and CallKitManager report support; the later
     * gates read this value instead of checking support again.
     */
    private boolean deviceSupportCallKit;
    /**
     * The running heartbeat subscription, or null when none; disposeHeartBeat clears it so at most
     * one poll runs.
     */
    private Disposable heartBeatDisposable;
    private TRTCUserSigBean trtcUserSig;
    private PersonDetail personDetail;

    private static volatile CallKitInit instance;
    public static int TYPE_INCOMING = 1;
    public static int TYPE_OUTGOING = 2;
    /**
     * Static, unlike the other call state; set to TYPE_INCOMING or TYPE_OUTGOING by the latest
     * call and read by CallKitPushActivity to choose its path. It stays 0 until the first call.
     */
    private static int callType;
    /**
     * Set by each incomingCall and read by every callback handler and at every heartbeat tick, so
     * it also selects the heartbeat request helper.
     */
    private boolean useTrtcVoiceCall; // 是否使用TRTC来做音频通话


    /**
     * 之后每4秒发送一次心跳
     */
    private static final long HEARTBEAT_TIME_INTERVAL = 4 * 1000;
    /**
     * 2秒后发送第一次心跳
     */
    private static final long HEARTBEAT_WAIT_INTERVAL = 2 * 1000;

    /**
     * 双重检查锁单例
     */
    public static CallKitInit getInstance() {
        // The volatile field makes this unlocked first read see a fully built instance, and the
        // second check inside the lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (CallKitInit.class) {
                if (instance == null) {
                    instance = new CallKitInit();
                }
            }
        }
        return instance;
    }

    /**
     * Returns early unless isNullPackage is true and the device-family check passes; in that case
     * application stays unset, which later calls to isCallKitEnabled depend on.
     */
    public void init(Application application) {

        if (!AppPackageNameUtils.isNullPackage(application)) {
            return;
        }

        //如果手机不在基础列表中，则不继续执行
        if (!MelvenixPushManager.isOppoFamilyDevice()) {
            return;
        }
        this.application = application;
        // checkOsSupport must return 0 for the device to count as supported; any other code is
        // only logged.
        int isSupportCallKitCode = CallKitManager.getInstance().checkOsSupport(application);

        YZJLog.debug(TAG, "init supportError:" + isSupportCallKitCode);
        YZJLog.debug(TAG, "init HeytapPushManager.isSupport:" + HeytapPushManager.isSupportCallkit(application));

        deviceSupportCallKit = (HeytapPushManager.isSupportCallkit(application) && isSupportCallKitCode == 0);
        AppPrefs.setDeviceSupportCallKit(application, deviceSupportCallKit);
        // Must run after deviceSupportCallKit is set, because the first-open default reads it, and
        // before callKitNoticeEnable is read, so a default saved just now is picked up.
        checkFirstOpenNotice();
        callKitNoticeEnable = MMkvUtil.isCallKitVoiceNotice();

        YZJLog.debug(TAG, "init isDeviceSupportCallKit:" + deviceSupportCallKit + ",callKitNoticeEnable:" + callKitNoticeEnable);

        //只有在设备支持CallKit的前提下，才会进行以后的初始化工作
        if (deviceSupportCallKit) {

            // Registers the single callBack instance on a single IO executor and subscribes this
            // object to the bus; when the device is unsupported neither happens, so this class
            // never registers its @Subscribe handlers.
            CallKitManager.getInstance().register(callBack, OCDThreadUtils.INSTANCE.getSingleIoUserExecutorService());
            CallKitManager.getInstance().setCallBack(callBack);
            BusProvider.register(CallKitInit.this);
            IMClient.getInstance().reconnect();

        }

    }

    /**
     * Re-encodes a bitmap as PNG bytes for VoipCall.setData; a null bitmap gives null, so a
     * missing or undecodable picture still lets the call be reported, just with null data.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality value 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;

    }

    public int getCallType() {
        return callType;
    }

    /**
     * 录音权限  采用RECORD_AUDIO
     */
    public static boolean hasRecordAudioPermission(Context context) {
        boolean permissionGranted = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        return permissionGranted;
    }

    /**
     * Gate used by every bus handler and by incomingCall: it re-reads the notice switch, the
     * server switch and the microphone permission on each call and needs all of them plus
     * deviceSupportCallKit. For example, revoking RECORD_AUDIO after init makes it return false,
     * so later call events are dropped silently.
     */
    public boolean isCallKitEnabled() {

        if (!AppPackageNameUtils.isNullPackage(application)) {
            return false;
        }

        //如果手机不在基础列表中，则不继续执行
        if (!MelvenixPushManager.isOppoFamilyDevice()) {
            return false;
        }

        boolean hasRecordAudioPermission = false;
        callKitNoticeEnable = MMkvUtil.isCallKitVoiceNotice();
        callKitServerConfigEnable = MMkvUtil.isCallKitServerConfigEnabled();
        hasRecordAudioPermission = hasRecordAudioPermission(application);
        YZJLog.debug(TAG, "hasMicrophonePermission:" + hasRecordAudioPermission);
        YZJLog.debug(TAG, "isUseCallKitNoticeFunction isDeviceSupportCallKit:" + deviceSupportCallKit + ",callKitNoticeEnable:" + callKitNoticeEnable + ",callKitServerConfigEnable:" + callKitServerConfigEnable);

        return (deviceSupportCallKit && callKitNoticeEnable && callKitServerConfigEnable && hasRecordAudioPermission);

    }

    /**
     * 是否使用TRTC来做音频通话
     */
    public boolean isUseTrtcVoiceCall() {
        return useTrtcVoiceCall;
    }

    /**
     * Applies a one-time default: only while the first-open flag is unset, it turns the notice
     * switch on if the device supports CallKit, the server config allows it and the microphone
     * permission is granted. The flag is saved either way, so if permission is missing on that
     * first check, this method never turns the switch on later.
     */
    public void checkFirstOpenNotice() {
        boolean isFirstOpenNoticeSwitch = MMkvUtil.isFirstOpenVoiceNotice();
        YZJLog.debug(TAG, "isFirstOpenNoticeSwitch:" + isFirstOpenNoticeSwitch);
        if (!isFirstOpenNoticeSwitch) {
            if (deviceSupportCallKit && MMkvUtil.isCallKitServerConfigEnabled() && hasRecordAudioPermission(application)) {
                //第一次打开，直接默认开启新的通知方式
                MMkvUtil.saveCallKitVoiceNotice(application, true);
                YZJLog.debug(TAG, "firstOpenCallKitNoticeSwitch: done !");
            }
            MMkvUtil.saveFirstOpenVoiceNotice(application, true);
        }

    }

    /**
     * Speaker on reports route 8, the same value changeAudioRoute treats as speaker; speaker off
     * reports route 1. The third argument is 15 in both cases.
     */
    @Subscribe
    public void onCallSpeakerEvent(CallSpeakerEvent event) {
        YZJLog.infoWithTag(TAG, "onCallMuteEvent-->speaker:" + event.getSpeakerOn());
        if (!isCallKitEnabled()) return;
        if (event.getSpeakerOn()) {
            //设备切换为扬声器
            CallKitManager.getInstance().reportAudioRouteEvent(roomId, 8, 15);
        } else {
            CallKitManager.getInstance().reportAudioRouteEvent(roomId, 1, 15);
        }
    }

    /**
     * The muted flag is the inverse of getMikeOn: mike on means not muted.
     */
    @Subscribe
    public void onCallMikeEvent(CallMikeEvent event) {
        if (!isCallKitEnabled()) return;
        YZJLog.infoWithTag(TAG, "onCallMikeEvent-->onCallMikeEvent:" + event.getMikeOn());
        CallKitManager.getInstance().reportMuteEvent(roomId, !event.getMikeOn());
    }

    /**
     * Sets roomId and callType at once, builds the VoipCall here, and leaves the blocking avatar
     * download and the report to the HTTP executor, so the caller's thread is not held.
     */
    @Subscribe
    public void onOutgoingCall(CallDataBeanEvent callDataBeanEvent) {
        YZJLog.infoWithTag(TAG, "onOutgoingCall");
        if (!isCallKitEnabled()) return;
        callType = TYPE_OUTGOING;
        roomId = callDataBeanEvent.getCallId();
        VoipCall outgoingCall = new VoipCall();
        outgoingCall.setCallId(callDataBeanEvent.getCallId());
        outgoingCall.setUserName(callDataBeanEvent.getUserName());
        // Outgoing calls take the current time in milliseconds as their message id.
        outgoingCall.setMsgId(String.valueOf(System.currentTimeMillis()));
        outgoingCall.setPackageName(application.getPackageName());
        outgoingCall.setActivityName(CallKitPushActivity.class.getName());
        outgoingCall.setVoipCallType(0);
        outgoingCall.setVoipCallState(3);
        outgoingCall.setDirection(2);

        // A new client with 10-second connect and read timeouts is built for each outgoing call,
        // with Bugly's event listener factory attached.
        OkHttpClient okhttpClient = new OkHttpClient.Builder()
                .eventListenerFactory(BuglyListenerFactory.getInstance())
                .connectTimeout(10, TimeUnit.SECONDS)//设置超时时间
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        // 下载头像后再上报去电
        OCDThreadUtils.INSTANCE.getHttpExecutorService().execute(() -> fetchAvatarAndReport(callDataBeanEvent, okhttpClient, outgoingCall));

    }

    /**
     * Downloads the photo URL synchronously and reports the outgoing call only when the response
     * succeeds and has a body. A failed status, a null body or an exception is only logged, and
     * then no outgoing call is reported. Must run off the main thread because execute blocks.
     */
    private void fetchAvatarAndReport(CallDataBeanEvent event, OkHttpClient okhttpClient, VoipCall voipCall) {
        try {
            Request.Builder builder = new Request.Builder().url(event.getPhotoUrl());
            //是否增加openToken
            if (UrlUtils.isInternalUrl(event.getPhotoUrl())) {
                builder.header("openToken", AppSPConfigModule.getInstance().getOpenToken());
            }
            Request request = builder.build();
            Response response = FirebasePerfOkHttpClient.execute(okhttpClient.newCall(request));
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    YZJLog.debug(TAG, "onMessageReceived 获取头像成功:");
                    byte[] data = response.body().bytes();
                    // decodeByteArray returns null for bytes it cannot decode; bitmapToPngBytes
                    // passes that on as null data and the call is still reported.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    byte[] dataBytes = bitmapToPngBytes(bitmap);
                    voipCall.setData(dataBytes);
                    CallKitManager.getInstance().reportOutgoingCall(voipCall);
                } else {
                    YZJLog.debug(TAG, "onMessageReceived 获取头像失败:");
                }
            } else {
                YZJLog.debug(TAG, "onMessageReceived 获取头像失败:");
            }
            response.close();
        } catch (Exception e) {
            YZJLog.debug(TAG, "onMessageReceived 获取头像失败 e:" + e.getMessage());

        }
    }

    @Subscribe
    public void onRemoveCallNotificationEvent(RemoveCallNotificationEvent event) {
        // Only the literal "otherTerminal" value does anything. The state update uses the stored
        // roomId, not an id from the event, and releaseCall then stops the heartbeat and the ring.
        if (!isCallKitEnabled()) return;
        YZJLog.infoWithTag(TAG, "onRemoveCallNotificationEvent-->event.getRemoveType:" + event.getCallId());
        //另一台设备处理了来电，本地的通话应该结束
        if ("otherTerminal".equals(event.getCallId())) {
            CallKitManager.getInstance().updateCallState(roomId, 7);
            releaseCall();
        }
    }

    /**
     * 处理来电
     */
    public void incomingCall(PersonDetail personDetail, String roomId/*会议id*/, String msgId, String userName/*邀请人名字*/, String inviterId/*邀请人的id*/, Bitmap icon, boolean isUseTrtcVoiceCall) {
        // Reports the call to CallKit, starts heartbeat polling, then either prepares a TRTC room
        // or tells Flutter about the call, depending on isUseTrtcVoiceCall.
        YZJLog.infoWithTag(TAG, "incomingCall---roomId: " + roomId + " , msgId: " + msgId + " , userName: " + userName + ",userId:" + inviterId + " , useTrtcVoiceCall = " + isUseTrtcVoiceCall);

        // When the gate fails nothing changes, so roomId, callType and useTrtcVoiceCall keep the
        // previous call's values.
        if (!isCallKitEnabled()) return;
        callType = TYPE_INCOMING;
        this.personDetail = personDetail;
        this.roomId = roomId;
        this.useTrtcVoiceCall = isUseTrtcVoiceCall;
        VoipCall incomingCall = new VoipCall();
        incomingCall.setCallId(roomId);

        incomingCall.setMsgId(msgId);
        incomingCall.setUserName(userName);
        byte[] dataBytes = bitmapToPngBytes(icon);
        incomingCall.setData(dataBytes);

        incomingCall.setPackageName(application.getPackageName());
        incomingCall.setActivityName(CallKitPushActivity.class.getName());
        incomingCall.setVoipCallType(0);
        incomingCall.setVoipCallState(4);
        incomingCall.setDirection(1);
        // The banner is requested only while the app is in the background; the same foreground
        // flag goes to Flutter as isAppForeground.
        boolean isForeground = MelvenixApplication.isForeground();
        incomingCall.setShowBannerForIncomingCall(!isForeground);

        CallKitManager.getInstance().reportIncomingCall(incomingCall);

        //开启轮训
        startHeartBeat(this.roomId, Me.get().userId);

        // The command map is built on both paths but sent to Flutter only on the non-TRTC path.
        Map<String, Object> cmdData = new HashMap<>();
        JSONObject cmd = new JSONObject();

        try {
            cmd.put("muteRing", false);
            cmd.put("meetingId", roomId);
            cmd.put("video", false);
            cmd.put("from", "invite");
            cmd.put("isAppForeground", isForeground);
            //Flutter命令
            cmd.put("event", "call_kit_callAction");
            cmdData.put("cmd", cmd.toString());
        } catch (Exception e) {
            YZJLog.debug(TAG, "e:" + e.getMessage());
        }

        // 此时开启音频通话
        if (isUseTrtcVoiceCall) {
            YZJLog.debug(TAG, "start incomingCall " + "useTrtcVoiceCall = " + isUseTrtcVoiceCall);

            // The user signature is fetched asynchronously. Only on success is the room
            // initialised and the ring started; on error the call stays in CallKit with neither.
            // initRoom reads the roomId field when the callback runs, while startCallRing uses
            // this method's parameter.
            TRTCSingleChatHelper.INSTANCE.getUserSigTRTCJava(new TRTCSingleChatHelper.TRTCCallback<TRTCUserSigBean>() {
                @Override
                public void onSuccess(@org.jetbrains.annotations.Nullable TRTCUserSigBean trtcUserSigBean) {
                    trtcUserSig = trtcUserSigBean;
                    CallKitCheckHelpTRTC.Companion.getInstance().initRoom(application.getApplicationContext(), trtcUserSig, Me.get().userId, CallKitInit.this.roomId);
                    // 播放铃声
                    CallSoundHelper.getInstance().startCallRing(roomId, false);
                }

                @Override
                public void onError(@NotNull Exception e) {
                    YZJLog.error(TAG, "getUserSigTRTCJava error = " + e.getMessage());
                }
            });

        } else {
            //发送给Flutter端
            ChannelManager.getInstance().sendDataEvent("breenoCmd", cmdData);
        }

    }

    /**
     * 获取当前会议id
     */
    public String getCurrentRoomId() {
        return roomId;
    }

    /**
     * The single callback registered in init. Each handler branches on isUseTrtcVoiceCall: the
     * TRTC path drives CallKitCheckHelpTRTC directly, and the other path sends a JSON event on
     * "breenoCmd" to Flutter. Handlers that end or answer a call then push a state code to
     * CallKitManager for the callId they were given.
     */
    CallKitCallBack callBack = new CallKitCallBack() {
        @Override
        public void answerCall(String callId) { // 接听
            YZJLog.infoWithTag(TAG, "answerCall callId " + callId);
            // Pushes only the answered state (5), 2000 ms later on the main thread; joining the
            // room or telling Flutter happens in answerCallWithType.
            mainHandler.postDelayed(()-> updateAnsweredState(callId),2000);
        }

        private void updateAnsweredState(String callId) {
            CallKitManager.getInstance().updateCallState(callId, 5);
        }

        @Override
        public void rejectCall(String callId) { // 拒绝
            YZJLog.infoWithTag(TAG, "rejectCall callId " + callId + " , useTrtcVoiceCall = " + isUseTrtcVoiceCall());
            Map<String, Object> cmdData = new HashMap<>();
            JSONObject cmd = new JSONObject();
            try {
                cmd.put("event", "call_kit_rejectAction");//挂断
                cmd.put("isBackgroundHandUp", !MelvenixApplication.isForeground());
                cmdData.put("cmd", cmd.toString());
            } catch (Exception e) {
                YZJLog.debug(TAG, "e:" + e.getMessage());
            }

            // 此时需要兼容TRTC
            if (CallKitInit.getInstance().isUseTrtcVoiceCall()) {
                // Destroys the room with reason "cancel", then exits it and releases the ring.
                // These calls use the stored roomId field, while the state update below uses the
                // callId argument.
                CallKitCheckHelpTRTC.Companion.getInstance().destroyRoom(roomId, "cancel");
                // 退房
                CallKitCheckHelpTRTC.Companion.getInstance().exitRoom();
                // 销毁响铃
                CallSoundHelper.getInstance().release();
            } else {
                //发送给Flutter端
                ChannelManager.getInstance().sendDataEvent("breenoCmd", cmdData);
            }

            // State 7 is sent on both paths. Heartbeat polling keeps running; within this class it
            // stops only through releaseCall or a new startHeartBeat.
            CallKitManager.getInstance().updateCallState(callId, 7);

        }

        @Override
        public void disconnectCall(String callId) { // 挂断
            YZJLog.infoWithTag(TAG, "disconnectCall callId " + callId + " , useTrtcVoiceCall = " + isUseTrtcVoiceCall());
            Map<String, Object> cmdData = new HashMap<>();
            JSONObject cmd = new JSONObject();
            try {
                cmd.put("event", "call_kit_handUpAction");//挂断
                cmdData.put("cmd", cmd.toString());
            } catch (Exception e) {
                YZJLog.debug(TAG, "e:" + e.getMessage());
            }

            // 此时需要兼容TRTC
            if (CallKitInit.getInstance().isUseTrtcVoiceCall()) {

                // This path exits the room first and then destroys it with reason "end", the
                // reverse of rejectCall's order.
                CallKitCheckHelpTRTC.Companion.getInstance().exitRoom();
                CallKitCheckHelpTRTC.Companion.getInstance().destroyRoom(roomId, "end");
            } else {
                //发送给Flutter端
                ChannelManager.getInstance().sendDataEvent("breenoCmd", cmdData);
            }

            CallKitManager.getInstance().updateCallState(callId, 7);
        }

        @Override
        public void setMute(String callId, boolean isMute) { // 通话中设置静音时调用
            YZJLog.infoWithTag(TAG, "mute callId " + callId + ", mute " + isMute + " , useTrtcVoiceCall = " + isUseTrtcVoiceCall());
            Map<String, Object> cmdData = new HashMap<>();
            JSONObject cmd = new JSONObject();
            try {
                cmd.put("event", "call_kit_muteAction");//静音
                cmdData.put("cmd", cmd.toString());
            } catch (Exception e) {
                YZJLog.debug(TAG, "e:" + e.getMessage());
            }

            // 此时需要兼容TRTC
            if (CallKitInit.getInstance().isUseTrtcVoiceCall()) {
                // The change is echoed onto the bus. For example, isMute true posts
                // CallMikeEvent(false), which onCallMikeEvent turns back into
                // reportMuteEvent(roomId, true). The Flutter command carries no mute flag.
                CallKitCheckHelpTRTC.Companion.getInstance().setMuted(isMute);
                BusProvider.post(new CallMikeEvent(!isMute));
            } else {
                //发送给Flutter端
                ChannelManager.getInstance().sendDataEvent("breenoCmd", cmdData);
            }
        }

        @Override
        public void changeAudioRoute(String callId, int newRoute) { // 通话中切换音频设备时调用
            YZJLog.infoWithTag(TAG, "changeAudioRoute callId " + callId + ", route " + newRoute + "  , useTrtcVoiceCall = " + isUseTrtcVoiceCall());
            Map<String, Object> cmdData = new HashMap<>();
            JSONObject cmd = new JSONObject();
            try {
                cmd.put("event", "call_kit_speakerAction");//外放
                cmdData.put("cmd", cmd.toString());
            } catch (Exception e) {
                YZJLog.debug(TAG, "e:" + e.getMessage());
            }

            // 此时需要兼容TRTC
            if (CallKitInit.getInstance().isUseTrtcVoiceCall()) {
                //修改本地外放或者扬声器
                boolean openSpeaker = newRoute == 8;
                // Only route 8 sets setAudioRoute(true). The posted CallSpeakerEvent comes back
                // through onCallSpeakerEvent, so route 8 is reported as (8, 15) and any other
                // route as (1, 15). The Flutter command omits newRoute.
                CallKitCheckHelpTRTC.Companion.getInstance().setAudioRoute(openSpeaker);
                BusProvider.post(new CallSpeakerEvent(openSpeaker));
            } else {
                //发送给Flutter端
                ChannelManager.getInstance().sendDataEvent("breenoCmd", cmdData);
            }
        }

        @Override
        public void onCallKitEvent(int event, Bundle extras) {
            // Other CallKit events are only logged.
            YZJLog.infoWithTag(TAG, "onCallKitEvent: " + event + " , extras " + extras);
        }

        @Override
        public void answerCallWithType(String callId, int callType) {
            YZJLog.infoWithTag(TAG, "answerCallWithType callId " + callId + ", type " + callType + " , useTrtcVoiceCall = " + isUseTrtcVoiceCall());
            Map<String, Object> cmdData = new HashMap<>();
            JSONObject cmd = new JSONObject();
            try {
                cmd.put("event", "call_kit_acceptAction");//接听
                cmd.put("isBackgroundAnswer", !MelvenixApplication.isForeground());
                cmdData.put("cmd", cmd.toString());
            } catch (Exception e) {
                YZJLog.debug(TAG, "e:" + e.getMessage());
            }
            // 此时需要兼容TRTC
            if (CallKitInit.getInstance().isUseTrtcVoiceCall()) {
                // Joins the room using the stored roomId field; on both paths, the answered state
                // 5 follows for the given callId.
                CallKitCheckHelpTRTC.Companion.getInstance().joinRoom(roomId);
            } else {
                //发送给Flutter端
                ChannelManager.getInstance().sendDataEvent("breenoCmd", cmdData);
            }
            CallKitManager.getInstance().updateCallState(callId, 5);
        }
    };

    /**
     * Does nothing when no poll is active; nulling the field lets later calls skip the dispose.
     */
    private void disposeHeartBeat() {
        if (null != heartBeatDisposable) {
            heartBeatDisposable.dispose();
            heartBeatDisposable = null;
        }
    }

    /**
     * Replaces any running poll with an interval whose first tick comes after 2 s and then every 4
     * s (at 2, 6, 10 s and so on). Ticks are delivered on the main thread, and each sends one
     * heartbeat request.
     */
    public void startHeartBeat(String meetingId, String wbUserId) {
        disposeHeartBeat();
        YZJLog.debug(TAG, "start heartBeat");
        heartBeatDisposable = Flowable.interval(HEARTBEAT_WAIT_INTERVAL, HEARTBEAT_TIME_INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> heartBeatTick(meetingId, wbUserId, aLong));
    }

    private void heartBeatTick(String meetingId, String wbUserId, Long aLong) throws Exception {
        sendHeartBeatRequest(meetingId, wbUserId);
    }

    /**
     * Sends one meeting-state request. When the reply says the meeting has ended, it releases the
     * call (which stops further ticks), sends a reset command to Flutter and marks the meeting
     * with state 7. Failures go only to the base listener, so polling continues on the next tick.
     */
    private void sendHeartBeatRequest(String meetingId, String wbUserId) {
        DefaultListener listener = new DefaultListener<MeetingStateBean>(true) {
            @Override
            protected void onSuccess(MeetingStateBean item) {
                super.onSuccess(item);
                YZJLog.debug(TAG, "parseMeetingState...isEnd:" + item.isEnd());
                if (item.isEnd()) {
                    YZJLog.debug(TAG, "heart onCallDestroy");
                    releaseCall();
                    //发送给Flutter端
                    Map<String, Object> cmdData = new HashMap<>();
                    JSONObject cmd = new JSONObject();
                    try {
                        cmd.put("event", "call_kit_resetAction");//重置
                        cmdData.put("cmd", cmd.toString());
                    } catch (Exception e) {
                        YZJLog.debug(TAG, "e:" + e.getMessage());
                    }
                    ChannelManager.getInstance().sendDataEvent("breenoCmd", cmdData);

                    CallKitManager.getInstance().updateCallState(meetingId, 7);
                }
            }

            @Override
            protected void onFail(NetworkException ne) {
                super.onFail(ne);
                if (ne instanceof ServerException) {

                } else {

                }
            }
        };
        String id = wbUserId;
        // A null user id is sent as an empty string.
        if (id == null) {
            id = "";
        }
        // The request helper is chosen from useTrtcVoiceCall at each tick, not when polling
        // started.
        if (useTrtcVoiceCall) {
            YZJLog.debug(TAG, "heart heartbeatTRTC roomId=" + meetingId);
            CallVideoRequestUtilsTRTC.sendHeartbeat(meetingId, id, 1, 0, listener);

        } else {
            YZJLog.debug(TAG, "heart heartbeat roomId=" + meetingId);
            CallVideoRequestUtils.sendHeartbeat(meetingId, id, 1, 0, listener);
        }
    }

    /**
     * Shared teardown: stops polling, releases the ring and hangs up the single-chat session. It
     * does not update the CallKit state, so each caller does that itself.
     */
    private void releaseCall() {
        disposeHeartBeat();
        //停止心跳并销毁铃声数据
        CallSoundHelper.getInstance().release();
        SingleChatManager.getInstance().hangUp();
    }


}
