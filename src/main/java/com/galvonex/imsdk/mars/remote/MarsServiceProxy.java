/*
 * Keeps one process-wide proxy that binds to the separate MarsServiceNative service and drives it
 * through the MarsService binder interface: opening sessions, sending tasks, setting foreground
 * priority and routing pushes. startService stops, starts and binds the service, and
 * onServiceConnected stores the binder, registers the push filter and session callback, then calls
 * openSession. The session callback's onOpenSession sets the login state and stops the poll timer
 * that openSession armed. Binder failures go through handleRemoteException, which clears the
 * state, tries to restart and schedules retryBind. Separately, it tracks a receiving status for
 * two directions as a small state machine run on the main looper, posting an EventBus event on
 * each change and writing long-connect log lines.
 */
package com.galvonex.imsdk.mars.remote;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.mars.app.AppLogic;
import com.galvonex.imsdk.core.ReceivingStatusChangeEvent;
import com.galvonex.imsdk.core.YunConfig;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.galvonex.imsdk.mars.service.MarsServiceProfile;
import com.galvonex.imsdk.mars.task.base.AbstractTaskWrapper;
import com.galvonex.imsdk.service.RemoteListener;
import com.galvonex.logsdk.LogManager;
import com.galvonex.logsdk.LongConnectLogInfo;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.DeviceIDManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MarsServiceProxy implements ServiceConnection {

    /**
     * Binding state; ConnectFail is both the start value and the only state from which
     * startService binds without its restart throttle.
     */
    public enum ServiceConnect {
        Connecting,
        ConnectSucc,
        ConnectFail;
    }

    /**
     * Login state; openSession sets Loginging so that a second call made before onOpenSession
     * answers returns early.
     */
    public enum SessionLogin {
        Loginging,
        LoginSucc,
        LoginFail;
    }

    /**
     * Binder proxy, null whenever no connection is held; set in onServiceConnected and cleared on
     * disconnect, binder failure, resetSession failure and destroyService.
     */
    private MarsService service;

    /**
     * Volatile because startService reads it outside the class lock before re-checking it inside.
     */
    private volatile ServiceConnect connectState = ServiceConnect.ConnectFail;
    private SessionLogin loginState = SessionLogin.LoginFail;
    /**
     * Set by onServiceConnected's counterpart onServiceDisconnected so the next connect reports
     * status 2 to remoteListener instead of 0.
     */
    private boolean reconnecting = false;
    private YunConfig config;
    private Context context;
    private volatile String sessionKey = "";
    /**
     * Time of the last bind attempt; 0 after a connect or disconnect, which makes startService's
     * throttle branch return early.
     */
    private long lastStartServiceTime = 0;
    /**
     * Milliseconds used both as the retry delay after a binder failure and as the minimum gap
     * between forced restarts.
     */
    private int bindRetryInterval = 5000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks can cancel the pending retry before a new one is
     * posted.
     */
    private final Runnable retryBindRunnable = () -> retryBind();

    /**
     * Index 0 selects the in fields and any other index the out fields; statuses use the codes
     * named in statusNames.
     */
    private String inId;
    private String outId;
    private int inStatus;
    private int outStatus;

    /**
     * Cleared on the main looper each time touchPollTimer cancels a timer; set only through
     * setReady.
     */
    private boolean ready;
    private boolean foreground;
    /**
     * Set while the app covers a timed-out long link with HTTP polls.
     */
    private volatile boolean polling;

    /**
     * Dereferenced in onServiceConnected, so it must be set before the service connects or the
     * connect is treated as a binder failure.
     */
    public AppLogic.AccountInfo accountInfo;

    @SuppressLint("StaticFieldLeak")
    private static volatile MarsServiceProxy instance;

    /**
     * Push handlers keyed by command id; setPushHandler keeps the first one registered for an id.
     */
    private ConcurrentHashMap<Integer, PushMessageHandler> pushHandlers = new ConcurrentHashMap<>();

    private MarsPushMessageFilter pushFilter;

    private MarsSessionCallback sessionCallback;
    private MarsServiceProfile profile;
    private MarsSessionHandler sessionHandler;
    private RemoteListener remoteListener;

    /**
     * Fires when a timer armed by touchPollTimer expires and reports -1000 with -1000 for what -1,
     * otherwise -1001, to the session handler.
     */
    private Handler pollTimerHandler;

    /**
     * Main-looper handler that serializes every updateReceivingStatus run, so the in and out
     * fields are read and written there.
     */
    private Handler statusHandler;
    /**
     * Start time of the open in flight, 0 when none; onOpenSession turns it into the elapsed time
     * it logs.
     */
    private long openSessionTime;

    /**
     * Codes missing from this map appear as null in the status log line.
     */
    private Map<Integer, String> statusNames;

    /**
     * Any index other than 0 reads the out status, so which 2 reads out here.
     */
    private int getStatus(int which) {
        if (which == 0)
            return inStatus;
        return outStatus;
    }

    private String getStatusName(int status) {
        return statusNames.get(status);
    }

    /**
     * Drops the binder and resets both states, so startService takes its ConnectFail branch at
     * once; a retry is still queued in case that start is skipped or fails.
     */
    private void handleRemoteException() {
        logMessage("MarsServiceProxy handleRemoteException");
        service = null;
        connectState = ServiceConnect.ConnectFail;
        loginState = SessionLogin.LoginFail;
        startService();
        mainHandler.removeCallbacks(retryBindRunnable);
        mainHandler.postDelayed(retryBindRunnable, bindRetryInterval);
    }

    private void logMessage(String msg) {
        YZJLog.debug("yzj-im", msg);
    }

    /**
     * Builds the binder stubs and handlers once; getInstance is the only caller.
     */
    private MarsServiceProxy() {
        pushFilter = new MarsPushMessageFilter.Stub() {
            @Override
            public boolean onPushMessage(int cmdId, byte[] pushData) throws RemoteException {
                // Push bytes are read as UTF-8 JSON; on a parse failure data stays null, the push
                // is still logged, and the filter returns false.
                JSONObject data = null;
                try {
                    data = new JSONObject(new String(pushData, StandardCharsets.UTF_8));
                } catch (JSONException e) {
                } catch (UnsupportedOperationException ex) {
                }
                YZJLog.infoWithTag("yzj-im", "MarsServiceProxy MarsPushMessageFilter onRecv: cmdId:" + cmdId + ", pushData:" + data);
                onPush(data);
                // Returns true only when the JSON parsed and a handler is registered for cmdId,
                // after that handler has run.
                if (data != null) {
                    PushMessageHandler handler = pushHandlers.get(cmdId);
                    if (handler != null) {
                        handler.handlePush(data);
                        return true;
                    }
                }
                return false;
            }
        };
        sessionCallback = new MarsSessionCallback.Stub() {
            @Override
            public String getPersonId(boolean forXt) throws RemoteException {
                return Me.get().getPersonIdOrExtId(forXt);
            }

            @Override
            public void onReportConnectInfo(int status, int longlinkstatus) {
                YZJLog.infoWithTag("yzj-im", "MarsServiceProxy MarsSessionCallback onReportConnectInfo, status:" + status + ", longlinkstatus:" + longlinkstatus);
                reportConnectInfo(status, longlinkstatus);
                if (sessionHandler != null) {
                    sessionHandler.onReportConnectInfo(status, longlinkstatus);
                }
            }

            @Override
            public String getSessionKey() throws RemoteException {
                return MarsServiceProxy.this.getSessionKey();
            }

            // Elapsed time is measured from the openSession stamp, and the stamp is reset so a
            // repeated callback logs 0.
            @Override
            public int onOpenSession(int errcode, String errmsg) throws RemoteException {
                YZJLog.error("yzj-im", "MarsServiceProxy MarsSessionCallback onOpenSession, errCode:" + errcode + ", description:" + errmsg);

                long time = 0;
                if (openSessionTime != 0) {
                    time = System.currentTimeMillis() - openSessionTime;
                    openSessionTime = 0;
                }

                int status = 0;
                // Errcode 0 cancels the timer for what -1, marks login success and logs status 13;
                // errcode 2 also cancels it and sets both directions to -1, logging 14; any other
                // errcode logs 15 and leaves the 3-second timer to fire.
                if (errcode == 0) {
                    touchPollTimer(-1, -1);
                    loginState = SessionLogin.LoginSucc;
                    status = 13;
                } else {
                    loginState = SessionLogin.LoginFail;
                    if (errcode == 2) {
                        touchPollTimer(-1, -1);
                        updateReceivingStatus(2, -1, null, null, null);
                        status = 14;
                    } else {
                        status = 15;
                    }
                }
                reportOpenSession(status, time, errcode, errmsg);
                if (sessionHandler != null) {
                    sessionHandler.onOpenSession(errcode, errmsg);
                }
                return 0;
            }
        };

        // Main-looper handler whose callback turns expired poll timers into connect reports.
        pollTimerHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                YZJLog.debug("yzj-im", "MarsServiceProxy pollTimerHandler handleMessage!");
                if (sessionHandler != null) {
                    sessionHandler.onReportConnectInfo(-1000, (msg.what == -1 ? -1000 : -1001));
                }
                return true;
            }
        });

        statusHandler = new Handler(Looper.getMainLooper());

        // Names used only for logging receiving status codes.
        statusNames = new HashMap<>();
        statusNames.put(-1, "open_session_kick_out");
        statusNames.put(0, "initial");
        statusNames.put(10, "figuring");
        statusNames.put(110, "figure_fail");
        statusNames.put(200, "grouplisting");
        statusNames.put(201, "grouplist_done");
        statusNames.put(202, "figuring_query_succ");

        // The task worker feeds queued tasks back through processTaskWrapper.
        taskWorker = new MarsTaskWorker(this::processTaskWrapper);
    }

    /**
     * Double-checked locking on the class; the volatile field makes the constructed instance
     * visible to other threads.
     */
    public static MarsServiceProxy getInstance() {
        if (instance == null) {
            synchronized (MarsServiceProxy.class) {
                if (instance == null) {
                    instance = new MarsServiceProxy();
                }
            }
        }
        return instance;
    }

    private final MarsTaskWorker taskWorker;

    /**
     * Called by the task worker for each task; when no connection is held it triggers a start and
     * returns without sending that task.
     */
    private void processTaskWrapper(MarsTaskWrapper task) {
        try {
            if (service == null || connectState != ServiceConnect.ConnectSucc) {
                startService();
                return;
            }
            // The id returned by the service is written into the task's own properties bundle
            // under task_id.
            int taskID = service.sendTask(task, task.getProperties());
            YZJLog.error("yzj-im-debug", "MarsServiceProxy processTaskWrappers taskID = " + taskID);
            // -1 from sendTask means no id was assigned, so none is stored in the bundle.
            if (taskID != -1) {
                task.getProperties().putInt("task_id", taskID);
            }
        } catch (RemoteException e) {
            YZJLog.error("yzj-im-debug", e.toString());
            // Only binder failures reset the connection; other exceptions are logged and the task
            // is dropped.
            handleRemoteException();
        } catch (Exception e) {
            YZJLog.error("yzj-im-debug", e.toString());
        }
    }

    /**
     * No-op when already connected; otherwise forces ConnectFail so startService binds without
     * checking the restart preference or the throttle.
     */
    private void retryBind() {
        if (connectState == ServiceConnect.ConnectSucc && service != null) {
            return;
        }
        logMessage("MarsServiceProxy retryBindOnce, startService");
        connectState = ServiceConnect.ConnectFail;
        loginState = SessionLogin.LoginFail;
        startService();
    }

    public boolean isLoggedIn() {
        if (connectState == ServiceConnect.ConnectSucc && loginState == SessionLogin.LoginSucc)
            return true;
        return false;
    }

    public boolean isReady() {
        return ready;
    }

    private String getId(int which) {
        if (which == 0)
            return inId;
        return outId;
    }

    /**
     * Returns the service's last sync time as text, or "0" with no binder or on a binder failure;
     * the log reports use it as a prefix.
     */
    public String getServiceTag() {
        if (service != null) {
            long pid = 0;
            try {
                pid = service.getLastSyncTime();
                return pid + "";
            } catch (RemoteException e) {
                handleRemoteException();
            }
        }
        return "0";
    }

    /**
     * Order matters: connection first, then profile and config, then the Loginging guard, and only
     * then is the state set to Loginging, so an early return leaves loginState unchanged.
     */
    public void openSession() {
        logMessage("MarsServiceProxy openSession, method start");
        if (service == null || connectState != ServiceConnect.ConnectSucc) {
            logMessage("MarsServiceProxy openSession, 服务未连接 调用startService()并返回");
            startService();
            return;
        }
        if (profile == null || config == null) {
            logMessage("MarsServiceProxy openSession, profile=null or config=null 返回");
            return;
        }
        if (loginState == SessionLogin.Loginging) {
            logMessage("MarsServiceProxy openSession, loggingIn 返回");
            return;
        }
        loginState = SessionLogin.Loginging;
        logMessage("MarsServiceProxy openSession, do openSession");
        try {
            // Sends command 11 with user, enterprise and device ids as a task with no wrapper; any
            // failure here is ignored and the session open still proceeds.
            Bundle bundle = new Bundle();
            bundle.putInt("cmd_id", 11);
            bundle.putString("userId", Me.get().getUserId());
            bundle.putString("eId", Me.get().open_eid);
            bundle.putString("deviceId", DeviceIDManager.getInstance().fetchDeviceId());
            service.sendTask(null, bundle);
        } catch (Exception e) {
        }
        // Fixed ports 8093 and 8094 are used only when the build is not release, debug mode is on
        // and the debug port is enabled; any other mix takes the profile values.
        int longPort, shortPort;
        if (YunIM.isRelease || AppPrefs.isDebugMode() == false || AppPrefs.isUseDebugPort() == false) {
            longPort = profile.getVersionCode();
            shortPort = profile.getPlatform();
        } else {
            longPort = 8093;
            shortPort = 8094;
        }
        try {
            openSessionTime = System.currentTimeMillis();
            // Arms timer -1 for 3000 ms; onOpenSession cancels it on errcode 0 or 2, otherwise the
            // poll timer handler reports -1000 to the session handler.
            touchPollTimer(-1, 3 * 1000);
            // Both posts run in order on the status handler: the first sets both directions to 0,
            // so the second sees equal statuses of 0 and moves both to 10.
            if (foreground) {
                updateReceivingStatus(2, 0, null, null, null);
                updateReceivingStatus(2, 10, null, null, null);
            }
            service.submitTask(profile.getToken(), config.getClientId(), config.getOpenToken(), profile.getAppId(), profile.getChannel(), longPort, shortPort, profile.getAppKey());
        } catch (RemoteException e) {
            logMessage("MarsServiceProxy openSession, encounter RemoteException");
            openSessionTime = 0;
            handleRemoteException();
        } catch (NullPointerException ex) {
            logMessage("MarsServiceProxy openSession, encounter NullPointerException");
            openSessionTime = 0;
            loginState = SessionLogin.LoginFail;
        }
    }


    /**
     * Tasks are queued only while both connected and logged in; otherwise they are logged and
     * dropped.
     */
    public void sendTask(AbstractTaskWrapper task) {
        if (isLoggedIn()) {
            taskWorker.add(task);
        } else {
            YZJLog.error("MarsServiceProxy", "send msg，不可能存在");
        }
    }

    public void setConfig(YunConfig config) {
        this.config = config;
    }

    /**
     * Stores the application context so the singleton does not keep a shorter-lived context; a
     * null argument throws here.
     */
    public void setContext(Context context) {
        context = context.getApplicationContext();
        this.context = context;
    }

    public void setSessionKey(String key) {
        this.sessionKey = key;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Logs only when the value changes, but always stores it.
     */
    public void setPolling(boolean polling) {
        if (this.polling != polling) {
            logMessage("MarsServiceProxy setPolling, polling = " + polling);
        }
        this.polling = polling;
    }

    /**
     * The flag is stored before the connection check so onServiceConnected can apply priority 1
     * later; when connected, priority is 1 in foreground and 0 otherwise, and a session is opened
     * if not yet logged in.
     */
    public void setForeground(boolean isForeground) {
        this.foreground = isForeground;
        try {
            if (service == null || connectState != ServiceConnect.ConnectSucc) {
                startService();
                return;
            }
            service.setTaskPriority(isForeground ? 1 : 0);
            if (loginState != SessionLogin.LoginSucc) {
                openSession();
            }
        } catch (RemoteException e) {
            handleRemoteException();
        }
    }

    /**
     * A null handler removes the entry; a non-null one is ignored if the id already has a handler,
     * so replacing needs a removal first.
     */
    public void setPushHandler(int cmdId, PushMessageHandler handler) {
        if (handler == null)
            pushHandlers.remove(cmdId);
        else if (pushHandlers.get(cmdId) == null) {
            pushHandlers.put(cmdId, handler);
        }
    }

    public void setSessionHandler(MarsSessionHandler handler) {
        sessionHandler = handler;
    }

    public void setReady(boolean isReady) {
        this.ready = isReady;
    }

    public void setProfile(MarsServiceProfile profile) {
        this.profile = profile;
    }

    public void setRemoteListener(RemoteListener listener) {
        this.remoteListener = listener;
    }

    /**
     * True while either direction is at 10 or 200.
     */
    public boolean isFiguring() {
        if (inStatus == 10 || inStatus == 200 ||
                outStatus == 10 || outStatus == 200) {
            return true;
        }
        return false;
    }

    /**
     * A positive delay schedules message what; a zero or negative delay cancels pending messages
     * for what and clears ready on the main looper.
     */
    public void touchPollTimer(final int what, long time) {
        YZJLog.debug("yzj-im", "MarsServiceProxy touchPollTimer, what = " + what + ", delay = " + time);
        LogManager.getInstance().writeDebugLog("MarsServiceProxy touchPollTimer, what = " + what + ", delay = " + time);
        if (time > 0) {
            pollTimerHandler.sendEmptyMessageDelayed(what, time);
        } else {
            pollTimerHandler.removeMessages(what);
            pollTimerHandler.post(new Runnable() {
                @Override
                public void run() {
                    setReady(false);
                }
            });
        }
    }


    /**
     * Runs the transition on the status handler; which 0 means in, 1 out, 2 both for status 10.
     * Example: in is 200 with id "a" and out is 10; calling with which 0, status 201 and id "a"
     * moves in to 201, clears inId and posts an event, while out stays 10.
     */
    public void updateReceivingStatus(final int which, final int status, final String msg, final String id, ValueCallback<Boolean> callback) {
        statusHandler.post(new Runnable() {
            @Override
            public void run() {
                final int inStatus0 = inStatus;
                final int outStatus0 = outStatus;
                boolean changed = false;
                // Statuses 0 and -1 overwrite both directions whatever their current values.
                if (status == 0 || status == -1) {
                    setStatus(0, status);
                    setStatus(1, status);
                    changed = true;
                } else if (status == 10) {
                    // For both directions, status 10 applies only when they are equal or out is
                    // 202, and in is 0, -1, 110 or 201; for one direction it applies only from
                    // 202.
                    if (which == 2) {
                        if (((inStatus == outStatus) || (outStatus == 202)) &&
                                ((inStatus == 0) || (inStatus == -1) ||
                                        (inStatus == 110) || (inStatus == 201))) {
                            setStatus(0, status);
                            setStatus(1, status);
                            changed = true;
                        }
                    } else if (getStatus(which) == 202) {
                        setStatus(which, status);
                        changed = true;
                    }
                } else if (status == 110) {
                    if ((inStatus == 10) || (outStatus == 10)) {
                        setStatus(0, status);
                        setStatus(1, status);
                        YZJLog.debug("yzj-im", "errorMsg:" + msg);
                        changed = true;
                    }
                } else if (status == 202) {
                    if (inStatus == 10) {
                        setStatus(0, 202);
                        changed = true;
                    }
                    if (outStatus == 10) {
                        setStatus(1, 202);
                        changed = true;
                    }
                } else if (status == 200) {
                    if ((getStatus(which) == 10) || (getStatus(which) == 202)) {
                        setStatus(which, status);
                        setId(which, id);
                        changed = true;
                    }
                } else if (status == 201) {
                    if ("figured_no_update".equals(msg)) {
                        if ((getStatus(which) == 10) || (getStatus(which) == 202)) {
                            setStatus(which, status);
                            changed = true;
                        }
                    } else {
                        if (getStatus(which) == 200 && ((getId(which) == null && id == null) || (TextUtils.equals(getId(which), id)))) {
                            setStatus(which, status);
                            setId(which, null);
                            changed = true;
                        }
                    }
                    YZJLog.debug("yzj-im", "changed:" + changed + ",errorMsg:" + msg);
                }
                // The callback learns whether the state changed before any event is posted.
                if (callback != null)
                    callback.onReceiveValue(changed);

                if (changed) {
                    EventBus.getDefault().post(new ReceivingStatusChangeEvent(which, status, msg));
                }
                // The line logs the statuses read at the start of this run next to the ones after
                // it.
                String logMsg = String.format(Locale.US, "tryUpdateReceivingStatus done, req_which: %d, req_status: %s, changed: %s, in0: %s, in1: %s, ou0: %s, ou1: %s, inId: %s, ouId: %s, reqId: %s, errorMsg: %s", which,
                        getStatusName(status), changed, getStatusName(inStatus0), getStatusName(inStatus), getStatusName(outStatus0), getStatusName(outStatus), inId, outId, id, msg);
                YZJLog.infoWithTag("yzj-im", logMsg);
                LogManager.getInstance().writeDebugLog(logMsg);
            }
        });
    }


    private void setId(int which, String id) {
        if (which == 0) {
            this.inId = id;
        } else {
            this.outId = id;
        }
    }

    private void setStatus(int which, int status) {
        if (which == 0) {
            this.inStatus = status;
        } else {
            this.outStatus = status;
        }
    }

    /**
     * Cancels any queued retry first, and sets ConnectSucc under the same class lock startService
     * uses; the push filter and session callback are registered before openSession is called.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mainHandler.removeCallbacks(retryBindRunnable);
        try {
            logMessage("MarsServiceProxy onServiceConnected");
            synchronized (MarsServiceProxy.class) {
                connectState = ServiceConnect.ConnectSucc;
            }
            this.service = MarsService.Stub.asInterface(service);
            this.service.registerPushFilter(pushFilter);
            this.service.setSessionCallback(sessionCallback);
            this.service.updateTime(accountInfo.uin, accountInfo.userName);
            if (foreground)
                this.service.setTaskPriority(1);
            if (remoteListener != null) {
                // Reports 2 when this connect follows a disconnect and 0 for a first connect.
                if (reconnecting) {
                    remoteListener.onStatus(2);
                } else {
                    remoteListener.onStatus(0);
                }
            }
            reconnecting = false;
            lastStartServiceTime = 0;
            openSession();
        } catch (Exception ex) {
            handleRemoteException();
        }
    }

    /**
     * Resets both states and notifies status 1 but does not rebind; the next call that reaches
     * startService does.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        logMessage("MarsServiceProxy onServiceDisconnected");
        lastStartServiceTime = 0;
        this.service = null;
        connectState = ServiceConnect.ConnectFail;
        loginState = SessionLogin.LoginFail;

        reconnecting = true;
        if (remoteListener != null) {
            remoteListener.onStatus(1);
        }
    }

    /**
     * Clears queued tasks and asks the service to clear its session; on failure only the binder is
     * dropped and no rebind is started.
     */
    public void resetSession() {
        loginState = SessionLogin.LoginFail;
        taskWorker.clear();
        if (service != null) {
            try {
                service.clearSession();
            } catch (RemoteException e) {
                this.service = null;
                connectState = ServiceConnect.ConnectFail;
            } catch (Exception ex) {
                this.service = null;
                connectState = ServiceConnect.ConnectFail;
            }
        }
    }

    /**
     * Reads the service pid while the binder is still held, then unbinds, stops and kills that
     * process; each step swallows its exception so the later ones still run.
     */
    public void destroyService() {
        logMessage("MarsServiceProxy destroyImSrvcAndProc, method start");
        mainHandler.removeCallbacks(retryBindRunnable);
        int pid = -1;
        if (service != null) {
            try {
                pid = service.getPid();
            } catch (Exception e) {
            }
        }
        try {
            context.unbindService(this);
        } catch (Exception e) {
        }
        try {
            Intent intent = new Intent(context, MarsServiceNative.class);
            context.stopService(intent);
        } catch (Exception e) {
        }
        if (pid != -1) {
            try {
                android.os.Process.killProcess(pid);
            } catch (Exception e) {
            }
        }
        // With profile and config null, startService does nothing until they are set again.
        config = null;
        profile = null;
        service = null;
        connectState = ServiceConnect.ConnectFail;
        loginState = SessionLogin.LoginFail;
    }


    /**
     * Needs context, profile and config. From ConnectFail it moves to Connecting under the class
     * lock so only one caller binds; in any other state it restarts only if the preference allows
     * and the last start was at least 5000 ms ago. Example: last start at 1000 and now 4000 gives
     * 3000 and returns; now 7000 gives 6000 and restarts.
     */
    private void startService() {
        if (context == null || profile == null || config == null) {
            return;
        }
        if (connectState == ServiceConnect.ConnectFail) {
            synchronized (MarsServiceProxy.class) {
                if (connectState != ServiceConnect.ConnectFail)
                    return;
                connectState = ServiceConnect.Connecting;
            }
        } else {
            if (!UserPrefs.isServiceRestartAllowed()) {
                return;
            }
            // A stamp of 0, set after any connect or disconnect, also returns here, so a connected
            // service is not restarted through this branch.
            if (lastStartServiceTime == 0 || Math.abs(System.currentTimeMillis() - lastStartServiceTime) < bindRetryInterval) {
                logMessage("MarsServiceProxy has startService, time = " + (Math.abs(System.currentTimeMillis() - lastStartServiceTime)));
                return;
            } else {
                logMessage("MarsServiceProxy has startService, time = " + (Math.abs(System.currentTimeMillis() - lastStartServiceTime)));
            }
        }
        Intent intent = new Intent(context, MarsServiceNative.class);
        try {
            // Any running instance is stopped and unbound before a fresh start; failures, such as
            // not being bound, are only logged.
            context.stopService(intent);
            context.unbindService(this);
        } catch (Exception ex) {
            logMessage("MarsServiceProxy stopService, unbindService exception");
        }
        try {
            logMessage("MarsServiceProxy startService, startService");
            context.startService(intent);
        } catch (Exception ex) {
            logMessage("MarsServiceProxy startService, startService exception");
        }
        try {
            logMessage("MarsServiceProxy startService, bindService");
            // Only an exception from bindService puts the state back to ConnectFail.
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            connectState = ServiceConnect.ConnectFail;
            logMessage("MarsServiceProxy startService, bindService exception");
        }
        lastStartServiceTime = System.currentTimeMillis();
    }

    /**
     * Builds one space-separated line and writes it to the long-connect log as type 17 and to the
     * debug log.
     */
    private void reportConnectInfo(int status, int longlinkstatus) {
        StringBuilder sb = new StringBuilder();
        sb.append(getServiceTag()).append(" ");
        sb.append("status_").append(status).append(" ");
        sb.append("longlinkstatus_").append(longlinkstatus).append(" ");
        sb.append("isForeground_").append(foreground ? 1 : 0).append(" ");
        LongConnectLogInfo logInfo = new LongConnectLogInfo();
        logInfo.setAction("reportConnectInfo");
        logInfo.setContent(sb.toString());
        logInfo.setClassName(getClass().getSimpleName());
        LogManager.getInstance().writeLongConnectLog("", logInfo, 17);
        LogManager.getInstance().writeDebugLog(sb.toString());
    }

    /**
     * The open-session code 13, 14 or 15 is passed on as the log type; error fields are added only
     * for 14 and 15, and any exception is swallowed.
     */
    private void reportOpenSession(int status, long time, int errcode, String errmsg) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(getServiceTag()).append(" ");
            sb.append("useTime_").append(time).append(" ");
            if (status == 14 ||
                    status == 15) {
                sb.append("errCode_").append(errcode).append(" ");
                sb.append("errMsg_").append(errmsg).append(" ");
            }
            sb.append("isForeground_").append(foreground ? 1 : 0).append(" ");
            LongConnectLogInfo logInfo = new LongConnectLogInfo();
            logInfo.setContent(sb.toString());
            LogManager.getInstance().writeLongConnectLog("", logInfo, status);
        } catch (Exception e) {
        }
    }

    /**
     * Logs the push command as type 18, using pushDataIsNull when parsing failed and cmdIsNull
     * when the JSON has no cmd key.
     */
    private void onPush(JSONObject data) {
        String cmd = "pushDataIsNull";
        if (data != null)
            cmd = data.optString("cmd", "cmdIsNull");
        String tag = getServiceTag();
        boolean isForeground = foreground;
        LongConnectLogInfo logInfo = new LongConnectLogInfo();
        logInfo.setAction("onPush");
        logInfo.setContent(tag + " " + cmd + " " + "isForeground" + "_" + (isForeground ? 1 : 0) + " ");
        logInfo.setClassName(getClass().getSimpleName());
        LogManager.getInstance().writeLongConnectLog("", logInfo, 18);
    }
}
