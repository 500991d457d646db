/*
 * Static factory methods that build the SDK's internal components, mostly from fields of a
 * SensorSessionHandler such as its context, dispatcher, processing manager and wire or channel
 * settings. The data collector and device scanner come from getInstance on the session context
 * rather than a constructor, while the other components are newly constructed. Order matters:
 * createRequestController reads session.dispatcher and session.processingManager, so both must be
 * set on the session before it is called.
 */
package com.alrirex.android.sdk._internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.alrirex.algorithm.ClientProcessingManager;
import com.alrirex.android.sdk.internal.DeviceWatchdog;

import java.io.IOException;
import java.net.URI;

import org.json.JSONObject;

public final class ComponentFactory {

    public static ClientProcessingManager createPositioningManager(final MessageTarget target) {
        return new ClientProcessingManager(target);
    }

    public static DataDispatcher createCollector(final SensorSessionHandler session) {
        return DataDispatcher.getInstance(session.context);
    }

	public static ConnectivityManager createConnectivityManager(final SensorSessionHandler session) {
		return (ConnectivityManager) session.context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static LocationRequestController createRequestController(final SensorSessionHandler session) {
        // The controller receives the session's existing dispatcher and processing manager rather
        // than creating its own, so it shares them with every other component of that session.
        return new LocationRequestController(session, session.dispatcher, session.processingManager);
    }

    public static MessageClient createWireClient(final String baseUrl,
                                                 final String apiKey,
                                                 final String apiSecret,
                                                 final String cacheBase) {
	    // The client is fully configured with credentials and the fixed client name before it is
	    // returned, so callers get a client ready for use.
	    final MessageClientImpl messageClient = new MessageClientImpl(baseUrl, cacheBase);
        messageClient.setCredentials(apiKey, apiSecret);
        messageClient.setClientName("IAWire");
        return messageClient;
    }

    /**
     * Any IOException thrown while constructing the socket sink propagates to the caller
     * unchanged; nothing is returned in that case.
     */
    public static WireSink createSocket(final SensorSessionHandler session, final URI uri,
                                        final String protocol, final int timeoutMillis) throws IOException {
        return new SocketWireSink(session, uri, protocol, timeoutMillis);
    }

    public static LocationWire createSession(
            SensorSessionHandler table,
            WireListener.WireListenerAdapter adapter,
            Handler handler) {
        return new LocationWire(table.wireSettings, adapter, handler);
    }

    public static MessageChannel createChannel(final SensorSessionHandler session) {
        return new MessageChannel(new ChannelBackend(session.channelSettings));
    }

    public static DeviceScanner createScanner(final SensorSessionHandler session) {
        return DeviceScanner.getInstance(session.context);
    }

    public static DelayedStateQueue createStateQueue() {
        return new DelayedStateQueue();
    }

    /**
     * A single static config that starts as SharedConfig.Default; getSharedConfig hands every
     * caller this same instance.
     */
    private static SharedConfig sharedConfig = new SharedConfig.Default();

	public static SharedConfig getSharedConfig() {
	    return sharedConfig;
	}

	public static SdkConfig createOptions(final JSONObject jsonObject) {
        return new SdkConfig(jsonObject);
    }

    public static DeviceWatchdog createWatchdog(SensorSessionHandler session) {
        return new DeviceWatchdog(session);
    }
}
