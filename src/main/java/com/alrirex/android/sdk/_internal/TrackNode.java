/*
 * Declares no methods of its own and only nests NodeList, a growable array of nodes.
 */
package com.alrirex.android.sdk._internal;

import java.util.Arrays;

public interface TrackNode {
    /**
     * Minimal array list of nodes.
     */
    final class NodeList {

        private int index = 0;
        private TrackNode[] children = new TrackNode[0];

        public final void add(TrackNode node) {
            TrackNode[] array = this.children;
            if (array == null) {
                throw new IllegalArgumentException("array cannot be null");
            }
            int srcLength = array.length;
            // Each add copies the whole array into a new one that is one slot longer, so n adds
            // cost O(n²) copying in total.
            Object[] copy = Arrays.copyOf(array, srcLength + 1);
            copy[srcLength] = node;
            this.children = (TrackNode[]) copy;
        }

        /**
         * Resets index to 0, then moves it to 1 when any child exists.
         */
        final void advance() {
            this.index = 0;
            if (this.index < this.children.length) {
                ++this.index;
            }

        }
    }
}
