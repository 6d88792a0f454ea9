/*
 * Binder callback that the IM service uses to ask the registering process about push commands.
 * Through a Proxy, filterMessage asks whether a command is wanted and reads back a yes or no, and
 * onMessage delivers a command with its message text. The Stub in the observer's process unpacks
 * each call and runs the subclass's methods.
 */
package com.galvonex.imsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Push command observer, registered with the IM service across processes. filterMessage (code 1)
 * says whether a command is wanted; onMessage (code 2) delivers the command and its JSON text.
 */
public interface PushObserver extends IInterface
{
	public static abstract class Stub extends Binder implements PushObserver
	{
		private static final String DESCRIPTOR = "com.galvonex.imsdk.PushObserver";

		static final int TRANSACTION_filterMessage = 1;
		static final int TRANSACTION_onMessage = 2;

		private static class Proxy implements PushObserver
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
			 * Synchronous: the reply holds the exception header and then an int, where nonzero
			 * means the command is wanted.
			 */
			public boolean filterMessage(String cmd) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(cmd);
					remote.transact(TRANSACTION_filterMessage, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			public void onMessage(String cmd, String message) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(cmd);
					data.writeString(message);
					// Waits for the observer even though nothing is returned, so exceptions it
					// writes still reach readException.
					remote.transact(TRANSACTION_onMessage, data, reply, 0);
					reply.readException();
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
			// Callers in the same process get this object itself from asInterface, without
			// parceling.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Local binders are returned directly. Remote ones are wrapped in a Proxy.
		 */
		public static PushObserver asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof PushObserver)
			{
				return (PushObserver) iInterface;
			}
			return new Proxy(binder);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			// There is no range check here: each known code checks the token itself, and any other
			// code goes to Binder's default handling.
			switch (code)
			{
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_filterMessage:
					data.enforceInterface(DESCRIPTOR);
					boolean wanted = filterMessage(data.readString());
					// The exception header must come before the result int, because the Proxy
					// reads them in that order.
					reply.writeNoException();
					reply.writeInt(wanted ? 1 : 0);
					return true;
				case TRANSACTION_onMessage:
					data.enforceInterface(DESCRIPTOR);
					// cmd is read before message, the order in which the Proxy writes them.
					String cmd = data.readString();
					onMessage(cmd, data.readString());
					reply.writeNoException();
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}
	}

	boolean filterMessage(String cmd) throws RemoteException;

	void onMessage(String cmd, String message) throws RemoteException;
}
