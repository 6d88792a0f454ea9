/*
 * Binder plumbing for one push callback. Stub.asInterface turns a received IBinder into the local
 * object or a Proxy. The Proxy writes the interface token, the command id and the byte array into
 * a Parcel and makes a blocking call with code 1. Stub.onTransact reads those values back in the
 * same order, calls onPushMessage and writes the boolean back as an int. Both sides must keep the
 * descriptor string and the field order identical; otherwise enforceInterface rejects the call or
 * the fields are misread.
 */
package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Push filter registered with the Mars service. One transaction, code 1: a push's command id and
 * data; the answer says whether the push was consumed.
 */
public interface MarsPushMessageFilter extends IInterface
{
	public static abstract class Stub extends Binder implements MarsPushMessageFilter
	{
		private static final String DESCRIPTOR = "com.galvonex.imsdk.mars.remote.MarsPushMessageFilter";

		private static class Proxy implements MarsPushMessageFilter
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

			public boolean onPushMessage(int cmdId, byte[] pushData) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(cmdId);
					data.writeByteArray(pushData);
					// Flags 0 make this a blocking two-way call, so the reply carries the
					// receiver's answer; readException rethrows any exception the other side wrote
					// before 1 or 0 is read.
					remote.transact(1, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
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
		public static MarsPushMessageFilter asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof MarsPushMessageFilter)
			{
				return (MarsPushMessageFilter) iInterface;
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
			if (code != 1)
			{
				return super.onTransact(code, data, reply, flags);
			}
			// Code 1 is the only method; the token check comes before any read so that a
			// mismatched caller fails early.
			data.enforceInterface(DESCRIPTOR);
			int cmdId = data.readInt();
			boolean consumed = onPushMessage(cmdId, data.createByteArray());
			reply.writeNoException();
			reply.writeInt(consumed ? 1 : 0);
			return true;
		}
	}

	boolean onPushMessage(int cmdId, byte[] pushData) throws RemoteException;
}
