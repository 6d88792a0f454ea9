/*
 * Binder callback through which the IM service reports the long link's state to the process that
 * set it with IMService.setConnectListener. Every Proxy method goes through one helper that writes
 * the token and up to two ints, and the Stub reads back as many ints as its method takes before
 * calling the subclass. Each call is synchronous.
 */
package com.galvonex.imsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Long-link state listener, passed across processes to the IM service. Codes 1..6 carry
 * onConnected, onConnecting, onDisconnected, onStateChanged, onProgress and onError.
 */
public interface YunConnectionListener extends IInterface
{
	public static abstract class Stub extends Binder implements YunConnectionListener
	{
		private static final String DESCRIPTOR = "com.galvonex.imsdk.YunConnectionListener";

		static final int TRANSACTION_onConnected = 1;
		static final int TRANSACTION_onConnecting = 2;
		static final int TRANSACTION_onDisconnected = 3;
		static final int TRANSACTION_onStateChanged = 4;
		static final int TRANSACTION_onProgress = 5;
		static final int TRANSACTION_onError = 6;

		private static class Proxy implements YunConnectionListener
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
			 * argCount says how many of arg1 and arg2 are written; the unused ones stay out of the
			 * parcel. For onProgress(50, 2) the data is the token, 50, 2; for onError(7) it is the
			 * token and 7; for onConnected it is only the token.
			 */
			private void call(int code, int arg1, int arg2, int argCount) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					if (argCount > 0)
					{
						data.writeInt(arg1);
					}
					if (argCount > 1)
					{
						data.writeInt(arg2);
					}
					// Flags 0: the call waits for the listener, and readException rethrows
					// whatever its Stub wrote.
					remote.transact(code, data, reply, 0);
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			public void onConnected() throws RemoteException
			{
				call(TRANSACTION_onConnected, 0, 0, 0);
			}

			public void onConnecting() throws RemoteException
			{
				call(TRANSACTION_onConnecting, 0, 0, 0);
			}

			public void onDisconnected() throws RemoteException
			{
				call(TRANSACTION_onDisconnected, 0, 0, 0);
			}

			public void onStateChanged(int code) throws RemoteException
			{
				// Only code is sent; the 0 in arg2 is not written because argCount is 1.
				call(TRANSACTION_onStateChanged, code, 0, 1);
			}

			public void onProgress(int progress, int status) throws RemoteException
			{
				// progress goes first and then status, the order in which the Stub reads them.
				call(TRANSACTION_onProgress, progress, status, 2);
			}

			public void onError(int errCode) throws RemoteException
			{
				call(TRANSACTION_onError, errCode, 0, 1);
			}
		}

		public Stub()
		{
			// Registers this object under DESCRIPTOR, so asInterface in the same process returns
			// it without a Proxy.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Local binders are returned directly. Remote ones are wrapped in a Proxy.
		 */
		public static YunConnectionListener asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof YunConnectionListener)
			{
				return (YunConnectionListener) iInterface;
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
			// Codes outside 1..6 go to Binder's own handling before the token is checked.
			if (code < TRANSACTION_onConnected || code > TRANSACTION_onError)
			{
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			switch (code)
			{
				case TRANSACTION_onConnected:
					onConnected();
					break;
				case TRANSACTION_onConnecting:
					onConnecting();
					break;
				case TRANSACTION_onDisconnected:
					onDisconnected();
					break;
				case TRANSACTION_onStateChanged:
					onStateChanged(data.readInt());
					break;
				case TRANSACTION_onProgress:
					// progress is read into a local first, which keeps the read order explicit:
					// progress, then status.
					int progress = data.readInt();
					onProgress(progress, data.readInt());
					break;
				// Only code 6, onError, can reach here after the range check.
				default:
					onError(data.readInt());
					break;
			}
			reply.writeNoException();
			return true;
		}
	}

	void onConnected() throws RemoteException;

	void onConnecting() throws RemoteException;

	void onDisconnected() throws RemoteException;

	void onStateChanged(int code) throws RemoteException;

	void onProgress(int progress, int status) throws RemoteException;

	void onError(int errCode) throws RemoteException;
}
