/*
 * Singleton that owns one Connector, a WebSocketConnector, and drives its lifecycle. startConnect
 * uses PushStatus and connectRunning to block duplicate attempts. Connector callbacks update
 * PushStatus, schedule ping and check-cmd alarms through PushUtils, and notify the
 * YunConnectionListener. Incoming messages are cached by PushUtils and delivered to every
 * registered PushObserver, except pong, which cancels the pong alarm. A disconnect, or a send
 * while the connection is not open, goes through retryConnect, which reports the fail count and
 * schedules a delayed reconnect alarm unless connecting is disabled.
 */
package com.galvonex.imsdk.push;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.galvonex.imsdk.PushObserver;
import com.galvonex.imsdk.YunConnectionListener;
import com.galvonex.imsdk.service.IMServiceProxy;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class PushManager {
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile PushManager instance;
    private boolean debugLog;
    private Context appContext;     //application

    private Connector connector;
    private String openToken;
    private YunConnectionListener connectionListener;

    /**
     * ************************重连机制相关*************************************
     */
    private AtomicBoolean connectRunning = new AtomicBoolean(false);    //连接是否正在运行

    /**
     * A copy-on-write set, so observers can be added or removed from any thread while
     * handleMessage iterates.
     */
    private Set<PushObserver> observers = new CopyOnWriteArraySet<>();

    private PushManager() {
        connector = new WebSocketConnector();     //初始化为 webSocket连接通道
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void handleMessage(String msg) {
        try {
            // Parsing comes first: text that is not valid JSON goes to the catch, where it is
            // logged only, and is neither cached nor dispatched.
            JSONObject jsonObject = new JSONObject(msg);
            // Every parsed message is cached, pong included; cacheMessage itself skips pong, auth
            // and presence.
            PushUtils.cacheMessage(msg);
            String cmd = jsonObject.optString("cmd");
            //回复pong指令，无需分发
            if (TextUtils.equals(cmd, "pong")) {
                PushUtils.cancelPong();
            } else {
                // observers is a CopyOnWriteArraySet: the loop walks a snapshot, so removing a
                // dead observer inside it cannot throw ConcurrentModificationException.
                for (PushObserver obs : observers) {
                    try {
                        if (obs.filterMessage(cmd)) {
                            obs.onMessage(cmd, msg);
                        }
                    } catch (DeadObjectException e) {
                        // Only DeadObjectException removes the observer; any other exception
                        // leaves the loop through the outer catch, so later observers miss this
                        // message.
                        observers.remove(obs);
                    }
                }
            }
        } catch (Exception e) {
            PushUtils.logPushWithTag("WebSocketManager", "handleMessage error !" + e.getMessage());
        }
    }

    public boolean isDebugLog() {
        return debugLog;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setConnectionListener(YunConnectionListener l) {
        this.connectionListener = l;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public String getOpenToken() {
        return this.openToken;
    }

    public void addObserver(PushObserver o) {
        if (observers != null) {
            observers.add(o);
        }
    }

    public void removeObserver(PushObserver o) {
        if (observers != null) {
            observers.remove(o);
        }
    }

    public void trySendMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        PushUtils.logPushWithTag("WebSocketManager", "trySendMsg == " + message);
        //不可连接
        if (PushStatus.isConnectUnable()) {
            PushUtils.logPushWithTag("WebSocketManager", "trySendMsg =不可连接执行断开= ");
            PushUtils.handleLogout();
        } else {
            if (PushStatus.isOpen()) {
                this.sendMessage(message);
            } else {    //其他状态就打开连接
                // The message is not kept; it is dropped, and only a reconnect attempt is
                // scheduled.
                retryConnect();
            }
        }
    }

    public void sendMessage(String message) {
        connector.sendMessage(message);
    }

    public void closeConnection() {
        // Clearing the flag lets a later startConnect proceed after this close.
        connectRunning.set(false);
        PushUtils.logPushWithTag("WebSocketManager", "close ifConnectRunning == " + connectRunning.get());
        PushStatus.setClosed();
        connector.close();
    }

    public void startConnect() {
        PushUtils.logPushWithTag("WebSocketManager", "startConnect" + " isConnectUnable = "
                + PushStatus.isConnectUnable() + " and isOpen = " + PushStatus.isOpen() + " or isConnecting = " + PushStatus.isConnecting()
                + " and ifConnectRunning = " + connectRunning.get());
        // While connecting is disabled, the ping and pending reconnect alarms are cancelled so
        // nothing restarts the connection.
        if (PushStatus.isConnectUnable()) {
            PushUtils.cancelPing();
            PushUtils.cancelConnectDelay();
            return;
        }
        //连接中就不走了
        if (PushStatus.isOpen() || PushStatus.isConnecting() || connectRunning.get()) {
            return;
        }
        // The flag and the connecting status are set before connector.connect, so any call that
        // arrives during the attempt returns at the guard above.
        connectRunning.set(true);
        PushStatus.setConnecting();
        PushUtils.logPushWithTag("WebSocketManager", "startConnect ifConnectRunning === " + connectRunning.get());
        connector.connect(new ConnectListener() {
            @Override
            public void onSuccess() {
                connectRunning.set(false);
                PushStatus.setOpen();  // 更新状态为链接成功
                PushUtils.logPushWithTag("WebSocketManager", "===== conn success == ifConnectRunning === " + connectRunning.get());
                PushStatus.resetCounts();  // 重置重试次数 失败次数等
                //启动ping保活定时任务
                PushUtils.schedulePing();
                if (connectionListener != null) {
                    try {
                        connectionListener.onConnected();
                    } catch (RemoteException e) {
                        //
                    }
                }
                // Arms the 30-second check-cmd alarm after the listener is told of the connection.
                PushUtils.scheduleCheckCmd();
            }

            @Override
            public void onFailed(String message) {
                // 连接失败
                if (connectionListener != null) {
                    try {
                        connectionListener.onConnecting();
                    } catch (RemoteException e) {
                        //
                    }
                }
                // Unlike onDisconnected, a failed connect does not schedule a reconnect here.
                connectRunning.set(false);
                PushStatus.setClosed();
                PushUtils.logPushWithTag("WebSocketManager", "onFailed ifConnectRunning == " + connectRunning.get());
            }

            @Override
            public void onMessage(String message) {
                handleMessage(message);
            }

            @Override
            public void onDisconnected(String msg) {
                // 关闭连接
                if (connectionListener != null) {
                    try {
                        connectionListener.onConnecting();
                    } catch (RemoteException e) {
                        //
                    }
                }
                connectRunning.set(false);
                PushStatus.setClosed();
                PushUtils.logPushWithTag("WebSocketManager", "onClose ifConnectRunning == " + connectRunning.get());
                // A dropped connection reports an error and schedules the delayed reconnect alarm.
                retryConnect();
            }
        });
    }

    /**
     * Reports the current fail count to the listener, then, unless connecting is disabled, cancels
     * ping, raises the fail count and arms the reconnect alarm. For example, a count of 3 after
     * the increase gives a 30-second delay in scheduleConnectDelay.
     */
    private void retryConnect() {
        if (connectionListener != null) {
            int errCode = PushStatus.getFailCount();
            try {
                connectionListener.onError(errCode);
            } catch (RemoteException e) {
                //
            }
        }
        PushUtils.logPushWithTag("WebSocketManager", "PushBaseTask retryConnect : PushStatus.isConnectUnable == " + PushStatus.isConnectUnable());
        if (!PushStatus.isConnectUnable()) { //连接状态异常, 启动延时任务retryDelaySeconds, 进行重连
            //启动重新获取链接的定时任务
            PushUtils.cancelPing();
            PushStatus.increaseFailCount();
            // With no context the fail count has still been raised, but no reconnect alarm is set.
            if (getContext() == null) {
                return;
            }
            PushUtils.scheduleConnectDelay(getContext());
        }
    }

    public Context getContext() {
        // IMServiceProxy.appContext takes precedence; the local field is used only when it is
        // null.
        if (IMServiceProxy.appContext != null) {
            return IMServiceProxy.appContext;
        }
        return appContext;
    }
}
