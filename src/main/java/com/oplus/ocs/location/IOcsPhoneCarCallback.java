/*
 * Defines a binder callback with three calls: a position change (two floats), a status change and
 * a result code (one int each). Stub.asInterface returns the local object when the binder lives in
 * the same process; otherwise it wraps the binder in Proxy. Proxy writes the token and arguments
 * and sends a blocking transaction. Stub.onTransact checks the token, reads the arguments in the
 * same order and dispatches by transaction code. Default ignores every call.
 */
package com.oplus.ocs.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOcsPhoneCarCallback extends IInterface {
    void onPositionChanged(float x, float y) throws RemoteException;

    void onStatusChanged(int status) throws RemoteException;

    void onResultCode(int status) throws RemoteException;

    abstract class Stub extends Binder implements IOcsPhoneCarCallback {
        /**
         * The codes do not follow declaration order: onResultCode is FIRST+0, onStatusChanged
         * FIRST+1 and onPositionChanged FIRST+2. Both ends must agree on these numbers, not on
         * method order.
         */
        private static final int TRANSACTION_onPositionChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
        private static final int TRANSACTION_onStatusChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final int TRANSACTION_onResultCode = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final String DESCRIPTOR = "com.oplus.ocs.location.IOcsPhoneCarCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. If the binder answers queryLocalInterface with an
         * IOcsPhoneCarCallback, that object is returned and its calls run directly. Any other
         * binder is wrapped in a Proxy that marshals each call.
         */
        public static IOcsPhoneCarCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // The lookup uses DESCRIPTOR, which the Stub constructor registered through
            // attachInterface.
            IInterface queriedObject = obj.queryLocalInterface(DESCRIPTOR);
            if (queriedObject != null && queriedObject instanceof IOcsPhoneCarCallback)
                return (IOcsPhoneCarCallback) queriedObject;
            else
                return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers an interface query with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResultCode:
                    // Each case enforces the token before reading its arguments.
                    data.enforceInterface(DESCRIPTOR);
                    onResultCode(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStatusChanged:
                    data.enforceInterface(DESCRIPTOR);
                    onStatusChanged(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPositionChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first float read becomes x
                    // and the second becomes y. This matches the write order in
                    // Proxy.onPositionChanged.
                    onPositionChanged(data.readFloat(), data.readFloat());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOcsPhoneCarCallback {
            private IBinder binder;

            /**
             * Keeps the remote binder that every call is sent through.
             */
            Proxy(IBinder binder) {
                this.binder = binder;
            }

            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void onPositionChanged(float x, float y) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeFloat(x);
                    request.writeFloat(y);
                    // Flags 0 makes this a blocking call that waits for the reply.
                    binder.transact(TRANSACTION_onPositionChanged, request, reply, 0);
                    // Rethrows any exception that the remote onTransact wrote.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, even if transact throws.
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public void onStatusChanged(int status) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(status);
                    binder.transact(TRANSACTION_onStatusChanged, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public void onResultCode(int status) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(status);
                    binder.transact(TRANSACTION_onResultCode, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }

    }

    /**
     * Does nothing for each callback and returns no binder.
     */
    class Default implements IOcsPhoneCarCallback {
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onPositionChanged(float x, float y) throws RemoteException {
        }

        @Override
        public void onStatusChanged(int status) throws RemoteException {
        }

        @Override
        public void onResultCode(int status) throws RemoteException {
        }
    }
}
