/*
 * Client-side bridge that forwards IM calls to IMServiceNative through a binder, starting and
 * binding the service on demand. Tasks passed to send are queued in IMTaskWorker, which calls
 * dispatchTask. dispatchTask and the direct methods (connect, disconnect, setDebugMode,
 * registerPushMessageFilter, setConnectListener) all check remoteService; while it is null they
 * only start and bind the service, then return without forwarding. When onServiceConnected
 * arrives, remoteService is set, stored push observers are registered, the remote listener gets
 * status 0 and the connection listener is passed across. onServiceDisconnected undoes this and
 * reports status 1.
 */
package com.galvonex.imsdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.galvonex.imsdk.IMService;
import com.galvonex.imsdk.PushObserver;
import com.galvonex.imsdk.YunConnectionListener;
import com.galvonex.imsdk.utils.IMSdkUtils;
import com.galvonex.imsdk.wrapper.AbsTaskWrapper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;

import java.util.HashSet;
import java.util.Set;

/**
 * 绑定 {@link IMServiceNative}，并将调用转发给远程服务；
 * 未绑定时先启动并绑定服务
 */
public class IMServiceProxy implements ServiceConnection {
    /**
     * Passed to bindService as the ServiceConnection in every binding path, so it must be assigned
     * before any call that may bind; otherwise no connection callback can reach this proxy.
     */
    public static IMServiceProxy instance;
    /**
     * Used for startService and bindService calls; IMServiceNative.onCreate assigns it with its
     * application context.
     */
    public static Context appContext;

    /**
     * Null until onServiceConnected succeeds, and reset to null on disconnect or on any failure
     * while connecting. Every forwarding method treats null as "not bound yet".
     */
    private IMService remoteService;

    /**
     * Holds queued tasks and calls dispatchTask for each one in order. cancelAll empties it.
     */
    private final IMTaskWorker taskWorker;

    /**
     * Replayed to the service on each connect and unregistered then cleared on disconnect. Nothing
     * in the shown code adds to it, so callers must fill it directly.
     */
    public Set<PushObserver> pushObservers = new HashSet<>();

    /**
     * Handed to the service once it connects, and cleared on the service side when it disconnects.
     */
    public YunConnectionListener connectListener;

    private RemoteListener remoteListener;

    private IMServiceProxy() {
        // The worker takes dispatchTask as its callback, so queued tasks end up in the same binder
        // path as direct calls.
        this.taskWorker = new IMTaskWorker(this::dispatchTask);
    }

    /**
     * When remoteService is null, this call only starts and binds the service and returns, so the
     * task it was given is not sent to the service by this call.
     */
    private void dispatchTask(AbsTaskWrapper taskWrapper) {
        if (remoteService == null) {
            Intent remoteServiceIntent = new Intent(appContext, IMServiceNative.class);
            appContext.startService(remoteServiceIntent);
            if (!appContext.bindService(remoteServiceIntent, instance, Context.BIND_AUTO_CREATE))
                YZJLog.error("IMServiceProxy", "remote service bind failed");
            return;
        }

        try {
            // The task and its bundle travel together; on the service side IMServiceStub.send
            // ignores the call if either is null.
            remoteService.send(taskWrapper, taskWrapper.getBundle());
        } catch (RemoteException ignore) {
            YZJLog.error("IMServiceProxy", "RemoteException");
            try {
                // On a binder failure the task still gets a result: an error Response wrapping a
                // ServerException with code 111, serialized and fed to handleData. Any exception
                // from that path, including a null serialization result, is swallowed.
                taskWrapper.handleData(IMSdkUtils.serialize(Response.error(new ServerException(111, "RemoteException"))));
            } catch (Exception ignored) {
            }
        }
    }

    public void setRemoteListener(RemoteListener remoteListener) {
        this.remoteListener = remoteListener;
    }

    /**
     * 远程服务已连接
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the binder, then registers each stored observer, reports status 0 and sets the
        // connection listener, in that order. If any remote call throws, remoteService goes back
        // to null, so later calls try binding again. Observers registered before the failure stay
        // registered on the service side.
        try {
            remoteService = IMService.Stub.asInterface(service);
            if (pushObservers != null) {
                for (PushObserver po : pushObservers) {
                    remoteService.registerPushMessageFilter(po);
                }
            }
            if (remoteListener != null)
                remoteListener.onStatus(0);

            remoteService.setConnectListener(connectListener);
        } catch (Exception e) {
            remoteService = null;
        }
    }

    /**
     * 远程服务已断开
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Unregisters and clears observers, reports status 1 and clears the remote connection
        // listener. Exceptions are ignored so that remoteService is always reset at the end.
        try {
            if (pushObservers != null) {
                for (PushObserver po : pushObservers) {
                    remoteService.unregisterPushMessageFilter(po);
                }
                pushObservers.clear();
            }
            if (remoteListener != null)
                remoteListener.onStatus(1);
            if (remoteService != null)
                remoteService.setConnectListener(null);
        } catch (Exception ignore) {
        }
        remoteService = null;

    }


    /**
     * Queues the task; the worker hands it to the bound service in order.
     */
    public void send(AbsTaskWrapper taskWrapper) {
        // Only enqueues; nothing is sent until the worker reaches this task. If the service is
        // unbound at that point, dispatchTask binds instead of sending.
        taskWorker.add(taskWrapper);
    }

    public void cancelAll() {
        // Pending local tasks are dropped first, even when no service is bound; the remote cancel
        // happens only when remoteService is set.
        taskWorker.clear();

        try {
            if (remoteService == null)
                return;
            remoteService.cancelAll();
        } catch (RemoteException ignore) {
        }
    }

    /**
     * If unbound, this starts and binds the service but does not connect; the caller must call
     * again after onServiceConnected for the credentials to reach the service.
     */
    public void connect(String openToken, String currentServerUrl, String currentEid, boolean needStartPush
    ) {
        try {
            if (remoteService == null) {
                Intent remoteServiceIntent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(remoteServiceIntent);
                if (!appContext.bindService(remoteServiceIntent, instance, Context.BIND_AUTO_CREATE))
                    YZJLog.error("IMServiceProxy", "remote service bind failed");
                return;
            }
            remoteService.connect(openToken, currentServerUrl, currentEid, needStartPush);
        } catch (RemoteException ignore) {
        }
    }


    /**
     * Returns false only when it had to start binding, in which case the observer was not
     * registered. A RemoteException still returns true. The observer is not added to
     * pushObservers, so it is not replayed after a reconnect.
     */
    public boolean registerPushMessageFilter(PushObserver pushObserver) {
        try {
            if (remoteService == null) {
                Intent remoteServiceIntent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(remoteServiceIntent);
                if (!appContext.bindService(remoteServiceIntent, instance, Context.BIND_AUTO_CREATE))
                    YZJLog.error("IMServiceProxy", "remote service bind failed");
                return false;
            }
            remoteService.registerPushMessageFilter(pushObserver);
        } catch (RemoteException e) {
        }
        return true;
    }

    /**
     * Same bind-first rule as connect: when unbound, isLogout is not passed on by this call.
     */
    public void disconnect(boolean isLogout) {
        try {
            if (remoteService == null) {
                Intent remoteServiceIntent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(remoteServiceIntent);
                if (!appContext.bindService(remoteServiceIntent, instance, Context.BIND_AUTO_CREATE))
                    YZJLog.error("IMServiceProxy", "remote service bind failed");
                return;
            }
            remoteService.disconnect(isLogout);
        } catch (RemoteException ignore) {
        }
    }

    /**
     * When unbound, the debug flag is dropped and only a bind is started.
     */
    public void setDebugMode(boolean debug) {
        try {
            if (remoteService == null) {
                Intent remoteServiceIntent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(remoteServiceIntent);
                if (!appContext.bindService(remoteServiceIntent, instance, Context.BIND_AUTO_CREATE))
                    YZJLog.error("IMServiceProxy", "remote service bind failed");
                return;
            }
            remoteService.setDebugMode(debug);
        } catch (RemoteException ignore) {
        }
    }

    /**
     * False means the service was not bound yet and the listener was not passed; the field
     * connectListener is not updated here, so onServiceConnected will send whatever that field
     * holds.
     */
    public boolean setConnectListener(YunConnectionListener connectListener) {
        try {
            if (remoteService == null) {
                Intent remoteServiceIntent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(remoteServiceIntent);
                if (!appContext.bindService(remoteServiceIntent, instance, Context.BIND_AUTO_CREATE))
                    YZJLog.error("IMServiceProxy", "remote service bind failed");
                return false;
            }
            remoteService.setConnectListener(connectListener);
        } catch (RemoteException ignore) {
        }
        return true;
    }
}
