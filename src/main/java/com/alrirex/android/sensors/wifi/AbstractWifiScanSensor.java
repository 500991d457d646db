/*
 * Listens for Wi-Fi scan-results broadcasts and passes scan lists to the provider while started.
 * start registers this receiver on the provider's context and stop unregisters it. The registered
 * flag stops a second registration or unregistration, and deliverResults drops any results that
 * arrive while the receiver is not registered.
 */
package com.alrirex.android.sensors.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.alrirex.android.sdk._internal.cw;
import com.alrirex.android.sdk._internal.ea;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWifiScanSensor extends BroadcastReceiver {
    protected final ea provider;
    public final WifiManager wifiManager;
    protected final int sensorType;

    /**
     * Written by start and stop and read by deliverResults; volatile makes a change visible to
     * other threads without locking.
     */
    public volatile boolean registered;
    public Handler handler;

    public AbstractWifiScanSensor(
            int type,
            WifiManager wifiManager,
            ea provider) {
        this.sensorType = type;
        this.wifiManager = wifiManager;
        this.provider = provider;
        // Bound to the main thread's looper, so anything posted to it runs on the main thread
        // whichever thread built this object.
        handler = new Handler(Looper.getMainLooper());
    }

    public final void deliverResults(List<ScanResult> scanResults) {
        // Results that arrive after stop, or before start, are discarded here.
        if (!registered) {
            return;
        }
        if (scanResults == null) {
            // A null list becomes an empty one, so the provider always gets a list.
            scanResults = new ArrayList<>(0);
        }

        ea provider = this.provider;
        int sensorType = this.sensorType;
        cw data = provider.a(sensorType, scanResults);
        // A null result from the provider means nothing is forwarded for this scan.
        if (data != null) {
            provider.e.a(sensorType, data);
        }
    }

    public boolean start(long delay) {
        if (registered) {
            return false;
        }

        // Set before registering, so a second start returns false instead of registering the same
        // receiver twice.
        registered = true;

        Context context = provider.f;
        context.registerReceiver(this, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        return true;
    }

    public boolean stop() {
        // Returns false without unregistering when not started, because Android throws
        // IllegalArgumentException when asked to unregister a receiver that is not registered.
        if (registered == false) {
            return false;
        }
        registered = false;

        Context context = provider.f;
        context.unregisterReceiver(this);
        return true;
    }

    public final class ScanStats {
        public int timesReceived;
        public long startTime;
        public long minInterval;
        public long maxInterval;
        public float averageFrequency;
        public int timesScanned;
        public long lastReceivedMillis;
        public int maxResults;
        public int minResults;

        @Override
        public final String toString() {
            return "ScanStats{" +
                    "timesReceived=" + timesReceived +
                    ", startTime=" + startTime +
                    ", minInterval=" + minInterval +
                    ", maxInterval=" + maxInterval +
                    ", averageFrequency=" + averageFrequency +
                    ", timesScanned=" + timesScanned +
                    ", lastReceivedMillis=" + lastReceivedMillis +
                    ", maxResults=" + maxResults +
                    ", minResults=" + minResults +
                    '}';
        }
    }
}
