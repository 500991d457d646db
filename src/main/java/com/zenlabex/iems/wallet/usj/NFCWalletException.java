/*
 * Checked exception carrying an int type code for NFC-side failures, taken from the TYPE_
 * constants 1 to 13. Callers read the code back with getType().
 */
package com.zenlabex.iems.wallet.usj;

public class NFCWalletException extends Exception {

	static final public int TYPE_NFC_UNSUPPORTED = 1;
	static final public int TYPE_NFC_LIBRARY_ERROR = 2;
	static final public int TYPE_UIM_CAPACITY_SHORTAGE = 3;
	static final public int TYPE_NOT_INITIALIZE = 4;
	static final public int TYPE_UIM_NOT_INSERT = 5;
	static final public int TYPE_NFC_NETWORK_ERROR = 6;
	static final public int TYPE_FRIGHT_MODE = 7;
	static final public int TYPE_UIM_UNAVAILABLE = 8;
	static final public int TYPE_LOCK_OR_UNSUPPORTED = 9;
	static final public int TYPE_NOT_PERSONALIZED = 10;
	static final public int TYPE_EXCLUSIVE_ERROR = 11;
	static final public int TYPE_SERVICE_UNSUPPORTED = 12;
	static final public int TYPE_MAINTENANCE_ERROR = 13;

	private int mType;

	/**
	 * The code is stored unchecked, and no message or cause is passed to Exception, so getType()
	 * holds the only detail.
	 */
	public NFCWalletException(int type) {
		mType = type;
	}

	/**
	 * <p>Get exception type</p>
	 * @return type of exception
	 */
	public int getType() {
		return mType;
	}

}
