/*
 * Carries an error code, a formatted message and an optional cause. create formats the message
 * with Strings.format before storing it, and toString prints only the code and message, leaving
 * out the cause.
 */
package com.alrirex.android.sdk._internal;

public final class ManagerStatus {
	public static ManagerStatus create(int errorCode, Throwable cause, String messageFormat,
									   Object... args) {
		return new ManagerStatus(errorCode, Strings.format(messageFormat, args), cause);
	}
	int errorCode;
	String errorMessage;

	private Throwable cause;

	private ManagerStatus(int errorCode, String errorMessage, Throwable cause) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.cause = cause;
	}

	@Override public final String toString() {
		return "IAManagerStatus{" +
				"mErrorCode=" + errorCode +
				", mErrorMessage='" + errorMessage + '\'' +
				'}';
	}
}
