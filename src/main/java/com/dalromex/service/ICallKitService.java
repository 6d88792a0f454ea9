/*
 * Defines the Binder service interface a client uses to hand call activity to another process:
 * register an ICallKitAdapter callback, send generic events, report incoming and outgoing VoipCall
 * objects, start and end calls, and update call info, state and mute. The client gets a Proxy
 * through Stub.asInterface, whose methods marshal the interface token and arguments into a Parcel
 * and send them with a fixed transaction code. The service implements Stub, whose onTransact
 * checks the token, rebuilds the arguments in the same order and calls the matching method.
 * registerAdapter carries a live callback binder, so the service can later call back into the
 * client through ICallKitAdapter.
 */
package com.dalromex.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallKitService extends android.os.IInterface{

    /**
     * Service side: a concrete subclass implements the nine methods, and its binder is what
     * clients pass to asInterface.
     */
    public static abstract class Stub extends Binder implements ICallKitService {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Lets queryLocalInterface find this object, so an in-process client calls it directly
            // instead of going through a Proxy.
            this.attachInterface(this, "com.dalromex.service.ICallKitService");
        }

        /**
         * Cast an IBinder object into an com.dalromex.service.ICallKitService interface,
         * generating a proxy if needed.
         */
        public static com.dalromex.service.ICallKitService asInterface(android.os.IBinder obj)
        {
            // A null binder gives a null service rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.dalromex.service.ICallKitService");
            if (((iin != null) && (iin instanceof com.dalromex.service.ICallKitService))) {
                // 如果是本地的，就直接返回，避免了不必要的跨进程
                return ((com.dalromex.service.ICallKitService) iin);
            }
            // Any other binder, including one from another process, is wrapped so that each call
            // is sent as a transaction.
            return new com.dalromex.service.ICallKitService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        /**
         * The default implementation of this Binder interface.
         */
        public static com.dalromex.service.ICallKitService getDefaultImpl() {
            // Fallback for all Proxy instances when transact returns false; it stays null until
            // Proxy.sDefaultImpl is assigned.
            return com.dalromex.service.ICallKitService.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Codes are FIRST_CALL_TRANSACTION plus a fixed offset, from 0 for registerAdapter up to 8
         * for updateCallInfo. Client and service must use the same offsets, since the switch in
         * onTransact matches on these values.
         */
        static final int TRANSACTION_registerAdapter = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sendEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_reportIncomingCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_reportOutgoingCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_startCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_endCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_updateCallState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setMuted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_updateCallInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);


        private static class Proxy implements ICallKitService {

            private IBinder remote;

            /**
             * An IBinder is a low level interface to a remote object, for the most part
             * you will use Binder when implementing it, inheriting from that to provide
             * the concrete implementation.
             */
            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            public static ICallKitService sDefaultImpl;

            @Override
            public void reportIncomingCall(VoipCall call) throws RemoteException {
                // Both Parcels come from the pool and are recycled in finally, whatever the
                // outcome.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitService");
                    // Writes a 1 flag followed by the VoipCall's own fields, or a lone 0 for null;
                    // the Stub reads the flag before calling VoipCall.CREATOR.
                    if ((call != null)) {
                        _data.writeInt(1);
                        call.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 blocks until the service's onTransact has returned.
                    boolean _status = remote.transact(Stub.TRANSACTION_reportIncomingCall, _data, _reply, 0);
                    // If the service did not handle the code and a default implementation exists,
                    // the same call goes to it and the reply is left unread.
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().reportIncomingCall(call);
                        return;
                    }
                    // Rethrows an exception the service wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returning the remote binder means a Proxy written into a Parcel still points at
                // the service itself.
                return this.remote;
            }

            @Override
            public void registerAdapter(ICallKitAdapter callKitAdapter, String s) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitService");
                    // Sends the adapter's binder rather than the object. For a Stub this is the
                    // stub itself, so the service gets a handle it can call back through; a null
                    // adapter, or one whose asBinder is null, sends a null binder.
                    _data.writeStrongBinder(((callKitAdapter != null)) ? (callKitAdapter.asBinder()) : (null));
                    // The string follows the binder; the Stub reads it into callKitPkgName.
                    _data.writeString(s);
                    boolean _status = remote.transact(Stub.TRANSACTION_registerAdapter, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().registerAdapter(callKitAdapter,s);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendEvent(int eventId, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitService");
                    // Event id first, then the nullable Bundle with its 1/0 presence flag.
                    _data.writeInt(eventId);
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_sendEvent, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().sendEvent(eventId,bundle);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportOutgoingCall(VoipCall voipCallInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitService");
                    // Same layout as reportIncomingCall; only the transaction code differs, and
                    // that code is how the service tells the two apart.
                    if ((voipCallInfo != null)) {
                        _data.writeInt(1);
                        voipCallInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_reportOutgoingCall, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().reportOutgoingCall(voipCallInfo);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startCall(String callId, int callType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitService");
                    _data.writeString(callId);
                    // Id then type; endCall uses the same layout under its own code.
                    _data.writeInt(callType);
                    boolean _status = remote.transact(Stub.TRANSACTION_startCall, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().startCall(callId,callType);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void endCall(String callId, int callType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitService");
                    _data.writeString(callId);
                    _data.writeInt(callType);
                    boolean _status = remote.transact(Stub.TRANSACTION_endCall, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().endCall(callId,callType);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateCallInfo(String callId, int infoType, String infoVal) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitService");
                    // The order is id, info type, value. The Stub reads in this same order, so
                    // swapping the writes would misplace the int among the two strings.
                    _data.writeString(callId);
                    _data.writeInt(infoType);
                    _data.writeString(infoVal);
                    boolean _status = remote.transact(Stub.TRANSACTION_updateCallInfo, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().updateCallInfo(callId,infoType,infoVal);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateCallState(String callId, int callType, int callState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitService");
                    // Id, type, then state, matched by the Stub's reads into strCallId3, callType3
                    // and newCallState.
                    _data.writeString(callId);
                    _data.writeInt(callType);
                    _data.writeInt(callState);
                    boolean _status = remote.transact(Stub.TRANSACTION_updateCallState, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().updateCallState(callId,callType,callState);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMuted(String callId, boolean isMuted) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dalromex.service.ICallKitService");
                    _data.writeString(callId);
                    // The boolean travels as 1 or 0; the Stub treats any non-zero int as true.
                    _data.writeInt(isMuted?1:0);
                    boolean _status = remote.transact(Stub.TRANSACTION_setMuted, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().setMuted(callId,isMuted);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


        }


        /**
         * Rebuilds the arguments in the Proxy's write order and calls the implementation on the
         * binder thread that received the transaction. Each handled case writes a no-exception
         * header and returns true.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query with the same string that attachInterface registered.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dalromex.service.ICallKitService");
                    return true;
                case TRANSACTION_registerAdapter:
                    // Throws if the token written by the caller names a different interface,
                    // before any argument is read.
                    data.enforceInterface("com.dalromex.service.ICallKitService");
                    // The strong binder read here is turned back into an ICallKitAdapter: a Proxy
                    // when the adapter lives in the caller's process, the adapter itself when it
                    // lives in this one, or null when the caller sent none.
                    android.os.IBinder iBinderCallKitAdapter=data.readStrongBinder();
                    ICallKitAdapter callKitAdapter=ICallKitAdapter.Stub.asInterface(iBinderCallKitAdapter);
                    String callKitPkgName=data.readString();
                    this.registerAdapter(callKitAdapter,callKitPkgName);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendEvent:
                    data.enforceInterface("com.dalromex.service.ICallKitService");
                    int eventId=data.readInt();
                    android.os.Bundle bundle;
                    // A non-zero flag means a Bundle follows; zero means the caller passed null.
                    if ((0 != data.readInt())) {
                        bundle = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    this.sendEvent(eventId,bundle);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reportIncomingCall:
                    data.enforceInterface("com.dalromex.service.ICallKitService");
                    VoipCall voipCall;
                    // VoipCall is rebuilt by its Parcel constructor through CREATOR, which must
                    // read the fields in the order writeToParcel wrote them.
                    if ((0 != data.readInt())) {
                        voipCall = VoipCall.CREATOR.createFromParcel(data);
                    } else {
                        voipCall = null;
                    }
                    this.reportIncomingCall(voipCall);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_startCall:
                    data.enforceInterface("com.dalromex.service.ICallKitService");
                    String strCallId=data.readString();
                    int callType=data.readInt();
                    this.startCall(strCallId,callType);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_endCall:
                    data.enforceInterface("com.dalromex.service.ICallKitService");
                    String strCallId2=data.readString();
                    int callType2=data.readInt();
                    this.endCall(strCallId2,callType2);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_updateCallInfo:
                    data.enforceInterface("com.dalromex.service.ICallKitService");
                    String calllID=data.readString();
                    int infoType=data.readInt();
                    // The second string comes after the int, matching Proxy.updateCallInfo.
                    String infoVal=data.readString();
                    this.updateCallInfo(calllID,infoType,infoVal);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_updateCallState:
                    data.enforceInterface("com.dalromex.service.ICallKitService");
                    String strCallId3=data.readString();
                    int callType3=data.readInt();
                    int newCallState=data.readInt();
                    this.updateCallState(strCallId3,callType3,newCallState);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_setMuted:
                    data.enforceInterface("com.dalromex.service.ICallKitService");
                    String strCallId4=data.readString();
                    boolean isMuted=data.readInt()!=0;
                    this.setMuted(strCallId4,isMuted);
                    reply.writeNoException();
                    return true;
                // Rebuilt exactly as in the incoming case; only the code sent by the Proxy selects
                // this branch.
                case TRANSACTION_reportOutgoingCall:
                    data.enforceInterface("com.dalromex.service.ICallKitService");
                    VoipCall voipCallOutgoing;
                    if ((0 != data.readInt())) {
                        voipCallOutgoing = VoipCall.CREATOR.createFromParcel(data);
                    } else {
                        voipCallOutgoing = null;
                    }
                    this.reportOutgoingCall(voipCallOutgoing);
                    reply.writeNoException();
                    return true;

                default:
                    // Unhandled codes fall through to Binder's default handling, whose false
                    // result lets the calling Proxy try its default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * The service contract. Each method has a transaction code, a Proxy method and an onTransact
     * case, and all three must change together.
     */
    public abstract void registerAdapter(ICallKitAdapter callKitAdapter, String s) throws RemoteException;
    public abstract void sendEvent(int eventId, Bundle bundle) throws RemoteException;
    public abstract void reportIncomingCall(VoipCall call) throws RemoteException;
    public abstract void reportOutgoingCall(VoipCall voipCallInfo) throws RemoteException;
    public abstract void startCall(String s,int i) throws RemoteException;
    public abstract void endCall(String s,int i) throws RemoteException;

    public abstract void updateCallInfo(String s,int i,String j) throws RemoteException;
    public abstract void updateCallState(String s,int i,int j) throws RemoteException;
    public abstract void setMuted(String s,boolean b) throws RemoteException;

    /** @hide */
    public static class Default implements com.dalromex.service.ICallKitService {
        /**
         * Every method is empty, so a Default can stand in as sDefaultImpl or be extended to
         * handle only some calls.
         */
        @Override
        public void registerAdapter(ICallKitAdapter callKitAdapter, String s) throws RemoteException {

        }

        @Override
        public void sendEvent(int eventId, Bundle bundle) throws RemoteException {

        }

        @Override
        public void reportIncomingCall(VoipCall call) throws RemoteException {

        }

        @Override
        public void reportOutgoingCall(VoipCall voipCallInfo) throws RemoteException {

        }

        @Override
        public void startCall(String s, int i) throws RemoteException {

        }

        @Override
        public void endCall(String s, int i) throws RemoteException {

        }

        @Override
        public void updateCallInfo(String s, int i, String j) throws RemoteException {

        }

        @Override
        public void updateCallState(String s, int i, int j) throws RemoteException {

        }

        @Override public android.os.IBinder asBinder() {
            // No binder backs a Default, so it cannot be reached from another process.
            return null;
        }

        @Override
        public void setMuted(String s, boolean b) throws RemoteException {

        }
    }


}
