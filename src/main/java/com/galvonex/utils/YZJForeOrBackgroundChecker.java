/*
 * Tracks whether any activity of the app is started by counting lifecycle starts and stops. It
 * tells foreground and background listeners when that count leaves or returns to zero, and it
 * forwards activity creation and destruction to lifecycle callbacks. The shared instance from
 * getInstance hears events only after register is given the Application, and listeners are called
 * in the order they were added.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 应用是否在后台检测
 */
public class YZJForeOrBackgroundChecker implements Application.ActivityLifecycleCallbacks {

    private final Object lock = new Object();
    /**
     * Number of activities started and not yet stopped; zero is treated as the app being in the
     * background.
     */
    private int startedActivityCount = 0;
    /**
     * LinkedHashSet keeps registration order for notifications and ignores a listener added twice.
     */
    private Set<OnForeOrBackgroundListener> foreBackgroundListeners = new LinkedHashSet<>();
    private Set<OnActivityLifeCycleCallBack> lifeCycleCallBacks = new LinkedHashSet<>();

    private static YZJForeOrBackgroundChecker instance;

    /**
     * Creates the shared instance lazily on the first call and returns it afterwards.
     */
    public static YZJForeOrBackgroundChecker getInstance() {
        if (instance == null) {
            instance = new YZJForeOrBackgroundChecker();
        }
        return instance;
    }

    public void addLifeCycleCallBack(OnActivityLifeCycleCallBack callBack) {
        lifeCycleCallBacks.add(callBack);
    }

    /**
     * 添加用于回调处理逻辑
     */
    public void addForeOrBackgroundListener(OnForeOrBackgroundListener listener) {
        foreBackgroundListeners.add(listener);
    }

    /**
     * 设置监听
     */
    public YZJForeOrBackgroundChecker register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        return this;
    }

    /**
     * 移除相应的监听接口实现类对象
     */
    public void removeForeOrBackgroundListener(OnForeOrBackgroundListener listener) {
        // Matches by identity (==), not equals, so only the very object that was added is removed.
        Iterator<OnForeOrBackgroundListener> iterator = foreBackgroundListeners.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == listener) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle bundle) {
        if (!lifeCycleCallBacks.isEmpty()) {
            for (OnActivityLifeCycleCallBack lifeCycleCallBack : lifeCycleCallBacks) {
                // Callbacks receive the saved-state bundle, or null on a fresh start.
                lifeCycleCallBack.onCreated(activity, bundle);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!lifeCycleCallBacks.isEmpty()) {
            for (OnActivityLifeCycleCallBack lifeCycleCallBack : lifeCycleCallBacks) {
                lifeCycleCallBack.onActivityDestroyed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old count, so the first start, from 0 to 1, notifies
        // foreground listeners and later starts do not. Switching activities starts the new one
        // before stopping the old, so the count goes 1, 2, 1 and no event fires.
        if (startedActivityCount++ == 0) {
            if (!foreBackgroundListeners.isEmpty()) {
                for (OnForeOrBackgroundListener foreBackgroundListener : foreBackgroundListeners) {
                    foreBackgroundListener.onApplicationForeBackground(activity);
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement fires the background event when the last started activity stops, with lock
        // held while the listeners run.
        if (--startedActivityCount == 0) {
            //从前台到后台
            synchronized (lock) {
                if (!foreBackgroundListeners.isEmpty()) {
                    for (OnForeOrBackgroundListener foreBackgroundListener : foreBackgroundListeners) {
                        foreBackgroundListener.onApplicationBackground(activity);
                    }
                }
            }
        }
    }


    /**
     * 前后台发生变化的接口
     */
    public interface OnForeOrBackgroundListener {
        /**
         * Called with the activity whose start took the started count from zero to one.
         */
        void onApplicationForeBackground(Activity activity);

        /**
         * Called with the activity whose stop brought the started count back to zero.
         */
        void onApplicationBackground(Activity activity);
    }

    public interface OnActivityLifeCycleCallBack {
        void onCreated(Activity activity, Bundle b);

        void onActivityDestroyed(Activity activity);
    }
}
