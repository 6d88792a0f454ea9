/*
 * Defines a Binder callback interface through which one process pushes call events to another: a
 * generic code plus Bundle, and per-call answered, ringing, hang-up, state, failure, end and
 * conference changes. A caller gets an ICallKitAdapter from asInterface, which yields either the
 * local Stub object or a Proxy. Each Proxy method writes the interface token and its arguments
 * into a Parcel and sends them with a fixed transaction code. The receiving Stub.onTransact checks
 * the token, reads the arguments back in the same order and calls the matching abstract method, so
 * both sides must agree on codes and argument order. Default gives no-op implementations.
 */
package com.dalromex.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallKitAdapter extends IInterface {
    /**
     * Receiving side: a concrete subclass implements onCallKitEvent and the notify methods, and is
     * handed out as a binder so other processes reach it through onTransact.
     */
    public abstract static class Stub extends Binder implements ICallKitAdapter {

        /**
         * Dispatches an incoming transaction by its code. The order of the cases does not matter
         * because each case matches a constant, but the reads inside a case must follow the
         * Proxy's writes exactly. Returning true tells Binder the code was handled, and
         * writeNoException puts the success header into reply that the Proxy's readException
         * consumes.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query with the interface name, the same string that
                // attachInterface registered and enforceInterface checks.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dalromex.service.ICallKitAdapter");
                    return true;
                case TRANSACTION_onCallKitEvent:
                    // enforceInterface reads the token the Proxy wrote first and throws if it
                    // names another interface, so the arguments that follow are read from the
                    // right position.
                    data.enforceInterface("com.dalromex.service.ICallKitAdapter");
                    int i = data.readInt();
                    android.os.Bundle bundle;
                    // The Proxy writes 1 before a non-null Bundle and 0 for null; any non-zero
                    // flag here means a Bundle follows, so a null sent by the caller arrives as
                    // null.
                    if ((0 != data.readInt())) {
                        bundle = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    this.onCallKitEvent(i, bundle);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_notifyCallAnswered:
                    data.enforceInterface("com.dalromex.service.ICallKitAdapter");
                    // A null id written by the Proxy with writeString comes back as null from
                    // readString.
                    String callId=data.readString();
                    this.notifyCallAnswered(callId);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_notifyCallHangUp:
                    data.enforceInterface("com.dalromex.service.ICallKitAdapter");
                    String callIdhangup=data.readString();
                    this.notifyCallHangUp(callIdhangup);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyCallStateChanged:
                    data.enforceInterface("com.dalromex.service.ICallKitAdapter");
                    // String first, then the int state, mirroring the writes in
                    // Proxy.notifyCallStateChanged.
                    String callIdState=data.readString();
                    int callState=data.readInt();
                    this.notifyCallStateChanged(callIdState,callState);
                    reply.writeNoException();
                    return true ;
                case TRANSACTION_notifyCallRinging:
                    data.enforceInterface("com.dalromex.service.ICallKitAdapter");
                    String callIdRing=data.readString();
                    this.notifyCallRinging(callIdRing);
                    reply.writeNoException();
                    return true ;
                case TRANSACTION_notifyCallFailed:
                    data.enforceInterface("com.dalromex.service.ICallKitAdapter");
                    String callIdFailed=data.readString();
                    // Id then reason, the order in which Proxy.notifyCallFailed writes them.
                    int failedReason=data.readInt();
                    this.notifyCallFailed(callIdFailed,failedReason);
                    reply.writeNoException();
                    return true ;
                case TRANSACTION_notifyCallEnded:
                    data.enforceInterface("com.dalromex.service.ICallKitAdapter");
                    String callIdEnd=data.readString();
                    int endReason=data.readInt();
                    this.notifyCallEnded(callIdEnd,endReason);
                    reply.writeNoException();
                    return true ;
                case TRANSACTION_notifyConferenceChanged:
                    data.enforceInterface("com.dalromex.service.ICallKitAdapter");
                    String callIdConf=data.readString();
                    // The boolean travels as an int; the Proxy writes 1 or 0, and any non-zero
                    // value reads as true.
                    boolean isConference=data.readInt()!=0;
                    this.notifyConferenceChanged(callIdConf,isConference);
                    reply.writeNoException();
                    return true ;
                // Unknown codes go to Binder's own handling, which returns false for codes it does
                // not recognise; on the calling side that false result is what makes a Proxy try
                // the default implementation.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registers this object under the descriptor so that queryLocalInterface on the same
            // binder returns it; without this, asInterface would wrap even an in-process stub in a
            // Proxy and every call would go through Parcels.
            this.attachInterface(this, "com.dalromex.service.ICallKitAdapter");
        }

        /**
         * Cast an IBinder object into an com.dalromex.service.ICallKitAdapter interface,
         * generating a proxy if needed.
         */
        public static com.dalromex.service.ICallKitAdapter asInterface(android.os.IBinder obj)
        {
            // A null binder, for example one read from a Parcel where null was written, yields a
            // null interface rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.dalromex.service.ICallKitAdapter");
            if (((iin != null) && (iin instanceof com.dalromex.service.ICallKitAdapter))) {
               // 如果是本地的，就直接返回，避免了不必要的跨进程
                return ((com.dalromex.service.ICallKitAdapter) iin);
            }
            // The binder belongs to another process or answers for a different interface object,
            // so calls are marshalled through a Proxy around it.
            return new com.dalromex.service.ICallKitAdapter.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            // The stub is itself the binder, so writing it into a Parcel passes this object's
            // identity across processes.
            return this;
        }

        /**
         * Re-declared abstract here; a subclass still has to implement it along with the notify
         * methods.
         */
        @Override
        public abstract void onCallKitEvent(int code, Bundle bundle) throws RemoteException;

        /**
         * The default implementation of this Binder interface.
         */
        public static com.dalromex.service.ICallKitAdapter getDefaultImpl() {
            // Read by every Proxy method when transact reports the code unhandled; it is null
            // until something assigns Proxy.sDefaultImpl.
            return com.dalromex.service.ICallKitAdapter.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Codes are FIRST_CALL_TRANSACTION plus a fixed offset, so onCallKitEvent is
         * FIRST_CALL_TRANSACTION + 0 and notifyCallEnded is + 7. Changing an offset on one side
         * only sends calls to the wrong method or to the default branch of onTransact.
         */
        static final int TRANSACTION_onCallKitEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_notifyCallAnswered = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_notifyCallStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_notifyCallRinging = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_notifyCallFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_notifyCallHangUp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_notifyConferenceChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_notifyCallEnded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);


        /**
         * A proxy that forwards calls to a remote Binder.
         */
        private static class Proxy implements ICallKitAdapter {


            /**
             * The binder the calls are sent to; it may live in another process.
             */
            private android.os.IBinder remote;

            /**
             * An IBinder is a low level interface to a remote object, for the most part
             * you will use Binder when implementing it, inheriting from that to provide
             * the concrete implementation.
             */
            Proxy(android.os.IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                // Returns the wrapped remote binder, not this Proxy, so passing a Proxy on to
                // another process forwards the original object.
                return remote;
            }

            /**
             * Fallback target used when transact returns false; it is static, so one value serves
             * all Proxy instances.
             */
            public static ICallKitAdapter sDefaultImpl;

            @Override
            public void onCallKitEvent(int code, Bundle bundle) throws RemoteException {

                // Parcels come from a shared pool and are handed back in the finally block, even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // The token must come first because the Stub's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitAdapter");
                    _data.writeInt(code);
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a blocking two-way call: transact returns only after the
                    // remote onTransact has written the reply.
                    boolean _status = remote.transact(Stub.TRANSACTION_onCallKitEvent, _data, _reply, 0);
                    // A false status means the receiver did not handle the code. When a default
                    // implementation is set, the call is repeated on it locally and the empty
                    // reply is not read.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCallKitEvent(code,bundle);
                        return;
                    }

                    //首先必须要调用 readException(...) 来获得远程代码中的异常
                    _reply.readException();
                }finally {
                        _reply.recycle();
                        _data.recycle();
                }
            }

            @Override
            public void notifyCallAnswered(String i) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitAdapter");
                    // Only the call id is sent; the Stub reads it back with readString.
                    _data.writeString(i);
                    boolean _status = remote.transact(Stub.TRANSACTION_notifyCallAnswered, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().notifyCallAnswered(i);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyCallStateChanged(String callId, int callState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitAdapter");
                    _data.writeString(callId);
                    _data.writeInt(callState);
                    boolean _status = remote.transact(Stub.TRANSACTION_notifyCallStateChanged, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().notifyCallStateChanged(callId,callState);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyCallRinging(String callId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitAdapter");
                    _data.writeString(callId);
                    boolean _status = remote.transact(Stub.TRANSACTION_notifyCallRinging, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().notifyCallRinging(callId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyCallFailed(String i, int endedReason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitAdapter");
                    _data.writeString(i);
                    // Id then reason, matching the reads in the Stub's notifyCallFailed case.
                    _data.writeInt(endedReason);
                    boolean _status = remote.transact(Stub.TRANSACTION_notifyCallFailed, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().notifyCallFailed(i,endedReason);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyCallEnded(String i, int endedReason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitAdapter");
                    _data.writeString(i);
                    _data.writeInt(endedReason);
                    boolean _status = remote.transact(Stub.TRANSACTION_notifyCallEnded, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().notifyCallEnded(i,endedReason);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyCallHangUp(String i) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitAdapter");
                    _data.writeString(i);
                    boolean _status = remote.transact(Stub.TRANSACTION_notifyCallHangUp, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().notifyCallHangUp(i);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyConferenceChanged(String callId, boolean callState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitAdapter");
                    _data.writeString(callId);
                    // true becomes 1 and false becomes 0, which the Stub turns back into a boolean
                    // by comparing with 0.
                    _data.writeInt(callState?1:0);
                    boolean _status = remote.transact(Stub.TRANSACTION_notifyConferenceChanged, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().notifyConferenceChanged(callId,callState);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        
        
    }

    /**
     * Adding a method here also needs a transaction code, a Proxy method and an onTransact case;
     * otherwise calls to it from another process reach Binder's default handling.
     */
    public abstract void onCallKitEvent(int code, Bundle bundle) throws RemoteException;
    public abstract void notifyCallAnswered(String callId) throws RemoteException;
    public abstract void notifyCallStateChanged(String callId,int callState) throws RemoteException;
    public abstract void notifyCallRinging(String callId) throws RemoteException;
    public abstract void notifyCallFailed(String callId,int failedReason) throws RemoteException;
    public abstract void notifyCallEnded(String callId,int endReason) throws RemoteException;
    public abstract void notifyCallHangUp(String callId) throws RemoteException;
    public abstract void notifyConferenceChanged(String callId,boolean isConferenceCall) throws RemoteException;

    /** @hide */
    public static class Default implements com.dalromex.service.ICallKitAdapter {

        /**
         * Every method here does nothing, so a Default can be installed as a fallback or extended
         * where only a few events matter.
         */
        @Override public void onCallKitEvent(int code, Bundle bundle) throws RemoteException {}
        @Override public void notifyCallAnswered(String callId) throws RemoteException {}
        @Override public void notifyCallStateChanged(String callId, int callState) throws RemoteException {}
        @Override public void notifyCallRinging(String callId) throws RemoteException {}
        @Override public void notifyCallFailed(String callId, int failedReason) throws RemoteException {}
        @Override public void notifyCallEnded(String callId, int endReason) throws RemoteException {}
        @Override public void notifyCallHangUp(String callId) throws RemoteException {}
        @Override public void notifyConferenceChanged(String callId, boolean isConferenceCall) throws RemoteException {}
        @Override
        public android.os.IBinder asBinder() {
            // Returns null because no Binder stands behind this object; passing it to
            // ICallKitService.registerAdapter therefore sends a null binder, which the service
            // reads back as a null adapter.
            return null;
        }
    }

}
