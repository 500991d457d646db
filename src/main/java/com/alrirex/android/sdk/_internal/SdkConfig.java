/*
 * Wraps a JSON config object and gives typed reads of its keys. setConfig keeps the cached metrics
 * limit in step with the current object, and the constructor runs it, so the two never start out
 * of sync.
 */
package com.alrirex.android.sdk._internal;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkConfig {
    int maxMetricsPerRequest;
    public JSONObject config;

    public SdkConfig(final JSONObject config) {
        setConfig(config);
    }

    public final void setConfig(final JSONObject config) {
        this.config = config;
        // This falls back to 5 when the key is absent or cannot be read as an int.
        maxMetricsPerRequest = this.config.optInt("positioning.maxMetricsPerRequest", MAX_METRICS_DEFAULT);
    }

    private static final int MAX_METRICS_DEFAULT = 5;

    public final String getWebsocketUrl() {
        try {
            return config.getString("websocketUrl");
        } catch (JSONException e) {
            // Unlike the other getters, a missing websocket URL is fatal rather than defaulted.
            throw new IllegalStateException("missing mandatory config key 'websocketUrl'");
        }
    }

    public final String getToken() {
        return config.optString("token");
    }

    public final byte[] getCpaConfig() {
        try {
            // Malformed Base64 is turned into an empty array instead of propagating the exception.
            return Base64.decode(config.optString("cpaConfig"), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
