/*
 * In-process form of GeofenceResultCallback: same arguments, no binder and no RemoteException.
 */
package com.oplus.ocs.location;

import java.util.List;

public interface IGeofenceResultCallback {
    void onGeofencesResult(List<Geofence> geofences, int resultCode, String requestId);
}
