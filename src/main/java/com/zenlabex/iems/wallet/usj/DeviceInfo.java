/*
 * Holds a device's chip type and carrier as int codes from the TYPE_ and CARRIER_ constants.
 * Protected setters write them from within the package or subclasses, and public getters read them
 * back.
 */
package com.zenlabex.iems.wallet.usj;

public class DeviceInfo {

	static final public int TYPE_UNSUPPORTED = 0;
	static final public int TYPE_FELICA = 1;
	static final public int TYPE_NFC = 2;
	static final public int TYPE_FELICA_NFC = 3;

	static final public int CARRIER_DOCOMO = 1;
	static final public int CARRIER_SOFTBANK = 2;
	static final public int CARRIER_KDDI = 3;
	static final public int CARRIER_OTHER = 4;

	/**
	 * Neither field is range-checked. Both start at 0, so an unset chip type reads as
	 * TYPE_UNSUPPORTED.
	 */
	private int mChipType;
	private int mCarrier;

	protected void setChipType(int chipType) {
		mChipType = chipType;
	}

	protected void setCarrier(int carrier) {
		mCarrier = carrier;
	}

	/**
	 * <p>Get chip type</p>
	 * @return chip type
	 */
	public int getChipType() {
		return mChipType;
	}

	/**
	 * <p>Get carrier</p>
	 * @return carrier
	 */
	public int getCarrier() {
		return mCarrier;
	}

}
