/*
 * Public entry point for adding, removing and listing cell and Wi-Fi fences. Each constructor
 * keeps the application context and builds a single NetFencingClientImpl from it. Every method
 * forwards straight to that object and returns the Task it creates. Failures found by the impl's
 * permission and null checks are set on that Task instead of being thrown to the caller.
 */
package com.oplus.ocs.location.enhance;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.RequiresPermission;

import com.oplus.ocs.base.task.Task;

import java.util.List;

public class NetFencingClient {
    private final Context context;
    private NetFencingClientImpl clientImpl;

    public NetFencingClient(Activity activity) {
        // Only the application context is kept, so the client holds no reference to the Activity
        // itself.
        this.context = activity.getApplicationContext();
        this.clientImpl = new NetFencingClientImpl(this.context);
    }

    public NetFencingClient(Context context) {
        this.context = context.getApplicationContext();
        this.clientImpl = new NetFencingClientImpl(this.context);
    }

    /**
     * The annotation only guides lint. At runtime the impl accepts either fine or coarse location
     * permission, and a missing permission fails the Task with SecurityException.
     */
    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public Task<Void> addCellFences(CellFencingRequest cellFencingRequest, PendingIntent pendingIntent, ICellFenceStatusCallback iCellFenceStatusCallback) {
        return this.clientImpl.addCellFencesTask(cellFencingRequest, pendingIntent, iCellFenceStatusCallback);
    }

    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public Task<Void> addWifiFences(WifiFencingRequest wifiFencingRequest, PendingIntent pendingIntent, IWifiFenceStatusCallback iWifiFenceStatusCallback) {
        return this.clientImpl.addWifiFencesTask(wifiFencingRequest, pendingIntent, iWifiFenceStatusCallback);
    }

    /**
     * The impl makes no permission check on this path.
     */
    public Task<List<String>> getAllCellFenceIds() {
        return this.clientImpl.getAllCellFenceIds();
    }

    public Task<List<String>> getAllWifiFenceIds() {
        return this.clientImpl.getAllWifiFenceIds();
    }

    public Task<Integer> getIdFenceCapacity() {
        return this.clientImpl.getIdFenceCapacity();
    }

    /**
     * A null list fails the Task; an empty list is passed on unchanged.
     */
    public Task<Void> removeCellFences(List<String> cellFenceRequestIds) {
        return this.clientImpl.removeCellFencesTask(cellFenceRequestIds);
    }

    public Task<Void> removeWifiFences(List<String> wifiFenceRequestIds) {
        return this.clientImpl.removeWifiFencesTask(wifiFenceRequestIds);
    }

    /**
     * The callback must not be null, or the Task fails with IllegalArgumentException.
     */
    public Task<Void> setCellFenceListener(ICellFenceResultCallback iCellFenceResultCallback) {
        return this.clientImpl.setCellFenceListenerTask(iCellFenceResultCallback);
    }

    public Task<Void> setWifiFenceListener(IWifiFenceResultCallback iWifiFenceResultCallback) {
        return this.clientImpl.setWifiFenceListenerTask(iWifiFenceResultCallback);
    }
}
