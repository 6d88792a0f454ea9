/*
 * Implements the IM facade inside the current process by handing work to the PushManager singleton
 * and the PushUtils helpers. connect gives the open token to PushManager, sets the shared HTTP_URL
 * base, then calls PushUtils.handleLogin. disconnect either logs out or only re-enables push.
 * Listener, observer and debug setting are passed on to PushManager, and the managers are created
 * lazily on first request.
 */
package com.galvonex.imsdk.core.impl;

import android.content.Context;

import androidx.annotation.NonNull;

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
import com.galvonex.imsdk.manager.local.CMDManagerImpl;
import com.galvonex.imsdk.mars.service.MarsServiceProfile;
import com.galvonex.imsdk.push.PushManager;
import com.galvonex.imsdk.push.PushUtils;
import com.galvonex.imsdk.service.RemoteListener;

/**
 * 本进程内通过PushManager实现的IM服务
 */
public class YunIMLocal extends YunIM {
    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void init(Context context, MarsServiceProfile profile) {

    }

    @Override
    public void setConnectionListener(YunConnectionListener connectionListener) {
        // The listener is not kept on this object; PushManager holds it.
        PushManager.getInstance().setConnectionListener(connectionListener);
    }

    @Override
    public void setPushObserver(PushObserver pushObserver) {
        // The observer goes to PushManager.addObserver, and this class keeps no reference to it.
        PushManager.getInstance().addObserver(pushObserver);
    }

    @Override
    public void setBackground(boolean foreground) {

    }

    @Override
    public void disconnect(boolean reset) {
        // With reset the session is ended through PushUtils.handleLogout; without it nothing is
        // torn down and push is only set enabled.
        if (reset) {
            PushUtils.handleLogout();
        } else {
            PushUtils.setPushEnabled(true);
        }

    }

    @Override
    public void setDebugMode(boolean debugMode) {
        // The flag is stored in the inherited isDebug field and also copied into PushManager's
        // debug logging.
        this.isDebug = debugMode;
        PushManager.getInstance().setDebugLog(isDebug);
    }

    @Override
    public void addRemoteListener(RemoteListener listener) {

    }

    @Override
    public void cancelAll() {

    }

    @Override
    public void connect(@NonNull YunConfig config) {
        // Token and base URL are set first, and PushUtils.handleLogin runs last.
        PushManager.getInstance().setOpenToken(config.getOpenToken());
        // HTTP_URL is a base-class field shared by the managers; a trailing slash is appended, so
        // "base" becomes "base/".
        HTTP_URL = config.getHttpUrl() + "/";
        PushUtils.handleLogin();
    }

    @Override
    public void login(YunConfig config) {

    }

    @Override
    public SendManager getSendManager() {
        // Built on first call and cached in the inherited field, so later calls return the same
        // instance bound to this facade.
        if (sendManger == null) {
            sendManger = new SendManagerImpl(this);
        }
        return sendManger;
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
            // Unlike the other managers, the local CMD manager is built without a reference to
            // this facade.
            cmdManager = new CMDManagerImpl();
        }
        return cmdManager;
    }
}
