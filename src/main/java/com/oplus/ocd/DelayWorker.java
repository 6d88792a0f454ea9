package com.oplus.ocd;

import android.os.Handler;
import android.os.Looper;
import android.util.Slog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Posts delayed work of serial time queues on the OCDMgrThread looper.
 */
public class DelayWorker {
    static private final String TAG = "DelayWorker";
    /**
     * volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile DelayWorker instance;
    private final Handler handler;

    /**
     * The OCDMgrThread looper must exist. Otherwise construction throws IllegalStateException and
     * instance stays null, so a later getInstance tries again.
     */
    private DelayWorker() {
        Looper looper = OCDMgrThread.getInstance().getLooper();
        if (looper == null)
            throw new IllegalStateException("DelayWorker: OCDMgrThread's looper is null.");
        handler = new Handler(looper);
    }

    /**
     * Posts the source queue for execution at the given time; concurrent and non time queues are rejected.
     *
     * @param sourceQueue the SourceQueue containing the delayed work
     * @param when        scheduled uptime for execution, in milliseconds
     */
    private void enqueueDelayed(SourceQueue sourceQueue, long when) {
        if (sourceQueue == null || sourceQueue.attr == null) {
            return;
        }
        QueueAttr attr = sourceQueue.attr;
        // Only serial, exclusive queues are accepted; any other queue is logged and dropped.
        if (attr.concurrent) {
            Slog.e(TAG, " call enqueueTask in concurrent queue ");
            return;
        } else if (!attr.exclusive) {
            Slog.e(TAG, " call enqueueTask in non time queue ");
            return;
        }

        if (OCDDebugConfig.dispatchLogEnabled) {
            Slog.d(TAG, " enqueueTask sourceQueue = " + sourceQueue + ", when = " + when);
        }

        // postAtTime uses the uptimeMillis time base, so when must be on that clock.
        handler.postAtTime(() -> runDelayed(sourceQueue, when), when);
    }

    protected static DelayWorker getInstance() {
        if (instance == null) {
            synchronized (DelayWorker.class) {
                if (instance == null) {
                    instance = new DelayWorker();
                }
            }
        }
        return instance;
    }

    /**
     * Scheduled time comes, need to join work list
     *
     * @param sourceQueue the SourceQueue containing the delayed work
     * @param when        scheduled uptime for execution, in milliseconds
     */
    private static void runDelayed(final SourceQueue sourceQueue, final long when) {
        if (OCDDebugConfig.dispatchLogEnabled) {
            Slog.d(TAG, " DelayWork run sourceQueue = " + sourceQueue + ", when = " + when);
        }
        // Add to queue for processing:
        WorkDispatch.pushAsyncWork(sourceQueue, null);
    }

    /**
     * Schedules the delayed object once, at its deadline
     *
     * @param sourceQueue    the SourceQueue containing the delay work
     * @param dispatchObject delayed work object
     */
    protected void schedule(SourceQueue sourceQueue, DispatchObject dispatchObject) {
        AtomicBoolean pending = dispatchObject.pending;
        if (pending != null) {
            // The flag lets each object be posted only once; while it is true, further calls do
            // nothing. A null flag means nothing is ever scheduled.
            if (pending.compareAndSet(false, true)) {
                DelayWorker.getInstance().enqueueDelayed(sourceQueue, dispatchObject.deadline);
            }
        }
    }

    /**
     * @return handler
     */
    protected Handler getHandler() {
        return handler;
    }

}
