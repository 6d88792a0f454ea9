/*
 * Binder handle to one task that the app passes to IMService.send. Through a Proxy, the service
 * pulls the task's request data with getBundle and pushes the result bytes back with handleData,
 * and the Stub in the app process runs the task's own methods. Both calls are synchronous and wait
 * for the task's process.
 */
package com.galvonex.imsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A task sent to the IM service. getBundle (code 1) gives the task's data; handleData (code 2)
 * hands the serialized answer back to the task.
 */
public interface TaskWrapper extends IInterface
{
	public static abstract class Stub extends Binder implements TaskWrapper
	{
		private static final String DESCRIPTOR = "com.galvonex.imsdk.TaskWrapper";

		static final int TRANSACTION_getBundle = 1;
		static final int TRANSACTION_handleData = 2;

		private static class Proxy implements TaskWrapper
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

			public Bundle getBundle() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getBundle, data, reply, 0);
					reply.readException();
					// The int read after the exception header says whether a Bundle follows; 0
					// gives null.
					return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			public void handleData(byte[] bytes) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					// A null array is written with a negative length and read back as null by
					// createByteArray.
					data.writeByteArray(bytes);
					remote.transact(TRANSACTION_handleData, data, reply, 0);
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
			// Registers this object under DESCRIPTOR, so asInterface in the same process returns
			// it directly.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Local binders are returned directly. Remote ones are wrapped in a Proxy.
		 */
		public static TaskWrapper asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof TaskWrapper)
			{
				return (TaskWrapper) iInterface;
			}
			return new Proxy(binder);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_getBundle:
					data.enforceInterface(DESCRIPTOR);
					Bundle bundle = getBundle();
					reply.writeNoException();
					// Mirrors the Proxy: after the exception header comes flag 1 and the Bundle,
					// or flag 0 for a null Bundle.
					if (bundle != null)
					{
						reply.writeInt(1);
						bundle.writeToParcel(reply, 0);
					}
					else
					{
						reply.writeInt(0);
					}
					return true;
				case TRANSACTION_handleData:
					data.enforceInterface(DESCRIPTOR);
					// createByteArray reads back the length and the bytes that writeByteArray put
					// in.
					handleData(data.createByteArray());
					reply.writeNoException();
					return true;
				// Unknown codes go to Binder's default handling.
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}
	}

	Bundle getBundle() throws RemoteException;

	void handleData(byte[] data) throws RemoteException;
}
