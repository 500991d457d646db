/*
 * Defines the contract for turning marker bit strings into data bits and back; decode throws
 * DecodeException when the bits cannot be decoded. Data wraps a boolean array with a bit-by-bit
 * view, and CodedRectEngine decodes sampled marker bits through it. subdata returns a Data whose
 * bits start at an offset into the same underlying bits. Equality and hashing work through getBit
 * and getLength, so the offset view compares by the bits it exposes.
 */
package jp.torrerix.ar;

public interface Coder {
    static class Data {
        boolean[] bits;

        public Data(boolean[] bits) {
            this(bits, false);
        }

        /**
         * When the flag is true the array is copied into a new one; otherwise the given array is
         * kept as is.
         */
        public Data(boolean[] bits, boolean noCopying) {
            if (noCopying) {
                this.bits = new boolean[bits.length];
                java.lang.System.arraycopy(bits, 0, this.bits, 0, this.bits.length);
            } else {
                this.bits = bits;
            }
        }

        boolean[] getBits() {
            return bits;
        }

        public boolean getBit(int index) {
            return bits[index];
        }

        public int getLength() {
            return bits.length;
        }

        /**
         * Overrides getBit and getLength so index 0 maps to fromIndex of the outer bits. For
         * example, on 8 bits, subdata(3) has length 5 and its bit 0 is the outer bit 3.
         */
        public Data subdata(final int fromIndex) {
            return new Data(bits, true) {
                @Override
                public boolean getBit(int index) {
                    return Data.this.bits[fromIndex + index];
                }

                @Override
                public int getLength() {
                    return Data.this.bits.length - fromIndex;
                }
            };
        }

        @Override
        public String toString() {
            StringBuilder buffer = new StringBuilder();
            int n = getLength();
            for (int i = 0; i < n; ++i) {
                buffer.append((getBit(i) ? "1" : "0"));
            }
            return buffer.toString();
        }

        /**
         * Compares bit by bit through getBit and getLength, so two Data with the same visible bits
         * are equal even if one is a subdata view.
         */
        @Override
        public boolean equals(Object object) {
            if (object instanceof Data) {
                Data other = (Data) object;
                int n = getLength();
                if (n == other.getLength()) {
                    for (int i = 0; i < n; ++i) {
                        if (getBit(i) != other.getBit(i)) {
                            return false;
                        }
                    }
                    return true;
                }
            }

            return false;
        }

        /**
         * Folds each bit in by adding it and then multiplying by 7. For example, bits 1,0 give
         * (0+1)·7 = 7, then (7+0)·7 = 49.
         */
        @Override
        public int hashCode() {
            int hash = 0;
            int n = getLength();
            for (int i = 0; i < n; ++i) {
                int bit = getBit(i)? 1: 0;
                hash += bit;
                hash *= 7;
            }
            return hash;
        }
    }

    static class DecodeException extends Exception {
        private static final long serialVersionUID = 1L;

        public DecodeException() {
        }

        public DecodeException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public DecodeException(String detailMessage) {
            super(detailMessage);
        }

        public DecodeException(Throwable throwable) {
            super(throwable);
        }
    }

    Data encode(Data decodedData);
    Data decode(Data encodedData) throws DecodeException;
}
