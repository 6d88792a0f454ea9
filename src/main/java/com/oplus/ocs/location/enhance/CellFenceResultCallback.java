/*
 * Binder interface that carries a cell fence result (a fence list, an int code and a message)
 * between processes. Stub is the receiving side. asInterface either returns the local object, when
 * caller and callee share a process, or wraps a remote binder in Proxy. onTransact unpacks
 * incoming calls and dispatches them to onCellFenceResult. Proxy is the sending side and writes
 * arguments in the order onTransact reads them. Default does nothing and has no binder.
 */
package com.oplus.ocs.location.enhance;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface CellFenceResultCallback extends IInterface {

    public static class Default implements CellFenceResultCallback {
        public void onCellFenceResult(List<CellFence> cellFences, int code, String message) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements CellFenceResultCallback {
        private static final String DESCRIPTOR = "com.oplus.ocs.location.enhance.CellFenceResultCallback";
        /**
         * Transaction code shared by Proxy and onTransact; both sides must agree on it.
         */
        static final int TRANSACTION_onCellFenceResult = 1;

        private static class Proxy implements CellFenceResultCallback {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            /**
             * With flags 0 the call blocks until the remote side replies, and readException
             * rethrows any exception the receiver reported.
             */
            public void onCellFenceResult(List<CellFence> cellFences, int code, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Each fence is written by its own writeToParcel; a null list is written as a
                    // marker that reads back as null.
                    data.writeTypedList(cellFences);
                    data.writeInt(code);
                    data.writeString(message);
                    this.binder.transact(TRANSACTION_onCellFenceResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object to callers
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static CellFenceResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local match means the binder lives in this process, so calls skip parceling
            // entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof CellFenceResultCallback)) {
                return new Proxy(obj);
            }
            return (CellFenceResultCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String str = DESCRIPTOR;
            if (code == 1) {
                // Throws SecurityException when the parcel's interface token differs from
                // DESCRIPTOR.
                data.enforceInterface(str);
                // Java evaluates arguments left to right, so they are read in the order Proxy
                // wrote them: list, code, message.
                onCellFenceResult(data.createTypedArrayList(CellFence.CREATOR), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) { // INTERFACE_TRANSACTION
                return super.onTransact(code, data, reply, flags);
            } else {
                // Answers the interface query with the descriptor so the other side can identify
                // this interface.
                reply.writeString(str);
                return true;
            }
        }
    }

    void onCellFenceResult(List<CellFence> cellFences, int code, String message) throws RemoteException;
}
