/*
 * Scheduled executor backed by a single SourceQueue, which the constructor creates as "S_" plus
 * the label and binds to this service. Plain work goes from execute to WorkDispatch.dispatch. The
 * submit and invokeAll/invokeAny overrides only log before AbstractExecutorService wraps the tasks
 * and routes them through execute. Scheduled work is wrapped in ScheduledFutureTask with an
 * absolute uptime trigger in milliseconds and sent with WorkDispatch.dispatchDelayed; periodic
 * tasks re-enqueue themselves after each successful run. New work is refused through the rejection
 * handler once shutdown is requested or the queue reports full. Shutdown drains the queue and
 * releases anyone blocked in awaitTermination.
 */
package com.oplus.ocd;

import android.os.SystemClock;
import android.util.Slog;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public class OCDExecutorService extends AbstractExecutorService implements ScheduledExecutorService {

    /**
     * Static, so numbers are unique across all instances; they break ties between tasks with equal
     * trigger times in submission order.
     */
    private static final AtomicLong sequenceNumber = new AtomicLong();

    /**
     * The default handler throws RejectedExecutionException for every refused task.
     */
    private static final OCDRejectedExecutionHandler defaultHandler = new AbortPolicy();

    /**
     * Counted down once, by whichever of shutdown or shutdownNow runs first; awaitTermination
     * blocks on it.
     */
    private final CountDownLatch terminationLatch = new CountDownLatch(1);
    private volatile boolean shutdownRequested = false;
    private volatile boolean removeOnCancel = true;
    private volatile OCDRejectedExecutionHandler rejectionHandler = defaultHandler;
    private final SourceQueue sourceQueue;

    /**
     * A null handler keeps AbortPolicy.
     */
    public OCDExecutorService(String label, QueueAttr qAttr, DispatchQueue targetQueue) {
        this(label, qAttr, targetQueue, null);
    }

    @Override
    public <T> List<Future<T>> invokeAll(
            Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException {
        if (OCDDebugConfig.executorLogEnabled) {
            Slog.w("OCD.ExecutorService", "invokeAll tasks = " + tasks + ", timeout = " + unit.toMillis(timeout) + ", mSourceQueue = " + sourceQueue);
        }
        return super.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(
            Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        if (OCDDebugConfig.executorLogEnabled) {
            Slog.w("OCD.ExecutorService", "invokeAny tasks = " + tasks + ", timeout = " + unit.toMillis(timeout) + ", mSourceQueue = " + sourceQueue);
        }
        return super.invokeAny(tasks, timeout, unit);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        if (command == null || unit == null)
            throw new NullPointerException();
        // Negative delays are treated as zero, and the conversion truncates, so 500 microseconds
        // becomes 0 ms.
        if (delay < 0) delay = 0;
        delay = unit.toMillis(delay);
        // The task stores the absolute trigger time, while enqueueTask receives the same delay in
        // relative form.
        ScheduledFutureTask<Void> task = new ScheduledFutureTask<Void>(command,
                null,
                computeTriggerTime(delay),
                sequenceNumber.getAndIncrement());
        enqueueTask(task, delay);
        return task;
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        if (OCDDebugConfig.executorLogEnabled) {
            Slog.w("OCD.ExecutorService", "submit with Callable, task = " + task + ", mSourceQueue = " + sourceQueue);
        }
        return super.submit(task);
    }

    public OCDExecutorService(String label, QueueAttr qAttr, DispatchQueue targetQueue, OCDRejectedExecutionHandler handler) {
        // The queue is created and this service registered on it before any task can be submitted.
        sourceQueue = QueueManager.createSourceQueueWith("S_" + label, qAttr, targetQueue);
        if (OCDDebugConfig.executorLogEnabled) {
            Slog.w("OCD.ExecutorService", "new mSourceQueue = " + sourceQueue);
        }
        sourceQueue.setExecutor(this);
        if (handler != null) {
            this.rejectionHandler = handler;
        }
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        if (OCDDebugConfig.executorLogEnabled) {
            Slog.w("OCD.ExecutorService", "submit with result, task = " + task + ", mSourceQueue = " + sourceQueue);
        }
        return super.submit(task, result);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        if (OCDDebugConfig.executorLogEnabled) {
            Slog.w("OCD.ExecutorService", "invokeAll tasks = " + tasks + ", mSourceQueue = " + sourceQueue);
        }
        return super.invokeAll(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
            throws InterruptedException, ExecutionException {
        if (OCDDebugConfig.executorLogEnabled) {
            Slog.w("OCD.ExecutorService", "invokeAny tasks = " + tasks + ", mSourceQueue = " + sourceQueue);
        }
        return super.invokeAny(tasks);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        if (callable == null || unit == null)
            throw new NullPointerException();
        if (delay < 0) delay = 0;
        delay = unit.toMillis(delay);
        ScheduledFutureTask<V> task = new ScheduledFutureTask<V>(callable, computeTriggerTime(delay), sequenceNumber.getAndIncrement());
        enqueueTask(task, delay);
        return task;
    }

    @Override
    public Future<?> submit(Runnable task) {
        if (OCDDebugConfig.executorLogEnabled) {
            Slog.w("OCD.ExecutorService", "submit task = " + task + ", mSourceQueue = " + sourceQueue);
        }
        return super.submit(task);
    }

    private void enqueueTask(ScheduledFutureTask<?> task, long delay) {
        // Shutdown is checked first; a full queue is refused the same way as a shut-down service.
        if (!shutdownRequested && sourceQueue.isFull() == false) {
            WorkDispatch.dispatchDelayed(sourceQueue, task, delay);
        } else {
            if (OCDDebugConfig.executorLogEnabled) {
                Slog.w("OCD.ExecutorService", "reject task = " + task + ", mSourceQueue = " + sourceQueue);
            }
            // With AbortPolicy this throws, so schedule and the fixed-rate and fixed-delay methods
            // propagate the exception and never return the task.
            rejectTask(task);
        }
    }

    // keeps very large delays from overflowing relative to the head of the queue
    private long adjustDelay(long delay) {
        DispatchObject task = sourceQueue.peekObject();
        if (task != null && task.task instanceof ScheduledFutureTask<?>) {
            long endTime = ((ScheduledFutureTask<?>) task.task).getDelay(TimeUnit.MILLISECONDS);
            // This method is reached only for delays of at least Long.MAX_VALUE / 2. When the
            // queue head is an overdue ScheduledFutureTask and the delay minus its negative
            // remaining time overflows, the delay is clamped to that remaining time plus
            // Long.MAX_VALUE. For example, a head 10 ms overdue and a delay of Long.MAX_VALUE give
            // Long.MAX_VALUE - 10.
            if (endTime < 0 && (delay - endTime) < 0) {
                return endTime + Long.MAX_VALUE;
            }
        }
        return delay;
    }

    /**
     * Re-enqueues a periodic task. Unlike enqueueTask, it skips the full-queue check, and after
     * shutdown it cancels the task instead of calling the rejection handler.
     */
    private void enqueuePeriodic(RunnableScheduledFuture<?> task, long delay) {
        if (shutdownRequested) {
            if (OCDDebugConfig.executorLogEnabled) {
                Slog.w("OCD.ExecutorService", "reject periodic task = " + task + ", mSourceQueue = " + sourceQueue);
            }
            task.cancel(false);
            return;
        }
        WorkDispatch.dispatchDelayed(sourceQueue, task, delay);
    }

    private long computeTriggerTime(long delay) {
        long triggerTime = SystemClock.uptimeMillis();
        // Delays below Long.MAX_VALUE / 2 are added directly; larger ones go through adjustDelay.
        if (delay < (Long.MAX_VALUE >> 1)) {
            return triggerTime + delay;
        }
        return triggerTime + adjustDelay(delay);
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        if (OCDDebugConfig.executorLogEnabled) {
            Slog.w("OCD.ExecutorService", "awaitTermination timeout = " + unit.toMillis(timeout) + ", mSourceQueue = " + sourceQueue);
        }
        // Returns true at once if shutdown was already requested and false at once for a
        // non-positive timeout. Otherwise it waits on the latch and returns whether shutdown
        // arrived within the timeout.
        if (!shutdownRequested && timeout > 0) {
            return terminationLatch.await(timeout, unit);
        } else {
            return shutdownRequested;
        }
    }

    @Override
    public void execute(Runnable command) {
        if (OCDDebugConfig.executorLogEnabled) {
            Slog.w("OCD.ExecutorService", "execute command = " + command + ", mSourceQueue = " + sourceQueue);
        }
        // Same acceptance test as enqueueTask; refused commands go to the rejection handler.
        if (!shutdownRequested && sourceQueue.isFull() == false) {
            WorkDispatch.dispatch(sourceQueue, command);
        } else {
            rejectTask(command);
        }
    }

    protected void afterExecute(Runnable r, Throwable t) {
    }

    protected void beforeExecute(SourceQueue q, Runnable r) {
    }

    public SourceQueue getSourceQueue() {
        return this.sourceQueue;
    }

    @Override
    public boolean isShutdown() {
        return shutdownRequested;
    }

    @Override
    public boolean isTerminated() {
        // Reports termination as soon as shutdown is requested, without waiting for queued or
        // running work.
        return shutdownRequested;
    }

    final void rejectTask(Runnable r) {
        rejectionHandler.rejectedExecution(r, this);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        if (command == null || unit == null)
            throw new NullPointerException();
        // The period must be positive, because zero marks a one-shot task.
        if (period <= 0)
            throw new IllegalArgumentException();
        if (initialDelay < 0) initialDelay = 0;
        initialDelay = unit.toMillis(initialDelay);
        // Fixed rate stores the period as a positive number of milliseconds.
        ScheduledFutureTask<Void> task = new ScheduledFutureTask<Void>(command, null, computeTriggerTime(initialDelay), unit.toMillis(period), sequenceNumber.getAndIncrement());
        enqueueTask(task, initialDelay);
        return task;
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        if (command == null || unit == null)
            throw new NullPointerException();
        if (delay <= 0)
            throw new IllegalArgumentException();
        if (initialDelay < 0) initialDelay = 0;
        initialDelay = unit.toMillis(initialDelay);
        // Fixed delay stores the delay negated, so a 2-second delay is kept as a period of -2000.
        ScheduledFutureTask<Void> task = new ScheduledFutureTask<Void>(command, null, computeTriggerTime(initialDelay), -unit.toMillis(delay), sequenceNumber.getAndIncrement());
        enqueueTask(task, initialDelay);
        return task;
    }

    @Override
    public void shutdown() {
        if (OCDDebugConfig.executorLogEnabled) {
            Slog.w("OCD.ExecutorService", "shutdown mSourceQueue = " + sourceQueue);
        }
        // A repeat call returns early, so the queue is drained and the latch counted down only
        // once.
        if (shutdownRequested) return;
        shutdownRequested = true;
        // The result of drain(false) is discarded, whereas shutdownNow passes true and returns
        // what drain gives back.
        sourceQueue.drain(false);
        terminationLatch.countDown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        if (OCDDebugConfig.executorLogEnabled) {
            Slog.w("OCD.ExecutorService", "shutdownNow mSourceQueue = " + sourceQueue);
        }
        // A repeat call returns an empty list instead of draining again.
        if (shutdownRequested) return Collections.emptyList();
        shutdownRequested = true;
        List<Runnable> value = sourceQueue.drain(true);
        terminationLatch.countDown();
        return value;
    }

    /**
     * FutureTask extended with an absolute trigger time, a period whose sign selects the repeat
     * mode, and a sequence number used for ordering.
     */
    private class ScheduledFutureTask<V> extends FutureTask<V> implements RunnableScheduledFuture<V> {

        /**
         * Reference to this task, passed back to enqueuePeriodic for each new period.
         */
        private final RunnableScheduledFuture<V> selfFuture = this;
        private volatile long triggerTime;
        // positive: fixed rate, negative: fixed delay, zero: one-shot
        private final long period;
        /**
         * Relative delay for the next enqueue, recomputed by reschedule; it can be negative when
         * the task is behind.
         */
        private volatile long nextDelay;
        private final long sequenceNum;

        ScheduledFutureTask(Runnable r, V result, long triggerTime, long sequenceNum) {
            super(r, result);
            this.triggerTime = triggerTime;
            this.period = 0;
            this.nextDelay = 0;
            this.sequenceNum = sequenceNum;
        }

        ScheduledFutureTask(Runnable r, V result, long triggerTime, long period, long sequenceNum) {
            super(r, result);
            this.triggerTime = triggerTime;
            this.period = period;
            this.nextDelay = period;
            this.sequenceNum = sequenceNum;
        }

        ScheduledFutureTask(Callable<V> callable, long triggerTime, long sequenceNum) {
            super(callable);
            this.triggerTime = triggerTime;
            this.period = 0;
            this.nextDelay = 0;
            this.sequenceNum = sequenceNum;
        }

        /**
         * Fixed rate advances the trigger by one period. If that is still more than one period
         * behind now, it jumps to the latest point on the original grid that is not after now. For
         * example, trigger 1000, period 100 and now 1550 give 1100, which is behind 1450, so the
         * trigger becomes 1550 - (550 % 100) = 1500 and nextDelay is -50. Fixed delay instead
         * measures the next run from now.
         */
        private void reschedule() {
            if (period > 0) {
                long p = period;
                long newTriggerTime = triggerTime + p;
                long now = SystemClock.uptimeMillis();
                if (newTriggerTime < now - p) {
                    newTriggerTime = now - (now - newTriggerTime + p) % p;
                }
                triggerTime = newTriggerTime;
                nextDelay = newTriggerTime - now;
            } else {
                // Negating the stored negative period gives the delay back as positive
                // milliseconds.
                long delay = -period;
                triggerTime = computeTriggerTime(delay);
                nextDelay = delay;
            }
        }

        /**
         * Orders by trigger time, then by sequence number, so two distinct ScheduledFutureTasks
         * never compare equal. Other Delayed values compare by remaining delay, and a null
         * argument makes this task compare greater.
         */
        @Override
        public int compareTo(Delayed another) {
            if (another != null) {
                if (another == this) {
                    return 0;
                }
                if (another instanceof ScheduledFutureTask) {
                    ScheduledFutureTask<?> task = (ScheduledFutureTask<?>) another;
                    long triggerChange = triggerTime - task.triggerTime;
                    if (triggerChange < 0) {
                        return -1;
                    } else if (triggerChange > 0) {
                        return 1;
                    } else if (sequenceNum < task.sequenceNum) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
                long ld = getDelay(TimeUnit.MILLISECONDS) - another.getDelay(TimeUnit.MILLISECONDS);
                return ld < 0 ? -1 : ld > 0 ? 1 : 0;
            }
            return 1;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // FutureTask.cancel returns false when the task has already completed or was
            // cancelled, and then nothing is removed from the queue.
            boolean cancelled = super.cancel(mayInterruptIfRunning);
            if (cancelled && removeOnCancel) {
                // Takes the cancelled task off the source queue.
                sourceQueue.removeRunnable(this, false);
            }
            return cancelled;
        }

        @Override
        public long getDelay(TimeUnit unit) {
            // Negative once the trigger time has passed.
            return unit.convert(triggerTime - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public boolean isPeriodic() {
            return period != 0;
        }

        @Override
        public void run() {
            // A task that reaches run after shutdown is cancelled instead of executed.
            if (shutdownRequested) {
                this.cancel(false);
            } else if (isPeriodic()) {
                // runAndReset returns false when the action throws or the task was cancelled, so
                // such a task is not rescheduled and stops repeating.
                if (super.runAndReset()) {
                    reschedule();
                    enqueuePeriodic(selfFuture, nextDelay);
                }
            } else {
                super.run();
            }
        }
    }

    private static class AbortPolicy implements OCDRejectedExecutionHandler {

        public AbortPolicy() {
        }

        @Override
        public void rejectedExecution(Runnable r, OCDExecutorService e) {
            // The message names the task's class and this service's toString.
            throw new RejectedExecutionException("Task " + r.getClass().getName() + " rejected from " + e.toString());
        }
    }
}
