/*
 * Implements WireSink with methods that ignore every call, while always reporting itself as
 * available, so callers can use it where no real sink exists.
 */
package com.alrirex.android.sdk._internal;

public final class NoOpWire implements WireSink {

    @Override
    public final void onStart() {
        // Do nothing
    }

    @Override public final void onData(byte[] bytes) {
        // Do nothing
    }

    @Override public final void onEvent(WireSink.Listener event) {
        // Do nothing
    }

    @Override public final void onStop() {
        // Do nothing
    }

    @Override public final boolean isAvailable() {
        return true;
    }
}
