/*
 * Holds an abstract adapter whose callbacks cover connection open and close, time updates, config,
 * radio data, payloads, readings and a final closed notice.
 */
package com.alrirex.android.sdk._internal;

public interface WireListener {

    abstract class WireListenerAdapter {

        public abstract void onOpen();
        /**
         * The remote flag tells whether the close came from the far side.
         */
        public abstract void onClose(int code, String reason, boolean remote);
        public abstract void onTimestamp(long timeMillis);
        public abstract void onConfig(ConfigProto.Config config);
        public abstract void onRadioData(RadioProto.RadioData data);
        public abstract void onPayload(PayloadProto.Payload payload);
        public abstract void onReading(SensorProto.Reading reading);
        public abstract void onClosed();
    }
}
