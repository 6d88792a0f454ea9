/*
 * Lazily creates shared threading helpers for the process: a fixed-size worker executor, a Handler
 * on the main looper and a dedicated media HandlerThread. Each one is built on first use with
 * double-checked locking over one shared lock. The volatile fields make a fully built object
 * visible to other threads.
 */
package com.calnetec.common.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    private ThreadPool() {
    }

    private static final Object lock = new Object();
    private static volatile HandlerThread mediaThread;
    private static volatile Handler mediaHandler;

    private static volatile Executor workExecutor;
    private static volatile Handler mainHandler;

    public static Looper getMediaLooper() {
        initMediaThread();

        return mediaThread.getLooper();
    }

    public static Executor getExecutor() {
        if (workExecutor == null) {
            synchronized (lock) {
                if (workExecutor == null) {

                    // Core size is twice the processor count plus one, with a floor of 6: 2
                    // processors give 5, which becomes 6, and 4 processors give 9.
                    int corePoolSize = Runtime.getRuntime().availableProcessors();
                    corePoolSize = corePoolSize * 2 + 1;
                    if (corePoolSize < 6) {
                        // if core pool size < 6, init it with 6
                        corePoolSize = 6;
                    }

                    // The queue is unbounded, so the pool never grows past the core size and extra
                    // tasks wait in the queue.
                    final ThreadPoolExecutor tmpWorkExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        private final AtomicInteger threadNumber = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable runnable) {
                            Thread thread = new Thread(runnable, "work-thread-" + threadNumber.getAndIncrement());
                            return thread;
                        }
                    });
                    // Lets idle core threads end after the 10 second keep-alive, so an idle pool
                    // holds no threads.
                    tmpWorkExecutor.allowCoreThreadTimeOut(true);

                    // Assigned only after configuration, so no other thread sees a half-configured
                    // executor.
                    workExecutor = tmpWorkExecutor;
                }
            }
        }

        return workExecutor;
    }

    private static void initMainHandler() {
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }

    private static void initMediaThread() {
        if (mediaThread == null || mediaHandler == null) {
            synchronized (lock) {
                // Both fields are rebuilt together if either is missing; getLooper blocks until
                // the new thread's looper is ready.
                if (mediaThread == null || mediaHandler == null) {
                    mediaThread = new HandlerThread("MediaThread");
                    mediaThread.start();
                    mediaHandler = new Handler(mediaThread.getLooper());
                }
            }
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postToMain(Runnable r) {
        // On the main thread the task runs immediately and synchronously; from any other thread it
        // is queued and runs later.
        if(isMainThread()) {
            r.run();
        } else {
            initMainHandler();
            mainHandler.post(r);
        }
    }

    public static void execute2(NamedRunnable r) {
        getExecutor().execute(r);
    }

}
