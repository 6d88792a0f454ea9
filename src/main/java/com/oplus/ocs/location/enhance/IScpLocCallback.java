/*
 * Binder interface that passes one Location, or null, between processes. Stub.asInterface returns
 * the local object when caller and callee share a process, and otherwise wraps the binder in
 * Proxy. Proxy writes a presence flag followed by the location's fields and sends them with a
 * blocking transact. Stub.onTransact checks the interface token, reads the flag and rebuilds the
 * Location only when one was sent. Default does nothing and has no binder.
 */
package com.oplus.ocs.location.enhance;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IScpLocCallback extends IInterface {

    public static class Default implements IScpLocCallback {
        public void onLocation(Location location) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IScpLocCallback {
        private static final String DESCRIPTOR = "com.oplus.ocs.location.enhance.IScpLocCallback";
        /**
         * Shared by Proxy and onTransact; both sides must use the same value.
         */
        static final int TRANSACTION_onLocation = 1;

        private static class Proxy implements IScpLocCallback {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            public void onLocation(Location location) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 before a present location and 0 for null, so the receiver knows
                    // whether Location fields follow.
                    if (location != null) {
                        data.writeInt(1);
                        location.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.binder.transact(TRANSACTION_onLocation, data, reply, 0);
                    // Rethrows any exception the receiver reported through the reply.
                    reply.readException();
                } finally {
                    // Pooled parcels are released even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registering under DESCRIPTOR lets same-process callers get this object back
            // directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IScpLocCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Remote binders get a Proxy so calls are parceled.
            if (iin == null || !(iin instanceof IScpLocCallback)) {
                return new Proxy(obj);
            }
            return (IScpLocCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String str = DESCRIPTOR;
            if (code == 1) {
                // A parcel with a different interface token is rejected with SecurityException.
                data.enforceInterface(str);
                // Reads the presence flag first. The Location is rebuilt only when the flag is
                // nonzero, which mirrors Proxy.onLocation.
                onLocation(data.readInt() != 0 ? Location.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) { // INTERFACE_TRANSACTION
                return super.onTransact(code, data, reply, flags);
            } else {
                // Replies with the descriptor when asked which interface this binder implements.
                reply.writeString(str);
                return true;
            }
        }
    }

    void onLocation(Location location) throws RemoteException;
}
