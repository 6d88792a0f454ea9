/*
 * Package-private contract that LocationUnitClient forwards to; LocationUnitImpl is the
 * implementation it creates. LocationUnitClient calls init in its constructor before any other
 * method, and applyAuthResult later receives the authorisation result from f. Most operations
 * report through their TaskImpl. queryStatusCode, getFenceIds, listRegisteredFences,
 * getRegisteredFences and queryVersion also return a value, which LocationUnitClient uses only in
 * getFenceIds.
 */
package com.oplus.ocs.location;

import android.app.PendingIntent;
import android.content.Context;

import com.oplus.ocs.base.common.AuthResult;
import com.oplus.ocs.base.task.TaskImpl;
import com.oplus.ocs.location.enhance.CellFencingRequest;
import com.oplus.ocs.location.enhance.ICellFenceResultCallback;
import com.oplus.ocs.location.enhance.ICellFenceStatusCallback;
import com.oplus.ocs.location.enhance.IWifiFenceResultCallback;
import com.oplus.ocs.location.enhance.IWifiFenceStatusCallback;
import com.oplus.ocs.location.enhance.WifiFencingRequest;

import java.util.List;

abstract class LocationUnitInterface {
    /**
     * Called from the LocationUnitClient constructor with the application context, before any
     * other method here.
     */
    abstract void init(Context context);

    abstract void applyAuthResult(AuthResult authResult);

    abstract void addGeofence(GeofencingRequest request, PendingIntent pendingIntent, IGeofenceStatusCallback callback, TaskImpl<Void> task);

    abstract void removeFences(List<String> fenceIds, TaskImpl<Void> task);

    abstract void removeFencesById(List<String> fenceIds, TaskImpl<Void> task);

    abstract void removeFenceByIntent(PendingIntent pendingIntent, TaskImpl<Void> task);

    /**
     * Returns an int and also takes a task; LocationUnitClient ignores the returned int.
     */
    abstract int queryStatusCode(TaskImpl<Integer> task);

    /**
     * LocationUnitClient.getFenceIds passes a null task and uses only the return value, so the
     * task may be null here.
     */
    abstract List<String> getFenceIds(TaskImpl<List<String>> task);

    abstract List<String> listRegisteredFences(TaskImpl<List<String>> task);

    abstract List<String> getRegisteredFences(TaskImpl<List<String>> task);

    abstract void addCellFence(CellFencingRequest request, PendingIntent pendingIntent, ICellFenceStatusCallback callback, TaskImpl<Void> task);

    abstract void setCellFenceResultCallback(ICellFenceResultCallback callback, TaskImpl<Void> task);

    abstract void addWifiFence(WifiFencingRequest request, PendingIntent pendingIntent, IWifiFenceStatusCallback callback, TaskImpl<Void> task);

    abstract void removeWifiFences(List<String> fenceIds, TaskImpl<Void> task);

    abstract void setWifiFenceResultCallback(IWifiFenceResultCallback callback, TaskImpl<Void> task);

    abstract int queryVersion(TaskImpl<Integer> task);
}
