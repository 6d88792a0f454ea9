/*
 * Defines the Binder callback through which a remote side reports capability and status changes,
 * split in the usual AIDL style. Stub receives transactions and unmarshals them into the two
 * abstract methods, Proxy marshals the same calls into a Parcel for a remote IBinder, and Default
 * does nothing. asInterface chooses between the local object and a Proxy. Both directions must
 * keep the same codes and argument order: code 1 carries a presence flag and an optional
 * CapabilityInfo, and code 2 carries a single int.
 */
package com.oplus.ocs.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.ocs.base.common.CapabilityInfo;

public interface IAuthenticationListener extends IInterface {
    void onCapabilityChanged(CapabilityInfo capabilityInfo) throws RemoteException;

    void onStatusChanged(int i) throws RemoteException;

    abstract class Stub extends Binder implements IAuthenticationListener {
        private static final String DESCRIPTOR = "com.oplus.ocs.base.IAuthenticationListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the object itself when queryLocalInterface finds a
         * local IAuthenticationListener in this process. Otherwise it returns a new Proxy that
         * forwards over Binder.
         */
        public static IAuthenticationListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IAuthenticationListener)) {
                return new Proxy(iBinder);
            }
            return (IAuthenticationListener) queryLocalInterface;
        }

        /**
         * Proxy falls back to this static instance when transact returns false; it stays null
         * unless Proxy.sDefaultImpl is set.
         */
        public static IAuthenticationListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, and the reply carries the descriptor so
            // a caller can check which interface the binder serves.
            if (i == 1598968902) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            } else if (i == 1) {
                // enforceInterface throws when the token does not match the descriptor that Proxy
                // wrote. A leading 0 means the sender passed null, so no CapabilityInfo is read.
                parcel.enforceInterface(DESCRIPTOR);
                onCapabilityChanged(parcel.readInt() != 0 ? CapabilityInfo.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                return true;
            } else if (i != 2) {
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel.enforceInterface(DESCRIPTOR);
                onStatusChanged(parcel.readInt());
                parcel2.writeNoException();
                return true;
            }
        }

        static class Proxy implements IAuthenticationListener {
            public static IAuthenticationListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.oplus.ocs.base.IAuthenticationListener
            public void onCapabilityChanged(CapabilityInfo capabilityInfo) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, reply first, on
                // every path including exceptions.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (capabilityInfo != null) {
                        obtain.writeInt(1);
                        capabilityInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // If transact returns false and a default implementation is set, the call goes
                    // to that implementation instead. Otherwise readException rethrows any
                    // exception the remote side wrote into the reply.
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onCapabilityChanged(capabilityInfo);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.oplus.ocs.base.IAuthenticationListener
            public void onStatusChanged(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    // Same fallback rule as onCapabilityChanged, with the status int as the only
                    // argument.
                    if (this.mRemote.transact(2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onStatusChanged(i);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * A do-nothing listener whose asBinder is null, so marshalling it writes a null binder.
     */
    public static class Default implements IAuthenticationListener {
        @Override // com.oplus.ocs.base.IAuthenticationListener
        public void onCapabilityChanged(CapabilityInfo capabilityInfo) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.oplus.ocs.base.IAuthenticationListener
        public void onStatusChanged(int i) throws RemoteException {
        }
    }
}
