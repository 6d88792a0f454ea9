/*
 * Defines the Binder contract between the app process and the Mars long-link service. The Proxy
 * side marshals each call into a Parcel that starts with the descriptor token, makes a blocking
 * transact and reads any return value from the reply. Stub.onTransact reverses this, reading the
 * arguments in the same order and dispatching to the abstract methods that the service implements.
 * Callbacks such as push filters, the session callback and task wrappers cross as strong binders,
 * and the other side rewraps them with their own Stub.asInterface. Every argument list and return
 * value must be written and read in matching order on both sides.
 */
package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the Mars long-link service (MarsServiceNative, served by MarsServiceStub), bound
 * by MarsServiceProxy. One transaction code per method, 1..13 in the order declared below.
 */
public interface MarsService extends IInterface
{
	public static abstract class Stub extends Binder implements MarsService
	{
		private static final String DESCRIPTOR = "com.galvonex.imsdk.mars.remote.MarsService";

		/**
		 * These numbers are the wire contract. onTransact treats the whole range from the first to
		 * the last constant as its own, so a new method takes the next number and the range check
		 * must end at it.
		 */
		static final int TRANSACTION_registerPushFilter = 1;
		static final int TRANSACTION_unregisterPushFilter = 2;
		static final int TRANSACTION_setSessionCallback = 3;
		static final int TRANSACTION_submitTask = 4;
		static final int TRANSACTION_updateTime = 5;
		static final int TRANSACTION_sendTask = 6;
		static final int TRANSACTION_cancel = 7;
		static final int TRANSACTION_clearSession = 8;
		static final int TRANSACTION_getPid = 9;
		static final int TRANSACTION_getLastSyncTime = 10;
		static final int TRANSACTION_setTaskPriority = 11;
		static final int TRANSACTION_getProcessName = 12;
		static final int TRANSACTION_onNetworkChange = 13;

		private static class Proxy implements MarsService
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
			 * Every request begins with the token that the stub's enforceInterface checks before
			 * reading any argument.
			 */
			private Parcel begin()
			{
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			/**
			 * Sends data (recycled here) and returns the reply, read past its exception; the
			 * caller recycles it.
			 */
			private Parcel call(int code, Parcel data) throws RemoteException
			{
				Parcel reply = Parcel.obtain();
				try
				{
					// If transact or readException throws, the catch recycles the reply and
					// rethrows, and finally always recycles data, so neither Parcel leaks. On
					// success only data is recycled, and the caller owns the reply.
					remote.transact(code, data, reply, 0);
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

			public void registerPushFilter(MarsPushMessageFilter filter) throws RemoteException
			{
				Parcel data = begin();
				// A null filter is sent as a null binder, and the stub's asInterface then turns it
				// back into null.
				data.writeStrongBinder(filter != null ? filter.asBinder() : null);
				call(TRANSACTION_registerPushFilter, data).recycle();
			}

			public void unregisterPushFilter(MarsPushMessageFilter filter) throws RemoteException
			{
				Parcel data = begin();
				data.writeStrongBinder(filter != null ? filter.asBinder() : null);
				call(TRANSACTION_unregisterPushFilter, data).recycle();
			}

			public void setSessionCallback(MarsSessionCallback sessionCallback) throws RemoteException
			{
				Parcel data = begin();
				data.writeStrongBinder(sessionCallback != null ? sessionCallback.asBinder() : null);
				call(TRANSACTION_setSessionCallback, data).recycle();
			}

			public void submitTask(String fileDir, String userId, String entityId, String deviceId, String longLinkHost,
			                       int longPort, int shortPort, String shortLinkHosts) throws RemoteException
			{
				Parcel data = begin();
				data.writeString(fileDir);
				data.writeString(userId);
				data.writeString(entityId);
				data.writeString(deviceId);
				data.writeString(longLinkHost);
				data.writeInt(longPort);
				data.writeInt(shortPort);
				// The eight values are written in the same order that onTransact reads them into
				// locals; swapping any two of them, such as the two ports, would pass both through
				// silently mismatched.
				data.writeString(shortLinkHosts);
				call(TRANSACTION_submitTask, data).recycle();
			}

			public void updateTime(long uin, String userName) throws RemoteException
			{
				Parcel data = begin();
				data.writeLong(uin);
				data.writeString(userName);
				call(TRANSACTION_updateTime, data).recycle();
			}

			public int sendTask(MarsTaskWrapper callback, Bundle taskData) throws RemoteException
			{
				Parcel data = begin();
				data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				// A Bundle is sent with a presence flag, either 1 followed by its contents or just
				// 0 for null; the stub reads the flag first, so a null taskData arrives as null.
				if (taskData != null)
				{
					data.writeInt(1);
					taskData.writeToParcel(data, 0);
				}
				else
				{
					data.writeInt(0);
				}
				Parcel reply = call(TRANSACTION_sendTask, data);
				try
				{
					// The int that the service's sendTask returned, such as the task id that
					// cancel later takes.
					return reply.readInt();
				}
				finally
				{
					reply.recycle();
				}
			}

			public void cancel(int taskId) throws RemoteException
			{
				Parcel data = begin();
				data.writeInt(taskId);
				call(TRANSACTION_cancel, data).recycle();
			}

			public void clearSession() throws RemoteException
			{
				call(TRANSACTION_clearSession, begin()).recycle();
			}

			public int getPid() throws RemoteException
			{
				Parcel reply = call(TRANSACTION_getPid, begin());
				try
				{
					return reply.readInt();
				}
				finally
				{
					reply.recycle();
				}
			}

			public long getLastSyncTime() throws RemoteException
			{
				Parcel reply = call(TRANSACTION_getLastSyncTime, begin());
				try
				{
					return reply.readLong();
				}
				finally
				{
					reply.recycle();
				}
			}

			public void setTaskPriority(int priority) throws RemoteException
			{
				Parcel data = begin();
				data.writeInt(priority);
				call(TRANSACTION_setTaskPriority, data).recycle();
			}

			public String getProcessName() throws RemoteException
			{
				Parcel reply = call(TRANSACTION_getProcessName, begin());
				try
				{
					return reply.readString();
				}
				finally
				{
					reply.recycle();
				}
			}

			public void onNetworkChange() throws RemoteException
			{
				call(TRANSACTION_onNetworkChange, begin()).recycle();
			}
		}

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Local binders are returned directly. Remote ones are wrapped in a Proxy.
		 */
		public static MarsService asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof MarsService)
			{
				return (MarsService) iInterface;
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
			// Codes outside 1 to 13 that are not INTERFACE_TRANSACTION go to Binder's default
			// handling, so unknown calls never reach the switch.
			if (code < TRANSACTION_registerPushFilter || code > TRANSACTION_onNetworkChange)
			{
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			switch (code)
			{
				case TRANSACTION_registerPushFilter:
					registerPushFilter(MarsPushMessageFilter.Stub.asInterface(data.readStrongBinder()));
					break;
				case TRANSACTION_unregisterPushFilter:
					unregisterPushFilter(MarsPushMessageFilter.Stub.asInterface(data.readStrongBinder()));
					break;
				case TRANSACTION_setSessionCallback:
					setSessionCallback(MarsSessionCallback.Stub.asInterface(data.readStrongBinder()));
					break;
				case TRANSACTION_submitTask:
					String fileDir = data.readString();
					String userId = data.readString();
					String entityId = data.readString();
					String deviceId = data.readString();
					String longLinkHost = data.readString();
					int longPort = data.readInt();
					int shortPort = data.readInt();
					// The last string is read inline because the seven values before it were
					// already read into locals, which keeps the read order equal to the write
					// order.
					submitTask(fileDir, userId, entityId, deviceId, longLinkHost, longPort, shortPort, data.readString());
					break;
				case TRANSACTION_updateTime:
					long uin = data.readLong();
					updateTime(uin, data.readString());
					break;
				case TRANSACTION_sendTask:
					MarsTaskWrapper callback = MarsTaskWrapper.Stub.asInterface(data.readStrongBinder());
					// The flag written by the Proxy decides whether a Bundle follows; with 0 no
					// Bundle bytes are read.
					Bundle taskData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
					int taskId = sendTask(callback, taskData);
					// Methods that return a value write the no-exception marker and then the
					// value, and return early. Void methods break out of the switch to the shared
					// marker at the end.
					reply.writeNoException();
					reply.writeInt(taskId);
					return true;
				case TRANSACTION_cancel:
					cancel(data.readInt());
					break;
				case TRANSACTION_clearSession:
					clearSession();
					break;
				case TRANSACTION_getPid:
					int pid = getPid();
					reply.writeNoException();
					reply.writeInt(pid);
					return true;
				case TRANSACTION_getLastSyncTime:
					long syncTime = getLastSyncTime();
					reply.writeNoException();
					reply.writeLong(syncTime);
					return true;
				case TRANSACTION_setTaskPriority:
					setTaskPriority(data.readInt());
					break;
				case TRANSACTION_getProcessName:
					String name = getProcessName();
					reply.writeNoException();
					reply.writeString(name);
					return true;
				// After the range check, only code 13 can reach here, so the default branch stands
				// for onNetworkChange.
				default:
					onNetworkChange();
					break;
			}
			// Void calls still need this marker, because the Proxy's call always runs
			// readException on the reply.
			reply.writeNoException();
			return true;
		}
	}

	void registerPushFilter(MarsPushMessageFilter filter) throws RemoteException;

	void unregisterPushFilter(MarsPushMessageFilter filter) throws RemoteException;

	void setSessionCallback(MarsSessionCallback sessionCallback) throws RemoteException;

	void submitTask(String fileDir, String userId, String entityId, String deviceId, String longLinkHost,
	                int longPort, int shortPort, String shortLinkHosts) throws RemoteException;

	void updateTime(long uin, String userName) throws RemoteException;

	int sendTask(MarsTaskWrapper callback, Bundle taskData) throws RemoteException;

	void cancel(int taskId) throws RemoteException;

	void clearSession() throws RemoteException;

	int getPid() throws RemoteException;

	long getLastSyncTime() throws RemoteException;

	void setTaskPriority(int priority) throws RemoteException;

	String getProcessName() throws RemoteException;

	void onNetworkChange() throws RemoteException;
}
