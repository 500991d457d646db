package com.alrirex.android.sdk._internal;

import java.io.IOException;

public interface MessageTypes {

    final class NumericRecord extends ProtoMessage<NumericRecord> {

        public double valueOne;
        public double valueTwo;
        public double valueThree;

        public NumericRecord() {
            valueOne = 0;
            valueTwo = 0;
            valueThree = 0;
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (Double.doubleToLongBits(valueOne) != Double.doubleToLongBits(0)) {
                output.writeDouble(1, valueOne);
            }
            if (Double.doubleToLongBits(valueTwo) != Double.doubleToLongBits(0)) {
                output.writeDouble(2, valueTwo);
            }
            if (Double.doubleToLongBits(valueThree) != Double.doubleToLongBits(0)) {
                output.writeDouble(3, valueThree);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSize() {
            int size = super.computeSize();
            if (Double.doubleToLongBits(valueOne) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (Double.doubleToLongBits(valueTwo) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(2) + 8;
            }
            if (Double.doubleToLongBits(valueThree) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(3) + 8;
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    default:
                        if (!storeUnknownField(input, tag)) {
                            break;
                        } else {
                            continue;
                        }
                    case 9:
                        valueOne = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                    case 17:
                        valueTwo = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                    case 25:
                        valueThree = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                }
                return this;
            }
        }

    }

    final class SampleBlock2 extends ProtoMessage<SampleBlock2> {

        public double[] firstSamples;
        public double[] secondSamples;

        public SampleBlock2() {
            firstSamples = WireFormat.EMPTY_DOUBLE_ARRAY;
            secondSamples = WireFormat.EMPTY_DOUBLE_ARRAY;
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (firstSamples != null && firstSamples.length > 0) {
                int packedDataSize = firstSamples.length << 3;
                output.writeRawVarint32(10);
                output.writeRawVarint32(packedDataSize);
                for (double value : firstSamples) {
                    output.writeDoubleNoTag(value);
                }
            }
            if (secondSamples != null && secondSamples.length > 0) {
                int packedDataSize = secondSamples.length << 3;
                output.writeRawVarint32(18);
                output.writeRawVarint32(packedDataSize);
                for (double value : secondSamples) {
                    output.writeDoubleNoTag(value);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSize() {
            int size = super.computeSize();
            if (firstSamples != null && firstSamples.length > 0) {
                int packedDataSize = firstSamples.length << 3;
                size += packedDataSize + 1 + CodedOutputStream.computeRawVarint32Size(packedDataSize);
            }
            if (secondSamples != null && secondSamples.length > 0) {
                int packedDataSize = secondSamples.length << 3;
                size += packedDataSize + 1 + CodedOutputStream.computeRawVarint32Size(packedDataSize);
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    case 9:
                        // unpacked repeated doubles: one tag per element
                        int n = WireFormat.getRepeatedFieldArrayLength(input, 9);
                        int i = firstSamples == null ? 0 : firstSamples.length;
                        double[] entries = new double[n + i];
                        if (i != 0) {
                            System.arraycopy(firstSamples, 0, entries, 0, i);
                        }
                        while (i < entries.length - 1) {
                            entries[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            i++;
                        }
                        entries[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        firstSamples = entries;
                        continue;
                    case 10:
                        // packed repeated doubles: byte length followed by the values
                        int packed = input.readRawVarint32();
                        int limit = input.pushLimit(packed);
                        int count = packed / 8;
                        int j = firstSamples == null ? 0 : firstSamples.length;
                        double[] values = new double[count + j];
                        if (j != 0) {
                            System.arraycopy(firstSamples, 0, values, 0, j);
                        }
                        while (j < values.length) {
                            values[j] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            j++;
                        }
                        firstSamples = values;
                        input.popLimit(limit);
                        continue;
                    case 17:
                        int m = WireFormat.getRepeatedFieldArrayLength(input, 17);
                        int k = secondSamples == null ? 0 : secondSamples.length;
                        double[] array = new double[m + k];
                        if (k != 0) {
                            System.arraycopy(secondSamples, 0, array, 0, k);
                        }
                        while (k < array.length - 1) {
                            array[k] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            k++;
                        }
                        array[k] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        secondSamples = array;
                        continue;
                    case 18:
                        int packedLength = input.readRawVarint32();
                        int previousLimit = input.pushLimit(packedLength);
                        int packedCount = packedLength / 8;
                        int offset = secondSamples == null ? 0 : secondSamples.length;
                        double[] result = new double[packedCount + offset];
                        if (offset != 0) {
                            System.arraycopy(secondSamples, 0, result, 0, offset);
                        }
                        while (offset < result.length) {
                            result[offset] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            offset++;
                        }
                        secondSamples = result;
                        input.popLimit(previousLimit);
                        continue;
                    default:
                        if (!storeUnknownField(input, tag)) {
                            break;
                        } else {
                            continue;
                        }
                }
                return this;
            }
        }

    }

    final class SettingsMessage extends ProtoMessage<SettingsMessage> {

        public double timestamp;
        public boolean enabled;
        public int mode;
        public boolean active;
        public boolean visible;
        public int level;
        public boolean locked;
        public int priority;

        public SettingsMessage() {
            timestamp = 0;
            enabled = false;
            mode = 0;
            active = false;
            visible = false;
            level = 0;
            locked = false;
            priority = 0;
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (Double.doubleToLongBits(timestamp) != Double.doubleToLongBits(0)) {
                output.writeDouble(1, timestamp);
            }
            if (enabled) {
                output.writeBool(2, enabled);
            }
            if (mode != 0) {
                output.writeInt32(3, mode);
            }
            if (active) {
                output.writeBool(4, active);
            }
            if (visible) {
                output.writeBool(5, visible);
            }
            if (level != 0) {
                output.writeInt32(6, level);
            }
            if (locked) {
                output.writeBool(7, locked);
            }
            if (priority != 0) {
                output.writeInt32(8, priority);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSize() {
            int size = super.computeSize();
            if (Double.doubleToLongBits(timestamp) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (enabled) {
                size += CodedOutputStream.computeTagSize(2) + 1;
            }
            if (mode != 0) {
                size += CodedOutputStream.computeInt32Size(3, mode);
            }
            if (active) {
                size += CodedOutputStream.computeTagSize(4) + 1;
            }
            if (visible) {
                size += CodedOutputStream.computeTagSize(5) + 1;
            }
            if (level != 0) {
                size += CodedOutputStream.computeInt32Size(6, level);
            }
            if (locked) {
                size += CodedOutputStream.computeTagSize(7) + 1;
            }
            if (priority != 0) {
                size += CodedOutputStream.computeInt32Size(8, priority);
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    default:
                        if (!storeUnknownField(input, tag)) {
                            break;
                        } else {
                            continue;
                        }
                    case 9:
                        timestamp = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                    case 16:
                        enabled = input.readBool();
                        continue;
                    case 24:
                        // enum values outside 0..2 are ignored
                        int modeValue = input.readRawVarint32();
                        switch (modeValue) {
                            case 0:
                            case 1:
                            case 2:
                                mode = modeValue;
                                break;
                            default:
                                break;
                        }
                        continue;
                    case 32:
                        active = input.readBool();
                        continue;
                    case 40:
                        visible = input.readBool();
                        continue;
                    case 48:
                        int levelValue = input.readRawVarint32();
                        switch (levelValue) {
                            case 0:
                            case 1:
                            case 2:
                                level = levelValue;
                                break;
                            default:
                                break;
                        }
                        continue;
                    case 56:
                        locked = input.readBool();
                        continue;
                    case 64:
                        int priorityValue = input.readRawVarint32();
                        switch (priorityValue) {
                            case 0:
                            case 1:
                            case 2:
                                priority = priorityValue;
                                break;
                            default:
                                break;
                        }
                        continue;
                }
                return this;
            }
        }

    }

    final class SensorReadings extends ProtoMessage<SensorReadings> {

        public double timestamp;
        public double[] xValues;
        public double pressure;
        public double temperature;
        public double[] yValues;
        public double[] zValues;
        public double[] magnitudes;

        public SensorReadings() {
            timestamp = 0;
            xValues = WireFormat.EMPTY_DOUBLE_ARRAY;
            pressure = 0;
            temperature = 0;
            yValues = WireFormat.EMPTY_DOUBLE_ARRAY;
            zValues = WireFormat.EMPTY_DOUBLE_ARRAY;
            magnitudes = WireFormat.EMPTY_DOUBLE_ARRAY;
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (Double.doubleToLongBits(timestamp) != Double.doubleToLongBits(0)) {
                output.writeDouble(1, timestamp);
            }
            if (xValues != null && xValues.length > 0) {
                int packedDataSize = xValues.length << 3;
                output.writeRawVarint32(18);
                output.writeRawVarint32(packedDataSize);
                for (double value : xValues) {
                    output.writeDoubleNoTag(value);
                }
            }
            if (Double.doubleToLongBits(pressure) != Double.doubleToLongBits(0)) {
                output.writeDouble(3, pressure);
            }
            if (Double.doubleToLongBits(temperature) != Double.doubleToLongBits(0)) {
                output.writeDouble(4, temperature);
            }
            if (yValues != null && yValues.length > 0) {
                int packedDataSize = yValues.length << 3;
                output.writeRawVarint32(42);
                output.writeRawVarint32(packedDataSize);
                for (double value : yValues) {
                    output.writeDoubleNoTag(value);
                }
            }
            if (zValues != null && zValues.length > 0) {
                int packedDataSize = zValues.length << 3;
                output.writeRawVarint32(50);
                output.writeRawVarint32(packedDataSize);
                for (double value : zValues) {
                    output.writeDoubleNoTag(value);
                }
            }
            if (magnitudes != null && magnitudes.length > 0) {
                int packedDataSize = magnitudes.length << 3;
                output.writeRawVarint32(58);
                output.writeRawVarint32(packedDataSize);
                for (double value : magnitudes) {
                    output.writeDoubleNoTag(value);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSize() {
            int size = super.computeSize();
            if (Double.doubleToLongBits(timestamp) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (xValues != null && xValues.length > 0) {
                int packedDataSize = xValues.length << 3;
                size += packedDataSize + 1 + CodedOutputStream.computeRawVarint32Size(packedDataSize);
            }
            if (Double.doubleToLongBits(pressure) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(3) + 8;
            }
            if (Double.doubleToLongBits(temperature) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(4) + 8;
            }
            if (yValues != null && yValues.length > 0) {
                int packedDataSize = yValues.length << 3;
                size += packedDataSize + 1 + CodedOutputStream.computeRawVarint32Size(packedDataSize);
            }
            if (zValues != null && zValues.length > 0) {
                int packedDataSize = zValues.length << 3;
                size += packedDataSize + 1 + CodedOutputStream.computeRawVarint32Size(packedDataSize);
            }
            if (magnitudes != null && magnitudes.length > 0) {
                int packedDataSize = magnitudes.length << 3;
                size += packedDataSize + 1 + CodedOutputStream.computeRawVarint32Size(packedDataSize);
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    default:
                        if (!storeUnknownField(input, tag)) {
                            break;
                        } else {
                            continue;
                        }
                    case 9:
                        timestamp = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                    case 17:
                        // unpacked repeated doubles: one tag per element
                        int n = WireFormat.getRepeatedFieldArrayLength(input, 17);
                        int i = xValues == null ? 0 : xValues.length;
                        double[] entries = new double[n + i];
                        if (i != 0) {
                            System.arraycopy(xValues, 0, entries, 0, i);
                        }
                        while (i < entries.length - 1) {
                            entries[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            i++;
                        }
                        entries[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        xValues = entries;
                        continue;
                    case 18:
                        // packed repeated doubles: byte length followed by the values
                        int packed = input.readRawVarint32();
                        int limit = input.pushLimit(packed);
                        int count = packed / 8;
                        int j = xValues == null ? 0 : xValues.length;
                        double[] values = new double[count + j];
                        if (j != 0) {
                            System.arraycopy(xValues, 0, values, 0, j);
                        }
                        while (j < values.length) {
                            values[j] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            j++;
                        }
                        xValues = values;
                        input.popLimit(limit);
                        continue;
                    case 25:
                        pressure = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                    case 33:
                        temperature = Double.longBitsToDouble(input.readRawLittleEndian64());
                        continue;
                    case 41:
                        int m = WireFormat.getRepeatedFieldArrayLength(input, 41);
                        int k = yValues == null ? 0 : yValues.length;
                        double[] array = new double[m + k];
                        if (k != 0) {
                            System.arraycopy(yValues, 0, array, 0, k);
                        }
                        while (k < array.length - 1) {
                            array[k] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            k++;
                        }
                        array[k] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        yValues = array;
                        continue;
                    case 42:
                        int packedLength = input.readRawVarint32();
                        int previousLimit = input.pushLimit(packedLength);
                        int packedCount = packedLength / 8;
                        int offset = yValues == null ? 0 : yValues.length;
                        double[] result = new double[packedCount + offset];
                        if (offset != 0) {
                            System.arraycopy(yValues, 0, result, 0, offset);
                        }
                        while (offset < result.length) {
                            result[offset] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            offset++;
                        }
                        yValues = result;
                        input.popLimit(previousLimit);
                        continue;
                    case 49:
                        int zCount = WireFormat.getRepeatedFieldArrayLength(input, 49);
                        int zIndex = zValues == null ? 0 : zValues.length;
                        double[] series = new double[zCount + zIndex];
                        if (zIndex != 0) {
                            System.arraycopy(zValues, 0, series, 0, zIndex);
                        }
                        while (zIndex < series.length - 1) {
                            series[zIndex] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            zIndex++;
                        }
                        series[zIndex] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        zValues = series;
                        continue;
                    case 50:
                        int zPacked = input.readRawVarint32();
                        int zLimit = input.pushLimit(zPacked);
                        int zPackedCount = zPacked / 8;
                        int zOffset = zValues == null ? 0 : zValues.length;
                        double[] samples = new double[zPackedCount + zOffset];
                        if (zOffset != 0) {
                            System.arraycopy(zValues, 0, samples, 0, zOffset);
                        }
                        while (zOffset < samples.length) {
                            samples[zOffset] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            zOffset++;
                        }
                        zValues = samples;
                        input.popLimit(zLimit);
                        continue;
                    case 57:
                        int magCount = WireFormat.getRepeatedFieldArrayLength(input, 57);
                        int magIndex = magnitudes == null ? 0 : magnitudes.length;
                        double[] mags = new double[magCount + magIndex];
                        if (magIndex != 0) {
                            System.arraycopy(magnitudes, 0, mags, 0, magIndex);
                        }
                        while (magIndex < mags.length - 1) {
                            mags[magIndex] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            input.readTag();
                            magIndex++;
                        }
                        mags[magIndex] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        magnitudes = mags;
                        continue;
                    case 58:
                        int magPacked = input.readRawVarint32();
                        int magLimit = input.pushLimit(magPacked);
                        int magPackedCount = magPacked / 8;
                        int magOffset = magnitudes == null ? 0 : magnitudes.length;
                        double[] magsResult = new double[magPackedCount + magOffset];
                        if (magOffset != 0) {
                            System.arraycopy(magnitudes, 0, magsResult, 0, magOffset);
                        }
                        while (magOffset < magsResult.length) {
                            magsResult[magOffset] = Double.longBitsToDouble(input.readRawLittleEndian64());
                            magOffset++;
                        }
                        magnitudes = magsResult;
                        input.popLimit(magLimit);
                        continue;
                }
                return this;
            }
        }

    }

}
