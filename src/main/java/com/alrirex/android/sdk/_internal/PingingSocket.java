/*
 * Keeps a websocket alive by sending pings whenever it has been idle for pingInterval
 * milliseconds. Every received frame, message and pong, and the connect and handshake callbacks,
 * refresh lastActivityTime. The handshake starts a loop of handler message 0, which checks idle
 * time and either sends a timestamped ping or waits out the rest of the interval. Each ping may
 * also schedule message 1 as a timeout; a pong cancels it, and close or disconnect clears every
 * pending message.
 */
package com.alrirex.android.sdk._internal;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.net.URI;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Utility class for providing websockets with pinging functionality.
 */
abstract class PingingSocket extends WebSocketBase {

    long pingInterval;    // interval to send outgoing pings
    /**
     * A value of zero or less means no timeout message is scheduled after a ping.
     */
    int pingTimeout;      // timeout to wait for pongs
    /**
     * Compared with pingInterval so that pings are sent only after a quiet period, not at a fixed
     * rate.
     */
    private long lastActivityTime;
    Handler pingHandler = new PingHandler(this);

    PingingSocket(URI uri, ProtocolDraft draft) {
        super(uri, draft);
    }

    @Override
    public final void onFrame(SocketConnection conn, Frame f) {
        lastActivityTime = SystemClock.elapsedRealtime();
        super.onFrame(conn, f);
    }

    @Override
    public final void onCloseFrame(SocketConnection conn, int code, String reason, boolean remote) {
        // Drops both the ping loop and any pending timeout so nothing is sent on a closed
        // connection.
        pingHandler.removeCallbacksAndMessages(null);
        super.onCloseFrame(conn, code, reason, remote);
    }

    @Override
    public void onDisconnected(int code, String reason, boolean remote) {
        pingHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onPong(SocketConnection conn, Frame f) {
        lastActivityTime = SystemClock.elapsedRealtime();
        // The pong answers the outstanding ping, so its pending timeout message is cancelled.
        pingHandler.removeMessages(1);
        ByteBuffer payload = f.getPayload();
        if (payload != null) {
            try {
                // Reads back the elapsedRealtime value the ping wrote at index 0; a payload
                // shorter than 8 bytes throws and goes to onError.
                long timestampMs = payload.getLong(0);
                // A ping stamped at 10000 and answered at 10150 gives a round trip of 150 ms.
                long deltaMs = SystemClock.elapsedRealtime() - timestampMs;
                Object[] args = {deltaMs};
            } catch (BufferUnderflowException | IndexOutOfBoundsException e) {
                onError(e);
            }
        }
        super.onPong(conn, f);
    }

    @Override
    public void onHandshake(Handshake handshakedata) {
        lastActivityTime = SystemClock.elapsedRealtime();
        // The ping loop starts only here, once the handshake has completed.
        schedulePing();
    }

    @Override
    public void onConnected() {
        lastActivityTime = SystemClock.elapsedRealtime();
    }

    @Override
    public final void onMessage(Frame f) {
        lastActivityTime = SystemClock.elapsedRealtime();
        super.onMessage(f);
    }

    static final class PingHandler extends WeakHandler {

        protected PingHandler(PingingSocket socket) {
            super(socket);
        }

        @Override
        protected final void dispatch(Object ref, Message msg) {
            PingingSocket w = (PingingSocket) ref;
            switch (msg.what) {
                case 0:
                    long elapsed = SystemClock.elapsedRealtime() - w.lastActivityTime;
                    // With an interval of 30000 and 20000 ms idle, this is false and the next
                    // check comes after 10000 + 500 ms.
                    if (elapsed >= w.pingInterval) {
                        Object[] args = {elapsed, w.pingInterval};
                        if (w.connection.isOpen()) {
                            try {
                                MutableFrame f = new MutableFrame(Frame.FrameType.PING);
                                f.setFin(true);

                                ByteBuffer pingTimeMillis = ByteBuffer.allocate(64);
                                // An absolute put leaves the buffer position at 0, so the frame
                                // payload starts at the timestamp.
                                pingTimeMillis.putLong(0, SystemClock.elapsedRealtime());
                                f.setPayload(pingTimeMillis);
                                w.sendFrame(f);

                                if (w.pingTimeout > 0) {
                                    // schedule a timeout
                                    w.pingHandler.removeMessages(1);
                                    // arg1 carries the timeout value, which dispatch passes on to
                                    // onPingTick.
                                    Message timeout = Message.obtain(null, 1, w.pingTimeout, -1);
                                    w.pingHandler.sendMessageDelayed(timeout, w.pingTimeout);
                                }
                            } catch (NotConnectedException e) {
                                w.onError(e);
                            }
                        }
                        // Rescheduled even when the connection is closed or sending failed, so the
                        // loop runs until the handler is cleared.
                        w.pingHandler.sendEmptyMessageDelayed(0, w.pingInterval + 500L);
                    } else {
                        long nextTick = w.pingInterval - elapsed;
                        Object[] args = {elapsed, nextTick};
                        // The extra 500 ms makes the next check land past the interval instead of
                        // just short of it.
                        w.pingHandler.sendEmptyMessageDelayed(0, nextTick + 500L);
                    }
                    break;
                case 1: // ping timeout tick
                    // Reached only if no pong cancelled the timeout in time.
                    w.onPingTick(msg.arg1);
                    break;
            }
        }
    }

    final void schedulePing() {
        Object[] args = {pingInterval};
        pingHandler.sendEmptyMessageDelayed(0, pingInterval + 500L);
    }

    /**
     * Called when a time out tick occurs.
     */
    protected void onPingTick(int ticks) {
        // Does nothing by default; subclasses override it to react to missing pongs.
        Object[] args = {ticks};
    }
}
