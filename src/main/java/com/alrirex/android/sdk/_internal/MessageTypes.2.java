package com.alrirex.android.sdk._internal;

import java.io.IOException;

public interface MessageTypes {

    final class DoubleValue extends ProtoMessage<DoubleValue> {
        public double value;

        public DoubleValue() {
            value = 0.0D;
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream codedoutputstream)
                throws IOException {
            if (Double.doubleToLongBits(value) != Double.doubleToLongBits(0.0D))
                codedoutputstream.writeDouble(1, value);
            super.writeTo(codedoutputstream);
        }

        @Override
        protected final int computeSerializedSize() {
            int i = super.computeSerializedSize();
            if (Double.doubleToLongBits(value) != Double
                    .doubleToLongBits(0.0D))
                i += CodedOutputStream.computeTagSize(1) + 8;
            return i;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream codedinputstream)
                throws IOException {
            do {
                int tag = codedinputstream.readTag();
                switch (tag) {
                    case 0: // '\0'
                        return this;

                    case 9: // '\t'
                        value = Double.longBitsToDouble(codedinputstream
                                .readRawLittleEndian64());
                        break;

                    default:
                        if (!parseUnknownField(codedinputstream, tag))
                            return this;
                        break;
                }
            } while (true);
        }
    }

    final class QuadDoubles extends ProtoMessage<QuadDoubles> {

        public double first;

        public double second;

        public double third;

        public double fourth;

        public QuadDoubles() {
            first = 0;
            second = 0;
            third = 0;
            fourth = 0;
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (Double.doubleToLongBits(first) != Double.doubleToLongBits(0)) {
                output.writeDouble(1, first);
            }
            if (Double.doubleToLongBits(second) != Double.doubleToLongBits(0)) {
                output.writeDouble(2, second);
            }
            if (Double.doubleToLongBits(third) != Double.doubleToLongBits(0)) {
                output.writeDouble(3, third);
            }
            if (Double.doubleToLongBits(fourth) != Double.doubleToLongBits(0)) {
                output.writeDouble(4, fourth);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Double.doubleToLongBits(first) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (Double.doubleToLongBits(second) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(2) + 8;
            }
            if (Double.doubleToLongBits(third) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(3) + 8;
            }
            if (Double.doubleToLongBits(fourth) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(4) + 8;
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;

                    case 0: // '\0'
                        return this;

                    case 9:
                        first = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;

                    case 17: // '\021'
                        second = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;

                    case 25: // '\031'
                        third = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;

                    case 33: // '!'
                        fourth = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                }
            }
        }
    }

    final class TripleDoubles extends ProtoMessage<TripleDoubles> {

        public double first;

        public double second;

        public double third;

        public TripleDoubles() {
            first = 0;
            second = 0;
            third = 0;
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (Double.doubleToLongBits(first) != Double.doubleToLongBits(0)) {
                output.writeDouble(1, first);
            }
            if (Double.doubleToLongBits(second) != Double.doubleToLongBits(0)) {
                output.writeDouble(2, second);
            }
            if (Double.doubleToLongBits(third) != Double.doubleToLongBits(0)) {
                output.writeDouble(3, third);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Double.doubleToLongBits(first) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (Double.doubleToLongBits(second) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(2) + 8;
            }
            if (Double.doubleToLongBits(third) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(3) + 8;
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;

                    case 0: // '\0'
                        return this;

                    case 9:
                        first = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;

                    case 17: // '\021'
                        second = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;

                    case 25: // '\031'
                        third = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                }
            }
        }
    }

    final class PackedDoubles extends ProtoMessage<PackedDoubles> {

        public double[] xValues;
        public double[] yValues;

        {
            xValues = WireFormat.EMPTY_DOUBLE_ARRAY;
            yValues = WireFormat.EMPTY_DOUBLE_ARRAY;
        }

        public PackedDoubles() {
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream codedoutputstream)
                throws IOException {

            if (xValues != null && xValues.length > 0) {
                int dataSize = 8 * xValues.length;
                codedoutputstream.writeRawVarint32(10);
                codedoutputstream.writeRawVarint32(dataSize);
                for (int i = 0; i < xValues.length; i++) {
                    codedoutputstream.writeDoubleNoTag(xValues[i]);
                }
            }

            if (yValues != null && yValues.length > 0) {
                int dataSize = 8 * yValues.length;
                codedoutputstream.writeRawVarint32(18);
                codedoutputstream.writeRawVarint32(dataSize);
                for (double yValue : yValues) {
                    codedoutputstream.writeDoubleNoTag(yValue);
                }
            }

            super.writeTo(codedoutputstream);
        }

        @Override
        protected final int computeSerializedSize() {
            int i = super.computeSerializedSize();
            if (xValues != null && xValues.length > 0) {
                int dataSize = 8 * xValues.length;
                i += dataSize;
                i++;
                i += CodedOutputStream.computeRawVarint32Size(dataSize);
            }
            if (yValues != null && yValues.length > 0) {
                int dataSize = 8 * yValues.length;
                i += dataSize;
                i++;
                i += CodedOutputStream.computeRawVarint32Size(dataSize);
            }
            return i;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream stream) throws IOException {
            double[] newxValues;
            double[] newyValues;
            do {
                int tag = stream.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(stream, tag)) {
                            return this;
                        }
                        break;

                    case 9:
                        int xdatalength = WireFormat.getRepeatedFieldCount(stream, 9);
                        int xoldLength;
                        if (xValues == null) {
                            xoldLength = 0;
                        } else {
                            xoldLength = xValues.length;
                        }
                        newxValues = new double[xoldLength + xdatalength];
                        if (xoldLength != 0) {
                            System.arraycopy(xValues, 0, newxValues, 0, xoldLength);
                        }
                        for (; xoldLength < newxValues.length - 1; xoldLength++) {
                            newxValues[xoldLength] = Double.longBitsToDouble(stream.readRawLittleEndian64());
                            stream.readTag();
                        }
                        newxValues[xoldLength] = Double.longBitsToDouble(stream.readRawLittleEndian64());
                        xValues = newxValues;
                        break;

                    case 10:
                        int adata = stream.readInt32();
                        int ansLimit = stream.pushLimit(adata);
                        int bList = adata / 8;
                        int ansLength;
                        if (xValues == null) {
                            ansLength = 0;
                        } else {
                            ansLength = xValues.length;
                        }
                        int bLength = bList + ansLength;
                        newxValues = new double[bLength];
                        if (ansLength != 0) {
                            System.arraycopy(xValues, 0, newxValues, 0, ansLength);
                        }
                        while (ansLength < newxValues.length) {
                            newxValues[ansLength] = Double.longBitsToDouble(stream.readRawLittleEndian64());
                            ansLength++;
                        }
                        xValues = newxValues;
                        stream.popLimit(ansLimit);
                        break;

                    case 17:
                        int j = WireFormat.getRepeatedFieldCount(stream, 17);
                        int k;
                        if (yValues == null) {
                            k = 0;
                        } else {
                            k = yValues.length;
                        }
                        int loop = j + k;
                        newyValues = new double[loop];
                        if (k != 0) {
                            System.arraycopy(yValues, 0, newyValues, 0, k);
                        }
                        for (; k < newyValues.length - 1; k++) {
                            newyValues[k] = Double.longBitsToDouble(stream.readRawLittleEndian64());
                            stream.readTag();
                        }
                        newyValues[k] = Double.longBitsToDouble(stream.readRawLittleEndian64());
                        yValues = newyValues;
                        continue;

                    case 18: {
                        int gdata = stream.readInt32();
                        int ansLimet = stream.pushLimit(gdata);
                        int cList = gdata / 8;
                        int cLength;
                        if (yValues == null) {
                            cLength = 0;
                        } else {
                            cLength = yValues.length;
                        }
                        int dLength = cList + cLength;
                        newyValues = new double[dLength];
                        if (cLength != 0) {
                            System.arraycopy(yValues, 0, newyValues, 0, cLength);
                        }
                        while (cLength < newyValues.length) {
                            newyValues[cLength] = Double.longBitsToDouble(stream.readRawLittleEndian64());
                            cLength++;
                        }
                        yValues = newyValues;
                        stream.popLimit(ansLimet);
                        break;
                    }
                }
            } while (true);
        }
    }

    final class MotionSample extends ProtoMessage<MotionSample> {

        public int sequence;

        public double latitude;

        public double longitude;

        public double altitude;

        public boolean valid;

        public double speed;

        public double bearing;

        public double accuracy;

        public boolean mocked;

        public double time;

        public boolean active;

        public double distance;

        public MotionSample() {
            sequence = 0;
            latitude = 0;
            longitude = 0;
            altitude = 0;
            valid = false;
            speed = 0;
            bearing = 0;
            accuracy = 0;
            mocked = false;
            time = 0;
            active = false;
            distance = 0;
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (sequence != 0) {
                output.writeInt32(1, sequence);
            }
            if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(0)) {
                output.writeDouble(2, latitude);
            }
            if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(0)) {
                output.writeDouble(3, longitude);
            }
            if (Double.doubleToLongBits(altitude) != Double.doubleToLongBits(0)) {
                output.writeDouble(4, altitude);
            }
            if (valid) {
                output.writeBool(5, valid);
            }
            if (Double.doubleToLongBits(speed) != Double.doubleToLongBits(0)) {
                output.writeDouble(6, speed);
            }
            if (Double.doubleToLongBits(bearing) != Double.doubleToLongBits(0)) {
                output.writeDouble(7, bearing);
            }
            if (Double.doubleToLongBits(accuracy) != Double.doubleToLongBits(0)) {
                output.writeDouble(8, accuracy);
            }
            if (mocked) {
                output.writeBool(9, mocked);
            }
            if (Double.doubleToLongBits(time) != Double.doubleToLongBits(0)) {
                output.writeDouble(10, time);
            }
            if (active) {
                output.writeBool(11, active);
            }
            if (Double.doubleToLongBits(distance) != Double.doubleToLongBits(0)) {
                output.writeDouble(12, distance);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (sequence != 0) {
                size += CodedOutputStream.computeInt32Size(1, sequence);
            }
            if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(2) + 8;
            }
            if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(3) + 8;
            }
            if (Double.doubleToLongBits(altitude) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(4) + 8;
            }
            if (valid) {
                size += CodedOutputStream.computeTagSize(5) + 1;
            }
            if (Double.doubleToLongBits(speed) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(6) + 8;
            }
            if (Double.doubleToLongBits(bearing) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(7) + 8;
            }
            if (Double.doubleToLongBits(accuracy) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(8) + 8;
            }
            if (mocked) {
                size += CodedOutputStream.computeTagSize(9) + 1;
            }
            if (Double.doubleToLongBits(time) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(10) + 8;
            }
            if (active) {
                size += CodedOutputStream.computeTagSize(11) + 1;
            }
            if (Double.doubleToLongBits(distance) != Double.doubleToLongBits(0)) {
                size += CodedOutputStream.computeTagSize(12) + 8;
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;

                    case 0: // '\0'
                        return this;

                    case 8: // '\b'
                        sequence = input.readInt32();
                        break;

                    case 17: // '\021'
                        latitude = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;

                    case 25: // '\031'
                        longitude = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;

                    case 33: // '!'
                        altitude = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;

                    case 40: // '('
                        valid = input.readBool();
                        break;

                    case 49: // '1'
                        speed = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;

                    case 57: // '9'
                        bearing = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;

                    case 65: // 'A'
                        accuracy = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;

                    case 72: // 'H'
                        mocked = input.readBool();
                        break;

                    case 81: // 'Q'
                        time = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;

                    case 88: // 'X'
                        active = input.readBool();
                        break;

                    case 97: // 'a'
                        distance = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                }
            }
        }
    }

    final class SensorReading extends ProtoMessage<SensorReading> {

        public double timeOffset;

        public boolean hasFix;

        public double accuracy;

        public double altitude;

        public boolean isMoving;

        public boolean isCharging;

        public boolean isIndoor;

        public int sensorType;

        public double pressure;

        public double heading;

        public double speed;

        public double bearing;

        public SensorReading() {
            timeOffset = 0.0D;
            hasFix = false;
            accuracy = 0.0D;
            altitude = 0.0D;
            isMoving = false;
            isCharging = false;
            isIndoor = false;
            sensorType = 0;
            pressure = 0.0D;
            heading = 0.0D;
            speed = 0.0D;
            bearing = 0.0D;
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream codedoutputstream)
                throws IOException {
            if (Double.doubleToLongBits(timeOffset) != Double
                    .doubleToLongBits(0.0D))
                codedoutputstream.writeDouble(1, timeOffset);
            if (hasFix)
                codedoutputstream.writeBool(2, hasFix);
            if (Double.doubleToLongBits(accuracy) != Double
                    .doubleToLongBits(0.0D))
                codedoutputstream.writeDouble(3, accuracy);
            if (Double.doubleToLongBits(altitude) != Double
                    .doubleToLongBits(0.0D))
                codedoutputstream.writeDouble(4, altitude);
            if (isMoving)
                codedoutputstream.writeBool(5, isMoving);
            if (isCharging)
                codedoutputstream.writeBool(6, isCharging);
            if (isIndoor)
                codedoutputstream.writeBool(7, isIndoor);
            if (sensorType != 0)
                codedoutputstream.writeInt32(8, sensorType);
            if (Double.doubleToLongBits(pressure) != Double
                    .doubleToLongBits(0.0D))
                codedoutputstream.writeDouble(9, pressure);
            if (Double.doubleToLongBits(heading) != Double
                    .doubleToLongBits(0.0D))
                codedoutputstream.writeDouble(10, heading);
            if (Double.doubleToLongBits(speed) != Double
                    .doubleToLongBits(0.0D))
                codedoutputstream.writeDouble(11, speed);
            if (Double.doubleToLongBits(bearing) != Double
                    .doubleToLongBits(0.0D))
                codedoutputstream.writeDouble(12, bearing);
            super.writeTo(codedoutputstream);
        }

        @Override
        protected final int computeSerializedSize() {
            int i = super.computeSerializedSize();
            if (Double.doubleToLongBits(timeOffset) != Double
                    .doubleToLongBits(0.0D))
                i += CodedOutputStream.computeTagSize(1) + 8;
            if (hasFix)
                i += CodedOutputStream.computeTagSize(2) + 1;
            if (Double.doubleToLongBits(accuracy) != Double
                    .doubleToLongBits(0.0D))
                i += CodedOutputStream.computeTagSize(3) + 8;
            if (Double.doubleToLongBits(altitude) != Double
                    .doubleToLongBits(0.0D))
                i += CodedOutputStream.computeTagSize(4) + 8;
            if (isMoving)
                i += CodedOutputStream.computeTagSize(5) + 1;
            if (isCharging)
                i += CodedOutputStream.computeTagSize(6) + 1;
            if (isIndoor)
                i += CodedOutputStream.computeTagSize(7) + 1;
            if (sensorType != 0)
                i += CodedOutputStream.computeInt32Size(8, sensorType);
            if (Double.doubleToLongBits(pressure) != Double
                    .doubleToLongBits(0.0D))
                i += CodedOutputStream.computeTagSize(9) + 8;
            if (Double.doubleToLongBits(heading) != Double
                    .doubleToLongBits(0.0D))
                i += CodedOutputStream.computeTagSize(10) + 8;
            if (Double.doubleToLongBits(speed) != Double
                    .doubleToLongBits(0.0D))
                i += CodedOutputStream.computeTagSize(11) + 8;
            if (Double.doubleToLongBits(bearing) != Double
                    .doubleToLongBits(0.0D))
                i += CodedOutputStream.computeTagSize(12) + 8;
            return i;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream codedinputstream)
                throws IOException {
            do {
                int tag = codedinputstream.readTag();
                switch (tag) {
                    default:
                        if (!parseUnknownField(codedinputstream, tag))
                            return this;
                        break;

                    case 0: // '\0'
                        return this;

                    case 9: // '\t'
                        timeOffset = Double.longBitsToDouble(codedinputstream
                                .readRawLittleEndian64());
                        break;

                    case 16: // '\020'
                        hasFix = codedinputstream.readBool();
                        break;

                    case 25: // '\031'
                        accuracy = Double.longBitsToDouble(codedinputstream
                                .readRawLittleEndian64());
                        break;

                    case 33: // '!'
                        altitude = Double.longBitsToDouble(codedinputstream
                                .readRawLittleEndian64());
                        break;

                    case 40: // '('
                        isMoving = codedinputstream.readBool();
                        break;

                    case 48: // '0'
                        isCharging = codedinputstream.readBool();
                        break;

                    case 56: // '8'
                        isIndoor = codedinputstream.readBool();
                        break;

                    case 64: // '@'
                        sensorType = codedinputstream.readInt32();
                        break;

                    case 73: // 'I'
                        pressure = Double.longBitsToDouble(codedinputstream
                                .readRawLittleEndian64());
                        break;

                    case 81: // 'Q'
                        heading = Double.longBitsToDouble(codedinputstream
                                .readRawLittleEndian64());
                        break;

                    case 89: // 'Y'
                        speed = Double.longBitsToDouble(codedinputstream
                                .readRawLittleEndian64());
                        break;

                    case 97: // 'a'
                        bearing = Double.longBitsToDouble(codedinputstream
                                .readRawLittleEndian64());
                        break;
                }
            } while (true);
        }
    }
}
