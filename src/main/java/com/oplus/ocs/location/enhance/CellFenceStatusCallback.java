/*
 * Binder interface that passes one status string between processes. Its Stub, Proxy and Default
 * classes have the same roles as in CellFenceResultCallback. Proxy writes the interface token and
 * the string, and sends them synchronously. Stub.onTransact checks the token and hands the string
 * to onStatusChanged2. Stub.asInterface chooses between the local object and a Proxy.
 */
package com.oplus.ocs.location.enhance;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CellFenceStatusCallback extends IInterface {

    public static class Default implements CellFenceStatusCallback {
        public void onStatusChanged2(String status) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements CellFenceStatusCallback {
        private static final String DESCRIPTOR = "com.oplus.ocs.location.enhance.CellFenceStatusCallback";
        /**
         * Must match the code onTransact checks for.
         */
        static final int TRANSACTION_onStatusChanged2 = 1;

        private static class Proxy implements CellFenceStatusCallback {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            public void onStatusChanged2(String status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(status);
                    // Flags 0 make this a blocking call; readException rethrows an exception
                    // reported by the receiver.
                    this.binder.transact(TRANSACTION_onStatusChanged2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Lets queryLocalInterface hand this object straight to same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static CellFenceStatusCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Without a local match the binder is remote and is wrapped so calls are parceled.
            if (iin == null || !(iin instanceof CellFenceStatusCallback)) {
                return new Proxy(obj);
            }
            return (CellFenceStatusCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String str = DESCRIPTOR;
            if (code == 1) {
                // A parcel with a different interface token is rejected with SecurityException
                // before anything is read.
                data.enforceInterface(str);
                onStatusChanged2(data.readString());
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

    void onStatusChanged2(String status) throws RemoteException;
}
