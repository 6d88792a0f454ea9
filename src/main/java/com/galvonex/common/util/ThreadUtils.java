package com.galvonex.common.util;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx schedulers on the app's own thread pools (OCDThreadUtils).
 */
public class ThreadUtils {
    private static volatile Scheduler workerScheduler;

    /**
     * Background work off the UI thread, on the app's default pool; one scheduler for the process.
     */
    public static Scheduler getWorkerScheduler() {
        if (workerScheduler == null) {
            synchronized (ThreadUtils.class) {
                if (workerScheduler == null) {
                    workerScheduler = Schedulers.from(OCDThreadUtils.INSTANCE.getDefaultExecutorService());
                }
            }
        }
        return workerScheduler;
    }
}
