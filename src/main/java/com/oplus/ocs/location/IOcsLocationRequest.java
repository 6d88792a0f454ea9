/* Binder interface of the OCS location service (AIDL, like the callbacks beside it); the service runs in com.oplus.location, which is not on this device. */
package com.oplus.ocs.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.oplus.ocs.location.enhance.CellFenceResultCallback;
import com.oplus.ocs.location.enhance.CellFenceStatusCallback;
import com.oplus.ocs.location.enhance.CellFencingRequest;
import com.oplus.ocs.location.enhance.WifiFenceResultCallback;
import com.oplus.ocs.location.enhance.WifiFenceStatusCallback;
import com.oplus.ocs.location.enhance.WifiFencingRequest;

import java.util.List;

/** The OCS location service's binder interface (the service runs in com.oplus.location). */
public interface IOcsLocationRequest extends IInterface {
    /**
     * The three add calls share one shape: a fence request, a PendingIntent, the caller's package
     * name and a status callback of the matching fence kind.
     */
    void addCellFence(CellFencingRequest request, PendingIntent intent, String packageName,
        CellFenceStatusCallback callback) throws RemoteException;

    void addGeofence(GeofencingRequest request, PendingIntent intent, String packageName,
        GeofenceStatusCallback callback) throws RemoteException;

    void addWifiFence(WifiFencingRequest request, PendingIntent intent, String packageName,
        WifiFenceStatusCallback callback) throws RemoteException;

    /**
     * Returns fence ids for the given package; the two calls below do the same for wifi fences and
     * for geofences.
     */
    List<String> getFenceIdList(String packageName) throws RemoteException;

    List<String> getWifiFenceIdList(String packageName) throws RemoteException;

    List<String> getGeofenceIdList(String packageName) throws RemoteException;

    /**
     * The int results here and in getGeofenceStatus are codes whose values this interface does not
     * define.
     */
    int getTrackingState(String packageName) throws RemoteException;

    int getGeofenceStatus(String packageName) throws RemoteException;

    String getProviderInfo(boolean authorized, String packageName) throws RemoteException;

    /**
     * The ids go as a list together with the PendingIntent, so one call can act on several fences.
     */
    void removeGeofencesByIntent(PendingIntent intent, List<String> ids, String packageName) throws RemoteException;

    void addFenceIntents(PendingIntent intent, List<String> ids, String packageName) throws RemoteException;

    void removeFenceIntents(PendingIntent intent, List<String> ids, String packageName) throws RemoteException;

    /**
     * There is one register call per fence kind, each taking the caller's package name.
     */
    void registerCellFenceResult(CellFenceResultCallback callback, String packageName) throws RemoteException;

    void registerGeofenceResult(GeofenceResultCallback callback, String packageName) throws RemoteException;

    void registerWifiFenceResult(WifiFenceResultCallback callback, String packageName) throws RemoteException;

    void setFenceConfig(int intervalTime, int blurMode, String packageName) throws RemoteException;

    void setFenceOptions(int intervalTime, int duration, String packageName) throws RemoteException;

    /**
     * Holds only asInterface; with no proxy class, a binder served by another process yields null.
     */
    abstract class Stub {
        /** The service is not on this device: no binder is ever turned into a service here. */
        public static IOcsLocationRequest asInterface(IBinder binder) {
            // A null binder yields null rather than throwing.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.oplus.ocs.location.IOcsLocationRequest");
            // Only an in-process object registered under this descriptor comes back; any other
            // result, including null, maps to null.
            return local instanceof IOcsLocationRequest ? (IOcsLocationRequest) local : null;
        }
    }
}
