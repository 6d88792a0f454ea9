/*
 * Watches the system connectivity broadcast and tells registered observers, on the main thread,
 * when the active network type changes. Observers are held weakly in two SafeWeakObserverList
 * instances guarded by lock, and the receiver stays registered only while either list has an
 * entry. Each broadcast is compared with lastNetworkType, which is -1 when nothing is connected; a
 * change posts one PerformRunnable per observer through ThreadPool.postToMain. Broadcasts within
 * two seconds of the receiver's registration only update lastNetworkType and notify no one.
 */
package com.calnetec.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnetec.common.log.LogEx;
import com.calnetec.common.thread.ThreadPool;
import com.calnetec.common.utils.NetworkUtils;

public class NetworkObserver {
    private final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    private final Object lock = new Object();
    private final SafeWeakObserverList<INetworkObserver> observers = new SafeWeakObserverList<>();
    private final SafeWeakObserverList<INetworkObserver> foregroundObservers = new SafeWeakObserverList<>();
    private boolean receiverRegistered = false;
    /**
     * Starts at -99, which matches neither -1 nor any connected type, so the first change handled
     * after watching starts is always reported, with oldType -99 if no earlier broadcast set a
     * value.
     */
    private int lastNetworkType = -99;
    private boolean foreground = true;
    private boolean destroyed = false;
    private long lastChangeTime;
    private final ConnectivityManager connectivityManager;
    private final Context context;

    /**
     * Registered without a handler, so onReceive runs on the main thread. The two-second window
     * after startWatching absorbs the sticky broadcast sent on registration: it records the
     * current connected type as the baseline, and leaves the old value when nothing is connected.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long now = System.currentTimeMillis();
            if (Math.abs(now - lastChangeTime) <= 2000L) {
                LogEx.debug("NetworkObserver", "onReceive: in 2 second");
                NetworkInfo info = NetworkUtils.getActiveNetworkInfo2(connectivityManager);
                if (info != null && info.isConnected()) {
                    lastNetworkType = info.getType();
                }
                return;
            }
            handleNetworkChanged();
        }
    };
    private static volatile NetworkObserver instance;

    private NetworkObserver(Context context) {
        // The application context is kept so the singleton does not hold an activity alive.
        this.context = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkObserver getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkObserver.class) {
                if (instance == null) {
                    instance = new NetworkObserver(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the active network, maps "not connected" to -1 and notifies only when the type
     * differs; a switch from TYPE_WIFI to TYPE_MOBILE is reported, while a second broadcast for
     * the same mobile network is not.
     */
    private void handleNetworkChanged() {
        int lastType = lastNetworkType;
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo2(connectivityManager);
        if (info != null && info.isConnected()) {
            lastNetworkType = info.getType();
        } else {
            lastNetworkType = -1;
        }
        LogEx.info("NetworkObserver", "handleNetworkChanged foreground: %b, lastType: %d, currType: %d, info: %s", foreground, lastType, lastNetworkType, info);
        if (lastType != lastNetworkType) {
            performNetworkChanged(lastType, lastNetworkType);
        }
    }

    /**
     * Iterating each list yields a snapshot of live observers; the posted runnables hold strong
     * references, so each observer stays reachable until its runnable runs. destroyed is checked
     * here and again inside each runnable.
     */
    private void performNetworkChanged(int oldType, int newType) {
        if (destroyed) {
            LogEx.debug("NetworkObserver", "performNetworkChanged destroyed");
            return;
        }
        boolean connected = -1 != newType;
        synchronized (lock) {
            for (INetworkObserver observer : observers) {
                ThreadPool.postToMain(new PerformRunnable(observer, connected, oldType, newType, false));
            }
            for (INetworkObserver observer : foregroundObservers) {
                ThreadPool.postToMain(new PerformRunnable(observer, connected, oldType, newType, true));
            }
        }
    }

    /**
     * Entries from observers are built with isBack false, so limitForeground is true and they are
     * called only while foreground is true; entries from foregroundObservers are called whatever
     * foreground holds.
     */
    private class PerformRunnable implements Runnable {
        private final INetworkObserver observer;
        private final boolean limitForeground;
        private boolean connected;
        private int oldType;
        private int newType;

        PerformRunnable(INetworkObserver observer, boolean connected, int oldType, int newType, boolean isBack) {
            this.observer = observer;
            this.limitForeground = !isBack;
            this.connected = connected;
            this.oldType = oldType;
            this.newType = newType;
        }

        @Override
        public void run() {
            if (destroyed) {
                LogEx.debug("NetworkObserver", "performNetworkChanged runnable destroyed");
                return;
            }

            LogEx.debug("NetworkObserver", String.format("performNetworkChanged mLimitForeground: %b, mForeground: %b", limitForeground, foreground));
            if (!limitForeground || foreground) {
                // A throwing observer is caught and logged, so it does not break the main thread
                // or the other posted runnables.
                try {
                    observer.onNetworkChanged(connected, oldType, newType, foreground);
                } catch (Throwable tr) {
                    LogEx.error("NetworkObserver", "performNetworkChanged", tr);
                }
            }
        }
    }

    /**
     * The flag keeps the receiver from being registered twice, and lastChangeTime marks the start
     * of the two-second window.
     */
    private NetworkObserver startWatching() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            lastChangeTime = System.currentTimeMillis();
            context.registerReceiver(receiver, intentFilter);
        }
        return this;
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered, which the flag avoids.
     */
    private NetworkObserver stopWatching() {
        if (receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(receiver);
        }
        return this;
    }

    /**
     * Runs after each registration change and holds lock so the receiver's state follows the list
     * contents.
     */
    private void checkWatching() {
        synchronized (lock) {
            boolean hasObserver = !observers.isEmpty() || !foregroundObservers.isEmpty();
            LogEx.debug("NetworkObserver", "checkWatching hasObserver: " + hasObserver);
            if (hasObserver) {
                startWatching();
            } else {
                stopWatching();
            }
        }
    }

    /**
     * Keeps an observer in one list only: it is taken out of foregroundObservers before being
     * added to observers, and a second registration adds nothing.
     */
    public void registerObserver(INetworkObserver observer) {
        LogEx.debug("NetworkObserver", "registerObserver observer: " + observer);
        synchronized (lock) {
            // 网络状态变化的监听者只注册一份即可
            foregroundObservers.remove(observer);
            observers.add(observer);
        }
        checkWatching();
    }

    /**
     * Removes from both lists and rechecks the receiver only when one of them held the observer.
     */
    public void unregisterObserver(INetworkObserver observer) {
        boolean unregistered = false;
        synchronized (lock) {
            if (observers.remove(observer)) {
                LogEx.debug("NetworkObserver", "unregisterObserver observer: " + observer);
                unregistered = true;
            }
            if (foregroundObservers.remove(observer)) {
                LogEx.debug("NetworkObserver", "unregisterObserver back observer: " + observer);
                unregistered = true;
            }
        }
        if (unregistered) {
            checkWatching();
        }
    }

    /**
     * connected is false exactly when newType is -1; the types are NetworkInfo.getType() values.
     */
    public interface INetworkObserver {
        void onNetworkChanged(boolean connected, int oldType, int newType, boolean foreground);
    }
}
