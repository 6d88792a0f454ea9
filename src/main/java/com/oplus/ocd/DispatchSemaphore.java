/*
 * Pairs a java.util.concurrent.Semaphore with a signed signal counter, so signal() and acquire()
 * can skip the semaphore when no wait is needed. acquire() decrements the counter and waits only
 * when the result is negative. signal() increments it and releases a permit only when the result
 * is zero or less, which means a waiter is owed one. A timed wait that runs out goes through
 * waitAgain, which either withdraws the waiter's decrement or, if a signal already counted it,
 * waits for that permit. Long or interrupted waits write stats events, and tracing and logging
 * follow OCDDebugConfig.
 */
package com.oplus.ocd;

import android.os.Debug;
import android.util.Slog;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * DispatchSemaphore.
 */
public class DispatchSemaphore {

    /**
     * Lower bound for the follow-up wait in waitAgain: one minute in ns.
     */
    private static final long waitWarnNanos = TimeUnit.MINUTES.toNanos(1L);
    /**
     * Length of each slice of an unlimited wait in waitLong. Each slice that expires is logged.
     */
    private static final long longWaitNanos = TimeUnit.MINUTES.toNanos(2L);
    /**
     * Ids start at 1 and appear in logs and in DispatchQueue.describe().
     */
    private static final AtomicInteger idCounter = new AtomicInteger();

    protected final int id;

    /**
     * Signals minus acquires. A positive value is signals not yet consumed, and a negative value
     * counts acquirers that are waiting or about to wait.
     */
    private final AtomicLong signalValue = new AtomicLong();
    private final Semaphore semaphore;
    /**
     * Negative means no cap. Otherwise releasePermits never tops up the semaphore while this many
     * permits are available.
     */
    private final int maxPermits;
    /**
     * Policy mode from the constructor. It is only returned by getPriority() and written into
     * waitLong's stats events.
     */
    private final int priority;

    protected DispatchSemaphore(int initialPermits, int maxCap, int policyMode) {
        this.id = idCounter.incrementAndGet();
        semaphore = new Semaphore(initialPermits);
        this.maxPermits = maxCap;
        priority = policyMode;
    }

    /**
     * The trace flush runs in finally, so it happens even if release throws.
     */
    private void releaseInternal(int permits, int caller, String name) {
        try {
            if (OCDDebugConfig.traceEnabled) {
                DispatchTrace.traceWakeup(this, permits, caller, name);
            }
            semaphore.release(permits);
        } finally {
            if (OCDDebugConfig.traceEnabled) {
                DispatchTrace.flushTraceLog();
            }
        }
    }

    /**
     * Release semaphore
     *
     * @param isSource from source queue first signal
     * @param caller caller
     * @param label label
     */
    private void releasePermits(boolean isSource, int caller, String label) {
        // Semaphores with no cap get one permit per call. Capped ones are topped up only while
        // below the cap: a source signal fills to the cap, and other calls add one. Example: cap 4
        // with 1 available releases 3 for a source signal and 1 otherwise; with 4 available
        // nothing is released.
        if (maxPermits < 0) {
            releaseInternal(1, caller, label);
        } else {
            final int cur_permit = semaphore.availablePermits();
            if (cur_permit < maxPermits) {
                final int next_permit = isSource ? maxPermits - cur_permit : 1;
                releaseInternal(next_permit, caller, label);
            }
        }
    }

    /**
     * Wait semaphore timeout
     *
     * @param timeoutNs timeout nanos. A negative value waits without limit
     * @param caller caller
     * @param label scene name
     * @param retryTime retry times
     */
    private boolean waitInternal(long timeoutNs, int caller, String label, int retryTime) {
        // retryTime counts re-waits after interrupts. The first call uses 0 and one re-wait uses
        // 1, so a second interrupt ends the wait with false.
        if (retryTime > 1) {
            // Give up after the second retry.
            if (OCDDebugConfig.debugFlag1) {
                Slog.d("OCD.DispatchSemaphore", "wait exit name = " + label + ", callType = " + caller
                        + ", timeout " + timeoutNs + ", tryCount = " + retryTime);
            }
            return false;
        }

        long start = 0L;
        boolean acquired = false;
        try {
            if (OCDDebugConfig.dispatchLogEnabled || retryTime > 0) {
                Slog.d("OCD.DispatchSemaphore", "wait start name = " + label + ", callType = " + caller
                        + ", timeout " + timeoutNs + ", tryCount = " + retryTime);
            }

            if (OCDDebugConfig.traceEnabled) {
                DispatchTrace.traceWait(this, timeoutNs, caller, label);
            }

            // A positive timeout does a timed wait and records start for interrupt recovery. Zero
            // does a non-blocking try. A negative value uses waitLong, which loops until a permit
            // is taken.
            if (timeoutNs > 0L) {
                start = System.nanoTime();
                acquired = semaphore.tryAcquire(timeoutNs, TimeUnit.NANOSECONDS);
            } else if (timeoutNs == 0L) {
                acquired = semaphore.tryAcquire();
            } else {
                // Blocks until a permit is taken.
                acquired = waitLong(caller, label);
            }
        } catch (InterruptedException ex) {
            final String describe = "semaphoreWaitSlow Interrupted e = " + ex
                    + ", name = " + label + ", type = " + caller + ", timeout " + timeoutNs
                    + ", permits = " + maxPermits + ", mId = " + id + ", try = " + retryTime;
            if (OCDDebugConfig.debugFlag1) {
                Slog.w("OCD.DispatchSemaphore", describe);
            }
            OCDStatsLog.writeStatsEvent(14, describe);

            /*
             * The interrupt action may make the timeoutNs not accurate,
             * subtract waited nanos and re-wait with the remaining nanos.
             */
            if (start > 0L) {
                // Example: a 100 ms timeout interrupted after 30 ms leaves about 70 ms. A
                // non-positive remainder returns false without waiting again.
                long remaining = start + timeoutNs - System.nanoTime();
                if (remaining > 0L) {
                    acquired = waitInternal(remaining, caller, label, retryTime + 1);
                }
            } else {
                /*
                 * Without a recorded start, retry with timeoutNs without
                 * considering the existing wait time.
                 */
                acquired = waitInternal(timeoutNs, caller, label, retryTime + 1);
            }
        } finally {

            if (OCDDebugConfig.traceEnabled) {
                DispatchTrace.flushTraceBuffer();
            }

            if (OCDDebugConfig.dispatchLogEnabled || retryTime > 0) {
                Slog.d("OCD.DispatchSemaphore", "wait end name = " + label + ", callType = " + caller
                        + ", timeout " + timeoutNs + ", tryCount = " + retryTime);
            }
        }
        return acquired;
    }

    /**
     * Wait semaphore again in case the first wait timed out.
     *
     * @param timeout wait time
     */
    private int waitAgain(long timeout, int caller, String label) {
        // The loop reads the counter and, while it is negative, tries to add back this waiter's
        // decrement, retrying when another thread changed it first. It returns -50 after a
        // successful undo, 0 when the owed permit arrives, and -51 when even that wait fails.
        // Example: acquire moved the counter from 0 to -1 and timed out. If a signal has since
        // moved it to 0, the value reads 0 and the wait takes the released permit. If not, -1
        // becomes 0 and -50 is returned.
        long value;
        do {
            value = signalValue.get();
        } while (value < 0L && !signalValue.compareAndSet(value, value + 1L));
        if (value >= 0L) {
            // A signal arrived after the timeout; wait for its permit.
            long waitTimeout = Math.max(timeout, waitWarnNanos);
            long start = 0L;
            if (OCDDebugConfig.debugFlag1 || OCDDebugConfig.debugFlag32) {
                start = System.nanoTime();
            }
            boolean success = waitInternal(waitTimeout, caller, label + "_again", 0);
            if (OCDDebugConfig.debugFlag1 || OCDDebugConfig.debugFlag32) {
                long time = 0L;
                if (start > 0L) {
                    time = System.nanoTime() - start;
                }
                Slog.d("OCD.DispatchSemaphore", "semaphoreWait again"
                        + " end acquired = " + success + ", timeoutNs = " + timeout
                        + ", oldValue = " + value + ", id = " + id
                        + ", name = " + label + ", callType = " + caller
                        + ", time = " + time);
            }
            return success ? 0 : -51;
        } else {
            if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.debugFlag32) {
                Slog.d("OCD.DispatchSemaphore", "semaphoreWait timeout old = " + value
                        + ", id = " + id);
            }
            return -50;
        }
    }

    /**
     * Waits in two-minute slices until a permit arrives. The first expired slice writes stats
     * event 3, and after success event 4 records how many slices expired. Example: a permit after
     * about five minutes means two expired slices, one event 3 and an event 4 with 2. An interrupt
     * escapes to waitInternal.
     */
    private boolean waitLong(int caller, String label) throws InterruptedException {
        int warnTime = 0;
        boolean acquired = false;
        while (!acquired) {
            acquired = semaphore.tryAcquire(longWaitNanos, TimeUnit.NANOSECONDS);
            if (!acquired) {
                if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.debugFlag32) {
                    Slog.w("OCD.DispatchSemaphore", "long time wait mId = " + id + ", caller = " + caller
                            + ", name = " + label + ", stack = " + Debug.getCallers(12));
                } else if (OCDDebugConfig.debugFlag1) {
                    Slog.w("OCD.DispatchSemaphore", "long time wait mId = " + id + ", caller = " + caller
                            + ", name = " + label);
                }

                if (warnTime == 0) {
                    OCDStatsLog.writeStatsEvent(3,
                            priority + "," + caller + "," + label);
                }
                warnTime++;
            }
        }
        if (warnTime > 0) {
            OCDStatsLog.writeStatsEvent(4,
                    priority + "," + caller + "," + label + "," + warnTime);
        }
        return acquired;
    }

    /**
     * @param isSource is signaled from source queue
     * @param caller caller
     * @param label scene name
     * @param permits appended to the label when tracing
     */
    protected void release(boolean isSource, int caller, String label, int permits) {
        // Tracing changes only the label, which gets "-" and permits appended.
        if (OCDDebugConfig.traceEnabled) {
            releasePermits(isSource, caller, label + "-" + permits);
        } else {
            releasePermits(isSource, caller, label);
        }
    }

    /**
     * Return semaphore policy mode
     */
    protected int getPriority() {
        return priority;
    }

    /**
     * Signal semaphore
     */
    protected boolean signal(int caller, String label) {
        // Example: a waiter moved the counter from 0 to -1, so this call makes it 0 and releases a
        // permit. With no waiter, it goes from 0 to 1 and the next acquire returns at once after
        // taking it back to 0. Returns whether a permit release was attempted.
        final long newval = signalValue.incrementAndGet();
        if (OCDDebugConfig.debugFlag32) {
            Slog.d("OCD.DispatchSemaphore", "semaphoreSignal value = " + newval + ", id = " + id);
        }
        if (newval > 0L) {
            // No waiter to wake
            return false;
        } else {
            // Long.MIN_VALUE after an increment means the counter wrapped past Long.MAX_VALUE, so
            // it is reset to 0 with no release.
            if (newval == Long.MIN_VALUE) {
                if (OCDDebugConfig.debugFlag1) {
                    Slog.w("OCD.DispatchSemaphore", "overflow this = " + id);
                }
                signalValue.set(0L);
                return false;
            }
            // Send wake signal
            releasePermits(false, caller, label);
            return true;
        }
    }

    /**
     * Acquire semaphore
     */
    protected int acquire(OThread ownerThread, int caller, DispatchQueue queue) {
        // When the counter was positive, this consumes a surplus signal and returns 0 without
        // touching the semaphore. Otherwise the wait timeout comes from
        // ContendUtils.computeTimeout through the thread's idleState, and the finally releases the
        // idle slots on every exit from the wait. Returns 0, or waitAgain's -50 or -51.
        final long value = signalValue.decrementAndGet();
        if (OCDDebugConfig.debugFlag32) {
            Slog.d("OCD.DispatchSemaphore", "semaphoreWait value = " + value + ", name = " + queue.name + "_" + ownerThread.threadId + "_"
                    + id);
        }
        boolean acquired = false;
        if (value < 0L) {
            // Did not acquire
            ContendUtils.computeTimeout(queue, ownerThread.idleState);
            final long timeoutNs = ownerThread.idleState.idleNanos;
            try {
                long start = 0L;
                if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.debugFlag32) {
                    start = System.nanoTime();
                }
                acquired = waitInternal(timeoutNs, caller, queue.name, 0);
                if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.debugFlag32) {
                    long time = 0L;
                    if (start > 0L) {
                        time = System.nanoTime() - start;
                    }
                    Slog.d("OCD.DispatchSemaphore", "semaphoreWait end " + acquired + ", timeout = " + timeoutNs
                            + ", available = " + semaphore.availablePermits() + ", name = " + queue.name + "_" + ownerThread.threadId + "_"
                            + id + ", time = " + time);
                }
                if (!acquired) {
                    // Force to wait to resolve race between a signal and the timeout
                    return waitAgain(timeoutNs, caller, queue.name);
                }
            } finally {
                ContendUtils.releaseSlots(queue.idleState, ownerThread.idleState);
            }
        }
        return 0;
    }
}
