/*
 * A checked exception that carries only a detail message.
 */
package com.alrirex.android.sdk._internal;

public final class SdkException extends Exception {

    public SdkException(final String detailMessage) {
        super(detailMessage);
    }
}
