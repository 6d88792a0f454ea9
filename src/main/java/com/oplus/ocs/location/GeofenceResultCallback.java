/*
 * Binder glue for delivering geofence results between processes. Stub takes transaction code 1 and
 * dispatches it to onGeofencesResult, Proxy writes the same call into a parcel and sends it, and
 * Default does nothing. Both sides must agree on the descriptor and on the argument order: list,
 * then code, then id.
 */
package com.oplus.ocs.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface GeofenceResultCallback extends IInterface {
  void onGeofencesResult(List<Geofence> geofences, int resultCode, String requestId) throws RemoteException;

  abstract class Stub extends Binder implements GeofenceResultCallback {
    private static final String DESCRIPTOR = "com.oplus.ocs.location.GeofenceResultCallback";

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when the binder lives in this process, so no parceling happens;
     * otherwise it wraps the remote binder in a Proxy. A null binder gives null.
     */
    public static GeofenceResultCallback asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      return iInterface != null && iInterface instanceof GeofenceResultCallback
                 ? (GeofenceResultCallback)iInterface
                 : new Proxy(iBinder);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
      // 1598968902 is IBinder.INTERFACE_TRANSACTION and is answered with only the descriptor. Any
      // code other than that value and 1 goes to Binder's default handling.
      if (n != 1598968902) {
        if (n != 1) {
          return super.onTransact(n, parcel, parcel2, n2);
        }
        parcel.enforceInterface(DESCRIPTOR);
        // Arguments are read in the order Proxy writes them; a mismatch would shift every later
        // value.
        this.onGeofencesResult(parcel.createTypedArrayList(Geofence.CREATOR), parcel.readInt(), parcel.readString());
        parcel2.writeNoException();
        return true;
      }
      parcel2.writeString(DESCRIPTOR);
      return true;
    }

    private static class Proxy implements GeofenceResultCallback {
      private IBinder binder;

      Proxy(IBinder iBinder) {
        this.binder = iBinder;
      }

      @Override
      public IBinder asBinder() {
        return this.binder;
      }

      @Override
      public void onGeofencesResult(List<Geofence> geofences, int resultCode, String requestId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeTypedList(geofences);
          data.writeInt(resultCode);
          data.writeString(requestId);
          // Flags 0 makes this a blocking two-way call, so readException can rethrow an exception
          // that the remote side reported.
          this.binder.transact(1, data, reply, 0);
          reply.readException();
        } finally {
          // Both parcels go back to the pool even when transact throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  class Default implements GeofenceResultCallback {
    @Override
    public IBinder asBinder() {
      return null;
    }

    @Override
    public void onGeofencesResult(List<Geofence> geofences, int resultCode, String requestId) throws RemoteException {
    }
  }
}
