/*
 * Defines the Binder interface for a broker that hands out service binders by a pair of strings
 * and registers IAuthenticationListener callbacks. Stub unmarshals incoming transactions and calls
 * the abstract methods, Proxy marshals outgoing calls for a remote IBinder, and Default does
 * nothing. Code 1 is registerAuthListener and code 2 is getService, and each side must read and
 * write the two strings and the binder in the same order.
 */
package com.oplus.ocs.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceBroker extends IInterface {
    IBinder getService(String str, String str2) throws RemoteException;

    void registerAuthListener(String str, String str2, IAuthenticationListener iAuthenticationListener) throws RemoteException;

    abstract class Stub extends Binder implements IServiceBroker {
        private static final String DESCRIPTOR = "com.oplus.ocs.base.IServiceBroker";

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // 1598968902 is IBinder.INTERFACE_TRANSACTION and is answered with the descriptor.
            if (i == 1598968902) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            } else if (i == 1) {
                parcel.enforceInterface(DESCRIPTOR);
                // The received binder goes through IAuthenticationListener.Stub.asInterface, which
                // gives a local listener, a Proxy, or null when none was sent.
                registerAuthListener(parcel.readString(), parcel.readString(), IAuthenticationListener.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            } else if (i != 2) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel.enforceInterface(DESCRIPTOR);
                IBinder service = getService(parcel.readString(), parcel.readString());
                // The no-exception marker is written before the service binder, the order in which
                // Proxy.getService reads them back.
                parcel2.writeNoException();
                parcel2.writeStrongBinder(service);
                return true;
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Uses the same lookup as the listener's asInterface: null for a null binder, the local
         * object in this process, and a Proxy otherwise.
         */
        public static IServiceBroker asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IServiceBroker)) {
                return new Proxy(iBinder);
            }
            return (IServiceBroker) queryLocalInterface;
        }

        /**
         * Fallback used by Proxy when transact returns false; it stays null unless
         * Proxy.sDefaultImpl is set.
         */
        public static IServiceBroker getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        static class Proxy implements IServiceBroker {
            public static IServiceBroker sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.oplus.ocs.base.IServiceBroker
            public IBinder getService(String str, String str2) throws RemoteException {
                // The two parcels are recycled in finally on every path, including the early
                // return through the default implementation.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    // When transact returns false and a default implementation is set, that
                    // implementation's result is returned. Otherwise readException rethrows a
                    // remote exception before the binder is read, and the binder read may be null.
                    if (!this.mRemote.transact(2, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getService(str, str2);
                    }
                    obtain2.readException();
                    return obtain2.readStrongBinder();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.oplus.ocs.base.IServiceBroker
            public void registerAuthListener(String str, String str2, IAuthenticationListener iAuthenticationListener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    // A null listener is written as a null binder, which the receiving Stub turns
                    // back into a null listener through asInterface.
                    obtain.writeStrongBinder(iAuthenticationListener != null ? iAuthenticationListener.asBinder() : null);
                    // Same fallback rule as getService, but with nothing to return.
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().registerAuthListener(str, str2, iAuthenticationListener);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * A do-nothing broker: getService and asBinder return null and registration is ignored.
     */
    public static class Default implements IServiceBroker {
        @Override // com.oplus.ocs.base.IServiceBroker
        public IBinder getService(String str, String str2) throws RemoteException {
            return null;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.oplus.ocs.base.IServiceBroker
        public void registerAuthListener(String str, String str2, IAuthenticationListener iAuthenticationListener) throws RemoteException {
        }
    }
}
