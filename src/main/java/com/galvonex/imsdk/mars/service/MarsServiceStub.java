/*
 * Links the Mars library to a remote client over the MarsService binder interface, and acts as the
 * Mars app, network and signal-detect callback. Client tasks arrive through sendTask and are
 * stored in a static map keyed by taskID. Mars then pulls their request bytes through req2Buf,
 * passes responses to buf2Resp and finishes them in onTaskEnd, each time looking the task up in
 * that map. A task that carries a req2buf string is sent from that string and never reaches a
 * client wrapper; this class sends its own push acks and newPush queries this way. Incoming pushes
 * go through ack generation and message-change deduplication, then to the push filter.
 */
package com.galvonex.imsdk.mars.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mars.BaseEvent;
import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.imsdk.entity.MessageChange;
import com.galvonex.imsdk.mars.remote.MarsPushMessageFilter;
import com.galvonex.imsdk.mars.remote.MarsService;
import com.galvonex.imsdk.mars.remote.MarsSessionCallback;
import com.galvonex.imsdk.mars.remote.MarsTaskWrapper;
import com.galvonex.imsdk.utils.IMSdkUtils;
import com.galvonex.logsdk.LogManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.networksdk.utils.OkHttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class MarsServiceStub extends MarsService.Stub implements StnLogic.ICallBack, SdtLogic.ICallBack,
        AppLogic.ICallBack {
    /**
     * Maker and model joined by a hyphen: maker "M" and model "X" give "M-X". Reported to Mars
     * through deviceInfo.
     */
    public static final String deviceType;
    /**
     * For example, "android-33" on API level 33.
     */
    public static String osVersion;

    static {
        deviceType = Build.MANUFACTURER + "-" + Build.MODEL;
        osVersion = "android-" + Build.VERSION.SDK_INT;
    }

    /**
     * Static, so every stub instance shares it; it maps a Mars taskID to what sendTask recorded.
     * Entries are removed in onTaskEnd, in cancel, or when buf2Resp cannot reach the client
     * wrapper.
     */
    private static Map<Integer, Task> tasks = new ConcurrentHashMap<>();


    /**
     * Client hooks for identity lookups and for session-open and connect-status reports. It is
     * null until setSessionCallback, and while null those calls are skipped.
     */
    private MarsSessionCallback sessionCallback;
    /**
     * Set on the first submitTask so that initStn runs once per stub. Nothing resets it, so later
     * submitTask calls only update identity and reopen the session.
     */
    private boolean connected = false;

    /**
     * Filled by updateTime and returned to Mars by getAccountInfo.
     */
    private AppLogic.AccountInfo accountInfo = new AppLogic.AccountInfo();
    private AppLogic.DeviceInfo deviceInfo = new AppLogic.DeviceInfo(deviceType, osVersion);
    /**
     * registerPushFilter keeps at most one entry here; onPush walks the queue in order.
     */
    private ConcurrentLinkedQueue<MarsPushMessageFilter> pushFilters = new ConcurrentLinkedQueue<MarsPushMessageFilter>();

    /**
     * Returned to Mars by getClientVersion; initStn separately passes 1 to
     * StnLogic.setClientVersion.
     */
    private int clientVersion = 200;
    /**
     * Set only by a cmd_id 11 sendTask. deviceId also gates and fills the newPush query in
     * reportConnectInfo.
     */
    private String userId;
    private String entityId;
    private String deviceId;

    /**
     * Each change that gets past the null checks in preProcessMsgChg is appended here, whether
     * dropped or not. Later incoming changes are compared against this list.
     */
    private List<MessageChange> messageChanges = new ArrayList<>();
    private Context context;

    /**
     * Record of one sendTask call: the cmd id, the remote wrapper (null when this class sends the
     * task itself), and an optional request string used instead of the wrapper's req2buf.
     */
    public class Task {
        public int cmdId;
        public MarsTaskWrapper wrapper;
        public String req2buf;

        public Task(int cmdId, MarsTaskWrapper wrapper, String req2buf) {
            this.cmdId = cmdId;
            this.wrapper = wrapper;
            this.req2buf = req2buf;
        }
    }

    /**
     * The context is used for broadcasts and the files directory; both paths check it for null.
     */
    public MarsServiceStub(Context context) {
        this.context = context;
    }

    /**
     * Asks the client for its person id, the ext variant when isExt is true. Returns null when no
     * callback is set or the binder call fails.
     */
    private String getSessionKey(boolean isExt) {
        String sessionKey = null;
        if (sessionCallback != null) {
            try {
                sessionKey = sessionCallback.getPersonId(isExt);
            } catch (RemoteException e) {
                sessionKey = null;
            }
        }
        return sessionKey;
    }

    /**
     * Returns the client's current session key, or null when there is no callback or the binder
     * call fails. handleDirectPush compares it with a group id.
     */
    private String getCurrentSessionId() {
        String sessionId = null;
        if (sessionCallback != null) {
            try {
                sessionId = sessionCallback.getSessionKey();
            } catch (RemoteException e) {
                sessionId = null;
            }
        }
        return sessionId;
    }

    /**
     * Builds the ack for a push that set needAck, otherwise returns null. Missing fields fall back
     * to the optString and optInt defaults. Example:
     * {"needAck":true,"type":"msgChg","level":1,"seq":42} gives
     * {"cmd":"directPush","type":"ack","bizType":"msgChg","level":1,"endSeqId":42}.
     */
    private JSONObject buildAckJson(final JSONObject mercObj) {
        if (mercObj == null) return null;

        if (!mercObj.optBoolean("needAck", false)) {
            return null;
        }

        JSONObject ackObj = new JSONObject();
        try {
            ackObj.put("cmd", "directPush");
            ackObj.put("type", "ack");
            ackObj.put("bizType", mercObj.optString("type"));
            ackObj.put("level", mercObj.optInt("level"));
            ackObj.put("endSeqId", mercObj.optInt("seq"));
        } catch (JSONException e) {
        }
        return ackObj;
    }

    /**
     * Acks any directPush that asked for one, whatever its type. The ack also carries
     * extParam.readExprGroupId set to the group id when all of these hold: the push is a msgChg;
     * its group is the one the client has open; its sender is the client's own person id (the ext
     * variant for groups ending in "_ext"); and someone else added a quickExpr or stream vote.
     */
    private void handleDirectPush(JSONObject mercObj, String cmd, String type, MessageChange messageChange) {
        if (!"directPush".equals(cmd)) {
            return;
        }

        JSONObject ackObj = buildAckJson(mercObj);
        if (ackObj == null) {
            return;
        }

        if ("msgChg".equals(type) && messageChange != null) {
            if (messageChange.groupId != null && messageChange.msgSenderId != null
                    && messageChange.groupId.equals(getCurrentSessionId())) {
                if (messageChange.msgSenderId.equals(getSessionKey(messageChange.groupId.endsWith("_ext")))) {
                    if ("quickExpr".equals(messageChange.type) && messageChange.quickExpr != null
                            && "add".equals(messageChange.quickExpr.action)
                            && !messageChange.msgSenderId.equals(messageChange.quickExpr.personId)) {
                        try {
                            JSONObject extParams = new JSONObject();
                            extParams.put("readExprGroupId", messageChange.groupId);
                            ackObj.put("extParam", extParams);
                        } catch (JSONException ignored) {
                        }
                    } else if ("msgStreamVote".equals(messageChange.type) && messageChange.streamVote != null
                            && "add".equals(messageChange.streamVote.action)
                            && !messageChange.msgSenderId.equals(messageChange.streamVote.personId)) {
                        try {
                            JSONObject extParams = new JSONObject();
                            extParams.put("readExprGroupId", messageChange.groupId);
                            ackObj.put("extParam", extParams);
                        } catch (JSONException ignored) {
                        }
                    }
                }
            }
        }

        // Sent as a Mars task through sendToClient. onPush calls this before deduplication, so a
        // change that is later dropped is still acked.
        sendToClient(ackObj.toString());
    }

    /**
     * Broadcasts code 2 to DummyBroadcastReceiver; MarsServiceNative sends code 1 when it is
     * created.
     */
    private void sendSyncBroadcast() {
        if (context == null) return;

        Intent intent = new Intent(context, DummyBroadcastReceiver.class);
        intent.putExtra("code", 2);
        context.sendBroadcast(intent);
    }

    private void onRemoteError() {
    }

    /**
     * Sets the long-link host with its single port and the short-link port. It then starts Mars in
     * the foreground state and asks for a long-link connection.
     */
    private void initStn(String longLinkHost, int longPort, int shortPort) {
        StnLogic.setLonglinkSvrAddr(longLinkHost, new int[]{longPort});
        StnLogic.setShortlinkSvrAddr(shortPort);
        StnLogic.setClientVersion(1);
        Mars.onCreate(true);
        BaseEvent.onForeground(true);
        StnLogic.makesureLongLinkConnected();
    }

    /**
     * Queues msg as a task with cmd_id 2, channel_select 2 and no wrapper. req2Buf writes the
     * string as UTF-8 and buf2Resp does not parse the reply. The declared RemoteException is
     * swallowed.
     */
    private void sendToClient(String msg) {
        final Bundle taskData = new Bundle();
        taskData.putInt("cmd_id", 2);
        taskData.putInt("channel_select", 2);
        taskData.putString("req2buf", msg);
        try {
            sendTask(null, taskData);
        } catch (RemoteException e) {
        }
    }

    /**
     * Returns false to drop the change. A change is dropped when the buffer already holds a
     * strictly later one with the same msgId and type; quickExpr and stream votes must also match
     * quickExpr and personId. Example: buffered msgChgTime 200 and incoming 150 drops the change, while
     * incoming 200 is kept.
     */
    private boolean preProcessMsgChg(@NonNull MessageChange msgChange) {
        // Starts true and is cleared when a strictly later buffered change matches. The two
        // missing-payload cases return before the change is buffered.
        boolean shouldConsume = true;

        if ("quickExpr".equals(msgChange.type)) {
            if (msgChange.quickExpr == null) {
                YZJLog.logToChannel("yzj-im", "MarsServiceStub preProcessMsgChg, return 3");
                return false;
            }

            // Searches the buffer from the end for a newer quickExpr change on the same message
            // with the same expression and the same person.
            MessageChange repeatedMessageChange = IMSdkUtils.findLast(messageChanges, new IMSdkUtils.Condition<MessageChange>() {
                @Override
                public boolean matches(MessageChange messageChange) {
                    return null != messageChange && messageChange.msgChgTime > msgChange.msgChgTime
                            && TextUtils.equals(messageChange.msgId, msgChange.msgId)
                            && "quickExpr".equals(messageChange.type)
                            && null != messageChange.quickExpr
                            && TextUtils.equals(messageChange.quickExpr.quickExpr, msgChange.quickExpr.quickExpr)
                            && TextUtils.equals(messageChange.quickExpr.personId, msgChange.quickExpr.personId);
                }
            });
            if (repeatedMessageChange != null) {
                shouldConsume = false;
            }
        } else if ("msgStreamVote".equals(msgChange.type)) {
            if (msgChange.streamVote == null) {
                YZJLog.logToChannel("yzj-im", "MarsServiceStub preProcessMsgChg, return 3");
                return false;
            }

            // The same search for stream votes, matching the vote's quickExpr and personId.
            MessageChange repeatedMessageChange = IMSdkUtils.findLast(messageChanges, new IMSdkUtils.Condition<MessageChange>() {
                @Override
                public boolean matches(MessageChange messageChange) {
                    return null != messageChange && messageChange.msgChgTime > msgChange.msgChgTime
                            && TextUtils.equals(messageChange.msgId, msgChange.msgId)
                            && "msgStreamVote".equals(messageChange.type)
                            && null != messageChange.streamVote
                            && TextUtils.equals(messageChange.streamVote.quickExpr, msgChange.streamVote.quickExpr)
                            && TextUtils.equals(messageChange.streamVote.personId, msgChange.streamVote.personId);
                }
            });

            if (repeatedMessageChange != null) {
                shouldConsume = false;
            }
        } else if (!TextUtils.isEmpty(msgChange.type)) {
            // Any other non-empty type matches on msgId and type alone. Example: buffered (m1, t,
            // 300) and incoming (m1, t, 250) return false.
            MessageChange repeatedMessageChange = IMSdkUtils.findLast(messageChanges, new IMSdkUtils.Condition<MessageChange>() {
                @Override
                public boolean matches(MessageChange messageChange) {
                    return null != messageChange && messageChange.msgChgTime > msgChange.msgChgTime
                            && TextUtils.equals(messageChange.msgId, msgChange.msgId)
                            && TextUtils.equals(messageChange.type, msgChange.type);
                }
            });

            if (repeatedMessageChange != null) {
                shouldConsume = false;
            }
        } else {
            // a change without a type is never consumed
            shouldConsume = false;
        }

        // Appended whether or not it is dropped. An equal-time duplicate that arrives next is
        // still kept, because a match needs a strictly greater msgChgTime.
        messageChanges.add(msgChange);
        YZJLog.logToChannel("yzj-im", "MarsServiceStub preProcessMsgChg done, msgChgJSONObj = "
                + msgChange.toString() + ", shouldConsume = " + shouldConsume
                + ", messageChangeBuffer.size = " + messageChanges.size());

        return shouldConsume;
    }

    @Override
    public void unregisterPushFilter(MarsPushMessageFilter filter) throws RemoteException {
        // Has no effect if filter is not in the queue.
        pushFilters.remove(filter);
    }

    @Override
    public void submitTask(String fileDir, String userId, String entityId, String deviceId, String longLinkHost,
                           int longPort, int shortPort, String shortLinkHosts) throws RemoteException {
        // Only the first call configures and starts the network stack; later calls ignore their
        // host and port arguments.
        if (!connected) {
            initStn(longLinkHost, longPort, shortPort);
            connected = true;
        }

        // Identity goes to the network layer and to StnLogic on every call, each time followed by
        // openSession.
        NetWorkManager.getInstance().setUserId(userId);
        NetWorkManager.getInstance().setEntityId(entityId);
        LogManager.getInstance().setUserInfo(this.userId, this.entityId, this.deviceId);

        StnLogic.setParameter(1, fileDir);
        StnLogic.setParameter(2, userId);
        StnLogic.setParameter(3, entityId);
        StnLogic.setParameter(4, deviceId);
        StnLogic.openSession();
    }

    @Override
    public void updateTime(long uin, String userName) {
        // Stored for Mars to read through getAccountInfo.
        accountInfo.uin = uin;
        accountInfo.userName = userName;
    }

    @Override
    public int sendTask(MarsTaskWrapper callback, Bundle taskData) throws RemoteException {
        // cmd_id 11 is a local configuration call. It saves the identity fields and returns -1
        // without starting a task.
        int cmdId = taskData.getInt("cmd_id", -1);
        if (cmdId == 11) {
            userId = taskData.getString("userId");
            entityId = taskData.getString("eId");
            deviceId = taskData.getString("deviceId");
            return -1;
        }
        // Every task starts as a short-link task. Host and cgi_path come straight from the bundle,
        // and the channel, cmd id, timeout and retry fields are overridden below.
        StnLogic.Task task = new StnLogic.Task(StnLogic.Task.EShort, 0, "", null);
        String host = taskData.getString("host");
        String cgi = taskData.getString("cgi_path");
        task.shortLinkHostList = new ArrayList<String>();
        task.shortLinkHostList.add(host);
        task.cgi = cgi;
        // An explicit channel_select wins. Otherwise the support flags decide, defaulting to short
        // only; both true give 3, and both false leave the constructor's channel.
        int channelSelect = taskData.getInt("channel_select", -1);
        if (channelSelect != -1) {
            task.channelSelect = channelSelect;
        } else {
            boolean shortSupport = taskData.getBoolean("short_support", true);
            boolean longSupport = taskData.getBoolean("long_support", false);
            if (shortSupport && longSupport) {
                task.channelSelect = 3;
            } else if (shortSupport) {
                task.channelSelect = StnLogic.Task.EShort;
            } else if (longSupport) {
                task.channelSelect = StnLogic.Task.ELong;
            }
        }

        // A missing cmd_id (-1) keeps the constructor's cmd id.
        if (cmdId != -1) {
            task.cmdID = cmdId;
        }

        String req2buf = taskData.getString("req2buf", null);
        // Recorded before startTask because Mars looks the task up by taskID in req2Buf, buf2Resp
        // and onTaskEnd.
        tasks.put(task.taskID, new Task(cmdId, callback, req2buf));
        task.sendOnly = taskData.getBoolean("send_only", false);
        task.totalTimeout = taskData.getInt("totalTimeout", 0);
        // Missing fields default to a total timeout of 0 and a retry count of -1.
        task.retryCount = taskData.getInt("retryCount", -1);
        task.limitFlow = false;
        task.limitFrequency = false;
        // Gives the client the id before the task starts, so it can pass that id to cancel.
        if (callback != null) {
            callback.setTaskId(task.taskID);
        }
        StnLogic.startTask(task);
        StnLogic.hasTask(task.taskID);

        return task.taskID;
    }

    @Override
    public void registerPushFilter(MarsPushMessageFilter filter) throws RemoteException {
        // Replaces any earlier filter, so the queue never holds more than one.
        pushFilters.clear();
        pushFilters.add(filter);
    }

    @Override
    public void clearSession() {
        StnLogic.closeSession();
    }

    /**
     * Passes a response to the task's wrapper and returns the wrapper's result. Tasks with their
     * own request string, unknown ids and tasks without a wrapper return RESP_FAIL_HANDLE_NORMAL
     * without parsing. A null buffer reaches the wrapper as an empty array.
     */
    @Override
    public int buf2Resp(int taskID, Object userContext, byte[] retBuf, int[] err, int channelSelect) {
        YZJLog.logDebug("yzj-im",
                "MarsServiceStub buf2Resp, taskId = " + taskID + ", errCode = "
                        + (err == null ? "null" : Arrays.toString(err)) + ", channelSelect = "
                        + channelSelect + ", respBuffer = " + (retBuf == null ? "null"
                        : new String(retBuf, StandardCharsets.UTF_8)));

        Task task = tasks.get(taskID);
        if (task == null) return StnLogic.RESP_FAIL_HANDLE_NORMAL;

        if (!TextUtils.isEmpty(task.req2buf)) {
            return StnLogic.RESP_FAIL_HANDLE_NORMAL;
        }

        MarsTaskWrapper callback = task.wrapper;

        if (callback == null) {
            return StnLogic.RESP_FAIL_HANDLE_NORMAL;
        }

        try {
            return callback.buf2resp(retBuf == null ? new byte[]{} : retBuf);
        } catch (RemoteException e) {
            onRemoteError();
            // After a binder failure the entry is dropped, so a later onTaskEnd for this id finds
            // nothing and returns 0.
            tasks.remove(taskID);
            return StnLogic.RESP_FAIL_HANDLE_NORMAL;
        }
    }

    @Override
    public void setSessionCallback(MarsSessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
    }

    @Override
    public void cancel(int taskId) throws RemoteException {
        // Stops the task in Mars and removes its entry, so a later onTaskEnd for it skips the
        // client callback.
        StnLogic.stopTask(taskId);
        tasks.remove(taskId);
    }


    @Override
    public String getProcessName() {
        return StnLogic.getCurrentLongLinkIp();
    }

    @Override
    public AppLogic.AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Returns the app files directory path, or null when there is no context or any exception is
     * thrown.
     */
    @Override
    public String getAppFilePath() {
        if (this.context == null) return null;
        try {
            File appDir = this.context.getFilesDir();
            if (!appDir.exists()) {
                appDir.createNewFile();
            }
            return appDir.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getClientVersion() {
        return clientVersion;
    }

    @Override
    public AppLogic.DeviceInfo getDeviceType() {
        return deviceInfo;
    }

    @Override
    public int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer,
                                              int[] reqRespCmdID) {
        return StnLogic.ECHECK_NEVER;
    }

    @Override
    public int getPid() {
        return android.os.Process.myPid();
    }

    @Override
    public long getLastSyncTime() {
        // Returns the StnLogic session id; reportConnectInfo treats a positive value as meaning a
        // session exists.
        return StnLogic.getSessionId();
    }

    @Override
    public boolean isLogoned() {
        return false;
    }

    @Override
    public void setTaskPriority(int priority) {
        // Priority 1 reports foreground and also asks again for the long link; any other value
        // reports background.
        BaseEvent.onForeground(priority == 1);
        if (priority == 1) {
            StnLogic.makesureLongLinkConnected();
        }
    }

    @Override
    public boolean makesureAuthed() {
        return true;
    }

    @Override
    public boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer) {
        return false;
    }

    @Override
    public void onNetworkChange() {
        BaseEvent.onNetworkChange();
    }

    @Override
    public String[] onNewDns(String host) {
        // Returns null when HTTP DNS is disabled, and also when lookup throws
        // UnknownHostException.
        if (YunIM.disableHttpDns) return null;

        List<InetAddress> addressList = null;
        try {
            addressList = OkHttpUtil.httpDns.lookup(host);
        } catch (UnknownHostException e) {
        }

        // Each resolved address becomes its text form, and empty ones are skipped. Two addresses
        // give a two-element array; an empty lookup gives an empty array, not null.
        if (addressList != null) {
            List<String> netAddressList = new ArrayList<>();
            for (InetAddress address : addressList) {
                if (!TextUtils.isEmpty(address.getHostAddress()))
                    netAddressList.add(address.getHostAddress());
            }

            return netAddressList.toArray(new String[0]);
        }

        return null;
    }

    /**
     * Forwards to the client when a callback is set; always returns 0, whether or not the client
     * was reached.
     */
    @Override
    public int onOpenSession(int retFrom, String msg) {
        if (sessionCallback != null) {
            try {
                sessionCallback.onOpenSession(retFrom, msg);
            } catch (RemoteException e) {
                onRemoteError();
            }
        }
        return 0;
    }

    /**
     * Parses the payload as UTF-8 JSON; a non-JSON payload leaves cmd and type null and still
     * reaches the filters. It then acks the push if asked, drops superseded message changes, and
     * offers the raw bytes to each filter until one returns true.
     */
    @Override
    public void onPush(int cmdId, byte[] data) {
        JSONObject obj = null;
        String cmd = null;
        String type = null;
        MessageChange messageChange = null;

        try {
            obj = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException ignored) {
        }

        if (obj != null) {
            cmd = obj.optString("cmd");
            type = obj.optString("type");
            if ("directPush".equals(cmd) && "msgChg".equals(type)) {
                JSONObject msgJsonObj = obj.optJSONObject("msg");
                if (msgJsonObj != null) {
                    messageChange = new MessageChange(msgJsonObj);
                }
            }
        }

        // Runs even when obj is null; handleDirectPush then returns at its cmd check.
        handleDirectPush(obj, cmd, type, messageChange);

        // Only msgChg pushes with a msg object are deduplicated, and a dropped change never
        // reaches the filters.
        if ("directPush".equals(cmd) && "msgChg".equals(type) && messageChange != null) {
            if (!preProcessMsgChg(messageChange)) {
                return;
            }
        }

        for (MarsPushMessageFilter filter : pushFilters) {
            boolean result = false;
            try {
                result = filter.onPushMessage(cmdId, data);
            } catch (RemoteException e) {
                onRemoteError();
                // When the filter cannot be reached for a push, newPush, merc_error or auth
                // command, a code 2 broadcast is sent; auth also closes the session first. The
                // result stays false, so the walk continues.
                if ("push".equals(cmd) || "newPush".equals(cmd)
                        || "merc_error".equals(cmd) || "auth".equals(cmd)) {
                    if ("auth".equals(cmd)) {
                        clearSession();
                    }
                    sendSyncBroadcast();
                }
            }

            // A filter that returns true consumes the push and stops the walk.
            if (result) {
                break;
            }
        }
    }

    @Override
    public int onTaskEnd(int taskId, Object userContext, int errType, int errCode) {
        // Removing here ends the task's bookkeeping. Unknown ids and tasks without a wrapper
        // return 0 without a client callback.
        Task task = tasks.remove(taskId);
        if (task == null) {
            return 0;
        }

        MarsTaskWrapper callback = task.wrapper;
        if (callback == null) {
            return 0;
        }

        try {
            callback.onTaskEnd(taskId, errType, errCode);
        } catch (RemoteException e) {
            onRemoteError();
        }
        return 0;
    }

    @Override
    public void reportConnectInfo(int status, int longlinkstatus) {
        if (sessionCallback != null) {
            try {
                sessionCallback.onReportConnectInfo(status, longlinkstatus);
            } catch (RemoteException e) {
                onRemoteError();
            }
        }

        // When both status values are 4 and a session id exists, it asks for pending pushes with a
        // newPush query. That query needs the deviceId from an earlier cmd_id 11 sendTask.
        if (status == 4 && longlinkstatus == 4) {
            if (getLastSyncTime() > 0) {
                YZJLog.logToChannel("yzj-im", "长连接恢复，尝试发起一次query newPush cmd");
                if (!TextUtils.isEmpty(deviceId)) {
                    JSONObject request = new JSONObject();
                    try {
                        request.put("cmd", "newPush");
                        request.put("type", "query");
                        request.put("deviceId", deviceId);

                        final Bundle taskData = new Bundle();
                        taskData.putInt("cmd_id", 2);
                        taskData.putInt("channel_select", 2);
                        taskData.putString("req2buf", request.toString());
                        // A total timeout of 12,000 ms and no retries for this query.
                        taskData.putInt("totalTimeout", 12 * 1000);
                        taskData.putInt("retryCount", 0);
                        try {
                            sendTask(null, taskData);
                        } catch (RemoteException e) {
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void reportSignalDetectResults(String resultsJson) {
        // Signal-detect results go through onPush with cmd id 10005. They pass the same ack and
        // dedup checks and reach the same push filters.
        onPush(10005, resultsJson.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void reportTaskProfile(String taskProfile) {

    }

    /**
     * Fills reqBuffer for a task: with its stored request string as UTF-8 if there is one,
     * otherwise with the bytes the client wrapper returns. Returns false for unknown tasks,
     * missing wrappers, or any write or binder failure.
     */
    @Override
    public boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect) {
        Task task = tasks.get(taskID);
        if (task == null) return false;
        if (!TextUtils.isEmpty(task.req2buf)) {
            YZJLog.logToChannel("yzj-im", "Sending mars task within IM process, taskId = " + taskID + ", req2buf=" + task.req2buf);
            try {
                reqBuffer.write(task.req2buf.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        MarsTaskWrapper callback = task.wrapper;

        if (callback == null) return false;
        try {
            reqBuffer.write(callback.req2buf());
            return true;
        } catch (RemoteException e) {
            onRemoteError();
        } catch (Exception ignored) {
        }

        return false;
    }

    @Override
    public void requestDoSync() {
    }

    @Override
    public String[] requestNetCheckShortLinkHosts() {
        return new String[0];
    }

    @Override
    public void trafficData(int send, int recv) {
        //do nothing here.
    }
}
