package com.alrirex.android.sdk._internal;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * Holds batched wire messages and the listener that flushes them.
 */
public final class PendingBatch {

    public int pendingCount = 0;
    public PendingBatchListener listener;
    public ArrayList<WireQueue.TypedMessage> items; // messages accumulated here

    boolean suspended;

    public PendingBatch(@NonNull PendingBatchListener listener) {
        this.listener = listener;
        this.items = new ArrayList<>();
    }

    public interface PendingBatchListener {
        void onFlush();
        void onItem(WireQueue.TypedMessage item);
    }
}
