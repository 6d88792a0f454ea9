/*
 * In-process status callback shaped like GeofenceStatusCallback, without binder or
 * RemoteException.
 */
package com.oplus.ocs.location;

public interface IGeofenceStatusCallback {
    void onGeofenceStatus(String status);
}
