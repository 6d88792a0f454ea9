/*
 * Implements the IM facade over a Mars long connection reached through the MarsServiceProxy
 * singleton. attachContext, called by init, gives the proxy the context, the shared account info,
 * a push handler and a session handler. connect and login then set the profile and config and open
 * the session. Session callbacks update connectType and report progress, connection and state
 * changes to the listener, while pushes are filtered by their cmd and delivered to the
 * PushObserver. connectType is checked and set under lock in login and closeSession, so a second
 * login does nothing while a session is connecting or connected.
 */
package com.galvonex.imsdk.core.impl;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.tencent.mars.app.AppLogic;
import com.galvonex.imsdk.PushObserver;
import com.galvonex.imsdk.YunConnectionListener;
import com.galvonex.imsdk.core.YunConfig;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.imsdk.manager.CMDManager;
import com.galvonex.imsdk.manager.GroupManager;
import com.galvonex.imsdk.manager.GroupManagerImpl;
import com.galvonex.imsdk.manager.MessageManager;
import com.galvonex.imsdk.manager.MessageManagerImpl;
import com.galvonex.imsdk.manager.SendManager;
import com.galvonex.imsdk.manager.SendManagerImpl;
import com.galvonex.imsdk.manager.mars.CMDMarsImpl;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.remote.MarsSessionHandler;
import com.galvonex.imsdk.mars.remote.PushMessageHandler;
import com.galvonex.imsdk.mars.service.MarsServiceProfile;
import com.galvonex.imsdk.service.RemoteListener;
import com.galvonex.logsdk.YZJLog;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于mars长连接的IM服务实现
 */
public class YunIMMars extends YunIM {
    /**
     * Starts as Disonnected, becomes Connecting in login, then Connected or Disonnected in
     * onOpenSession, and goes back to Disonnected in closeSession and logout.
     */
    private ConnectType connectType;
    /**
     * Guards the check-then-set of connectType in login and the reset in closeSession.
     */
    private final Object lock = new Object();
    private MarsServiceProxy marsService;
    private YunConnectionListener connectionListener = null;
    /**
     * Static, so every instance hands the same account info to the proxy in attachContext.
     */
    private static AppLogic.AccountInfo accountInfo;
    private PushObserver pushObserver;

    enum ConnectType {
        Connecting,
        Connected,
        Disonnected
    }

    public YunIMMars() {
        connectType = ConnectType.Disonnected;
        marsService = MarsServiceProxy.getInstance();
    }

    //初始化用户信息
    static {
        // The id is the first int from a generator seeded with the current epoch second, and the
        // name is fixed.
        accountInfo = new AppLogic.AccountInfo(new Random(System.currentTimeMillis() / 1000).nextInt(), "anonymous");
    }

    /**
     * A push is dropped when no observer is set or the payload is null; a missing "cmd" reads as
     * "", and the full JSON text is delivered only if filterMessage accepts the cmd. Exceptions
     * from the observer are swallowed, so they never reach the proxy.
     */
    private PushMessageHandler pushMessageHandler = new PushMessageHandler() {
        @Override
        public void handlePush(JSONObject pushObj) {
            try {
                if (pushObserver == null) {
                    return;
                }
                if (pushObj == null) {
                    return;
                }
                String cmd = pushObj.optString("cmd");
                if (pushObserver.filterMessage(cmd)) {
                    //最后数据通知
                    pushObserver.onMessage(cmd, pushObj.toString());
                }
            } catch (Exception e) {
                //不做处理
            }
        }
    };

    private MarsSessionHandler sessionHandler = new MarsSessionHandler() {
        @Override
        public void onReportConnectInfo(int cmd, int progress) {
            // Progress is forwarded only when a listener is set, and a RemoteException from it is
            // ignored.
            if (connectionListener != null) {
                try {
                    connectionListener.onProgress(cmd, progress);
                } catch (RemoteException e) {

                }
            }
        }

        @Override
        public int onOpenSession(int errType, String failInfo) {
            //长链接建立成功
            if (errType == 0) {
                // The state is updated before the listener is told, so isConnected already returns
                // true inside onConnected.
                connectType = ConnectType.Connected;
                if (connectionListener != null) {
                    try {
                        connectionListener.onConnected();
                    } catch (RemoteException e) {

                    }
                }
            } else {
                //mars关闭长链接
                connectType = ConnectType.Disonnected;
                // Error type 2 also sends failInfo to the observer as an "auth" push; any other
                // non-zero type only notifies the listener.
                if (errType == 2) {
                    authenticateSession(failInfo);
                }
                if (connectionListener != null) {
                    try {
                        // The listener gets onConnecting first and then onStateChanged with the
                        // raw errType.
                        connectionListener.onConnecting();
                        connectionListener.onStateChanged(errType);
                    } catch (RemoteException e) {
                    }
                }
            }
            // Returns 0 whatever errType was.
            return 0;
        }
    };

    //将失败信息作为auth命令推送给PushObserver
    private void authenticateSession(String failInfo) {
        JSONObject errObj = null;
        try {
            // When failInfo is not valid JSON, a fallback object {"success":false,"errorCode":2}
            // is built instead.
            errObj = new JSONObject(failInfo);
        } catch (JSONException e) {
            errObj = new JSONObject();
            try {
                errObj.put("success", false);
                errObj.put("errorCode", 2);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        try {
            // "cmd" is set to "auth" and overwrites any cmd already in the parsed text; the
            // observer then sees it only if filterMessage("auth") is true.
            errObj.put("cmd", "auth");
            pushMessageHandler.handlePush(errObj);
        } catch (JSONException e) {
        }
    }

    @Override
    public boolean isConnected() {
        // Connecting also counts, so this returns true while a session is still being opened.
        return connectType == ConnectType.Connected || connectType == ConnectType.Connecting;
    }

    @Override
    public void init(Context context, MarsServiceProfile profile) {
        attachContext(context);
        // attachContext runs first, so the proxy has its handlers before the profile is set.
        marsService.setProfile(profile);
    }

    @Override
    public void setBackground(boolean foreground) {
        if (marsService != null) {
            marsService.setForeground(foreground);
        }
    }

    @Override
    public void setConnectionListener(YunConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public void setPushObserver(PushObserver pushObserver) {
        this.pushObserver = pushObserver;
    }

    @Override
    public void disconnect(boolean reset) {
        // Only reset closes the session; with false the connection is left as it is.
        if (reset) {
            closeSession();
        }
    }

    public void logout() {
        // Unlike closeSession, the profile and config on the proxy are not cleared here.
        marsService.destroyService();
        connectType = ConnectType.Disonnected;
    }

    @Override
    public void setDebugMode(boolean debugMode) {

    }

    @Override
    public MessageManager getMessageManager() {
        if (messageManager == null) {
            messageManager = new MessageManagerImpl(this);
        }
        return messageManager;
    }

    @Override
    public GroupManager getGroupManager() {
        if (groupManager == null) {
            groupManager = new GroupManagerImpl(this);
        }
        return groupManager;
    }

    @Override
    public CMDManager getCMDManager() {
        if (cmdManager == null) {
            cmdManager = new CMDMarsImpl();
        }
        return cmdManager;
    }

    @Override
    public void addRemoteListener(RemoteListener listener) {
        marsService.setRemoteListener(listener);
    }

    @Override
    public void cancelAll() {

    }

    public void attachContext(Context context) {
        // Until this runs, the handlers above are never given to the proxy, so its session and
        // push callbacks have nowhere to arrive.
        marsService.setContext(context);
        marsService.accountInfo = accountInfo;
        context_ = context;
        // The push handler is registered under id 3.
        marsService.setPushHandler(3, pushMessageHandler);
        marsService.setSessionHandler(sessionHandler);
    }

    /**
     * This implementation opens its session through login.
     */
    @Override
    public void connect(@NonNull YunConfig config) {
        // Only the HTTP URL and Mars profile from config are used here; the open token is not
        // read.
        login(config);
    }

    /**
     * 此处connectType 可认为是一个状态锁 防止同时多次进入
     */
    @Override
    public void login(YunConfig config) {
        YZJLog.logToChannel("yzj-im", "YunIMMars login, method start");
        synchronized (lock) {
            if (connectType == ConnectType.Connected ||
                    connectType == ConnectType.Connecting) {
                YZJLog.logToChannel("yzj-im", "YunIMMars login, connType is " +
                        (connectType == null ? "" : connectType.name()) + ", do nothing, return");
                return;
            }
            YZJLog.logToChannel("yzj-im", "YunIMMars login, do open session, set connType to connecting");
            // HTTP_URL changes only when a session is really opened, never on the early return
            // above.
            HTTP_URL = config.getHttpUrl() + "/";
            // The state is set to Connecting before openSession, so any later login that reaches
            // the lock returns early until the session fails or is closed.
            connectType = ConnectType.Connecting;
            marsService.setProfile(config.getMarsProfile());
            marsService.setConfig(config);
            marsService.openSession();
        }
    }

    public void closeSession() {
        //清理mars session
        synchronized (lock) {
            // The state resets first and the profile and config are cleared, so the next login
            // must bring them again from its config.
            connectType = ConnectType.Disonnected;
            marsService.resetSession();
            marsService.setProfile(null);
            marsService.setConfig(null);
        }
    }

    @Override
    public SendManager getSendManager() {
        // Built on first call and cached in the inherited field, then reused.
        if (sendManger == null) {
            sendManger = new SendManagerImpl(this);
        }
        return sendManger;
    }
}
