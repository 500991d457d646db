package com.alrirex.android.sdk._internal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The maximum number of elements in this {@link LinkedHashMap} is
 * fixed at 500 and the eldest elements will be evicted
 * when an attempt is made to add beyond this limit.
 */
public final class LruCache2<K, V> extends LinkedHashMap<K, V> {

    private int maxSize = 500;

    public LruCache2() {
        super(500);
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
