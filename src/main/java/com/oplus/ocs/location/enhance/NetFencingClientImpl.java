/*
 * Carries out the fence operations behind NetFencingClient through a LocationUnitClient created
 * for the given context. Each ...Task method creates a TaskImpl, passes it to a worker method and
 * returns it at once. For add and remove calls the worker first checks location permission and
 * then null input, failing the task with SecurityException or IllegalArgumentException. Otherwise
 * it hands the task to the location client, which completes it. The listener setters check only
 * for a null callback, and the id and capacity queries check nothing. The connection listeners
 * attached in the constructor only write to the log.
 */
package com.oplus.ocs.location.enhance;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;
import com.oplus.ocs.base.task.Task;
import com.oplus.ocs.base.task.TaskImpl;
import com.oplus.ocs.location.LocationUnit;
import com.oplus.ocs.location.LocationUnitClient;

import java.util.List;

public class NetFencingClientImpl {
    private final Context context;
    /**
     * Created once per instance; every operation goes through this shared client.
     */
    private final LocationUnitClient locationClient;

    public NetFencingClientImpl(Context context) {
        this.context = context;
        // The anonymous listener objects passed to the chained calls do nothing but log, so no
        // task or field depends on them.
        this.locationClient = LocationUnit.getUnitClient(this.context).c(new OnConnectionSucceedListener() {
            public void a() {
                Log.d("NetFencingClientImpl", "NetFencingClientImpl onConnectionSucceed, authentication success.");
            }
        }).a(new OnConnectionFailedListener() {
            public void a(ConnectionResult connectionResult) {
                Log.d("NetFencingClientImpl", "NetFencingClientImpl authentication fail, errorCode: " + connectionResult.a() + ", errorMessage: " + connectionResult.b());
            }
        });
    }

    /**
     * Permission is checked before the inputs, so a caller without location permission gets
     * SecurityException even with null arguments. The status callback may be null and is passed on
     * unchecked.
     */
    protected void addCellFences(CellFencingRequest cellFencingRequest, PendingIntent pendingIntent, ICellFenceStatusCallback iCellFenceStatusCallback, TaskImpl<Void> taskImpl) {
        Log.d("NetFencingClientImpl", "addCellFences, pkgname=" + this.context.getPackageName());
        if (PermissionUtil.hasLocationPermission(this.context)) {
            if (cellFencingRequest == null || pendingIntent == null) {
                taskImpl.setException(new IllegalArgumentException("Input is null"));
            } else {
                this.locationClient.addCellFence(cellFencingRequest, pendingIntent, iCellFenceStatusCallback, taskImpl);
            }
            // This return keeps the SecurityException below for callers that hold neither fine nor
            // coarse location.
            return;
        }
        taskImpl.setException(new SecurityException("The lack of location permission"));
    }

    /**
     * Validation failures are already set on the task when the caller receives it. In the other
     * case the location client completes the task later.
     */
    protected Task<Void> addCellFencesTask(CellFencingRequest cellFencingRequest, PendingIntent pendingIntent, ICellFenceStatusCallback iCellFenceStatusCallback) {
        TaskImpl<Void> taskImpl = new TaskImpl<>();
        addCellFences(cellFencingRequest, pendingIntent, iCellFenceStatusCallback, taskImpl);
        return taskImpl;
    }

    /**
     * Same order as addCellFences: permission first, then a null request or PendingIntent; the
     * Wi-Fi status callback may be null.
     */
    protected void addWifiFences(WifiFencingRequest wifiFencingRequest, PendingIntent pendingIntent, IWifiFenceStatusCallback iWifiFenceStatusCallback, TaskImpl<Void> taskImpl) {
        Log.d("NetFencingClientImpl", "addWifiFences, pkgname=" + this.context.getPackageName());
        if (PermissionUtil.hasLocationPermission(this.context)) {
            if (wifiFencingRequest == null || pendingIntent == null) {
                taskImpl.setException(new IllegalArgumentException("Input is null"));
            } else {
                this.locationClient.addWifiFence(wifiFencingRequest, pendingIntent, iWifiFenceStatusCallback, taskImpl);
            }
            return;
        }
        taskImpl.setException(new SecurityException("The lack of location permission"));
    }

    /**
     * Returns the task after addWifiFences has either failed it or handed it on.
     */
    protected Task<Void> addWifiFencesTask(WifiFencingRequest wifiFencingRequest, PendingIntent pendingIntent, IWifiFenceStatusCallback iWifiFenceStatusCallback) {
        TaskImpl<Void> taskImpl = new TaskImpl<>();
        addWifiFences(wifiFencingRequest, pendingIntent, iWifiFenceStatusCallback, taskImpl);
        return taskImpl;
    }

    /**
     * No permission or input check runs here; the task is handed to getRegisteredFences to
     * complete.
     */
    public Task<List<String>> getAllCellFenceIds() {
        Log.d("NetFencingClientImpl", "getAllCellFenceIds");
        TaskImpl<List<String>> taskImpl = new TaskImpl<>();
        this.locationClient.getRegisteredFences(taskImpl);
        return taskImpl;
    }

    /**
     * Uses listRegisteredFences, a different client call from the one the cell variant uses.
     */
    public Task<List<String>> getAllWifiFenceIds() {
        Log.d("NetFencingClientImpl", "getAllWifiFenceIds");
        TaskImpl<List<String>> taskImpl = new TaskImpl<>();
        this.locationClient.listRegisteredFences(taskImpl);
        return taskImpl;
    }

    /**
     * The Integer task is handed to queryVersion to complete.
     */
    public Task<Integer> getIdFenceCapacity() {
        Log.d("NetFencingClientImpl", "getIdFenceCapacity");
        TaskImpl<Integer> taskImpl = new TaskImpl<>();
        this.locationClient.queryVersion(taskImpl);
        return taskImpl;
    }

    /**
     * The ids are logged before the checks run. A null list fails the task, while an empty list is
     * forwarded unchanged.
     */
    protected void removeCellFences(List<String> list, TaskImpl<Void> taskImpl) {
        StringBuilder sb = new StringBuilder();
        sb.append("removeCellFences: cellFenceRequestIds=");
        sb.append(list);
        sb.append(",pkgname=");
        sb.append(this.context.getPackageName());
        Log.d("NetFencingClientImpl", sb.toString());
        if (PermissionUtil.hasLocationPermission(this.context)) {
            if (list == null) {
                taskImpl.setException(new IllegalArgumentException("Input is null"));
            } else {
                this.locationClient.removeFences(list, taskImpl);
            }
            return;
        }
        taskImpl.setException(new SecurityException("The lack of location permission"));
    }

    protected Task<Void> removeCellFencesTask(List<String> list) {
        TaskImpl<Void> taskImpl = new TaskImpl<>();
        removeCellFences(list, taskImpl);
        return taskImpl;
    }

    /**
     * Same checks as removeCellFences, but the list goes to removeWifiFences on the client.
     */
    protected void removeWifiFences(List<String> list, TaskImpl<Void> taskImpl) {
        StringBuilder sb = new StringBuilder();
        sb.append("removeWifiFences: wifiFenceRequestIds=");
        sb.append(list);
        sb.append(",pkgname=");
        sb.append(this.context.getPackageName());
        Log.d("NetFencingClientImpl", sb.toString());
        if (PermissionUtil.hasLocationPermission(this.context)) {
            if (list == null) {
                taskImpl.setException(new IllegalArgumentException("Input is null"));
            } else {
                this.locationClient.removeWifiFences(list, taskImpl);
            }
            return;
        }
        taskImpl.setException(new SecurityException("The lack of location permission"));
    }

    protected Task<Void> removeWifiFencesTask(List<String> list) {
        TaskImpl<Void> taskImpl = new TaskImpl<>();
        removeWifiFences(list, taskImpl);
        return taskImpl;
    }

    /**
     * Unlike add and remove, this path checks no permission; only a null callback fails the task.
     */
    public void setCellFenceListener(ICellFenceResultCallback iCellFenceResultCallback, TaskImpl<Void> taskImpl) {
        Log.d("NetFencingClientImpl", "setCellFenceListener: resultCallback=" + iCellFenceResultCallback);
        if (iCellFenceResultCallback == null) {
            taskImpl.setException(new IllegalArgumentException("resultCallback is null"));
        } else {
            this.locationClient.setCellFenceResultCallback(iCellFenceResultCallback, taskImpl);
        }
    }

    /**
     * Only a null callback fails the task; otherwise the callback goes to requestWifiFenceResult.
     */
    public void setWifiFenceListener(IWifiFenceResultCallback iWifiFenceResultCallback, TaskImpl<Void> taskImpl) {
        Log.d("NetFencingClientImpl", "setWifiFenceListener: resultCallback=" + iWifiFenceResultCallback);
        if (iWifiFenceResultCallback == null) {
            taskImpl.setException(new IllegalArgumentException("resultCallback is null"));
        } else {
            this.locationClient.requestWifiFenceResult(iWifiFenceResultCallback, taskImpl);
        }
    }

    /**
     * Any null-callback failure is already set on the task by the time it is returned.
     */
    public Task<Void> setCellFenceListenerTask(ICellFenceResultCallback iCellFenceResultCallback) {
        TaskImpl<Void> taskImpl = new TaskImpl<>();
        setCellFenceListener(iCellFenceResultCallback, taskImpl);
        return taskImpl;
    }

    public Task<Void> setWifiFenceListenerTask(IWifiFenceResultCallback iWifiFenceResultCallback) {
        TaskImpl<Void> taskImpl = new TaskImpl<>();
        setWifiFenceListener(iWifiFenceResultCallback, taskImpl);
        return taskImpl;
    }
}
