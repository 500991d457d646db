/*
 * Defines a binder IPC contract of ten remote calls, several of which take an ITaskStatusJmnc
 * callback that crosses the process boundary as a binder. A client turns an IBinder into an
 * IKAHLibService with Stub.asInterface. Inside the service's own process that returns the Stub
 * subclass itself; anywhere else it returns a Proxy that writes each call's arguments into a
 * Parcel in a fixed order and sends them under a numeric transaction code. On the service side
 * Stub.onTransact matches the code, reads the arguments back in the same order, calls the abstract
 * method and writes the result. Proxy and onTransact must therefore agree on codes, argument order
 * and result encoding, and booleans travel as int 0 or 1.
 */
package jp.lanravik.kahl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import jp.lanravik.jahl.ITaskStatusJmnc;

/*
 * KAHL Service Interface.
 */
public interface IKAHLibService extends IInterface
{
	/**
	 * Shared string constants visible to both implementations and callers; Proxy declares its own
	 * copies with the same values, and those copies hide these inside Proxy.
	 */
	String SP_AUTH_TYPE_01 = "01";
	String SP_AUTH_TYPE_02 = "02";
	String SP_AUTH_TYPE_03 = "03";

	/** Local-side IPC implementation stub class. */
	public abstract static class Stub extends Binder implements IKAHLibService
	{
		/**
		 * This token is written first into every request and checked by enforceInterface before
		 * any argument is read; it is also the key queryLocalInterface looks up, so both sides
		 * must use the same string.
		 */
		private static final String DESCRIPTOR = "jp.lanravik.kahl.IKAHLibService";
		
		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			// Registering this object under DESCRIPTOR makes queryLocalInterface on this binder
			// return it, which is what lets asInterface skip the Proxy inside the same process.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/** Cast an IBinder object into an IKAHLibService interface,
		 * generating a proxy if needed.
		 */
		public static IKAHLibService asInterface(IBinder obj)
		{
			// A null binder yields null rather than a Proxy around nothing.
			if(null == obj)
			{
				return null;
			}
			
			// The result is non-null only when the binder belongs to this process and was
			// registered by the Stub constructor; calls then go straight to the implementation
			// without any Parcel copying.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			
			if(iin != null && iin instanceof IKAHLibService)
			{
				return (IKAHLibService) iin;
			}
			
			// Otherwise every call is marshalled through a new Proxy around the remote binder.
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
		
		/** Transaction codes. */
		static final int TRANSACTION_delete = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_install = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_isDebugMode = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_isTaskCompleted = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_search = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_spaxs = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_getAdminURIProd = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_z000 = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_getAdminKddiURIProd = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_z001 = IBinder.FIRST_CALL_TRANSACTION + 9;

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
		{
			// This becomes true for every handled code; only the default branch can return false,
			// through Binder.onTransact.
			boolean bResult = false;
			
			switch(code)
			{
				// Answers the platform's descriptor query without an interface token check, so a
				// remote caller can learn which interface this binder implements.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					bResult = true;
					
					break;
				}
				
				case TRANSACTION_z000:
				{
					// Rejects the call with a SecurityException when the request's token differs
					// from DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					this.z000();
					// The no-exception header must come before any result, because the Proxy calls
					// readException before reading a value.
					reply.writeNoException();
					
					bResult = true;
					break;
				}
				
				case TRANSACTION_z001:
				{
					data.enforceInterface(DESCRIPTOR);
					this.z001();
					reply.writeNoException();
					
					bResult = true;
					break;
				}
				
				case TRANSACTION_isTaskCompleted:
				{
					data.enforceInterface(DESCRIPTOR);
					boolean bInstalled = this.isTaskCompleted();
					reply.writeNoException();
					// Booleans cross the binder as int 1 or 0, and the Proxy maps any nonzero
					// value to true.
					reply.writeInt(false == bInstalled ? 0 : 1);
					
					bResult = true;
					break;
				}
				
				case TRANSACTION_install:
				{
					data.enforceInterface(DESCRIPTOR);
					
					// Arguments must be read in exactly the order Proxy.install wrote them: the
					// callback binder first, then eight strings that end with ICCID and SP_PARAMS.
					ITaskStatusJmnc oTaskStatus = ITaskStatusJmnc.Stub.asInterface(data.readStrongBinder());
					final String SP_CODE = data.readString();
					final String SERVICE_CODE = data.readString();
					final String MAJOR_VERSION = data.readString();
					final String MINOR_VERSION = data.readString();
					final String SP_AUTH_TYPE = data.readString();
					final String SP_AUTH_PARAM = data.readString();
					final String ICCID = data.readString();
					final String SP_PARAMS = data.readString();
					
					boolean bInstalled = this.install(oTaskStatus, SP_CODE, SERVICE_CODE, MAJOR_VERSION,
													  MINOR_VERSION, SP_AUTH_TYPE, SP_AUTH_PARAM, ICCID, SP_PARAMS);
					reply.writeNoException();
					reply.writeInt(false == bInstalled ? 0 : 1);
					
					bResult = true;
					break;
				}
				
				case TRANSACTION_delete:
				{
					data.enforceInterface(DESCRIPTOR);
					
					// Same layout as install, plus AID, APP_LINK and APP_LABEL between ICCID and
					// SP_PARAMS, matching Proxy.delete.
					ITaskStatusJmnc oTaskStatus = ITaskStatusJmnc.Stub.asInterface(data.readStrongBinder());
					final String SP_CODE = data.readString();
					final String SERVICE_CODE = data.readString();
					final String MAJOR_VERSION = data.readString();
					final String MINOR_VERSION = data.readString();
					final String SP_AUTH_TYPE = data.readString();
					final String SP_AUTH_PARAM = data.readString();
					final String ICCID = data.readString();
					final String AID = data.readString();
					final String APP_LINK = data.readString();
					final String APP_LABEL = data.readString();
					final String SP_PARAMS = data.readString();
					
					boolean bDelete = this.delete(oTaskStatus, SP_CODE, SERVICE_CODE, MAJOR_VERSION,
											      MINOR_VERSION, SP_AUTH_TYPE, SP_AUTH_PARAM, ICCID, AID,
											      APP_LINK, APP_LABEL, SP_PARAMS);
					reply.writeNoException();
					reply.writeInt(false == bDelete ? 0 : 1);
					
					bResult = true;
					break;
				}
				
				case TRANSACTION_search:
				{
					data.enforceInterface(DESCRIPTOR);
					
					// The callback binder comes first, then three strings, in the order
					// Proxy.search writes them.
					ITaskStatusJmnc oTaskStatus = ITaskStatusJmnc.Stub.asInterface(data.readStrongBinder());
					final String AID = data.readString();
					final String APP_LINK = data.readString();
					final String APP_LABEL = data.readString();
					
					boolean bSearchError = this.search(oTaskStatus, AID, APP_LINK, APP_LABEL);
					reply.writeNoException();
					reply.writeInt(false == bSearchError ? 0 : 1);
					
					bResult = true;
					break;
				}
				
				case TRANSACTION_spaxs:
				{
					data.enforceInterface(DESCRIPTOR);
					
					// Unlike the other calls, spaxs carries a URI string before the callback
					// binder, and SP_PARAMS comes before ICCID; reading in any other order would
					// shift every value into the wrong parameter.
					final String SP_TSM_URI = data.readString();
					ITaskStatusJmnc oTaskStatus = ITaskStatusJmnc.Stub.asInterface(data.readStrongBinder());
					final String SP_CODE = data.readString();
					final String SERVICE_CODE = data.readString();
					final String MAJOR_VERSION = data.readString();
					final String MINOR_VERSION = data.readString();
					final String SP_AUTH_TYPE = data.readString();
					final String SP_AUTH_PARAM = data.readString();
					final String SP_PARAMS = data.readString();
					final String ICCID = data.readString();
					
					boolean bSPAXSError = this.spaxs(SP_TSM_URI, oTaskStatus, SP_CODE, SERVICE_CODE, MAJOR_VERSION,
							  					     MINOR_VERSION, SP_AUTH_TYPE, SP_AUTH_PARAM, SP_PARAMS, ICCID);
					reply.writeNoException();
					reply.writeInt(false == bSPAXSError ? 0 : 1);
					
					bResult = true;
					break;
				}
				
				case TRANSACTION_getAdminURIProd:
				{
					data.enforceInterface(DESCRIPTOR);
					
					// The string is written exactly as returned, so a null from the implementation
					// reaches the caller as null.
					String sAdminURIProd = this.getAdminURIProd();
					reply.writeNoException();
					reply.writeString(sAdminURIProd);
					
					bResult = true;
					break;
				}

				case TRANSACTION_getAdminKddiURIProd:
				{
					data.enforceInterface(DESCRIPTOR);
					
					String sAdminKddiURIProd = this.getAdminKddiURIProd();
					reply.writeNoException();
					reply.writeString(sAdminKddiURIProd);
					
					bResult = true;
					break;
				}

				case TRANSACTION_isDebugMode:
				{
					data.enforceInterface(DESCRIPTOR);
					
					boolean bDebug = this.isDebugMode();
					reply.writeNoException();
					reply.writeInt(false == bDebug ? 0 : 1);
					
					bResult = true;
					break;
				}
				
				default:
				{
					// Unknown codes go to Binder, which handles its own system codes and returns
					// false for the rest.
					bResult = super.onTransact(code, data, reply, flags);
					break;
				}
			}
			
			return bResult;
		}

		/** Proxy implementation of IKAHLibService interface. */
		private static class Proxy implements IKAHLibService
		{
			public static final String SP_AUTH_TYPE_01 = "01";
			public static final String SP_AUTH_TYPE_02 = "02";
			public static final String SP_AUTH_TYPE_03 = "03";
			
			/**
			 * Every transaction is sent to this remote binder. asBinder also hands it out, so
			 * passing this proxy on to another call forwards the original binder.
			 */
			private IBinder mRemote;
			
			Proxy(IBinder remote)
			{
				mRemote = remote;
			}			

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			/**
			 * Not part of the interface; it returns the same token this proxy writes into every
			 * request.
			 */
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public boolean search(ITaskStatusJmnc oTaskStatus, String AID, String APP_LINK, String APP_LABEL)
				throws RemoteException
			{
				// Parcels come from the platform pool and must be recycled; the finally block
				// returns both of them even when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean bSearchResult = false;
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, so its position in the request
					// stays filled and later strings do not shift.
					_data.writeStrongBinder(null != oTaskStatus ? oTaskStatus.asBinder() : null);
					_data.writeString(AID);
					_data.writeString(APP_LINK);
					_data.writeString(APP_LABEL);
					
					mRemote.transact(Stub.TRANSACTION_search, _data, _reply, 0);
					// Rethrows any exception the remote side wrote in place of a result, before
					// the int is read.
					_reply.readException();
					
					int nResult = _reply.readInt();
					bSearchResult = 0 == nResult ? false : true;
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				
				return bSearchResult;
			}

			@Override
			public boolean install(ITaskStatusJmnc oTaskStatus, String SP_CODE, String SERVICE_CODE,
								   String MAJOR_VERSION, String MINOR_VERSION, String SP_AUTH_TYPE,
								   String SP_AUTH_PARAM, String ICCID, String SP_PARAMS)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean bInstallError = false;
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(null != oTaskStatus ? oTaskStatus.asBinder() : null);
					_data.writeString(SP_CODE);
					_data.writeString(SERVICE_CODE);
					_data.writeString(MAJOR_VERSION);
					_data.writeString(MINOR_VERSION);
					_data.writeString(SP_AUTH_TYPE);
					_data.writeString(SP_AUTH_PARAM);
					_data.writeString(ICCID);
					_data.writeString(SP_PARAMS);
					
					// The request layout here must match the install branch of onTransact field
					// for field.
					mRemote.transact(Stub.TRANSACTION_install, _data, _reply, 0);
					_reply.readException();
					int nResult = _reply.readInt();
					bInstallError = 0 == nResult ? false : true;
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				
				return bInstallError;
			}

			@Override
			public boolean delete(ITaskStatusJmnc oTaskStatus, String SP_CODE, String SERVICE_CODE,
								  String MAJOR_VERSION, String MINOR_VERSION, String SP_AUTH_TYPE,
								  String SP_AUTH_PARAM, String ICCID, String AID, String APP_LINK, String APP_LABEL,
								  String SP_PARAMS)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean bDeleteError = false;
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(null != oTaskStatus ? oTaskStatus.asBinder() : null);
					_data.writeString(SP_CODE);
					_data.writeString(SERVICE_CODE);
					_data.writeString(MAJOR_VERSION);
					_data.writeString(MINOR_VERSION);
					_data.writeString(SP_AUTH_TYPE);
					_data.writeString(SP_AUTH_PARAM);
					_data.writeString(ICCID);
					_data.writeString(AID);
					_data.writeString(APP_LINK);
					_data.writeString(APP_LABEL);
					_data.writeString(SP_PARAMS);
					
					mRemote.transact(Stub.TRANSACTION_delete, _data, _reply, 0);
					_reply.readException();
					int nResult = _reply.readInt();
					bDeleteError = 0 == nResult ? false : true;
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				
				return bDeleteError;
			}

			@Override
			public boolean spaxs(String SP_TSM_URI, ITaskStatusJmnc oTaskStatus, String SP_CODE, String SERVICE_CODE,
								 String MAJOR_VERSION, String MINOR_VERSION, String SP_AUTH_TYPE, String SP_AUTH_PARAM,
								 String SP_PARAMS, String ICCID)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean bSPAXSError = false;
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The URI goes in before the callback binder, the only call laid out that way.
					_data.writeString(SP_TSM_URI);
					_data.writeStrongBinder(null != oTaskStatus ? oTaskStatus.asBinder() : null);
					_data.writeString(SP_CODE);
					_data.writeString(SERVICE_CODE);
					_data.writeString(MAJOR_VERSION);
					_data.writeString(MINOR_VERSION);
					_data.writeString(SP_AUTH_TYPE);
					_data.writeString(SP_AUTH_PARAM);
					_data.writeString(SP_PARAMS);
					_data.writeString(ICCID);
					
					mRemote.transact(Stub.TRANSACTION_spaxs, _data, _reply, 0);
					_reply.readException();
					int nResult = _reply.readInt();
					bSPAXSError = 0 == nResult ? false : true;
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				
				return bSPAXSError;
			}

			@Override
			public String getAdminURIProd() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				// This empty default is never returned: the caller gets either readString's value,
				// possibly null, or an exception from transact or readException.
				String sAdminURIProd = "";
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					
					mRemote.transact(Stub.TRANSACTION_getAdminURIProd, _data, _reply, 0);
					_reply.readException();
					sAdminURIProd = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				
				return sAdminURIProd;
			}
            
            @Override
            public void z000()
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent and nothing is returned, yet the call still waits for
                    // the reply, so a remote exception surfaces here.
                    mRemote.transact(Stub.TRANSACTION_z000, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAdminKddiURIProd()
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String sAdminKddiURIProd = "";
                
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAdminKddiURIProd, _data, _reply, 0);
                    _reply.readException();
                    sAdminKddiURIProd = _reply.readString();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
				
				return sAdminKddiURIProd;
            }

            @Override
            public void z001()
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same empty request shape as z000, sent under its own code.
                    mRemote.transact(Stub.TRANSACTION_z001, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }        
            }

            @Override
            public boolean isTaskCompleted()
                throws RemoteException
            {
                boolean bInstalled = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments go out; the reply holds the exception header followed by the
                    // int-encoded boolean.
                    mRemote.transact(Stub.TRANSACTION_isTaskCompleted, _data, _reply, 0);
                    _reply.readException();
                    int nResult = _reply.readInt();
                    bInstalled = 0 == nResult ? false : true;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                
                return bInstalled;
            }

            @Override
            public boolean isDebugMode()
                throws RemoteException
            {
                boolean bDebugged = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDebugMode, _data, _reply, 0);
                    _reply.readException();
                    int nResult = _reply.readInt();
                    bDebugged = 0 == nResult ? false : true;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                
                return bDebugged;
            }
			
		}
	}

	/**
	 * Implemented by the Stub subclass. Remote calls arrive on a binder thread, so implementations
	 * may run at the same time as the service's other threads.
	 */
	boolean delete(ITaskStatusJmnc oTaskStatus, String SP_CODE, String SERVICE_CODE,
				   String MAJOR_VERSION, String MINOR_VERSION, String SP_AUTH_TYPE,
				   String SP_AUTH_PARAM, String ICCID, String AID, String APP_LINK, String APP_LABEL,
				   String SP_PARAMS)
		throws RemoteException;

	boolean install(ITaskStatusJmnc oTaskStatus, String SP_CODE, String SERVICE_CODE,
					String MAJOR_VERSION, String MINOR_VERSION, String SP_AUTH_TYPE, 
					String SP_AUTH_PARAM, String ICCID, String SP_PARAMS)
		throws RemoteException;

	boolean search(ITaskStatusJmnc oTaskStatus, String AID, String APP_LINK, String APP_LABEL)
		throws RemoteException;

	/**
	 * The parameter order differs from install and delete, with SP_TSM_URI first and SP_PARAMS
	 * before ICCID; callers must follow this signature, not the pattern of the other calls.
	 */
	boolean spaxs(String SP_TSM_URI, ITaskStatusJmnc oTaskStatus, String SP_CODE, String SERVICE_CODE,
				  String MAJOR_VERSION, String MINOR_VERSION, String SP_AUTH_TYPE, String SP_AUTH_PARAM,
				  String SP_PARAMS, String ICCID)
		throws RemoteException;

	String getAdminURIProd()
		throws RemoteException;
	
	void z000()
		throws RemoteException;

	String getAdminKddiURIProd()
		throws RemoteException;

	void z001()
		throws RemoteException;

	boolean isTaskCompleted()
		throws RemoteException;
	
	boolean isDebugMode()
		throws RemoteException;
}
