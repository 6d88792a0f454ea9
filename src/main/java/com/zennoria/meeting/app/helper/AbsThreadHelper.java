package com.zennoria.meeting.app.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A helper that does its work on a thread of its own (named for it) and hands results back to the
 * main thread. The thread starts on first use; {@link #release()} ends it and drops what is
 * pending.
 */
public abstract class AbsThreadHelper {

    private final String threadName;
    private HandlerThread thread;
    private Handler workHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean released;

    protected AbsThreadHelper(String threadName) {
        this.threadName = threadName;
    }

    /**
     * Runs the work on the helper's thread; nothing runs once released.
     */
    protected synchronized void runInBackground(Runnable work) {
        if (released) {
            return;
        }
        if (workHandler == null) {
            thread = new HandlerThread(threadName);
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        workHandler.post(work);
    }

    /**
     * Hands a result to the main thread, unless the helper was released meanwhile.
     */
    protected void postToMain(Runnable result) {
        mainHandler.post(() -> {
            if (!released) {
                result.run();
            }
        });
    }

    public synchronized void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (thread != null) {
            thread.quit();
            thread = null;
            workHandler = null;
        }
    }
}
