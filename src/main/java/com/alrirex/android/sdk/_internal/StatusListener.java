/*
 * Callback interface with one method for each kind of update the SDK reports, ranging from raw
 * codes, text, scalars, vectors and JSON to manager status, service state, locations and geofence
 * events.
 */
package com.alrirex.android.sdk._internal;

import android.os.Bundle;

import com.alrirex.android.sdk.IAGeofenceEvent;
import com.alrirex.android.sdk.IALocation;

import org.json.JSONObject;

public interface StatusListener {

	void onCode(int code);

	void onMessage(String message);

	void onExtras(Bundle extras);

	void onText(String text);

	void onScalar(long timestamp, double value);

	void onVector(long timestamp, double[] value);

	void onJson(JSONObject value);

	void onBundleReport(Bundle bundle);

	void onManagerStatus(ManagerStatus status);

	void onServiceState(ServiceState serviceState);

	void onLocation(IALocation location);

	void onGeofenceEvent(IAGeofenceEvent geofenceEvent);
}
