package com.melvenix.android.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app-wide Otto bus. Events are delivered on the main thread: a post from another thread is
 * handed to the main thread first, since most subscribers update views.
 */
public final class BusProvider {

    private static final Bus BUS = new MainThreadBus();

    private BusProvider() {
    }

    public static Bus getBus() {
        return BUS;
    }

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }

    public static void post(Object event) {
        BUS.post(event);
    }

    private static final class MainThreadBus extends Bus {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                mainHandler.post(() -> MainThreadBus.super.post(event));
            }
        }
    }
}
