/*
 * Binder interface through which the app process drives the IM background service. A Proxy in the
 * caller turns each of the eight methods into one synchronous transaction, and the Stub on the
 * service side reads the arguments back in the same order and calls its own implementation.
 * Callbacks (TaskWrapper, PushObserver, YunConnectionListener) travel as binders, so the service
 * can call back into the caller. Booleans cross as the ints 1 or 0, and an optional Bundle is
 * preceded by a presence flag.
 */
package com.galvonex.imsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the IM background service (IMServiceNative), bound by IMServiceProxy from the app
 * process. One transaction code per method, 1..8 in the order declared below.
 */
public interface IMService extends IInterface
{
	public static abstract class Stub extends Binder implements IMService
	{
		/**
		 * Interface token written first into each call's data and checked by enforceInterface on
		 * the Stub side; both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.galvonex.imsdk.IMService";

		/**
		 * Codes 1..8 must match between Proxy and Stub; onTransact checks this range before
		 * dispatching.
		 */
		static final int TRANSACTION_cancelAll = 1;
		static final int TRANSACTION_connect = 2;
		static final int TRANSACTION_disconnect = 3;
		static final int TRANSACTION_send = 4;
		static final int TRANSACTION_registerPushMessageFilter = 5;
		static final int TRANSACTION_unregisterPushMessageFilter = 6;
		static final int TRANSACTION_setConnectListener = 7;
		static final int TRANSACTION_setDebugMode = 8;

		private static class Proxy implements IMService
		{
			private IBinder remote;

			Proxy(IBinder binder)
			{
				remote = binder;
			}

			public IBinder asBinder()
			{
				return remote;
			}

			/**
			 * Each call's data starts with the interface token, or the Stub rejects it.
			 */
			private Parcel begin()
			{
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			/**
			 * Flags 0 make the call synchronous: it waits for the service, and readException then
			 * rethrows any exception the Stub wrote to the reply. Both parcels go back to the pool
			 * even when the call throws.
			 */
			private void end(int code, Parcel data) throws RemoteException
			{
				Parcel reply = Parcel.obtain();
				try
				{
					remote.transact(code, data, reply, 0);
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			public void cancelAll() throws RemoteException
			{
				end(TRANSACTION_cancelAll, begin());
			}

			public void connect(String openToken, String currentServerUrl, String currentEid, boolean needStartPush) throws RemoteException
			{
				Parcel data = begin();
				data.writeString(openToken);
				data.writeString(currentServerUrl);
				data.writeString(currentEid);
				// Written in the order openToken, server url, eid, flag, which is the order
				// onTransact reads them.
				data.writeInt(needStartPush ? 1 : 0);
				end(TRANSACTION_connect, data);
			}

			public void disconnect(boolean isLogout) throws RemoteException
			{
				Parcel data = begin();
				data.writeInt(isLogout ? 1 : 0);
				end(TRANSACTION_disconnect, data);
			}

			public void send(TaskWrapper taskWrapper, Bundle bundle) throws RemoteException
			{
				Parcel data = begin();
				// A null listener is sent as a null binder, which the Stub's asInterface turns
				// back into null.
				data.writeStrongBinder(taskWrapper != null ? taskWrapper.asBinder() : null);
				// Presence flag: 1 followed by the Bundle's contents, or 0 for null, so the Stub
				// knows whether to read a Bundle.
				if (bundle != null)
				{
					data.writeInt(1);
					bundle.writeToParcel(data, 0);
				}
				else
				{
					data.writeInt(0);
				}
				end(TRANSACTION_send, data);
			}

			public void registerPushMessageFilter(PushObserver pushObserver) throws RemoteException
			{
				Parcel data = begin();
				data.writeStrongBinder(pushObserver != null ? pushObserver.asBinder() : null);
				end(TRANSACTION_registerPushMessageFilter, data);
			}

			public void unregisterPushMessageFilter(PushObserver pushObserver) throws RemoteException
			{
				Parcel data = begin();
				data.writeStrongBinder(pushObserver != null ? pushObserver.asBinder() : null);
				end(TRANSACTION_unregisterPushMessageFilter, data);
			}

			public void setConnectListener(YunConnectionListener connectListener) throws RemoteException
			{
				Parcel data = begin();
				data.writeStrongBinder(connectListener != null ? connectListener.asBinder() : null);
				end(TRANSACTION_setConnectListener, data);
			}

			public void setDebugMode(boolean debug) throws RemoteException
			{
				Parcel data = begin();
				data.writeInt(debug ? 1 : 0);
				end(TRANSACTION_setDebugMode, data);
			}
		}

		public Stub()
		{
			// Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
			// returns it and asInterface skips the Proxy.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Local binders are returned directly. Remote ones are wrapped in a Proxy.
		 */
		public static IMService asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof IMService)
			{
				return (IMService) iInterface;
			}
			return new Proxy(binder);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			if (code == INTERFACE_TRANSACTION)
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside 1..8 go to Binder's own handling before the token check.
			if (code < TRANSACTION_cancelAll || code > TRANSACTION_setDebugMode)
			{
				return super.onTransact(code, data, reply, flags);
			}
			// Throws SecurityException when the caller's token is not DESCRIPTOR.
			data.enforceInterface(DESCRIPTOR);
			switch (code)
			{
				case TRANSACTION_cancelAll:
					cancelAll();
					break;
				case TRANSACTION_connect:
					// Read into locals one at a time so that the order matches Proxy.connect:
					// openToken, url, eid, then the flag.
					String openToken = data.readString();
					String serverUrl = data.readString();
					String eid = data.readString();
					connect(openToken, serverUrl, eid, data.readInt() != 0);
					break;
				case TRANSACTION_disconnect:
					disconnect(data.readInt() != 0);
					break;
				case TRANSACTION_send:
					TaskWrapper taskWrapper = TaskWrapper.Stub.asInterface(data.readStrongBinder());
					Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
					send(taskWrapper, bundle);
					break;
				case TRANSACTION_registerPushMessageFilter:
					registerPushMessageFilter(PushObserver.Stub.asInterface(data.readStrongBinder()));
					break;
				case TRANSACTION_unregisterPushMessageFilter:
					unregisterPushMessageFilter(PushObserver.Stub.asInterface(data.readStrongBinder()));
					break;
				case TRANSACTION_setConnectListener:
					setConnectListener(YunConnectionListener.Stub.asInterface(data.readStrongBinder()));
					break;
				// Only code 8 reaches here, since the range check above excludes every other code.
				default:
					setDebugMode(data.readInt() != 0);
					break;
			}
			// An empty exception header tells the Proxy's readException that the call succeeded.
			reply.writeNoException();
			return true;
		}
	}

	void cancelAll() throws RemoteException;

	void connect(String openToken, String currentServerUrl, String currentEid, boolean needStartPush) throws RemoteException;

	void disconnect(boolean isLogout) throws RemoteException;

	void send(TaskWrapper taskWrapper, Bundle bundle) throws RemoteException;

	void registerPushMessageFilter(PushObserver pushObserver) throws RemoteException;

	void unregisterPushMessageFilter(PushObserver pushObserver) throws RemoteException;

	void setConnectListener(YunConnectionListener connectListener) throws RemoteException;

	void setDebugMode(boolean debug) throws RemoteException;
}
