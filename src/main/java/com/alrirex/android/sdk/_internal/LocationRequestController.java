/*
 * Turns a location request into scan subscriptions on the shared DataDispatcher, all registered
 * under one DispatchSession. applyRequest derives a request interval, then subscribes the Wi-Fi,
 * BLE and secondary scanners, and stop removes those subscriptions and stops positioning. BLE
 * scanning also runs inside a timed window set by setBleNotifyInterval; restarts only occur while
 * that window has time left. Scanners left null simply skip their branches.
 */
package com.alrirex.android.sdk._internal;

import android.os.SystemClock;

import com.alrirex.algorithm.ClientProcessingManager;
import com.alrirex.android.sdk.IALocationRequest;

public final class LocationRequestController {

    SensorSessionHandler context;
    ClientProcessingManager positioningManager;
    DataDispatcher dispatcher;

    /**
     * Parallel arrays: startWifiScans pairs scanners[i] with scanConfigs[i], so scanConfigs must
     * have at least as many entries as scanners.
     */
    ScanSource[] scanners;
    ScanConfig[] scanConfigs;
    ScanSource wifiScanner;
    ScanSource secondaryScanner;
    ScanSource bleScanner;

    private long requestedIntervalMs = -1; // <0 is same as 0
    private long notifyIntervalMs;
    private long startedAtMs;

    /**
     * One session object is used for every request and removal, which lets removeUpdates match the
     * subscriptions made by applyRequest.
     */
    DispatchSession session;

    LocationRequestController(SensorSessionHandler context, DataDispatcher dispatcher,
                              ClientProcessingManager positioningManager) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.positioningManager = positioningManager;
        session = new DispatchSession();
    }

    /**
     * Called every time location is requested to set new filtering parameters to collectors and
     * events to listeners.
     *
     * @param request describing the location request
     */
    public final void applyRequest(IALocationRequest request) {
        positioningManager.startPositioning();
        // For a null request or priority 2, requestedIntervalMs is not updated and keeps the value
        // from the previous request, or -1 if none.
        if (!(request == null || request.getPriority() == 2)) {
            // accept an event 200ms before the next expected one
            requestedIntervalMs = request.getFastestInterval() + 200;
            // cap the interval at 80 seconds
            requestedIntervalMs = Math.min(requestedIntervalMs, 80000L);
        } else {
            startWifiScans();
        }
        if (wifiScanner != null) {
            final long interval = requestedIntervalMs >= 0 ? requestedIntervalMs : 0;
            final ScanConfig.Builder builder = new ScanConfig.Builder();
            builder.fastestInterval = context.scanSettings.fastestInterval;
            builder.ensureExtras();
            builder.extras.putBoolean(ScanExtras.BOOLEAN_KEY, true);
            builder.ensureExtras();
            builder.extras.putInt(ScanExtras.INT_KEY, 500);
            // The cast applies before the multiplication; 1200 ms becomes 1,200,000 microseconds,
            // and the 80000 ms cap keeps the product within int range.
            builder.intervalMicros = (int) interval * 1000;
            dispatcher.requestUpdates(session, wifiScanner, builder.build());
        }

        // Do not depend on previous setting and re-try starting every time
        restartBleIfNeeded();

        if (secondaryScanner != null) {
            dispatcher.requestUpdates(session, secondaryScanner, new ScanConfig.Builder().build());
        }
    }

    /**
     * Removes dispatcher listeners and stops collectors.
     */
    public final void stop() {
        stopWifiScans();
        if (wifiScanner != null) {
            dispatcher.removeUpdates(session, wifiScanner);
        }

        stopBleScan();
        if (secondaryScanner != null) {
            dispatcher.removeUpdates(session, secondaryScanner);
        }

        positioningManager.stopPositioning();
    }

    public final void setBleEnabled(final boolean enabled) {
        if (bleScanner != null) {
            if (enabled) {
                restartBleIfNeeded();
            } else {
                stopBleScan();
            }
        }
    }

    /**
     * Locking dispatcher.listeners keeps code that also synchronizes on that list from changing it
     * during the loop.
     */
    public final void notifyAllListeners() {
        synchronized (dispatcher.listeners) {
            for (SessionListener listener : dispatcher.listeners) {
                listener.onSessionNotified(session);
            }
        }
    }

    final void startWifiScans() {
        for (int i = 0, n = scanners.length; i < n; i++) {
            final ScanSource scanner = scanners[i];
            final ScanConfig config = scanConfigs[i];
            dispatcher.requestUpdates(session, scanner, config);
            scanner.requestScan();
        }
    }

    final void stopWifiScans() {
        for (ScanSource scanner : scanners) {
            dispatcher.removeUpdates(session, scanner);
            scanner.requestScan();
        }
    }

    /**
     * A positive interval opens a BLE window starting now and starts scanning; zero or a negative
     * value stops BLE scanning instead.
     */
    public final void setBleNotifyInterval(long intervalMs) {
        if (bleScanner != null) {
            notifyIntervalMs = intervalMs;
            if (intervalMs > 0) {
                startedAtMs = SystemClock.elapsedRealtime();
                startBleScan();
            } else {
                stopBleScan();
            }
        }
    }

    /**
     * Within this class the window is checked only here, so an expired window prevents a restart
     * but does not by itself stop a running scan.
     */
    private void restartBleIfNeeded() {
        // if started and there is remaining active time, restart scan
        if (bleScanner != null && notifyIntervalMs > 0 && remainingBleMs() > 0) {
            startBleScan();
        }
    }

    protected final long remainingBleMs() {
        // Example: an interval of 10000 ms and 4000 ms elapsed leaves 6000; after 12000 ms the
        // result is -2000 and restarts are skipped.
        return notifyIntervalMs - (SystemClock.elapsedRealtime() - startedAtMs);
    }

    protected final void stopBleScan() {
        if (bleScanner != null) {
            dispatcher.removeUpdates(session, bleScanner);
        }
    }

    private void startBleScan() {
        if (bleScanner != null) {
            // Set basic notify rate when there is no running location request
            long bleNotifyRate = context.sdkConfig.json.optLong(
                    "bleScanMaxNotifyInterval", 1000);

            if (requestedIntervalMs > 0) {
                bleNotifyRate = requestedIntervalMs;
            }
            final ScanConfig.Builder builder = new ScanConfig.Builder();
            builder.fastestInterval = context.scanSettings.fastestInterval;
            builder.intervalMicros = (int) bleNotifyRate * 1000;
            dispatcher.requestUpdates(session, bleScanner, builder.build());
        }
    }
}
