/*
 * Java wrapper over a native Hamming coder created from a parity bit length. Encode and decode
 * check the input length against the native code and data bit lengths. Native code then fills a
 * fresh boolean array, which is wrapped in a new Data.
 */
package jp.torrerix.ar;

import jp.torrerix.util.LibraryLoader;

public class HammingCoder implements Coder {

    static {
        LibraryLoader.loadLibrary("torrerix");
    }

    /**
     * Native handles; no Java code here reads or writes them.
     */
    private long pointer;
    private long bitsPointer;
    private long dataBitsPointer;

    public HammingCoder(int parityBitLength) {
        create(parityBitLength);
    }

    @Override protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    private native void create(int parityBitLength);
    private native void destroy();

    @Override
    public Data decode(Data data) throws DecodeException {
        // The code length comes from the native coder, so it depends on the parity bit length
        // given at construction.
        int bitLength = getBitLength();
        if (data.getLength() != bitLength) {
            throw new IllegalArgumentException("Illegal data length. "
                    + "data.length = " + data.getLength() + " which must be " + bitLength);
        }

        boolean[] dataBits = new boolean[getDataBitLength()];
        // A false return from the native decode is reported as a DecodeException.
        if (!decode(data.getBits(), dataBits)) throw new DecodeException();

        return new Data(dataBits, true);
    }

    private native boolean decode(boolean[] bits, boolean[] dataBits);

    @Override
    public Data encode(Data data) {
        int dataBitLength = getDataBitLength();
        if (data.getLength() != dataBitLength) {
            throw new IllegalArgumentException("Illegal data length. "
                    + "data.length = " + data.getLength() + " which must be " + dataBitLength);
        }

        // The output array is sized to the full code length and filled by the native encode.
        boolean[] bits = new boolean[getBitLength()];
        encode(data.getBits(), bits);
        return new Data(bits, true);
    }

    private native void encode(boolean[] dataBits, boolean[] bits);

    private native int getBitLength();
    private native int getDataBitLength();
}
