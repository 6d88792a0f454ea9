/*
 * Defines a binder interface with one call, queryInfo, which sends a Map and returns a String.
 * Stub is the receiving side: onTransact checks the interface token, reads the map and writes back
 * the result. asInterface returns the local object when the binder lives in this process,
 * otherwise a Proxy that packs the same data into a Parcel and calls transact. Default answers
 * null to everything.
 */
package com.jalrovik.wallet.nfc.odoor;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IAccessCardExpService extends android.os.IInterface {

    String queryInfo(Map map) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements com.jalrovik.wallet.nfc.odoor.IAccessCardExpService {

        /**
         * Both sides must use this token, since enforceInterface rejects a parcel written with any
         * other.
         */
        private static final java.lang.String DESCRIPTOR = "com.jalrovik.wallet.nfc.odoor.IAccessCardExpService";

        /**
         * Transaction code that Proxy sends and onTransact matches.
         */
        static final int TRANSACTION_queryInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a same-process binder skips parceling.
         */
        public static com.jalrovik.wallet.nfc.odoor.IAccessCardExpService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.jalrovik.wallet.nfc.odoor.IAccessCardExpService))) {
                return ((com.jalrovik.wallet.nfc.odoor.IAccessCardExpService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the standard descriptor query with this interface's token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_queryInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // The map is read with this class's loader, so its values must be types that
                    // loader can resolve.
                    String _arg0 = this.queryInfo(data.readHashMap(getClass().getClassLoader()));
                    // Writing the no-exception marker before the string matches the order
                    // readException then readString on the proxy side.
                    reply.writeNoException();
                    reply.writeString(_arg0);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static IAccessCardExpService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements IAccessCardExpService {
            private android.os.IBinder mRemote;

            public static IAccessCardExpService sDefaultImpl;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public String queryInfo(Map map) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(map);
                    // When the transaction is not handled and a default implementation is set, the
                    // call is answered locally instead of from the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_queryInfo, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().queryInfo(map);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels are recycled on every path, including the early return and
                    // exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }

    /**
     * Placeholder implementation with no binder and a null result.
     */
    class Default implements IAccessCardExpService {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String queryInfo(Map map) throws RemoteException {
            return null;
        }
    }
}
