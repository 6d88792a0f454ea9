// Stand-in for Tencent Mars's com.tencent.mars.stn.StnLogic (Mars is not served): a small network stack
// in its place. A long link is a TCP connection to the address the app sets with
// setLonglinkSvrAddr (resolved through the app's onNewDns, else the system resolver); on it each
// frame is a 4-byte big-endian length, then the command id, the sequence (the task id; 0 for a
// server push) and the body. Short-link tasks are HTTP POSTs of the request body to
// http://<task host>:<short link port><cgi>. Requests come from the app's req2Buf, replies go to
// its buf2Resp, then onTaskEnd; pushes to onPush; link state to reportConnectInfo (3 connecting,
// 4 connected, 2 connect failed, 5 lost). openSession sends the session parameters (setParameter,
// the app's account and device info) on the long link and hands the server's answer, a JSON
// object {errcode, errmsg, sessionId}, to onOpenSession. Nothing is retried or answered here.
package com.tencent.mars.stn;

import android.util.Log;

import com.tencent.mars.app.AppLogic;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class StnLogic {
    private static final String TAG = "mars.StnLogic";

    /** What buf2Resp returns for a reply it handled. */
    public static final int RESP_FAIL_HANDLE_NORMAL = 0;
    /** What buf2Resp returns for a reply it could not decode; the task ends failed. */
    public static final int RESP_FAIL_HANDLE_TASK_END = -14;
    /** What getLongLinkIdentifyCheckBuffer returns when no identify check is wanted. */
    public static final int ECHECK_NEVER = 2;

    // task end error types
    private static final int ECT_OK = 0;
    private static final int ECT_DIAL = 2;
    private static final int ECT_SOCKET = 4;
    private static final int ECT_HTTP = 5;
    private static final int ECT_ENDECODE = 7;
    private static final int ECT_LOCAL = 9;

    // link states for reportConnectInfo
    private static final int SERVER_FAILED = 2;
    private static final int CONNECTING = 3;
    private static final int CONNECTED = 4;
    private static final int SERVER_DOWN = 5;

    private static final int CMD_OPEN_SESSION = -1;
    private static final int CMD_CLOSE_SESSION = -2;
    private static final int DEFAULT_TIMEOUT_MS = 15000;
    private static final int CONNECT_TIMEOUT_MS = 10000;

    public interface ICallBack {
        boolean makesureAuthed();

        String[] onNewDns(String host);

        void onPush(int cmdid, byte[] data);

        boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect);

        int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect);

        int onTaskEnd(int taskID, Object userContext, int errType, int errCode);

        void trafficData(int send, int recv);

        void reportConnectInfo(int status, int longlinkstatus);

        /**
         * This stub never calls getLongLinkIdentifyCheckBuffer or onLongLinkIdentifyResp, so a new
         * long link gets no identify handshake; Mars asks for this buffer on each connect and
         * sends it unless ECHECK_NEVER comes back.
         */
        int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID);

        boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer);

        void requestDoSync();

        String[] requestNetCheckShortLinkHosts();

        boolean isLogoned();

        void reportTaskProfile(String taskString);

        int onOpenSession(int retFrom, String msg);
    }

    public static class Task {
        public static final int EShort = 0x1;
        public static final int ELong = 0x2;

        private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

        public int taskID;
        public int cmdID;
        public ArrayList<String> shortLinkHostList;
        public String cgi;
        public int channelSelect;
        public boolean sendOnly;
        /**
         * limitFlow and limitFrequency are never read in this stub, so no task is throttled,
         * unlike Mars, which applies them.
         */
        public boolean limitFlow = true;
        public boolean limitFrequency = true;
        public int retryCount = -1;
        public int totalTimeout;
        public Object userContext;

        public Task(int channelselect, int cmdid, String cgi, ArrayList<String> shortLinkHostList) {
            this.taskID = NEXT_ID.getAndIncrement();
            this.channelSelect = channelselect;
            this.cmdID = cmdid;
            this.cgi = cgi;
            this.shortLinkHostList = shortLinkHostList != null ? shortLinkHostList : new ArrayList<>();
        }
    }

    private static volatile ICallBack callBack;
    private static volatile String longLinkHost;
    private static volatile int[] longLinkPorts = new int[0];
    private static volatile int shortLinkPort;
    private static volatile int clientVersion;
    private static final Map<Integer, String> parameters = new ConcurrentHashMap<>();
    private static final Map<Integer, Task> runningTasks = new ConcurrentHashMap<>();
    private static final Map<Integer, CompletableFuture<byte[]>> awaitedReplies = new ConcurrentHashMap<>();
    private static final AtomicInteger nextSessionSeq = new AtomicInteger(-1);
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "mars-stn");
        thread.setDaemon(true);
        return thread;
    });

    private static final Object linkLock = new Object();
    private static LongLink longLink;
    private static CompletableFuture<LongLink> connecting;
    private static volatile boolean sessionWanted;
    private static volatile long sessionId;

    public static void setCallBack(ICallBack callback) {
        callBack = callback;
    }

    public static void setLonglinkSvrAddr(String host, int[] ports) {
        longLinkHost = host;
        longLinkPorts = ports == null ? new int[0] : ports.clone();
    }

    public static void setShortlinkSvrAddr(int port) {
        shortLinkPort = port;
    }

    public static void setClientVersion(int version) {
        clientVersion = version;
    }

    /** A value that openSession sends with the session request. */
    public static void setParameter(int key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
    }

    public static void makesureLongLinkConnected() {
        connectLongLink();
    }

    public static void openSession() {
        sessionWanted = true;
        connectLongLink().thenAccept(StnLogic::sendOpenSession);
    }

    public static void closeSession() {
        sessionWanted = false;
        sessionId = 0;
        LongLink link = currentLink();
        if (link != null) {
            try {
                link.write(CMD_CLOSE_SESSION, nextSessionSeq.getAndDecrement(), new byte[0]);
            } catch (IOException e) {
                link.close(e);
            }
        }
    }

    /** The id the server gave the open session; 0 while none is open. */
    public static long getSessionId() {
        return sessionId;
    }

    public static String getCurrentLongLinkIp() {
        LongLink link = currentLink();
        return link == null ? "" : link.socket.getInetAddress().getHostAddress();
    }

    public static void startTask(Task task) {
        runningTasks.put(task.taskID, task);
        executor.execute(() -> runTask(task));
    }

    public static boolean hasTask(int taskID) {
        return runningTasks.containsKey(taskID);
    }

    /** The task is dropped: its reply, if any comes, is ignored, and onTaskEnd is not called. */
    public static void stopTask(int taskID) {
        runningTasks.remove(taskID);
        CompletableFuture<byte[]> reply = awaitedReplies.remove(taskID);
        if (reply != null) {
            reply.cancel(false);
        }
    }

    /** Called on a network change or coming to the foreground. */
    public static void reconnectIfSessionWanted() {
        if (sessionWanted && currentLink() == null) {
            openSession();
        }
    }

    /** Closes the long link and forgets every task. */
    public static void reset() {
        sessionWanted = false;
        sessionId = 0;
        runningTasks.clear();
        for (CompletableFuture<byte[]> reply : awaitedReplies.values()) {
            reply.cancel(false);
        }
        awaitedReplies.clear();
        LongLink link = currentLink();
        if (link != null) {
            link.close(null);
        }
    }

    private static LongLink currentLink() {
        synchronized (linkLock) {
            return longLink != null && !longLink.closed ? longLink : null;
        }
    }

    private static void report(int state) {
        ICallBack cb = callBack;
        if (cb != null) {
            // Both arguments get the same link state in this stub; in Mars the first is the
            // overall network state and the second the long link's own state.
            cb.reportConnectInfo(state, state);
        }
    }

    private static CompletableFuture<LongLink> connectLongLink() {
        synchronized (linkLock) {
            if (longLink != null && !longLink.closed) {
                return CompletableFuture.completedFuture(longLink);
            }
            if (connecting != null && !connecting.isDone()) {
                return connecting;
            }
            CompletableFuture<LongLink> future = new CompletableFuture<>();
            connecting = future;
            executor.execute(() -> {
                report(CONNECTING);
                try {
                    LongLink link = new LongLink(dial());
                    synchronized (linkLock) {
                        longLink = link;
                    }
                    report(CONNECTED);
                    future.complete(link);
                    link.readLoop();
                } catch (IOException e) {
                    Log.w(TAG, "long link to " + longLinkHost + " failed: " + e);
                    report(SERVER_FAILED);
                    future.completeExceptionally(e);
                    if (sessionWanted) {
                        ICallBack cb = callBack;
                        if (cb != null) {
                            cb.onOpenSession(-1, String.valueOf(e.getMessage()));
                        }
                    }
                }
            });
            return future;
        }
    }

    private static Socket dial() throws IOException {
        String host = longLinkHost;
        if (host == null || host.isEmpty() || longLinkPorts.length == 0) {
            throw new IOException("no long link address set");
        }
        ArrayList<InetAddress> addresses = new ArrayList<>();
        ICallBack cb = callBack;
        String[] ips = cb == null ? null : cb.onNewDns(host);
        if (ips != null) {
            for (String ip : ips) {
                addresses.add(InetAddress.getByName(ip));
            }
        }
        if (addresses.isEmpty()) {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                addresses.add(address);
            }
        }
        IOException last = null;
        for (InetAddress address : addresses) {
            for (int port : longLinkPorts) {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
                    return socket;
                } catch (IOException e) {
                    last = e;
                    socket.close();
                }
            }
        }
        throw last != null ? last : new IOException("no address for " + host);
    }

    private static void sendOpenSession(LongLink link) {
        int seq = nextSessionSeq.getAndDecrement();
        CompletableFuture<byte[]> reply = new CompletableFuture<>();
        awaitedReplies.put(seq, reply);
        try {
            JSONObject request = new JSONObject();
            JSONObject params = new JSONObject();
            for (Map.Entry<Integer, String> entry : parameters.entrySet()) {
                params.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            request.put("params", params);
            request.put("clientVersion", clientVersion);
            AppLogic.ICallBack app = AppLogic.getCallBack();
            if (app != null) {
                AppLogic.AccountInfo account = app.getAccountInfo();
                AppLogic.DeviceInfo device = app.getDeviceType();
                if (account != null) {
                    request.put("uin", account.uin);
                    request.put("userName", account.userName);
                }
                if (device != null) {
                    request.put("deviceName", device.devicename);
                    request.put("deviceType", device.devicetype);
                }
            }
            link.write(CMD_OPEN_SESSION, seq, request.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            awaitedReplies.remove(seq);
            openSessionEnded(-1, String.valueOf(e.getMessage()));
            return;
        }
        reply.orTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS).whenComplete((body, error) -> {
            awaitedReplies.remove(seq);
            if (error != null) {
                openSessionEnded(-1, error instanceof TimeoutException ? "open session timed out" : String.valueOf(error.getMessage()));
                return;
            }
            try {
                JSONObject answer = new JSONObject(new String(body, StandardCharsets.UTF_8));
                int errcode = answer.optInt("errcode", -1);
                if (errcode == 0) {
                    sessionId = answer.optLong("sessionId", 0);
                }
                openSessionEnded(errcode, answer.optString("errmsg"));
            } catch (JSONException e) {
                openSessionEnded(-1, "bad open session answer");
            }
        });
    }

    private static void openSessionEnded(int errcode, String errmsg) {
        ICallBack cb = callBack;
        if (cb != null) {
            cb.onOpenSession(errcode, errmsg);
        }
    }

    private static void runTask(Task task) {
        ICallBack cb = callBack;
        if (cb == null || !runningTasks.containsKey(task.taskID)) {
            return;
        }
        boolean useLong = (task.channelSelect & Task.ELong) != 0
                && ((task.channelSelect & Task.EShort) == 0 || currentLink() != null);
        int channel = useLong ? Task.ELong : Task.EShort;
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        int[] errCode = new int[1];
        if (!cb.req2Buf(task.taskID, task.userContext, request, errCode, channel)) {
            endTask(task, ECT_ENDECODE, errCode[0]);
            return;
        }
        int timeout = task.totalTimeout > 0 ? task.totalTimeout : DEFAULT_TIMEOUT_MS;
        byte[] body = request.toByteArray();
        if (useLong) {
            runOnLongLink(task, cb, body, timeout);
        } else {
            runOnShortLink(task, cb, body, timeout);
        }
    }

    private static void runOnLongLink(Task task, ICallBack cb, byte[] body, int timeout) {
        if (!cb.makesureAuthed()) {
            endTask(task, ECT_LOCAL, -1);
            return;
        }
        LongLink link;
        try {
            link = connectLongLink().get(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            endTask(task, ECT_DIAL, -1);
            return;
        }
        CompletableFuture<byte[]> reply = new CompletableFuture<>();
        if (!task.sendOnly) {
            awaitedReplies.put(task.taskID, reply);
        }
        try {
            link.write(task.cmdID, task.taskID, body);
        } catch (IOException e) {
            awaitedReplies.remove(task.taskID);
            link.close(e);
            endTask(task, ECT_SOCKET, -1);
            return;
        }
        if (task.sendOnly) {
            cb.trafficData(body.length, 0);
            endTask(task, ECT_OK, 0);
            return;
        }
        byte[] response;
        try {
            response = reply.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            awaitedReplies.remove(task.taskID);
            if (!reply.isCancelled()) {
                endTask(task, ECT_LOCAL, -1);
            }
            return;
        }
        cb.trafficData(body.length, response.length);
        handleResponse(task, cb, response, Task.ELong);
    }

    private static void runOnShortLink(Task task, ICallBack cb, byte[] body, int timeout) {
        String host = task.shortLinkHostList.isEmpty() ? null : task.shortLinkHostList.get(0);
        if (host == null || host.isEmpty()) {
            endTask(task, ECT_LOCAL, -1);
            return;
        }
        String cgi = task.cgi == null ? "" : task.cgi;
        String url = host.contains("://") ? host + cgi
                : "http://" + host + (shortLinkPort > 0 && host.indexOf(':') < 0 ? ":" + shortLinkPort : "") + cgi;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(Math.min(timeout, CONNECT_TIMEOUT_MS));
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                endTask(task, ECT_HTTP, status);
                return;
            }
            byte[] response;
            try (InputStream in = connection.getInputStream()) {
                response = readAll(in);
            }
            cb.trafficData(body.length, response.length);
            handleResponse(task, cb, response, Task.EShort);
        } catch (IOException e) {
            Log.w(TAG, "short link task " + task.taskID + " to " + url + " failed: " + e);
            endTask(task, ECT_SOCKET, -1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void handleResponse(Task task, ICallBack cb, byte[] response, int channel) {
        if (!runningTasks.containsKey(task.taskID)) {
            return;
        }
        int[] errCode = new int[1];
        int handled = cb.buf2Resp(task.taskID, task.userContext, response, errCode, channel);
        if (handled == RESP_FAIL_HANDLE_NORMAL) {
            endTask(task, ECT_OK, 0);
        } else {
            endTask(task, ECT_ENDECODE, handled);
        }
    }

    private static void endTask(Task task, int errType, int errCode) {
        if (runningTasks.remove(task.taskID) == null) {
            return;
        }
        ICallBack cb = callBack;
        if (cb != null) {
            cb.onTaskEnd(task.taskID, task.userContext, errType, errCode);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One TCP connection of the long link. */
    private static final class LongLink {
        final Socket socket;
        final DataOutputStream out;
        final DataInputStream in;
        volatile boolean closed;

        LongLink(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
            this.in = new DataInputStream(socket.getInputStream());
        }

        synchronized void write(int cmdId, int seq, byte[] body) throws IOException {
            out.writeInt(8 + body.length);
            out.writeInt(cmdId);
            out.writeInt(seq);
            out.write(body);
            out.flush();
        }

        void readLoop() {
            try {
                while (!closed) {
                    int length = in.readInt();
                    if (length < 8) {
                        throw new IOException("bad frame length " + length);
                    }
                    int cmdId = in.readInt();
                    int seq = in.readInt();
                    byte[] body = new byte[length - 8];
                    in.readFully(body);
                    if (seq == 0) {
                        ICallBack cb = callBack;
                        if (cb != null) {
                            cb.onPush(cmdId, body);
                        }
                    } else {
                        CompletableFuture<byte[]> reply = awaitedReplies.remove(seq);
                        if (reply != null) {
                            reply.complete(body);
                        }
                    }
                }
            } catch (IOException e) {
                close(e);
            }
        }

        void close(IOException cause) {
            if (closed) {
                return;
            }
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            sessionId = 0;
            if (cause != null) {
                Log.w(TAG, "long link lost: " + cause);
                report(SERVER_DOWN);
            }
        }
    }
}
