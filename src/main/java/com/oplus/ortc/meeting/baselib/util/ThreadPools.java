/*
 * Hands out single-thread executors keyed by an integer, so tasks sent to the same number run one
 * at a time in order. It also posts work to the main thread after a delay. Executors are never
 * removed from the map.
 */
package com.oplus.ortc.meeting.baselib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Numbered single-thread executors (one per number, made on first use) and the main thread.
 */
public final class ThreadPools {
    private static final ConcurrentHashMap<Integer, ExecutorService> EXECUTORS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadPools() {
    }

    public static ExecutorService getExecutor(int index) {
        // computeIfAbsent makes at most one executor per index, even under concurrent calls. Its
        // daemon thread, named like omeet-pool-3 for index 3, does not keep the JVM alive.
        return EXECUTORS.computeIfAbsent(index, i -> Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "omeet-pool-" + i);
            thread.setDaemon(true);
            return thread;
        }));
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
