/*
 * Checked exception carrying one int type code from the TYPE_ constants. USJFelicaService throws
 * it to tell FeliCa, SIM, version, site-operation, boot-check and network-side failures apart.
 * Callers branch on getType(), as getFelicaStatus and isExistTokupokeArea do to turn some types
 * into plain results.
 */
package com.zenlabex.iems.wallet.usj;

public class FelicaWalletException extends Exception {

	static final public int TYPE_FELICA_UNSUPPORTED = 1;
	static final public int TYPE_EXPIRYDATE_ERROR = 2;
	static final public int TYPE_NO_SIM = 3;
	static final public int TYPE_USED_BY_OTHER_APP = 4;
	static final public int TYPE_UTILITY_VERSION_ERROR = 5;
	static final public int TYPE_MFC_VERSION_ERROR = 6;
	static final public int TYPE_FELICA_LOCK = 7;
	static final public int TYPE_FELICA_NOT_INITIALIZE = 8;
	static final public int TYPE_SITE_OPERATION_ERROR = 9;
	static final public int TYPE_BOOTCHECK_ERROR = 10;
	static final public int TYPE_FELICA_AREA_FULL = 11;
	static final public int TYPE_FN_MAINTENANCE_NORMAL = 12;
	static final public int TYPE_FN_NETWORK_ERROR = 13;
	static final public int TYPE_FN_SYSTEM_ERROR = 14;
	static final public int TYPE_FN_CONGESTION = 15;
	static final public int TYPE_FN_MAINTENANCE_NON_SCHEDULE = 16;
	static final public int TYPE_EXIST_OTHER_COMPANY = 17;
	static final public int TYPE_TOKUPOKE_UNSUPPORTED = 18;

	private int mType;

	/**
	 * The code is stored without a range check, and no message or cause is given to Exception, so
	 * getMessage() returns null and getType() is the only detail.
	 */
	public FelicaWalletException(int type) {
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
