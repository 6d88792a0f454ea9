/*
 * Tracks contention events and idle slots for dispatch queue worker threads, and decides how many
 * threads to wake or start. Each queue keeps a 64-bit idle-state mask: acquireSlot claims up to
 * one bit and picks an idle timeout, storing both in an IdleTimeout, and releaseSlots later clears
 * the recorded bits. recordContention keeps a one-day window of timestamps and adapts the shared
 * idleTimes. dispatch wakes sleeping threads through the semaphore first, then reserves capacity
 * from dq.remaining, possibly reclaimed from stuck threads, and starts new OThreads.
 */
package com.oplus.ocd;

import android.os.SystemClock;
import android.util.Slog;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class ContendUtils {
    private static final String TAG = "OCD.ContendUtils";
    private static final long idleTimeoutNanos = TimeUnit.DAYS.toNanos(2);
    private static final long recentWindowMillis = TimeUnit.DAYS.toMillis(1);
    private static final long maxIdleNanos = TimeUnit.DAYS.toNanos(1);
    private static final int recentWindowCount = 28;
    private static final int idleCount = 6;
    private static final int idleMinute = 60000;
    /**
     * The arrays have 20 entries. computeTimeout's index is (overCommit plus 2 when
     * timeoutEnabled) times 5, plus concurrency minus 1. For overCommit 0 or 1 and concurrency 1
     * to 5 this spans 0 to 19; for example 1, true, 2 gives 16.
     */
    static final AtomicLong[] lastTimes = new AtomicLong[20];
    static final long[] idleTimes = new long[20];
    static final long[] baseTimes = new long[20];
    static final boolean[] enabledFlags = new boolean[20];
    static long spinLimit = 5;
    static long shiftThreshold = 3;
    /**
     * Floor for the adaptive idle times: 5 s shifted left by 5, which is 160 s in nanoseconds.
     */
    static long defaultIdleNanos = TimeUnit.SECONDS.toNanos(5) << 5;

    static {
        for (int i = 0; i < 20; i++) {
            idleTimes[i] = defaultIdleNanos;
            lastTimes[i] = new AtomicLong();
            if (i < 5) {
                enabledFlags[i] = true;
            }
        }
    }

    /**
     * Clears the recorded bits in a CAS retry loop, so that concurrent claims on the same mask are
     * not lost. A -1 in both fields means nothing was claimed.
     */
    protected static void releaseSlots(AtomicLong idleState, IdleTimeout idleTimeout) {
        long first = idleTimeout.firstSlot;
        long second = idleTimeout.secondSlot;
        if (first < 0 && second < 0) {
            return;
        }
        long firstState;
        long current;
        do {
            current = idleState.get();
            firstState = current;
            if (first >= 0) {
                firstState &= ~(1L << first);
            }
            if (second >= 0) {
                firstState &= ~(1L << second);
            }
        } while (!idleState.compareAndSet(current, firstState));
    }

    /**
     * Looks for a free bit in [16, 48) first; if none, for a free bit in [0, min(spinLimit, 16)).
     * result[0] receives the low bit, result[1] the high bit, -1 where none was found.
     */
    private static void findSlots(long current, long spinLimit, long baseNano, long[] result) {
        long first = -1;
        if (baseNano > 0) {
            // baseNano bounds the high range; for example, 4 scans bits 16 to 19.
            for (long i = 16; i < 48 && i < baseNano + 16; i++) {
                if ((current & (1L << i)) == 0) {
                    first = i;
                    break;
                }
            }
        }
        long second = -1;
        if (first == -1) {
            for (long i = 0, spin = spinLimit > 16 ? 16 : spinLimit; i < spin; i++) {
                if (((1 << i) & current) == 0) {
                    second = i;
                    break;
                }
            }
        }
        if (result.length >= 2) {
            result[0] = second;
            result[1] = first;
        }
    }

    protected static void wakeIfQueued(DispatchQueue dq, int remaining) {
        if (dq.scheduled.peek() == null) {
            return;
        }
        dispatch(dq, remaining);
    }

    protected static void dispatch(DispatchQueue dq, int remaining) {
        if (remaining <= 0) {
            return;
        }
        // Each successful wake of a sleeping thread uses up one unit of remaining, and only what
        // is left can lead to new threads.
        while (dq.semaphore.signal(110, dq.name)) {
            if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
                Slog.d(TAG, "wake up sleeping thread dq = " + dq.name + ", id = " + dq.semaphore.id);
            }
            if (--remaining <= 0) {
                return;
            }
        }
        // With no free capacity, the code goes on only if checkSlowThreads reclaims a unit.
        // debugFlag4096 runs that check even when capacity exists.
        int remainingTasks = dq.remaining.get();
        if (remainingTasks <= 0) {
            if (!checkSlowThreads(dq)) {
                return;
            }
        } else {
            if (OCDDebugConfig.debugFlag4096) {
                checkSlowThreads(dq);
            }
        }
        // Over-commit queues add each request to pending. Other queues accept a request only while
        // pending is 0, so a request made while another is outstanding is dropped.
        if (dq.overCommit == 1) {
            dq.pending.addAndGet(remaining);
        } else {
            if (!dq.pending.compareAndSet(0, remaining)) {
                if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
                    Slog.w(TAG, "request still pending, dq = " + dq + ", remaining = " + remaining);
                }
                return;
            }
        }
        int reserve = reserveThreads(dq, remaining);
        if (reserve <= 0) {
            return;
        }
        do {
            if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
                Slog.d(TAG, "new thread remaining = " + reserve + ", dq = " + dq);
            }
            new OThread(dq).start();
        } while (--reserve > 0);
    }

    /**
     * Doubles idleTimes[overCommit] when the window holds at least 28 entries and more than a
     * minute of elapsedRealtime has passed since the last change. Halves it when the window holds
     * fewer than 6 entries and more than a day has passed. The CAS on the last-change time lets
     * only one caller apply each change. The result is clamped between 160 s and one day; for
     * example, 160 s doubles to 320 s and clears the window.
     */
    private static void updateIdle(ConcurrentLinkedQueue<Long> contendQueue, long now, int overCommit, AtomicLong lastTimeAtomic, int queueSize) {
        long lastTime = lastTimeAtomic.get();
        long idle = idleTimes[overCommit];
        boolean up = queueSize >= recentWindowCount && now - lastTime > idleMinute && idle < maxIdleNanos;
        boolean down = !up && queueSize < idleCount && now - lastTime > recentWindowMillis && idle > defaultIdleNanos;
        if ((up || down)
            && lastTimeAtomic.compareAndSet(lastTime, now)) {
            if (up) {
                idle = idle << 1; // increase
                contendQueue.clear();
            } else {
                idle = idle >> 1; // decrease
            }
            if (idle > maxIdleNanos) {
                idle = maxIdleNanos;
            }
            if (idle < defaultIdleNanos) {
                idle = defaultIdleNanos;
            }
            idleTimes[overCommit] = idle;
            if (OCDDebugConfig.dispatchLogEnabled) {
                Slog.w(TAG, "update idle = " + idle + ", up = " + up);
            }
        }
    }

    protected static void recordContention(ConcurrentLinkedQueue<Long> contendQueue, int overCommit) {
        long now = SystemClock.elapsedRealtime();
        int queueSize;
        // Drops head entries older than a day, or while the queue holds more than 28; queueSize
        // then counts the entry about to be added. For example, 30 recent entries lose two, and
        // queueSize becomes 29.
        do {
            Long first = contendQueue.peek();
            queueSize = contendQueue.size();
            if (first != null
                && (now - first > recentWindowMillis || queueSize > recentWindowCount)) {
                contendQueue.remove(first);
            } else {
                queueSize++;
                break;
            }
        } while (!contendQueue.isEmpty());
        contendQueue.add(now);
        AtomicLong lastTime = lastTimes[overCommit];
        updateIdle(contendQueue, now, overCommit, lastTime, queueSize);
    }

    protected static void computeTimeout(DispatchQueue dq, IdleTimeout idleTimeout) {
        // Fixed-width queues use their configuration's base and adaptive idle time. Others scan no
        // high range and get the 160 s default.
        if (dq.fixedWidth) {
            int index = (dq.overCommit + (dq.timeoutEnabled ? 2 : 0)) * 5 + (dq.concurrency - 1);
            acquireSlot(dq.idleState, spinLimit, baseTimes[index], idleTimes[index], idleTimeout);
        } else {
            acquireSlot(dq.idleState, spinLimit, 0, defaultIdleNanos, idleTimeout);
        }
    }

    /**
     * A high slot gives two days and sets the low index to -1. Low slot i gives idleNano >> i; for
     * example, 160 s yields 160, 80, 40 and 20 s for slots 0 to 3. From slot shiftThreshold on,
     * values above 160 s are cut to 160 s. With no free slot the loop breaks, both indexes stay -1
     * and the mask is left unchanged.
     */
    private static void acquireSlot(AtomicLong idleState, long spinLimit, long baseTime, long idleNano, IdleTimeout idleTimeout) {
        long second = 0;
        long idle = 0;
        long timeoutNanos;
        long[] data = new long[2];
        long current;
        long newState;
        do {
            current = idleState.get();
            findSlots(current, spinLimit, baseTime, data);
            second = data[0];
            idle = data[1];
            timeoutNanos = 0;
            newState = current;
            if (idle >= 0) {
                newState |= 1L << idle;
                timeoutNanos = idleTimeoutNanos;
                second = -1;
            } else if (second >= 0) {
                timeoutNanos = idleNano >> second;
                if (second >= shiftThreshold && timeoutNanos > defaultIdleNanos) {
                    timeoutNanos = defaultIdleNanos;
                }
                newState |= 1L << second;
            } else {
                break;
            }
        } while (!idleState.compareAndSet(current, newState));
        // Every outcome, the no-slot case included, gets at least 5 seconds.
        if (timeoutNanos < 5000000000L) {
            timeoutNanos = 5000000000L;
        }
        idleTimeout.idleNanos = timeoutNanos;
        idleTimeout.firstSlot = second;
        idleTimeout.secondSlot = idle;
    }

    /**
     * When capacity is short, the excess comes back out of pending. For example, capacity 2 and a
     * request of 5 lower pending by 3 and reserve 2 units. At capacity 0 or less, pending drops by
     * the whole request and a non-positive count is returned.
     */
    private static int reserveThreads(DispatchQueue dq, int remaining) {
        while (true) {
            int max = dq.remaining.get();
            if (remaining > max) {
                // not enough capacity, reduce the request
                if (OCDDebugConfig.dispatchLogEnabled) {
                    Slog.i(TAG, "reducing from " + remaining + " to " + max + ", dq = " + dq);
                }
                int diff = max > 0 ? max - remaining : -remaining;
                dq.pending.addAndGet(diff);
                remaining = max;
            }
            if (remaining <= 0) {
                if (OCDDebugConfig.dispatchLogEnabled) {
                    Slog.i(TAG, "poll is full dq = " + dq);
                }
                return remaining;
            }
            if (dq.remaining.compareAndSet(max, max - remaining)) {
                // reserve success
                return remaining;
            }
        }
    }

    /**
     * Marks the first thread found stuck on its current dispatch as slow and frees a slot for it.
     */
    private static boolean checkSlowThreads(DispatchQueue dq) {
        // Nothing is reclaimed once cpuCount threads are already counted as slow.
        if (dq.slowCount.get() >= DispatchQueue.cpuCount) {
            return false;
        }
        int count = 0;
        long now = SystemClock.uptimeMillis();
        DispatchObject oriDispatch = null;
        boolean slow = false;
        for (OThread oT : dq.threads) {
            while (true) {
                long lastActiveTime = oT.lastActiveTime;
                long dispatchTime = oT.dispatchTime;
                // A thread is a candidate when it has held its current dispatch for at least its
                // idle timeout and the low two bits of its state equal 2. It counts as slow only
                // if it has been inactive for more than twice that timeout or is not RUNNABLE; bit
                // 0 is then set by CAS, retried on a race. A busy RUNNABLE thread instead has
                // dispatchTime reset, so it is measured again from now.
                if (dispatchTime != 0 && oT.currentDispatch != null && (now - dispatchTime) >= oT.idleTimeoutMs) {
                    int state = oT.state.get();
                    if ((state & 3) == 2) {
                        slow = true;
                        if ((now - lastActiveTime > oT.idleTimeoutMs * 2) || oT.getState() != Thread.State.RUNNABLE) {
                            oriDispatch = oT.currentDispatch;
                            if (!oT.state.compareAndSet(state, state | 1)) {
                                continue;
                            }
                        } else {
                            oT.dispatchTime = now;
                            slow = false;
                        }
                    } else {
                        slow = false;
                    }
                } else {
                    slow = false;
                }
                if (slow && OCDDebugConfig.dispatchLogEnabled) {
                    Slog.d(TAG, "thread slow thread = " + oT.threadName
                            + ", spend = " + (now - oT.lastActiveTime)
                            + "ms, not Runnable = " + (now - dispatchTime)
                            + "ms, tid = " + oT.tid + ", state = " + oT.getState() + ", dispatch = " + oriDispatch + ", dq = " + dq);
                }
                break;
            }
            // Only the first slow thread is handled per call: it raises slowCount and returns one
            // unit of capacity to dq.remaining.
            if (slow) {
                count = dq.slowCount.incrementAndGet();
                dq.remaining.incrementAndGet();
                break;
            }
        }
        // For example, with 8 CPUs the report starts once the slow count exceeds 6.
        if (count > DispatchQueue.cpuCount - 2) {
            dq.reportSlowSize(now);
        }
        return slow;
    }

    /**
     * Holds acquireSlot's result: firstSlot is the low bit and secondSlot the high bit, with -1
     * where none was claimed.
     */
    protected static class IdleTimeout {
        protected long idleNanos;
        protected long firstSlot;
        protected long secondSlot;

        protected IdleTimeout(long idleNanos, long firstSlot, long secondSlot) {
            this.idleNanos = idleNanos;
            this.firstSlot = firstSlot;
            this.secondSlot = secondSlot;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(24);
            sb.append(idleNanos).append("_").append(firstSlot).append("_").append(secondSlot);
            return sb.toString();
        }
    }
}
