// Stand-in for the FeliCa MFC SDK's RandomData (com.felicanetworks.mfc): the 16 bytes of a random-access block.
package com.felicanetworks.mfc;

public class RandomData extends Data {

    private final byte[] bytes;

    public RandomData(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] getBytes() {
        return bytes.clone();
    }
}
