/*
 * Runs engine operations one at a time on a single named worker thread, either fire-and-forget or
 * blocking until a result arrives. The first queued task records the worker's thread id; each run
 * method compares the caller's id with it and runs inline when already on the worker, otherwise
 * dispatching to the pool. After a dispatch from another thread, the optional idle listener is
 * notified if the pending queue is empty. Failures, rejections and timeouts are logged and turn
 * into a null result rather than exceptions.
 */
package com.oplus.ortc.engine.concurrent;

import com.oplus.ortc.Logging;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 操作线程执行器，用于处理engine的接口调用
 **/
public class OperationExecutor {
    public static final String TAG                = "OperationExecutor";
    /**
     * A fixed pool of size one, so tasks run in submission order on one thread.
     */
    public              ThreadPoolExecutor mOperationExecutor = null;
    /**
     * Stays -1 until the binding task has run on the worker, so no caller matches it before then.
     */
    public              long               mOperationThreadId = -1;

    public IdleListener mIdleListener = null;

    public OperationExecutor(String thread_name) {
        // 线程池大小是1，用于串行
        mOperationExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        // Queued before any other task, so the single worker names itself and records its id
        // before it runs any operation.
        mOperationExecutor.execute(() -> bindOperationThread(thread_name));
    }

    private void bindOperationThread(String thread_name) {
        Thread.currentThread().setName(thread_name);
        mOperationThreadId = Thread.currentThread().getId();
    }

    public void setIdleListener(IdleListener idleListener) {
        mIdleListener = idleListener;
    }

    public void shutDown() {
        // Stops new submissions but lets queued tasks finish; a second call only logs a warning.
        if (!mOperationExecutor.isShutdown()) {
            mOperationExecutor.shutdown();
        } else {
            Logging.w(TAG, "shutDown failed, executor already shutdown");
        }
    }

    public void syncShutDown(long timeoutMs) {
        shutDown();
        try {
            // The awaitTermination result is ignored, so a timeout still logs "finished".
            mOperationExecutor.awaitTermination(timeoutMs, TimeUnit.MILLISECONDS);
            Logging.d(TAG, "syncShutDown finished");
        } catch (InterruptedException e) {
            Logging.e(TAG, "syncShutDown encounter InterruptedException", e);
        }
    }

    public static Object getResultFromFuture(Future future) {
        Object result = null;
        if (future != null) {
            try {
                // Blocks with no limit; on failure the result stays null, so null is ambiguous
                // with a task that returned null.
                result = future.get();
            } catch (ExecutionException | InterruptedException e) {
                Logging.e(TAG, "getResultFromFuture encounter exception", e);
            }
        } else {
            Logging.w(TAG, "getResultFromFuture failed, future is null");
        }
        return result;
    }

    public static Object getResultFromFuture(Future future, long timeoutMs) {
        Object result = null;
        if (future != null) {
            try {
                // On timeout the task is not cancelled and may still run later on the worker; the
                // caller just receives null.
                result = future.get(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                Logging.e(TAG, "getResultFromFuture encounter exception", e);
            }
        } else {
            Logging.w(TAG, "getResultFromFuture failed, future is null");
        }
        return result;
    }

    private void notifyIfIdle() {
        // The queue holds only waiting tasks, not the one running, so "idle" means nothing is
        // pending.
        if (mOperationExecutor.getQueue().size() == 0) {
            IdleListener idleListener = mIdleListener;
            if (idleListener != null) {
                idleListener.onOpExecutorIdle();
            }
        }
    }

    public void runInOperationThread(Runnable runnable) {
        // Running inline on the worker avoids queueing behind itself, which for the blocking
        // variants would wait forever on the only thread.
        if (Thread.currentThread().getId() == mOperationThreadId) {
            runnable.run();
        } else {
            try {
                mOperationExecutor.execute(runnable);
            } catch (RejectedExecutionException e) {
                Logging.e(TAG, "runInOperationThread encounter RejectedExecutionException", e);
            }
            // Called even when the task was rejected, so the listener can fire after a failed
            // dispatch.
            notifyIfIdle();
        }
    }

    public Object runInOperationThreadWithResult(Callable<Object> callable) {
        Object result = null;
        if (Thread.currentThread().getId() == mOperationThreadId) {
            try {
                result = callable.call();
            } catch (Exception e) {
                Logging.e(TAG, "runInOperationThreadWithResult, encounter exception when execute callable", e);
            }
        } else {
            Future future = null;
            try {
                future = mOperationExecutor.submit(callable);
            } catch (RejectedExecutionException e) {
                Logging.e(TAG, "runInOperationThreadWithResult encounter RejectedExecutionException", e);
                return result;
            }
            // Blocks the calling thread until the worker finishes this task and all tasks queued
            // before it.
            result = getResultFromFuture(future);
            notifyIfIdle();
        }
        return result;
    }

    public Object runInOperationThreadWithResult(Callable<Object> callable, long timeoutMs) {
        Object result = null;
        if (Thread.currentThread().getId() == mOperationThreadId) {
            try {
                result = callable.call();
            } catch (Exception e) {
                Logging.e(TAG, "runInOperationThreadWithResult, encounter exception when execute callable", e);
            }
        } else {
            Future future = null;
            try {
                future = mOperationExecutor.submit(callable);
            } catch (RejectedExecutionException e) {
                Logging.e(TAG, "runInOperationThreadWithResult encounter RejectedExecutionException", e);
                return result;
            }

            // The listener check runs after the wait, whether the result arrived or timed out.
            result = getResultFromFuture(future, timeoutMs);
            notifyIfIdle();
        }
        return result;
    }

    /**
     * Turns a null result from a failed or timed-out call into false, logging the caller's
     * failInfo.
     */
    public static boolean getBooleanResult(Boolean executeResult, String failInfo) {
        boolean result = false;
        if (executeResult != null) {
            result = executeResult;
        } else {
            Logging.w(TAG, "getBooleanResult failed, executeResult is null. FailInfo:" + failInfo);
        }
        return result;
    }

    // 派发任务后若队列为空则回调
    public interface IdleListener {
        /**
         * Invoked on the dispatching thread, not the worker.
         */
        void onOpExecutorIdle();
    }
}
