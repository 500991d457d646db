/*
 * Sends locations, scan hints, track nodes and radio scans through a TrackSession, either at once
 * or, when delayMillis is positive, after a delay posted on the given Handler. Locations and hints
 * are buffered in shared fields, and two delayed callbacks drain them. flush() sends the buffered
 * pair as one envelope, cancels both callbacks and clears the buffers. A hint that has beacon or
 * sensor data can be merged with one that lacks it, and the merge is sent at once instead of
 * waiting.
 */
package com.alrirex.android.sdk._internal;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.alrirex.android.sdk.IALocation;

/**
 * Sends locations and scan hints through a track session. When a delay is set, they are held
 * back so that hints can be merged and sent together with pending locations.
 */
public final class LocationWire implements WireListener {

    public TrackSession session;
    private Handler handler;
    /**
     * The default of -1, and likewise 0, makes every send go straight to the session with no
     * buffering.
     */
    public long delayMillis = -1;

    // Hint waiting to be sent.
    private HintProto.ScanReport lastHint;

    IALocation[] pendingLocations;
    private Runnable flushTask = new Runnable() {
        @Override
        public final void run() {
            flush();
        }
    };

    /**
     * Sends only the buffered locations, without any pending hint, when the location delay runs
     * out.
     */
    private Runnable deliverTask = new Runnable() {
        @Override public final void run() {
            session.sendLocations(pendingLocations);
            pendingLocations = null;
        }
    };

    public LocationWire(WireOptions options, WireListenerAdapter listener, Handler handler) {
        this.session = new TrackSession(options, listener);
        this.handler = handler;
    }

    public final void attach(WireSink sink) {
        TrackSession s = session;
        s.sink = sink;
        s.sink.onEvent(s);
    }

    public final void setSuspended(boolean suspended) {
        // When suspension is lifted and the batch still holds items, the batch listener is asked
        // to flush.
        PendingBatch b = session.getBatch();
        b.suspended = suspended;
        if (!b.suspended && !b.items.isEmpty()) b.listener.onFlush();
    }

    public final void sendLocations(IALocation... locations) {
        if (delayMillis <= 0L) {
            session.sendLocations(locations);
        }
        else {
            // Only the first call schedules a timer, and later calls just replace the buffer, so
            // timing counts from the first call. With a delay of 500 ms, A at t=0 and B at t=300
            // lead to only B being sent at t=500.
            if (pendingLocations == null) {
                pendingLocations = locations;
                handler.postDelayed(deliverTask, delayMillis);
            }
            else {
                pendingLocations = locations;
            }
        }
    }

    public final void sendHint(@NonNull HintProto.ScanReport report) {
        if (delayMillis <= 0L) {
            session.sendHint(report);
        }
        else {
            // A new hint is merged only when exactly one of the two hints has beacon or sensor
            // data. In every other case the later hint replaces the pending one and keeps the
            // earlier timer.
            if (lastHint == null) {
                // schedule delivery
                lastHint = report;
                handler.postDelayed(flushTask, delayMillis);
            }
            else if (!hasTrackData(lastHint) && hasTrackData(report)) {
                // merge reports and flush
                lastHint = mergeHints(lastHint, report);
                flush();
            }
            else if (hasTrackData(lastHint) && !hasTrackData(report)) {
                // merge reports and flush
                lastHint = mergeHints(report, lastHint);
                flush();
            }
            else {
                // replace the pending hint
                lastHint = report;
            }
        }
    }

    public final void sendTrackNode(byte[] b) {
        TrackSession s = session;
        // In debug mode the node is parsed an extra time only to track the newest node time and
        // log when it falls behind the last radio time.
        if (TrackSession.debugEnabled && b != null) {
            NodeProto.Node node = TrackSession.parseNode(b);
            Object[] args = {node.time, s.clock.now(), b.length};
            s.lastNodeTime = TrackSession.latestTime(s.lastNodeTime, node.time);
            if (s.lastNodeTime < s.lastRadioTime) {
                IaLogger.log("IAWire", "last track node time < track radio time; %d < %d", Long.valueOf(s.lastNodeTime),
                        Long.valueOf(s.lastRadioTime));
            }
        }
        WireProto.Envelope envelope = s.newEnvelope();
        WireProto.NodeBatch batch = new WireProto.NodeBatch();
        batch.nodes = new WireProto.TimedNode[]{new WireProto.TimedNode()};
        try {
            // A node that fails to parse ends the method before anything is sent.
            batch.nodes[0].node = NodeProto.Node.parseFrom(b);
            batch.nodes[0].timestamp = s.clock.now();
            envelope.nodeBatch = batch;
            s.send(2, envelope);
        } catch (ProtoParseException e) {
            // undecodable node data is dropped
        }
    }

    public final void sendRadioData(byte[] data) {
        TrackSession s = session;
        WireProto.Envelope envelope = s.newEnvelope();
        WireProto.TimedRadio radio = new WireProto.TimedRadio();
        try {
            // Only data.length bytes are parsed, and the scan is stamped with the session clock at
            // send time.
            radio.scan = ProtoParser.parse(new RadioScanProto.RadioScan(), data, data.length);
            radio.timestamp = s.clock.now();
            envelope.radioScans = new WireProto.TimedRadio[]{radio};
            s.send(2, envelope);
        } catch (ProtoParseException e) {
            // undecodable radio data is dropped
        }
    }

    public final void flush() {
        // With locations buffered, the hint and locations travel in one envelope. Without them,
        // only the hint goes out through the session.
        if (pendingLocations != null) {
            TrackSession s = session;
            HintProto.ScanReport hint = lastHint;
            IALocation[] locations = pendingLocations;
            WireProto.Envelope envelope = s.newEnvelope();
            envelope.hint = hint;
            if (locations != null && locations.length > 0) {
                try {
                    WireProto.LocationBatch batch = new WireProto.LocationBatch();
                    IALocation location = locations[0];
                    // The batch region is taken from the first location only.
                    if (location.getRegion() != null) {
                        batch.region = ProtoConverter.regionToProto(location.getRegion());
                    }
                    batch.locations = ProtoConverter.locationsToProto(locations);
                    envelope.locationBatch = batch;
                } catch (Throwable e) {
                    Object[] args = {e};
                }
            }
            Object[] counts = {hint.beacons != null ? hint.beacons.values.length : 0,
                    hint.sensors != null ? hint.sensors.values.length : 0,
                    hint.events != null ? hint.events.groups.length : 0,
                    hint.events != null ? hint.events.entries.length : 0, locations.length};
            s.send(2, envelope);
        } else {
            session.sendHint(lastHint);
        }
        // Both timers are cancelled and both buffers cleared, so a flush caused by a merge stops
        // the delayed callbacks from sending the same data again.
        handler.removeCallbacks(flushTask);
        handler.removeCallbacks(deliverTask);
        lastHint = null;
        pendingLocations = null;
    }

    /**
     * Events alone do not count; only non-empty sensor or beacon values make a report carry track
     * data.
     */
    private static boolean hasTrackData(@NonNull HintProto.ScanReport report) {
        if (report.sensors != null && report.sensors.values.length > 0) return true;
        if (report.beacons != null && report.beacons.values.length > 0) return true;
        else return false;
    }

    /**
     * Builds a new report with events copied from r1 into a fresh EntryList, beacons and sensors
     * shared by reference from r2, and the later of the two timestamps. For example, timestamps
     * 100 and 250 give 250.
     */
    private static HintProto.ScanReport mergeHints(
            @NonNull HintProto.ScanReport r1,
            @NonNull HintProto.ScanReport r2) {
        HintProto.ScanReport report = new HintProto.ScanReport();
        if (r1.events != null) {
            report.events = new HintProto.EntryList();
            report.events.groups = r1.events.groups;
            report.events.entries = r1.events.entries;
        }
        report.beacons = r2.beacons;
        report.sensors = r2.sensors;
        report.timestamp = r1.timestamp > r2.timestamp ? r1.timestamp : r2.timestamp;
        return report;
    }
}
