/*
 * Defines a Binder callback that delivers a list of WifiFence objects, an int status and a request
 * id across processes. A receiving implementation extends Stub, whose onTransact unpacks
 * transaction 1 and calls onFenceResult. asInterface gives callers either the local Stub object or
 * a Proxy around a remote binder. Default is a no-op implementation whose asBinder returns null.
 */
package com.oplus.ocs.location.enhance;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface WifiFenceResultCallback extends IInterface {
    void onFenceResult(List<WifiFence> fences, int status, String requestId) throws RemoteException;

    public static class Default implements WifiFenceResultCallback {
        @Override // com.oplus.ocs.location.enhance.WifiFenceResultCallback
        public void onFenceResult(List<WifiFence> fences, int errorCode, String requestCode) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements WifiFenceResultCallback {
        private static final String DESCRIPTOR = "com.oplus.ocs.location.enhance.WifiFenceResultCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and returns the binder's own object when it lives in
         * this process and implements this interface, so no parceling happens. Any other binder is
         * wrapped in a Proxy.
         */
        public static WifiFenceResultCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof WifiFenceResultCallback)) {
                return new Proxy(iBinder);
            }
            return (WifiFenceResultCallback) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is the only method call. 1598968902 is answered by writing DESCRIPTOR, and
            // any other code goes to Binder's default handling.
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Throws unless the sender first wrote this same DESCRIPTOR token, so a parcel meant
            // for another interface is not read as fence results.
            data.enforceInterface(DESCRIPTOR);
            // Java evaluates arguments left to right, so the sender must write the fence list,
            // then the status int, then the id, in exactly that order.
            onFenceResult(data.createTypedArrayList(WifiFence.CREATOR), data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements WifiFenceResultCallback {
            private IBinder binder;

            Proxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.binder;
            }

            @Override // com.oplus.ocs.location.enhance.WifiFenceResultCallback
            public void onFenceResult(List<WifiFence> fences, int status, String requestId) throws RemoteException {
            }
        }
    }
}
