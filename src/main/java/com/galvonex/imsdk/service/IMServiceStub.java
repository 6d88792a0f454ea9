/*
 * Binder implementation behind IMServiceNative that turns IPC calls into calls on process-local
 * singletons. send pulls a "commands" map out of the bundle and hands it to a new CMDManagerImpl.
 * connect writes the token, eid and server URL into NetWorkManager and, if asked, starts push
 * login. The remaining methods forward observers, the connection listener and the debug flag to
 * PushManager, while disconnect chooses between push logout and re-enabling push. cancelAll does
 * nothing.
 */
package com.galvonex.imsdk.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.galvonex.imsdk.IMService;
import com.galvonex.imsdk.PushObserver;
import com.galvonex.imsdk.TaskWrapper;
import com.galvonex.imsdk.YunConnectionListener;
import com.galvonex.imsdk.manager.local.CMDManagerImpl;
import com.galvonex.imsdk.push.PushManager;
import com.galvonex.imsdk.push.PushUtils;
import com.galvonex.networksdk.NetWorkManager;

import java.util.HashMap;

public class IMServiceStub extends IMService.Stub {

    @Override
    public void cancelAll() throws RemoteException {
        // cancel is not supported

    }

    private void dispatchCommands(Bundle data) {
        // Raw HashMap read from the serializable extra "commands"; if the key is missing this is
        // null and passed on as is.
        HashMap innerQueues = (HashMap) data.getSerializable("commands");
        // A fresh manager is built for every send call, so no manager state carries over between
        // tasks.
        CMDManagerImpl manager = new CMDManagerImpl();
        manager.pushQueries(innerQueues, null);
    }

    /**
     * 接收信息，并分发指令
     */
    @Override
    public void send(TaskWrapper taskWrapper, Bundle data) throws RemoteException {
        // The task wrapper is only checked for null; its content is not read, and only the
        // bundle's commands are dispatched.
        if (taskWrapper == null || data == null)
            return;
        dispatchCommands(data);
    }

    @Override
    public void connect(String openToken, String currentServerUrl, String currentEid, boolean needStartPush)
            throws RemoteException {
        // Network settings are written before push login starts, so handleLogin runs with the new
        // token, eid and URL already in place.
        NetWorkManager.getInstance().setOpenToken(openToken);
        NetWorkManager.getInstance().setEid(currentEid);
        NetWorkManager.getInstance().setServerUrl(currentServerUrl);
        if(needStartPush){
            PushManager.getInstance().setOpenToken(openToken);
            PushUtils.handleLogin();
        }
    }

    @Override
    public void disconnect(boolean isLogout) {
        // true means a full push logout; false leaves the session and only turns push back on.
        if(isLogout){
            PushUtils.handleLogout();
        }else{
            PushUtils.setPushEnabled(true);
        }
    }

    @Override
    public void registerPushMessageFilter(PushObserver pushObserver) {
        PushManager.getInstance().addObserver(pushObserver);
    }

    @Override
    public void unregisterPushMessageFilter(PushObserver pushObserver) {
        PushManager.getInstance().removeObserver(pushObserver);
    }

    @Override
    public void setConnectListener(YunConnectionListener connectListener) {
        PushManager.getInstance().setConnectionListener(connectListener);
    }

    @Override
    public void setDebugMode(boolean debug) {
        PushManager.getInstance().setDebugLog(debug);
    }
}
