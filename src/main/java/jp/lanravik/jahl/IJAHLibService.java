/*
 * Defines the binder interface to a remote service together with its binding code. A client passes
 * the IBinder it receives to Stub.asInterface and gets back either the local object or a Proxy.
 * Each Proxy method writes the interface token and its arguments into a Parcel, sends one
 * transaction code, and reads back an exception marker and a result. On the service side,
 * Stub.onTransact reads the same arguments in the same order and calls the abstract method, so
 * both sides must agree on the codes and on each argument order.
 */
package jp.lanravik.jahl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * JAHLIBサービス用インターフェース
 */
public interface IJAHLibService extends IInterface
{
	/**
	 * AUTHタイプ 01
	 */	
	public static final String SP_AUTH_TYPE_01= "01";
	
	/**
	 * AUTHタイプ 02
	 */
	public static final String SP_AUTH_TYPE_02= "02";
	
	/**
	 * AUTHタイプ 03
	 */
	public static final String SP_AUTH_TYPE_03 = "03";
	
	/**
	 * JAHLIBサービス用インターフェース実装クラス
	 */
	public static abstract class Stub extends Binder implements IJAHLibService
	{
		/**
		 * Interface token that every Proxy call writes and that enforceInterface checks on the
		 * receiving side; both ends must use this same string.
		 */
		private static final String DESCRIPTOR = "jp.lanravik.jahl.IJAHLibService";
		
		public Stub()
		{
			// Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
			// returns it directly when the caller and the service share a process.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Returns null for a null binder, the local implementation when the binder belongs to this
		 * process, and otherwise a Proxy that forwards each call across processes.
		 */
		public static IJAHLibService asInterface(IBinder oobj)
		{
			if (oobj == null)
			{
				return null;
			}
			
			IInterface iInterface = oobj.queryLocalInterface(DESCRIPTOR);
			
			if (iInterface!=null && (iInterface instanceof IJAHLibService))
			{
				return (IJAHLibService)iInterface;
			}
			
			return new Proxy(oobj);
		}
		
		@Override
		public IBinder asBinder()
		{
			return this;
		}
		
		/**
		 * Dispatches an incoming transaction by its code. Each case reads its arguments in the
		 * order the matching Proxy method wrote them, then writes a no-exception marker followed
		 * by the result. Unknown codes go to Binder.onTransact.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
				case TRANSACTION_search:
				{
					// Fails with an exception before any argument is read if the parcel's leading
					// token is not DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					
					// A null binder from the caller becomes a null callback here, because
					// asInterface returns null for it.
					ITaskStatusJmnc oCallback = ITaskStatusJmnc.Stub.asInterface(data.readStrongBinder());
					String sPartialAID = data.readString();
					String sAppLink = data.readString();
					String sAppLabel = data.readString();
					
					boolean _result = search(oCallback, sPartialAID, sAppLink, sAppLabel);
					
					reply.writeNoException();
					// Booleans travel as an int, 1 for true and 0 for false, and the Proxy treats
					// any non-zero value as true.
					reply.writeInt(_result ? 1 : 0);
					
					return true;
				}
				case TRANSACTION_install:
				{
					data.enforceInterface(DESCRIPTOR);
					
					// For install the order is callback, SP code, service code, major, minor, auth
					// type, auth param, ICCID, then SP params; Proxy.install must write them in
					// exactly this order.
					ITaskStatusJmnc oCallback = ITaskStatusJmnc.Stub.asInterface(data.readStrongBinder());
					String sSPCode = data.readString();
					String sServiceCode = data.readString();
					String sMajorVersion = data.readString();
					String sMinorVersion = data.readString();
					String sSPAuthType = data.readString();
					String sSPAuthParam = data.readString();
					String sIccid = data.readString();
					String sSpParams = data.readString();
					
					boolean _result = install(oCallback, sSPCode, sServiceCode, sMajorVersion, sMinorVersion, sSPAuthType, sSPAuthParam, sIccid, sSpParams);
					
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					
					return true;
				}
				case TRANSACTION_delete:
				{
					data.enforceInterface(DESCRIPTOR);
					
					ITaskStatusJmnc oCallback = ITaskStatusJmnc.Stub.asInterface(data.readStrongBinder());
					String sSPCode = data.readString();
					String sServiceCode = data.readString();
					String sMajorVersion = data.readString();
					String sMinorVersion = data.readString();
					String sSPAuthType = data.readString();
					String sSPAuthParam = data.readString();
					String sIccid = data.readString();
					// For delete, the partial AID, app link and label sit between the ICCID and
					// sSpParams; reordering them on either side shifts every later string into the
					// wrong parameter.
					String sPartialAID = data.readString();
					String sAppLink = data.readString();
					String sAppLabel = data.readString();
					String sSpParams = data.readString();
					boolean _result = delete(oCallback, sSPCode, sServiceCode, sMajorVersion, sMinorVersion, sSPAuthType, sSPAuthParam, sIccid, sPartialAID, sAppLink, sAppLabel, sSpParams);
					
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					
					return true;
				}
				case TRANSACTION_isDebugMode:
				{
					data.enforceInterface(DESCRIPTOR);
					
					boolean bDebugProdKey = isDebugMode();
					reply.writeNoException();
					reply.writeInt(bDebugProdKey ? 1 : 0);
					return true;
				}
				case TRANSACTION_isTaskCompleted:
				{
					data.enforceInterface(DESCRIPTOR);
					
					boolean bFlag = isTaskCompleted();
					reply.writeNoException();
					reply.writeInt(bFlag ? 1 : 0);
					return true;
				}
				case TRANSACTION_spaxs:
				{
					data.enforceInterface(DESCRIPTOR);
					
					// spaxs is the only call whose first field is a string rather than the
					// callback binder, and it reads sSpParams before the ICCID, the reverse of
					// install.
					String sSpTSMURI = data.readString();
		            ITaskStatusJmnc oCallback = ITaskStatusJmnc.Stub.asInterface(data.readStrongBinder());
		            String sSPCode = data.readString();
		            String sServiceCode = data.readString();
		            String sMajorVersion = data.readString();
		            String sMinorVersion = data.readString();
		            String sSPAuthType = data.readString();
		            String sSPAuthParam = data.readString();
		            String sSpParams = data.readString();
		            String sIccid = data.readString();
					
					boolean bFlag = spaxs(sSpTSMURI, oCallback, sSPCode, sServiceCode, sMajorVersion, sMinorVersion, sSPAuthType, sSPAuthParam, sSpParams, sIccid);
					reply.writeNoException();
					reply.writeInt(bFlag ? 1 : 0);
					return true;
				}
				case TRANSACTION_getAdminURIProd:
				{
					data.enforceInterface(DESCRIPTOR);
					
					String sAdminURIProd = getAdminURIProd();
					reply.writeNoException();
					// The result is written as a string, which may be null; the Proxy reads it
					// back with readString.
					reply.writeString(sAdminURIProd);
					return true;
				}
				// Answers the framework's interface query with DESCRIPTOR; unlike the other cases,
				// this one reads no token.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
			}
			
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * Client-side implementation that turns each method call into one synchronous transaction
		 * on the remote binder it wraps.
		 */
		private static class Proxy implements IJAHLibService
		{
			private IBinder mRemote;
			
			Proxy(IBinder oRemote)
			{
				mRemote = oRemote;
			}
			
			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}
			
			/**
			 * Not part of the interface; it returns the same token that is written at the head of
			 * every request.
			 */
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
			
			@Override
			public boolean search(ITaskStatusJmnc oCallback, String sPartialAID, String sAppLink, String sAppLabel) throws RemoteException
			{
				// Parcels are taken from a pool and handed back with recycle in the finally block,
				// so they are released even when transact or readException throws.
				Parcel oData = Parcel.obtain();
				Parcel oReply = Parcel.obtain();
				boolean _result = false;
				
				try
				{
					oData.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, and the service side then receives
					// null.
					oData.writeStrongBinder((oCallback != null) ? oCallback.asBinder() : null);
					oData.writeString(sPartialAID);
					oData.writeString(sAppLink);
					oData.writeString(sAppLabel);
					// Flags 0 makes this a two-way call, so transact blocks until the service has
					// written its reply.
					mRemote.transact(Stub.TRANSACTION_search, oData, oReply, 0);
					// Rethrows any exception the service wrote into the reply; the result int is
					// read only after a clean marker.
					oReply.readException();
					// The initial false is never returned on failure, because any exception
					// propagates out of the method instead.
					_result = oReply.readInt() != 0;
				}
				finally
				{
					oReply.recycle();
					oData.recycle();
				}
				
				return _result;
			}
			
			@Override
			public boolean install(ITaskStatusJmnc oCallback, String sSPCode, String sServiceCode, String sMajorVersion, String sMinorVersion, String sSPAuthType, String sSPAuthParam, String sIccid, String sSpParams) throws RemoteException
			{
				Parcel oData = Parcel.obtain();
				Parcel oReply = Parcel.obtain();
				boolean _result = false;
				
				try
				{
					oData.writeInterfaceToken(DESCRIPTOR);
					oData.writeStrongBinder((oCallback != null) ? oCallback.asBinder() : null);
					oData.writeString(sSPCode);
					oData.writeString(sServiceCode);
					oData.writeString(sMajorVersion);
					oData.writeString(sMinorVersion);
					oData.writeString(sSPAuthType);
					oData.writeString(sSPAuthParam);
					oData.writeString(sIccid);
					oData.writeString(sSpParams);
					
					mRemote.transact(Stub.TRANSACTION_install, oData, oReply, 0);
					oReply.readException();
					_result = oReply.readInt() != 0;
				}
				finally
				{
					oReply.recycle();
					oData.recycle();
				}
				
				return _result;
			}
			
			@Override
			public boolean delete(ITaskStatusJmnc oCallback, String sSPCode, String sServiceCode, String sMajorVersion, String sMinorVersion, String sSPAuthType, String sSPAuthParam, String sIccid, String sPartialAID, String sAppLink, String sAppLabel, String sSpParams) throws RemoteException
			{
				Parcel oData = Parcel.obtain();
				Parcel oReply = Parcel.obtain();
				boolean _result = false;
				
				try
				{
					oData.writeInterfaceToken(DESCRIPTOR);
					oData.writeStrongBinder((oCallback != null) ? oCallback.asBinder() : null);
					oData.writeString(sSPCode);
					oData.writeString(sServiceCode);
					oData.writeString(sMajorVersion);
					oData.writeString(sMinorVersion);
					oData.writeString(sSPAuthType);
					oData.writeString(sSPAuthParam);
					oData.writeString(sIccid);
					oData.writeString(sPartialAID);
					oData.writeString(sAppLink);
					oData.writeString(sAppLabel);
					oData.writeString(sSpParams);
					
					mRemote.transact(Stub.TRANSACTION_delete, oData, oReply, 0);
					oReply.readException();
					_result = oReply.readInt() != 0;
				}
				finally
				{
					oReply.recycle();
					oData.recycle();
				}
				
				return _result;
			}
			
			@Override
			public boolean isDebugMode() throws RemoteException
			{
				Parcel oData = Parcel.obtain();
				Parcel oReply = Parcel.obtain();
				boolean _result = false;
				
				try
				{
					oData.writeInterfaceToken(DESCRIPTOR);
					
					mRemote.transact(Stub.TRANSACTION_isDebugMode, oData, oReply, 0);
					oReply.readException();
					_result = oReply.readInt() != 0;
				}
				finally
				{
					oReply.recycle();
					oData.recycle();
				}
				
				return _result;
			}

			@Override
			public boolean isTaskCompleted() throws RemoteException
			{
				Parcel oData = Parcel.obtain();
				Parcel oReply = Parcel.obtain();
				boolean _result = false;
				
				try
				{
					oData.writeInterfaceToken(DESCRIPTOR);
					
					mRemote.transact(Stub.TRANSACTION_isTaskCompleted, oData, oReply, 0);
					oReply.readException();
					
					_result = oReply.readInt() != 0;
				}
				finally
				{
					oReply.recycle();
					oData.recycle();
				}
				
				return _result;
			}
			
			@Override
			public boolean spaxs(String sSpTSMURI, ITaskStatusJmnc oCallback, String sSPCode, String sServiceCode, String sMajorVersion, String sMinorVersion, String sSPAuthType, String sSPAuthParam, String sSpParams, String sIccid) throws RemoteException
			{
				Parcel oData = Parcel.obtain();
				Parcel oReply = Parcel.obtain();
				
				try
				{
					oData.writeInterfaceToken(DESCRIPTOR);
					
					// Writes sSpTSMURI ahead of the callback to match the read order in the spaxs
					// case of onTransact.
					oData.writeString(sSpTSMURI);
					oData.writeStrongBinder((oCallback !=null) ? oCallback.asBinder() : null);
					oData.writeString(sSPCode);
					oData.writeString(sServiceCode);
		            oData.writeString(sMajorVersion);
		            oData.writeString(sMinorVersion);
		            oData.writeString(sSPAuthType);
		            oData.writeString(sSPAuthParam);
		            oData.writeString(sSpParams);
		            oData.writeString(sIccid);
					
					mRemote.transact(Stub.TRANSACTION_spaxs, oData, oReply, 0);
					oReply.readException();
					// Returning from inside try still runs the finally block, so both parcels are
					// recycled before the caller sees the result.
					return (0 != oReply.readInt());
				}
				finally
				{
					oReply.recycle();
					oData.recycle();
				}
			}
			
			@Override
			public String getAdminURIProd() throws RemoteException
			{
				Parcel oData = Parcel.obtain();
				Parcel oReply = Parcel.obtain();
				String _result = null;
				
				try
				{
					oData.writeInterfaceToken(DESCRIPTOR);
					
					mRemote.transact(TRANSACTION_getAdminURIProd, oData, oReply, 0);
					oReply.readException();
					// May be null if the service returned null.
					_result = oReply.readString();
				}
				finally
				{
					oReply.recycle();
					oData.recycle();
				}
				
				return _result;
			}
		}
		
		/**
		 * Transaction codes are offsets 0 to 6 from FIRST_CALL_TRANSACTION, each used once, in an
		 * order unrelated to the method declarations; client and service must use the same values.
		 */
		static final int TRANSACTION_search						= IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_install					= IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_delete						= IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_isDebugMode				= IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_isTaskCompleted			= IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_spaxs						= IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_getAdminURIProd			= IBinder.FIRST_CALL_TRANSACTION + 6;
	}
	
	/**
	 * Stub subclasses and Proxy both implement these methods; each boolean result is carried as an
	 * int in the reply.
	 */
	boolean search(ITaskStatusJmnc oCallback, String sPartialAID, String sAppLink, String sAppLabel) throws RemoteException;
	
	boolean install(ITaskStatusJmnc oCallback, String sSPCode, String sServiceCode, String sMajorVersion, String sMinorVersion, String sSPAuthType, String sSPAuthParam, String sIccid, String sSpParams) throws RemoteException;
	
	boolean delete(ITaskStatusJmnc oCallback, String sSPCode, String sServiceCode, String sMajorVersion, String sMinorVersion, String sSPAuthType, String sSPAuthParam, String sIccid, String sPartialAID, String sAppLink, String sAppLabel, String sSpParams) throws RemoteException;
	
	boolean isDebugMode() throws RemoteException;
	
	boolean isTaskCompleted() throws RemoteException;
	
	boolean spaxs(String sSpTSMURI, ITaskStatusJmnc oCallback, String sSPCode, String sServiceCode, String sMajorVersion, String sMinorVersion, String sSPAuthType, String sSPAuthParam, String sSpParams, String sIccid) throws RemoteException;
	
	String getAdminURIProd() throws RemoteException;
}
