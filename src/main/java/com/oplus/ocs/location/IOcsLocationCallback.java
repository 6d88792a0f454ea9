/*
 * Binder interface for pushing location updates to a client through four calls. Stub.onTransact
 * maps code 1 to onLocationChanged, 2 to onLocationBatch, 3 to onLocationAvailability and 4 to
 * onLocationResult, and Proxy sends each call with the same code, so this numbering is the
 * contract between the two sides. A single object travels behind an int marker, 1 when present and
 * 0 for null, while the batch uses a typed list. Default ignores every call.
 */
package com.oplus.ocs.location;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IOcsLocationCallback extends IInterface {
  void onLocationAvailability(LocationAvailability locationAvailability) throws RemoteException;

  void onLocationBatch(List<Location> list) throws RemoteException;

  void onLocationChanged(Location location) throws RemoteException;

  void onLocationResult(LocationResult locationResult) throws RemoteException;

  abstract class Stub extends Binder implements IOcsLocationCallback {
    private static final String DESCRIPTOR = "com.oplus.ocs.location.IOcsLocationCallback";

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Uses the local object when the descriptor matches in this process, so no parceling happens;
     * otherwise it wraps the binder in a Proxy. A null binder gives null.
     */
    public static IOcsLocationCallback asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      return iInterface != null && iInterface instanceof IOcsLocationCallback
                 ? (IOcsLocationCallback)iInterface
                 : new Proxy(iBinder);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
      // 1598968902, IBinder.INTERFACE_TRANSACTION, skips dispatch and replies with only the
      // descriptor.
      if (n != 1598968902) {
        // These stay null unless a marker says an object follows, so a null that Proxy sends
        // arrives as null.
        Location location = null;
        LocationAvailability locationAvailability = null;
        LocationResult locationResult = null;
        if (n != 1) {
          if (n != 2) {
            if (n != 3) {
              if (n != 4) {
                // Any code other than 1 to 4 goes to Binder's default handling.
                return super.onTransact(n, parcel, parcel2, n2);
              }
              parcel.enforceInterface(DESCRIPTOR);
              // n is reused to hold the presence marker, and any non-zero value means a
              // LocationResult follows.
              n = parcel.readInt();
              if (n != 0)
                locationResult = LocationResult.CREATOR.createFromParcel(parcel);
              this.onLocationResult(locationResult);
              parcel2.writeNoException();
              return true;
            }
            parcel.enforceInterface(DESCRIPTOR);
            n = parcel.readInt();
            // Same marker rule: 0 delivers a null LocationAvailability to the handler.
            if (n != 0)
              locationAvailability = LocationAvailability.CREATOR.createFromParcel(parcel);
            this.onLocationAvailability(locationAvailability);
            parcel2.writeNoException();
            return true;
          }
          parcel.enforceInterface(DESCRIPTOR);
          // The batch has no marker, because the typed-list encoding carries its own length and
          // null case.
          this.onLocationBatch(parcel.createTypedArrayList(Location.CREATOR));
          parcel2.writeNoException();
          return true;
        }
        parcel.enforceInterface(DESCRIPTOR);
        n = parcel.readInt();
        // For example, Proxy writes 1 and then the Location for a real fix, and 0 alone for null.
        if (n != 0)
          location = Location.CREATOR.createFromParcel(parcel);
        this.onLocationChanged(location);
        parcel2.writeNoException();
        return true;
      }
      parcel2.writeString(DESCRIPTOR);
      return true;
    }

    private static class Proxy implements IOcsLocationCallback {
      private IBinder binder;

      Proxy(IBinder iBinder) {
        this.binder = iBinder;
      }

      @Override
      public IBinder asBinder() {
        return this.binder;
      }

      @Override
      public void onLocationAvailability(LocationAvailability locationAvailability) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // The marker must come before the object so onTransact knows whether to call CREATOR.
          // Without it, the stub would read the object's first field as the marker.
          if (locationAvailability != null) {
            data.writeInt(1);
            locationAvailability.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Code 3 must match the availability branch in onTransact. The methods here are ordered
          // by name, not by code.
          this.binder.transact(3, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onLocationBatch(List<Location> list) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // No marker here; writeTypedList encodes null and the element count itself.
          data.writeTypedList(list);
          // Code 2 matches the batch branch, which reads the list with Location.CREATOR.
          this.binder.transact(2, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onLocationChanged(Location location) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (location != null) {
            data.writeInt(1);
            location.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Code 1 matches the onLocationChanged branch, which reads the marker written above.
          this.binder.transact(1, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onLocationResult(LocationResult locationResult) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (locationResult != null) {
            data.writeInt(1);
            locationResult.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Code 4 matches the LocationResult branch. A wrong code would hand the parcel to a
          // handler expecting another type.
          this.binder.transact(4, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  /**
   * A no-op implementation: all four callbacks ignore their arguments, and asBinder returns null.
   */
  class Default implements IOcsLocationCallback {
    @Override
    public IBinder asBinder() {
      return null;
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) throws RemoteException {
    }

    @Override
    public void onLocationBatch(List<Location> list) throws RemoteException {
    }

    @Override
    public void onLocationChanged(Location location) throws RemoteException {
    }

    @Override
    public void onLocationResult(LocationResult locationResult) throws RemoteException {
    }
  }
}
