// Stand-in for Huawei HMF's com.huawei.hmf.tasks.Task (HMS is not served): the result of work run in the
// background; listeners added before or after it ends are called on the main thread.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Task<TResult> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /** Runs work in the background; its value or exception ends the task. */
    public static <T> Task<T> call(Callable<T> work) {
        Task<T> task = new Task<>();
        EXECUTOR.execute(() -> {
            try {
                T value = work.call();
                MAIN.post(() -> task.finish(value, null));
            } catch (Exception e) {
                MAIN.post(() -> task.finish(null, e));
            }
        });
        return task;
    }

    private synchronized void finish(TResult value, Exception e) {
        complete = true;
        result = value;
        exception = e;
        if (e == null) {
            for (OnSuccessListener<TResult> listener : successListeners) {
                listener.onSuccess(value);
            }
        } else {
            for (OnFailureListener listener : failureListeners) {
                listener.onFailure(e);
            }
        }
    }

    public synchronized Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (!complete) {
            successListeners.add(listener);
        } else if (exception == null) {
            MAIN.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public synchronized Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!complete) {
            failureListeners.add(listener);
        } else if (exception != null) {
            MAIN.post(() -> listener.onFailure(exception));
        }
        return this;
    }
}
