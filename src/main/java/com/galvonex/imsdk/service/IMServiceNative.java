/*
 * Android service that hosts an IMServiceStub and hands it out as its binder. On creation it
 * builds the stub, stores the application context in IMServiceProxy.appContext and sets the static
 * YunIM.serviceCreated flag. onBind and asBinder both return that same stub. Each IMService method
 * forwards its arguments to the stub unchanged, so calls made on the service object and calls
 * arriving through the binder reach one shared instance.
 */
package com.galvonex.imsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.galvonex.imsdk.IMService;
import com.galvonex.imsdk.PushObserver;
import com.galvonex.imsdk.TaskWrapper;
import com.galvonex.imsdk.YunConnectionListener;
import com.galvonex.imsdk.core.YunIM;

/**
 * IM 后台服务，所有调用委托给 {@link IMServiceStub}
 */
public class IMServiceNative extends Service implements IMService {

    /**
     * Assigned only in onCreate, so every forwarding method and both binder getters rely on
     * onCreate having run first; before that they would dereference null.
     */
    private IMServiceStub stub;

    @Override
    public void onCreate() {
        super.onCreate();
        stub = new IMServiceStub();
        // IMServiceProxy uses this static context to start and bind this service, and it is set
        // here once the service exists.
        IMServiceProxy.appContext = getApplicationContext();
        YunIM.serviceCreated = true;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns the stub itself, so a client that binds this service talks straight to
        // IMServiceStub rather than through this class's own forwarding methods.
        return stub;
    }

    @Override
    public void cancelAll() throws RemoteException {
        stub.cancelAll();
    }

    @Override
    public void connect(String openToken, String currentServerUrl, String currentEid, boolean needStartPush)
            throws RemoteException {
        stub.connect(openToken, currentServerUrl, currentEid, needStartPush);
    }

    @Override
    public void registerPushMessageFilter(PushObserver pushObserver) throws RemoteException {
        stub.registerPushMessageFilter(pushObserver);
    }

    @Override
    public void disconnect(boolean isLogout) throws RemoteException {
        stub.disconnect(isLogout);
    }

    @Override
    public IBinder asBinder() {
        return stub;
    }

    @Override
    public void send(TaskWrapper taskWrapper, Bundle bundle) throws RemoteException {
        stub.send(taskWrapper, bundle);
    }

    @Override
    public void setDebugMode(boolean debug) throws RemoteException {
        stub.setDebugMode(debug);
    }

    @Override
    public void setConnectListener(YunConnectionListener connectListener) throws RemoteException {
        stub.setConnectListener(connectListener);
    }

    @Override
    public void unregisterPushMessageFilter(PushObserver pushObserver) throws RemoteException {
        stub.unregisterPushMessageFilter(pushObserver);
    }
}
