/*
 * A node in a task dependency graph. run executes the wrapped runnable and then always passes the
 * task to DependenceManager.execute. depsRefCnt counts what the task still waits on, and
 * childRefCnt counts unfinished children of a parent. waitState 1 is released by signalAll on the
 * task's own condition when depsRefCnt reaches zero, and waitState 2 when a parent's childRefCnt
 * does. dispatch sends the task to its Handler when one is set, otherwise to its source queue.
 */
package com.oplus.ocd;

import android.os.Handler;
import android.util.Slog;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public final class OTask implements Runnable {

    /**
     * Holds the task whose runnable is running on the current thread; run clears it in its finally
     * block.
     */
    private static final ThreadLocal<OTask> currentTask = new ThreadLocal<>();
    /**
     * A shared atomic counter, so ids taken from it are unique across threads.
     */
    private static final AtomicLong taskIdGenerator = new AtomicLong();
    protected String name;
    protected Runnable runnable;
    protected long taskId;
    protected AtomicInteger depsRefCnt;
    protected AtomicInteger childRefCnt;
    protected Handler handler;
    protected OTask parent;
    protected Lock lock;
    protected Condition condition;
    protected int waitState;
    protected SourceQueue sourceQueue;
    protected ArrayList<VersionCtx> versionCtxs;
    protected ArrayList<VersionCtx> doneVersionCtxs;

    /**
     * The decrement, the check and the signal run under the parent's lock, so they can't
     * interleave with other code holding that lock. A root task has no parent and returns at once.
     */
    protected void decChildRef() {
        if (isRoot()) {
            return;
        }
        if (OCDDebugConfig.warnLogEnabled) {
            Slog.d("OCD.Task",
                    "DecChildRef parent task:" + parent + ", childRefCnt="
                            + parent.childRefCnt.get() + ", task:" + this);
        }
        OTask owner = parent;
        owner.lock.lock();
        try {
            if (owner.childRefCnt.decrementAndGet() == 0) {
                if (owner.waitState == 2) {
                    owner.waitState = 0;
                    owner.condition.signalAll();
                }
            }
        } finally {
            owner.lock.unlock();
        }
    }

    /**
     * This path is lock-free. Only the call that drops the count to exactly zero adds the task to
     * cache, so each task is collected at most once.
     */
    protected void decDepsRef(ArrayList<OTask> cache) {
        if (OCDDebugConfig.warnLogEnabled) {
            Slog.w("OCD.Task", this + " remaining mDepsRefCnt = " + depsRefCnt.get());
        }
        if (depsRefCnt.decrementAndGet() == 0) {
            cache.add(this);
        }
    }

    /**
     * Uses the same counter as decDepsRef but under this task's lock, and wakes waiters in state 1
     * instead of collecting the task.
     */
    protected void decWaitRef() {
        if (OCDDebugConfig.warnLogEnabled) {
            Slog.d("OCD.Task", "decWaitRef task:" + this
                    + ", childRefCnt:" + depsRefCnt.get());
        }
        final Lock lock = this.lock;
        lock.lock();
        try {
            if ((depsRefCnt.decrementAndGet() == 0)
                    && (waitState == 1)) {
                waitState = 0;
                condition.signalAll();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns 0 after posting to the handler, the dispatchNamed result for a source queue, or -108
     * when neither exists. The finally block flushes the trace on every one of these paths.
     */
    protected int dispatch() {
        try {
            DispatchTrace.traceExecute(this);
            if (handler != null) {
                handler.post(this);
            } else {
                if (sourceQueue != null) {
                    return WorkDispatch.dispatchNamed(sourceQueue, this, name);
                }
                Slog.e("OCD.Task", "source queue is null!");
                return -108;
            }
            return 0;
        } finally {
            DispatchTrace.flushTraceIfEnabled();
        }
    }

    protected boolean isRoot() {
        return parent == null;
    }

    @Override
    public void run() {
        // Even if runnable throws, remove and DependenceManager.execute still run.
        currentTask.set(this);
        try {
            if (runnable != null) {
                runnable.run();
            }
        } finally {
            // The thread-local is cleared before DependenceManager.execute, so code run there does
            // not see this task as current.
            currentTask.remove();
            DependenceManager.execute(this);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return name + "[" + taskId + "]";
    }
}
