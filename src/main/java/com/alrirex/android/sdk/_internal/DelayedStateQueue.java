/*
 * Coalesces service state changes per category and delivers each change to one listener, either at
 * once or after a delay posted through a handler. A new schedule first cancels any pending message
 * for the category, then is compared against the last applied state held in a SparseArray. The
 * handler later calls back into applyState, which records the state and notifies the listener
 * under the same lock that scheduleState uses.
 */
package com.alrirex.android.sdk._internal;

import android.os.Message;
import android.util.SparseArray;

/**
 * Implements a queue for status messages that supports delays so
 * that a temporary status does not get posted longer than necessary.
 */
public final class DelayedStateQueue {

    public static class NoOpStateListener implements StateListener {

        @Override public void onStateChanged(ServiceState serviceState) {

        }
    }

    public interface StateListener {
        void onStateChanged(ServiceState serviceState);
    }

    static final class PendingState {
        final ServiceState previous;
        final ServiceState next;

        PendingState(ServiceState previous, ServiceState next) {
            this.previous = previous;
            this.next = next;
        }
    }

    static final class StateHandler extends WeakHandler {

        protected StateHandler(DelayedStateQueue ref) {
            super(ref);
        }

        @Override public final void onMessage(Object object, Message msg) {
            final DelayedStateQueue queue = (DelayedStateQueue) object;
            final PendingState pair = (PendingState) msg.obj;
            queue.applyState(msg.what, pair.next);
        }
    }

    StateListener listener;
    StateHandler handler = new StateHandler(this);
    /**
     * Holds the last applied state per category, not pending ones; it doubles as the lock for both
     * scheduling and applying.
     */
    final SparseArray<ServiceState> states = new SparseArray<>();

    public final boolean schedule(int status, long delayMillis) {
        // The ServiceState(int) constructor always sets category 1, so every state scheduled
        // through this method shares one pending slot.
        final ServiceState next = new ServiceState(status);
        return scheduleState(next, delayMillis);
    }

    private boolean scheduleState(ServiceState next, long delayMs) {
        final int category = next.category;
        // Cancelling happens before the unchanged-state check, so a request matching the applied
        // state still drops a pending change: with status 3 applied and 5 pending, schedule(3, 0)
        // cancels the 5 and returns false, leaving 3 in place.
        handler.removeMessages(category);
        synchronized (states) {
            final ServiceState previous = states.get(category);

            // Avoid delaying unchanged states & changing with null listener
            if (previous != null && (previous.status == next.status || listener == null)) {
                return false;
            }

            // A delay of zero still goes through the handler queue; only a negative delay applies
            // the state synchronously on the calling thread.
            if (delayMs >= 0) {
                final Message message = handler.obtainMessage(category,
                        new PendingState(previous, next));
                handler.sendMessageDelayed(message, delayMs);
            } else {
                // Process now
                applyState(category, next);
            }
        }
        return true;
    }

    final void applyState(int category, ServiceState next) {
        synchronized (states) {
            // The listener is called while the states lock is held, so it runs before any other
            // schedule or apply for this queue can proceed.
            states.put(category, next);
            listener.onStateChanged(next);
        }
    }
}
