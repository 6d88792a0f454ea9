/*
 * Defines the Binder contract for the callback that the Mars service calls back into the app
 * process. The service holds a Proxy that writes a token and arguments and makes blocking calls,
 * so every request waits for the app's answer. In the app, Stub.onTransact checks the token per
 * case, calls the matching abstract method and writes the result, a string for the two queries and
 * an int for onOpenSession. onReportConnectInfo returns nothing but still gets the no-exception
 * marker, because the Proxy always runs readException.
 */
package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback from the Mars service to the app process: the signed-in person id (or external id), the
 * open chat's session key, connection reports and the outcome of opening a session. Codes 1..4.
 */
public interface MarsSessionCallback extends IInterface
{
	public static abstract class Stub extends Binder implements MarsSessionCallback
	{
		private static final String DESCRIPTOR = "com.galvonex.imsdk.mars.remote.MarsSessionCallback";

		static final int TRANSACTION_getPersonId = 1;
		static final int TRANSACTION_getSessionKey = 2;
		static final int TRANSACTION_onReportConnectInfo = 3;
		static final int TRANSACTION_onOpenSession = 4;

		private static class Proxy implements MarsSessionCallback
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

			public String getPersonId(boolean forXt) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					// The boolean crosses as 1 or 0, and onTransact turns it back with != 0, so
					// any nonzero value reads as true.
					data.writeInt(forXt ? 1 : 0);
					// A blocking call; the service's thread waits here until the app's getPersonId
					// returns the string.
					remote.transact(TRANSACTION_getPersonId, data, reply, 0);
					reply.readException();
					return reply.readString();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			public String getSessionKey() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getSessionKey, data, reply, 0);
					reply.readException();
					return reply.readString();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			public void onReportConnectInfo(int status, int longlinkstatus) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(status);
					data.writeInt(longlinkstatus);
					remote.transact(TRANSACTION_onReportConnectInfo, data, reply, 0);
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			public int onOpenSession(int errcode, String errmsg) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(errcode);
					data.writeString(errmsg);
					remote.transact(TRANSACTION_onOpenSession, data, reply, 0);
					reply.readException();
					return reply.readInt();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
		}

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Local binders are returned directly. Remote ones are wrapped in a Proxy.
		 */
		public static MarsSessionCallback asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof MarsSessionCallback)
			{
				return (MarsSessionCallback) iInterface;
			}
			return new Proxy(binder);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			// Unlike the MarsService stub, each case runs enforceInterface itself, and any code it
			// does not list falls to Binder's default handling.
			switch (code)
			{
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_getPersonId:
					data.enforceInterface(DESCRIPTOR);
					String personId = getPersonId(data.readInt() != 0);
					reply.writeNoException();
					reply.writeString(personId);
					return true;
				case TRANSACTION_getSessionKey:
					data.enforceInterface(DESCRIPTOR);
					String sessionKey = getSessionKey();
					reply.writeNoException();
					reply.writeString(sessionKey);
					return true;
				case TRANSACTION_onReportConnectInfo:
					data.enforceInterface(DESCRIPTOR);
					// status is read into a local first so that the two ints reach the method in
					// the order the Proxy wrote them.
					int status = data.readInt();
					onReportConnectInfo(status, data.readInt());
					reply.writeNoException();
					return true;
				case TRANSACTION_onOpenSession:
					data.enforceInterface(DESCRIPTOR);
					int errcode = data.readInt();
					// errcode is read before errmsg to match the write order, and the int that the
					// app returns goes back to the service through the reply.
					int result = onOpenSession(errcode, data.readString());
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}
	}

	String getPersonId(boolean forXt) throws RemoteException;

	String getSessionKey() throws RemoteException;

	void onReportConnectInfo(int status, int longlinkstatus) throws RemoteException;

	int onOpenSession(int errcode, String errmsg) throws RemoteException;
}
