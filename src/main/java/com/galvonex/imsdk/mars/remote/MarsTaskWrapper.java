/*
 * Carries a Mars task's calls across processes over Binder. Stub runs in the process that holds
 * the task: it decodes each transaction code and calls the implementation. Proxy runs in the
 * calling process and packs arguments into parcels. Both sides must agree on the descriptor, the
 * codes and the order in which arguments and results are written. asInterface chooses between the
 * local object and a Proxy.
 */
package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A task sent through the Mars service: its properties, the request bytes (req2buf), the answer
 * (buf2resp) and the task's start and end. Codes 1..6 in the order declared below.
 */
public interface MarsTaskWrapper extends IInterface
{
	public static abstract class Stub extends Binder implements MarsTaskWrapper
	{
		/**
		 * Written first in every request and checked by enforceInterface before any argument is
		 * read, so both processes must use the same string or each call throws SecurityException.
		 */
		private static final String DESCRIPTOR = "com.galvonex.imsdk.mars.remote.MarsTaskWrapper";

		/**
		 * Both processes must use the same codes, and the range check in onTransact relies on
		 * getProperties being the lowest (1) and onTaskEnd the highest (6).
		 */
		static final int TRANSACTION_getProperties = 1;
		static final int TRANSACTION_setTaskId = 2;
		static final int TRANSACTION_req2buf = 3;
		static final int TRANSACTION_buf2resp = 4;
		static final int TRANSACTION_onTaskStart = 5;
		static final int TRANSACTION_onTaskEnd = 6;

		private static class Proxy implements MarsTaskWrapper
		{
			/**
			 * Binder of the other process, and every Proxy call transacts through it.
			 */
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
			 * Sends the ints and bytes given and returns the reply, read past its exception; the
			 * caller recycles it.
			 */
			private Parcel call(int code, int[] ints, byte[] bytes) throws RemoteException
			{
				// Both parcels come from the pool: data is always recycled in finally, while reply
				// is recycled here only on failure and otherwise passed to the caller.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					// Ints are written before the bytes and in the order given. The Stub reads
					// them in that order, so onTaskEnd must pass taskID, errType, errCode in
					// exactly that order.
					if (ints != null)
					{
						for (int i : ints)
						{
							data.writeInt(i);
						}
					}
					if (bytes != null)
					{
						data.writeByteArray(bytes);
					}
					// Flags 0 makes a two-way call that blocks until the other side has filled the
					// reply.
					remote.transact(code, data, reply, 0);
					// Rethrows an exception the Stub side wrote. On success it consumes the
					// no-exception header, so the next read is the result.
					reply.readException();
					return reply;
				}
				catch (RemoteException | RuntimeException e)
				{
					reply.recycle();
					throw e;
				}
				finally
				{
					data.recycle();
				}
			}

			public Bundle getProperties() throws RemoteException
			{
				Parcel reply = call(TRANSACTION_getProperties, null, null);
				try
				{
					// The leading int is the presence flag written by the Stub: 0 means null; any
					// other value means a Bundle follows.
					return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
				}
				finally
				{
					reply.recycle();
				}
			}

			public void setTaskId(int taskId) throws RemoteException
			{
				// The reply holds only the exception header, so it is recycled as soon as the call
				// returns.
				call(TRANSACTION_setTaskId, new int[]{taskId}, null).recycle();
			}

			public byte[] req2buf() throws RemoteException
			{
				Parcel reply = call(TRANSACTION_req2buf, null, null);
				try
				{
					// Reads a length and then the bytes; a length of -1 gives null, matching
					// writeByteArray(null) on the Stub side.
					return reply.createByteArray();
				}
				finally
				{
					reply.recycle();
				}
			}

			public int buf2resp(byte[] buf) throws RemoteException
			{
				Parcel reply = call(TRANSACTION_buf2resp, null, buf);
				try
				{
					return reply.readInt();
				}
				finally
				{
					reply.recycle();
				}
			}

			public void onTaskStart(int taskID) throws RemoteException
			{
				call(TRANSACTION_onTaskStart, new int[]{taskID}, null).recycle();
			}

			public void onTaskEnd(int taskID, int errType, int errCode) throws RemoteException
			{
				call(TRANSACTION_onTaskEnd, new int[]{taskID, errType, errCode}, null).recycle();
			}
		}

		public Stub()
		{
			// Registers this object so that queryLocalInterface in the same process returns it and
			// asInterface skips the Proxy.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Local binders are returned directly. Remote ones are wrapped in a Proxy.
		 */
		public static MarsTaskWrapper asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof MarsTaskWrapper)
			{
				return (MarsTaskWrapper) iInterface;
			}
			return new Proxy(binder);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			// Answers the descriptor query without any token check.
			if (code == INTERFACE_TRANSACTION)
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside 1..6 are left to Binder's own handling, so the default branch below
			// only ever sees code 6.
			if (code < TRANSACTION_getProperties || code > TRANSACTION_onTaskEnd)
			{
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			switch (code)
			{
				// writeNoException must come before the result because the Proxy calls
				// readException before reading anything else.
				case TRANSACTION_getProperties:
					Bundle bundle = getProperties();
					reply.writeNoException();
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
				// Void calls break out of the switch so the shared writeNoException at the end
				// sends their empty reply.
				case TRANSACTION_setTaskId:
					setTaskId(data.readInt());
					break;
				case TRANSACTION_req2buf:
					byte[] buf = req2buf();
					reply.writeNoException();
					reply.writeByteArray(buf);
					return true;
				case TRANSACTION_buf2resp:
					int result = buf2resp(data.createByteArray());
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				case TRANSACTION_onTaskStart:
					onTaskStart(data.readInt());
					break;
				// Only onTaskEnd (6) reaches here. The three ints are read into locals in the
				// order the Proxy wrote them: taskID, errType, errCode.
				default:
					int taskID = data.readInt();
					int errType = data.readInt();
					onTaskEnd(taskID, errType, data.readInt());
					break;
			}
			reply.writeNoException();
			return true;
		}
	}

	Bundle getProperties() throws RemoteException;

	void setTaskId(int taskId) throws RemoteException;

	byte[] req2buf() throws RemoteException;

	int buf2resp(byte[] buf) throws RemoteException;

	void onTaskStart(int taskID) throws RemoteException;

	void onTaskEnd(int taskID, int errType, int errCode) throws RemoteException;
}
