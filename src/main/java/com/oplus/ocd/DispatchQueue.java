/*
 * Holds the shared state of a worker pool: the schedule queue, the worker thread list, counters
 * for pending, remaining and slow work, a thread capacity, and a semaphore with no permit cap for
 * waking workers. The constructor fixes the width settings and the capacity. The reporting methods
 * inspect threads and scheduled items and write a stats event once per abnormal episode, guarded
 * by the volatile reported flags. describe() and toString() produce the one-line text embedded in
 * those reports and in dispatch logs.
 */
package com.oplus.ocd;

import android.os.SystemClock;
import android.util.Slog;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DispatchQueue {

    /**
     * Minimum gap between checkSlowThreads scans: two days in ms.
     */
    private static final long idleCheckInterval = TimeUnit.DAYS.toMillis(2L);
    static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Default thread count.
     */
    private static final int defaultThreadCount;
    static {
        // 1.5 times the CPU count, rounded down: 8 CPUs give 8 + 4 = 12, and 3 CPUs give 3 + 1 =
        // 4.
        defaultThreadCount = cpuCount + (cpuCount >> 1);
    }

    protected final AtomicLong state = new AtomicLong();

    /**
     * Schedule queue.
     */
    protected final ConcurrentLinkedQueue<ScheduleObject> scheduled = new ConcurrentLinkedQueue<>();

    /**
     * Thread list.
     */
    protected final ConcurrentLinkedQueue<OThread> threads = new ConcurrentLinkedQueue<>();

    protected final AtomicLong sequence = new AtomicLong();

    protected final AtomicInteger pending = new AtomicInteger();
    protected final AtomicInteger remaining = new AtomicInteger();
    protected final AtomicInteger slowCount = new AtomicInteger();
    protected final AtomicInteger capacity = new AtomicInteger();
    /**
     * A negative max cap means every release adds one permit. The policy mode is 1.
     */
    protected final DispatchSemaphore semaphore = new DispatchSemaphore(0, -1, 1);
    protected final AtomicLong idleState = new AtomicLong();

    protected final int concurrency;
    protected final boolean fixedWidth;
    protected final boolean timeoutEnabled;

    protected final int overCommit;

    protected final String name;

    /**
     * Uptime of the last slow-thread scan. It starts at 0, so the first scan happens on the first
     * call after uptime exceeds idleCheckInterval.
     */
    final AtomicLong lastCheck = new AtomicLong();

    volatile boolean slowReported = false;

    private volatile boolean abnormalReported = false;
    private volatile boolean slowThreadReported = false;

    // Cached description
    private String description;

    protected DispatchQueue(int concurrency, int overCommit, String name, int capacity,
            boolean fixedWidth, boolean timeoutEnabled) {
        this.fixedWidth = fixedWidth;
        this.timeoutEnabled = timeoutEnabled;
        // Fixed-width queues keep the requested concurrency as given. Others pass it through
        // QosUtils.sanitizeQos with -1.
        if (fixedWidth) {
            this.concurrency = concurrency;
        } else {
            this.concurrency = QosUtils.sanitizeQos(concurrency, -1);
        }

        // Only 0 and 1 are accepted. Any other value falls back to 0.
        if (overCommit < 0 || overCommit > 1) {
            if (OCDDebugConfig.debugFlag1) {
                Slog.w("OCD.DispatchQueue", "DispatchQueue illegal mOverCommit = " + overCommit);
            }
            overCommit = 0;
        }
        this.overCommit = overCommit;
        this.name = name;

        // Initialize thread capacity
        if (capacity <= 0) {
            // A non-positive capacity picks a default: 32 for over-commit queues,
            // defaultThreadCount otherwise. remaining starts equal to capacity.
            if (overCommit == 1) {
                capacity = 32;
            } else {
                capacity = defaultThreadCount;
            }
        }
        this.capacity.set(capacity);
        remaining.set(capacity);
    }

    protected void checkAbnormalSchedule(boolean onSchedule, long scheduledCount) {
        // Reports once per episode. The first time scheduledCount is a positive multiple of 200
        // during scheduling, it logs the queue, up to three head items and every thread, then
        // writes stats event 12. Example: counts 200 and 400 yield one report. A later call with
        // onSchedule false and a count of 0 or less re-arms it.
        if (onSchedule && !abnormalReported
                && scheduledCount > 0 && scheduledCount % 200 == 0) {
            abnormalReported = true;
            StringBuilder sb = new StringBuilder();
            sb.append(this);
            sb.append(",now=");
            sb.append(SystemClock.uptimeMillis());
            sb.append(",");
            long i = 0L;
            for (ScheduleObject sc : scheduled) {
                sb.append(sc);
                sb.append("(d);");
                i++;
                if (i >= 3L) {
                    break;
                }
            }
            for (OThread thread : threads) {
                sb.append(thread.dumpState(false, false));
                sb.append(";");
            }
            if (OCDDebugConfig.debugFlag1) {
                Slog.e("OCD.DispatchQueue", "abnormal schedule size, " + sb);
            }
            OCDStatsLog.writeStatsEvent(12, sb.toString());
        } else if (!onSchedule && abnormalReported && scheduledCount <= 0) {
            abnormalReported = false;
        }
    }

    /**
     * Check slow threads.
     */
    protected void checkSlowThreads() {
        final long now = SystemClock.uptimeMillis();
        final long lastVal = lastCheck.get();
        if (now - lastVal > idleCheckInterval) {
            // compareAndSet lets only one of several concurrent callers run the scan for a given
            // interval.
            if (lastCheck.compareAndSet(lastVal, now)) {
                StringBuilder sb = new StringBuilder();
                boolean reportable = false;
                for (OThread thread : threads) {
                    final long start = thread.lastActiveTime;
                    // A thread counts as stuck when it still has a current dispatch and its last
                    // activity is at least one hour old.
                    if (thread.currentDispatch != null
                            && now - start >= DispatchObject.abnormalDispatchTime) {
                        if (!reportable) {
                            reportable = true;
                            sb.append(this);
                            sb.append(",now=");
                            sb.append(now);
                            sb.append(",");
                        }
                        sb.append(thread.dumpState(false, false));
                        sb.append(";");
                    }
                }
                if (reportable) {
                    if (OCDDebugConfig.debugFlag1) {
                        Slog.e("OCD.DispatchQueue", "abnormal check slow thread, " + sb);
                    }
                    // The stats event is written only when the previous scan found nothing. The
                    // flag then follows this scan's result, so consecutive stuck scans report once
                    // and a clean scan re-arms it.
                    if (!slowThreadReported) {
                        slowThreadReported = true;
                        OCDStatsLog.writeStatsEvent(19, sb.toString());
                    }
                }
                slowThreadReported = reportable;
            }
        }
    }

    protected void reportSlowSize(long now) {
        // While slowReported stays true, later calls do nothing.
        if (!slowReported) {
            slowReported = true;
            StringBuilder sb = new StringBuilder();
            sb.append(this);
            sb.append(",now=");
            sb.append(now);
            sb.append(",");
            for (OThread thread : threads) {
                sb.append(thread.dumpState(false, false));
                sb.append(";");
            }
            if (OCDDebugConfig.debugFlag1) {
                Slog.e("OCD.DispatchQueue", "abnormal slow size, " + sb);
            }
            OCDStatsLog.writeStatsEvent(17, sb.toString());
        }
    }

    // Describe current dispatch queue settings.
    protected String describe() {
        // Cached on first use, so capacity shows the value it had at that time.
        if (description != null) {
            return description;
        }
        StringBuilder sb = new StringBuilder(32);
        sb.append(concurrency);
        sb.append(",");
        sb.append(overCommit);
        sb.append(",");
        sb.append(name);
        sb.append(",");
        sb.append(capacity);
        sb.append(",");
        sb.append(fixedWidth);
        sb.append(",");
        sb.append(timeoutEnabled);
        sb.append(",");
        sb.append(semaphore.id);
        description = sb.toString();
        return description;
    }

    @Override
    public String toString() {
        // Unlike describe(), the counters, head item and size here are read fresh on each call.
        return "DQ{"
                + describe()
                + "," + System.identityHashCode(this)
                + ",state=" + state
                + ",head=" + scheduled.peek()
                + ",size=" + scheduled.size() + "_" + sequence
                + (abnormalReported ? "(abnormal)" : "")
                + (slowReported ? "(slow_f)" : "")
                + (slowThreadReported ? "(slow)" : "")
                + ",pending=" + pending
                + ",slow=" + slowCount
                + ",remain=" + remaining
                + ",thread=" + threads.size()
                + ",idleState=" + idleState
                + ")"
                + '}';
    }
}
