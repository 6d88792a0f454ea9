/*
 * A worker thread serving one DispatchQueue. run sets the thread's QoS, consumes one pending start
 * request and registers the thread with the queue. It then alternates between draining the queue's
 * scheduled objects and waiting on the queue's semaphore, until the thread is active after a drain
 * or a wait fails. closeThread then unregisters it. A sync schedule entry runs a single object
 * through dispatchConcurrent; any other entry drains its SourceQueue in order under that queue's
 * lock. state is a bit set changed only by compare-and-set.
 */
package com.oplus.ocd;

import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;
import android.util.Slog;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class OThread extends Thread {

    /**
     * Starts at 0 and is pre-incremented, so the first thread gets id 1.
     */
    protected static final AtomicLong threadIdGenerator = new AtomicLong();
    /**
     * Indexed by qos - 1, and qos above 5 uses the last entry. For example, qos 1 gives 5000 ms
     * and qos 7 is clamped to index 4, giving 1000 ms.
     */
    protected static final long[] idleTimeouts = { 5000, 3000, 2000, 2000, 1000 };
    //total number of thread pools = (qos count) * (overcommit) * (timeout)
    protected static final ConcurrentLinkedQueue<Long>[] threadPools =
            new ConcurrentLinkedQueue[20];
    //schedule thread state
    protected final AtomicInteger state = new AtomicInteger();
    /**
     * Set once in the constructor as OT_<queue name>_<id>.
     */
    protected final String threadName;
    //sequential thread id
    protected final long threadId;
    protected int qos;
    protected int tid;
    /**
     * Set only by interrupt, and only while a dispatch is running.
     */
    protected volatile boolean interrupted;
    //current dispatch
    protected volatile DispatchObject currentDispatch;
    protected volatile long dispatchTime;
    private DispatchQueue dispatchQueue;
    /**
     * Used for the elapsed time in dumpState and toString; while it is still 0, that elapsed time
     * equals the uptime.
     */
    protected long lastActiveTime;
    protected final long idleTimeoutMs;
    /**
     * waitForWork sets idleNanos to 0 after a successful acquire and to -1 otherwise.
     */
    protected ContendUtils.IdleTimeout idleState;

    static {
        // All 20 pool queues are created when the class loads, so closeThread can index any slot
        // without a null check.
        for (int size = 0; size < threadPools.length; size++) {
            threadPools[size] = new ConcurrentLinkedQueue();
        }
    }

    protected OThread(DispatchQueue dispatchQueue) {
        tid = -1;
        interrupted = false;
        currentDispatch = null;
        dispatchTime = 0;
        lastActiveTime = 0;
        idleState = new ContendUtils.IdleTimeout(0, 0, 0);
        threadId = threadIdGenerator.incrementAndGet();
        this.dispatchQueue = dispatchQueue;
        if (OCDDebugConfig.dispatchLogEnabled) {
            Slog.d("OCD.OThread", "new thread mId = " + threadId + ", name = "
                    + this.dispatchQueue.name + ", stack =" + Debug.getCallers(12));
        }
        // qos comes from the queue's concurrency and must be at least 1, because qos - 1 indexes
        // idleTimeouts and 0 would give index -1.
        qos = this.dispatchQueue.concurrency;
        threadName = "OT_" + this.dispatchQueue.name + "_" + threadId;
        setName(threadName);
        final int locQos = qos - 1;
        idleTimeoutMs = idleTimeouts[(locQos >= idleTimeouts.length) ? (idleTimeouts.length - 1)
                : locQos];
    }

    /**
     * An object whose state is above zero is handed back with signal(102) instead of being run.
     * After invoke, the next object is taken from the source queue. An owned object is signalled.
     * Any other object is rescheduled, with true passed when its priority differs from this
     * thread's qos or it belongs to another dispatch queue. An empty source queue gets
     * pendingCount decremented and is pushed again.
     */
    private void dispatchConcurrent(SourceQueue sq, DispatchObject dispatchObject) {
        if (dispatchObject.state > 0) {
            dispatchObject.signal(102);
            return;
        }
        final OThread oThread = this;
        final DispatchQueue dq = dispatchQueue;
        boolean ret = false;
        try {
            ret = DispatchObject.invoke(dispatchObject, oThread, sq);
            if (sq != null) {
                final DispatchObject ob = sq.takeObject(310);
                if (ob != null) {
                    if (ob.state > 0) {
                        ob.signal(102);
                    } else {
                        WorkDispatch.scheduleWork(sq, ob, (ob.priority != qos) || (sq.dispatchQueue != dq));
                    }
                } else {
                    sq.pendingCount.decrementAndGet();
                    if (OCDDebugConfig.dispatchDebugEnabled) {
                        Slog.d("OCD.OThread",
                                "dispatchConcurrentDrain decrease mScheduleCount sq = " + sq);
                    }
                    WorkDispatch.pushConcurrentAsyncWork(sq, null);
                }
            }
        } finally {
            // ret is still false if invoke threw, so this runs both after a failed run and before
            // an exception propagates.
            if ((!ret) && sq != null) {
                sq.pendingCount.decrementAndGet();
                if (OCDDebugConfig.debugFlag1) {
                    Slog.e("OCD.OThread",
                            "con run fail may be crash, reset sq = " + sq);
                }
                WorkDispatch.pushConcurrentAsyncWork(sq, null);
            }
        }
    }

    /**
     * updateState(2, -2) keeps only bit 1 and sets 2; updateState(4, -2) keeps bit 1 and sets 4.
     * For example, state 3 becomes 3 and then 5. The loop ends when dequeueSchedule finds the list
     * empty.
     */
    private void dispatchQueueDrain(DispatchQueue dispatchQueue) {
        updateState(2, -2);
        ScheduleObject dispatchObject;
        SourceQueue sq;
        while ((dispatchObject = dequeueSchedule(dispatchQueue)) != null) {
            sq = dispatchObject.sourceQueue;
            if (dispatchObject.sync) {
                dispatchConcurrent(sq, dispatchObject.dispatchObject);
                continue;
            }
            //serial queue drain
            if (sq != null) {
                dispatchSerialDrain(sq);
            }
        }
        updateState(4, -2);
    }

    /**
     * sequence is decremented before the poll and restored when the poll finds nothing, so it
     * changes only when an object is actually taken. checkAbnormalSchedule receives the
     * decremented value, and wakeIfQueued runs only after a successful dequeue.
     */
    private ScheduleObject dequeueSchedule(DispatchQueue dq) {
        final long index = dq.sequence.decrementAndGet();
        final ScheduleObject schedule = dq.scheduled.poll();
        if (schedule == null) {
            dq.sequence.incrementAndGet();
            if (OCDDebugConfig.dispatchLogEnabled) {
                Slog.d("OCD.OThread", "dispatchQueueDrainOne no work on queue "
                        + dq.name + ", id = " + dq.semaphore.id);
            }
            return null;
        }
        if (OCDDebugConfig.traceEnabled) {
            DispatchTrace.dequeueScheduleObject(schedule);
        }
        dq.checkAbnormalSchedule(false, index);
        if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
            Slog.d("OCD.OThread", "dispatchQueueDrainOne dequeue " + schedule + "_" + dq.name);
        }
        ContendUtils.wakeIfQueued(dq, 1);
        return schedule;
    }

    /**
     * If the source queue can't be locked for this tid, the loop is skipped and only the reset and
     * push at the end run. With the lock held, head objects run in order while each is due, not
     * owned by another active thread, and at this thread's qos.
     */
    private void dispatchSerialDrain(SourceQueue sq) {
        final OThread oThread = this;
        final DispatchQueue dq = dispatchQueue;
        final int tid = oThread.tid;
        boolean updateSched = true;
        if (sq.tryLock(tid, false, true)) {
            DispatchObject ob = null;
            boolean locked = true;
            boolean delayed = false;
            boolean drained = false;
            boolean localRet = true;
            try {
                ob = sq.peekObject();
                while (ob != null) {
                    if (OCDDebugConfig.dispatchLogEnabled) {
                        Slog.d("OCD.OThread", "dispatch peek head = "
                                + ob + ", dq = " + dq + ", sq = " + sq);
                    }
                    // A time-ordered head that isn't due yet goes to DelayWorker, and the drain
                    // stops so later objects keep waiting behind it.
                    if (sq.attr.timeQueue && (SystemClock.uptimeMillis() < ob.deadline)) {
                        //add delay task
                        DelayWorker.getInstance().schedule(sq, ob);
                        delayed = true;
                        break;
                    }
                    // object owned by another thread
                    if (ob.state > 0
                            && ob.state != tid
                            && ob.active) {
                        // The lock is handed to the owning thread through resetState, so locked
                        // becomes false and the finally block must not unlock.
                        sq.resetState(ob.state, true, tid);
                        locked = false;
                        ob.signal(100);
                        break;
                    }
                    // An object at another qos stays at the head for a thread of matching qos.
                    if (ob.priority != qos) {
                        break;
                    }
                    //order serial work
                    if (sq.removeTraced(ob, 310)) {
                        // a throwing invoke counts as a failed run
                        localRet = false;
                        localRet = DispatchObject.invoke(ob, oThread, sq);
                        if (ob.state > 0) {
                            ob.signal(101);
                        }
                    }
                    ob = sq.peekObject();
                    drained = true;
                }
                // The && binds first, so idle handlers run on a stopped queue either when the loop
                // emptied it after running something or when the head was deferred.
                if (sq.stopped && (ob == null && drained || delayed)) {
                    sq.runIdleHandlers();
                }
            } finally {
                // After a failed run, ob is the object that failed, so any thread waiting on it is
                // still signalled.
                if (!localRet && ob != null) {
                    if (ob.state > 0) {
                        ob.signal(101);
                    }
                }
                if (locked) {
                    sq.unlock(tid);
                }
                // After a failure, pendingCount is reset and the source queue is pushed again
                // here. updateSched then becomes false so the same work is not repeated below.
                if (!localRet) {
                    sq.pendingCount.set(0);
                    WorkDispatch.pushAsyncWork(sq, null);
                }
            }
            updateSched = localRet;
        }
        if (updateSched) {
            sq.pendingCount.set(0);
            if (OCDDebugConfig.dispatchDebugEnabled) {
                Slog.d("OCD.OThread",
                        "dispatchSerialDrain decrease mScheduleCount sq = " + sq);
            }
            WorkDispatch.pushAsyncWork(sq, null);
        }
    }

    /**
     * commit is the thread's active flag at exit, which the log below prints as slow. An inactive
     * exit returns a slot through remaining. An active exit decrements slowCount and clears
     * slowReported once it reaches zero or below.
     */
    private void closeThread(boolean commit) {
        dispatchQueue.threads.remove(this);
        if (!commit) {
            dispatchQueue.remaining.incrementAndGet();
        } else if (dispatchQueue.slowCount.decrementAndGet() <= 0) {
            if (dispatchQueue.slowReported) {
                dispatchQueue.slowReported = false;
            }
        }
        final DispatchQueue dq = dispatchQueue;
        dq.checkSlowThreads();
        if (OCDDebugConfig.dispatchLogEnabled) {
            ScheduleObject ob = dq.scheduled.peek();
            if (ob != null) {
                Slog.d("OCD.OThread", "thread close, need other thread to handler it, "
                        + "this = " + this + ", slow = " + commit + ", dq = " + dq);
            }
        }
        ContendUtils.wakeIfQueued(dq, 1);
        // thread pool
        int poolIndex = (dq.overCommit + (dq.timeoutEnabled ? 2 : 0)) * 5 + (qos - 1);
        // The pool index is (overCommit + (timeoutEnabled ? 2 : 0)) * 5 + qos - 1. For example,
        // overCommit 1, timeout on and qos 3 give (1 + 2) * 5 + 2 = 17, and the largest valid case
        // gives 19.
        boolean poolEnable = false;
        if (dq.fixedWidth && ContendUtils.enabledFlags[poolIndex]) {
            poolEnable = true;
        }
        // dispatchQueue is cleared only after dq was captured, so dumpState(…, true) prints null
        // from here on.
        dispatchQueue = null;
        if (poolEnable) {
            ContendUtils.recordContention(threadPools[poolIndex], poolIndex);
        }
        currentDispatch = null;
        if (OCDDebugConfig.dispatchLogEnabled) {
            Slog.d("OCD.OThread", "thread dead mName = " + threadName);
        }
    }

    /**
     * Returns 0 when the semaphore was acquired, which keeps run's loop going; any other value
     * ends the thread.
     */
    private int waitForWork(DispatchQueue dispatchQueue) {
        final int ret = dispatchQueue.semaphore.acquire(this, 20, dispatchQueue);
        idleState.idleNanos = (ret == 0) ? 0 : -1;
        return ret;
    }

    protected String dumpState(boolean log, boolean withQueue) {
        String str = "{" + tid + "," + threadName + "," + currentDispatch
                + "," + "(last)" + (SystemClock.uptimeMillis() - lastActiveTime)
                + "," + qos + "," + idleState + "," + state + "}," + interrupted;
        if (withQueue) {
            str += ",dq=" + dispatchQueue;
        }
        if (log) {
            Slog.d("OCD.OThread", "OCDDump: " + str);
        }
        return str;
    }

    protected boolean isActive() {
        return (state.get() & 1) == 1;
    }

    /**
     * The compare-and-set retries until no other thread changed state in between. For example, old
     * state 7 with set 4 and remove -2 gives (7 & 1) | 4 = 5.
     */
    protected void updateState(int set, int remove) {
        int oldState;
        int newState;
        do {
            oldState = state.get();
            newState = (oldState & ~remove) | set;
        } while (!state.compareAndSet(oldState, newState));
    }

    @Override
    public void interrupt() {
        // The thread is interrupted only while a dispatch is running, so a call on an idle thread
        // does nothing but possibly log. The warning is skipped for interrupts coming from
        // FutureTask.cancel unless a debug flag forces it.
        boolean isFutureTask = false;
        if (currentDispatch != null) {
            String callers = Debug.getCallers(2);
            if (callers != null && callers.contains("FutureTask.cancel")) {
                isFutureTask = true;
            }
            super.interrupt();
            interrupted = true;
        }
        if (OCDDebugConfig.debugFlag16 || OCDDebugConfig.dispatchLogEnabled || !isFutureTask) {
            Slog.w("OCD.OThread", "interrupt " + "Thread = " + threadName +
                    ", currentThread = " + Thread.currentThread().getName() +
                    ", dispatch = " + currentDispatch +
                    ", isFutureTask = " + isFutureTask + ", caller = " + OCDDebugConfig.getCallStackTrace(0, -1));
        }
    }

    @Override
    public void run() {
        // tid must be set before setQos and before any serial drain, because both use it.
        tid = Process.myTid();
        QosUtils.setQos(qos, 0, tid, false, true);
        if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.debugFlag64) {
            Slog.d("OCD.OThread", "run " + threadName + ", qos = " + qos);
        }
        final DispatchQueue dq = dispatchQueue;
        if (dq == null) {
            return;
        }
        // Each started thread consumes one pending request. When the count goes negative, the
        // start is reported, the count is reset to 0, and the thread exits without registering;
        // for example, 0 becomes -1, which is reported and reset.
        final int remain = dq.pending.decrementAndGet();
        if (remain < 0) {
            final String info = "request underflow, pending = " + remain + ", mName = " + threadName;
            if (OCDDebugConfig.debugFlag1) {
                Slog.w("OCD.OThread", info + ", dq = " + dispatchQueue);
            }
            OCDStatsLog.writeStatsEvent(10, info);
            dq.pending.set(0);
            return;
        }
        dq.threads.add(this);
        boolean commit = false;
        try {
            // The thread stops once it is active after a drain; otherwise it waits and drains
            // again whenever the wait returns 0.
            do {
                dispatchQueueDrain(dq);
                commit = isActive();
            } while (!commit && (waitForWork(dq) == 0));
        } catch (Throwable throwable) {
            // On any throwable, the thread leaves the draining state and unregisters with its
            // current active flag, then rethrows the original error.
            updateState(4, -2);
            boolean commit2 = isActive();
            if (OCDDebugConfig.debugFlag1) {
                Slog.w("OCD.OThread", "uncaught exception dispatch = "
                        + currentDispatch + ", name = " + threadName + ", dq = " + dispatchQueue);
            }
            closeThread(commit2);
            throw throwable;
        }
        closeThread(commit);
    }

    @Override
    public String toString() {
        // currentDispatch is read once so the check and its use see the same object; output is the
        // thread's default text plus _description_elapsed_uptime.
        DispatchObject ob = currentDispatch;
        if (ob != null) {
            StringBuilder builder = new StringBuilder(128).append('_')
                    .append(ob.describe());
            final long uptimeMillis = SystemClock.uptimeMillis();
            builder
                    .append('_')
                    .append((uptimeMillis - lastActiveTime))
                    .append('_')
                    .append(uptimeMillis);

            return super.toString() + builder;
        }
        return super.toString();
    }
}
