/*
 * Defines a Binder callback that passes a single request id string across processes. Stub takes
 * transaction 1, checks the interface token and calls onFenceStatus with the string read from the
 * parcel. asInterface picks the local Stub or a Proxy around a remote binder. Default is a no-op
 * whose asBinder returns null.
 */
package com.oplus.ocs.location.enhance;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WifiFenceStatusCallback extends IInterface {
    void onFenceStatus(String requestId) throws RemoteException;

    public static class Default implements WifiFenceStatusCallback {
        @Override // com.oplus.ocs.location.enhance.WifiFenceStatusCallback
        public void onFenceStatus(String requestId) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements WifiFenceStatusCallback {
        private static final String DESCRIPTOR = "com.oplus.ocs.location.enhance.WifiFenceStatusCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. An in-process binder whose local interface is a
         * WifiFenceStatusCallback is returned directly, with no parceling, and any other binder is
         * wrapped in a Proxy.
         */
        public static WifiFenceStatusCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof WifiFenceStatusCallback)) {
                return new Proxy(iBinder);
            }
            return (WifiFenceStatusCallback) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only code 1 reaches onFenceStatus. 1598968902 is answered by writing DESCRIPTOR, and
            // other codes fall through to Binder.
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // The sender must have written DESCRIPTOR as the interface token before the id string,
            // or this throws before anything else is read.
            data.enforceInterface(DESCRIPTOR);
            onFenceStatus(data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements WifiFenceStatusCallback {
            private IBinder binder;

            Proxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.binder;
            }

            @Override // com.oplus.ocs.location.enhance.WifiFenceStatusCallback
            public void onFenceStatus(String status) throws RemoteException {
            }
        }
    }
}
