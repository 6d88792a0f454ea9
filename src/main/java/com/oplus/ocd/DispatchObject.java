/*
 * Wraps one runnable task for a source queue with its priority, label, deadline and ordering key,
 * and runs it through the static invoke path. invoke skips the task when it is null, its work item
 * flag is cleared or the queue is drained. Otherwise it calls beginDispatch, raises thread QoS
 * around task.run() when needed and brackets the run with the queue executor's hooks. On both
 * normal and exceptional exit it then calls endDispatch, which undoes the per-thread state.
 * Instances sort by deadline then sequence number, reset() hands out a new sequence number, and
 * signal() releases a one-permit semaphore owned by each object.
 */
package com.oplus.ocd;

import android.os.SystemClock;
import android.util.Slog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * DispatchObject
 * A task scheduled on a source queue, ordered by deadline and sequence number.
 *
 */
public class DispatchObject implements Comparable<DispatchObject> {

    private static final String TAG = "OCD.DispatchObject";

    /**
     * Run time above which endDispatch reports a dispatch as abnormal: one hour in ms, compared
     * against uptime differences. DispatchQueue.checkSlowThreads reuses it to find stuck threads.
     */
    static final long abnormalDispatchTime = TimeUnit.HOURS.toMillis(1L);
    /**
     * Shared by every instance. incrementAndGet starts at 1, so positive sequence numbers grow in
     * creation order and give FIFO order among equal deadlines.
     */
    private static final AtomicLong positiveSequence = new AtomicLong(0L);
    /**
     * Starts at -1, so the first decrementAndGet in reset() yields -2 and each later call yields a
     * smaller value.
     */
    private static final AtomicLong negativeSequence = new AtomicLong(-1L);

    /**
     * Starts with zero permits and a cap of one, so repeated signal() calls made before anyone
     * waits never stack up more than one permit.
     */
    private final DispatchSemaphore semaphore = new DispatchSemaphore(0, 1, 0);

    /**
     * Associated dispatch task
     */
    protected final Runnable task;

    protected final long deadline;

    protected final int priority;

    protected final String label;

    protected final int queueType;

    /**
     * Same object as the DispatchWorkItem's active flag when the task is one, otherwise null.
     * invoke skips the task once this flag reads false.
     */
    protected final AtomicBoolean workFlag;

    protected volatile int state;
    protected volatile boolean active;

    /**
     * Non-null only when the object is created for a time queue whose pendingPeriod is below the
     * deadline.
     */
    protected AtomicBoolean pending;

    /**
     * Stays 0 for time-queue objects until reset() runs. For other queues it is assigned once in
     * the constructor.
     */
    protected long sequenceNumber;

    /**
     * Cached result of describe(). reset() clears it because the text embeds the sequence number.
     */
    private String description;

    protected DispatchObject(SourceQueue sourceQueue, Runnable task,
            String label, long deadline, int qosClass, long pendingPeriod) {
        state = -1;
        active = true;
        pending = null;
        this.task = task;

        // Priority
        if (qosClass == -1) {
            // -1 means no explicit class, so the queue's QoS is inherited unchanged. Any other
            // value goes through QosUtils.sanitizeQos together with the queue QoS.
            this.priority = sourceQueue.attr.qos;
        } else {
            this.priority = QosUtils.sanitizeQos(qosClass, sourceQueue.attr.qos);
        }

        // Label
        if (label != null) {
            this.label = label;
        } else {
            String queueLabel = sourceQueue.name;
            if (queueLabel != null) {
                this.label = queueLabel;
            } else {
                this.label = "unknown";
            }
        }

        // Deadline
        if (deadline < 0L) {
            // A negative deadline is kept only on a time queue. Elsewhere it becomes
            // Long.MAX_VALUE, which describe() prints as "non" and checkSlowDelivery ignores.
            if (sourceQueue.attr.timeQueue) {
                this.deadline = deadline;
            } else {
                this.deadline = Long.MAX_VALUE;
            }
        } else {
            this.deadline = deadline;
        }

        // Ordering key
        if (sourceQueue.attr.timeQueue) {
            if (pendingPeriod < this.deadline) {
                pending = new AtomicBoolean(false);
            }
        } else {
            // Only non-time queues get a sequence number here, drawn from the shared positive
            // counter.
            sequenceNumber = positiveSequence.incrementAndGet();
        }

        // Work flag
        if (task instanceof DispatchWorkItem) {
            this.workFlag = ((DispatchWorkItem) task).active;
        } else {
            this.workFlag = null;
        }

        this.queueType = sourceQueue.queueId;
    }

    @Override
    public int compareTo(DispatchObject other) {
        /*
         * First sort by deadline; If the deadline is the same, then sort by
         * sequence number.
         */
        int r = Long.compare(deadline, other.deadline);
        // Long.compare avoids the overflow that subtracting Long.MAX_VALUE deadlines would cause.
        // Example: equal deadlines of 500 with sequences 7 and 9 give -1, so the earlier-created
        // object runs first. Any finite deadline sorts before Long.MAX_VALUE.
        if (r == 0) {
            r = Long.compare(sequenceNumber, other.sequenceNumber);
        }
        return r;
    }

    /**
     * Records the dispatch on the worker thread: timestamps, the current object, and the queue's
     * uncaught handler when it has one. For a serial queue it also marks the running thread as the
     * queue owner, falling back to Thread.currentThread() when there is no OThread.
     */
    private static void beginDispatch(long timestamp,
            DispatchObject dispatchObject, OThread ownerThread, SourceQueue sourceQueue) {
        if (ownerThread != null) {
            ownerThread.lastActiveTime = timestamp;
            ownerThread.dispatchTime = timestamp;
            ownerThread.currentDispatch = dispatchObject;
            if (sourceQueue.uncaughtHandler != null) {
                ownerThread.setUncaughtExceptionHandler(sourceQueue.uncaughtHandler);
            }
        }

        if (!sourceQueue.attr.concurrent) {
            if (ownerThread != null) {
                sourceQueue.ownerThread = ownerThread;
            } else {
                sourceQueue.ownerThread = Thread.currentThread();
            }
        }
    }

    /**
     * Undoes beginDispatch and writes stats event 18 for runs longer than abnormalDispatchTime. It
     * then ends the trace span, resets thread priority and clears any interrupt left by the task.
     * Example: start 1000 and end 3601001 give took 3600001 > 3600000, so one event is written.
     */
    private static void endDispatch(int taskHash, DispatchObject dispatchObject, OThread ownerThread,
            SourceQueue sourceQueue, long start, long end, boolean error) {
        if (ownerThread != null) {
            if (!error) {
                // Only clear when error free
                ownerThread.currentDispatch = null;
                ownerThread.setUncaughtExceptionHandler(null);
            } else {
                // On failure, currentDispatch and the uncaught handler stay set while the
                // Throwable propagates. This call fills the cached description for later logging.
                dispatchObject.describe();
            }
            ownerThread.dispatchTime = 0L;
        } else if (error) {
            Slog.w(TAG, "uncaught exception (run) dispatch = " + dispatchObject + ", sq = " + sourceQueue);
        }

        // Clear owner thread
        if (!sourceQueue.attr.concurrent) {
            sourceQueue.ownerThread = null;
        }

        // Abnormal dispatch
        long took = end - start;
        if (took > abnormalDispatchTime) {
            StringBuilder sb = new StringBuilder();
            sb.append(dispatchObject);
            sb.append(",took=");
            sb.append(took);
            sb.append(",now=");
            sb.append(end);
            sb.append(",");
            sb.append(sourceQueue);
            if (OCDDebugConfig.debugFlag1) {
                Slog.e(TAG, "abnormal dispatch time, " + sb);
            }
            OCDStatsLog.writeStatsEvent(18, sb.toString());
        }

        DispatchTrace.traceRunEnd(taskHash, dispatchObject, ownerThread, sourceQueue);

        // Reset current thread priority.
        QosUtils.resetPriorityByQos(dispatchObject, ownerThread);

        // Clear interrupt flag if any
        if (ownerThread != null && ownerThread.interrupted) {
            // Thread.interrupted() both tests and clears the calling thread's interrupt status, so
            // the next task on this thread does not start interrupted. The OThread's own flag is
            // cleared either way.
            if (Thread.interrupted()) {
                // Clear flag
                if (OCDDebugConfig.debugFlag1) {
                    Slog.d(TAG, "clear interrupt, dispatch = " + dispatchObject
                            + ", sq = " + sourceQueue);
                }
            }
            ownerThread.interrupted = false;
        }
    }

    /**
     * Invoke the dispatch object task.
     *
     * @param dispatchObject dispatch object
     * @param ownerThread owner thread
     * @param sourceQueue source queue
     */
    protected static boolean invoke(DispatchObject dispatchObject, OThread ownerThread, SourceQueue sourceQueue) {
        // shipped stays false when the task is null, its work flag is cleared or the queue is
        // drained, and those cases are only logged. The method returns true in every case. A
        // Throwable from the task is rethrown after cleanup.
        boolean shipped = false;

        // Ignore invalid dispatch object
        Runnable task = dispatchObject.task;
        if (task != null) {
            final AtomicBoolean activeFlag = dispatchObject.workFlag;
            if (activeFlag == null || activeFlag.get()) {
                if (!sourceQueue.drained) {
                    shipped = true;

                    // Slow delivery and dispatch checks
                    boolean debugging = false;
                    // Slow-delivery and slow-dispatch checks run only when the debug flag for this
                    // queue kind is set or the queue is closed.
                    if ((OCDDebugConfig.debugFlag512 && sourceQueue.attr.concurrent)
                            || (OCDDebugConfig.debugFlag1024 && !sourceQueue.attr.concurrent)
                            || sourceQueue.closed) {
                        debugging = true;
                    }

                    // Tracing
                    int taskHash = DispatchTrace.traceRunStart(dispatchObject, ownerThread, sourceQueue);

                    long start = SystemClock.uptimeMillis();
                    try {
                        // Called inside the outer try, so a failure here still reaches endDispatch
                        // with error=true.
                        beginDispatch(start, dispatchObject, ownerThread, sourceQueue);
                        int currentQos;
                        int tid;
                        // A plain thread with no OThread reads its QoS from QosUtils and uses tid
                        // -1.
                        if (ownerThread != null) {
                            currentQos = ownerThread.qos;
                            tid = ownerThread.tid;
                        } else {
                            currentQos = QosUtils.getThreadQos();
                            tid = -1;
                        }

                        OCDExecutorService executor = sourceQueue.executor;
                        boolean hasExecutor = executor != null;
                        try {
                            if (hasExecutor) {
                                executor.beforeExecute(sourceQueue, task);
                            }

                            // Raises QoS only when the object's priority is an upgrade over the
                            // thread's current one. The finally restores it even if run() throws,
                            // before afterExecute sees the error.
                            if (QosUtils.isUpgrade(currentQos, dispatchObject.priority)) {
                                int[] origin = QosUtils.setQos(dispatchObject.priority,
                                        currentQos, tid, true, false);
                                try {
                                    task.run();
                                } finally {
                                    QosUtils.restorePriority(origin, ownerThread, currentQos);
                                }
                            } else {
                                task.run();
                            }

                            if (hasExecutor) {
                                sourceQueue.executor.afterExecute(task, null);
                            }
                        } catch (Throwable error) {
                            // afterExecute receives the Throwable, which is then rethrown so the
                            // outer catch can finish the dispatch.
                            if (hasExecutor) {
                                sourceQueue.executor.afterExecute(task, error);
                            }
                            throw error;
                        }
                    } catch (Throwable error2) {
                        // Failure path: it runs the same checks as the normal path, but
                        // endDispatch keeps the thread's current dispatch and handler, and then
                        // the error propagates to the caller.
                        long end = SystemClock.uptimeMillis();
                        if (debugging) {
                            checkSlowDelivery(start, end, dispatchObject, sourceQueue);
                        }
                        endDispatch(taskHash, dispatchObject, ownerThread, sourceQueue,
                                start, end, true);
                        throw error2;
                    }

                    long end2 = SystemClock.uptimeMillis();
                    if (debugging) {
                        checkSlowDelivery(start, end2, dispatchObject, sourceQueue);
                    }

                    endDispatch(taskHash, dispatchObject, ownerThread, sourceQueue,
                            start, end2, false);
                }
            }
        }

        if (!shipped) {
            if (OCDDebugConfig.dispatchLogEnabled) {
                Slog.d(TAG, "run ship " + dispatchObject + ", sq = "
                        + sourceQueue);
            }
        }
        return true;
    }

    private static void checkSlowDelivery(long start, long end, DispatchObject dispatchObject,
            SourceQueue sourceQueue) {
        // flushing marks a queue found running behind schedule. While it is set, the first checked
        // dispatch that starts within 10 ms of its deadline logs the drained state and clears it.
        // Otherwise, a finite positive deadline that starts more than pollInterval ms late sets
        // it. Example: with pollInterval 500, deadline 1000 and start 1600, the lag of 600 > 500
        // turns flushing on. A later object with deadline 2000 started at 2005 has lag 5 <= 10 and
        // turns it off.
        if (sourceQueue.flushing) {
            // Warning first then set done
            if (start - dispatchObject.deadline <= 10L) {
                Slog.w(TAG, "Drained sq = " + sourceQueue + ", start = " + start
                        + ", DO = " + dispatchObject.describe());
                sourceQueue.flushing = false;
            }
        } else {
            final long cd = dispatchObject.deadline;
            if (cd != Long.MAX_VALUE && cd > 0L) {
                final long slowTimeout = sourceQueue.pollInterval;
                if (slowTimeout >= 0L) {
                    if (start - cd > slowTimeout) {
                        sourceQueue.flushing = true;

                        Slog.w(TAG, "Slow delivery = " + dispatchObject.describe()
                                + ", took = " + (start - dispatchObject.deadline)
                                + "ms, sq = " + sourceQueue);
                    }
                }
            }
        }

        long took = end - start;
        final long noSlowWarn = sourceQueue.waitTimeout;
        // A negative waitTimeout disables the slow-dispatch warning. Otherwise any run time above
        // it is logged; for example, waitTimeout 100 and took 150 warns.
        if (noSlowWarn >= 0L) {
            if (took > noSlowWarn) {
                Slog.w(TAG, "Slow dispatch = " + dispatchObject +
                        ", took = " + took + "ms, sq = " + sourceQueue);
            }
        }
    }

    protected void signal(int caller) {
        // Adds one permit only when none is available, because the cap is one and isSource is
        // false.
        semaphore.release(false, caller, label, -1);
    }

    protected void reset() {
        // Gives the object a fresh ordering key. Deadline 0 draws from the negative counter, so
        // among deadline-0 objects the most recently reset one sorts first: resets yielding -2
        // then -3 place the second object ahead. Any other deadline gets the next positive number,
        // which keeps FIFO order.
        if (deadline != 0L) {
            sequenceNumber = positiveSequence.incrementAndGet();
        } else {
            sequenceNumber = negativeSequence.decrementAndGet();
        }
        description = null;
    }

    protected String describe() {
        // Builds comma-separated fields: sequence, queue id, label, deadline (or "non"), priority,
        // and task class@hash. The text is built once and reused until reset() clears it.
        if (description != null) {
            return description;
        }

        StringBuilder sb = new StringBuilder(64);
        sb.append(sequenceNumber);
        sb.append(",");
        sb.append(queueType);
        sb.append(",");
        sb.append(label);
        sb.append(",");
        sb.append(deadline == Long.MAX_VALUE ? "non" : deadline);
        sb.append(",");
        sb.append(priority);
        sb.append(",");
        if (task == null) {
            sb.append("NULL");
        } else {
            String taskLabel = task.getClass().getName();
            sb.append(taskLabel + '@' + Integer.toHexString(task.hashCode()));
        }
        description = sb.toString();
        return description;
    }

    @Override
    public String toString() {
        return "DO{" + describe() + "(w)" + state + "," + active + "," + workFlag + "}";
    }
}
