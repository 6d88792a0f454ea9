/*
 * Bridges the app's VoIP calls to an external system call service through a bound AIDL connection.
 * checkOsSupport stores the Application and probes the service's content provider, and register
 * then sets up the host callback and executor. Outgoing and incoming calls are reported to the
 * service right away when bound; otherwise a bind is started and the stored currentCall is
 * replayed once the connection arrives. Calls back from the service come in through adapterStub
 * and are moved onto the executor before reaching the host's CallKitCallBack. Started-activity
 * counts feed a foreground flag that is pushed to the service on every activity start and stop.
 */
package com.dalromex.service;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.galvonex.logsdk.YZJLog;

import java.util.concurrent.ExecutorService;

public class CallKitManager {

    private static final String TAG = "CallKitManager";

    /**
     * Remote proxy, assigned only in onServiceConnected; until the first connection it is null,
     * and every use of it sits inside a try block that just logs the failure.
     */
    private ICallKitService callKitService;

    /**
     * Set from the bindService result, so it turns true as soon as a bind request is accepted,
     * before onServiceConnected has assigned callKitService; the connection callbacks reset it to
     * false.
     */
    private boolean isBound;

    private Application application;

    private CallKitCallBack callBack;

    /**
     * Activities between onActivityStarted and onActivityStopped, kept at zero or above; it drives
     * the foreground flag sent by notifyCallUI.
     */
    private int activityCount;

    /**
     * Last reported call, replayed by bindCallback once the service connects and cleared by
     * updateCallState on states 7, 9 or 0.
     */
    private VoipCall currentCall;

    /**
     * Every adapterStub callback is handed to this executor, so host callbacks run on its threads
     * rather than the IPC thread.
     */
    private ExecutorService executor;

    /**
     * Set by init; the report methods return early or return 5 until register has run.
     */
    private boolean initialized = false;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile CallKitManager INSTANCE;

    public static CallKitManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CallKitManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CallKitManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Requires application to be set already: register passes the field, which only checkOsSupport
     * assigns, so checkOsSupport must run before register.
     */
    private void init(Application applicationContext,
                      CallKitCallBack callBack,
                      ExecutorService executor) {
        YZJLog.infoWithTag(TAG, "init context " + applicationContext + " , callback " + callBack);
        application = applicationContext;
        this.callBack = callBack;
        this.executor = executor;
        applicationContext.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        initialized = true;
    }

    /**
     * Replaces only the callback; initialized, executor and the lifecycle registration are left as
     * they were.
     */
    public void setCallBack(CallKitCallBack callBack) {
        YZJLog.infoWithTag(TAG, "updateCallKitCallBack callback " + callBack);
        this.callBack = callBack;
    }

    /**
     * 更新 通话过程中的状态
     */
    public void updateCallState(String tag, int state) {
        YZJLog.infoWithTag(TAG, "updateCallState mIsBind " + isBound + ", callId = " + tag + ", callState = " + state);
        try {

            // The call object is updated before the service is told; on states 7, 9 or 0 the
            // reference is dropped, so a later reconnect will no longer replay it.
            if (currentCall != null) {
                currentCall.setVoipCallState(state);
                if (state == 7
                        || state == 9
                        || state == 0) {
                    currentCall = null;
                }
            }
            // Forwarded without checking initialized or isBound; any failure, including a call
            // before the service has connected, is only logged.
            callKitService.startCall(tag, state);
        } catch (Exception e) {
            YZJLog.error(TAG, "updateCallState: " + e);
        }
    }

    /**
     * Asks the call-service content provider whether it is usable: returns 11 when the provider
     * call throws, returns a null bundle or reports isWorkable false, and 0 otherwise.
     */
    public int checkOsSupport(Application applicationContext) {
        YZJLog.infoWithTag(TAG, "on");
        this.application = applicationContext;

        try {

            Uri uri = Uri.parse("content://com.os.callService.provider.voipCall");
            Bundle bundle = applicationContext.getContentResolver().call(uri, "isOSSupport", null, null);
            if (bundle == null) {
                return 11;
            }
            if (!bundle.getBoolean("isWorkable")) {
                return 11;
            }
        } catch (Exception e) {
            return 11;
        }
        YZJLog.infoWithTag(TAG, "on: ERROR_NONE");
        return 0;
    }

    /**
     * 注册回调
     *
     * @param callBack 回调
     * @param executor 线程池
     */
    public void register(CallKitCallBack callBack, ExecutorService executor) {
        YZJLog.infoWithTag(TAG, "register");
        // Uses the Application stored by checkOsSupport; if register runs first, init receives a
        // null Application.
        init(application, callBack, executor);
    }

    /**
     * 音频路由
     */
    public void reportAudioRouteEvent(String callId, int routeMode, int mode) {
        YZJLog.infoWithTag(TAG, "reportCallAudioRouteEvent: mIsBind = " + isBound + ", callId = " + callId + ", currentRoute = " + routeMode + ", supportRoute = " + mode);
        // Gated only on registration, not on isBound, so the route is sent even before a
        // connection and a failure is just logged.
        if (!initialized) {
            YZJLog.error(TAG, "reportCallAudioRouteEvent: not register");
            return;
        }
        try {
            callKitService.updateCallState(callId, routeMode, mode);
        } catch (Exception e) {
            YZJLog.error(TAG, "reportCallAudioRouteEvent: " + e);
        }
    }

    /**
     * mute
     */
    public void reportMuteEvent(String callId, boolean isMuted) {
        YZJLog.infoWithTag(TAG, "reportCallMuteEvent callId " + callId + ", mute " + isMuted);
        if (!initialized) {
            YZJLog.error(TAG, "reportCallMuteEvent: not register");
            return;
        }
        try {
            callKitService.setMuted(callId, isMuted);
        } catch (Exception e) {
            YZJLog.error(TAG, "reportCallMuteEvent: " + e);
        }
    }

    /**
     * 上报通话
     */
    public int reportIncomingCall(VoipCall call) {
        YZJLog.infoWithTag(TAG, "reportIncomingCall: mIsBind = " + isBound + ", voipCallAttribute = " + call);
        if (!initialized) {
            YZJLog.error(TAG, "reportIncomingCall: not register");
            // 5 means register has not run; 0 is returned even when only a bind was started and
            // the call is not yet delivered.
            return 5;
        }
        // Stored before binding so bindCallback.onSuccess can replay it; a second report before
        // the connection arrives replaces the first.
        currentCall = call;
        // When bound the call goes out now; otherwise bindCallKitService starts the connection and
        // onSuccess later routes the call by its direction.
        if (isBound) {
            addIncomingCallImpl(call);
            YZJLog.error(TAG, "reportIncomingCall: onServerReady");
        } else {
            bindCallKitService();
            YZJLog.error(TAG, "reportIncomingCall: onServerConnecting");
        }
        return 0;
    }

    /**
     * 上报通话
     */
    public int reportOutgoingCall(VoipCall call) {
        YZJLog.infoWithTag(TAG, "reportOutgoingCall: mIsBind = " + isBound + ", voipCallAttribute = " + call);
        if (!initialized) {
            YZJLog.error(TAG, "reportOutgoingCall: not register");
            return 5;
        }
        // Same flow as reportIncomingCall: remember the call, then report now if bound or bind and
        // replay on connect.
        currentCall = call;
        if (isBound) {
            addOutgoingCallImpl(call);
        } else {
            bindCallKitService();
        }
        return 0;
    }

    /**
     * 添加通话
     */
    private void addIncomingCallImpl(VoipCall call) {
        YZJLog.infoWithTag(TAG, "addIncomingCallImpl mIsBind " + isBound + ", voipCallAttribute = " + call);
        try {
            callKitService.reportIncomingCall(call);
            // Each reported call is followed by the current foreground flag, which also covers
            // lifecycle changes skipped while unbound.
            notifyCallUI();
        } catch (Exception e) {
            YZJLog.error(TAG, "addIncomingCallImpl: " + e);
        }
    }

    /**
     * 新建通话
     */
    private void addOutgoingCallImpl(VoipCall call) {
        YZJLog.infoWithTag(TAG, "addOutgoingCallImpl mIsBind " + isBound + ", voipCallAttribute = " + call);
        try {
            callKitService.reportOutgoingCall(call);
            notifyCallUI();
        } catch (Exception e) {
            YZJLog.error(TAG, "addOutgoingCallImpl: " + e);
        }
    }

    /**
     * 接听
     */
    private void answerCallImpl(String callId) {
        // This and the following Impl methods each call one callBack method and log instead of
        // throwing, including when callBack is still null before register.
        YZJLog.infoWithTag(TAG, "answerCall mIsBind " + isBound);
        try {
            callBack.answerCall(callId);
        } catch (Exception e) {
            YZJLog.error(TAG, "answerCall: " + e);
        }
    }

    /**
     * 挂断
     */
    private void disconnectCallImpl(String callId) {
        YZJLog.infoWithTag(TAG, "disconnectCall mIsBind " + isBound);
        try {
            callBack.disconnectCall(callId);
        } catch (Exception e) {
            YZJLog.error(TAG, "disconnectCall: " + e);
        }
    }

    /**
     * 静音
     */
    private void setMuteImpl(String callId, boolean isMuted) {
        YZJLog.infoWithTag(TAG, "mute mIsBind " + isBound);
        try {
            callBack.setMute(callId, isMuted);
        } catch (Exception e) {
            YZJLog.error(TAG, "mute: " + e);
        }
    }

    /**
     * 拒绝
     */
    private void rejectCallImpl(String callId) {
        YZJLog.infoWithTag(TAG, "rejectCall mIsBind " + isBound);
        try {
            callBack.rejectCall(callId);
        } catch (Exception e) {
            YZJLog.error(TAG, "rejectCall: " + e);
        }
    }

    /**
     * 切换 Audio Route
     */
    private void changeAudioRouteImpl(String callId, int route) {
        YZJLog.infoWithTag(TAG, "changeAudioRoute mIsBind " + isBound);
        try {
            callBack.changeAudioRoute(callId, route);
        } catch (Exception e) {
            YZJLog.error(TAG, "changeAudioRoute: " + e);
        }
    }

    /**
     * 切换callType，交由拒绝接口处理
     */
    private void changeCallTypeImpl(String callId, int callType) {
        // callType is only logged; the call id goes to rejectCall.
        YZJLog.infoWithTag(TAG, "changeCallType callId " + callId + " , callType " + callType);
        try {
            callBack.rejectCall(callId);
        } catch (Exception e) {
            YZJLog.error(TAG, "rejectCall: " + e);
        }
    }

    /**
     * 带类型接听通话
     */
    private void answerCallWithTypeImpl(String callId, int type) {
        YZJLog.infoWithTag(TAG, "answerCall mIsBind " + isBound);
        try {
            callBack.answerCallWithType(callId, type);
        } catch (Exception e) {
            YZJLog.error(TAG, "answerCall: " + e);
        }
    }

    /**
     * 上报事件
     */
    private void handleCallKitEvent(int event, Bundle extras) {
        YZJLog.infoWithTag(TAG, "onCallKitEvent: event = " + event + ", extras = " + extras);
        try {
            callBack.onCallKitEvent(event, extras);
        } catch (Exception e) {
            YZJLog.error(TAG, "onCallKitEvent: " + e);
        }
    }

    /**
     * 绑定 Service
     */
    private boolean bindCallKitService() {
        YZJLog.infoWithTag(TAG, "bindCallKitService mIsBind " + isBound);
        Intent intent = new Intent("android.call.action.callservice");
        // Explicit component for the system call service; on Android Q and later the caller's
        // package name is added as the package_name extra.
        intent.setComponent(new ComponentName("com.os.callservice", "com.os.callservice.voip.CallService"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String callingPackage = application.getOpPackageName();
            YZJLog.infoWithTag(TAG, "bindCallKitService callingPackage " + callingPackage);
            intent.putExtra("package_name", callingPackage);
        }

        // bindService only reports whether the bind request was accepted; the proxy itself arrives
        // later in serviceConnection.onServiceConnected.
        setBound(application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE));

        return isBound;
    }

    public void setBound(boolean bound) {
        isBound = bound;
    }

    /**
     * 根据前台 Activity 数量通知 CallService
     */
    private void notifyCallUI() {

        // Skipped while unbound; changes in that window are not queued, but the next reported call
        // sends the count current at that time.
        if (!isBound) {
            YZJLog.error(TAG, "notifyCallUI faild because not bind");
            return;
        }

        try {
            YZJLog.infoWithTag(TAG, "notifyCallUI mActivityCount : " + activityCount);
            Bundle extras = new Bundle();
            // true only when no activity is started: a count of 0 sends true, a count of 2 sends
            // false; the flag goes out as event 101.
            extras.putBoolean("foreground", activityCount <= 0);
            callKitService.sendEvent(101, extras);
        } catch (Exception e) {
            YZJLog.error(TAG, "notifyCallUI exception : " + e);
        }
    }

    interface OnBindCallKitServiceCallBack {
        void onSuccess();

        void onFailed();
    }

    /**
     * Driven by serviceConnection: onSuccess replays the pending call, direction 1 as incoming and
     * any other value as outgoing; onFailed only logs.
     */
    private CallKitManager.OnBindCallKitServiceCallBack bindCallback = new CallKitManager.OnBindCallKitServiceCallBack() {

        @Override
        public void onSuccess() {
            if (currentCall == null) {
                return;
            }

            if (currentCall.getDirection() == 1) {
                addIncomingCallImpl(currentCall);
            } else {
                addOutgoingCallImpl(currentCall);
            }
        }

        @Override
        public void onFailed() {
            YZJLog.error(TAG, "mOnBindCallKitServiceCallBack: onFailed");
        }
    };

    /**
     * Registered in init; only start and stop change the count, and each pushes the new foreground
     * flag through notifyCallUI.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            YZJLog.infoWithTag(TAG, "onActivityStarted mActivityCount : " + activityCount);
            notifyCallUI();
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            // A stop can arrive without a counted start, for example for an activity started
            // before init registered these callbacks, so the count is clamped.
            if (activityCount < 0) {
                activityCount = 0;
            }
            YZJLog.infoWithTag(TAG, "onActivityStopped mActivityCount : " + activityCount);
            notifyCallUI();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * IPC 回调 CallBack
     */
    private ICallKitAdapter adapterStub = new ICallKitAdapter.Stub() {

        // Registered with the service in onServiceConnected, on Q and later only. Each method
        // posts to executor: notifyCallStateChanged goes to answerCallWithType, notifyCallEnded to
        // changeAudioRoute, notifyCallFailed to changeCallTypeImpl, notifyCallRinging to
        // rejectCall, notifyCallAnswered to answerCall, notifyCallHangUp to disconnectCall and
        // notifyConferenceChanged to setMute.
        @Override
        public void notifyCallStateChanged(String s, int i) throws RemoteException {
            executor.execute(() -> answerCallWithTypeImpl(s, i));
        }

        @Override
        public void onCallKitEvent(int s, Bundle bundle) throws RemoteException {
            executor.execute(() -> handleCallKitEvent(s, bundle));
        }

        @Override
        public void notifyCallEnded(String s, int i) throws RemoteException {
            executor.execute(() -> changeAudioRouteImpl(s, i));
        }

        @Override
        public void notifyCallFailed(String s, int i) throws RemoteException {
            executor.execute(() -> changeCallTypeImpl(s, i));
        }

        @Override
        public void notifyCallRinging(String s) throws RemoteException {
            executor.execute(() -> rejectCallImpl(s));
        }

        @Override
        public void notifyCallAnswered(String s) throws RemoteException {
            executor.execute(() -> answerCallImpl(s));
        }

        @Override
        public void notifyCallHangUp(String s) throws RemoteException {
            executor.execute(() -> disconnectCallImpl(s));
        }

        @Override
        public void notifyConferenceChanged(String s, boolean b) throws RemoteException {
            executor.execute(() -> setMuteImpl(s, b));
        }
    };


    /**
     * 服务连接
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Marks the connection unbound and, if a callback is set, reports event 102 with null
        // extras; the next reported call starts a new bind because isBound is false.
        @Override
        public void onBindingDied(ComponentName componentName) {
            ServiceConnection.super.onBindingDied(componentName);

            try {
                YZJLog.infoWithTag(TAG, "onBindingDied: componentName " + componentName);
                setBound(false);
                bindCallback.onFailed();

                if (callBack != null) {
                    callBack.onCallKitEvent(102, null);
                }
            } catch (Exception e) {
                YZJLog.error(TAG, "onBindingDied: " + e);
            }
        }

        // The service returned no binder, so nothing can be used; marked unbound so the next
        // report tries binding again.
        @Override
        public void onNullBinding(ComponentName componentName) {
            ServiceConnection.super.onNullBinding(componentName);
            YZJLog.infoWithTag(TAG, "onNullBinding: componentName " + componentName);
            setBound(false);
            bindCallback.onFailed();
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                YZJLog.infoWithTag(TAG, "onServiceConnected: name " + componentName);
                // Assigned before isBound is set true, so the replay in onSuccess reaches a live
                // proxy.
                callKitService = ICallKitService.Stub.asInterface(iBinder);

                // Below Q the adapter is never registered, so no service callbacks reach callBack.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String callingPackage = application.getOpPackageName();
                    YZJLog.infoWithTag(TAG, "onServiceConnected: callingPackage " + callingPackage);
                    callKitService.registerAdapter(adapterStub, callingPackage);
                }

                setBound(true);
                bindCallback.onSuccess();
            } catch (Exception e) {
                YZJLog.error(TAG, "onServiceConnected: " + e);
            }
        }

        // Only isBound is cleared; callKitService keeps the old proxy until a new connection
        // replaces it.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            YZJLog.infoWithTag(TAG, "onServiceDisconnected: name " + componentName);
            setBound(false);
            bindCallback.onFailed();
        }
    };
}
