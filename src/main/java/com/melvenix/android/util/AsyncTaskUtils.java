package com.melvenix.android.util;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks on the shared thread pool rather than one after another.
 */
public class AsyncTaskUtils {

    @SafeVarargs
    public static <P, G, R> void execute(AsyncTask<P, G, R> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
