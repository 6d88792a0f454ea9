/*
 * Public entry point for geofencing. Each method forwards to a GeofencingClientImpl built on the
 * application context and returns that object's Task, except getGeofenceIds, which returns a list
 * directly.
 */
package com.oplus.ocs.location;

import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.RequiresPermission;

import com.oplus.ocs.base.task.Task;

import java.util.List;

public class GeofencingClient {
    private final Context context;
    private GeofencingClientImpl clientImpl;

    public GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
        this.clientImpl = new GeofencingClientImpl(this.context);
    }

    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        // No status callback is given here, so add requests from this entry point always carry
        // null for it.
        return this.clientImpl.createAddGeofencesTask(request, pendingIntent, null);
    }

    public Task<Integer> getGeofenceCapacity() {
        return this.clientImpl.getGeofenceCapacity();
    }

    @Deprecated
    public List<String> getGeofenceIds() {
        return this.clientImpl.getGeofenceIds();
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        return this.clientImpl.createRemoveGeofencesTask(pendingIntent);
    }

    public Task<Void> removeGeofencesByIds(List<String> list) {
        return this.clientImpl.createRemoveGeofencesByIdsTask(list);
    }
}
