package com.alrirex.android.sdk._internal;

import java.io.IOException;

/**
 * Protobuf message types with double, double array, boolean and enum fields.
 */
public interface MessageTypes {
    final class SevenDoubles extends ProtoMessage<SevenDoubles> {
        public double first = 0d;
        public double second = 0d;
        public double third = 0d;
        public double fourth = 0d;
        public double fifth = 0d;
        public double sixth = 0d;
        public double seventh = 0d;

        public SevenDoubles() {
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (Double.doubleToLongBits(first) != Double.doubleToLongBits(0D)) {
                output.writeDouble(1, first);
            }
            if (Double.doubleToLongBits(second) != Double.doubleToLongBits(0D)) {
                output.writeDouble(2, second);
            }
            if (Double.doubleToLongBits(third) != Double.doubleToLongBits(0D)) {
                output.writeDouble(3, third);
            }
            if (Double.doubleToLongBits(fourth) != Double.doubleToLongBits(0D)) {
                output.writeDouble(4, fourth);
            }
            if (Double.doubleToLongBits(fifth) != Double.doubleToLongBits(0D)) {
                output.writeDouble(5, fifth);
            }
            if (Double.doubleToLongBits(sixth) != Double.doubleToLongBits(0D)) {
                output.writeDouble(6, sixth);
            }
            if (Double.doubleToLongBits(seventh) != Double.doubleToLongBits(0D)) {
                output.writeDouble(7, seventh);
            }
            super.writeTo(output);
        }

        @Override
        protected final int serializedSize() {
            int size = super.serializedSize();
            if (Double.doubleToLongBits(first) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (Double.doubleToLongBits(second) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(2) + 8;
            }
            if (Double.doubleToLongBits(third) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(3) + 8;
            }
            if (Double.doubleToLongBits(fourth) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(4) + 8;
            }
            if (Double.doubleToLongBits(fifth) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(5) + 8;
            }
            if (Double.doubleToLongBits(sixth) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(6) + 8;
            }
            if (Double.doubleToLongBits(seventh) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(7) + 8;
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            int tag;
            while (true) {
                tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    break;
                }
                case 9: {
                    // fixed64 field (1)
                    first = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                case 17: {
                    // fixed64 field (2)
                    second = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                case 25: {
                    // fixed64 field (3)
                    third = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                case 33: {
                    // fixed64 field (4)
                    fourth = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                case 41: {
                    // fixed64 field (5)
                    fifth = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                case 49: {
                    // fixed64 field (6)
                    sixth = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                case 57: {
                    // fixed64 field (7)
                    seventh = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                }
                boolean keepGoing = storeUnknownField(input, tag);
                if (!keepGoing) {
                    break;
                }
            }
            return this;
        }
    }

    final class TwoDoubles extends ProtoMessage<TwoDoubles> {
        public double first = 0d;
        public double second = 0d;

        public TwoDoubles() {
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (Double.doubleToLongBits(first) != Double.doubleToLongBits(0D)) {
                output.writeDouble(1, first);
            }
            if (Double.doubleToLongBits(second) != Double.doubleToLongBits(0D)) {
                output.writeDouble(2, second);
            }
            super.writeTo(output);
        }

        @Override
        protected final int serializedSize() {
            int size = super.serializedSize();
            if (Double.doubleToLongBits(first) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (Double.doubleToLongBits(second) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(2) + 8;
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            int tag;
            while (true) {
                tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    break;
                }
                case 9: {
                    // fixed64 field (1)
                    first = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                case 17: {
                    // fixed64 field (2)
                    second = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                }
                boolean keepGoing = storeUnknownField(input, tag);
                if (!keepGoing) {
                    break;
                }
            }
            return this;
        }
    }

    final class DoubleArrays extends ProtoMessage<DoubleArrays> {
        public double[] firstArray = WireFormat.EMPTY_DOUBLE_ARRAY;
        public double[] secondArray = WireFormat.EMPTY_DOUBLE_ARRAY;

        public DoubleArrays() {
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (firstArray != null && firstArray.length > 0) {
                final int payloadSize = 8 * firstArray.length;
                output.writeRawVarint32(10);
                output.writeRawVarint32(payloadSize);
                for (int i = 0; i < firstArray.length; ++i) {
                    output.writeDoubleNoTag(firstArray[i]);
                }
            }
            if (secondArray != null && secondArray.length > 0) {
                final int payloadSize = 8 * secondArray.length;
                output.writeRawVarint32(18);
                output.writeRawVarint32(payloadSize);
                for (int i = 0; i < secondArray.length; ++i) {
                    output.writeDoubleNoTag(secondArray[i]);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected final int serializedSize() {
            int size = super.serializedSize();
            if (firstArray != null && firstArray.length > 0) {
                final int innerSize = 8 * firstArray.length;
                // innerSize, plus 1 for tag, plus varint size of length
                size += innerSize + 1 + CodedOutputStream.computeRawVarint32Size(innerSize);
            }
            if (secondArray != null && secondArray.length > 0) {
                final int innerSize = 8 * secondArray.length;
                // innerSize, plus 1 for tag, plus varint size of length
                size += innerSize + 1 + CodedOutputStream.computeRawVarint32Size(innerSize);
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            int tag;
            while (true) {
                tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    break;
                }
                case 9: {
                    // fixed64 unpacked repeated field (1)
                    int repeatedCount = WireFormat.getRepeatedFieldArrayLength(input, 9);
                    int i = firstArray == null
                            ? 0
                            : firstArray.length;
                    double[] n = new double[i + repeatedCount];
                    if (i != 0) {
                        System.arraycopy(firstArray, 0, n, 0, i);
                    }
                    while (i < n.length - 1) {
                        n[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        input.readTag();
                        ++i;
                    }
                    n[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                    firstArray = n;
                    continue;
                }
                case 10: {
                    // packed repeated field (1)
                    int byteSize = input.readRawVarint32();
                    int limit = input.pushLimit(byteSize);
                    int arrayLength = byteSize / 8;
                    int i = firstArray == null ? 0 : firstArray.length;
                    double[] n = new double[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(firstArray, 0, n, 0, i);
                    }
                    while (i < n.length) {
                        n[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        ++i;
                    }
                    firstArray = n;
                    input.popLimit(limit);
                    continue;
                }
                case 17: {
                    // fixed64 unpacked repeated field (2)
                    int repeatedCount = WireFormat.getRepeatedFieldArrayLength(input, 17);
                    int i = secondArray == null ? 0 : secondArray.length;
                    double[] n = new double[i + repeatedCount];
                    if (i != 0) {
                        System.arraycopy(secondArray, 0, n, 0, i);
                    }
                    while (i < n.length - 1) {
                        n[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        input.readTag();
                        ++i;
                    }
                    n[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                    secondArray = n;
                    continue;
                }
                case 18: {
                    // packed repeated field (2)
                    int byteSize = input.readRawVarint32();
                    int limit = input.pushLimit(byteSize);
                    int arrayLength = byteSize / 8;
                    int i = secondArray == null ? 0 : secondArray.length;
                    double[] n = new double[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(secondArray, 0, n, 0, i);
                    }
                    while (i < n.length) {
                        n[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        ++i;
                    }
                    secondArray = n;
                    input.popLimit(limit);
                    continue;
                }
                }
                boolean keepGoing = storeUnknownField(input, tag);
                if (!keepGoing) {
                    break;
                }
            }
            return this;
        }
    }

    final class DoublePair extends ProtoMessage<DoublePair> {
        public double first = 0d;
        public double second = 0d;

        public DoublePair() {
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (Double.doubleToLongBits(first) != Double.doubleToLongBits(0D)) {
                output.writeDouble(1, first);
            }
            if (Double.doubleToLongBits(second) != Double.doubleToLongBits(0D)) {
                output.writeDouble(2, second);
            }
            super.writeTo(output);
        }

        @Override
        protected final int serializedSize() {
            int size = super.serializedSize();
            if (Double.doubleToLongBits(first) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (Double.doubleToLongBits(second) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(2) + 8;
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            int tag;
            while (true) {
                tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    break;
                }
                case 9: {
                    // fixed64 field (1)
                    first = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                case 17: {
                    // fixed64 field (2)
                    second = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                }
                boolean keepGoing = storeUnknownField(input, tag);
                if (!keepGoing) {
                    break;
                }
            }
            return this;
        }
    }

    final class PackedDoubles2 extends ProtoMessage<PackedDoubles2> {
        public double[] values = WireFormat.EMPTY_DOUBLE_ARRAY;

        public PackedDoubles2() {
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (values != null && values.length > 0) {
                final int payloadSize = 8 * values.length;
                output.writeRawVarint32(10);
                output.writeRawVarint32(payloadSize);
                for (int i = 0; i < values.length; ++i) {
                    output.writeDoubleNoTag(values[i]);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected final int serializedSize() {
            int size = super.serializedSize();
            if (values != null && values.length > 0) {
                final int innerSize = 8 * values.length;
                // innerSize, plus 1 for tag, plus varint size of length
                size += innerSize + 1 + CodedOutputStream.computeRawVarint32Size(innerSize);
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            int tag;
            while (true) {
                tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    break;
                }
                case 9: {
                    // fixed64 unpacked repeated field (1)
                    int repeatedCount = WireFormat.getRepeatedFieldArrayLength(input, 9);
                    int i = values == null
                            ? 0
                            : values.length;
                    double[] n = new double[i + repeatedCount];
                    if (i != 0) {
                        System.arraycopy(values, 0, n, 0, i);
                    }
                    while (i < n.length - 1) {
                        n[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        input.readTag();
                        ++i;
                    }
                    n[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                    values = n;
                    continue;
                }
                case 10: {
                    // packed repeated field (1)
                    int byteSize = input.readRawVarint32();
                    int limit = input.pushLimit(byteSize);
                    int arrayLength = byteSize / 8;
                    int i = values == null ? 0 : values.length;
                    double[] n = new double[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(values, 0, n, 0, i);
                    }
                    while (i < n.length) {
                        n[i] = Double.longBitsToDouble(input.readRawLittleEndian64());
                        ++i;
                    }
                    values = n;
                    input.popLimit(limit);
                    continue;
                }
                }
                boolean keepGoing = storeUnknownField(input, tag);
                if (!keepGoing) {
                    break;
                }
            }
            return this;
        }
    }

    final class EnumFlags extends ProtoMessage<EnumFlags> {
        public boolean enabled = false;
        public int mode = 0;
        public boolean active = false;

        public EnumFlags() {
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (enabled != false) {
                output.writeBool(1, enabled);
            }
            if (mode != 0) {
                output.writeInt32(2, mode);
            }
            if (active != false) {
                output.writeBool(3, active);
            }
            super.writeTo(output);
        }

        @Override
        protected final int serializedSize() {
            int size = super.serializedSize();
            if (enabled != false) {
                size += CodedOutputStream.computeTagSize(1) + 1;
            }
            if (mode != 0) {
                size += CodedOutputStream.computeInt32Size(2, mode);
            }
            if (active != false) {
                size += CodedOutputStream.computeTagSize(3) + 1;
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            int tag;
            READLOOP:
            while (true) {
                tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    break;
                }
                case 8: {
                    // bool field (1)
                    enabled = input.readBool();
                    continue;
                }
                case 16: {
                    // enum field (2); unknown values are ignored
                    int value = input.readRawVarint32();
                    switch (value) {
                    case 0 :
                    case 1 :
                    case 2 :
                        mode = value;
                        break;
                    default: {
                        continue READLOOP;
                    }
                    }
                    continue;
                }
                case 24: {
                    // bool field (3)
                    active = input.readBool();
                    continue;
                }
                }
                boolean keepGoing = storeUnknownField(input, tag);
                if (!keepGoing) {
                    break;
                }
            }
            return this;
        }
    }

    final class FlagsAndDoubles extends ProtoMessage<FlagsAndDoubles> {
        public boolean flagOne = false;
        public boolean flagTwo = false;
        public double ratioOne = 0d;
        public double ratioTwo = 0d;

        public FlagsAndDoubles() {
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (flagOne != false) {
                output.writeBool(1, flagOne);
            }
            if (flagTwo != false) {
                output.writeBool(2, flagTwo);
            }
            if (Double.doubleToLongBits(ratioOne) != Double.doubleToLongBits(0D)) {
                output.writeDouble(3, ratioOne);
            }
            if (Double.doubleToLongBits(ratioTwo) != Double.doubleToLongBits(0D)) {
                output.writeDouble(4, ratioTwo);
            }
            super.writeTo(output);
        }

        @Override
        protected final int serializedSize() {
            int size = super.serializedSize();
            if (flagOne != false) {
                size += CodedOutputStream.computeTagSize(1) + 1;
            }
            if (flagTwo != false) {
                size += CodedOutputStream.computeTagSize(2) + 1;
            }
            if (Double.doubleToLongBits(ratioOne) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(3) + 8;
            }
            if (Double.doubleToLongBits(ratioTwo) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(4) + 8;
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            int tag;
            while (true) {
                tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    break;
                }
                case 8: {
                    // bool field (1)
                    flagOne = input.readBool();
                    continue;
                }
                case 16: {
                    // bool field (2)
                    flagTwo = input.readBool();
                    continue;
                }
                case 25: {
                    // fixed64 field (3)
                    ratioOne = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                case 33: {
                    // fixed64 field (4)
                    ratioTwo = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                }
                boolean keepGoing = storeUnknownField(input, tag);
                if (!keepGoing) {
                    break;
                }
            }
            return this;
        }
    }

    final class DoubleTuple extends ProtoMessage<DoubleTuple> {
        public double first = 0d;
        public double second = 0d;

        public DoubleTuple() {
            unknownFieldData = null;
            cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (Double.doubleToLongBits(first) != Double.doubleToLongBits(0D)) {
                output.writeDouble(1, first);
            }
            if (Double.doubleToLongBits(second) != Double.doubleToLongBits(0D)) {
                output.writeDouble(2, second);
            }
            super.writeTo(output);
        }

        @Override
        protected final int serializedSize() {
            int size = super.serializedSize();
            if (Double.doubleToLongBits(first) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(1) + 8;
            }
            if (Double.doubleToLongBits(second) != Double.doubleToLongBits(0D)) {
                size += CodedOutputStream.computeTagSize(2) + 8;
            }
            return size;
        }

        @Override
        public final BaseMessage mergeFrom(CodedInputStream input) throws IOException {
            int tag;
            while (true) {
                tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    break;
                }
                case 9: {
                    // fixed64 field (1)
                    first = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                case 17: {
                    // fixed64 field (2)
                    second = Double.longBitsToDouble(input.readRawLittleEndian64());
                    continue;
                }
                }
                boolean keepGoing = storeUnknownField(input, tag);
                if (!keepGoing) {
                    break;
                }
            }
            return this;
        }
    }
}
