/*
 * Turns the system's screen-on, screen-off and unlock broadcasts into calls on a single
 * ScreenStatusListener. The constructor builds a filter for the three actions, register() attaches
 * the inner receiver to the stored context, and each broadcast is matched against the actions and
 * forwarded to whichever listener is set at that moment. unregister() must pair with an earlier
 * register(), since the framework rejects unregistering a receiver that is not registered.
 */
package com.galvonex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕锁屏解锁广播监听管理器
 */
public class ScreenStatusManager {

    private Context context;
    private IntentFilter intentFilter = null;
    private ScreenStatusListener listener = null;

    public ScreenStatusManager(Context context) {
        this.context = context;
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
    }


    /**
     * The listener can be swapped or cleared at any time; while it is null, received broadcasts
     * are dropped.
     */
    public void setListener(ScreenStatusListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (context != null) {
            context.registerReceiver(screenReceiver, intentFilter);
        }
    }

    public void unregister() {
        if (context != null) {
            context.unregisterReceiver(screenReceiver);
        }
    }

    public interface ScreenStatusListener {
        void onScreenOn();//屏幕点亮
        void onScreenOff();//屏幕锁屏
        void onUserPresent();//屏幕解锁
    }

    /**
     * Only the three filtered actions are delivered here; an action matching none of the branches
     * is ignored.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (listener != null) {
                    listener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (listener != null) {
                    listener.onScreenOff();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (listener != null) {
                    listener.onUserPresent();
                }
            }
        }
    };
}
