/*
 * Adds version strings and service action names to the constants inherited from SDKConstants;
 * every value is a plain string constant.
 */
package jp.lanravik.jahl;

import com.welrotec.gahl.SDKConstants;

/**
 * SDKConstantsインターフェースを拡張したインターフェース
 */
public interface SDKConstantsJmnc extends SDKConstants
{
	public static final String JAHL_LIB_MAJOR_TARGET_VERSION = "1";
	public static final String JAHL_LIB_MINOR_TARGET_VERSION = "0";
	public static final String JAHL_SDK_MAJOR_VERSION = "1";
	public static final String JAHL_SDK_MINOR_VERSION = "0";
	/**
	 * Action string naming a service; it differs from KAHL_SERVICE_ACTION only in its package
	 * part.
	 */
	public static final String JAHL_SERVICE_ACTION = "jp.lanravik.jahl.HTTP_LIBRARY_SERVICE";
	
	public static final String KAHL_LIB_MAJOR_TARGET_VERSION = "1";
	public static final String KAHL_LIB_MINOR_TARGET_VERSION = "0";
	public static final String KAHL_SERVICE_ACTION = "jp.lanravik.kahl.HTTP_LIBRARY_SERVICE";
}
