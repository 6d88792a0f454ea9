/*
 * Defines a Binder interface with one call, openLightApp, which carries three strings and an
 * optional listener binder across processes. Stub.asInterface returns the local object when the
 * binder lives in the caller's process, and otherwise wraps it in Proxy. Proxy writes the
 * interface token, the three strings and the listener binder into a Parcel and sends it as
 * transaction code 1. Stub.onTransact reads the same fields in the same order and calls the
 * implementation's openLightApp. Default is a no-op implementation.
 */
package com.melvenix.android.service.webview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteWebView extends IInterface
{
	public static abstract class Stub extends Binder implements IRemoteWebView
	{
		/**
		 * Client-side wrapper used when the binder belongs to another process; each call becomes
		 * one synchronous transaction.
		 */
		private static class Proxy implements IRemoteWebView
		{
			/**
			 * Fallback returned by Stub.getDefaultImpl and used only when transact reports that
			 * the call was not handled.
			 */
			public static IRemoteWebView defaultImpl;

			private IBinder remote;

			Proxy(IBinder binder)
			{
				remote = binder;
			}

			public IBinder asBinder()
			{
				return remote;
			}

			public void openLightApp(String appName, String appId, String urlParam, IRemoteWebViewListener listener)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					// Write order must match the read order in Stub.onTransact: token, appName,
					// appId, urlParam, listener.
					data.writeInterfaceToken("com.melvenix.android.service.webview.IRemoteWebView");
					data.writeString(appName);
					data.writeString(appId);
					data.writeString(urlParam);
					// A null listener is sent as a null binder, which the receiving side's
					// asInterface turns back into null.
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					// The fallback is used only when transact returns false and a default
					// implementation exists; otherwise readException rethrows any exception the
					// remote side wrote.
					if (!remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null)
					{
						Stub.getDefaultImpl().openLightApp(appName, appId, urlParam, listener);
						return;
					}
					reply.readException();
				}
				finally
				{
					// Recycling happens in finally, so both parcels go back to the pool even when
					// the call throws.
					reply.recycle();
					data.recycle();
				}
			}
		}

		private static final String DESCRIPTOR = "com.melvenix.android.service.webview.IRemoteWebView";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteWebView asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && (iInterface instanceof IRemoteWebView) )
			{
				return (IRemoteWebView) iInterface;
			}
			return new Proxy(binder);
		}

		public static IRemoteWebView getDefaultImpl()
		{
			return Proxy.defaultImpl;
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			if (code != 1)
			{
				// Codes other than 1 and this one go to Binder's own handling, and this one is
				// answered with the descriptor.
				if (code != 1598968902)
				{
					return super.onTransact(code, data, reply, flags);
				}
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Rejects parcels whose interface token does not match DESCRIPTOR before any argument
			// is read.
			data.enforceInterface(DESCRIPTOR);
			openLightApp(data.readString(), data.readString(), data.readString(),
					IRemoteWebViewListener.Stub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			return true;
		}
	}

	class Default implements IRemoteWebView
	{
		public IBinder asBinder()
		{
			return null;
		}

		public void openLightApp(String appName, String appId, String urlParam, IRemoteWebViewListener listener)
				throws RemoteException
		{
		}
	}

	void openLightApp(String appName, String appId, String urlParam, IRemoteWebViewListener listener)
			throws RemoteException;
}
