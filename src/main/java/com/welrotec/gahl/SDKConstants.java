package com.welrotec.gahl;

/**
 * Miscellaneous SDK constants.
 */
public interface SDKConstants
{
	/** Name of the HTTP library service action. */
	public static final String GAHL_SERVICE_ACTION = "com.welrotec.gahl.HTTP_LIBRARY_SERVICE";

	/** Major version of the SDK. */
	public static final String GAHL_SDK_MAJOR_VERSION = "2";

	/** Minor version of the SDK. */
	public static final String GAHL_SDK_MINOR_VERSION = "0";

	/** Target major version of the HTTP library. */
	public static final String GAHL_LIB_MAJOR_TARGET_VERSION = "3";

	/** Target minor version of the HTTP library. */
	public static final String GAHL_LIB_MINOR_TARGET_VERSION = "3";
}
