/*
 * Defines a binder call, notifyLocation, that carries a sub-feature id, a stage, an error code and
 * a string. On the receiving side, Stub's onTransact checks the interface token, reads the four
 * values in order and calls the implementation. On the sending side, Proxy writes the same values
 * in the same order and sends them with transact. Default does nothing and returns no binder.
 */
package com.oplus.ocs.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOcsLocationNotifier extends IInterface {
    void notifyLocation(int subFeatureId, int stage, int errorCode, String data) throws RemoteException;

    abstract class Stub extends Binder implements IOcsLocationNotifier {
        /**
         * Both ends must use the same code, FIRST_CALL_TRANSACTION, for a call to reach
         * notifyLocation.
         */
        private static final int TRANSACTION_notifyLocation = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * The descriptor is written as the token by Proxy and enforced by Stub, so both ends must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.oplus.ocs.location.IOcsLocationNotifier";
        public Stub() {
            // Registers this object under DESCRIPTOR so that a same-process queryLocalInterface
            // can find it.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers an interface query with the descriptor, so a caller can check which
                // interface this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_notifyLocation:
                    // A parcel whose token is not DESCRIPTOR is rejected here, before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The read order (int, int, int, string) must match the write order in
                    // Proxy.notifyLocation, or the values land in the wrong parameters.
                    int subFeatureId = data.readInt();
                    int stage = data.readInt();
                    int errorCode = data.readInt();
                    String result = data.readString();
                    this.notifyLocation(subFeatureId, stage, errorCode, result);
                    // Marks the reply as successful, so the caller's readException returns without
                    // throwing.
                    reply.writeNoException();
                    return true;
                default:
                    // Codes this stub does not know go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOcsLocationNotifier {
            private IBinder binder;

            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void notifyLocation(int subFeatureId, int stage, int errorCode, String data)
                    throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(subFeatureId);
                    request.writeInt(stage);
                    request.writeInt(errorCode);
                    request.writeString(data);
                    // Flags 0 makes this a blocking call that waits for the reply.
                    binder.transact(TRANSACTION_notifyLocation, request, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // The finally block returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }

    class Default implements IOcsLocationNotifier {
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void notifyLocation(int subFeatureId, int stage, int errorCode, String data)
                throws RemoteException {
        }
    }
}
