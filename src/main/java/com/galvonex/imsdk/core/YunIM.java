package com.galvonex.imsdk.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvonex.imsdk.PushObserver;
import com.galvonex.imsdk.YunConnectionListener;
import com.galvonex.imsdk.core.impl.YunIMLocal;
import com.galvonex.imsdk.core.impl.YunIMMars;
import com.galvonex.imsdk.core.impl.YunIMRemote;
import com.galvonex.imsdk.manager.CMDManager;
import com.galvonex.imsdk.manager.GroupManager;
import com.galvonex.imsdk.manager.MessageManager;
import com.galvonex.imsdk.manager.SendManager;
import com.galvonex.imsdk.mars.service.MarsServiceProfile;
import com.galvonex.imsdk.service.RemoteListener;

/**
 * IM SDK entry. One instance per process: the Mars long link when enabled, else the in-process
 * PushManager inside the IM service process, else the proxy to that service.
 */
public abstract class YunIM {
    /** Chooses the Mars long link; set before the first getInstance. */
    public static boolean enabled = false;
    /** True in the process that hosts the IM service. */
    public static boolean isRemoteProcess = false;
    /** Set once IMServiceNative is created. */
    public static boolean serviceCreated = false;
    /** Release builds always use the release long-link ports. */
    public static boolean isRelease = false;
    public static boolean disableHttpDns = false;
    /** Base URL of the IM HTTP requests, set on connect and login. */
    public static String HTTP_URL;

    private static volatile YunIM instance;

    protected boolean isDebug;
    protected Context context_;
    protected YunConfig config;
    protected SendManager sendManger;
    protected MessageManager messageManager;
    protected GroupManager groupManager;
    protected CMDManager cmdManager;

    public static YunIM getInstance() {
        if (instance == null) {
            synchronized (YunIM.class) {
                if (instance == null) {
                    if (enabled) {
                        instance = new YunIMMars();
                    } else if (isRemoteProcess || serviceCreated) {
                        instance = new YunIMLocal();
                    } else {
                        instance = new YunIMRemote();
                    }
                }
            }
        }
        return instance;
    }

    public void setConfig(YunConfig config) {
        this.config = config;
    }

    public YunConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context_;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public abstract boolean isConnected();

    public abstract void init(Context context, MarsServiceProfile profile);

    public abstract void setConnectionListener(YunConnectionListener connectionListener);

    public abstract void setPushObserver(PushObserver pushObserver);

    public abstract void setBackground(boolean foreground);

    public abstract void disconnect(boolean reset);

    public abstract void setDebugMode(boolean debugMode);

    public abstract void addRemoteListener(RemoteListener listener);

    public abstract void cancelAll();

    public abstract void connect(@NonNull YunConfig config);

    public abstract void login(YunConfig config);

    public abstract SendManager getSendManager();

    public abstract MessageManager getMessageManager();

    public abstract GroupManager getGroupManager();

    public abstract CMDManager getCMDManager();
}
