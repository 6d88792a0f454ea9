/*
 * Binder glue for passing a status string between processes. Stub dispatches transaction code 1 to
 * onGeofenceStatus, Proxy sends the string under that code, and Default ignores it. The descriptor
 * string must match on both sides, or enforceInterface rejects the call.
 */
package com.oplus.ocs.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GeofenceStatusCallback extends IInterface {
  void onGeofenceStatus(String status) throws RemoteException;

  abstract class Stub extends Binder implements GeofenceStatusCallback {
    private static final String DESCRIPTOR = "com.oplus.ocs.location.GeofenceStatusCallback";

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Prefers the in-process object and falls back to a Proxy for a remote binder; a null binder
     * gives null.
     */
    public static GeofenceStatusCallback asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      return iInterface != null && iInterface instanceof GeofenceStatusCallback
                 ? (GeofenceStatusCallback)iInterface
                 : new Proxy(iBinder);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
      // 1598968902, IBinder.INTERFACE_TRANSACTION, gets only the descriptor as a reply. Any code
      // other than that value and 1 goes to Binder's default handling.
      if (n != 1598968902) {
        if (n != 1) {
          return super.onTransact(n, parcel, parcel2, n2);
        }
        parcel.enforceInterface(DESCRIPTOR);
        // The single string is read just as Proxy wrote it, and a null string arrives as null.
        this.onGeofenceStatus(parcel.readString());
        parcel2.writeNoException();
        return true;
      }
      parcel2.writeString(DESCRIPTOR);
      return true;
    }

    private static class Proxy implements GeofenceStatusCallback {
      private IBinder binder;

      Proxy(IBinder iBinder) {
        this.binder = iBinder;
      }

      @Override
      public IBinder asBinder() {
        return this.binder;
      }

      @Override
      public void onGeofenceStatus(String status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(status);
          // A blocking two-way call with code 1; readException surfaces a failure from the
          // receiver.
          this.binder.transact(1, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  /**
   * A no-op implementation whose asBinder returns null.
   */
  class Default implements GeofenceStatusCallback {
    @Override
    public IBinder asBinder() {
      return null;
    }

    @Override
    public void onGeofenceStatus(String status) throws RemoteException {
    }
  }
}
