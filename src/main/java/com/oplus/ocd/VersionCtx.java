package com.oplus.ocd;

import android.util.Slog;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class VersionCtx {
    protected enum NestType {
        DEFAULT,
        PARENTOUT,
        PARENTIN
    }

    /** status of this version */
    protected enum DataStatus {
        IDLE,
        READY,
        CONSUMED
    }

    protected Object key; 

    /** parent VersionCtx */
    protected VersionCtx parent;

    /** previous version, must be consumed before this one completes */
    protected VersionCtx last;

    /** tasks enqueued in this version */
    protected ArrayList<OTask> tasks;

    /** tasks released when this version completes */
    protected ArrayList<OTask> pendingTasks;

    /** current task */
    protected OTask currentTask;

    protected DataStatus status;

    /**
     * Notify every task of this version that the version is ready
     * @param tList passed on to each task
     */
    protected void dispatchTasks(ArrayList<OTask> tList) {
        for (OTask taskCtx : tasks) {
            taskCtx.decDepsRef(tList);
        }
    }

    /**
     * Release all pending tasks and clear the pending list
     */
    protected void flushPending() {
        for (OTask task : pendingTasks) {
            task.decWaitRef();
        }

        pendingTasks.clear();
    }

    /**
     * Removing the last task consumes this version and hands it to the trashcan.
     */
    protected void onTaskDone(OTask task) {
        tasks.remove(task);
        if (tasks.isEmpty()) {
            status = DataStatus.CONSUMED;
            Entity.getInstance().addToTrashcan(this);
        }
    }

    /**
     * Complete this version if the last version is consumed: update status, dispatch
     * the enqueued tasks and release the pending tasks
     * @param tList passed on to the dispatched tasks
     */
    protected void complete(ArrayList<OTask> tList) {
        // Runs only once the previous version is consumed. A version with no tasks is consumed at
        // once, without dispatching.
        if (last == null || last.status == DataStatus.CONSUMED) {
            if (tasks.isEmpty()) {
                status = DataStatus.CONSUMED;
                Entity.getInstance().addToTrashcan(this);
            } else {
                status = DataStatus.READY;
                dispatchTasks(tList);
            }

            // Pending tasks are released after dispatch, in both the empty and non-empty cases.
            flushPending();
        } else {
            // If the previous version is unconsumed, nothing changes: status, dispatch and pending
            // tasks stay as they were.
            Slog.e("OCD.VersionCtx", "Merge condition matched!!!");
        }
    }

    @NonNull
    protected String describe() {
        return "[" + key + ", " + status + ", " + currentTask + "]";
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{").append(key).append(", ").append(status).append(", ").append(currentTask).append(", Last:");
        if (last != null) {
            sb.append(last.describe());
        } else {
            sb.append("null");
        }
        sb.append("}");
        return sb.toString();
    }
}
