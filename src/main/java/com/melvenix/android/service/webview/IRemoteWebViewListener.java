/*
 * Defines a Binder callback with one method, onResult, which sends one string. asInterface returns
 * the local listener object when the binder lives in the same process, and otherwise wraps it in
 * Proxy. Proxy marshals the string under transaction code 1, and Stub.onTransact unmarshals it and
 * calls onResult. Default ignores every result.
 */
package com.melvenix.android.service.webview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteWebViewListener extends IInterface
{
	public static abstract class Stub extends Binder implements IRemoteWebViewListener
	{
		/**
		 * Client-side wrapper around a remote listener binder; each onResult call is one
		 * synchronous transaction.
		 */
		private static class Proxy implements IRemoteWebViewListener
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

			public void onResult(String str) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(str);
					remote.transact(1, data, reply, 0);
					// Rethrows on this side any exception that the remote onResult wrote into the
					// reply.
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
		}

		private static final String DESCRIPTOR = "com.melvenix.android.service.webview.IRemoteWebViewListener";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, so callers receive a null listener when none was sent.
		 */
		public static IRemoteWebViewListener asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && (iInterface instanceof IRemoteWebViewListener) )
			{
				return (IRemoteWebViewListener) iInterface;
			}
			return new Proxy(binder);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			if (code != 1)
			{
				if (code != 1598968902)
				{
					return super.onTransact(code, data, reply, flags);
				}
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Rejects parcels whose interface token does not match DESCRIPTOR before the string is
			// read.
			data.enforceInterface(DESCRIPTOR);
			onResult(data.readString());
			reply.writeNoException();
			return true;
		}
	}

	class Default implements IRemoteWebViewListener
	{
		public IBinder asBinder()
		{
			return null;
		}

		public void onResult(String str) throws RemoteException
		{
		}
	}

	void onResult(String str) throws RemoteException;
}
