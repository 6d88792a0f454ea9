/*
 * Validates geofencing calls and forwards them to a LocationUnitClient obtained when constructed.
 * Each create*Task method makes a fresh TaskImpl, hands it to the matching *Internal method and
 * returns it. The internal method then either passes a SecurityException or an
 * IllegalArgumentException to the task's p method, or hands the task to the unit client.
 * Permission is checked before null input, so a call without location permission reports a
 * SecurityException even when its arguments are null.
 */
package com.oplus.ocs.location;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;
import com.oplus.ocs.base.task.Task;
import com.oplus.ocs.base.task.TaskImpl;

import java.util.List;

public class GeofencingClientImpl {
    private final Context context;
    private final LocationUnitClient locationUnitClient;

    public GeofencingClientImpl(Context context) {
        this.context = context;
        // Same pattern as the fused client: the stored client is what the last chained call
        // returns, and both listeners only log under the tag GeofencingClientImpl.
        this.locationUnitClient = LocationUnit.getUnitClient(context).c(new OnConnectionSucceedListener() {
            @Override // com.oplus.ocs.base.common.api.OnConnectionSucceedListener
            public void a() {
                Log.d("GeofencingClientImpl", "GeofencingClientImpl onConnectionSucceed, authentication success.");
            }
        }).a(new OnConnectionFailedListener() {
            @Override // com.oplus.ocs.base.common.api.OnConnectionFailedListener
            public void a(ConnectionResult connectionResult) {
                Log.d("GeofencingClientImpl", "GeofencingClientImpl authentication fail, errorCode: " + connectionResult.a() + ", errorMessage: " + connectionResult.b());
            }
        });
    }

    /**
     * Preconditions, in order: location permission first, then a non-null request and
     * pendingIntent. The status callback may be null and is forwarded unchanged.
     */
    protected void addGeofencesInternal(GeofencingRequest geofencingRequest, PendingIntent pendingIntent, IGeofenceStatusCallback iGeofenceStatusCallback, TaskImpl<Void> taskImpl) {
        Log.d("GeofencingClientImpl", "addGeofences, pkgname=" + this.context.getPackageName());
        if (!PermissionUtil.hasLocationPermission(this.context)) {
            taskImpl.p(new SecurityException("The lack of location permission"));
        } else if (geofencingRequest == null || pendingIntent == null) {
            taskImpl.p(new IllegalArgumentException("Input is null"));
        } else {
            this.locationUnitClient.addGeofence(geofencingRequest, pendingIntent, iGeofenceStatusCallback, taskImpl);
        }
    }

    protected Task<Void> createAddGeofencesTask(GeofencingRequest geofencingRequest, PendingIntent pendingIntent, IGeofenceStatusCallback iGeofenceStatusCallback) {
        TaskImpl<Void> taskImpl = new TaskImpl<>();
        // The task is returned only after this call, so an argument error has already been handed
        // to it by the time the caller receives it.
        addGeofencesInternal(geofencingRequest, pendingIntent, iGeofenceStatusCallback, taskImpl);
        return taskImpl;
    }

    public Task<Integer> getGeofenceCapacity() {
        Log.d("GeofencingClientImpl", "getGeofenceCapacity");
        TaskImpl<Integer> taskImpl = new TaskImpl<>();
        // The capacity result travels through queryStatusCode, and this method adds no checks of
        // its own.
        this.locationUnitClient.queryStatusCode(taskImpl);
        return taskImpl;
    }

    public List<String> getGeofenceIds() {
        Log.d("GeofencingClientImpl", "getGeofenceIds");
        // Synchronous: the list comes straight from the unit client, with no Task involved.
        return this.locationUnitClient.getFenceIds();
    }

    protected void removeGeofencesByIntentInternal(PendingIntent pendingIntent, TaskImpl<Void> taskImpl) {
        // The PendingIntent is logged before any check, so a null one is logged as null.
        Log.d("GeofencingClientImpl", "removeGeofences: PendingIntent=" + pendingIntent);
        if (!PermissionUtil.hasLocationPermission(this.context)) {
            taskImpl.p(new SecurityException("The lack of location permission"));
        } else if (pendingIntent == null) {
            taskImpl.p(new IllegalArgumentException("Input is null"));
        } else {
            this.locationUnitClient.removeFenceByIntent(pendingIntent, taskImpl);
        }
    }

    protected void removeGeofencesByIdsInternal(List<String> list, TaskImpl<Void> taskImpl) {
        Log.d("GeofencingClientImpl", "removeGeofences: geofenceRequestIds=" + list + ",pkgname=" + this.context.getPackageName());
        if (!PermissionUtil.hasLocationPermission(this.context)) {
            taskImpl.p(new SecurityException("The lack of location permission"));
        } else if (list == null) {
            taskImpl.p(new IllegalArgumentException("Input is null"));
        } else {
            this.locationUnitClient.removeFencesById(list, taskImpl);
        }
    }

    protected Task<Void> createRemoveGeofencesTask(PendingIntent pendingIntent) {
        TaskImpl<Void> taskImpl = new TaskImpl<>();
        // As with adding, any argument error is already attached to the task before it is
        // returned.
        removeGeofencesByIntentInternal(pendingIntent, taskImpl);
        return taskImpl;
    }

    protected Task<Void> createRemoveGeofencesByIdsTask(List<String> list) {
        TaskImpl<Void> taskImpl = new TaskImpl<>();
        removeGeofencesByIdsInternal(list, taskImpl);
        return taskImpl;
    }
}
