package com.dornemex.eas.eclite.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A service that runs the jobs it is started with one after another on its own thread
 * (handleServiceMessage) and hands each result to the callbacks registered for that job's code,
 * on the main thread.
 */
public abstract class EcLiteBaseService extends Service {

    private static final List<EcLiteMessageCallback> callbacks = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HandlerThread worker;
    private Handler workHandler;

    /** Hears the results posted with the callback's type as code. */
    public static void register(EcLiteMessageCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void unregister(EcLiteMessageCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new HandlerThread(getClass().getSimpleName());
        worker.start();
        workHandler = new Handler(worker.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final EcLiteServiceMessage msg = EcLiteServiceMessage.from(intent);
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleServiceMessage(msg);
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    abstract void handleServiceMessage(EcLiteServiceMessage msg);

    /** Hands response to the callbacks whose type is what. */
    protected void postResult(final int what, final Response response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EcLiteMessageCallback callback : callbacks) {
                    if (callback.getType() == what) {
                        callback.onMessage(response);
                    }
                }
            }
        });
    }
}
