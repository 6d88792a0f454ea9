/*
 * Implements the IM facade for multi-process use by forwarding calls to the static
 * IMServiceProxy.instance. Every forwarding call is skipped when that instance is null, but
 * connect still sets HTTP_URL and setDebugMode still records isDebug. When the proxy's register
 * call for a listener or observer returns false, the value is written straight into the proxy's
 * own fields instead. Managers are created lazily, with a remote CMD manager.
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
import com.galvonex.imsdk.manager.remote.CMDRemoteManagerImpl;
import com.galvonex.imsdk.mars.service.MarsServiceProfile;
import com.galvonex.imsdk.service.IMServiceProxy;
import com.galvonex.imsdk.service.RemoteListener;

/**
 * 多进程通信Api，通过IMServiceProxy转发调用
 */
public class YunIMRemote extends YunIM {
    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void init(Context context, MarsServiceProfile profile) {

    }

    @Override
    public void setConnectionListener(YunConnectionListener connectionListener) {
        if (IMServiceProxy.instance != null) {
            // A false result makes the listener get stored directly in the proxy's connectListener
            // field.
            boolean result = IMServiceProxy.instance.setConnectListener(connectionListener);
            if (!result) {
                IMServiceProxy.instance.connectListener = connectionListener;
            }
        }
    }

    @Override
    public void setPushObserver(PushObserver pushObserver) {
        if (IMServiceProxy.instance != null) {
            // On a false result the observer is appended to pushObservers, so repeated calls that
            // fail add more entries instead of replacing one.
            boolean result = IMServiceProxy.instance.registerPushMessageFilter(pushObserver);
            if (!result) {
                IMServiceProxy.instance.pushObservers.add(pushObserver);
            }
        }
    }

    @Override
    public void setBackground(boolean foreground) {

    }

    @Override
    public void disconnect(boolean reset) {
        if (IMServiceProxy.instance != null) {
            // The reset flag is passed on unchanged.
            IMServiceProxy.instance.disconnect(reset);
        }
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        // The proxy is told first when present, and the local isDebug field is updated either way.
        if (IMServiceProxy.instance != null) {
            IMServiceProxy.instance.setDebugMode(debugMode);
        }
        this.isDebug = debugMode;
    }

    @Override
    public void addRemoteListener(RemoteListener listener) {
        if (IMServiceProxy.instance != null) {
            IMServiceProxy.instance.setRemoteListener(listener);
        }
    }

    @Override
    public void cancelAll() {
        if (IMServiceProxy.instance != null) {
            IMServiceProxy.instance.cancelAll();
        }
    }

    @Override
    public void connect(@NonNull YunConfig config) {
        if (IMServiceProxy.instance != null) {
            // Token, connect id and connect info come from config, and the last argument is always
            // true here.
            IMServiceProxy.instance.connect(config.getOpenToken(), config.getConnectId(), config.getConnectInfo(), true);
        }
        // Runs even with no proxy, so the base URL, with a trailing slash, is set in every case.
        HTTP_URL = config.getHttpUrl() + "/";
    }

    @Override
    public void login(YunConfig config) {

    }

    @Override
    public SendManager getSendManager() {
        // Built on first call and cached in the inherited field, then reused.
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
            // The remote CMD manager is built without a reference to this facade.
            cmdManager = new CMDRemoteManagerImpl();
        }
        return cmdManager;
    }
}
