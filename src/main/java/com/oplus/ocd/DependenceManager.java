package com.oplus.ocd;

import android.util.Slog;

import java.util.ArrayList;

/**
 * Task dependency control
 */
public class DependenceManager {
    private static final ThreadLocal<OTask> currentTask = new ThreadLocal<>();

    /**
     * Finishes the task and dispatches the tasks that became ready.
     *
     * @param task Task to be executed
     */
    protected static void execute(OTask task) {
        try {
            DispatchTrace.traceTaskDone(task);
            ArrayList<OTask> notifyTasks = new ArrayList<OTask>();
            task.decChildRef();
            // Ready tasks are collected under the class lock and dispatched only after it is
            // released. A failing dispatch is logged and the remaining tasks still run.
            synchronized (DependenceManager.class) {
                // Collect the tasks that become ready
                for (VersionCtx ctx : task.doneVersionCtxs) {
                    ctx.complete(notifyTasks);
                }

                // Trigger all tasks that depend on this Task.
                for (VersionCtx ctx : task.versionCtxs) {
                    ctx.onTaskDone(task);
                }

                Entity.getInstance().recycleTrashcan();
            }
            for (OTask readyTask : notifyTasks) {
                int ret = readyTask.dispatch();
                if (ret != 0) {
                    Slog.e("OCD.DependenceManager", "execute with error " + ret);
                }
            }
        } finally {
            // Runs even if an exception escapes, pairing with traceTaskDone.
            DispatchTrace.logTaskDone(task);
        }
    }
}
