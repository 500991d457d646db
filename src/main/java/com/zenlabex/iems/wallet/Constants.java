/*
 * Shared settings: barcode aspect ratio and base bar count, the preferences file and key for the
 * PIN error counter, and PIN limits.
 */
package com.zenlabex.iems.wallet;

public final class Constants {

	public static final float ASPECT = 2.5f;
	public static final String PREF_NAME = "USJWallet";
	public static final String KEY_PIN_ERROR_TIMES = "pin_error_times";
	public static final int MAX_PIN_RETRY = 5;
	public static final int PIN_LENGTH = 4;
	/** バーコード基本ピクセル */
	public static final int BASE_BARCODE_PIXEL = 113;

	private Constants() {
	}
}
