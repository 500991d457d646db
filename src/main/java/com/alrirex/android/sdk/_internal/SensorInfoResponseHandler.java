/*
 * Receives the reply to a sensor-info request made from a session state. On success it can record
 * in the sensor info store the send time, a hash of the info sent and a cleared flag. It then
 * forwards the payload as message 1004 to the state's owner. On error it forwards message 1005
 * unless the session handler has been stopped.
 */
package com.alrirex.android.sdk._internal;

import org.json.JSONObject;

final class SensorInfoResponseHandler implements ResponseListener<JSONObject> {
    final SensorSessionHandler.StateMachine.SendSensorInfoState handler;
    /**
     * When false, a successful reply leaves the store untouched.
     */
    final boolean shouldStore;
    final JSONObject sensorInfo;

    SensorInfoResponseHandler(SensorSessionHandler.StateMachine.SendSensorInfoState handler, boolean shouldStore,
            JSONObject sensorInfo) {
        this.handler = handler;
        this.shouldStore = shouldStore;
        this.sensorInfo = sensorInfo;
    }

    @Override
    public final void onResponse(Response<JSONObject> response) {
        if (this.shouldStore) {
            // Remember when and which sensor info was last sent
            SensorInfoStore store = this.handler.owner.sensorSessionHandler.sensorInfoStore;
            long currentTimeMillis = System.currentTimeMillis();
            JSONObject info = this.sensorInfo;
            store.editor.putLong("sensorInfoSent", currentTimeMillis);
            store.editor.putString("sensorInfoSha", SensorInfoStore.hash(info));
            store.editor.putBoolean("sensorInfoFlag", false);
            // All three puts come before save, so they are persisted by one call.
            store.save();
        }
        // The payload is forwarded whether or not storing happened.
        this.handler.owner.sendMessage(1004, response.payload);
    }

    @Override
    public final void onError(RequestError error) {
        // Errors that arrive after stop are dropped, so the stopped session gets no further
        // messages.
        if (!this.handler.owner.sensorSessionHandler.stopped) {
            this.handler.owner.sendMessage(1005, error);
        }
    }
}
