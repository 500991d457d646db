package com.alrirex.android.sdk._internal;

import java.io.IOException;

public interface MessageTypes {

    final class Measurement extends ProtoMessage<Measurement> {

        public double value = 0.0;

        public int kind = 0;

        public IntAndDouble first = null;

        public IntAndDouble second = null;

        @Override
        public final MessageBase mergeFrom(CodedInputStream input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 9: {
                        this.value = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    }
                    case 16: {
                        int value_ = input.readRawVarint32();
                        // Values outside the known range are ignored.
                        switch (value_) {
                            case 0:
                            case 1:
                            case 2:
                                this.kind = value_;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 26: {
                        if (this.first == null) {
                            this.first = new IntAndDouble();
                        }
                        input.readMessage(this.first);
                        break;
                    }
                    case 34: {
                        if (this.second == null) {
                            this.second = new IntAndDouble();
                        }
                        input.readMessage(this.second);
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag))
                            return this;
                        break;
                    }
                }
            }
        }

        public Measurement() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output)
                throws IOException {
            if (Double.doubleToLongBits(this.value) != Double.doubleToLongBits(0.0)) {
                output.writeDouble(1, this.value);
            }
            if (this.kind != 0) {
                output.writeInt32(2, this.kind);
            }
            if (this.first != null) {
                output.writeMessage(3, this.first);
            }
            if (this.second != null) {
                output.writeMessage(4, this.second);
            }
            super.writeTo(output);
        }

        @Override
        protected final int getSerializedSize() {
            int size = super.getSerializedSize();
            if (Double.doubleToLongBits(this.value) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (this.kind != 0) {
                size += CodedOutputStream.computeInt32Size(2, this.kind);
            }
            if (this.first != null) {
                size += CodedOutputStream.computeMessageSize(3, this.first);
            }
            if (this.second != null) {
                size += CodedOutputStream.computeMessageSize(4, this.second);
            }
            return size;
        }
    }

    final class MotionSample2 extends ProtoMessage<MotionSample2> {

        public double[] values = WireFormat.EMPTY_DOUBLE_ARRAY;

        public double[] timestamps = WireFormat.EMPTY_DOUBLE_ARRAY;

        public double[] deltas = WireFormat.EMPTY_DOUBLE_ARRAY;

        public double bias = 0.0;

        public double scale = 0.0;

        public double offset = 0.0;

        public double[] extras = WireFormat.EMPTY_DOUBLE_ARRAY;

        public double[] weights = WireFormat.EMPTY_DOUBLE_ARRAY;

        @Override
        public final MessageBase mergeFrom(CodedInputStream input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                // Repeated doubles come either one per tag (odd tags) or packed
                // behind a length prefix (even tags); both append to the array.
                switch (tag) {
                    case 0:
                        return this;
                    case 9: {
                        int arrayLength = WireFormat.getRepeatedFieldArrayLength(input, 9);
                        int i = this.values == null ? 0 : this.values.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.values, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            ++i;
                        }
                        newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        this.values = newArray;
                        break;
                    }
                    case 10: {
                        int length = input.readRawVarint32();
                        int i = input.pushLimit(length);
                        int arrayLength = length / 8;
                        int i2 = this.values == null ? 0 : this.values.length;
                        double[] newArray = new double[i2 + arrayLength];
                        if (i2 != 0) {
                            System.arraycopy(this.values, 0, newArray, 0, i2);
                        }
                        while (i2 < newArray.length) {
                            newArray[i2] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            ++i2;
                        }
                        this.values = newArray;
                        input.popLimit(i);
                        break;
                    }
                    case 17: {
                        int arrayLength = WireFormat.getRepeatedFieldArrayLength(input, 17);
                        int i = this.timestamps == null ? 0 : this.timestamps.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.timestamps, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            ++i;
                        }
                        newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        this.timestamps = newArray;
                        break;
                    }
                    case 18: {
                        int length = input.readRawVarint32();
                        int i = input.pushLimit(length);
                        int arrayLength = length / 8;
                        int i2 = this.timestamps == null ? 0 : this.timestamps.length;
                        double[] newArray = new double[i2 + arrayLength];
                        if (i2 != 0) {
                            System.arraycopy(this.timestamps, 0, newArray, 0, i2);
                        }
                        while (i2 < newArray.length) {
                            newArray[i2] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            ++i2;
                        }
                        this.timestamps = newArray;
                        input.popLimit(i);
                        break;
                    }
                    case 25: {
                        int arrayLength = WireFormat.getRepeatedFieldArrayLength(input, 25);
                        int i = this.deltas == null ? 0 : this.deltas.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.deltas, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            ++i;
                        }
                        newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        this.deltas = newArray;
                        break;
                    }
                    case 26: {
                        int length = input.readRawVarint32();
                        int i = input.pushLimit(length);
                        int arrayLength = length / 8;
                        int i2 = this.deltas == null ? 0 : this.deltas.length;
                        double[] newArray = new double[i2 + arrayLength];
                        if (i2 != 0) {
                            System.arraycopy(this.deltas, 0, newArray, 0, i2);
                        }
                        while (i2 < newArray.length) {
                            newArray[i2] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            ++i2;
                        }
                        this.deltas = newArray;
                        input.popLimit(i);
                        break;
                    }
                    case 33: {
                        this.bias = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    }
                    case 41: {
                        this.scale = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    }
                    case 49: {
                        this.offset = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    }
                    case 57: {
                        int arrayLength = WireFormat.getRepeatedFieldArrayLength(input, 57);
                        int i = this.extras == null ? 0 : this.extras.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.extras, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            ++i;
                        }
                        newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        this.extras = newArray;
                        break;
                    }
                    case 58: {
                        int length = input.readRawVarint32();
                        int i = input.pushLimit(length);
                        int arrayLength = length / 8;
                        int i2 = this.extras == null ? 0 : this.extras.length;
                        double[] newArray = new double[i2 + arrayLength];
                        if (i2 != 0) {
                            System.arraycopy(this.extras, 0, newArray, 0, i2);
                        }
                        while (i2 < newArray.length) {
                            newArray[i2] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            ++i2;
                        }
                        this.extras = newArray;
                        input.popLimit(i);
                        break;
                    }
                    case 65: {
                        int arrayLength = WireFormat.getRepeatedFieldArrayLength(input, 65);
                        int i = this.weights == null ? 0 : this.weights.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.weights, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            ++i;
                        }
                        newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        this.weights = newArray;
                        break;
                    }
                    case 66: {
                        int length = input.readRawVarint32();
                        int i = input.pushLimit(length);
                        int arrayLength = length / 8;
                        int i2 = this.weights == null ? 0 : this.weights.length;
                        double[] newArray = new double[i2 + arrayLength];
                        if (i2 != 0) {
                            System.arraycopy(this.weights, 0, newArray, 0, i2);
                        }
                        while (i2 < newArray.length) {
                            newArray[i2] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            ++i2;
                        }
                        this.weights = newArray;
                        input.popLimit(i);
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag))
                            return this;
                        break;
                    }
                }
            }
        }

        public MotionSample2() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output)
                throws IOException {
            if (this.values != null && this.values.length > 0) {
                int dataSize = 8 * this.values.length;
                output.writeRawVarint32(10);
                output.writeRawVarint32(dataSize);
                for (int i = 0; i < this.values.length; ++i) {
                    output.writeDoubleNoTag(this.values[i]);
                }
            }
            if (this.timestamps != null && this.timestamps.length > 0) {
                int dataSize = 8 * this.timestamps.length;
                output.writeRawVarint32(18);
                output.writeRawVarint32(dataSize);
                for (int i = 0; i < this.timestamps.length; ++i) {
                    output.writeDoubleNoTag(this.timestamps[i]);
                }
            }
            if (this.deltas != null && this.deltas.length > 0) {
                int dataSize = 8 * this.deltas.length;
                output.writeRawVarint32(26);
                output.writeRawVarint32(dataSize);
                for (int i = 0; i < this.deltas.length; ++i) {
                    output.writeDoubleNoTag(this.deltas[i]);
                }
            }
            if (Double.doubleToLongBits(this.bias) != Double.doubleToLongBits(0.0)) {
                output.writeDouble(4, this.bias);
            }
            if (Double.doubleToLongBits(this.scale) != Double.doubleToLongBits(0.0)) {
                output.writeDouble(5, this.scale);
            }
            if (Double.doubleToLongBits(this.offset) != Double.doubleToLongBits(0.0)) {
                output.writeDouble(6, this.offset);
            }
            if (this.extras != null && this.extras.length > 0) {
                int dataSize = 8 * this.extras.length;
                output.writeRawVarint32(58);
                output.writeRawVarint32(dataSize);
                for (int i = 0; i < this.extras.length; ++i) {
                    output.writeDoubleNoTag(this.extras[i]);
                }
            }
            if (this.weights != null && this.weights.length > 0) {
                int dataSize = 8 * this.weights.length;
                output.writeRawVarint32(66);
                output.writeRawVarint32(dataSize);
                for (int i = 0; i < this.weights.length; ++i) {
                    output.writeDoubleNoTag(this.weights[i]);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected final int getSerializedSize() {
            int size = super.getSerializedSize();
            int dataSize;
            if (this.values != null && this.values.length > 0) {
                dataSize = 8 * this.values.length;
                size = size + dataSize + 1 + CodedOutputStream.computeRawVarint32Size(dataSize);
            }
            if (this.timestamps != null && this.timestamps.length > 0) {
                dataSize = 8 * this.timestamps.length;
                size = size + dataSize + 1 + CodedOutputStream.computeRawVarint32Size(dataSize);
            }
            if (this.deltas != null && this.deltas.length > 0) {
                dataSize = 8 * this.deltas.length;
                size = size + dataSize + 1 + CodedOutputStream.computeRawVarint32Size(dataSize);
            }
            if (Double.doubleToLongBits(this.bias) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(4) + 8;
            }
            if (Double.doubleToLongBits(this.scale) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(5) + 8;
            }
            if (Double.doubleToLongBits(this.offset) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputStream.computeTagSize(6) + 8;
            }
            if (this.extras != null && this.extras.length > 0) {
                dataSize = 8 * this.extras.length;
                size = size + dataSize + 1 + CodedOutputStream.computeRawVarint32Size(dataSize);
            }
            if (this.weights != null && this.weights.length > 0) {
                dataSize = 8 * this.weights.length;
                size = size + dataSize + 1 + CodedOutputStream.computeRawVarint32Size(dataSize);
            }
            return size;
        }
    }

    final class AxisSamples extends ProtoMessage<AxisSamples> {

        public double[] xs = WireFormat.EMPTY_DOUBLE_ARRAY;

        public double[] ys = WireFormat.EMPTY_DOUBLE_ARRAY;

        public double[] zs = WireFormat.EMPTY_DOUBLE_ARRAY;

        @Override
        public final MessageBase mergeFrom(CodedInputStream input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 9: {
                        int arrayLength = WireFormat.getRepeatedFieldArrayLength(input, 9);
                        int i = this.xs == null ? 0 : this.xs.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.xs, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            ++i;
                        }
                        newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        this.xs = newArray;
                        break;
                    }
                    case 10: {
                        int length = input.readRawVarint32();
                        int i = input.pushLimit(length);
                        int arrayLength = length / 8;
                        int i2 = this.xs == null ? 0 : this.xs.length;
                        double[] newArray = new double[i2 + arrayLength];
                        if (i2 != 0) {
                            System.arraycopy(this.xs, 0, newArray, 0, i2);
                        }
                        while (i2 < newArray.length) {
                            newArray[i2] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            ++i2;
                        }
                        this.xs = newArray;
                        input.popLimit(i);
                        break;
                    }
                    case 17: {
                        int arrayLength = WireFormat.getRepeatedFieldArrayLength(input, 17);
                        int i = this.ys == null ? 0 : this.ys.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.ys, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            ++i;
                        }
                        newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        this.ys = newArray;
                        break;
                    }
                    case 18: {
                        int length = input.readRawVarint32();
                        int i = input.pushLimit(length);
                        int arrayLength = length / 8;
                        int i2 = this.ys == null ? 0 : this.ys.length;
                        double[] newArray = new double[i2 + arrayLength];
                        if (i2 != 0) {
                            System.arraycopy(this.ys, 0, newArray, 0, i2);
                        }
                        while (i2 < newArray.length) {
                            newArray[i2] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            ++i2;
                        }
                        this.ys = newArray;
                        input.popLimit(i);
                        break;
                    }
                    case 25: {
                        int arrayLength = WireFormat.getRepeatedFieldArrayLength(input, 25);
                        int i = this.zs == null ? 0 : this.zs.length;
                        double[] newArray = new double[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.zs, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            ++i;
                        }
                        newArray[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        this.zs = newArray;
                        break;
                    }
                    case 26: {
                        int length = input.readRawVarint32();
                        int i = input.pushLimit(length);
                        int arrayLength = length / 8;
                        int i2 = this.zs == null ? 0 : this.zs.length;
                        double[] newArray = new double[i2 + arrayLength];
                        if (i2 != 0) {
                            System.arraycopy(this.zs, 0, newArray, 0, i2);
                        }
                        while (i2 < newArray.length) {
                            newArray[i2] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            ++i2;
                        }
                        this.zs = newArray;
                        input.popLimit(i);
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag))
                            return this;
                        break;
                    }
                }
            }
        }

        public AxisSamples() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output)
                throws IOException {
            if (this.xs != null && this.xs.length > 0) {
                int dataSize = 8 * this.xs.length;
                output.writeRawVarint32(10);
                output.writeRawVarint32(dataSize);
                for (int i = 0; i < this.xs.length; ++i) {
                    output.writeDoubleNoTag(this.xs[i]);
                }
            }
            if (this.ys != null && this.ys.length > 0) {
                int dataSize = 8 * this.ys.length;
                output.writeRawVarint32(18);
                output.writeRawVarint32(dataSize);
                for (int i = 0; i < this.ys.length; ++i) {
                    output.writeDoubleNoTag(this.ys[i]);
                }
            }
            if (this.zs != null && this.zs.length > 0) {
                int dataSize = 8 * this.zs.length;
                output.writeRawVarint32(26);
                output.writeRawVarint32(dataSize);
                for (int i = 0; i < this.zs.length; ++i) {
                    output.writeDoubleNoTag(this.zs[i]);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected final int getSerializedSize() {
            int size = super.getSerializedSize();
            int dataSize;
            if (this.xs != null && this.xs.length > 0) {
                dataSize = 8 * this.xs.length;
                size = size + dataSize + 1 + CodedOutputStream.computeRawVarint32Size(dataSize);
            }
            if (this.ys != null && this.ys.length > 0) {
                dataSize = 8 * this.ys.length;
                size = size + dataSize + 1 + CodedOutputStream.computeRawVarint32Size(dataSize);
            }
            if (this.zs != null && this.zs.length > 0) {
                dataSize = 8 * this.zs.length;
                size = size + dataSize + 1 + CodedOutputStream.computeRawVarint32Size(dataSize);
            }
            return size;
        }
    }
}
