package com.zenlabex.iems.wallet.usj;

public class NFCStatus {

	static final public int SERVICE_NOT_REGISTERED = 0;
	static final public int SERVICE_REGISTERED = 1;
	static final public int SERVICE_DISCORD = 2;
	static final public int SERVICE_REGISTERED_ONLY_SERVER = 3;
	static final public int SERVICE_REGISTERED_ONLY_TERMINAL = 4;

	/** Applet do not need to update */
	static final public int UPDATE_APPLET_NOTHING = 0;
	/** Applet have to update */
	static final public int UPDATE_APPLET_MUST = 1;
	/** Applet can optionally update */
	static final public int UPDATE_APPLET_OPTION = 2;

	private int mServiceStatus = SERVICE_NOT_REGISTERED;
	private int mCurrentAppVersion = 0;
	private int mMustAppVersion = 0;
	private int mNewestAppVersion = 0;
	private int mAppletUpdateStatus = UPDATE_APPLET_NOTHING;
	private boolean mExistKeyUpdate = false;

	protected void setServiceStatus(int serviceStatus) {
		mServiceStatus = serviceStatus;
	}

	/**
	 * <p>Get service status</p>
	 * @return service status
	 */
	public int getServiceStatus() {
		return mServiceStatus;
	}

	protected void setCurrentAppVersion(int version) {
		mCurrentAppVersion = version;
	}

	/**
	 * <p>Get current version of applet</p>
	 * @return The version of UICC
	 */
	public int getCurrentAppVersion() {
		return mCurrentAppVersion;
	}

	protected void setMustAppVersion(int version) {
		mMustAppVersion = version;
	}

	/**
	 * <p>Get must version of applet</p>
	 * @return The version of server
	 */
	public int getMustAppVersion() {
		return mMustAppVersion;
	}

	protected void setNewestAppVersion(int version) {
		mNewestAppVersion = version;
	}

	/**
	 * <p>Get newest version of applet</p>
	 * @return The latest version of server
	 */
	public int getNewestAppVersion() {
		return mNewestAppVersion;
	}

	protected void setAppletUpdateStatus(int status) {
		mAppletUpdateStatus = status;
	}

	/**
	 * <p>Get applet update status</p>
	 * @return The applet update status
	 */
	public int getAppletUpdateStatus() {
		return mAppletUpdateStatus;
	}

	protected void setExistKeyUpdate(boolean isUpdate) {
		mExistKeyUpdate = isUpdate;
	}

	/**
	 * <p>Check necessity of key update</p>
	 * @return true:Exist data of key update/false:Not Exist data of key update 
	 */
	public boolean isExistKeyUpdate() {
		return mExistKeyUpdate;
	}

}
