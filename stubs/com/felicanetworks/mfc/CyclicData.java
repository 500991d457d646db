// Stand-in for the FeliCa MFC SDK's CyclicData (com.felicanetworks.mfc): the 16 bytes of a cyclic (log) block.
package com.felicanetworks.mfc;

public class CyclicData extends Data {

    private final byte[] bytes;

    CyclicData(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] getBytes() {
        return bytes.clone();
    }
}
