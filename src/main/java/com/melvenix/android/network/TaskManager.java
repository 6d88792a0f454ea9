package com.melvenix.android.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melvenix.android.network.exception.AbsException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the main thread and reports the outcome on it. A task is a {@link TaskRunnable}:
 * its {@code run} does the work in the background, then {@code onSuccess} or {@code onFail} is
 * called on the main thread. Each task gets an id by which it can be cancelled; a cancelled task
 * reports nothing.
 */
public final class TaskManager {
    private static final String TAG = "TaskManager";

    private static final TaskManager INSTANCE = new TaskManager();

    private final TaskQueue queue = new TaskQueue();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the task with the given data, which is handed to each of its callbacks.
     *
     * @return the id of the task, for {@link TaskQueue#cancel(int, boolean)}
     */
    public static <T> int runTask(T data, TaskRunnable<T> runnable) {
        return INSTANCE.queue.submit(data, runnable);
    }

    /**
     * The running tasks.
     */
    public TaskQueue getExecutor() {
        return queue;
    }

    /**
     * Work for {@link TaskManager}.
     *
     * @param <T> the type of the data handed to the callbacks
     */
    public abstract static class TaskRunnable<T> {

        /**
         * The work, run on a background thread. Throwing ends the task with {@link #onFail}.
         */
        public abstract void run(T data) throws AbsException;

        /**
         * Called on the main thread once {@link #run} has returned.
         */
        public void onSuccess(T data) {
        }

        /**
         * Called on the main thread when {@link #run} threw.
         */
        public void onFail(T data, AbsException exception) {
        }
    }

    /**
     * The running tasks, by id.
     */
    public static final class TaskQueue {
        private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "TaskManager");
            thread.setDaemon(true);
            return thread;
        });
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final AtomicInteger nextId = new AtomicInteger(1);
        private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();

        <T> int submit(final T data, final TaskRunnable<T> runnable) {
            final int id = nextId.getAndIncrement();
            FutureTask<Void> task = new FutureTask<>(() -> {
                AbsException failure = null;
                try {
                    runnable.run(data);
                } catch (AbsException e) {
                    failure = e;
                } catch (Exception e) {
                    Log.e(TAG, "task " + id + " failed", e);
                    failure = new AbsException(e);
                }
                final AbsException result = failure;
                mainHandler.post(() -> {
                    // Removed here, so a task cancelled before this point reports nothing.
                    if (running.remove(id) == null) {
                        return;
                    }
                    if (result == null) {
                        runnable.onSuccess(data);
                    } else {
                        runnable.onFail(data, result);
                    }
                });
            }, null);
            // Known before it runs, so that its report is never taken for a cancelled task's.
            running.put(id, task);
            executor.execute(task);
            return id;
        }

        /**
         * Cancels the task; it will report nothing. Unknown or finished ids are ignored.
         *
         * @param mayInterruptIfRunning whether a task already at work is interrupted
         */
        public void cancel(int taskId, boolean mayInterruptIfRunning) {
            Future<?> future = running.remove(taskId);
            if (future != null) {
                future.cancel(mayInterruptIfRunning);
            }
        }
    }
}
