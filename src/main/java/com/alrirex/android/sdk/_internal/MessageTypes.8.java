package com.alrirex.android.sdk._internal;

import java.io.IOException;

public interface MessageTypes {

    final class ScalarRecord extends ProtoMessage<ScalarRecord> {
        public double pitch;
        public double roll;
        public double yaw;
        public boolean calibrated;
        public double accuracy;
        public double confidence;

        @Override
        public final void writeTo(CodedOutputStream output)
                throws IOException {
            if (Double.doubleToLongBits(this.pitch)
                    != Double.doubleToLongBits(0.0d))
                output.writeDouble(1, this.pitch);
            if (Double.doubleToLongBits(this.roll)
                    != Double.doubleToLongBits(0.0d))
                output.writeDouble(2, this.roll);
            if (Double.doubleToLongBits(this.yaw)
                    != Double.doubleToLongBits(0.0d))
                output.writeDouble(3, this.yaw);
            if (this.calibrated)
                output.writeBool(4, this.calibrated);
            if (Double.doubleToLongBits(this.accuracy)
                    != Double.doubleToLongBits(0.0d))
                output.writeDouble(5, this.accuracy);
            if (Double.doubleToLongBits(this.confidence)
                    != Double.doubleToLongBits(0.0d))
                output.writeDouble(6, this.confidence);
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Double.doubleToLongBits(this.pitch)
                    != Double.doubleToLongBits(0.0d))
                size += CodedOutputStream.computeTagSize(1)
                        + 8;
            if (Double.doubleToLongBits(this.roll)
                    != Double.doubleToLongBits(0.0d))
                size += CodedOutputStream.computeTagSize(2)
                        + 8;
            if (Double.doubleToLongBits(this.yaw)
                    != Double.doubleToLongBits(0.0d))
                size += CodedOutputStream.computeTagSize(3)
                        + 8;
            if (this.calibrated)
                size += CodedOutputStream.computeTagSize(4)
                        + 1;
            if (Double.doubleToLongBits(this.accuracy)
                    != Double.doubleToLongBits(0.0d))
                size += CodedOutputStream.computeTagSize(5)
                        + 8;
            if (Double.doubleToLongBits(this.confidence)
                    != Double.doubleToLongBits(0.0d))
                size += CodedOutputStream.computeTagSize(6)
                        + 8;
            return size;
        }

        @Override
        public final Message mergeFrom(CodedInputStream input)
                throws IOException {
            while (true) {
                int startTag = input.readTag();
                switch (startTag) {
                    case 0:
                        break;
                    default:
                        if (super.storeUnknownField(input, startTag))
                            continue;
                        break;
                    case 9:
                        pitch = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                    case 17:
                        roll = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                    case 25:
                        yaw = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                    case 32:
                        calibrated = (input.readBool());
                        continue;
                    case 41:
                        accuracy = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                    case 49:
                        confidence = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                }
                break;
            }
            return this;
        }

        public ScalarRecord() {
            pitch = 0.0;
            roll = 0.0;
            yaw = 0.0;
            calibrated = false;
            accuracy = 0.0;
            confidence = 0.0;
            unknownFieldData = null;
            cachedSize = -1;
        }
    }

    final class SampleBlock extends ProtoMessage<SampleBlock> {
        public int count;
        public double[] values1;
        public double[] values2;
        public double weight;

        @Override
        public final void writeTo(CodedOutputStream output)
                throws IOException {
            if (count != 0)
                output.writeInt32(1, count);
            if (values1 != null && values1.length > 0) {
                output.writeRawVarint32(18);
                output.writeRawVarint32(8 * values1.length);
                for (int i = 0; i < values1.length; i++)
                    output.writeDoubleNoTag(values1[i]);

            }
            if (values2 != null && values2.length > 0) {
                output.writeRawVarint32(26);
                output.writeRawVarint32(8 * values2.length);
                for (int i = 0; i < values2.length; i++)
                    output.writeDoubleNoTag(values2[i]);

            }
            if (Double.doubleToLongBits(weight) != Double.doubleToLongBits(0.0D))
                output.writeDouble(4, weight);
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (count != 0)
                size += CodedOutputStream.computeInt32Size(1, count);
            if (values1 != null && values1.length > 0) {
                int dataSize = 8 * values1.length;
                size = size + dataSize + 1 + CodedOutputStream.computeRawVarint32Size(dataSize);
            }
            if (values2 != null && values2.length > 0) {
                int dataSize = 8 * values2.length;
                size = size + dataSize + 1 + CodedOutputStream.computeRawVarint32Size(dataSize);
            }
            if (Double.doubleToLongBits(weight) != Double.doubleToLongBits(0.0D))
                size += CodedOutputStream.computeTagSize(4) + 8;

            return size;
        }

        @Override
        public final Message mergeFrom(CodedInputStream input)
                throws IOException {
            int arrLength;
            int index;
            int limit;
            double[] array;
            while (true) {
                int startTag = input.readTag();
                switch (startTag) {
                    case 0:
                        break;
                    default:
                        if (super.storeUnknownField(input, startTag))
                            continue;
                        break;
                    case 8:
                        count = input.readRawVarint32();
                        continue;
                    // unpacked repeated doubles: one tag per element
                    case 17:
                        arrLength = WireFormat.getRepeatedFieldArrayLength(input, 17);
                        index = values1 != null ? values1.length : 0;
                        array = new double[arrLength + index];
                        if (index != 0)
                            System.arraycopy(values1, 0, array, 0, index);
                        for (; index < array.length - 1; index++) {
                            array[index] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                        }

                        array[index] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        values1 = array;
                        continue;
                    // packed repeated doubles: one length-delimited block
                    case 18:
                        arrLength = input.readRawVarint32();
                        limit = input.pushLimit(arrLength);
                        index = values1 != null ? values1.length : 0;
                        array = new double[arrLength / 8 + index];
                        if (index != 0)
                            System.arraycopy(values1, 0, array, 0, index);
                        for (; index < array.length; index++)
                            array[index] = Double.longBitsToDouble(input.readRawLittleEndian64());

                        values1 = array;
                        input.popLimit(limit);
                        continue;
                    case 25:
                        arrLength = WireFormat.getRepeatedFieldArrayLength(input, 25);
                        index = values2 != null ? values2.length : 0;
                        array = new double[arrLength + index];
                        if (index != 0)
                            System.arraycopy(values2, 0, array, 0, index);
                        for (; index < array.length - 1; index++) {
                            array[index] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                        }

                        array[index] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        values2 = array;
                        continue;
                    case 26:
                        arrLength = input.readRawVarint32();
                        limit = input.pushLimit(arrLength);
                        index = values2 != null ? values2.length : 0;
                        array = new double[arrLength / 8 + index];
                        if (index != 0)
                            System.arraycopy(values2, 0, array, 0, index);
                        for (; index < array.length; index++)
                            array[index] = Double.longBitsToDouble(input.readRawLittleEndian64());

                        values2 = array;
                        input.popLimit(limit);
                        continue;
                    case 33:
                        weight = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                }
                break;
            }
            return this;
        }

        public SampleBlock() {
            count = 0;
            values1 = WireFormat.EMPTY_DOUBLE_ARRAY;
            values2 = WireFormat.EMPTY_DOUBLE_ARRAY;
            weight = 0.0;
            unknownFieldData = null;
            cachedSize = -1;
        }
    }

    final class SampleStats extends ProtoMessage<SampleStats> {
        public double mean;
        public double variance;
        public int sampleCount;
        public double minimum;
        public double maximum;
        public boolean valid;
        public double median;

        @Override
        public final void writeTo(CodedOutputStream output)
                throws IOException {
            if (Double.doubleToLongBits(mean)
                    != Double.doubleToLongBits(0))
                output.writeDouble(1, mean);
            if (Double.doubleToLongBits(variance)
                    != Double.doubleToLongBits(0))
                output.writeDouble(2, variance);
            if (sampleCount != 0)
                output.writeInt32(3, sampleCount);
            if (Double.doubleToLongBits(minimum)
                    != Double.doubleToLongBits(0))
                output.writeDouble(4, minimum);
            if (Double.doubleToLongBits(maximum)
                    != Double.doubleToLongBits(0))
                output.writeDouble(5, maximum);
            if (valid)
                output.writeBool(6, valid);
            if (Double.doubleToLongBits(median)
                    != Double.doubleToLongBits(0))
                output.writeDouble(7, median);
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Double.doubleToLongBits(mean)
                    != Double.doubleToLongBits(0))
                size += CodedOutputStream.computeTagSize(1)
                        + 8;
            if (Double.doubleToLongBits(variance)
                    != Double.doubleToLongBits(0))
                size += CodedOutputStream.computeTagSize(2)
                        + 8;
            if (sampleCount != 0)
                size += CodedOutputStream.computeInt32Size(3, sampleCount);
            if (Double.doubleToLongBits(minimum)
                    != Double.doubleToLongBits(0))
                size += CodedOutputStream.computeTagSize(4)
                        + 8;
            if (Double.doubleToLongBits(maximum)
                    != Double.doubleToLongBits(0))
                size += CodedOutputStream.computeTagSize(5)
                        + 8;
            if (valid)
                size += CodedOutputStream.computeTagSize(6)
                        + 1;
            if (Double.doubleToLongBits(median)
                    != Double.doubleToLongBits(0))
                size += CodedOutputStream.computeTagSize(7)
                        + 8;
            return size;
        }

        @Override
        public final Message mergeFrom(CodedInputStream input)
                throws IOException {
            while (true) {
                int startTag = input.readTag();
                switch (startTag) {
                    case 0:
                        break;
                    default:
                        if (super.storeUnknownField(input, startTag))
                            continue;
                        break;
                    case 9:
                        mean = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                    case 17:
                        variance = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                    case 24:
                        sampleCount = input.readRawVarint32();
                        continue;
                    case 33:
                        minimum = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                    case 41:
                        maximum = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                    case 48:
                        valid = input.readBool();
                        continue;
                    case 57:
                        median = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                }
                break;
            }
            return this;
        }

        public SampleStats() {
            mean = 0;
            variance = 0;
            sampleCount = 0;
            minimum = 0;
            maximum = 0;
            valid = false;
            median = 0;
            unknownFieldData = null;
            cachedSize = -1;
        }
    }

}
