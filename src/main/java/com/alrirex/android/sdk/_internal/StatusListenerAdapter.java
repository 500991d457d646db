/*
 * Implements every StatusListener callback as an empty method, so a subclass overrides only the
 * updates it cares about and silently ignores the rest.
 */
package com.alrirex.android.sdk._internal;

import android.os.Bundle;

import com.alrirex.android.sdk.IAGeofenceEvent;
import com.alrirex.android.sdk.IALocation;

import org.json.JSONObject;

/**
 * The class is not abstract, so an instance can also be used directly as a listener that discards
 * every callback.
 */
public class StatusListenerAdapter implements StatusListener {

	@Override public void onText(String text) {

	}

	@Override public void onMessage(String message) {

	}

	@Override public void onManagerStatus(ManagerStatus status) {

	}

	@Override public void onJson(JSONObject value) {

	}

	@Override public void onServiceState(ServiceState serviceState) {

	}

	@Override public void onCode(int code) {

	}

	@Override public void onExtras(Bundle extras) {

	}

	@Override public void onBundleReport(Bundle bundle) {

	}

	@Override public void onLocation(IALocation location) {

	}

	@Override public void onScalar(long timestamp, double value) {

	}

	@Override public void onVector(long timestamp, double[] value) {

	}

	@Override public void onGeofenceEvent(IAGeofenceEvent geofenceEvent) {

	}
}
