/*
 * Binder glue for reporting an int status between processes. Stub dispatches transaction code 1 to
 * onStatusChanged, Proxy sends the int under that code, and Default ignores it. Both sides must
 * agree on the descriptor, or enforceInterface rejects the call.
 */
package com.oplus.ocs.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIodStatusCallback extends IInterface {
  void onStatusChanged(int status) throws RemoteException;

  abstract class Stub extends Binder implements IIodStatusCallback {
    private static final String DESCRIPTOR = "com.oplus.ocs.location.IIodStatusCallback";

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the in-process object if the descriptor matches locally, otherwise a Proxy; a null
     * binder gives null.
     */
    public static IIodStatusCallback asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      return iInterface != null && iInterface instanceof IIodStatusCallback
                 ? (IIodStatusCallback)iInterface
                 : new Proxy(iBinder);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
      // 1598968902, IBinder.INTERFACE_TRANSACTION, is answered with only the descriptor. Any code
      // other than that value and 1 falls to Binder's default handling.
      if (n != 1598968902) {
        if (n != 1) {
          return super.onTransact(n, parcel, parcel2, n2);
        }
        parcel.enforceInterface(DESCRIPTOR);
        // The status is read as one int, exactly as Proxy writes it.
        this.onStatusChanged(parcel.readInt());
        parcel2.writeNoException();
        return true;
      }
      parcel2.writeString(DESCRIPTOR);
      return true;
    }

    private static class Proxy implements IIodStatusCallback {
      private IBinder binder;

      Proxy(IBinder iBinder) {
        this.binder = iBinder;
      }

      @Override
      public IBinder asBinder() {
        return this.binder;
      }

      @Override
      public void onStatusChanged(int status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(status);
          // A blocking two-way call, so readException can rethrow a failure raised by the
          // receiver.
          this.binder.transact(1, data, reply, 0);
          reply.readException();
        } finally {
          // The parcels are recycled in the finally block, so a failed transact still returns them
          // to the pool.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  /**
   * Does nothing, and returns null from asBinder.
   */
  class Default implements IIodStatusCallback {
    @Override
    public IBinder asBinder() {
      return null;
    }

    @Override
    public void onStatusChanged(int status) throws RemoteException {
    }
  }
}
