package com.alrirex.android.sdk._internal;

import java.io.IOException;

public interface MessageTypes {
    final class ExtendedSample extends ExtendableMessageNano<ExtendedSample> {
        public double timestamp = 0.0;
        public IntAndDouble first = null;
        public IntAndDouble second = null;
        public double sampleX = 0.0;
        public double sampleY = 0.0;
        public double sampleZ = 0.0;
        public int flags = 0;
        public double minValue = 0.0;
        public double maxValue = 0.0;
        public double meanValue = 0.0;
        public double varianceValue = 0.0;
        public double rangeValue = 0.0;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano codedInputStream) throws IOException {
            while (true) {
                int tag = codedInputStream.readTag();
                switch (tag) {
                    case 0: return this;
                    case 9: {
                        this.timestamp = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    case 18: {
                        if (this.first == null) {
                            this.first = new IntAndDouble();
                        }
                        codedInputStream.readMessage(this.first);
                        break;
                    }
                    case 26: {
                        if (this.second == null) {
                            this.second = new IntAndDouble();
                        }
                        codedInputStream.readMessage(this.second);
                        break;
                    }
                    case 33: {
                        this.sampleX = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    case 41: {
                        this.sampleY = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    case 49: {
                        this.sampleZ = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    case 56: {
                        this.flags = codedInputStream.readRawVarint32();
                        break;
                    }
                    case 65: {
                        this.minValue = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    case 73: {
                        this.maxValue = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    case 81: {
                        this.meanValue = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    case 89: {
                        this.varianceValue = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    case 97: {
                        this.rangeValue = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(codedInputStream, tag)) return this;
                    }
                }
            }
        }

        public ExtendedSample() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano codedOutputStream) throws IOException {
            if (Double.doubleToLongBits(this.timestamp) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(1, this.timestamp);
            }
            if (this.first != null) {
                codedOutputStream.writeMessage(2, this.first);
            }
            if (this.second != null) {
                codedOutputStream.writeMessage(3, this.second);
            }
            if (Double.doubleToLongBits(this.sampleX) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(4, this.sampleX);
            }
            if (Double.doubleToLongBits(this.sampleY) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(5, this.sampleY);
            }
            if (Double.doubleToLongBits(this.sampleZ) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(6, this.sampleZ);
            }
            if (this.flags != 0) {
                codedOutputStream.writeInt32(7, this.flags);
            }
            if (Double.doubleToLongBits(this.minValue) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(8, this.minValue);
            }
            if (Double.doubleToLongBits(this.maxValue) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(9, this.maxValue);
            }
            if (Double.doubleToLongBits(this.meanValue) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(10, this.meanValue);
            }
            if (Double.doubleToLongBits(this.varianceValue) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(11, this.varianceValue);
            }
            if (Double.doubleToLongBits(this.rangeValue) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(12, this.rangeValue);
            }
            super.writeTo(codedOutputStream);
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Double.doubleToLongBits(this.timestamp) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(1) + 8;
            }
            if (this.first != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.first);
            }
            if (this.second != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.second);
            }
            if (Double.doubleToLongBits(this.sampleX) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(4) + 8;
            }
            if (Double.doubleToLongBits(this.sampleY) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(5) + 8;
            }
            if (Double.doubleToLongBits(this.sampleZ) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(6) + 8;
            }
            if (this.flags != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.flags);
            }
            if (Double.doubleToLongBits(this.minValue) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(8) + 8;
            }
            if (Double.doubleToLongBits(this.maxValue) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(9) + 8;
            }
            if (Double.doubleToLongBits(this.meanValue) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(10) + 8;
            }
            if (Double.doubleToLongBits(this.varianceValue) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(11) + 8;
            }
            if (Double.doubleToLongBits(this.rangeValue) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(12) + 8;
            }
            return size;
        }
    }

    final class PackedDoubleArrays extends ExtendableMessageNano<PackedDoubleArrays> {
        public double[] firstArray;
        public double[] secondArray;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano codedInputStream) throws IOException {
            while (true) {
                int tag = codedInputStream.readTag();
                switch (tag) {
                    case 0: return this;
                    case 17: {
                        // Unpacked repeated doubles: one tag per element
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputStream, 17);
                        int index = this.secondArray == null ? 0 : this.secondArray.length;
                        double[] newArray = new double[arrayLength + index];
                        if (index != 0) {
                            System.arraycopy(this.secondArray, 0, newArray, 0, index);
                        }
                        while (index < newArray.length - 1) {
                            newArray[index] = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                            codedInputStream.readTag();
                            ++index;
                        }
                        newArray[index] = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        this.secondArray = newArray;
                        break;
                    }
                    case 18: {
                        // Packed repeated doubles: length-delimited block of 8-byte values
                        int length = codedInputStream.readRawVarint32();
                        int limit = codedInputStream.pushLimit(length);
                        int count = length / 8;
                        int index = this.secondArray == null ? 0 : this.secondArray.length;
                        double[] newArray = new double[count + index];
                        if (index != 0) {
                            System.arraycopy(this.secondArray, 0, newArray, 0, index);
                        }
                        while (index < newArray.length) {
                            newArray[index] = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                            ++index;
                        }
                        this.secondArray = newArray;
                        codedInputStream.popLimit(limit);
                        break;
                    }
                    case 10: {
                        int length = codedInputStream.readRawVarint32();
                        int limit = codedInputStream.pushLimit(length);
                        int count = length / 8;
                        int index = this.firstArray == null ? 0 : this.firstArray.length;
                        double[] newArray = new double[count + index];
                        if (index != 0) {
                            System.arraycopy(this.firstArray, 0, newArray, 0, index);
                        }
                        while (index < newArray.length) {
                            newArray[index] = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                            ++index;
                        }
                        this.firstArray = newArray;
                        codedInputStream.popLimit(limit);
                        break;
                    }
                    case 9: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputStream, 9);
                        int index = this.firstArray == null ? 0 : this.firstArray.length;
                        double[] newArray = new double[arrayLength + index];
                        if (index != 0) {
                            System.arraycopy(this.firstArray, 0, newArray, 0, index);
                        }
                        while (index < newArray.length - 1) {
                            newArray[index] = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                            codedInputStream.readTag();
                            ++index;
                        }
                        newArray[index] = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        this.firstArray = newArray;
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(codedInputStream, tag)) return this;
                    }
                }
            }
        }

        public PackedDoubleArrays() {
            this.firstArray = WireFormatNano.EMPTY_DOUBLE_ARRAY;
            this.secondArray = WireFormatNano.EMPTY_DOUBLE_ARRAY;
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano codedOutputStream) throws IOException {
            if (this.firstArray != null && this.firstArray.length > 0) {
                int dataSize = this.firstArray.length * 8;
                codedOutputStream.writeRawVarint32(10);
                codedOutputStream.writeRawVarint32(dataSize);
                for (int i = 0; i < this.firstArray.length; ++i) {
                    codedOutputStream.writeDoubleNoTag(this.firstArray[i]);
                }
            }
            if (this.secondArray != null && this.secondArray.length > 0) {
                int dataSize = this.secondArray.length * 8;
                codedOutputStream.writeRawVarint32(18);
                codedOutputStream.writeRawVarint32(dataSize);
                for (int j = 0; j < this.secondArray.length; ++j) {
                    codedOutputStream.writeDoubleNoTag(this.secondArray[j]);
                }
            }
            super.writeTo(codedOutputStream);
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.firstArray != null && this.firstArray.length > 0) {
                int dataSize = this.firstArray.length * 8;
                size = size + dataSize + 1 + CodedOutputByteBufferNano.computeRawVarint32Size(dataSize);
            }
            if (this.secondArray != null && this.secondArray.length > 0) {
                int dataSize = this.secondArray.length * 8;
                size = size + dataSize + 1 + CodedOutputByteBufferNano.computeRawVarint32Size(dataSize);
            }
            return size;
        }
    }

    final class FourDoubles extends ExtendableMessageNano<FourDoubles> {
        public double first = 0.0;
        public double second = 0.0;
        public double third = 0.0;
        public double fourth = 0.0;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano codedInputStream) throws IOException {
            while (true) {
                int tag = codedInputStream.readTag();
                switch (tag) {
                    case 0: return this;
                    case 33: {
                        this.fourth = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    case 25: {
                        this.third = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    case 17: {
                        this.second = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    case 9: {
                        this.first = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(codedInputStream, tag)) return this;
                    }
                }
            }
        }

        public FourDoubles() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano codedOutputStream) throws IOException {
            if (Double.doubleToLongBits(this.first) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(1, this.first);
            }
            if (Double.doubleToLongBits(this.second) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(2, this.second);
            }
            if (Double.doubleToLongBits(this.third) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(3, this.third);
            }
            if (Double.doubleToLongBits(this.fourth) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(4, this.fourth);
            }
            super.writeTo(codedOutputStream);
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Double.doubleToLongBits(this.first) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(1) + 8;
            }
            if (Double.doubleToLongBits(this.second) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(2) + 8;
            }
            if (Double.doubleToLongBits(this.third) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(3) + 8;
            }
            if (Double.doubleToLongBits(this.fourth) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(4) + 8;
            }
            return size;
        }
    }

    final class LongFields extends ExtendableMessageNano<LongFields> {
        public long first = 0L;
        public long second = 0L;
        public int count = 0;
        public long third = 0L;
        public String label = "";

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano codedInputStream) throws IOException {
            while (true) {
                int tag = codedInputStream.readTag();
                switch (tag) {
                    case 0: return this;
                    case 42: {
                        this.label = codedInputStream.readString();
                        break;
                    }
                    case 32: {
                        this.third = codedInputStream.readRawVarint64();
                        break;
                    }
                    case 24: {
                        this.count = codedInputStream.readRawVarint32();
                        break;
                    }
                    case 16: {
                        this.second = codedInputStream.readRawVarint64();
                        break;
                    }
                    case 8: {
                        this.first = codedInputStream.readRawVarint64();
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(codedInputStream, tag)) return this;
                    }
                }
            }
        }

        public LongFields() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano codedOutputStream) throws IOException {
            if (this.first != 0L) {
                codedOutputStream.writeInt64(1, this.first);
            }
            if (this.second != 0L) {
                codedOutputStream.writeInt64(2, this.second);
            }
            if (this.count != 0) {
                codedOutputStream.writeInt32(3, this.count);
            }
            if (this.third != 0L) {
                codedOutputStream.writeInt64(4, this.third);
            }
            if (!this.label.equals("")) {
                codedOutputStream.writeString(5, this.label);
            }
            super.writeTo(codedOutputStream);
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.first != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.first);
            }
            if (this.second != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.second);
            }
            if (this.count != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.count);
            }
            if (this.third != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.third);
            }
            if (!this.label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.label);
            }
            return size;
        }
    }

    final class DoublePairRecord extends ExtendableMessageNano<DoublePairRecord> {
        public double first = 0.0;
        public double second = 0.0;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano codedInputStream) throws IOException {
            while (true) {
                int tag = codedInputStream.readTag();
                switch (tag) {
                    case 0: return this;
                    case 9: {
                        this.first = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    case 17: {
                        this.second = Double.longBitsToDouble(codedInputStream.readRawLittleEndian64());
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(codedInputStream, tag)) return this;
                    }
                }
            }
        }

        public DoublePairRecord() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano codedOutputStream) throws IOException {
            if (Double.doubleToLongBits(this.first) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(1, this.first);
            }
            if (Double.doubleToLongBits(this.second) != Double.doubleToLongBits(0.0)) {
                codedOutputStream.writeDouble(2, this.second);
            }
            super.writeTo(codedOutputStream);
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Double.doubleToLongBits(this.first) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(1) + 8;
            }
            if (Double.doubleToLongBits(this.second) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeTagSize(2) + 8;
            }
            return size;
        }
    }

}
